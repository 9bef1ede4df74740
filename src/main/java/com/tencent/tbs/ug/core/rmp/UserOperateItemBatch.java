/*
 * Holds one source type's batch as a Jce struct made of two maps keyed by item id, with the items
 * at tag 0 and their integer states at tag 1. The maps are read independently, and nothing in this
 * class keeps their keys in step.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** The operation items of one source type, by item id, and each item's state. */
public class UserOperateItemBatch extends JceStruct {
    public Map<Integer, OperateItem> sourceItems = new HashMap<Integer, OperateItem>();
    public Map<Integer, Integer> sourceState = new HashMap<Integer, Integer>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sourceItems, 0);
        os.write(sourceState, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sourceItems = is.readMap(Integer.class, OperateItem.class, 0);
        sourceState = is.readMap(Integer.class, Integer.class, 1);
    }
}

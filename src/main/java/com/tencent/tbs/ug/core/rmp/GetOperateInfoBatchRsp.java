/*
 * Holds a getOperateInfoBatch answer as a Jce struct whose only field, the map from source type to
 * that type's item batch, travels at tag 0 in both writeTo and readFrom.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** Answer of operateproxy.getOperateInfoBatch: the operation items per source type. */
public class GetOperateInfoBatchRsp extends JceStruct {
    public Map<Integer, UserOperateItemBatch> sourceBatch = new HashMap<Integer, UserOperateItemBatch>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sourceBatch, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sourceBatch = is.readMap(Integer.class, UserOperateItemBatch.class, 0);
    }
}

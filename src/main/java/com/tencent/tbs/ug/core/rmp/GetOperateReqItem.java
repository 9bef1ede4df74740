/*
 * Encodes one requested scenario as a Jce struct: the source type at tag 0 and a string-to-string
 * map of extra info at tag 1, which readFrom reads back from the same tags.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.HashMap;
import java.util.Map;

/** One scenario asked for in a getOperateInfoBatch request. */
public class GetOperateReqItem extends JceStruct {
    public int sourceType = 0;
    public Map<String, String> extraInfo = new HashMap<String, String>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sourceType, 0);
        os.write(extraInfo, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sourceType = is.read(sourceType, 0);
        extraInfo = is.readMap(String.class, String.class, 1);
    }
}

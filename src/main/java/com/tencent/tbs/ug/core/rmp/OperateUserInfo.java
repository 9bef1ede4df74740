/*
 * Identifies the requesting user by three strings, guid, qua2 and androidId, at Jce tags 0, 1 and
 * 2, and readFrom reads them back in the same tag order that writeTo writes them.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/** The user of a getOperateInfoBatch request. */
public class OperateUserInfo extends JceStruct {
    public String guid = "";
    public String qua2 = "";
    public String androidId = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(guid, 0);
        os.write(qua2, 1);
        os.write(androidId, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        guid = is.read(guid, 0);
        qua2 = is.read(qua2, 1);
        androidId = is.read(androidId, 2);
    }
}

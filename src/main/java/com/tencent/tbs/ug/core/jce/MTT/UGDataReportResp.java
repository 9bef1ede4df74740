/*
 * A Jce struct holding a status at tag 0 and a message at tag 1; writeTo and readFrom use the same
 * tags, which must match the other end.
 */
package com.tencent.tbs.ug.core.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/** Answer of UGDataBusProxy.dataReport: a status and a message. */
public class UGDataReportResp extends JceStruct {
    public int eStatus = 0;
    public String sMsg = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(eStatus, 0);
        os.write(sMsg, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        eStatus = is.read(eStatus, 0);
        sMsg = is.read(sMsg, 1);
    }
}

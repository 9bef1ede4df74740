/*
 * A Jce struct whose five fields are written and read by tags 0 to 4 in the same order. Each field
 * is identified by its tag, not its name, so a tag must stay the same on both ends.
 */
package com.tencent.tbs.ug.core.jce.MTT;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

/** Request of UGDataBusProxy.dataReport: an app's report of data values for a user. */
public class UGDataReportReq extends JceStruct {
    public int iAppID = 0;
    public int eUserIDType = 0;
    public String sUserID = "";
    public String sQUA = "";
    public ArrayList<String> vDatas = new ArrayList<String>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iAppID, 0);
        os.write(eUserIDType, 1);
        os.write(sUserID, 2);
        os.write(sQUA, 3);
        os.write(vDatas, 4);
    }

    @Override
    public void readFrom(JceInputStream is) {
        iAppID = is.read(iAppID, 0);
        eUserIDType = is.read(eUserIDType, 1);
        sUserID = is.read(sUserID, 2);
        sQUA = is.read(sQUA, 3);
        // readFrom replaces the vDatas list object with the list read at tag 4.
        vDatas = is.readList(String.class, 4);
    }
}

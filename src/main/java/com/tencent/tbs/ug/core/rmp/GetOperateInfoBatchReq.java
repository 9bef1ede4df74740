/*
 * Carries a getOperateInfoBatch request as a Jce struct: writeTo puts the user at tag 0 and the
 * scenario list at tag 1, and readFrom reads those same tags back, so both methods must change
 * together.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.ArrayList;

/** Request of operateproxy.getOperateInfoBatch: who asks and which scenarios (source types). */
public class GetOperateInfoBatchReq extends JceStruct {
    public OperateUserInfo userInfo = new OperateUserInfo();
    public ArrayList<GetOperateReqItem> reqItems = new ArrayList<GetOperateReqItem>();

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(userInfo, 0);
        os.write(reqItems, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        userInfo = is.read(userInfo, 0);
        reqItems = is.readList(GetOperateReqItem.class, 1);
    }
}

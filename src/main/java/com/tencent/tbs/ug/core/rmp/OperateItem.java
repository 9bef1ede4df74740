/*
 * Carries one operation item's byte payload at tag 0 of a Jce struct, and writeTo and readFrom
 * must keep that tag in step with each other.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/** One operation item; businessPrivateInfo holds an encoded RmpPosData. */
public class OperateItem extends JceStruct {
    public byte[] businessPrivateInfo = new byte[0];

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(businessPrivateInfo, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        businessPrivateInfo = is.read(businessPrivateInfo, 0);
    }
}

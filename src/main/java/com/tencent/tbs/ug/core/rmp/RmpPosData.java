/*
 * Holds a position's data as a two-layer Jce struct: the UIInfo struct is nested at tag 0, and the
 * opaque position bytes sit at tag 1.
 */
package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/** A position's data: its UI info (the ad id) and vPosData, an encoded RmpTbsUg. */
public class RmpPosData extends JceStruct {
    public UIInfo stUIInfo = new UIInfo();
    public byte[] vPosData = new byte[0];

    /**
     * UIInfo is a Jce struct in its own right, so its tag 0 is numbered separately from the outer
     * struct's tags.
     */
    public static class UIInfo extends JceStruct {
        public String sAdId = "";

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(sAdId, 0);
        }

        @Override
        public void readFrom(JceInputStream is) {
            sAdId = is.read(sAdId, 0);
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(stUIInfo, 0);
        os.write(vPosData, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        stUIInfo = is.read(stUIInfo, 0);
        vPosData = is.read(vPosData, 1);
    }
}

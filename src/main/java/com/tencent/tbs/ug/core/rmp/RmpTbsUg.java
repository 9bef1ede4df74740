package com.tencent.tbs.ug.core.rmp;

import com.taf.JceInputStream;
import com.taf.JceOutputStream;
import com.taf.JceStruct;

/** The UG payload of a position: sInfo is the position's config (JSON). */
public class RmpTbsUg extends JceStruct {
    public String sInfo = "";

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(sInfo, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sInfo = is.read(sInfo, 0);
    }
}

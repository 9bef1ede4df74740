package com.pixplicity.sharp;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/** Stand-in for the Sharp SVG library, which is not served: hands on to AndroidSVG. */
public class Sharp {
    private final SVG mSvg;

    private Sharp(SVG svg) {
        mSvg = svg;
    }

    public static Sharp loadInputStream(InputStream inputStream) {
        try {
            return new Sharp(SVG.getFromInputStream(inputStream));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SharpDrawable getDrawable() {
        return new SharpDrawable(mSvg.renderToPicture());
    }
}

package com.tencent.tbs.ug.core.framework;

import android.view.Gravity;

/**
 * Size, padding, place and colours of a position's dialog. Sizes are dp, or -1 (match parent) and
 * -2 (wrap content). A background colour or dim of -1 keeps the dialog's default, and a
 * coordinate array that doesn't hold exactly two values keeps its default place.
 */
public class UgDialogAttr {
    private int gravity = Gravity.CENTER;
    private int width = -1;
    private int height = -1;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int backGroundColor = -1;
    private float dim = -1;
    private int[] coordinateXY = {0};

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public float getDim() {
        return dim;
    }

    public int[] getCoordinateXY() {
        return coordinateXY;
    }
}

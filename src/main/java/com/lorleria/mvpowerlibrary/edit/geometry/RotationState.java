/*
 * Holds a rotation that its setter wraps into a 0..359 range, plus an offset, a spacing and an
 * optional anchor, which are stored as given.
 */
package com.lorleria.mvpowerlibrary.edit.geometry;

public class RotationState {
    private int rotation;
    private int offset;
    private int spacing;
    /**
     * Boxed so it can be null, which is also its value until setAnchor is called.
     */
    private Integer anchor;

    public int getRotation() {
        return rotation;
    }

    /**
     * Inputs below -360 stay negative, so -450 gives -90.
     */
    public void setRotation(int rotation) {
        // Brings any value from -360 upward into 0..359. For example, -90 becomes 270 and 450
        // becomes 90.
        this.rotation = (rotation + 360) % 360;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public Integer getAnchor() {
        return anchor;
    }

    public void setAnchor(Integer anchor) {
        this.anchor = anchor;
    }
}

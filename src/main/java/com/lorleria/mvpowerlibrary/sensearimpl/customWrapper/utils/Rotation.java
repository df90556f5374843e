/*
 * Constant order matters: GlGeometry turns the picture once per ordinal step.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

/**
 * Clockwise turn of a picture.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}

/*
 * Supplies a full-screen quad for drawing one texture across the viewport, and texture coordinates
 * that turn and mirror the sampled picture. Both arrays list the corners in the same order, two
 * floats per corner.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

/**
 * Coordinates of a full-screen quad drawn as a triangle strip (bottom-left, bottom-right, top-left,
 * top-right), and the texture coordinates to go with it.
 */
public class GlGeometry {
    public static final float[] VERTEX_COORDINATES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    public static final float[] TEXTURE_COORDINATES = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Texture coordinates that turn the picture clockwise by the rotation, then flip it.
     */
    public static float[] getRotatedTextureCoordinates(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = new float[TEXTURE_COORDINATES.length];
        // Null counts as no turn; otherwise the enum position is the turn count, so ROTATION_270
        // gives three.
        int turns = rotation == null ? 0 : rotation.ordinal();
        for (int i = 0; i < 4; i++) {
            float x = TEXTURE_COORDINATES[i * 2];
            float y = TEXTURE_COORDINATES[i * 2 + 1];
            for (int t = 0; t < turns; t++) {
                // One turn maps (x, y) to (y, 1 - x): corner (0, 0) becomes (0, 1), and four turns
                // bring every corner back.
                float nx = y;
                float ny = 1.0f - x;
                x = nx;
                y = ny;
            }
            // Flips come after the turns, so they mirror the already turned picture.
            coords[i * 2] = flipHorizontal ? 1.0f - x : x;
            coords[i * 2 + 1] = flipVertical ? 1.0f - y : y;
        }
        return coords;
    }
}

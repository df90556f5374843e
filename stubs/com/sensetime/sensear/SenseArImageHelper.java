// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): image helpers.
package com.sensetime.sensear;

public class SenseArImageHelper {
    /**
     * Rotates an NV21 image (width x height) clockwise by 0, 90, 180 or 270 degrees into dest.
     */
    public static void imageRotate(byte[] src, byte[] dest, int width, int height, SenseArMaterialRender.SenseArImageFormat format, int orientation) {
        int frame = width * height;
        int rotation = ((orientation % 360) + 360) % 360;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dest[target(x, y, width, height, rotation)] = src[y * width + x];
            }
        }
        int cw = width / 2;
        int ch = height / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int t = target(x, y, cw, ch, rotation);
                int s = frame + (y * cw + x) * 2;
                dest[frame + t * 2] = src[s];
                dest[frame + t * 2 + 1] = src[s + 1];
            }
        }
    }

    private static int target(int x, int y, int w, int h, int rotation) {
        switch (rotation) {
            case 90:
                return x * h + (h - 1 - y);
            case 180:
                return (h - 1 - y) * w + (w - 1 - x);
            case 270:
                return (w - 1 - x) * h + y;
            default:
                return y * w + x;
        }
    }
}

// Stand-in for the native library SNFaceMorphEngine that com.lorleria.facemorph.Engine binds through JNA: a
// Robolectric shadow (register it with @Config(shadows = ...) or robolectric.properties) so the library is never
// looked up. Nothing is morphed: textures and buffers come back unchanged.
package com.lorleria.facemorph;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Engine.class, isInAndroidSdk = false)
public class ShadowFaceMorphEngine {
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void __constructor__(int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace) {
    }

    @Implementation
    protected void finalize() {
    }

    @Implementation
    protected void switchBitmap(int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace) {
    }

    @Implementation
    protected int processTexture(int textureId, int width, int height, int[] face, int mode, boolean singleTexture) {
        return textureId;
    }

    @Implementation
    protected int processImageBuffer(byte[] data, int width, int height, int[] face, int mode, boolean singleFace) {
        return 0;
    }

    @Implementation
    protected void setMeanColor(float[] meanColor) {
    }
}

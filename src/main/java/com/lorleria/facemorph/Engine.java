/*
 * Wraps a native face morph engine loaded through JNA. Each constructor asks the library to create
 * an engine from main and secondary buffers and face arrays, and keeps the returned pointer. Every
 * other method passes that pointer, with its own arguments, straight to the matching native
 * function, and finalize destroys the engine when the object is collected.
 */
package com.lorleria.facemorph;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class Engine {
    private Pointer engine;
    /**
     * The no-argument constructor passes these shared arrays, so every engine it builds receives
     * the same array instances.
     */
    public static int[] mainEmptyBuffer = new int[3];
    public static int[] mainEmptyFace = new int[2];
    public static int[] secondaryEmptyBuffer = new int[3];
    public static int[] secondaryEmptyFace = new int[2];

    public Engine()
    {
        engine = FaceMorphLibrary.INSTANCE.FaceMorphEngine_InitWithMainBuffer(mainEmptyBuffer,
                mainEmptyFace, secondaryEmptyBuffer, secondaryEmptyFace);
    }

    public Engine(int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace)
    {
        engine = FaceMorphLibrary.INSTANCE.FaceMorphEngine_InitWithMainBuffer(mainBuffer,
                mainFace, secondaryBuffer, secondaryFace);
    }

    /**
     * The native engine is destroyed only when garbage collection finalizes this object, so its
     * native memory stays allocated until then.
     */
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();

        // Skips destroy when init returned a null pointer.
        if(engine != null)
            FaceMorphLibrary.INSTANCE.FaceMorphEngine_Destroy(engine);
    }

    public void switchBitmap(int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace)
    {
        FaceMorphLibrary.INSTANCE.FaceMorphEngine_switchBitmap(engine,
                mainBuffer, mainFace, secondaryBuffer, secondaryFace);

    }

    public int processTexture(int textureId, int width, int height, int[] face, int mode, boolean singleTexture)
    {
        return FaceMorphLibrary.INSTANCE.FaceMorphEngine_processTexture(engine,
                textureId, width, height, face, mode, singleTexture);

    }

    public int processImageBuffer(byte[] data, int width, int height, int[] face, int mode, boolean singleFace)
    {
        return FaceMorphLibrary.INSTANCE.FaceMorphEngine_processImageBuffer(engine,
                data, width, height, face, mode, singleFace);

    }

    public void setMeanColor(float[] meanColor)
    {
        FaceMorphLibrary.INSTANCE.FaceMorphEngine_setMeanColor(engine, meanColor);
    }

    private interface FaceMorphLibrary extends Library {
        /**
         * The library is loaded once, when the interface is first used; JNA adds the platform's
         * prefix and suffix to the bare name when it resolves the library.
         */
        FaceMorphLibrary INSTANCE = (FaceMorphLibrary)Native.loadLibrary("SNFaceMorphEngine",
                FaceMorphLibrary.class);

        /**
         * JNA binds each method by its name, so these names must match the exported native symbols
         * exactly.
         */
        Pointer FaceMorphEngine_InitWithMainBuffer(int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace);

        void FaceMorphEngine_Destroy(Pointer pEngine);

        void FaceMorphEngine_switchBitmap(Pointer pEngine, int[] mainBuffer, int[] mainFace, int[] secondaryBuffer, int[] secondaryFace);

        int FaceMorphEngine_processTexture(Pointer pEngine, int textureId, int width, int height, int[] face, int mode, boolean singleTexture);

        int FaceMorphEngine_processImageBuffer(Pointer pEngine, byte[] data, int width, int height, int[] face, int mode, boolean singleTexture);

        void FaceMorphEngine_setMeanColor(Pointer pEngine, float[] meanColor);
    }
}

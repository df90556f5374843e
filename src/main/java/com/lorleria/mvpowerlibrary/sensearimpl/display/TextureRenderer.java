/*
 * Draws a 2D texture onto a full-screen quad with a pass-through shader. The constructor fills
 * direct, native-order buffers with the quad corners and unrotated texture coordinates. init()
 * must run before draw(): it compiles the program and looks up its attribute and uniform handles.
 * Each draw() first runs the queued tasks, then binds the vertex and texture-coordinate arrays and
 * the input texture to unit 0, draws, and unbinds everything again. destroy() deletes the program
 * and clears the initialized flag.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.display;

import android.opengl.GLES20;

import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.GlGeometry;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.Rotation;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.ShaderProgramUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;

public class TextureRenderer {

    static int counter = 0;

    protected boolean active = false;

    protected int outputTexture = -1;

    /**
     * Four corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right), two
     * floats each, spanning clip space from -1 to 1.
     */
    private final float vertexCoords [] = { -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f };

    private final float textureCoords[] = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };

    private short [] drawOrder = {0, 1, 2, 1, 3, 2};


    private final String vertexShader =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    private final String fragmentShader =
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    protected FloatBuffer vertexBuffer;

    protected FloatBuffer textureBuffer;

    protected int textureUniformLocation;

    private ShortBuffer indexBuffer;

    protected int positionHandle;

    protected int texCoordHandle;

    protected int programHandle;

    protected int [] fboIds = null;

    protected int [] outTextureIds = null;

    private int cachedWidth = -1;

    private int cachedHeight = -1;

    protected boolean initialized;

    /**
     * Tasks are drained in FIFO order at the start of the next draw, under the queue's own lock.
     */
    private final LinkedList<Runnable> runOnDrawQueue = new LinkedList<>();

    public TextureRenderer() {
        // GL reads client-side attribute arrays outside the Java heap, so the storage is direct
        // and in native byte order. The size is the element count times 4 bytes per float. Casting
        // to Buffer before position(0) calls the base-class method, which also exists on older
        // runtimes. The reset is needed because put leaves the position at the end of the data.
        vertexBuffer = ByteBuffer.allocateDirect(GlGeometry.VERTEX_COORDINATES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexCoords)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(GlGeometry.TEXTURE_COORDINATES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(GlGeometry.getRotatedTextureCoordinates(Rotation.NORMAL, false, false))).position(0);

        indexBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        ((Buffer) indexBuffer.put(drawOrder)).position(0);
    }

    /**
     * createProgram issues GL calls, so this must run on a thread whose GL context is current.
     */
    public void init() {
        createProgram();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The attribute and uniform names looked up here must match the identifiers in the shader
     * sources above, or the handles come back as -1.
     */
    protected void createProgram() {
        programHandle = ShaderProgramUtils.loadProgram(vertexShader, fragmentShader);
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position");
        textureUniformLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
    }

    protected void runPendingTasks() {
        synchronized (runOnDrawQueue) {
            while (!runOnDrawQueue.isEmpty()) {
                runOnDrawQueue.removeFirst().run();
            }
        }
    }

    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(programHandle);
    }

    /**
     * A null vertexBuffer or textureBuffer falls back to this renderer's own buffers. The method
     * returns 1 after drawing, or -1 if init has not run or destroy was called. The program is
     * bound and the pending tasks run before that check.
     */
    public int draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programHandle);
        runPendingTasks();
        if (!initialized) {
            return -1;
        }

        if (vertexBuffer == null) {
            ((Buffer) this.vertexBuffer).position(0);
            // Stride 0 means tightly packed pairs, read from position 0, which is why the position
            // is reset first.
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
        } else {
            ((Buffer) vertexBuffer).position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
        }

        if (textureBuffer == null) {
            ((Buffer) this.textureBuffer).position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
        } else {
            ((Buffer) textureBuffer).position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
        }

        // With -1 no texture is bound here, so the sampler reads whatever texture unit 0 already
        // holds.
        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(textureUniformLocation, 0);
        }

        // The four strip vertices form the triangles (0,1,2) and (1,2,3), which together cover the
        // whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabling the arrays and unbinding the texture keeps this draw's state from leaking into
        // the next GL user on the same context.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return 1;
    }
}

// Stand-in for the video engine (powermobia.veenginev4): the surface and size a session draws to. Nothing is drawn.
package powermobia.veenginev4.basicstruct;

import android.content.Context;
import android.view.SurfaceHolder;

public class MDisplayContext {
    public interface IGetCropVertexs {
        float[] getCroppedVertex();
    }

    public interface IGetTextureVertexs {
        float[] getTextureVertex();
    }

    private final int width;
    private final int height;
    private IGetCropVertexs cropVertexs;
    private IGetTextureVertexs textureVertexs;

    private MDisplayContext(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static MDisplayContext newInstance(Context context, int width, int height, SurfaceHolder holder) {
        return new MDisplayContext(width, height);
    }

    public void setGetVertexCallback(IGetCropVertexs callback) {
        cropVertexs = callback;
    }

    public void seTextureVertexCallback(IGetTextureVertexs callback) {
        textureVertexs = callback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

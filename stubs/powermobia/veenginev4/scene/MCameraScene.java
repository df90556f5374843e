// Stand-in for the video engine (powermobia.veenginev4): lays a second video beside the camera picture. Without
// GL nothing is drawn, so the camera texture is passed on unchanged.
package powermobia.veenginev4.scene;

import android.content.Context;

import powermobia.veenginev4.mediasrc.MMediaSrc;

public class MCameraScene {
    private String scenePath;
    private MMediaSrc source;
    private boolean initialized;

    public void init(Context context, String scenePath, boolean fromFile) {
        this.scenePath = scenePath;
        initialized = true;
    }

    public void setSource(MMediaSrc source) {
        this.source = source;
    }

    public int processTexture(int texture, int width, int height, int timeoutMS) {
        return texture;
    }

    public MMediaSrc getSource() {
        return source;
    }

    public void unInit() {
        initialized = false;
        source = null;
    }
}

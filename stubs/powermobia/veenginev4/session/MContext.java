// Stand-in for the video engine (powermobia.veenginev4): the engine context sessions are made in.
package powermobia.veenginev4.session;

public class MContext {
    private String workDir;
    private boolean initialized;

    public void init(Object license, String workDir) {
        this.workDir = workDir;
        initialized = true;
    }

    public void setLogFlag(int flag) {
    }

    public void setPreviewFps(int fps) {
    }

    public void unInit() {
        initialized = false;
    }
}

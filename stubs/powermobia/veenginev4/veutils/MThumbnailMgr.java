// Stand-in for the video engine (powermobia.veenginev4): thumbnails of a storyboard. Nothing is decoded, so each
// thumbnail is a blank picture of the display size, for times inside the storyboard.
package powermobia.veenginev4.veutils;

import android.graphics.Bitmap;
import android.graphics.Color;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.session.MStoryboardSession;

public class MThumbnailMgr {
    private MStoryboardSession storyboard;
    private MDisplayContext display;

    public void init(MStoryboardSession storyboard, MDisplayContext display) {
        this.storyboard = storyboard;
        this.display = display;
    }

    /** Null for a time outside the storyboard. */
    public Bitmap getThumbnail(int timeMS) {
        if (storyboard == null || timeMS < 0 || timeMS > storyboard.getDurationMS()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, display.getWidth()), Math.max(1, display.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    public void unInit() {
        storyboard = null;
    }
}

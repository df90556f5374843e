/*
 * Fetches a captcha image on a background thread and shows it in an ImageView, under a fresh
 * random key that getCodeKey later returns. Each loadCode replaces the shared key before its fetch
 * starts. The main-thread step applies an image only while its key still matches, so a slow
 * earlier response cannot overwrite a newer captcha.
 */
package tv.yixia.login.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.UUID;

import tv.garvoza.base.network.HttpUtil;

/**
 * Loads the image captcha of the password login. Each load asks for a new image under a new key
 * ("ck"); the login sends that key with the code typed from the image.
 */
public class ImageCodeManager {
    private static final ImageCodeManager INSTANCE = new ImageCodeManager();
    /**
     * volatile because it is written on the calling thread and read in the posted runnable; it
     * holds only the key of the latest request.
     */
    private volatile String codeKey;

    public static ImageCodeManager getInstance() {
        return INSTANCE;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void loadCode(final String url, final ImageView imageView) {
        // A UUID with its dashes removed, giving 32 hex characters.
        final String key = UUID.randomUUID().toString().replace("-", "");
        codeKey = key;
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new HttpUtil().openStreamWithQuery(url, "ck=" + key);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap image = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch leaves image null, and then the view keeps whatever it
                        // showed before.
                        if (image != null && key.equals(codeKey)) {
                            imageView.setImageBitmap(image);
                        }
                    }
                });
            }
        }.start();
    }
}

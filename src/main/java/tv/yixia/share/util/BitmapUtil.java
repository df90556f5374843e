/*
 * Encodes bitmaps for sharing. toPngBytes turns a bitmap into a PNG byte array. compressToMaxKb
 * re-encodes a bitmap as JPEG at falling quality until the bytes fit a kilobyte limit, then
 * decodes those bytes back into a Bitmap.
 */
package tv.yixia.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    public static byte[] toPngBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress because the pixels are needed until the bytes are
        // written.
        if (isRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap compressToMaxKb(Bitmap bitmap, int quality, int maxkb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 超过上限时从质量 100 开始每次降低 10 重新压缩
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Log.e("test", "length==" + baos.toByteArray().length / 1024);
        // Size is counted in whole kilobytes by integer division, so 33,791 bytes counts as 32 and
        // passes a limit of 32. Retries use 100, 90 and so on down to 0, at most eleven tries,
        // whatever quality was. If the bytes are still too large after 0, the last encoding is
        // kept.
        while (baos.toByteArray().length / 1024 > maxkb && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bais, null, null);
    }
}

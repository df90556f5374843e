/*
 * Static helpers used across the app: null-tolerant reads from Gson trees, process lookup by pid,
 * deletion of voice model files with listener callbacks, regex testing, distance text, and sizing
 * a video view to the screen. fitView delegates to fitViewToRatio, which gets the video's
 * height-to-width ratio from computeRatio and the screen's from ratioOf. getScreenWidth stores its
 * last result in the shared screenWidth field.
 */
package com.yixia.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.libs.android.SXBaseApplication;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.xiaokaxiu.cache.VoiceModelListCache.VoiceModelListener;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Last width read by getScreenWidth; it keeps its old value when that call fails.
     */
    public static int screenWidth;

    /**
     * Returns null for a null object, a missing key or a JSON null. Other values go to Gson's
     * getAsString without a type check.
     */
    public static String getJsonString(JsonObject jsonObject, String key) {
        if (jsonObject != null && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            return jsonObject.get(key).getAsString();
        } else {
            return null;
        }
    }

    /**
     * Returns null unless the key holds an array.
     */
    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        if (jsonObject != null && !jsonObject.isJsonNull() && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            if (jsonObject.get(key).isJsonArray()) {
                return jsonObject.getAsJsonArray(key);
            }
        }

        return null;
    }

    public static JsonArray asJsonArray(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonArray()) {
            return jsonElement.getAsJsonArray();
        }

        return null;
    }

    public static JsonObject asJsonObject(JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
            return jsonElement.getAsJsonObject();
        }

        return null;
    }

    /**
     * Scans the running processes for a matching pid. Returns null if none matches or the list is
     * unavailable.
     */
    public static String getProcessName(Context context, int pid) {
        List<ActivityManager.RunningAppProcessInfo> runningApps = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }

        return null;
    }

    /**
     * For each model, deletes its video file if one is named, then its voice file, and reports the
     * voice outcome. A missing voice file sends 1000 through onVoiceModelChanged, a successful
     * delete calls onVoiceModelAdded, and a failed delete sends 1001. Names are appended directly
     * to basePath, so basePath must end with a separator. Null models are skipped, and invalid
     * arguments return without any callback.
     */
    public static void deleteVoiceFiles(String basePath, List<VoiceModel> models, VoiceModelListener listener) {
        if (basePath == null || basePath.length() <= 0 || models == null || listener == null) return;

        for (int index = 0; index < models.size(); index++) {
            VoiceModel vm = models.get(index);

            if (vm == null) continue;

            if (!TextUtils.isEmpty(vm.videoFileName)) {
                File videoFile = new File(basePath + vm.videoFileName);

                if (videoFile != null && videoFile.exists()) {
                    videoFile.delete();
                }
            }

            File voiceFile = new File(basePath + vm.voiceFileName);
            if (voiceFile != null) {
                if (!voiceFile.exists()) {
                    listener.onVoiceModelChanged(1000, vm);
                } else {
                    if (voiceFile.delete()) {
                        listener.onVoiceModelAdded(vm);
                    } else {
                        listener.onVoiceModelChanged(1001, vm);
                    }
                }
            }
        }
    }

    /**
     * With find true, the pattern may match any part of data; with false, it must match the whole
     * string. For example, "\\d+" on "a1" gives true and false respectively.
     */
    public static boolean regexMatch(boolean find, String pattern, String data) {
        Matcher m = Pattern.compile(pattern).matcher(data);
        boolean match;

        if (find) {
            match = m.find();
        } else {
            match = m.matches();
        }

        return match;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        // Returns 0 when there is no application instance or the display lookup throws.
        Application context = SXBaseApplication.getInstance();
        if (context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                screenWidth = display.getWidth();
                return screenWidth;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Above 1000 the distance is shown in km with one decimal, rounded away from zero (mode 0 is
     * BigDecimal.ROUND_UP), so 1234 becomes "1.3km". Exactly 1000 stays "1000m", and anything
     * below 100 returns a fixed under-100m label.
     */
    public static String formatDistance(int distance) {
        String dst;

        if (distance > 1000) {
            BigDecimal bigDecimal = new BigDecimal(distance / 1000.0);
            BigDecimal finalDistance = bigDecimal.setScale(1, 0);
            dst = TextUtils2.valueOf(finalDistance.toString() + "km");
        } else if (distance < 100) {
            dst = TextUtils2.valueOf("不足100m");
        } else {
            dst = TextUtils2.valueOf(distance + "m");
        }

        return dst;
    }

    public static boolean fitView(Context context, View view, float videoWidth, float videoHeight) {
        return fitViewToRatio(context, view, videoWidth, videoHeight, true);
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams. Returns true only when
     * adjustLayout is set and the view was laid out from the top.
     */
    public static boolean fitViewToRatio(Context context, View view, float videoWidth, float videoHeight, boolean adjustLayout) {
        if (context == null || view == null) return false;

        boolean fromTop = false;
        final double marginTop = DensityUtils.dipToPx(context, 64);
        double videoRatio = computeRatio(videoWidth, videoHeight);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);
        double screenRatio = ratioOf(width, height);

        // Tall videos fill the screen height and are centred when their full-width height would
        // overrun the screen below the 64dp margin, or when the screen is at least twice as tall
        // as it is wide. Example: a 540x960 video on a 1080x1920 screen gives ratio 16/9 and a
        // full-width height of 1920, which exceeds 1920 minus the margin, so this branch is taken.
        if (videoHeight > videoWidth && ((int) (width * videoRatio) > (height - marginTop) || (screenRatio >= 2))) {
            // A ratio of exactly 16/9 keeps the full screen width, so in the example above the
            // view becomes 1080x1920. Other ratios shrink the width to height divided by ratio.
            if (videoRatio != 16 / 9f) width = (int) (height / videoRatio);

            if (adjustLayout) {
                lp.topMargin = 0;
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        } else {
            // Otherwise the view spans the screen width with its height scaled by the ratio. For
            // example, a square 720x720 video on a 1080-wide screen becomes 1080x1080, placed 64dp
            // from the top.
            height = videoWidth == videoHeight ? width : (int) (width * videoRatio);

            if (adjustLayout) {
                lp.topMargin = (int) marginTop;
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                fromTop = true;
            }
        }

        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);

        return fromTop;
    }

    /**
     * The three listed sizes are forced to exactly 16/9 instead of their own quotient, which the
     * exact 16/9 test in fitViewToRatio relies on. Non-positive sizes give 1.
     */
    private static float computeRatio(float width, float height) {
        float ratio = 1;

        if ((width == 368 && height == 640) || (width == 528 && height == 944) || (width == 540 && height == 960)) {
            ratio = 16 / 9f;
        } else if (width <= 0 || height <= 0) {
            ratio = 1;
        } else {
            ratio = height / width;
        }

        return ratio;
    }

    /**
     * Returns height over width, or 1 when either side is non-positive.
     */
    private static float ratioOf(float width, float height) {
        float ratio = 1;

        if (width <= 0 || height <= 0) {
            ratio = 1;
        } else {
            ratio = height / width;
        }

        return ratio;
    }

}

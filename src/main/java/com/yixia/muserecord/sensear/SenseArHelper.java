/*
 * Wraps the SenseAR SDK's license activation, online authorization and render setup behind static
 * helpers that share process-wide state. prepareLicense reads a license asset and checks the
 * activation code cached in shared preferences, generating a new one if needed. On success it
 * copies the face-tracking model from assets to external files storage. initialize and authorize
 * run the SDK's blocking calls on a new background thread and post the outcome through the
 * instance's Handler, so callbacks run on that Handler's looper thread. The static render,
 * licenseChecked and initialized fields are shared by every instance until release resets the
 * flags.
 */
package com.yixia.muserecord.sensear;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.effect.sensetime.RenderManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SenseArHelper {
    /**
     * Receives 1 for success, -1 for a rejected authorization and -2 for no network;
     * authorizeAsync also posts -3 first, when an attempt starts.
     */
    public static interface AuthCallback {
        void onAuthResult(int result);
    }

    public static interface InitCallback {
        void onInitResult(boolean result);
    }


    private Context context;
    private String appId;
    private String appKey;
    private String appSecret;
    /**
     * Becomes true only after a successful activation, so a failed attempt is retried on the next
     * prepareLicense; release resets it.
     */
    private static boolean licenseChecked;
    /**
     * Set once the render has been built, so later initializeAsync calls skip SDK setup and just
     * report success.
     */
    private static boolean initialized;
    /**
     * Bound to the looper of the thread that constructs the helper, so it must be built on a
     * thread that has a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
    public SenseArHelper(Context context, String appId, String appKey, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Shared by all instances; stays null until the first initializeAsync run has finished
     * building it.
     */
    private static SenseArMaterialRender render;

    /**
     * 初始化SenseAr SDK(异步方式)
     * @param callback 回调接口
     */
    public void initialize(final InitCallback callback) {
        // Returns at once; the outcome arrives later through this instance's handler.
        SenseArHelper.initializeAsync(context, appSecret, handler, callback);
    }

    /**
     * 为SenseAR SDK授权(异步)
     * @param callback 回调
     */
    public void authorize(AuthCallback callback) {
        SenseArHelper.authorizeAsync(context, appId, appKey, handler, callback);
    }

    /**
     * 为SDK生成授权文件, 均以byte[]方式传入; 自动生成后存储的sp文件名为"activate_code_file", 键名为"activate_code"
     * @param context context
     * @param licenseDataFileName License文件名
     * @return true: 成功
     */
    private static boolean activateLicense(final Context context, String licenseDataFileName) {
        long startTime = System.currentTimeMillis();
        boolean activated = false;
        StringBuilder licenseDataBuffer = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Each line read from the asset gets a "\n" appended, so the bytes given to the SDK
            // end with a newline even if the asset's last line does not.
            isr = new InputStreamReader(context.getApplicationContext().getResources().getAssets().open(licenseDataFileName));
            br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                licenseDataBuffer.append(line).append("\n");
            }

        } catch (IOException e) {
            // A read failure leaves the buffer empty or partial; an empty buffer is caught below
            // and activation returns false.
            e.printStackTrace();
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("LicenseCheck", "sensetime checkactiveCode time:" + (System.currentTimeMillis() - startTime));

        // With no license data, no activation code is checked or generated.
        if (licenseDataBuffer.toString().length() == 0) {
            Log.e("sensetime", "read license data error");
        } else {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("activate_code_file", Context.MODE_PRIVATE);
            String active_code = prefs.getString("activate_code", null);
            //检查激活码是否与其对应的license数据匹配
            Integer authority = new Integer(-1);
            // The null test short-circuits: a missing stored code skips the check and goes
            // straight to generating a new code.
            if (active_code != null
                    && SenseArMaterialService.checkActiveCodeWithLicenseData(context.getApplicationContext(), active_code, licenseDataBuffer.toString().getBytes(), authority)) {
                Log.e("sensetime", "activeCode: valid");
                activated = true;
            } else {
                // Logs true when no code was stored and false when a stored code failed the check.
                boolean activeCodeExist = (active_code == null) ? true : false;
                Log.e("sensetime", "activeCode: " + activeCodeExist);
                //当由激活码不存在或不匹配时，重新生成激活码
                active_code = SenseArMaterialService.generateActiveCodeWithLicenseData(context.getApplicationContext(), licenseDataBuffer.toString().getBytes(), authority);

                if (active_code != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("activate_code", active_code);
                    // commit writes synchronously, so the stored code is saved before this method
                    // returns true.
                    editor.commit();
                    activated = true;
                } else {
                    Log.e("sensetime", "generate license error: " + authority);
                }
            }
        }


        return activated;
    }

    /**
     * 使用app id和app key为SDK授权(同步方法)
     * @param appID app id
     * @param appKey app key
     * @return 1: 成功授权; -1: 授权失败; -2: 无网络
     */
    private static int authorizeSdk(final Context context, String appID, String appKey) {
        // Returns 1 when authorized, -1 when the SDK refuses, and -2 when offline.
        int authSuccess = 0;
        //测试是否有网络
        if (!isNetworkAvailable(context.getApplicationContext())) {
            authSuccess = -2;
        } else {
            long startTime = System.currentTimeMillis();
            // Blocking network call, which is why callers run this on authorizeAsync's background
            // thread.
            boolean success = SenseArMaterialService.shareInstance().authorizeWithAppId(context.getApplicationContext(), appID, appKey);
            long endTime = System.currentTimeMillis();
            Log.i("LicenseCheck", "sensetime authorized time=" + (endTime - startTime));
            //判断是否授权成功
            if (!success) {
                authSuccess = -1;
            } else {
                authSuccess = 1;
            }
        }
        return authSuccess;
    }

    /**
     * 检查网络是否可用
     * @param context context
     * @return true:有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netIsOkay = false;
        Context mcontext = context.getApplicationContext();
        ConnectivityManager service = (ConnectivityManager) mcontext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = service.getActiveNetworkInfo();
        if (info != null) {
            NetworkInfo.State state = info.getState();
            // CONNECTING also counts as available, so a network that is still coming up passes the
            // check.
            if (state == NetworkInfo.State.CONNECTED
                    || state == NetworkInfo.State.CONNECTING)
                netIsOkay = true;
        }
        return netIsOkay;
    }

    /**
     * 将assets中的人脸跟踪模型文件内容拷贝到外部存储相应目录中
     * @param context context
     * @param srcModelFile source model file path
     * @return false: 拷贝失败
     */
    public static boolean copyModelFromAssets(Context context, String srcModelFile) {
        boolean success = true;

        // The destination is the app's external files directory, a separator, then the asset name,
        // so the model keeps its asset name.
        String modelFile = getModelFilePath(context.getApplicationContext(), srcModelFile);

        if(modelFile != null) {
            File file = new File(modelFile);
            // An existing copy is kept and the method returns true without opening the asset.
            if (!file.exists()) {
                InputStream is;
                OutputStream os;
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    is = context.getApplicationContext().getAssets().open(srcModelFile);
                    if (is == null) {
                        Log.e("LicenseCheck", "the src is not existed");
                        return false;
                    }

                    os = new FileOutputStream(file);
                    // Copies in 4096-byte chunks until read reports the end of the stream.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }

                    is.close();
                    os.close();
                } catch (IOException ex) {
                    // Deleting the partial file matters because an existing file is never copied
                    // again; a truncated model would otherwise stay in place.
                    file.delete();
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * 获取模型文件在外部存储目录中的路径
     * @param context context
     * @param srcModelFile 模型文件名
     * @return 文件路径, 外部存储不可用时为null
     */
    protected static String getModelFilePath(Context context, String srcModelFile) {
        File modelsDir = context.getApplicationContext().getExternalFilesDir(null);
        // Null means external storage is unavailable; copyModelFromAssets then copies nothing but
        // still returns true.
        return modelsDir != null ? modelsDir.getAbsolutePath() + File.separator + srcModelFile : null;
    }

    /**
     * 带缓存的激活许可证节约不必要的消耗
     * @param context context
     * @param licenseDataFileName License文件名
     * @return 总是true
     */
    static boolean checkLicenseOnce(Context context, String licenseDataFileName) {
        // Only the first successful activation copies the model; later calls do nothing until
        // release clears the flag.
        if (!licenseChecked) {
            boolean success = SenseArHelper.activateLicense(context, licenseDataFileName);
            if (success) {
                SenseArHelper.copyModelFromAssets(context, "M_SenseAR_1.2.0.model");
            }
            licenseChecked = success;
        }
        // The result is ignored by prepareLicense, and success is tracked by licenseChecked
        // instead.
        return true;
    }


    /**
     * 激活License
     * @param context context
     * @param licenseDataFileName License文件名
     */
    public static void prepareLicense(Context context, String licenseDataFileName) {
        SenseArHelper.checkLicenseOnce(context, licenseDataFileName);
    }

    public static void authorizeAsync(final Context context,
                                      final String appId, final String appKey, final Handler handler, final AuthCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The -3 "in progress" code is posted before any check, so each run posts twice:
                // -3, then the final code.
                postAuthResult(handler, -3, callback);
                //测试是否有网络
                if (!isNetworkAvailable(context.getApplicationContext())) {
                    // Offline runs post -2 without calling authorizeSdk at all.
                    postAuthResult(handler, -2, callback);
                } else {
                    long startTime = System.currentTimeMillis();
                    int result = authorizeSdk(context.getApplicationContext(), appId, appKey);
                    long endTime = System.currentTimeMillis();
                    Log.i("LicenseCheck", "sensetime auth time:" + (endTime - startTime));
                    postAuthResult(handler, result, callback);
                }
            }
        });
        thread.start();
    }

    public static void initializeAsync(final Context context, final String modelPath, final Handler handler, final InitCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    postInitResult(handler, true, callback);
                } else {
                    SenseArMaterialService service = SenseArMaterialService.shareInstance();
                    // The SDK service is initialized before the render is created from the model
                    // file that prepareLicense copied to external storage.
                    service.initialize(context.getApplicationContext());
                    render = SenseArMaterialRender.instanceWithModelPath(context, 3, getModelFilePath(context.getApplicationContext(), "M_SenseAR_1.2.0.model"));
                    long startTime = System.currentTimeMillis();
                    // Only enablePartsFeature is timed; the render construction above is not
                    // included in the logged time.
                    render.enablePartsFeature(true);
                    long endTime = System.currentTimeMillis();
                    // The flag is set before posting, so any call made from the callback sees the
                    // SDK as initialized.
                    initialized = true;
                    Log.i("LicenseCheck", "sensetime init time:" + (endTime - startTime));
                    Log.i("LicenseCheck", "senseAR sdk version:" + SenseArMaterialService.getSdkVersionCode());
                    postInitResult(handler, true, callback);
                }
            }
        });
        thread.start();
    }

    private static void postInitResult(Handler handler, final boolean result, final InitCallback callback) {
        // With a null handler the result is dropped and no callback runs.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onInitResult(true);
                    }
                }
            });
        }
    }

    private static void postAuthResult(Handler handler, final int result, final AuthCallback callback) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                }
            });
        }
    }


    /**
     * release
     */
    public static void release(){
        // Releases the shared renderers, then clears both flags so the next prepareLicense
        // activates again and the next initializeAsync rebuilds the render.
        RenderManager.getInstance().release();
        if (render != null){
            render.release();
        }

        licenseChecked = false;
        initialized = false;
    }

    public static SenseArMaterialRender getRender() {
        return render;
    }
}

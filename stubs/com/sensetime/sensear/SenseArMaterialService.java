// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): licence activation, sign-in to SenseTime's
// server and the sticker material service. No licence key exists here: every licence check and activation fails
// and authorization is refused, so the service lists and downloads nothing.
package com.sensetime.sensear;

import android.content.Context;

import java.util.List;

public class SenseArMaterialService {
    public static final int ERROR_NOT_AUTHORIZED = -1;

    public interface FetchGroupsListener {
        void onSuccess(List<SenseArMaterialGroupId> groups);

        void onFailure(int resultCode, String message);
    }

    public interface FetchMaterialListener {
        void onSuccess(List<SenseArMaterial> materials);

        void onFailure(int resultCode, String message);
    }

    public interface DownloadMaterialListener {
        void onSuccess(SenseArMaterial material);

        void onFailure(SenseArMaterial material, int code, String message);

        void onProgress(SenseArMaterial material, float progress, int size);
    }

    private static final SenseArMaterialService INSTANCE = new SenseArMaterialService();

    public static SenseArMaterialService shareInstance() {
        return INSTANCE;
    }

    /** Never valid: no licence is issued. */
    public static boolean checkActiveCodeWithLicenseData(Context context, String activeCode, byte[] license, Integer authority) {
        return false;
    }

    /** Null: no licence is issued. */
    public static String generateActiveCodeWithLicenseData(Context context, byte[] license, Integer authority) {
        return null;
    }

    public static int getSdkVersionCode() {
        return 0;
    }

    public void initialize(Context context) {
    }

    /** Refused: the licence server stand-in grants nothing. */
    public boolean authorizeWithAppId(Context context, String appId, String appKey) {
        return false;
    }

    public void configureClientWithType(SenseArClient.Type type, SenseArClient client) {
    }

    public void setMaterialCacheSize(Context context, long size) {
    }

    public void fetchAllGroups(FetchGroupsListener listener) {
        listener.onFailure(ERROR_NOT_AUTHORIZED, "not authorized");
    }

    public void fetchMaterialsFromGroupId(String userData, String groupId, FetchMaterialListener listener) {
        listener.onFailure(ERROR_NOT_AUTHORIZED, "not authorized");
    }

    public void downloadMaterial(Context context, SenseArMaterial material, DownloadMaterialListener listener) {
        listener.onFailure(material, ERROR_NOT_AUTHORIZED, "not authorized");
    }

    public boolean isMaterialDownloaded(Context context, SenseArMaterial material) {
        return false;
    }

    public void release() {
    }
}

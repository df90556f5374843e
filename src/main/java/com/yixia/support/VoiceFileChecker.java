/*
 * Decides whether a voice model has a playable video and whether its local files are in place.
 */
package com.yixia.support;

import android.text.TextUtils;

import com.yixia.xiaokaxiu.model.VoiceModel;

public class VoiceFileChecker {

    public static boolean isPlayable(VoiceModel vm) {
        boolean playable = false;

        // Playable means a non-empty video link and a theme type of 0, 1 or 101.
        if (vm != null && !TextUtils.isEmpty(vm.getVideolinkurl())
                && (vm.getThemeType() == 0
                    || vm.getThemeType() == 1
                    || vm.getThemeType() == 101)) {
            playable = true;
        }

        return playable;
    }

    /**
     * Playable models need both the video and voice files under "xiaokaxiu/" in external storage;
     * others need only the voice file. Each StorageFiles construction resets the shared base path.
     */
    public static boolean filesExist(VoiceModel vm) {
        boolean exist = false;

        if (vm != null) {
            if (VoiceFileChecker.isPlayable(vm)) {
                if (new StorageFiles().exists("xiaokaxiu/" + vm.getVideoFileName())
                    && new StorageFiles().exists("xiaokaxiu/" + vm.getVoiceFileName())) {
                    exist = true;
                }
            } else {
                if (new StorageFiles().exists("xiaokaxiu/" + vm.getVoiceFileName())) {
                    exist = true;
                }
            }
        }

        return exist;
    }

}

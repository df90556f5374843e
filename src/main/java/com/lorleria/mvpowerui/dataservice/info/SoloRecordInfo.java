/*
 * Represents original-sound recording as a music item with id "0": always downloaded and never
 * costar. It is named by a string resource rather than by getName, which returns null.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.publish.MVUConfigure;

/**
 * 原声录制作为音乐的一部分来处理
 */
public class SoloRecordInfo extends MusicItem {

    public SoloRecordInfo() {
        super(0);
    }

    @Override
    public String getId() {
        return "0";
    }

    @Override
    public int getNameRes() {
        return R.string.camera_solo_record;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isDownloaded() {
        return true;//始终有原声
    }

    @Override
    public int getIconRes() {
        return R.drawable.shoot_solo_btn;
    }


    @Override
    public int getMaxDuration() {
        // 15000 ms is kept only if the configure lookup throws; otherwise the configured value is
        // used.
        int duration = 15000;
        try {
            duration = MVUConfigure.getInstance().getOriginalMaxRecordDuration();
        } catch (MVEException e) {
            e.printStackTrace();
        }
        return duration;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public boolean isCostar() {
        return false;
    }

    public static boolean isSoloOrSupported(String musicId, boolean supportCostar) {
        // True for the id "0", and also for a null or empty id when costar is supported; an empty
        // id without costar gives false.
        return "0".equals(musicId) || (supportCostar && StringUtils2.isNullOrEmpty(musicId));
    }
}

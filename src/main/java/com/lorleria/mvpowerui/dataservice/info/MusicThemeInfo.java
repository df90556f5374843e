/*
 * Describes a downloadable music theme whose id, name and icon come from the VideoThemeItem. The
 * download request gives the unzip folder, whose scene.xml both marks the download as done and
 * feeds toTheme. It always reports disabled and never hot, and reports locked when the item's
 * relate type equals 1.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;
import com.lorleria.mvpowerlibrary.common.FileUtils2;

public class MusicThemeInfo extends EffectInfoBase {

    private VideoThemeItem themeItem;
    private DownloadSingleFileRequest request;

    public MusicThemeInfo(VideoThemeItem item, DownloadSingleFileRequest request) {
        this.themeItem = item;
        this.request = request;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return themeItem.getRelatetype() == 1;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    public long getId() {
        return themeItem.getMusicthemeid();
    }

    @Override
    public String getName() {
        return themeItem.getName();
    }

    @Override
    public String getIconUrl() {
        return themeItem.getIconurl_no_word();
    }

    @Override
    public boolean isDownloaded() {
        return FileUtils2.fileExists(getScenePath());
    }

    public String getScenePath() {
        // scene.xml is appended directly, so the folder path has to end with a separator.
        return request.getDestUnzipFolderPath() + "scene.xml";
    }

    public DownloadSingleFileRequest getRequest() {
        return request;
    }

    public MVETheme toTheme() {
        // Passes only the scene path, without the intensity that FilterThemeInfo supplies.
        return new MVETheme(getScenePath());
    }
}

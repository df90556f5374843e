/*
 * Adapts a DownloadableFilterInfo into an effect entry that is always enabled, never locked and
 * never hot, and that can produce an MVETheme. Id, name and icon come from the wrapped filter. The
 * request and percent are copied from it at construction, so a later setPercent on either object
 * does not reach the other.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.common.FileUtils2;

public class FilterThemeInfo extends EffectInfoBase{

    private DownloadableFilterInfo filterInfo;
    private DownloadSingleFileRequest request;
    private int percent;

    public FilterThemeInfo(DownloadableFilterInfo item) {
        this.filterInfo = item;
        this.request = item.getRequest();
        this.percent = item.getPercent();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    @Override
    public long getId() {
        return filterInfo.getId();
    }

    @Override
    public String getName() {
        return filterInfo.getName();
    }

    @Override
    public String getIconUrl() {
        return filterInfo.getIconUrl();
    }

    @Override
    public boolean isDownloaded() {
        // Checks the wrapped filter's scene path, which is built from the same request this object
        // copied.
        return FileUtils2.fileExists(filterInfo.getScenePath());
    }

    public String getScenePath(){
        return request.getDestUnzipFolderPath() + "scene.xml";
    }

    public DownloadSingleFileRequest getRequest() {
        return request;
    }

    public float getIntensity(){
        int p = percent > 100 ? 100 : percent;
        p = p < 0 ? 0 : p;
        // Uses the same mapping as the filter's intensity: percent 40 gives 0.6, and values
        // outside 0..100 are clamped first.
        return (100 - p) * 1.f / 100;
    }

    public DownloadableFilterInfo getFilterInfo(){
        return filterInfo;
    }

    public MVETheme toTheme(){
        // Unlike MusicThemeInfo.toTheme, this passes a flag of true and the clamped intensity
        // along with the scene path.
        return new MVETheme(getScenePath(), true, getIntensity());
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}

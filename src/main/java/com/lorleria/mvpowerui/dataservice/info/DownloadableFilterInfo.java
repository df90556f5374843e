/*
 * Describes a filter fetched from the network by combining the item's id, name and icon with the
 * download request that says where the filter unzips. Its percent starts from the item's value and
 * can be changed with setPercent. getIntensity turns that percent into an inverse strength from 0
 * to 1. toFilter uses that strength together with the scene.xml path that isDownloaded also
 * checks.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerui.dataservice.net.data.VideoFilterItem;
import com.lorleria.mvpowerlibrary.common.FileUtils2;

public class DownloadableFilterInfo extends FilterInfoBase{

    private VideoFilterItem filterItem;
    private DownloadSingleFileRequest request;
    private int percent;

    public DownloadableFilterInfo(VideoFilterItem item, DownloadSingleFileRequest request) {
        this.filterItem = item;
        this.request = request;
        this.percent = item.getPercent();
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public long getId() {
        return filterItem.getFilterid();
    }

    @Override
    public String getName() {
        return filterItem.getName();
    }

    @Override
    public String getIconUrl() {
        return filterItem.getIconurl_no_word();
    }

    @Override
    public boolean isDownloaded() {
        return FileUtils2.fileExists(getScenePath());
    }

    @Override
    public int getPercent() {
        return percent;
    }

    public String getScenePath(){
        // The file name is appended directly, so the unzip folder path must already end with a
        // separator.
        return request.getDestUnzipFolderPath() + "scene.xml";
    }

    public DownloadSingleFileRequest getRequest(){
        return request;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public float getIntensity(){
        // Clamps percent to 0..100 first, then inverts it: 30 gives 0.7, 150 gives 0.0 and -5
        // gives 1.0.
        int p = percent > 100 ? 100 : percent;
        p = p < 0 ? 0 : p;
        return (100 - p) * 1.f / 100;
    }

    public MVEFilter toFilter(){
        return new MVEFilter(getScenePath(), getIntensity());
    }
}

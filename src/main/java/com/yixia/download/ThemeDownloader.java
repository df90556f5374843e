/*
 * Supplies DownloadZipRequest with a target folder, Theme/Downloads under the app root, and uses
 * the zip name as the base name, then extends its post-processing. After the parent's postProcess
 * succeeds, notifyError copies base and default.img from PipAssets/XKXRGBA into the theme's folder
 * and logs each result.
 */
package com.yixia.download;

import android.content.Context;

import com.yixia.support.ThemeCache;
import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

/**
 * 下载在线主题，并补齐 RGBA 所需的 base 与 default.img 文件
 */
public class ThemeDownloader extends DownloadZipRequest {
    private Context context;
    private String themeName;
    public ThemeDownloader(Context context, String zipName) {
        this.context = context;
        themeName = zipName;
    }

    @Override
    protected String getBaseDir() {
        return FileUtils2.getRootDir(context)+"/Theme/Downloads";
    }
    @Override
    protected String getBaseName() {
        return themeName;
    }
    @Override
    protected boolean postProcess(DownloadModel model){
        try{
            // Copying runs only after the parent's own step succeeds.
            if (!super.postProcess(model)) {
                return false;
            }
            // The copy results are only logged; postProcess returns true even if both copies fail,
            // and false only on a parent failure or an exception.
            notifyError();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    //拉取压缩包的文件后，cp已有的 base 文件
    private void notifyError(){
        Logger.log("cpOnLineThemeRGBA");
        String from_base = ThemeCache.getThemeDir(context).getAbsolutePath()+"/PipAssets/XKXRGBA/base";
        String from_defaultimg = ThemeCache.getThemeDir(context).getAbsolutePath()+"/PipAssets/XKXRGBA/default.img";
        boolean cpbase=  FileUtils2.copyFile(from_base, getDownloadDir() + "/" + themeName + "/base",true);
        boolean cpdefaultimg=  FileUtils2.copyFile(from_defaultimg, getDownloadDir() + "/" + themeName + "/default.img",true);

        Logger.log("from base="+from_base);
        Logger.log("from defaultimg="+from_defaultimg);
        Logger.log("cpbase success?="+cpbase);
        Logger.log("cp defaultimg success?="+ cpdefaultimg);
    }
}

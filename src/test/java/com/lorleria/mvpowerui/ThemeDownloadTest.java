package com.lorleria.mvpowerui;

import static org.junit.Assert.assertFalse;

import com.lorleria.mvpowerui.dataservice.cache.ResourceManager;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.NoThemeInfo;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The edit screen's theme download skips a missing theme and the "no theme" entry instead of
 * failing or waiting on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    @Test
    public void noThemeAndMissingThemeStartNoDownload() {
        ResourceManager themes = new ResourceManager(RuntimeEnvironment.getApplication());
        MVUDownloadListener<EffectInfoBase> listener = new MVUDownloadListener<EffectInfoBase>() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadResult(Result result, EffectInfoBase info) {
            }
        };
        themes.downloadTheme(null, listener);
        themes.downloadTheme(new NoThemeInfo(), listener);
        assertFalse(themes.isDownloadingTheme(new NoThemeInfo().getId()));
    }
}

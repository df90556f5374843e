/*
 * Stands for the default "no filter" choice: id -1, always downloaded, empty icon URL, percent 0,
 * and a name read from string resources.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.publish.MVUConfigure;

public class NoFilterInfo extends FilterInfoBase{

    @Override
    public boolean isDefault() {
        return true;
    }

    @Override
    public long getId() {
        return -1;
    }

    @Override
    public String getName() {
        String name = "";
        try {
            name = MVUConfigure.getInstance().getApplicationContext().getString(R.string.no_filter);
        } catch (MVEException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public boolean isDownloaded() {
        return true;
    }

    @Override
    public int getPercent() {
        return 0;
    }
}

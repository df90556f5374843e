/*
 * Adds the requested ids and their kind to the common fields. Both are set after construction, so
 * until then ids is null and type is 0, which matches neither kind.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

import android.content.Context;

import java.util.List;

/**
 * Body of musictheme/get_theme_filter: the ids asked for and their kind (1 theme, 2 filter).
 */
public class ThemeInfoBaseParam extends CommonParam {
    private List<Integer> ids;
    private int type;

    public ThemeInfoBaseParam(Context context) {
        super(context);
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public void setType(int type) {
        this.type = type;
    }
}

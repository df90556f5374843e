/*
 * Adds nothing to CommonParam; it gives this request a body type of its own.
 */
package com.lorleria.mvpowerui.dataservice.net.data;

import android.content.Context;

/**
 * Body of musictheme/reclist: the common fields only.
 */
public class ThemeParam extends CommonParam {
    public ThemeParam(Context context) {
        super(context);
    }
}

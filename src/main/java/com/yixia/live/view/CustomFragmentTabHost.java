/*
 * Adds nothing but the two standard constructors, so all tab handling is FragmentTabHost's own.
 */
package com.yixia.live.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/** The home screen's tab host; the tab widget stays hidden and BottomTabBarAnim picks the tab. */
public class CustomFragmentTabHost extends FragmentTabHost {

    public CustomFragmentTabHost(Context context) {
        super(context);
    }

    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

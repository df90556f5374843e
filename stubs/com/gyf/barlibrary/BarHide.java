// Stand-in for the ImmersionBar library (com.gyf.barlibrary), which no registry reached here serves.
package com.gyf.barlibrary;

/** Which system bars ImmersionBar hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}

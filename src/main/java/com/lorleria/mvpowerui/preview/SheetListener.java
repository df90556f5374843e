/*
 * Declares the single callback that the sheet classes call when their bottom sheet becomes
 * collapsed or hidden.
 */
package com.lorleria.mvpowerui.preview;

public interface SheetListener {
    void onSheetCollapsed();
}

/*
 * Wraps a bottom sheet offering change-music and close-music actions. Each tap forwards to the
 * MusicChangeListener if one is set, collapses the sheet and reports the action to EventTracker.
 * Collapsing or hiding the sheet, by a tap or a drag, notifies the SheetListener. show, hide and
 * isExpanded drive and query the sheet state.
 */
package com.lorleria.mvpowerui.preview;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.support.report.EventTracker;

import io.reactivex.functions.Consumer;

public class MusicChangeSheet {
    private View tipsLayout;
    private SheetListener sheetListener;
    private MusicChangeListener actionListener;
    private BottomSheetBehavior sheetBehavior;
    private View changeMusicView;
    private View closeMusicView;

    /**
     * Implemented by the owner to act on the two taps; both calls happen before the sheet
     * collapses.
     */
    public interface MusicChangeListener {
        void onCloseMusic();

        void onChangeMusic();
    }

    public MusicChangeSheet(View rootView) {
        bindViews(rootView);
        bindClicks();
    }

    /**
     * BottomSheetBehavior.from throws unless tipsLayout is a CoordinatorLayout child with a bottom
     * sheet behavior.
     */
    private void bindViews(@NonNull View rootView) {
        changeMusicView = rootView.findViewById(R.id.tv_change_music);
        closeMusicView = rootView.findViewById(R.id.tv_close_music);
        tipsLayout = rootView.findViewById(R.id.bottom_change_music_tips);
        sheetBehavior = BottomSheetBehavior.from(tipsLayout);
    }

    private void bindClicks() {
        RxView.clicks(changeMusicView).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != actionListener) {
                    actionListener.onChangeMusic();
                }
                // The sheet collapses whether or not an action listener is set. The collapse then
                // reaches onStateChanged, which notifies the SheetListener.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                EventTracker.reportChangeMusic();
            }
        });

        RxView.clicks(closeMusicView).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != actionListener) {
                    actionListener.onCloseMusic();
                }
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                EventTracker.reportStopMusic();
            }
        });

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only collapse and hide are reported; expanding tells the listener nothing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (sheetListener != null) {
                        sheetListener.onSheetCollapsed();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    public void setSheetListener(SheetListener listener) {
        sheetListener = listener;
    }

    public void show() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hide() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Dragging or settling states count as not expanded.
     */
    public boolean isExpanded() {
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public void setActionListener(MusicChangeListener actionListener) {
        this.actionListener = actionListener;
    }
}

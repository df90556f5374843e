/*
 * Carries a tip type, a step number and a BeautyParams callback, and turns the type into an image
 * through TipImageMap.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.effect.sensetime.BeautyParams;

public class TipInfo {

    private int tipType;
    private int step;
    private BeautyParams callback;

    public TipInfo(int type, int step, BeautyParams callback){
        tipType = type;
        this.step = step;
        this.callback = callback;
    }

    public boolean hasTip(){
        return tipType > 0;
    }

    public int getImageRes(){
        // Unboxes the map value, so a type with no entry, such as 0, throws NullPointerException.
        // Check hasTip first, though a positive type missing from the map fails the same way.
        return TipImageMap.IMAGES.get(tipType);
    }

    public int getStep() {
        return step;
    }

    public boolean isFirstStep(){
        return step == 0;
    }

    public BeautyParams getCallback() {
        return callback;
    }
}

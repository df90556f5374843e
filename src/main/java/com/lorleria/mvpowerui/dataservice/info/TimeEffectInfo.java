/*
 * Pairs a TimeEffectData with an MVETimeEffect type and forwards name, icon URL and id to the
 * data. The constructor does not set the index, so it stays 0 until setIndex is called.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

public class TimeEffectInfo extends NamedInfoBase{

    private TimeEffectData info;
    private MVETimeEffect.Type effectType;
    /**
     * Read and written only through getIndex and setIndex.
     */
    private int index;

    public TimeEffectInfo(MVETimeEffect.Type effectType, TimeEffectData info){
        this.effectType = effectType;
        this.info = info;
    }

    public TimeEffectData getInfo(){
        return info;
    }

    public MVETimeEffect.Type getEffectType(){
        return effectType;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String getName() {
        return info.getName();
    }

    @Override
    public String getIconUrl() {
        return info.getIconUrl();
    }

    @Override
    public String getId() {
        return info.getId();
    }

}

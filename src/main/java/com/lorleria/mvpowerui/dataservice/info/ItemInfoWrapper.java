/*
 * Pairs an ItemData with an int type given by the caller and forwards name, icon URL, id, order
 * and category to that data. The type is stored untouched and is only read back through getType.
 */
package com.lorleria.mvpowerui.dataservice.info;

public class ItemInfoWrapper extends NamedInfoBase{

    private ItemData info;
    private int type;

    public ItemInfoWrapper(int type, ItemData info){
        this.type = type;
        this.info = info;
    }

    public ItemData getInfo(){
        return info;
    }

    public int getType(){
        return type;
    }

    public int getOrder(){
        return info.getOrder();
    }

    public int getCategory(){ return info.getCategory(); }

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

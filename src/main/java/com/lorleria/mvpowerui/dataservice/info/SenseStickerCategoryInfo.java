/*
 * Adapts a SenseAR material group into a sticker category that cannot be selected, reading id,
 * name, icon URL and extend info straight from the group's fields.
 */
package com.lorleria.mvpowerui.dataservice.info;

import com.sensetime.sensear.SenseArMaterialGroupId;
import com.lorleria.mvpowerui.publish.MVUStickerCategoryInfo;

public class SenseStickerCategoryInfo extends StickerCategoryInfoBase implements MVUStickerCategoryInfo{

    private SenseArMaterialGroupId groupId;

    public SenseStickerCategoryInfo(SenseArMaterialGroupId groupId){
        this.groupId = groupId;
    }

    @Override
    public boolean isSelectable() {
        // Always false, unlike the local category.
        return false;
    }

    @Override
    public Type getType() {
        // Matches the group name ignoring case: "new" or "NEW" gives New, "hot" gives Hot, and
        // anything else gives Normal.
        Type t = Type.Normal;
        if(groupId.mName.toLowerCase().equals("new")){
            t = Type.New;
        }
        else if(groupId.mName.toLowerCase().equals("hot")){
            t = Type.Hot;
        }

        return t;
    }
    @Override
    public String getCategoryId(){
        return groupId.mId;
    }

    @Override
    public int getIconRes() {
        // Returns 0, meaning no drawable; the icon is given only by URL.
        return 0;
    }

    @Override
    public String getIconUrl() {
        return groupId.mIconURL;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * Returns the same group id as getCategoryId.
     */
    @Override
    public String getId() {
        return groupId.mId;
    }

    @Override
    public String getName() {
        return groupId.mName;
    }

    @Override
    public String getExtendInfo(){
        return groupId.mExtendInfo;
    }
}

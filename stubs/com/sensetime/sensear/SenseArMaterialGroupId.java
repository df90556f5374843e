// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): a group of sticker materials.
package com.sensetime.sensear;

public class SenseArMaterialGroupId {
    public String mId;
    public String mName;
    public String mIconURL;
    public String mExtendInfo;
}

/*
 * Maps numeric filter ids to built-in scene.xml asset paths and lets callers turn a scene path
 * back into its id.
 */
package com.lorleria.mvpowerui.dataservice.info;

import java.util.HashMap;
import java.util.Map;

public class FilterSceneMap {
    /**
     * The map is public and mutable, so any entry added later also takes part in findIdByScene.
     */
    public static Map<Integer, String> SCENES = new HashMap<>();
    static {
        SCENES.put(6, "asset://filtereffect/black/scene.xml");
        SCENES.put(4, "asset://filtereffect/swing/scene.xml");
        SCENES.put(2, "asset://filtereffect/shake/scene.xml");
        SCENES.put(1, "asset://filtereffect/soul/scene.xml");
        SCENES.put(5, "asset://filtereffect/split/scene.xml");
        SCENES.put(7, "asset://filtereffect/mirror/scene.xml");
        SCENES.put(8, "asset://filtereffect/coolrotation/scene.xml");
        SCENES.put(9, "asset://filtereffect/fastswitch/scene.xml");
        SCENES.put(10, "asset://filtereffect/blurry/scene.xml");
        SCENES.put(11, "asset://filtereffect/nightclubcafe/scene.xml");
        SCENES.put(12, "asset://filtereffect/changecolor/scene.xml");
        SCENES.put(13, "asset://filtereffect/fisheye/scene.xml");
    }

    /**
     * Scans every entry and compares with equals, so only a String equal to a stored path matches.
     * With no match, or with a null argument, it returns 0. The paths put in by the static block
     * are distinct, so at most one of them matches.
     */
    public static Integer findIdByScene(Object o){
        Integer id = 0;
        for(Map.Entry<Integer, String> entry : SCENES.entrySet()){
            String scene = entry.getValue();
            if(scene != null && scene.equals(o)){
                id = entry.getKey();
            }
        }

        return id;
    }
}

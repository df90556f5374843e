// Stand-in for the SenseTime SenseAR SDK (com.sensetime.sensear): a sticker material as listed by the service.
package com.sensetime.sensear;

public class SenseArMaterial {
    public String id;
    public String name;
    public String thumbnail;
    public String extend_info2;
}

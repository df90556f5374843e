// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had: the message a share sends.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Empty here, unlike the SDK's interface, which declares serialize and type.
     */
    public interface IMediaObject {
    }
}

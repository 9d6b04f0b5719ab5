// Stand-in for the WeChat SDK's WXMediaMessage: a shared message around one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** Content of a message: text, web page, ... */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}

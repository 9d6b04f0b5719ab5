// Stand-in for the older WeChat SDK's WXMediaMessage (message classes in openapi): a shared message around one media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** Content of a message: text, image, music, ... */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}

// Stand-in for the older WeChat SDK's WXVideoObject: a video link as content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
    public String videoLowBandUrl;
}

// Stand-in for the older WeChat SDK's WXMusicObject: a music link as content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicLowBandUrl;
}

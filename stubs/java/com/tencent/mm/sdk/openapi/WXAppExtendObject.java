// Stand-in for the older WeChat SDK's WXAppExtendObject: a file plus app data as content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
    public byte[] fileData;
}

// Stand-in for the older WeChat SDK's WXTextObject: text content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}

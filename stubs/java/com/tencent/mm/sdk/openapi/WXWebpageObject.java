// Stand-in for the older WeChat SDK's WXWebpageObject: a web page link as content of a shared message.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}

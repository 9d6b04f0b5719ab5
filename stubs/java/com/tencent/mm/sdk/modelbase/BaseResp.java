// Stand-in for the WeChat SDK's BaseResp: the answer WeChat gives to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 = ok, -2 = cancelled by the user. */
    public int errCode;

    /** Kind of request this answers (5 = payment). */
    public abstract int getType();
}

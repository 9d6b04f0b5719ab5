// Stand-in for the Sina Weibo SDK's AccessToken: the token a sign-in gives, with its secret and lifetime.
package com.nordaren.huaiyangmeishi.net;

public class AccessToken extends Token {

    private final String secret;
    private String expiresIn;

    public AccessToken(String token, String secret) {
        super(token);
        this.secret = secret;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}

// Stand-in for the Sina Weibo SDK's Token: an OAuth token value.
package com.nordaren.huaiyangmeishi.net;

public class Token {

    private final String token;

    public Token(String token) {
        this.token = token;
    }
}

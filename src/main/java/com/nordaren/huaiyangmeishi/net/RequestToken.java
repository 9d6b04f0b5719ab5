/*
 * Wraps a request token string by passing it to the Token base constructor.
 */
package com.nordaren.huaiyangmeishi.net;

public class RequestToken extends Token {

    public RequestToken(String rt){
    	super(rt);
    }
    
    
}

// Stand-in for the Sina Weibo SDK's DialogError: the sign-in dialog could not be shown or loaded.
package com.nordaren.huaiyangmeishi.net;

public class DialogError extends Throwable {

    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}

/*
 * Login screen: initViews looks up the username and password boxes and their two delete icons.
 * Clicks dispatch to back, register, clearing a box, or the login button. Both register and login
 * open VerfityActivity, and no login request is sent from here.
 */
package com.nordaren.huaiyangmeishi;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;

/**
 * 登录
 *
 */
public class LoginAcitivity extends BaseActivity{


    private EditText userNameText;
    private EditText passwordText;
    private CheckBox remmberPassword;
    private CheckBox autoLogin;
    private String userNameValue;
    private String passwordValue;
    private SharedPreferences sp;
    private Button btn_login;
    private ImageView delete,delete2;

    private String userId;
    private int R_HTTP_Login=1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:
                onBackPressed();
                break;
            case R.id.registe:
                goActivity(VerfityActivity.class,null);
                break;
            // Each delete icon clears its own box: delete empties the username and delete2 empties
            // the password.
            case R.id.delete:
                userNameText.setText("");
                break;
            case R.id.delete2:
                passwordText.setText("");
                break;
            case R.id.login_button:
                dologin();
                break;
            default:
                break;
        }
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        userNameText=(EditText)findViewById(R.id.login_textview_username);
        passwordText=(EditText)findViewById(R.id.login_textview_password);
        delete =(ImageView)findViewById(R.id.delete);
        delete2=(ImageView)findViewById(R.id.delete2);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    protected void setViewData() {
    }

    /**
     * Opens VerfityActivity with no extras, the same as the register link.
     */
    private void dologin(){
        goActivity(VerfityActivity.class, null);
    }

    /**
     * Responses are ignored; the base handler is replaced with an empty body and is not called.
     */
    @Override
    public void onAfterRequest(Object result,
                               HttpResponseValue.HttpParameter parameter, int resultType, int requestCode,
                               Serializable tag, int... progressParams) {
    }
}

/*
 * Drives a phone-number login, registration and password-reset screen by switching which layout
 * groups are visible and changing the title text. Registration and reset share three steps:
 * regist1 takes a phone number and sends a locally generated six-digit code, regist2 checks the
 * typed code against it, and regist3 takes the new password. Field type (0 register, 1 reset)
 * picks the server endpoint in steps one and three, and action "modify" shortens the flow. Each
 * request is sent through httpRequest with its own request code, and onAfterRequest branches on
 * that code to parse the nested RESULT_CODE / RETURN_CODE reply and move to the next step.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.sdk.zhifusdk.ScreenManager;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.NotifySettingInfo;
import com.obreza.sdk.service.DownloadService;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.util.RandomUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VerfityActivity extends BaseActivity {
    /**
     * Countdown for the code button, created once in initdata; startTimeCount restarts it on each
     * send.
     */
    private TimeCount time;
    /**
     * The R.id.code view; the timer writes its countdown into this view and blocks clicks on it
     * while counting.
     */
    private TextView checking;
    private TextView title;
    /**
     * 0 while registering; set to 1 only by the search_pwd click and not set back in this class,
     * so later sends and submits use the reset endpoints.
     */
    private int type = 0;
    /**
     * Six-digit code made in startTimeCount and sent to the server; the get_pwd step compares the
     * typed code with this value.
     */
    private String verCode;
    private String phone;
    private String phonelogin;
    private int R_HTTP_VERTIFY_NUM = 20;
    private int R_HTTP_YANZHENG_TEL = 21;
    private int R_HTTP_UPDATE_PWD = 22;
    /**
     * Read from the "veraction" extra; "modify" (any case) opens straight on step one and stops
     * the flow after the code reply.
     */
    public String action="";
    private int R_HTTP_LOGIN = 11;
    private int R_HTTP_REGISTE = 13;
    private int R_HTTP_UPDATE_USER_PHONE = 4;
    private int R_HTTP_GetUserId = 14;
    /**
     * Read with an empty default; after a successful login an empty value means go back, otherwise
     * open FavoriteActivity with this id.
     */
    String retId;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_tel_verify;
    }

    @Override
    public void onClick(View v) {
        // Every branch only changes visibility, titles or field text, or starts a request; server
        // replies arrive later in onAfterRequest.
        switch (v.getId()){
            case R.id.groupbuyt_tickets_layout:
                getView(R.id.login_regist).setVisibility(View.GONE);
                break;
            // Opens registration step one, hiding the login, entry and step-two groups so only
            // regist1 is visible.
            case R.id.groupbuy_orders_layout:
                getView(R.id.regist2).setVisibility(View.GONE);
                getView(R.id.login_regist).setVisibility(View.GONE);
                getView(R.id.login_layout).setVisibility(View.GONE);
                getView(R.id.regist1).setVisibility(View.VISIBLE);
                getView(R.id.registe_click).setVisibility(View.GONE);
                title = (TextView) getView(R.id.title);
                title.setText("注册1/3");
                break;
            case R.id.delete:
                ((EditText) getView(R.id.login_textview_username)).setText("");
                break;
            case R.id.delete2:
                ((EditText)getView(R.id.login_textview_password)).setText("");
                break;
            // An empty username or password stops the request with a toast; any other text,
            // including spaces, goes to doLogin.
            case R.id.login_button:
                if ("".equals(getValue(R.id.login_textview_username)) || "".equals(getValue(R.id.login_textview_password))) {
                    toast("您的用户名或密码为空");
                } else {
                    doLogin();
                }
                break;
            case R.id.back_vrify:
                onBackPressed();
                break;
            case R.id.registe_click:
                getView(R.id.login_layout).setVisibility(View.GONE);
                getView(R.id.regist1).setVisibility(View.VISIBLE);
                getView(R.id.registe_click).setVisibility(View.GONE);
                title = (TextView) getView(R.id.title);
                title.setText("注册1/3");
                break;
            // Same screen as registration step one, but type becomes 1 so the code request and the
            // final submit use the reset endpoints.
            case R.id.search_pwd:
                getView(R.id.login_regist).setVisibility(View.GONE);
                getView(R.id.login_layout).setVisibility(View.GONE);
                getView(R.id.regist1).setVisibility(View.VISIBLE);
                getView(R.id.registe_click).setVisibility(View.GONE);
                title = (TextView) getView(R.id.title);
                title.setText("重置密码1/3");
                type = 1;
                break;
            case R.id.get_code:
                // Needs exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more
                // digits. For example 15000000000 passes, while 12000000000 fails on its second
                // digit and a 10-digit number fails on length.
                Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
                Matcher m = p.matcher(getValue(R.id.phone_number));
                if (m.matches()) {
                    startTimeCount();
                } else {
                    toast("请输入有效的手机号码");
                }
                break;
            case R.id.get_pwd:
                // getValue's text is compared with verCode; before any code has been sent verCode
                // is null, so equals returns false and the error toast shows.
                if (getValue(R.id.code_num).equals(verCode)) {
                    getView(R.id.login_layout).setVisibility(View.GONE);
                    getView(R.id.regist1).setVisibility(View.GONE);
                    getView(R.id.regist2).setVisibility(View.GONE);
                    getView(R.id.regist3).setVisibility(View.VISIBLE);
                    getView(R.id.registe_click).setVisibility(View.GONE);
                    title = (TextView) getView(R.id.title);
                    Button regist_btn = (Button) getView(R.id.regist_btn);
                    // The password step changes its title and button text for reset; registration
                    // keeps the layout's default button text.
                    if (type == 1) {
                        title.setText("重置密码3/3");
                        regist_btn.setText("重置");
                    } else {
                        title.setText("注册3/3");
                    }
                } else {
                    toast("您输入的验证码有误！");
                }
                break;
            case R.id.regist_btn:
                // Empty only here; the submit methods also reject the literal text "null".
                if (!"".equals(getValue(R.id.edit_pwd))) {
                    if (type==1){
                        doUpdatePwd();
                    }else {
                        doRegisteAccount();
                    }
                } else {
                    toast("密码不能为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        initdata();
    }

    @Override
    protected void setViewData() {

    }

    /**
     * Reads the launch extras before setting up views, because the modify check below depends on
     * action.
     */
    private void initdata() {
        retId = getData("retId" ,"") ;
        action = getData("veraction", "");
        if("modify".equalsIgnoreCase(action)){
            getView(R.id.login_layout).setVisibility(View.GONE);
            getView(R.id.regist1).setVisibility(View.VISIBLE);
            getView(R.id.regist2).setVisibility(View.GONE);
            getView(R.id.regist3).setVisibility(View.GONE);
            getView(R.id.registe_click).setVisibility(View.GONE);
        }
        // 60000 ms total with a tick every 1000 ms, so the button counts down about one minute.
        time = new TimeCount(60000, 1000);
        checking = (TextView) findViewById(R.id.code);
        // Same number check as the get_code case, but in modify mode a valid number neither starts
        // the timer nor sends a request.
        checking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern p = Pattern.compile("^[1][34578][0-9]{9}$");
                Matcher m = p.matcher(getValue(R.id.phone_number));
                if (m.matches()) {
                    if(!"modify".equalsIgnoreCase(action)){
                        startTimeCount();
                    }
                } else {
                    toast("请输入有效的手机号码");
                }
            }
        });
    }

    /**
     * Inner class so it can reach the activity's checking field and getView.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            checking.setText("重新验证");
            ((TextView) getView(R.id.code)).setTextColor(Color.WHITE);
            // Lets the user request a new code once the minute is over.
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            checking.setClickable(false);
            // Whole seconds left, by integer division: 59500 ms shows "59秒", and 900 ms shows
            // "0秒".
            checking.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 开始计时
     */
    private void startTimeCount() {
        // The timer starts before the request is sent, so the button is locked even if the request
        // later fails.
        time.start();
        char[] codes = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // The number goes into this local variable and into shared preferences under "phone"; the
        // field of the same name is not set here.
        String phone = getValue(R.id.phone_number);
        new BaseSharedUtil(this).setString("phone", phone);
        // random(codes, 6) is given the ten digit characters and a length of 6, and its result is
        // turned into a String with String.valueOf.
        verCode = String.valueOf(RandomUtil.getInstance().random(codes, 6));
        // Reset numbers go to the forget endpoint, all others to the register endpoint; each reply
        // has its own request code.
        if(type==1){
            doYanzhengTelNum();
        }else{
            doVertifyTelNum();
        }
    }

    /**
     * 验证手机号
     */
    public void doVertifyTelNum() {
        try {
            String url = getString(R.string.app_base_url) + "UserLoginController/clientUserRegisOne.do";
            JSONObject json = new JSONObject();
            json.put("accessNumber", getValue(R.id.phone_number));
            json.put("verCode", verCode);
            // The body is "reqStr=" followed by compact JSON, e.g.
            // reqStr={"accessNumber":"15000000000","verCode":"123456"}.
            String data = "reqStr=" + json;
            // onAfterRequest checks for the same R_HTTP_VERTIFY_NUM code to handle the reply.
            httpRequest(false, url, data, R_HTTP_VERTIFY_NUM, REQUEST_TYPE_JSON, "1001", new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /***
     * 注册按钮
     */
    public void doRegisteAccount() {
        try {
            String url = getString(R.string.app_base_url) + "UserLoginController/clientUserRegisTwo.do";
            // 获取 ChannelId
            NotifySettingInfo notifySettingInfo = new BaseSharedUtil(this).getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
            JSONObject json = new JSONObject();
            TextView phone_code = (TextView) getView(R.id.phone_code);
            EditText pwdText = (EditText) getView(R.id.edit_pwd);
            // The number comes from phone_code, which the step-one success reply fills from
            // phone_number, not from the input field itself.
            String tel = phone_code.getText().toString();
            String pwd = pwdText.getText().toString();
            // Rejects an empty password and the literal text "null" with a toast instead of
            // sending.
            if (!pwd.equals("") && !pwd.equals("null")) {
                json.put("accessNumber", tel);
                json.put("password", pwd);
                // With org.json, putting a null value removes the key, so without saved push
                // settings channelId and bdUserId are left out of the body.
                json.put("channelId", notifySettingInfo == null ? null : notifySettingInfo.channel_id);
                json.put("bdUserId", notifySettingInfo == null ? null : notifySettingInfo.user_id);
                // Only registration sends userType; the reset body in doUpdatePwd has no such key.
                json.put("userType", "2");
                String data = "reqStr=" + json;
                httpRequest(false, url, data, R_HTTP_REGISTE, REQUEST_TYPE_JSON, "1001", new String[]{});
            } else {
                toast("您的密码输入有误，请重新输入！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证手机号
     */
    public void doYanzhengTelNum() {
        try {
            // Reset step one; its body has the same shape as doVertifyTelNum, and only the
            // endpoint and request code differ.
            String url = getString(R.string.app_base_url) + "UserLoginController/clientUserForgetOne.do";
            JSONObject json = new JSONObject();
            json.put("accessNumber", getValue(R.id.phone_number));
            json.put("verCode", verCode);
            String data = "reqStr=" + json;
            httpRequest(false, url, data, R_HTTP_YANZHENG_TEL, REQUEST_TYPE_JSON, "1001", new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     */
    public void doUpdatePwd() {
        try {
            String url = getString(R.string.app_base_url) + "UserLoginController/clientUserForgetTwo.do";
            // 获取 ChannelId
            NotifySettingInfo notifySettingInfo = new BaseSharedUtil(this).getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
            JSONObject json = new JSONObject();
            TextView phone_code = (TextView) getView(R.id.phone_code);
            EditText pwdText = (EditText) getView(R.id.edit_pwd);
            String tel = phone_code.getText().toString();
            String pwd = pwdText.getText().toString();
            // Same checks and push fields as doRegisteAccount; the reply is handled under
            // R_HTTP_UPDATE_PWD.
            if (!pwd.equals("") && !pwd.equals("null")) {
                json.put("accessNumber", tel);
                json.put("password", pwd);
                json.put("channelId", notifySettingInfo == null ? null : notifySettingInfo.channel_id);
                json.put("bdUserId", notifySettingInfo == null ? null : notifySettingInfo.user_id);
                String data = "reqStr=" + json;
                httpRequest(false, url, data, R_HTTP_UPDATE_PWD, REQUEST_TYPE_JSON, "1001", new String[]{});
            } else {
                toast("您的密码输入有误，请重新输入！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
        // Each branch first needs RESULT_CODE "1", then reads a reply object that differs by
        // request (RESULT_MAP50 to RESULT_MAP54), where RETURN_CODE "1" means success and
        // RETURN_MSG gives the toast text.
        if (R_HTTP_LOGIN == requestCode) {
            // A null login result shows nothing; registration and code-send replies show a failure
            // toast in that case.
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String result_code = json.optString("RESULT_CODE");
                if (result_code.equals("1")) {
                    json = json.optJSONObject("RESULT_MAP54");
                    String code = json.optString("RETURN_CODE");
                    String msg = json.optString("RETURN_MSG");
                    if (code.equals("1")) {
                        json = json.optJSONObject("RETURN_DATA");
                        UserInfo info = new UserInfo(json);
                        // Saves the account under the UserInfo class name as the key, then starts
                        // push binding before leaving the screen.
                        new BaseSharedUtil(this).setObject("com.nordaren.huaiyangmeishi.info.UserInfo", info);
                        // 增加user_id 和 channel_id的绑定
                        bindBdService();
                        if(retId.equals("")){
                            onBackPressed();
                        }else {
                            ScreenManager manager = ScreenManager.getScreenManager();
                            // The activity is put on ScreenManager before FavoriteActivity opens,
                            // with retId, retNm from the extras, and isVertify "1".
                            manager.pushActivity(this);
                            String Name = getData("retNm" ,"") ;
                            Bundle bundle = new Bundle();
                            bundle.putString("retId", retId);
                            bundle.putString("retNm", Name);
                            bundle.putString("isVertify","1");
                            goActivity(FavoriteActivity.class,bundle);
                            }
                    } else {
                        toast(msg);
                    }
                } else {
                    toast("网络异常！");
                }
            }
            // 注册
        } else if (R_HTTP_REGISTE == requestCode) {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String resultCode = json.optString("RESULT_CODE");
                if (resultCode.equals("1")) {
                    json = json.optJSONObject("RESULT_MAP51");
                    resultCode = json.optString("RETURN_CODE");
                    String resultMsg = json.optString("RETURN_MSG");
                    if (resultCode.equals("1")) {
                        toast(resultMsg);
                        json = json.optJSONObject("RETURN_DATA");
                        // userId is read but not used; only ACCESS_NUMBER is copied into the login
                        // username so the user can log in next.
                        String userId = json.optString("USER_ID");
                        String access_num = json.optString("ACCESS_NUMBER");
                        // After registering the user is sent back to the login layout and the
                        // password step is hidden.
                        getView(R.id.registe_click).setVisibility(View.VISIBLE);
                        getView(R.id.login_layout).setVisibility(View.VISIBLE);
                        getView(R.id.regist3).setVisibility(View.GONE);
                        // 获取控件
                        EditText tel = (EditText) getView(R.id.login_textview_username);
                        EditText view = (EditText) getView(R.id.login_textview_password);
                        tel.setText(access_num);
                        TextView title = (TextView)getView(R.id.title);
                        title.setText("登录");
                    } else {
                        toast(resultMsg);
                    }
                } else {
                    toast("网络请求失败！");
                }
            } else {
                toast("网络请求失败！");
            }
        } else if (requestCode == R_HTTP_VERTIFY_NUM) {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String resultCode = json.optString("RESULT_CODE");
                if (resultCode.equals("1")) {
                    json = json.optJSONObject("RESULT_MAP50");
                    resultCode = json.optString("RETURN_CODE");
                    String resultMsg = json.optString("RETURN_MSG");
                    if (resultCode.equals("1")) {
                        toast(resultMsg);
                        // In modify mode, success only renames the title and returns, which also
                        // skips the super.onAfterRequest call at the end.
                        if("modify".equalsIgnoreCase(action)){
                            title = (TextView) getView(R.id.title);
                            title.setText("解绑手机");
                            return;
                        }
                        getView(R.id.login_layout).setVisibility(View.GONE);
                        getView(R.id.regist1).setVisibility(View.GONE);
                        getView(R.id.regist2).setVisibility(View.VISIBLE);
                        getView(R.id.registe_click).setVisibility(View.GONE);
                        title = (TextView) getView(R.id.title);
                        if (type == 1) {
                            title.setText("重置密码2/3");
                        } else {
                            title.setText("注册2/3");
                        }
                        // Fills phone_code with the checked number, which the step-three submit
                        // later reads as accessNumber.
                        TextView phone_code = (TextView) getView(R.id.phone_code);
                        phone_code.setText(getValue(R.id.phone_number));
                    } else {
                        // When the server rejects the number, the screen goes back to login and
                        // the phone field is cleared.
                        toast(resultMsg);
                        getView(R.id.login_layout).setVisibility(View.VISIBLE);
                        getView(R.id.regist1).setVisibility(View.GONE);
                        getView(R.id.registe_click).setVisibility(View.VISIBLE);
                        title = (TextView) getView(R.id.title);
                        TextView text = (TextView) getView(R.id.phone_number);
                        text.setText("");
                        title.setText("登录");
                    }
                } else {
                    toast("网络异常！");
                }
            } else {
                toast("网络异常！");
            }
        } else if (requestCode == R_HTTP_YANZHENG_TEL) {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String result_code = json.optString("RESULT_CODE");
                if (result_code.equals("1")) {
                    // Reset step one uses RESULT_MAP52; on failure it only shows the message and
                    // stays on step one.
                    json = json.optJSONObject("RESULT_MAP52");
                    String code = json.optString("RETURN_CODE");
                    String msg = json.optString("RETURN_MSG");
                    if (code.equals("1")) {
                        toast(msg);
                        if("modify".equalsIgnoreCase(action)){
                            title = (TextView) getView(R.id.title);
                            title.setText("解绑手机");
                            return;
                        }
                        getView(R.id.login_layout).setVisibility(View.GONE);
                        getView(R.id.regist1).setVisibility(View.GONE);
                        getView(R.id.regist2).setVisibility(View.VISIBLE);
                        getView(R.id.registe_click).setVisibility(View.GONE);
                        title = (TextView) getView(R.id.title);
                        if (type == 1) {
                            title.setText("重置密码2/3");
                        } else {
                            title.setText("注册2/3");
                        }
                        TextView phone_code = (TextView) getView(R.id.phone_code);
                        phone_code.setText(getValue(R.id.phone_number));
                    } else {
                        toast(msg);
                    }
                } else {
                    toast("网络异常！");
                }
            }
        } else if (requestCode == R_HTTP_UPDATE_PWD) {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String result_code = json.optString("RESULT_CODE");
                if (result_code.equals("1")) {
                    json = json.optJSONObject("RESULT_MAP53");
                    String code = json.optString("RETURN_CODE");
                    String msg = json.optString("RETURN_MSG");
                    if (code.equals("1")) {
                        json = json.optJSONObject("RETURN_DATA");
                        // A successful reset also saves the returned account, as login does, and
                        // puts its ACCESS_NUMBER into the login form.
                        UserInfo info = new UserInfo(json);
                        new BaseSharedUtil(this).setObject("com.nordaren.huaiyangmeishi.info.UserInfo", info);
                        getView(R.id.registe_click).setVisibility(View.VISIBLE);
                        getView(R.id.login_layout).setVisibility(View.VISIBLE);
                        getView(R.id.regist3).setVisibility(View.GONE);
                        // 获取控件
                        EditText tel = (EditText) getView(R.id.login_textview_username);
                        EditText view = (EditText) getView(R.id.login_textview_password);
                        tel.setText(info.ACCESS_NUMBER);
                        TextView title = (TextView)getView(R.id.title);
                        title.setText("登录");
                        toast(msg);
                    } else {
                        toast(msg);
                    }
                } else {
                    toast("网络异常！");
                }
            }
        } else {
            onNetError();
        }
        // Reached after every branch except the modify early returns.
        super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
    }

    /**
     * 绑定BAIDU推送服务
     */
    private void bindBdService() {
        try {
            Bundle data = new Bundle();
            // DownloadService gets a "class" extra set from the bd_push_after_listener string
            // resource; any failure to start it is only printed.
            data.putString("class", this.getString(R.string.bd_push_after_listener));
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtras(data);
            this.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed username and password, plus any saved push channel and user ids, and
     * R_HTTP_LOGIN routes the reply.
     */
    private void doLogin() {
        try {
            String url = getString(R.string.app_base_url) + "UserLoginController/userLogin.do";
            // 获取 ChannelId
            NotifySettingInfo notifySettingInfo = new BaseSharedUtil(this).getObject(NotifySettingInfo.STAG_BDPUSH, NotifySettingInfo.class);
            JSONObject json = new JSONObject();
            json.put("accessNumber", getValue(R.id.login_textview_username));
            json.put("password", getValue(R.id.login_textview_password));
            json.put("channelId", notifySettingInfo == null ? null : notifySettingInfo.channel_id);
            json.put("bdUserId", notifySettingInfo == null ? null : notifySettingInfo.user_id);
            String data = "reqStr=" + json;
            httpRequest(false, url, data, R_HTTP_LOGIN, REQUEST_TYPE_JSON, "1001", new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

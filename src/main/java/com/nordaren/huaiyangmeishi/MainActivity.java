/*
 * Main tab container built on BaseActivityGroup. It shows child activities inside main_group_id
 * and starts with position 0. getMenusActiiv turns a bottom-menu id into the child class, and
 * onAfterMenuClick updates which bottom button is selected. The top-bar scanner starts
 * CaptureActivity, and onActivityResult passes that scan result on to HomeActivity when Home is
 * the child on show.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.obreza.sdk.common.BaseActivityGroup;

public class MainActivity extends BaseActivityGroup {

    /************************************** 活动栏目组 extends BaseActivityGroup **********************************************/
    @Override
    public int getDefaultPosition() {
        return 0;
    }


    @Override
    public int getRelativeContainerId() {
        return R.id.main_group_id;
    }

    @Override
    public int[] getMenusId() {
        return new int[] { R.id.main_home};
    }

    @Override
    public Class<? extends Activity> getMenusActiiv(int menuId) {
        Class clasz = null;
        switch(menuId){
            case R.id.main_home: clasz = HomeActivity.class; break;
            case R.id.main_favorite: clasz= FanYouActivity.class;break;
            case R.id.main_mine_msg: clasz= MyInfoActivity.class;break;
        }
        return clasz;
    }
    /************************************** 活动栏目组 extends BaseActivityGroup **********************************************/



    public final int []  RESIDS = new int[]{R.id.main_mine_msg,R.id.main_favorite,R.id.main_home};

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }


    @Override
    public int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {
        // A main_top_city click is consumed with no action. The scanner id starts a scan, and
        // other ids go to the group's base handler.
        switch (v.getId()) {
            case R.id.main_top_city:
                break;
            case R.id.main_top_scanner:
                goScanner();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    @Override
    public boolean isRegisterRefreshReciever() {
        return true;
    }

    @Override
    public boolean canRepeat() {
        return true;
    }

    //修改底部菜单按钮状态
    @Override
    public void onAfterMenuClick(View view) {
        // Passes the clicked view's id to holder.setSelected along with all three bottom-menu ids.
        holder.setSelected(view.getId(), R.id.main_mine_msg, R.id.main_favorite,R.id.main_home);
    }



    private final int INTENT_GO_CAPTURE=4098;
    /**
     * Set only by goScanner and cleared when the matching result arrives.
     */
    private boolean topBarScan;
    private void goScanner(){
        Intent intent=new Intent(this,CaptureActivity.class);
        // Result code 4098; onActivityResult hands the scan on to the child on show (Home).
        topBarScan = true;
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the top bar's own scan: a child hands its results on to this group as well.
        if (requestCode == INTENT_GO_CAPTURE && topBarScan) {
            topBarScan = false;
            // The scan is forwarded only when the child on show is HomeActivity. Otherwise the
            // flag is still cleared and the result goes nowhere further.
            if (getCurrentActivity() instanceof HomeActivity)
                ((HomeActivity) getCurrentActivity()).onActivityResult(requestCode, resultCode, intent);
        }
    }

}

/*
 * Base activity for fragment hosts that fixes the setup order: onCreate calls preInit, inflates
 * getLayoutId, then runs initView, initListener, initData and initOther, each an empty hook for a
 * subclass to override. It offers the same title bar, status-bar placeholder, single lazily built
 * loading dialog and keyboard-hiding touch handling as the AppCompat base. onDestroy dismisses the
 * dialog before the superclass teardown, then logs and cancels this activity's HTTP requests.
 */
package com.jalsavan.commission.view.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.StatusBarUtils;
import com.jalsavan.commission.view.dialog.DialogHelper;

/**
 * activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    private Dialog loadingDialog;

    /*****************************************
     *                生命周期
     *****************************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        int layoutId = getLayoutId();
        setContentView(layoutId);
        initView();
        // initListener runs right after initView and before initData, so listeners are already
        // attached when initData supplies content such as a pager adapter.
        initListener();
        initData();
        initOther();
    }


    /*****************************************
     *               模板方法
     *****************************************/


    protected void preInit(){}

    /**
     * onCreate passes this value straight to setContentView, so each subclass returns its layout
     * resource here.
     */
    protected int getLayoutId(){ return 0; }

    protected void initView(){}

    protected void initListener(){}

    protected void initData(){}

    protected void initOther(){}


    /*****************************************
     *              公共方法
     *****************************************/


    protected void setTitleBar(String title, boolean isNeedGoBack){
        // The layout must contain txt_title. lLayout_back is shown and made to finish the activity
        // only when isNeedGoBack is true.
        TextView tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(title);
        if(isNeedGoBack){
            LinearLayout llBack = (LinearLayout)findViewById(R.id.lLayout_back);
            llBack.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragmentActivity.this.finish();
                }
            });
        }
    }

    /**
     * 设置statusBar的颜色
     */
    protected void setStatusBarColor(int colorPreM, int colorM, boolean isLightStatusBar){
        final ImageView imgStatusBar = (ImageView)this.findViewById(R.id.img_statusbar);
        // Below KitKat the placeholder is hidden and no color is set. From KitKat on, its height
        // is set to the status bar height.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            imgStatusBar.setVisibility(View.GONE);
        }else{
            StatusBarUtils.setStatusBar(this);
            if(isLightStatusBar){
                StatusBarUtils.setLightStatusBar(this);
            }
            ViewGroup.LayoutParams params = imgStatusBar.getLayoutParams();
            params.height = NetworkUtils.getStatusBarHeight(this);
            imgStatusBar.setLayoutParams(params);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // A color of -2 skips setting the background. API 23 and up use colorM, and
                // earlier versions use colorPreM.
                if(colorM != -2){
                    imgStatusBar.setBackgroundColor(colorM);
                }
            }else{
                if(colorPreM != -2){
                    imgStatusBar.setBackgroundColor(colorPreM);
                }
            }
        }
    }

    protected Dialog getLoadingDialog(){
        // The dialog is created once on first request and kept for the life of the activity.
        if(loadingDialog == null){
            loadingDialog = DialogHelper.createProgressDialog(this);
        }
        return loadingDialog;
    }

    protected void showLoadingDialog(){
        getLoadingDialog().show();
    }

    protected void dismissLoadingDialog(){
        // Does nothing if the dialog was never built, so onDestroy can always call it.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }


    /*****************************************
     *               事件处理
     *****************************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A focused view turns the touch into a soft-keyboard hide, and its result is returned
        // instead of super's.
        if(getCurrentFocus() != null){
            return NetworkUtils.hideSoftInput(this, getCurrentFocus());
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy runs. Logging and request cancelling
        // follow the super call.
        dismissLoadingDialog();
        super.onDestroy();
        LogUtils.debug(getClass().getSimpleName() + ".onDestroy");
        HttpUtils.cancelRequests(this);
    }

}

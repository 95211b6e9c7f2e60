/*
 * Fragment base that delays a subclass's lazyLoad until the fragment is both reported visible by
 * setUserVisibleHint and has a view. The two flags are set from separate callbacks, and whichever
 * arrives second triggers the load; onDestroyView clears the view flag. Template hooks mirror the
 * activity bases, with one loading dialog built lazily on the host activity.
 */
package com.jalsavan.commission.view.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsavan.commission.view.dialog.DialogHelper;

public class BaseLazyFragment extends Fragment {

    /**
     * This flag is set on the first visible hint and never cleared. A later view recreation
     * therefore calls lazyLoad again, as does every further visible hint while a view exists.
     */
    private boolean userVisible = false;
    private boolean viewCreated = false;

    private Dialog loadingDialog;

    /*****************************************
     *               生命周期
     *****************************************/

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint reads back the value the superclass just stored. A hidden hint calls
        // onUserInvisible even if lazyLoad never ran.
        if(getUserVisibleHint()){
            userVisible = true;
            tryLazyLoad();
        }else{
            onUserInvisible();
        }
    }

    // 页面可见且视图已创建时才加载
    private void tryLazyLoad(){
        if(userVisible && viewCreated){
            lazyLoad();
        }
    }

    protected void lazyLoad(){ }

    protected void onUserInvisible(){ }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs on the new view before it is returned. lazyLoad may run here, before
        // onActivityCreated has called initData and initListener.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        viewCreated = true;
        tryLazyLoad();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this flag stops a visible hint that arrives while no view exists from calling
        // lazyLoad.
        viewCreated = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
        initOther();
    }


    /*****************************************
     *               模板方法
     *****************************************/


    protected int getLayoutId(){ return 0; }

    protected void initView(View view){}

    protected void initData(){}

    protected void initListener(){}

    protected void initOther(){}


    /*****************************************
     *           工具方法（公共方法）
     *****************************************/


    protected Dialog getLoadingDialog(){
        if(loadingDialog == null){
            // The dialog is created with the host activity returned by getActivity at first use.
            loadingDialog = DialogHelper.createProgressDialog(getActivity());
        }
        return loadingDialog;
    }

    protected void showLoadingDialog(){
        getLoadingDialog().show();
    }

    protected void dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

}

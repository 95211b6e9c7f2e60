/*
 * Fragment base that turns each setUserVisibleHint call into onVisible or onInvisible, using the
 * hint read back after the superclass stores it; both hooks are empty.
 */
package com.jalsavan.commission.view.base;

import android.support.v4.app.Fragment;

/**
 * 根据setUserVisibleHint回调onVisible()/onInvisible()
 */
public class VisibilityFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()){
            onVisible();
        }else{
            onInvisible();
        }
    }

    protected void onVisible(){ }

    protected void onInvisible(){ }

}

/*
 * DialogFragment that carries a message in its arguments bundle under "msg". onCreate applies the
 * dialog style and reads the message back, onCreateView inflates the layout and looks up the
 * image, and onActivityCreated stretches the window to full screen width. Creating it through
 * newInstance supplies the arguments bundle that onCreate reads.
 */
package com.jalsavan.commission.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;

/**
 * 奖励激活弹框
 */

public class RewardActivationDialogFragment extends DialogFragment{

    private String message;

    /**
     * Set in onAttach and used later to read display metrics for the window width.
     */
    private Context context;

    /**
     * Arguments are kept across fragment re-creation, unlike constructor parameters.
     */
    public static RewardActivationDialogFragment newInstance(String message) {

        Bundle args = new Bundle();
        args.putString("msg", message);
        RewardActivationDialogFragment fragment = new RewardActivationDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialogStyle);

        // A missing key gives an empty string rather than null.
        message = getArguments().getString("msg", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_dialog_acti_reward_activation, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();

        // Runs after the super call, so the dialog already holds the fragment's view when its
        // window is resized.
        updateWindowWidth();
    }

    private void bindViews(View view){
        ImageView imgAcitivate = (ImageView) view.findViewById(R.id.img_acti);
    }

    private void initListeners(){

    }

    private void updateWindowWidth(){

        Window dialogWindow = getDialog().getWindow();
        // Without a window, the width update is skipped.
        if(dialogWindow != null){
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = NetworkUtils.getDisplayMetrics(context).widthPixels;
            dialogWindow.setAttributes(lp);
        }

    }
}

/*
 * Wraps one progress Dialog that shows a message line and, by default, ignores both the back key
 * and outside taps. Construction builds everything up front. The chained setters change the text,
 * the cancel rules and the listeners, and show() and dismiss() go straight to the inner dialog.
 */
package com.jalsavan.commission.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ValidateUtils;

/**
 * 等待弹框
 */

public class LoadingDialog {

    private TextView messageView;

    private Dialog dialog;

    public LoadingDialog(Context context){
        initView(context, 0, 0);
    }

    public LoadingDialog(Context context, int width, int height){
        initView(context, width, height);
    }

    private void initView(Context context, int width, int height) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_mprogress, null);
        messageView = (TextView) dialogView.findViewById(R.id.txt_msg);
        LinearLayout linearLayoutBg = (LinearLayout) dialogView.findViewById(R.id.lLayout_bg);

        // If either size is positive, both are applied, so a zero for the other one is still
        // passed through NetworkUtils.dp2px and used as given.
        if(width > 0 || height > 0){
            linearLayoutBg.setLayoutParams(new LinearLayout.LayoutParams(NetworkUtils.dp2px(context, width), NetworkUtils.dp2px(context, height)));
        }

        // Both cancel paths are off until the setters below turn them on.
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Blank text per ValidateUtils.isBlank shows a fixed loading text; without any call, the
     * layout's own text stays.
     */
    public LoadingDialog setMessage(CharSequence message){
        if(ValidateUtils.isBlank(message)){
            messageView.setText("加载中...");
        }else{
            messageView.setText(message);
        }

        return this;
    }

    public LoadingDialog setCancelable(boolean cancel){
        dialog.setCancelable(cancel);

        return this;
    }

    public LoadingDialog setCanceledOnTouchOutside(boolean cancel){
        dialog.setCanceledOnTouchOutside(cancel);

        return this;
    }

    public LoadingDialog setOnDismissListener(DialogInterface.OnDismissListener listener){
        dialog.setOnDismissListener(listener);
        return this;
    }

    public LoadingDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public void show(){
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }
}

/*
 * Bottom sheet offering camera, album and cancel entries. Camera and album dismiss the dialog
 * first and then call the matching listener method, and a null listener is allowed. Cancel only
 * dismisses.
 */
package com.jalsavan.commission.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;

/**
 * 选择相机或相册弹框
 */

public class PicSelectDialog extends Dialog{


    public PicSelectDialog(@NonNull Context context, final OnPicSelectListener listener) {
        super(context, R.style.BottomDialogStyle);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_pic_select, null);
        TextView txtCamera = (TextView) dialogView.findViewById(R.id.txt_camera);
        TextView txtAlbum = (TextView) dialogView.findViewById(R.id.txt_album);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);

        txtCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onCameraClick();
                }
            }
        });
        txtAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onAlbumClick();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(dialogView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pinned to the bottom edge and stretched to the full screen width taken from the display
        // metrics.
        lp.gravity = Gravity.BOTTOM;
        lp.width = NetworkUtils.getDisplayMetrics(context).widthPixels;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Each method runs after the dialog is already dismissed.
     */
    public interface OnPicSelectListener{
        void onCameraClick();
        void onAlbumClick();
    }
}

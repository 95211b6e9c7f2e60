/*
 * Shows a bottom dialog with two share choices and reports the tapped one to a listener as an int
 * code. show inflates the layout and builds the dialog through DialogHelper. It wires each option
 * to dismiss the dialog before notifying the listener.
 */
package com.jalsavan.commission.utils.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.dialog.DialogHelper;

public class ShareDialog {

    public interface ShareTargetListener {
        void onTargetSelected(int target); //0,1   wechat, circle of friends
    }

    public static void show(Context context, final ShareTargetListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_weixin_share_board, null);
        LinearLayout llFriend = (LinearLayout) view.findViewById(R.id.lLayout_friend);
        LinearLayout llCircle = (LinearLayout) view.findViewById(R.id.lLayout_circle);

        // The dialog is final so that both click handlers can dismiss it.
        final Dialog dialog = DialogHelper.createBottomDialog(context, view, 0, 0);

        llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The friend option reports 0 and the circle option 1; with a null listener a tap
                // only dismisses the dialog.
                if (listener != null) listener.onTargetSelected(0);
            }
        });
        llCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onTargetSelected(1);
            }
        });
        dialog.show();
    }
}

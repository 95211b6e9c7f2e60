/*
 * Builds a custom alert dialog from one inflated layout whose title, message, two buttons and
 * divider line all start hidden. Each setter fills one view and sets a matching flag. show() then
 * runs applyButtonState, which reads those four flags to choose which views appear and which
 * button backgrounds apply, and only then opens the dialog. Setters may come in any order but must
 * come before show(), because visibility is decided only there. One Dialog exists per builder, and
 * the button click wrappers capture both it and dismissOnClick.
 */
package com.jalsavan.commission.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.ValidateUtils;

/**
 * 内容弹框构建
 */

public class AlertDialogBuilder {

    private TextView titleView;
    private Button positiveButton;
    private TextView messageView;
    private Button negativeButton;
    private ImageView lineView;

    private Dialog dialog;

    /**
     * Only the matching setters turn these on, and applyButtonState reads them, so calling a
     * setter shows its view even when it was given blank text.
     */
    private boolean titleSet = false;
    private boolean messageSet = false;
    private boolean positiveSet = false;
    private boolean negativeSet = false;

    /**
     * The click wrappers read this when a button is pressed, not when they are attached, so
     * setDismissOnClick applies to buttons set before or after it.
     */
    private boolean dismissOnClick = true;

    public AlertDialogBuilder(Context context) {

        // Screen metrics are read once here, so the card width and message cap below are fixed at
        // construction.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_m_alert, null);
        LinearLayout linearLayoutBg = (LinearLayout) dialogView.findViewById(R.id.lLayout_bg);
        titleView = (TextView) dialogView.findViewById(R.id.txt_title);
        // Every part starts hidden; show() reveals only what the setters or the default rules in
        // applyButtonState ask for.
        titleView.setVisibility(View.GONE);
        messageView = (TextView) dialogView.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) dialogView.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) dialogView.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineView = (ImageView) dialogView.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(dialogView);
        // Outside taps do not cancel by default; setCanceledOnTouchOutside can change this before
        // show().
        dialog.setCanceledOnTouchOutside(false);

        // The card takes 75% of screen width, e.g. a 1080 px wide screen gives 810 px; its height
        // wraps the content.
        linearLayoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        // Long messages are capped at 45% of screen height (2000 px gives 900 px) and scroll
        // inside the TextView through the movement method instead of growing the dialog.
        messageView.setMaxHeight((int) (dm.heightPixels * 0.45));
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Blank text per ValidateUtils.isBlank still marks the title as set and shows a fixed
     * placeholder instead.
     */
    public AlertDialogBuilder setTitle(String title) {
        titleSet = true;
        if(ValidateUtils.isBlank(title)){
            titleView.setText("标题");
        }else{
            titleView.setText(title);
        }

        return this;
    }

    /**
     * centerGravity picks centred text, otherwise start-aligned text; a second call overrides both
     * text and gravity.
     */
    public AlertDialogBuilder setMessage(CharSequence message, boolean centerGravity) {
        messageSet = true;
        if(ValidateUtils.isBlank(message)){
            messageView.setText("内容");
        }else{
            messageView.setText(message);
        }
        if(centerGravity){
            messageView.setGravity(Gravity.CENTER);
        }else{
            messageView.setGravity(Gravity.START);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);

        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);

        return this;
    }

    /**
     * Returns void, so unlike the other setters it cannot be chained.
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Blank text falls back to a fixed default label. The wrapper dismisses first when
     * dismissOnClick is true and then calls the listener; a null listener only dismisses. A second
     * call replaces the earlier click handler.
     */
    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;
        if(ValidateUtils.isBlank(text)){
            positiveButton.setText("确定");
        }else{
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if(listener != null){
                    listener.onClick(v);
                }

            }
        });

        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        negativeSet = true;
        if(ValidateUtils.isBlank(text)){
            negativeButton.setText("取消");
        }else{
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if(listener != null){
                    listener.onClick(v);
                }

            }
        });

        return this;
    }

    /**
     * The colour is set before delegating, and setNegativeButton does not touch text colour, so it
     * survives. It expects a colour value, not a resource id.
     */
    public AlertDialogBuilder setNegativeButtonWithColor(String text,int color, final View.OnClickListener listener){
        negativeButton.setTextColor(color);
        return setNegativeButton(text, listener);
    }

    /**
     * Maps the four flags onto visibility and backgrounds at show time. Each button case sets only
     * its own views, and together the cases cover all four flag combinations.
     */
    private void applyButtonState(){
        // With neither title nor message set, a default title is shown so the card is not empty.
        if(!titleSet && !messageSet){
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if(titleSet){
            titleView.setVisibility(View.VISIBLE);
        }
        if(messageSet){
            messageView.setVisibility(View.VISIBLE);
        }
        // With no button set, the positive button becomes a single default button. Its handler
        // only dismisses and ignores dismissOnClick.
        if(!positiveSet && !negativeSet){
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.selector_drawable_m_alert_btn_single_bg);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Two buttons get the paired backgrounds and the divider line between them.
        if(positiveSet && negativeSet){
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.selector_drawable_m_alert_btn_pos_bg);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.selector_drawable_m_alert_btn_neg_bg);
            lineView.setVisibility(View.VISIBLE);
        }
        // A lone button of either kind gets the single-button background.
        if(positiveSet && !negativeSet){
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.selector_drawable_m_alert_btn_single_bg);
        }
        if(!positiveSet && negativeSet){
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.selector_drawable_m_alert_btn_single_bg);
        }
    }

    /**
     * applyButtonState must run before dialog.show(), so the first frame already has the final
     * visibility.
     */
    public void show() {
        applyButtonState();
        dialog.show();
    }

}

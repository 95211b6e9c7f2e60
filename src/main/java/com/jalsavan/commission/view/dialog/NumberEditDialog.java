/*
 * Dialog for entering a positive whole number. The count field tracks the EditText: the plus and
 * minus buttons change count and rewrite the text, while a text watcher reparses every edit back
 * into count. Confirm ignores count and parses the text itself. It rejects blank, unparsable or
 * non-positive input with a toast, and on valid input it dismisses and passes the number to the
 * listener.
 */
package com.jalsavan.commission.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;

/**
 * 输入数量
 */
public class NumberEditDialog extends Dialog {

    /**
     * Starts at least 1 through initView's clamp, then follows the last parsable text and the plus
     * or minus clicks.
     */
    private int count = 1;

    public NumberEditDialog(@NonNull final Context context, int number, final OnNumberConfirmListener listener) {
        super(context);

        initView(context, number, listener);
    }

    private void initView(final Context context, int number, final OnNumberConfirmListener listener) {

        // An initial number of 0 or below is raised to 1.
        if(number < 1){
            number = 1;
        }
        count = number;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_num_edit, null);

        final ImageView imgMinus = (ImageView) dialogView.findViewById(R.id.img_minus);
        final ImageView imgPlus = (ImageView) dialogView.findViewById(R.id.img_plus);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_pos);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_neg);
        final EditText editNum = (EditText) dialogView.findViewById(R.id.edit_num);

        editNum.setText(String.valueOf(count));
        // Selecting all lets the first keystroke replace the initial value.
        editNum.selectAll();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field, so confirm validates exactly what is typed, not
                // the tracked count.
                String count = editNum.getText().toString().trim();
                if(ValidateUtils.isBlank(count)){
                    ToastUtils.show(context, "请输入数量");
                }else{
                    int num;
                    try {
                        // Non-digits or values past the int range throw and get the same prompt as
                        // blank input.
                        num = Integer.parseInt(count);
                    } catch (NumberFormatException e) {
                        ToastUtils.show(context, "请输入数量");
                        return;
                    }
                    // Zero or negatives are refused, e.g. "0" or "-3" shows a toast and keeps the
                    // dialog open.
                    if(num < 1){
                        ToastUtils.show(context, "数量不能为0");
                    }else{
                        // The dialog closes before the listener runs, so the listener sees it
                        // already dismissed.
                        dismiss();
                        if(listener != null){
                            listener.onConfirm(num);
                        }
                    }

                }
            }
        });
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts up from the last parsable text, e.g. typed "7" then plus gives 8. setText
                // fires the watcher, which reparses the same value, and the cursor is moved to the
                // end.
                count++;
                editNum.setText(String.valueOf(count));
                editNum.setSelection(editNum.length());
            }
        });
        imgMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes count below 1.
                if(count > 1){
                    count--;
                    editNum.setText(String.valueOf(count));
                    editNum.setSelection(editNum.length());
                }
            }
        });
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text leaves count unchanged, so with count 5, clearing the field and
                // pressing plus shows 6.
                if(!ValidateUtils.isBlank(s.toString())){
                    try {
                        count = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // Text that does not fit in an int keeps the previous count.
                    }
                }
            }
        });

        setContentView(dialogView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is raised by the result of dp2px on -80 and made 85% of screen width, e.g.
        // 1080 px gives 918 px.
        lp.y = NetworkUtils.dp2px(context, -80.0F);
        lp.width = (int) (NetworkUtils.getDisplayMetrics(context).widthPixels * 0.85);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);

        setCanceledOnTouchOutside(false);

    }

    /**
     * Called only with a value of 1 or more, after the dialog has been dismissed.
     */
    public interface OnNumberConfirmListener{
        void onConfirm(int count);
    }
}

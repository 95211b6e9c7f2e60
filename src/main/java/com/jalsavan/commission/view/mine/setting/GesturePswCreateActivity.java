/*
 * Sets a new unlock gesture in two steps. The first drawing must be at least 4 characters long and
 * is kept in `firstPsw`. Later drawings are compared with it. When they agree and the user is
 * logged in, the gesture is saved per account and the activity finishes. A failed confirmation
 * stays on the confirm step rather than starting over.
 */
package com.jalsavan.commission.view.mine.setting;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.GesturePswView;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ViewAnimUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/*
    描 述: 生成手势密码
 */
public class GesturePswCreateActivity extends BaseAppCompatActivity {
    private TextView tipText;
    private GesturePswView gesturePswView;

    // 是否为输入第一次密码
    private boolean isFirstInput = true;
    // 第一次输入的密码
    private String firstPsw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_psw_create;
    }

    @Override
    protected void initView() {
        setTitleBar("设置手势密码", true);

        tipText = findViewById(R.id.txt_tip);
        gesturePswView = findViewById(R.id.gesture_psw_view);

        // 进入创建模式
        gesturePswView.setGestureMode(0);
    }

    @Override
    protected void initData() {
        // The view calls `onCreate` once per finished drawing, with the gesture encoded as a
        // string; `isFirstInput` decides which step that drawing belongs to.
        gesturePswView.setOnGestureCreateListener(new GesturePswView.GestureCreateListener() {
            @Override
            public void onCreate(String password) {
                if (isFirstInput) {
                    // The rule counts characters of the gesture string: "012" is rejected and the
                    // user stays on step one, while "0124" is accepted.
                    if (password.length() < 4) {
                        tipText.setText("至少连接4个点，请重新输入");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.common_text_red));

                        ViewAnimUtils.shakeView(tipText);
                    } else {
                        tipText.setText("再次设置解锁密码");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.common_text_gray));

                        // From here on, every drawing is treated as a confirmation of `firstPsw`.
                        isFirstInput = false;
                        firstPsw = password;
                    }
                } else {
                    // A mismatch keeps `firstPsw`, so the user only redraws the confirmation and
                    // cannot pick a new first pattern on this screen.
                    if (password.equals(firstPsw)) {
                        // When not logged in, nothing is saved and the user stays on the confirm
                        // step.
                        if (!AgentSession.isLoggedIn(GesturePswCreateActivity.this)) {
                            // 当前登录状态验证
                            ToastUtils.show(GesturePswCreateActivity.this, "当前无法设置，请稍后重试");
                        } else {
                            // 保存密码
                            String username = AgentSession.getAgentPhone(GesturePswCreateActivity.this);
                            // The same key is read and removed by `GesturePswCheckActivity`, so
                            // both must build it identically.
                            String userPsw = "gestrue_unlock_psw_" + username;

                            // The stored value is "password-username", for example "0124-user";
                            // the check screen splits on "-" and compares only "0124".
                            SpUtils.put(GesturePswCreateActivity.this, userPsw, password + "-" + username);

                            ToastUtils.show(GesturePswCreateActivity.this, "设置成功");
                            finish();
                        }
                    } else {
                        tipText.setText("与上一次密码不一致，请重新设置");
                        tipText.setTextColor(ContextCompat.getColor(GesturePswCreateActivity.this, R.color.common_text_red));

                        ViewAnimUtils.shakeView(tipText);
                    }
                }
            }
        });
    }
}

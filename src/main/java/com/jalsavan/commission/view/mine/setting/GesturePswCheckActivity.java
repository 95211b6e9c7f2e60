/*
 * Locks the screen until the user draws the saved gesture. The view is put in unlock mode, and its
 * check listener compares each drawn gesture with the stored one. A match finishes the activity.
 * Five misses delete the saved gesture and log the user out. The back key is swallowed, so the
 * only ways out are a correct gesture or the login link, which also logs out.
 */
package com.jalsavan.commission.view.mine.setting;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.GesturePswView;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.ViewAnimUtils;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

/*
    描 述: 解锁手势密码
 */
public class GesturePswCheckActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView userNameText, tipText, loginText;
    private GesturePswView gesturePswView;

    // 剩余尝试解锁次数
    private int remainingTries = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture_psw_check;
    }

    @Override
    protected void initView() {
        userNameText = findViewById(R.id.txt_user);
        tipText = findViewById(R.id.txt_tip);
        loginText = findViewById(R.id.txt_login);
        gesturePswView = findViewById(R.id.gesture_psw_view);

        // 进入解锁模式
        gesturePswView.setGestureMode(-1);
    }

    @Override
    protected void initData() {
        loginText.setOnClickListener(this);

        // `isMatch` supplies the comparison, while `onMatch` and `onMismatch` act on its outcome.
        gesturePswView.setOnGestureCheckListener(new GesturePswView.GestureCheckListener() {
            @Override
            public boolean isMatch(String password1) {
                // `GesturePswCreateActivity` saves the gesture as "pattern-username", so splitting
                // on "-" and keeping the first piece gives the pattern; for example "0124-user"
                // becomes "0124".
                String password2 = AgentSession.getGestureUnlockPsw(GesturePswCheckActivity.this);

                // When no gesture is stored the value is left as is, and `TextUtils.equals` treats
                // null as unequal to any non-null drawn gesture.
                if (!ValidateUtils.isBlank(password2)) {
                    // 提取密码数字
                    String[] psws = password2.split("-");
                    password2 = psws[0];
                }

                return TextUtils.equals(password2, password1);
            }

            @Override
            public void onMatch() {
                // Finishing reveals whatever screen lies beneath.
                finish();
            }

            @Override
            public void onMismatch() {
                // The counter starts at 5, so the fifth consecutive miss brings it to 0 and
                // triggers the reset.
                remainingTries--;

                if (remainingTries == 0) {
                    // 删除密码
                    String username = AgentSession.getAgentPhone(GesturePswCheckActivity.this);
                    // This key must match the one `GesturePswCreateActivity` writes, including its
                    // spelling, or the saved gesture would not be removed.
                    String userPsw = "gestrue_unlock_psw_" + username;

                    // After removal no gesture is stored for this account.
                    SpUtils.remove(GesturePswCheckActivity.this, userPsw);

                    // 退出到登录界面; the logout's answer closes this screen (finishing here would
                    // cancel the request in onDestroy)
                    AgentSession.logout(GesturePswCheckActivity.this, getLoadingDialog());
                } else {
                    // After the first miss the tip reads 4 remaining tries, after the second 3,
                    // and so on.
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText("密码错误，还可以输入" + remainingTries + "次");

                    ViewAnimUtils.shakeView(tipText);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        // The user name comes from shared preferences, with "" as the default when none is saved.
        userNameText.setText("用户名: " + SpUtils.get(this, "user_name", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_login:
                // 退出到登录界面
                AgentSession.logout(this, getLoadingDialog());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so this screen can only be left by a matching gesture or by
        // logging out.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}

package com.jalsavan.commission.view.login;

import android.content.Intent;

import com.jalsavan.commission.AppTestSupport;
import com.jalsavan.commission.R;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.view.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestSupport {

    /** L1: a phone and password log in, the session is stored and the tabs open. */
    @Test
    public void passwordLoginStoresSessionAndOpensTabs() throws Exception {
        answerOk("/platform/h5/login", "{\"agent\":{\"token\":\"abc\",\"zhongduanState\":0,"
                + "\"zhongduan\":{\"phone\":\"13800138000\"}},\"weixin\":{\"unionId\":\"u1\"}}");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone_login, "13800138000");
        type(login, R.id.edit_psw_login, "abc123");
        click(login, R.id.txt_login);

        assertEquals("13800138000", lastRequest("/platform/h5/login").params.get("userName"));
        assertEquals("abc123", lastRequest("/platform/h5/login").params.get("pwd"));
        assertTrue(AgentSession.isLoggedIn(login));
        Intent next = nextStarted(login);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    /** L1: an invalid phone is refused before anything is sent. */
    @Test
    public void invalidPhoneIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone_login, "12345");
        type(login, R.id.edit_psw_login, "abc123");
        click(login, R.id.txt_login);

        assertEquals("手机号错误", latestToast());
        assertTrue(requests("/platform/h5/login").isEmpty());
        assertFalse(AgentSession.isLoggedIn(login));
    }
}

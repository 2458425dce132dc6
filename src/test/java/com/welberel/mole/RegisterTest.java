/*
 * Covers the account screens around login: registration with an SMS code, avatar and nickname
 * setup, the first choice of tags, password reset and phone change. Each test builds its screen
 * directly, fills its fields through the base class's helpers and reads the SMS code back from the
 * server object, so the code typed is always the one the server issued. smsCode and submit assume
 * that each screen uses the register layout's ids for the phone field, the send-code button and
 * the submit button.
 */
package com.welberel.mole;

import android.app.Activity;
import android.widget.GridView;

import com.welberel.mole.activity.FindLoginPasswordActivity;
import com.welberel.mole.activity.FixPhoneActivity;
import com.welberel.mole.activity.LoginActivity;
import com.welberel.mole.activity.SettingUserpicActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.activity.TagSettingActivity;
import com.welberel.mole.activity.UserRegisterActivity;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register with avatar and tags; reset password; change phone (issue 3). */
public class RegisterTest extends AppTest {
    /** Asks for the SMS code for phone on a screen with the register layout's ids, and types it in. */
    private static void smsCode(Activity screen, String phone, int codeField) {
        type(screen, R.id.login_account_input_et, phone);
        // The send-code toast must appear first; only after it does the server hold a code for
        // this phone to read back.
        assertEquals("注意接收验证码！", toastOnClick(screen, R.id.account_yangzheng));
        type(screen, codeField, server.smsCode(phone));
    }

    private static String submit(Activity screen) {
        return toastOnClick(screen, R.id.login_button);
    }

    @Test
    public void registerChecksThePhoneAndTheCodeThenOpensAvatarSetting() {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // A five-digit number fails the phone check before any code is sent, so the expected toast
        // is the app's own string resource.
        type(register, R.id.login_account_input_et, "12345");
        assertEquals(register.getString(R.string.phone_match_tips), toastOnClick(register, R.id.account_yangzheng));

        String phone = freshPhone();
        smsCode(register, phone, R.id.login_yanzhen_input_et);
        type(register, R.id.login_password_input_et, PASSWORD);
        // Types a code certain to differ from the issued one: 000000, or 111111 if 000000 was the
        // issued code.
        type(register, R.id.login_yanzhen_input_et, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        assertEquals("验证码错误", submit(register));
        assertFalse(register.isFinishing());

        type(register, R.id.login_yanzhen_input_et, server.smsCode(phone));
        assertEquals("注册成功！", submit(register));
        follow(register, SettingUserpicActivity.class);
        assertNotNull(server.store.userByMobile(phone));
    }

    @Test
    public void avatarIsUploadedAndNicknameSavedThenTagsAreChosen() {
        // An empty nickname makes the name check the first thing submit refuses.
        Store.User user = newUser("");
        login(user);
        SettingUserpicActivity setting = Robolectric.buildActivity(SettingUserpicActivity.class).setup().get();
        loaded();   // the upload token has come
        assertEquals("请输入你的名字!", submit(setting));

        click(setting, R.id.pic_btn);
        // The toast count is taken before the pick, so the wait only accepts a toast shown by this
        // upload.
        int shown = ShadowToast.shownToastCount();
        pickPhoto(setting);
        await(() -> ShadowToast.shownToastCount() > shown && "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar upload is found by its key prefix, avatar- followed by the user id and a
        // dash.
        String key = server.store.uploads.keySet().stream().filter(k -> k.startsWith("avatar-" + user.id + "-"))
                .findFirst().orElse(null);
        assertNotNull(key);

        type(setting, R.id.login_name_input_et, "小鼹鼠");
        assertEquals("个人信息设置成功！", submit(setting));
        assertEquals("小鼹鼠", user.nickname);
        // The saved avatar only needs to end with the key, so a URL prefix may come before it.
        assertTrue(user.avatar.endsWith(key));
        TagSettingActivity tags = follow(setting, TagSettingActivity.class);

        GridView grid = tags.findViewById(R.id.gv_GridView);
        // The adapter arrives after the tag request; pressing done with nothing ticked must then
        // be refused.
        await(() -> grid.getAdapter() != null);
        assertEquals("请选择要添加的标签！", toastOnClick(tags, R.id.tv_wancheng));
        for (int i = 0; i < 2; i++) {
            // Cells come from getView rather than the grid's children, so they need not be laid
            // out; the two clicks must leave exactly two tag ids on the user.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.LinearLayout_CircularImage).performClick();
        }
        click(tags, R.id.tv_wancheng);
        follow(tags, TabHostActivity2.class);
        assertEquals(2, user.tagIds.size());
    }

    @Test
    public void anAvatarWhoseUploadFailedIsNotSaved() {
        Store.User user = newUser("");
        login(user);
        SettingUserpicActivity setting = Robolectric.buildActivity(SettingUserpicActivity.class).setup().get();
        // A failed upload leaves no avatar, so submit refuses even with a name typed, and the
        // user's avatar stays an empty string.
        failAvatarUpload(setting);
        type(setting, R.id.login_name_input_et, "小鼹鼠");
        assertEquals("请添加头像！", submit(setting));
        assertEquals("", user.avatar);
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        Store.User user = newUser("forgetful");
        FindLoginPasswordActivity reset = Robolectric.buildActivity(FindLoginPasswordActivity.class).setup().get();
        smsCode(reset, user.mobile, R.id.login_yanzheng_input_et);
        type(reset, R.id.login_pass_input_et, "newpass9");
        type(reset, R.id.login_repassword_input_et, "newpass8");
        // Mismatched entries are refused before the password changes; only the matching pair is
        // saved.
        assertEquals("两次密码不一致！", submit(reset));
        type(reset, R.id.login_repassword_input_et, "newpass9");
        assertEquals("密码修改成功！", submit(reset));
        follow(reset, LoginActivity.class);
        assertEquals("newpass9", user.password);
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() {
        Store.User user = newUser("mover");
        login(user);
        FixPhoneActivity fix = Robolectric.buildActivity(FixPhoneActivity.class).setup().get();
        String phone = freshPhone();
        smsCode(fix, phone, R.id.login_yanzhen_input_et);
        type(fix, R.id.login_password_input_et, PASSWORD);
        assertEquals("修改手机号成功！", submit(fix));
        follow(fix, LoginActivity.class);
        assertEquals(phone, user.mobile);
        // Logging in again checks that the account works under the new number.
        login(user);
    }
}

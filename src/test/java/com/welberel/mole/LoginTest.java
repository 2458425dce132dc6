/*
 * Covers start-up and login against the test server. On first run the welcome screen leads to a
 * chooser. Later runs log in silently from the account and password saved in the "config"
 * preferences, and fall back to LoginActivity when the reply cannot be parsed. A login through the
 * form must save the token, user name and user info in the same preferences. Empty fields and a
 * wrong password must each give their own toast and start nothing.
 */
package com.welberel.mole;

import com.welberel.mole.activity.GuangGaoActivity;
import com.welberel.mole.activity.LoginActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.activity.UserRegisterActivity;
import com.welberel.mole.activity.WelcomeActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.common.PreferencesUtils;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start and log in (issue 2). */
public class LoginTest extends AppTest {

    /**
     * This is the same "config" preferences file the app reads saved credentials and the token
     * from; a new wrapper is made on each call.
     */
    private static PreferencesUtils config() {
        return new PreferencesUtils(RuntimeEnvironment.getApplication(), "config");
    }

    @Test
    public void firstRunOpensTheChooserWhoseButtonsOpenLoginAndRegister() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuangGaoActivity chooser = follow(welcome, GuangGaoActivity.class);
        click(chooser, R.id.login_button);
        opens(chooser, LoginActivity.class);
        // A fresh chooser is built so that the register click's started activity is checked on its
        // own.
        GuangGaoActivity again = Robolectric.buildActivity(GuangGaoActivity.class).setup().get();
        click(again, R.id.register_button);
        opens(again, UserRegisterActivity.class);
    }

    @Test
    public void savedAccountLogsInSilently() {
        Store.User user = newUser("silent");
        Robolectric.buildActivity(WelcomeActivity.class).setup();   // the first run's chooser is behind us
        // The credentials are saved only after that first run, so the second welcome finds them
        // and skips the form.
        config().putString("account", user.mobile);
        config().putString("password", PASSWORD);
        follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), TabHostActivity2.class);
        // The token the app holds must map to this user's id in the server's tokens.
        assertEquals(server.store.tokens.get(Constants.PREFERENSE__TOKEN), Long.valueOf(user.id));
    }

    @Test
    public void unreadableSilentLoginReplyOpensLogin() {
        Store.User user = newUser("garbled");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        config().putString("account", user.mobile);
        config().putString("password", PASSWORD);
        // The login endpoint answers with HTML instead of the expected reply, and this must lead
        // to the login form rather than home.
        server.garble("/user/login", "<html>portal</html>");
        follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void loginSavesTokenAndUserAndOpensHome() {
        Store.User user = newUser("login");
        login(user);
        // remember_token in config must be a token the server issued to this user.
        assertEquals(Long.valueOf(user.id), server.store.tokens.get(config().getString("remember_token", null)));
        assertEquals(String.valueOf(user.id), config().getString("user_name", null));
        assertNotNull(config().getObject("user_info"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Store.User user = newUser("wrong");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click checks one more field: the account first, then the password, then the
        // server's answer.
        assertEquals(login.getString(R.string.input_account_tips), toastOnClick(login, R.id.login_button));
        type(login, R.id.login_account_input_et, user.mobile);
        assertEquals(login.getString(R.string.input_password_tips), toastOnClick(login, R.id.login_button));
        type(login, R.id.login_password_input_et, "not-it");
        assertEquals("手机号或密码错误", toastOnClick(login, R.id.login_button));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

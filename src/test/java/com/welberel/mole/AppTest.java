package com.welberel.mole;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welberel.mole.activity.LoginActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.server.MoleServer;
import com.welberel.mole.server.Store;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server stand-in for the whole run, users made on it, and waits that let the
 * app's background requests finish and their callbacks run on the main looper.
 */
@RunWith(MoleTestRunner.class)
public abstract class AppTest {
    protected static final MoleServer server = MoleServer.start();
    protected static final String PASSWORD = "secret1";

    /** A user with a phone number of its own and PASSWORD. */
    protected static Store.User newUser(String nickname) {
        synchronized (server.store) {
            return server.createUser(String.format("139%08d", server.store.users.size() + 1), PASSWORD, nickname);
        }
    }

    /** Runs the main looper until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that activity opens, once it does. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app opens screen (passing over other screens it opens meanwhile), then opens it. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The text of the next toast shown after what has been shown so far. */
    protected static String toastAfter(int shown) {
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Logs user in through LoginActivity and opens the home screen it opens. */
    protected static TabHostActivity2 login(Store.User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_input_et, user.mobile);
        type(login, R.id.login_password_input_et, PASSWORD);
        click(login, R.id.login_button);
        return follow(login, TabHostActivity2.class);
    }
}

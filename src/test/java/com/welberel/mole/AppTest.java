/*
 * Shared helpers for Robolectric tests that drive the app's screens against one in-process
 * MoleServer. Tests make users straight on its store, with fresh phone numbers and one common
 * password, then type, click, pull and pick photos on the app's views. await spins the main looper
 * until a condition holds, so the app's requests answer and their callbacks update the views. The
 * screen helpers take intents off each shadow activity's queue of started screens, so earlier
 * entries must be drained when only a later screen matters. Helpers that change the store hold its
 * monitor while doing so.
 */
package com.welberel.mole;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welberel.mole.activity.LoginActivity;
import com.welberel.mole.activity.MyActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.base.YBaseAdapter;
import com.welberel.mole.server.MoleServer;
import com.welberel.mole.server.Store;
import com.welberel.mole.widget.dialog.CustomLoadingDialog;
import com.welberel.mole.widget.view.PullToRefreshView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one server stand-in for the whole run, users made on it, and waits that let the
 * app's background requests finish and their callbacks run on the main looper.
 */
@RunWith(MoleTestRunner.class)
public abstract class AppTest {
    /**
     * Started once when the class loads and shared by every test; nothing here clears it, so data
     * from one test stays for the next and each test makes fresh users.
     */
    protected static final MoleServer server = MoleServer.start();
    protected static final String PASSWORD = "secret1";
    /**
     * Run-wide counters: phones numbers the phone suffixes handed out, photos keeps every picked
     * photo's content URI distinct so registered streams never share a URI.
     */
    private static int phones, photos;

    /** A phone number no user has. */
    protected static String freshPhone() {
        synchronized (server.store) {
            String phone;
            // Numbers run 13900000001, 13900000002 and on, with eight zero-padded digits after
            // 139; a number some user already holds is skipped.
            do phone = String.format("139%08d", ++phones); while (server.store.userByMobile(phone) != null);
            return phone;
        }
    }

    /** A user with a phone number of its own and PASSWORD. */
    protected static Store.User newUser(String nickname) {
        return server.createUser(freshPhone(), PASSWORD, nickname);
    }

    /** Runs the main looper until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) {
        // The deadline is wall-clock time; the 20 ms sleep between idles lets work done off the
        // main thread reach the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs every task queued on the main looper, which is where response callbacks
            // and view updates run.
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
        // The one-element array lets the lambda hand back the intent it took; each poll removes
        // one entry from the started-screens queue.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen that activity opens, which must be screen. */
    protected static Intent opens(Activity activity, Class<? extends Activity> screen) {
        Intent next = nextStarted(activity);
        // Comparing class names makes a failure report both the expected and the actual screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the next screen that activity opens, which must be screen. */
    protected static <T extends Activity> T open(Activity activity, Class<T> screen) {
        // The screen is built from that very intent so its extras reach onCreate, and setup takes
        // it through create, start and resume.
        return Robolectric.buildActivity(screen, opens(activity, screen)).setup().get();
    }

    /** Waits until the app opens screen (passing over other screens it opens meanwhile), then opens it. */
    protected static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        Intent[] next = new Intent[1];
        // Each poll removes one started intent, so screens opened before the wanted one, and
        // intents without a component, are consumed and dropped.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Forgets the screens activity has opened so far. */
    protected static void drain(Activity activity) {
        // The call in the condition does the removing, so the loop has no body.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    /** Clicks view and returns the text of the toast the app shows next. */
    protected static String toastOnClick(View view) {
        // Counting toasts instead of reading the latest text still catches a toast whose text
        // repeats the previous one.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String toastOnClick(Activity activity, int id) {
        return toastOnClick(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list (or grid) with that id on the screen, once it shows n rows. */
    protected static <T extends AdapterView<?>> T list(Activity activity, int id, int n) {
        // The view is looked up on every poll because the screen may swap in another list view or
        // adapter while loading; the count must equal n exactly.
        await(() -> activity.findViewById(id) instanceof AdapterView
                && ((AdapterView<?>) activity.findViewById(id)).getAdapter() != null
                && ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount() == n);
        return activity.findViewById(id);
    }

    /**
     * Scrolls the R.id.ListView in root's pull_refresh_view to its end (start), pulls it up (down) as a finger
     * would and waits until the refresh has ended.
     */
    protected static void pull(View root, boolean up) {
        AbsListView list = root.findViewById(R.id.ListView);
        // Selecting the last row (up) or the first (down) brings that end into view before the
        // finger scroll below.
        list.setSelection(up ? list.getAdapter().getCount() - 1 : 0);
        await(() -> {   // a row taller than the list is scrolled through to its end
            // Each round scrolls 100 px toward the end (up) or the start (down), and await idles
            // the looper between rounds.
            list.scrollListBy(list.canScrollVertically(up ? 1 : -1) ? (up ? 100 : -100) : 0);
            return !list.canScrollVertically(up ? 1 : -1);
        });
        PullToRefreshView pull = root.findViewById(R.id.pull_refresh_view);
        // The refresh tip is the pull view's last child for an up pull and its first child for a
        // down pull.
        View tip = pull.getChildAt(up ? pull.getChildCount() - 1 : 0);
        long t = SystemClock.uptimeMillis();
        // An up pull moves the finger from y 300 through 175 to 50, a down pull from 50 through
        // 175 to 300; x stays 100 and each event is 20 ms after the last.
        int from = up ? 300 : 50, to = up ? 50 : 300;
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            if (e[0] == MotionEvent.ACTION_UP) assertEquals(View.VISIBLE, tip.getVisibility());   // the pull is seen
            // Events go to the pull view's dispatchTouchEvent, so its own interception decides
            // whether this counts as a pull.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, e[0], 100, e[1], 0));
        }
        // The tip hides once the refresh has ended, including a pull that ends without sending a
        // request.
        await(() -> tip.getVisibility() == View.GONE);
    }

    protected static void pull(Activity screen, boolean up) {
        pull(screen.getWindow().getDecorView(), up);
    }

    /** Row i as the list's adapter builds it. */
    protected static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter inflate a fresh row from its current data, not the
        // one laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** The items of a list whose adapter is a YBaseAdapter. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> items(AdapterView<?> list) {
        // The element type is whatever the caller asks for; an adapter that is not a YBaseAdapter
        // throws ClassCastException here.
        return ((YBaseAdapter) list.getAdapter()).getlist();
    }

    /** In the app's "gallery or camera" dialog, picks a small photo from the gallery. */
    protected static void pickPhoto(Activity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_selector).performClick();
        // The gallery request is taken off the queue of screens started for a result and answered
        // below, so no gallery screen runs.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/" + ++photos);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap compressed to PNG gives a decodable image to register under the
        // new URI.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** On a loaded avatar screen, picks a photo whose upload fails (the upload token has expired). */
    protected static void failAvatarUpload(Activity activity) {
        // The wait comes first so the screen's own loading is over; only then are the image tokens
        // cleared, so the next upload is refused with the token expired.
        loaded();
        synchronized (server.store) {
            server.store.imgTokens.clear();
        }
        click(activity, R.id.pic_btn);
        pickPhoto(activity);
        await(() -> "头像上传失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the app's loading dialogs have closed, so its requests have answered: a user cannot tap the
     * screen beneath one (a tap on 全部 while 求助 loads would get both lists).
     */
    protected static void loaded() {
        // Dialogs of other kinds, and loading dialogs already dismissed, do not hold the wait.
        await(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof CustomLoadingDialog && d.isShowing()));
    }

    /** Logs user in through LoginActivity, opens the home screen it opens and waits until that has loaded. */
    protected static TabHostActivity2 login(Store.User user) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_input_et, user.mobile);
        type(login, R.id.login_password_input_et, PASSWORD);
        click(login, R.id.login_button);
        // follow rather than open, so any other screens the login starts before the home screen
        // are passed over.
        TabHostActivity2 home = follow(login, TabHostActivity2.class);
        loaded();
        return home;
    }

    /** The intent of the screen that item of the 我的 tab's grid opens. */
    protected static Intent fromMy(int item) {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        ((GridView) my.findViewById(R.id.index_gridview)).performItemClick(null, item, item);
        return nextStarted(my);
    }
}

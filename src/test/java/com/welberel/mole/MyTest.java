/*
 * Checks the My tab's screens against the test server: profile editing, logout, and the favourites
 * and posts lists with their paging and refresh. Screens are built directly from the intent fromMy
 * gives for a menu position. Results from child screens are fed back by hand through
 * receiveResult. settle waits until the app's shared request pool is idle and then runs the main
 * looper, so finished requests have updated the screen before the next click.
 */
package com.welberel.mole;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.welberel.mole.activity.CollectionActivity;
import com.welberel.mole.activity.DynamicActivity;
import com.welberel.mole.activity.FavoriteMessageActivity;
import com.welberel.mole.activity.LoginActivity;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.MyActivity;
import com.welberel.mole.activity.PersonalInformationActivity;
import com.welberel.mole.activity.SettingActivity;
import com.welberel.mole.activity.TagSettingActivity;
import com.welberel.mole.activity.WelcomeActivity;
import com.welberel.mole.common.Constants;
import com.welberel.mole.common.PreferencesUtils;
import com.welberel.mole.net.DefaultThreadPool;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab's screens: edit profile, log out, my favourites, my posts (issue 5). */
public class MyTest extends AppTest {

    /** Lets every request under way finish and its callback run. */
    static void settle() {
        // The pool is used as a ThreadPoolExecutor; zero active threads and an empty queue mean no
        // request is running or waiting.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) DefaultThreadPool.getInstance().getPool();
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Idling the main looper runs the callbacks queued there by the finished requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editProfileShowsTheServersDataAndSavesNameSexAndTags() {
        Store.User me = newUser("old name");
        // With only tag 1 set, the tag text shows that single tag's name.
        me.tagIds.add(1L);
        login(me);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        click(my, R.id.ll_personal);
        ActivityController<PersonalInformationActivity> c =
                Robolectric.buildActivity(PersonalInformationActivity.class, nextStarted(my)).setup();
        PersonalInformationActivity p = c.get();
        View screen = p.getWindow().getDecorView();
        await(() -> text(screen, R.id.name_tv).equals("old name"));
        assertEquals(me.mobile, text(screen, R.id.phone_tv));
        assertEquals("手机", text(screen, R.id.biaoqian_tv));
        assertEquals(R.drawable.women_pic2, shadowOf(((ImageView) p.findViewById(R.id.woman_iv)).getDrawable()).getCreatedFromResId());

        // An empty name is refused with a toast when saving.
        type(p, R.id.name_tv, "");
        assertEquals("名字不能为空！", toastOnClick(p, R.id.baochun_ll));

        type(p, R.id.name_tv, "new name");
        // Choosing man is saved as sex 0, which is checked at the end.
        click(p, R.id.man_iv);
        click(p, R.id.biaoqian_ll);
        Intent tags = opens(p, TagSettingActivity.class);
        // The profile opens the tag screen with flag 2, whereas the feed chips use flag 0.
        assertEquals(2, tags.getIntExtra("flag", 0));
        // Pausing, delivering the result and resuming follows the order in which a returning
        // screen's result arrives, with onActivityResult running before onResume.
        c.pause();
        // Request code 1, and names and ids as comma lists; the ids become the user's new tags.
        shadowOf(p).receiveResult(tags, 1, new Intent().putExtra("names", "电脑,相机").putExtra("ids", "2,3"));
        c.resume();
        // settle lets any request the result started finish before saving.
        settle();
        click(p, R.id.baochun_ll);
        await(p::isFinishing);
        assertEquals("new name", me.nickname);
        assertEquals(0, me.sex);
        assertEquals(List.of(2L, 3L), List.copyOf(me.tagIds));
    }

    @Test
    public void anAvatarWhoseUploadFailedIsNotSaved() {
        Store.User me = newUser("pictured");
        login(me);
        PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // After the avatar upload has failed, saving must still finish the screen but leave the
        // server's avatar empty.
        failAvatarUpload(p);
        click(p, R.id.baochun_ll);
        await(p::isFinishing);
        assertEquals("", me.avatar);
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() {
        Store.User me = newUser("leaving");
        login(me);
        // The token is read before logout because logout ends it on the server.
        String token = Constants.PREFERENSE__TOKEN;
        Intent settings = fromMy(4);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        click(s, R.id.rl_tuichu);
        opens(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        assertNull(server.store.tokens.get(token));
        // Logout also clears the push alias.
        assertNull(PushManager.getInstance().alias);
        // After logout, a restarted welcome screen opens the form with the mobile filled in and
        // the password empty.
        Robolectric.buildActivity(WelcomeActivity.class).setup();   // the first run's chooser
        LoginActivity next = follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        assertEquals(me.mobile, text(next.getWindow().getDecorView(), R.id.login_account_input_et));
        assertEquals("", text(next.getWindow().getDecorView(), R.id.login_password_input_et));
    }

    @Test
    public void logoutWithoutSavedUserInfoStillOpensLogin() {
        login(newUser("no info"));
        // With user_info emptied, logout must still reach the login screen.
        new PreferencesUtils(RuntimeEnvironment.getApplication(), "config").putObject("user_info", null);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, fromMy(4)).setup().get();
        click(s, R.id.rl_tuichu);
        opens(s, LoginActivity.class);
        assertNull(PushManager.getInstance().alias);
    }

    @Test
    public void myFavouritesAreListedAndOneOpens() {
        Store.User author = newUser("author");
        Store.User me = newUser("fan");
        server.favourite(me.id, server.createPost(author.id, 1, "first post", List.of(1L)).id);
        // The second favourite is newer, with two tags and two pictures, so it lands at row 0.
        server.favourite(me.id, server.createPost(author.id, 2, "second post", List.of(2L, 3L), "a.jpg", "b.jpg").id);
        login(me);
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class, fromMy(1)).setup().get();
        ListView list = list(c, R.id.ListView, 2);
        View newest = row(list, 0);
        assertEquals("second post", text(newest, R.id.tv_message));
        list.performItemClick(newest, 0, 0);
        FavoriteMessageActivity f = follow(c, FavoriteMessageActivity.class);
        View screen = f.getWindow().getDecorView();
        await(() -> text(screen, R.id.tv_message).equals("second post"));
        // tv_biaoqian joins the tag names of tags 2 and 3 with a comma.
        assertEquals("电脑,相机", text(screen, R.id.tv_biaoqian));
        assertEquals("来源：author", text(screen, R.id.tv_laiyuan));
        // The grid has one cell per picture of the post.
        assertEquals(2, ((GridView) f.findViewById(R.id.gv_GridView)).getAdapter().getCount());
    }

    @Test
    public void myPostsShowTheirTypeAndOpenThePost() {
        Store.User me = newUser("poster");
        server.createPost(me.id, 1, "help me", List.of(1L));
        Store.Post show = server.createPost(me.id, 2, "look at this", List.of(1L));
        login(me);
        DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class, fromMy(0)).setup().get();
        ListView list = list(d, R.id.ListView, 2);
        View newest = row(list, 0);
        assertEquals("look at this", text(newest, R.id.tv_message).trim());
        // Type-2 and type-1 posts are told apart by the background resource of tv_type.
        assertEquals(R.drawable.xianbai, shadowOf(newest.findViewById(R.id.tv_type).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.qiuzhu, shadowOf(row(list, 1).findViewById(R.id.tv_type).getBackground()).getCreatedFromResId());
        // The row's info area opens the post with its id as postId.
        newest.findViewById(R.id.my_info_linear).performClick();
        Intent open = opens(d, MessageActivity.class);
        assertEquals(String.valueOf(show.id), open.getStringExtra("postId"));
    }

    /** Load more (a footer pull) puts the older page below the rows shown, on both lists; pulls at the end end. */
    @Test
    public void loadMoreAppendsOlderPagesBelow() {
        Store.User me = newUser("many");
        // PAGE + 1 posts, each also favourited, give both lists one full page plus one post on the
        // next page.
        for (int i = 0; i < Store.PAGE + 1; i++) {
            server.favourite(me.id, server.createPost(me.id, 1, "post " + i, List.of(1L)).id);
        }
        login(me);
        DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class, fromMy(0)).setup().get();
        list(d, R.id.ListView, Store.PAGE);
        for (int i = 0; i < 3; i++) pull(d, true);   // the older page, an empty one, then no request
        ListView posts = list(d, R.id.ListView, Store.PAGE + 1);
        // The first page holds the newest PAGE posts, so post 0 arrives only with the pull and
        // sits last, at index PAGE.
        assertEquals("post " + Store.PAGE, text(row(posts, 0), R.id.tv_message).trim());
        assertEquals("post 0", text(row(posts, Store.PAGE), R.id.tv_message).trim());
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class, fromMy(1)).setup().get();
        list(c, R.id.ListView, Store.PAGE);
        for (int i = 0; i < 3; i++) pull(c, true);
        ListView favourites = list(c, R.id.ListView, Store.PAGE + 1);
        assertEquals("post " + Store.PAGE, text(row(favourites, 0), R.id.tv_message));
        assertEquals("post 0", text(row(favourites, Store.PAGE), R.id.tv_message));
    }

    /** A pull down after every row went on the server empties both lists. */
    @Test
    public void pullDownAfterAllWentEmptiesTheLists() {
        Store.User me = newUser("tidy");
        Store.Post post = server.createPost(me.id, 1, "gone soon", List.of(1L));
        server.favourite(me.id, post.id);
        login(me);
        DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class, fromMy(0)).setup().get();
        CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class, fromMy(1)).setup().get();
        ListView posts = d.findViewById(R.id.ListView), favourites = c.findViewById(R.id.ListView);
        await(() -> items(posts).size() == 1 && items(favourites).size() == 1);
        // The edits are made while holding the store's monitor, which guards its lists against
        // requests running at the same time.
        synchronized (server.store) {
            server.store.posts.remove(post);
            server.store.favourites.removeIf(f -> f.uid == me.id);
        }
        // A pull down reloads from the first page, and its empty answer must clear the rows rather
        // than keep the old ones.
        pull(d, false);
        pull(c, false);
        assertTrue(items(posts).isEmpty());
        assertTrue(items(favourites).isEmpty());
    }
}

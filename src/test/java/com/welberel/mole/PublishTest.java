/*
 * Drives the post-publishing screen end to end against the server object from the base class.
 * start logs a fresh user in, taps the home screen's publish button and builds FaBuActivity from
 * the intent home started. The helpers then all act on that one fabu instance: pickTags runs the
 * tag screen and hands its result back, popup and tick work the group and friend lists, and
 * addImage uploads a gallery photo. send publishes and reads the newest post out of server.store.
 * A test must call start before any helper, because every helper reads the home, screen and fabu
 * fields that start sets.
 */
package com.welberel.mole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.activity.FaBuActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.activity.TagSettingActivity;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.bean.tagsInfo;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a post (issue 8): FaBuActivity, opened by the home screen's middle button. */
public class PublishTest extends AppTest {
    /**
     * Set once by start and reused by open, so a second open in the same test publishes again from
     * the same logged-in home screen.
     */
    private TabHostActivity2 home;
    /**
     * Kept so a test can drive the screen's lifecycle itself (pause, stop, destroy) and trigger
     * the feed reload that follows closing it.
     */
    private ActivityController<FaBuActivity> screen;
    private FaBuActivity fabu;

    /**
     * Creates and logs in a user, then opens the publish screen; returns the user so tests can
     * compare its ids with what the server stored.
     */
    private Store.User start(String nickname) {
        Store.User me = newUser(nickname);
        home = login(me);
        open();
        return me;
    }

    private void open() {
        click(home, R.id.er_management);
        // The screen is built from the intent home actually started, not a fresh one, so any
        // extras home put on it reach FaBuActivity as they would in the app.
        screen = Robolectric.buildActivity(FaBuActivity.class, opens(home, FaBuActivity.class)).setup();
        fabu = screen.get();
        loaded();   // the upload token has come
    }

    /** Ticks tags (by position) in TagSettingActivity (flag 1) and hands its result back. */
    private void pickTags(int... positions) {
        click(fabu, R.id.biaoqian_ll);
        // The tag screen is started for a result, so the request is taken from fabu's shadow and
        // its intent is used to build TagSettingActivity by hand.
        ShadowActivity.IntentForResult request = shadowOf(fabu).getNextStartedActivityForResult();
        TagSettingActivity tags = Robolectric.buildActivity(TagSettingActivity.class, request.intent).setup().get();
        GridView grid = tags.findViewById(R.id.gv_GridView);
        // The grid fills asynchronously; reading a child before any exist would give null and fail
        // on the click.
        await(() -> grid.getChildCount() > 0);
        // Positions are child indexes, so they must all be laid out at once; pickTags(0, 2) ticks
        // the first and third cells.
        for (int p : positions) grid.getChildAt(p).findViewById(R.id.LinearLayout_CircularImage).performClick();
        click(tags, R.id.tv_wancheng);
        // Robolectric does not pass results between activities built separately, so without this
        // hand-back fabu would never see the chosen tags.
        shadowOf(fabu).receiveResult(request.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    /** Types the content, publishes, and returns the post the server made. */
    private Store.Post send(String content) {
        type(fabu, R.id.message_shuru, content);
        // The toast check covers both the screen's own validation and the server round trip; a
        // finishing activity then shows the publish was accepted.
        assertEquals("发帖成功！", toastOnClick(fabu, R.id.tv_fasong));
        assertTrue(fabu.isFinishing());
        // The store is read under its lock because the code guards it from other threads; the
        // newest post is taken as the last list element.
        synchronized (server.store) {
            Store.Post post = server.store.posts.get(server.store.posts.size() - 1);
            assertEquals(content, post.content);
            return post;
        }
    }

    /** The popup the screen opens once its request has come back. */
    private static View popup() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Waits until the latest popup both exists and is showing, since the screen opens it only
        // after its request has returned.
        await(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        return app.getLatestPopupWindow().getContentView();
    }

    /** Ticks the popup list's row showing name. */
    private static void tick(View popup, String name) {
        ListView list = popup.findViewById(R.id.ListView);
        // Rows appear once the adapter has data; every visible row whose tv_name matches is
        // clicked, so two rows with the same name would both be ticked.
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.cb_select).performClick();
            }
        }
    }

    /** Taps the "+" cell, picks a photo from the gallery and waits for its upload; returns its key. */
    private String addImage() {
        GridView images = fabu.findViewById(R.id.gv_GridView);
        // The last grid cell is the add cell, so count - 1 taps it; with no images yet that is
        // position 0.
        int count = images.getAdapter().getCount();
        images.performItemClick(null, count - 1, 0);
        pickPhoto(fabu);
        // One more adapter item means the upload finished; the newest image sits at position 0, so
        // its key is read there.
        await(() -> images.getAdapter().getCount() == count + 1);
        return image(0).getImg();
    }

    private tagsInfo image(int position) {
        return (tagsInfo) ((GridView) fabu.findViewById(R.id.gv_GridView)).getAdapter().getItem(position);
    }

    private static boolean inFeed(ListView feed, long postId) {
        // Ids are compared as strings because the feed bean holds its id as a String while the
        // server post id is a long.
        return PublishTest.<shihuolistInfo>items(feed).stream().anyMatch(p -> p.getId().equals(String.valueOf(postId)));
    }

    @Test
    public void helpPostWithTwoTagsAndAnImageIsStoredAndTheFeedReloadsWithIt() {
        start("publisher");
        pickTags(0, 2);
        // Tag names are joined with commas; positions 0 and 2 reach the server as tag ids 1 and 3,
        // as asserted below.
        assertEquals("手机,相机", text(fabu.getWindow().getDecorView(), R.id.biaoqian_tv));
        String key = addImage();

        Store.Post post = send("哪家的净化器比较好？");
        assertEquals(1, post.type);
        assertEquals(List.of(1L, 3L), post.tagIds);
        // The stored image URL is the upload host prefix followed by the key the upload returned.
        assertEquals(List.of("http://upload.qiniu.com/" + key), post.imgs);
        assertTrue(server.store.uploads.containsKey(key));
        ListView feed = home.getLocalActivityManager().getActivity("1").findViewById(R.id.ListView);   // the feed tab
        // The feed does not change while the publish screen is open; only closing it, pause
        // through destroy, makes the feed reload and include the new post.
        assertFalse(inFeed(feed, post.id));
        screen.pause().stop().destroy();
        await(() -> inFeed(feed, post.id));
    }

    @Test
    public void showOffPostIsRefusedWithoutTagsOrBrand() {
        start("shower");
        // Choosing the show-off kind reveals the brand and model block; validation then refuses in
        // a fixed order: tags first, then the product name.
        click(fabu, R.id.xianbai_ll);
        assertEquals(View.VISIBLE, fabu.findViewById(R.id.ppxh_ll).getVisibility());
        type(fabu, R.id.message_shuru, "我的手办");
        assertEquals("请对你的帖子内容选择标签！", toastOnClick(fabu, R.id.tv_fasong));
        pickTags(1);
        assertEquals("请输入产品名称！", toastOnClick(fabu, R.id.tv_fasong));
        assertFalse(fabu.isFinishing());
        type(fabu, R.id.pinpai_et, "万代");
        type(fabu, R.id.xinghao_et, "RX-78");
        Store.Post post = send("我的手办");
        assertEquals(2, post.type);
        assertEquals("万代", post.brand);
        assertEquals("RX-78", post.model);
    }

    @Test
    public void tickedGroupsReachTheServerAndPublicSendsNone() {
        Store.User me = start("grouper");
        // Two groups exist so the test can tell which one was sent; the first case ticks only the
        // second group.
        server.createGroup(me.id, "家人", List.of());
        Store.Group work = server.createGroup(me.id, "同事", List.of());
        click(fabu, R.id.gongkai_ll);
        View popup = popup();
        popup.findViewById(R.id.ll_bufen).performClick();
        tick(popup, "同事");
        popup.findViewById(R.id.rl_xuanhaole).performClick();
        assertEquals("同事", text(fabu.getWindow().getDecorView(), R.id.gongkai_tv));
        pickTags(0);
        assertEquals(List.of(work.id), send("只给同事看").groupIds);

        // Opening again from the same home gives a fresh publish screen for the second case.
        open();
        click(fabu, R.id.gongkai_ll);
        popup = popup();
        popup.findViewById(R.id.ll_bufen).performClick();
        tick(popup, "家人");
        // A group is ticked before public is chosen, so the empty group list proves that public
        // discards earlier ticks.
        popup.findViewById(R.id.ll_gongkai).performClick();
        popup.findViewById(R.id.rl_xuanhaole).performClick();
        assertEquals("公开", text(fabu.getWindow().getDecorView(), R.id.gongkai_tv));
        pickTags(0);
        assertEquals(List.of(), send("大家都能看").groupIds);
    }

    @Test
    public void mentionedFriendsReachTheServerAsCueUids() {
        Store.User me = start("mentioner");
        Store.User ann = newUser("ann"), bob = newUser("bob");
        server.befriend(me.id, ann.id);
        server.befriend(me.id, bob.id);
        click(fabu, R.id.tixing_ll);
        View popup = popup();
        tick(popup, "bob");
        popup.findViewById(R.id.rl_xuanhaole).performClick();
        pickTags(0);
        // Two friends are listed but only the ticked one's id is sent in cueUids.
        assertEquals(List.of(bob.id), send("bob 来看看").cueUids);
    }

    @Test
    public void newestImageComesFirstAndATappedOneIsNotSent() {
        start("remover");
        String first = addImage(), second = addImage();
        assertEquals(List.of(second, first), List.of(image(0).getImg(), image(1).getImg()));
        // Each upload goes to the front: after two adds position 0 holds the second, position 1
        // the first, and position 2 is the add cell flagged true; the tap at position 1 that
        // follows drops the first image, so only the second is sent.
        assertTrue(image(2).getFlag());
        ((GridView) fabu.findViewById(R.id.gv_GridView)).performItemClick(null, 1, 0);
        pickTags(0);
        assertEquals(List.of("http://upload.qiniu.com/" + second), send("只留一张").imgs);
    }

    @Test
    public void refusedPostKeepsTheScreenAndCancelSendsNothing() {
        Store.User me = start("refused");
        pickTags(0);
        type(fabu, R.id.message_shuru, "发不出去");
        synchronized (server.store) {
            // Dropping every token that maps to this user makes the server refuse the publish as
            // an expired session; the screen must stay open, and cancel then closes it.
            server.store.tokens.values().removeIf(id -> id == me.id);   // the session has expired
        }
        assertEquals("登录已失效，请重新登录", toastOnClick(fabu, R.id.tv_fasong));
        assertFalse(fabu.isFinishing());
        click(fabu, R.id.tv_quxiao);
        assertTrue(fabu.isFinishing());
    }

    @Test
    public void scrolledFriendRowsShowTheirOwnTicks() {
        Store.User me = start("popular");
        // Twenty friends make the list taller than the popup, so scrolling recycles row views.
        for (int i = 0; i < 20; i++) server.befriend(me.id, newUser("friend" + i).id);
        click(fabu, R.id.tixing_ll);
        View popup = popup();
        tick(popup, "friend0");
        ListView list = popup.findViewById(R.id.ListView);
        list.scrollListBy(300);
        list.scrollListBy(300);   // friend0's row is reused further down
        // Each visible checkbox must match its own item's checked flag, found through the first
        // visible position; a reused row still showing friend0's tick would fail here.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.cb_select);
            assertEquals(((friendlistInfo) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).isChecked(), box.isChecked());
        }
    }
}

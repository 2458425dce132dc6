/*
 * Drives the logged-in home screen through Robolectric against the test server's Store. Each test
 * seeds users and posts, logs in to get the TabHostActivity2, and reads the feed back from its
 * ListView as shihuolistInfo beans. It checks tag filtering, paging, opening a post and its parts,
 * and the like and favourite round trips. The version tests set server.store.version before login
 * so that the update dialog appears, and restoreVersion puts a fresh one back after each test. The
 * helpers at the top return the tab's current activity, the feed's beans and their texts, and the
 * first CustomNoTitleDialog that is showing.
 */
package com.welberel.mole;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.novoda.imageloader.core.model.ImageTag;
import com.welberel.mole.activity.AboutActivity;
import com.welberel.mole.activity.FriendsActivity;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.MyActivity;
import com.welberel.mole.activity.NewFriendsActivity;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.activity.ShiHouActivity;
import com.welberel.mole.activity.ShowPicActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.activity.TagSettingActivity;
import com.welberel.mole.activity.VersionActivity;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.server.Store;
import com.welberel.mole.service.versionService;
import com.welberel.mole.util.FileUtil;
import com.welberel.mole.widget.dialog.CustomNoTitleDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs, the feed, and the version check / update (issue 4). */
public class HomeTest extends AppTest {

    /**
     * The tab host runs its tabs as child activities, so the visible tab is read from its
     * LocalActivityManager rather than from the host itself.
     */
    private static Activity current(TabHostActivity2 tabs) {
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Feed rows are read as the beans bound to R.id.ListView, so the assertions compare post data
     * rather than rendered views.
     */
    private static List<shihuolistInfo> rows(Activity feed) {
        return items(feed.findViewById(R.id.ListView));
    }

    /**
     * Post texts in list order; index 0 is the top row, which is the newest post.
     */
    private static List<String> contents(Activity feed) {
        return rows(feed).stream().map(shihuolistInfo::getContent).collect(Collectors.toList());
    }

    private static CustomNoTitleDialog updateDialog() {
        // A one-element array lets the lambda given to await keep the dialog it found, because a
        // lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        // Only a CustomNoTitleDialog that is still showing counts, so dialogs that were shown and
        // then dismissed are skipped. The offer can appear after login returns, so this waits for
        // it.
        await(() -> (found[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof CustomNoTitleDialog && d.isShowing()).findFirst().orElse(null)) != null);
        return (CustomNoTitleDialog) found[0];
    }

    @After
    public void restoreVersion() {
        // One server serves every test, so the version fields changed below would otherwise cause
        // an update to be offered in later tests.
        server.store.version = new Store.Version();
    }

    /** The items that no other test opens from the My tab's menu: contacts (2) and about (5). */
    @Test
    public void homeOpensOnTheFeedAndTheMyTabShowsTheAvatarAndOpensContactsAndAbout() {
        Store.User me = newUser("tabs");
        // The avatar view must end up tagged with exactly this URL.
        me.avatar = "http://upload.qiniu.com/tag-1.png";
        TabHostActivity2 tabs = login(me);
        // Home opens on its first tab, the feed.
        assertTrue(current(tabs) instanceof ShiHouActivity);
        click(tabs, R.id.san_management);
        MyActivity my = (MyActivity) current(tabs);
        View avatar = my.findViewById(R.id.college_president_avatar);
        // The avatar loads asynchronously, and the ImageTag set on the view carries the URL that
        // was requested.
        await(() -> avatar.getTag() instanceof ImageTag);
        assertEquals(me.avatar, ((ImageTag) avatar.getTag()).getUrl());
        GridView menu = (GridView) my.findViewById(R.id.index_gridview);
        // Pending work is drained first so that menu.getChildAt returns item views that can be
        // clicked.
        drain(my);
        // performItemClick takes the view, its position and its id; positions 2 and 5 are the
        // contacts and about items.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        opens(my, NewFriendsActivity.class);
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        opens(my, AboutActivity.class);
    }

    @Test
    public void feedListsHelpPostsByTagPagesOnPullUpAndListsAll() {
        Store.User author = newUser("author");
        Store.User me = newUser("reader");
        // The reader follows tags 1 and 2, so posts on either tag belong in their feed.
        me.tagIds.addAll(List.of(1L, 2L));
        // This creates more than one page of type-1 posts on tag 1, so pulling up has older rows
        // to fetch.
        for (int i = 0; i < 12; i++) server.createPost(author.id, 1, "tag1 post " + i, List.of(1L));
        server.createPost(author.id, 1, "tag2 post", List.of(2L));
        server.createPost(author.id, 2, "show post", List.of(1L));
        Activity feed = current(login(me));
        // Posts come newest first, so the newest tag-1 post showing up is the sign that the first
        // page has loaded.
        await(() -> contents(feed).contains("tag1 post 11"));

        // This opens the chip grid. With two followed tags it holds three chips, the last being
        // the "+" chip.
        click(feed, R.id.yitianjiabiaoqian_ll);
        GridView chips = (GridView) feed.findViewById(R.id.gv_GridView);
        await(() -> chips.getAdapter().getCount() == 3);
        // Chip 1 is tag 2. Picking it narrows the feed to that tag, so the tag-1 posts leave and
        // the tag-2 post stays.
        chips.performItemClick(chips.getChildAt(1), 1, 1);   // 电脑
        await(() -> !contents(feed).contains("tag1 post 11"));
        assertTrue(contents(feed).contains("tag2 post"));

        // Back to help posts across all followed tags. The type-2 "show post" stays out even
        // though it carries tag 1.
        click(feed, R.id.tv_qiu);
        await(() -> contents(feed).contains("tag1 post 11"));
        assertFalse(contents(feed).contains("show post"));
        // A pull up appends the next, older page, which brings the oldest tag-1 posts in.
        pull(feed, true);
        assertTrue(contents(feed).containsAll(List.of("tag1 post 2", "tag1 post 1", "tag1 post 0")));
        // The loop pulls until the row count stops changing, meaning a pull added nothing; the
        // pull after it then checks that going past the end adds no repeated rows.
        for (int count = 0; count != rows(feed).size(); ) {   // to the end, then once more
            count = rows(feed).size();
            pull(feed, true);
        }
        pull(feed, true);
        // Every post id must appear exactly once; a page loaded twice would show up as duplicate
        // ids.
        List<String> ids = new ArrayList<>();
        for (shihuolistInfo row : rows(feed)) ids.add(row.getId());
        assertEquals(ids.size(), new HashSet<>(ids).size());

        // This post is created on tag 2 after the feed loaded. A pull down refreshes from the top,
        // so it must become row 0.
        server.createPost(author.id, 1, "fresh post", List.of(2L));
        pull(feed, false);
        assertEquals("fresh post", contents(feed).get(0));

        // tv_quanbu lists posts of every type, so both the fresh help post and the show post
        // appear.
        click(feed, R.id.tv_quanbu);
        await(() -> contents(feed).containsAll(List.of("fresh post", "show post")));
    }

    @Test
    public void feedOpensAPostItsAuthorItsPictureFriendsAndTagEditing() {
        Store.User author = newUser("opened");
        Store.User me = newUser("opener");
        me.tagIds.addAll(List.of(1L, 2L));
        String picture = "http://upload.qiniu.com/tag-2.png";
        // The trailing argument attaches a picture, which the row's one_iv must open at full size.
        Store.Post post = server.createPost(author.id, 1, "with picture", List.of(1L), picture);
        Store.Tag pc = server.store.tag(2);
        // The tag's original picture is kept so it can be put back once the chip grid has loaded.
        String web = pc.img;
        pc.img = "tag-2.png";   // a tag picture given by its key alone
        Activity feed = current(login(me));
        ListView list = (ListView) feed.findViewById(R.id.ListView);
        // The wait checks the first child view's text rather than the adapter, because that view's
        // children are clicked next.
        await(() -> list.getChildCount() > 0 && "with picture".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString()));
        View row = list.getChildAt(0);
        drain(feed);
        // The row's info area opens the post, and MessageActivity gets the post id as the postId
        // extra.
        row.findViewById(R.id.my_info_ll).performClick();
        assertEquals(String.valueOf(post.id), opens(feed, MessageActivity.class).getStringExtra("postId"));
        row.findViewById(R.id.my_image).performClick();
        // The author's avatar opens their home page, which also takes its id under postId, here
        // the author's user id.
        assertEquals(String.valueOf(author.id), opens(feed, PersonalHomeGageActivity.class).getStringExtra("postId"));
        row.findViewById(R.id.one_iv).performClick();
        // ShowPicActivity is actually started here so that its image view's ImageTag URL can be
        // compared with the post's picture.
        ShowPicActivity shown = open(feed, ShowPicActivity.class);
        assertEquals(picture, ((ImageTag) shown.findViewById(R.id.iv_pic).getTag()).getUrl());
        click(feed, R.id.rl_pengyou);
        opens(feed, FriendsActivity.class);
        GridView chips = (GridView) feed.findViewById(R.id.gv_GridView);
        await(() -> chips.getAdapter().getCount() == 3);
        pc.img = web;
        View chip = row(chips, 0);
        ImageView phone = chip.findViewById(R.id.tag_iv);
        // A drawable not created from a resource id (-1) means chip 0 shows a loaded picture
        // rather than a resource placeholder.
        await(() -> phone.getDrawable() != null && shadowOf(phone.getDrawable()).getCreatedFromResId() == -1);
        // Binding position 1 into chip 0's recycled view must clear the old picture. Otherwise the
        // previous tag's image would sit on the wrong chip until the new one loaded.
        chips.getAdapter().getView(1, chip, chips);   // 手机's loaded chip reused for 电脑
        assertNull(phone.getDrawable());
        // Position 2 comes after the reader's two tags.
        chips.performItemClick(null, 2, 2);   // the "+" chip
        Intent open = opens(feed, TagSettingActivity.class);
        // The tag screen gets flag 0 from the feed, and the tags as names joined by commas, with a
        // trailing comma, in chip order.
        assertEquals(0, open.getIntExtra("flag", -1));
        assertEquals("手机,电脑,", open.getStringExtra("tags"));
    }

    @Test
    public void likeAndFavouriteFromTheListChangeThePostOnTheServer() {
        Store.User author = newUser("shower");
        Store.User me = newUser("liker");
        // Both posts are type 2. The later one is newer, so it is row 0 and "older show" is row 1.
        server.createPost(author.id, 2, "older show", List.of(3L));
        Store.Post post = server.createPost(author.id, 2, "liked show", List.of(3L));
        Activity feed = current(login(me));
        // Show posts appear only in the all list, so the test switches to it.
        click(feed, R.id.tv_quanbu);
        ListView list = (ListView) feed.findViewById(R.id.ListView);
        await(() -> list.getChildCount() > 1 && "older show".equals(
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_message)).getText().toString()));
        View row = list.getChildAt(0);
        assertEquals("liked show", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // The heart checkbox likes the post, and the server records the liker in post.praisedBy.
        row.findViewById(R.id.xin_iv).performClick();
        await(() -> post.praisedBy.contains(me.id));
        assertTrue(((CheckBox) row.findViewById(R.id.xin_iv)).isChecked());
        // Row 1 stays unchecked, so the like has not spread to a neighbouring row.
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.xin_iv)).isChecked());
        CheckBox star = (CheckBox) row.findViewById(R.id.xing_iv);
        // The star toggles: the first click adds a Store favourite, and the second removes it and
        // unchecks the box.
        star.performClick();
        await(() -> server.store.favourite(me.id, post.id) != null);
        assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.xing_iv)).isChecked());
        star.performClick();
        await(() -> server.store.favourite(me.id, post.id) == null);
        assertFalse(star.isChecked());
    }

    @Test
    public void newerVersionOffersTheUpdateAndTheVersionScreenDownloadsIt() throws Exception {
        // version "2" makes the server report a newer build; versionNo and info are what the
        // version screen displays.
        Store.Version version = server.store.version;
        version.version = "2";
        version.versionNo = "2.0";
        version.info = "新功能";
        TabHostActivity2 tabs = login(newUser("updater"));
        CustomNoTitleDialog offer = updateDialog();
        assertEquals(tabs.getString(R.string.update_new_version_tips),
                ((TextView) offer.findViewById(R.id.dialog_message)).getText().toString());
        // Because the update is not forced, confirming closes the dialog and starts the download.
        offer.findViewById(R.id.custom_dialog_confirm).performClick();   // 立即升级, not forced: downloads
        assertFalse(offer.isShowing());
        // The download service is started from the feed activity with the version's url as
        // downloadUrl.
        assertEquals(version.url, shadowOf(current(tabs)).getNextStartedService().getStringExtra("downloadUrl"));

        // About is built on its own rather than opened from the My tab.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.banben_ll);
        VersionActivity screen = follow(about, VersionActivity.class);
        TextView number = (TextView) screen.findViewById(R.id.tv_verwion);
        // The version screen fetches its data, so the test waits until versionNo is displayed.
        await(() -> "2.0".equals(number.getText().toString()));
        assertEquals("新功能", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        // rl_sanchu starts versionService directly with the same url.
        click(screen, R.id.rl_sanchu);
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(versionService.class.getName(), start.getComponent().getClassName());
        assertEquals(version.url, start.getStringExtra("downloadUrl"));

        // The download dirs are emptied so that downloaded() finds exactly one file, the one from
        // this run.
        for (String dir : APK_DIRS) FileUtil.delectDirs(dir);   // an earlier run's download
        // Robolectric does not run a started service by itself, so the test builds the service
        // from the captured intent and starts it by hand.
        Robolectric.buildService(versionService.class, start).create().startCommand(0, 1);
        File[] apk = new File[1];
        // The test waits for one file of the full apk length, then compares its bytes.
        await(() -> (apk[0] = downloaded()) != null && apk[0].length() == version.apk.length);
        assertTrue(Arrays.equals(version.apk, Files.readAllBytes(apk[0].toPath())));
        long end = System.currentTimeMillis() + 1000;   // the service's last message: not signed as the app,
        await(() -> System.currentTimeMillis() > end);   // so not opened for installing
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * The apk may be written under either the SD path or the data path, so both are searched.
     */
    private static final String[] APK_DIRS = {Constants.APK_SD_PATH + "app", Constants.APK_DATA_PATH + "app"};

    /**
     * Returns the only file in the first dir that holds exactly one file, or null; a dir that is
     * missing or holds two files is passed over.
     */
    private static File downloaded() {
        for (String dir : APK_DIRS) {
            File[] files = new File(dir).listFiles();
            if (files != null && files.length == 1) return files[0];
        }
        return null;
    }

    @Test
    public void forcedUpdateCannotBeBackedOutOfAndCancelQuitsTheApp() {
        // force "1" makes the update mandatory.
        server.store.version.version = "2";
        server.store.version.force = "1";
        TabHostActivity2 tabs = login(newUser("forced"));
        Activity feed = current(tabs);
        CustomNoTitleDialog offer = updateDialog();
        // The back key is sent to the dialog itself; a forced offer must stay showing.
        offer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(offer.isShowing());
        // Cancel on a forced update quits the app: the feed and every activity in
        // Constants.activityList must be finishing.
        offer.findViewById(R.id.custom_dialog_cancel).performClick();
        assertTrue(feed.isFinishing());   // and with it its TabHostActivity2 (finishFromChild)
        for (Activity open : Constants.activityList) assertTrue(open.isFinishing());
    }
}

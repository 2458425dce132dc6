/*
 * Drives the friend screens reached from the feed's 朋友 button: the friend list under initials,
 * address-book matching and invitations, cloud friends, groups, a friend's home page with its
 * settings, and refusals. Friends, posts and favourites are made straight on the server, and the
 * phone's address book is the Contacts provider, whose static rows every query reads. Screens that
 * a screen opens are read off its started-intent queue; screens the test must keep acting on after
 * they return a result are built with start, and their results are handed back by hand with
 * receiveResult.
 */
package com.welberel.mole;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.activity.DataSettingActivity;
import com.welberel.mole.activity.FriendsActivity;
import com.welberel.mole.activity.FriendsgroupAddActivity;
import com.welberel.mole.activity.FriendsgroupingActivity;
import com.welberel.mole.activity.FriendsvalidateActivity;
import com.welberel.mole.activity.NewFriendsActivity;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.activity.RemarksInformationActivity;
import com.welberel.mole.activity.SelectContactActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.activity.YunFriendsActivity;
import com.welberel.mole.adapter.collectionlistAdapter;
import com.welberel.mole.bean.friendlistInfo;
import com.welberel.mole.server.Store;
import com.welberel.mole.widget.sortlistview.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, contacts, cloud friends, groups and home pages (issue 9). */
public class FriendsTest extends AppTest {

    /** The phone's address book: rows of {_id, display name, number}. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by each test before the provider is registered; static so the instance Robolectric
         * creates reads them. A row is id, display name, number.
         */
        static String[][] rows = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The two kinds of query are told apart by URI: the phone URI asks for one contact's
            // numbers, any other URI for the contact list.
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor c = new MatrixCursor(phones ? new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (String[] r : rows) {
                if (!phones) c.addRow(new Object[] {r[0], r[1]});
                else if (selection.endsWith("=" + r[0])) c.addRow(new Object[] {r[2]});
            }
            return c;
        }

        /**
         * Only query is used; the other operations return empty results and change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The home screen of the user that me() logged in. */
    private TabHostActivity2 home;

    /** A new user, logged in through the app. */
    private Store.User me() {
        Store.User me = newUser("me");
        home = login(me);
        return me;
    }

    private static Store.User friendOf(Store.User user, String nickname) {
        Store.User f = newUser(nickname);
        server.befriend(user.id, f.id);
        return f;
    }

    /** FriendsActivity, opened by the feed's 朋友 button. */
    private FriendsActivity friends() {
        Activity feed = home.getLocalActivityManager().getCurrentActivity();
        // Screens the feed started before are dropped so open reads the one the 朋友 tap starts.
        drain(feed);
        click(feed, R.id.rl_pengyou);
        return open(feed, FriendsActivity.class);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass sets the target, so an intent the test made with only extras, or one read off a
        // queue, starts screen.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void friendsAreListedUnderTheirLettersAndARowOpensTheirHomePage() {
        Store.User me = me();
        // The four nicknames are expected to sort under B, S, W and W.
        friendOf(me, "王菲");
        friendOf(me, "Bella");
        friendOf(me, "Wendy Wang");
        Store.User sun = friendOf(me, "孙燕姿");
        FriendsActivity friends = friends();
        AdapterView<?> list = list(friends, R.id.country_lvcountry, 4);
        assertEquals("B", text(row(list, 0), R.id.catalog));
        View s = row(list, 1);
        assertEquals("孙燕姿", text(s, R.id.tv_name));
        assertEquals("S", text(s, R.id.catalog));
        // Row 1, first of the S section, shows its LinearLayout; row 3, the second W row, hides
        // it.
        assertEquals(View.VISIBLE, s.findViewById(R.id.LinearLayout).getVisibility());
        assertEquals("W", text(row(list, 2), R.id.catalog));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.LinearLayout).getVisibility());
        list.performItemClick(s, 1, 1);
        // The home page gets the friend's id under the postId extra.
        assertEquals(String.valueOf(sun.id), opens(friends, PersonalHomeGageActivity.class).getStringExtra("postId"));
    }

    @Test
    public void contactsWhoAreUsersCanBeAskedAndOthersInvited() {
        Store.User me = me();
        Store.User li = newUser("李四");
        // A number with dashes, an existing user's number behind +86, and a five-digit number; the
        // invite below expects 13800138000, so separators are stripped.
        Contacts.rows = new String[][] {{"1", "王五", "138-0013-8000"}, {"2", "李四", "+86 " + li.mobile},
                {"3", "客服", "10086"}};
        // This maps the ContactsContract authority to Contacts, so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FriendsActivity friends = friends();
        click(friends, R.id.newfriends_ll);
        NewFriendsActivity contacts = open(friends, NewFriendsActivity.class);
        AdapterView<?> list = list(contacts, R.id.country_ListView, 2);   // sorted by pinyin; 10086 not sent
        View user = row(list, 0);
        assertEquals("李四", text(user, R.id.tv_name));
        assertEquals("添加", text(user, R.id.tv_tianjia));
        // Tapping 添加 on a known user opens the request screen, and its typed message is stored as
        // a pending request.
        user.findViewById(R.id.tv_tianjia).performClick();
        FriendsvalidateActivity ask = open(contacts, FriendsvalidateActivity.class);
        type(ask, R.id.login_name_input_et, "我是 me");
        click(ask, R.id.title_bar_right_btn);
        await(ask::isFinishing);
        assertEquals("我是 me", server.store.pending(me.id, li.id).content);

        View other = row(list, 1);
        assertEquals("王五", text(other, R.id.tv_name));
        // An invitation sends the book again, which installs a new adapter; the identity check
        // detects that reload.
        Object before = list.getAdapter();
        other.findViewById(R.id.tv_tianjia).performClick();   // an invitation, then the book is sent again
        await(() -> list.getAdapter() != before);
        assertTrue(server.store.invites.stream().anyMatch(i -> i.from == me.id && i.mobile.equals("13800138000")));
        // After the request, the known user's row shows 申请中.
        assertEquals("申请中", text(row(list, 0), R.id.hasadd));
        SideBar bar = contacts.findViewById(R.id.sidrbar);
        // y at 22.5/27 of the bar is the middle of slot 22 of 27, which the test expects to be W.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        assertEquals("W", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
        // wang matches one contact by its pinyin and leaves a single row.
        type(contacts, R.id.search_edit, "wang");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王五", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void contactsSideBarAndSearchWithoutAListKeepTheScreen() {
        Store.User me = me();
        Contacts.rows = new String[][] {{"1", "王五", "13800138000"}};
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FriendsActivity friends = friends();
        synchronized (server.store) {
            server.store.tokens.values().removeIf(id -> id == me.id);   // the session has expired
        }
        click(friends, R.id.newfriends_ll);
        NewFriendsActivity contacts = open(friends, NewFriendsActivity.class);
        // The expired session is reported by toast and no list is installed.
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        SideBar bar = contacts.findViewById(R.id.sidrbar);
        // With no list, the side-bar touch and the search must leave the adapter null and the
        // screen open.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
        type(contacts, R.id.search_edit, "wang");
        assertNull(((ListView) contacts.findViewById(R.id.country_ListView)).getAdapter());
        assertFalse(contacts.isFinishing());
    }

    @Test
    public void cloudFriendsAreListedAndOneCanBeAsked() {
        Store.User me = me();
        Store.User cloud = newUser("云"), friend = friendOf(me, "云友");
        // Cloud flags are set on the returned objects, which the server is expected to see.
        cloud.cloud = 1;
        friend.cloud = 1;
        FriendsActivity friends = friends();
        click(friends, R.id.yunfriends_ll);
        YunFriendsActivity yun = open(friends, YunFriendsActivity.class);
        // Two rows: the cloud stranger and the cloud friend.
        ListView list = list(yun, R.id.ListView, 2);
        View asked = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            friendlistInfo info = (friendlistInfo) list.getAdapter().getItem(i);
            View r = row(list, i);
            if (info.getId().equals(String.valueOf(friend.id))) {
                // A cloud user who is already a friend has its add button invisible.
                assertEquals(View.INVISIBLE, r.findViewById(R.id.tv_tianjia).getVisibility());
            } else if (info.getId().equals(String.valueOf(cloud.id))) {
                asked = r;
            }
        }
        assertNotNull(asked);
        asked.findViewById(R.id.tv_tianjia).performClick();
        // The request screen gets the cloud user's id under uid.
        assertEquals(String.valueOf(cloud.id), opens(yun, FriendsvalidateActivity.class).getStringExtra("uid"));
    }

    @Test
    public void groupsAreCreatedWithPickedFriendsListedEditedAndDeleted() {
        Store.User me = me();
        friendOf(me, "小周");   // listed after the A's
        Store.User a = friendOf(me, "阿大"), b = friendOf(me, "阿二");
        FriendsActivity friends = friends();
        click(friends, R.id.qunzhu_ll);
        FriendsgroupingActivity groups = open(friends, FriendsgroupingActivity.class);
        click(groups, R.id.title_bar_right_btn);
        Intent create = opens(groups, FriendsgroupAddActivity.class);
        // Built with start from the queued intent so its result can later be handed back to
        // groups.
        FriendsgroupAddActivity add = start(FriendsgroupAddActivity.class, create);
        assertEquals(View.GONE, add.findViewById(R.id.TV_shangchu).getVisibility());   // nothing to delete yet
        type(add, R.id.search_shuru, "家人");
        // A named group with no member is refused.
        assertEquals("新增分组在组中至少要选者一位好友！", toastOnClick(add, R.id.title_bar_right_btn));

        // Before any pick the grid shows one cell, whose image opens the friend picker.
        AdapterView<?> grid = list(add, R.id.gv_GridView, 1);
        row(grid, 0).findViewById(R.id.user_img).performClick();
        Intent pick = opens(add, SelectContactActivity.class);
        SelectContactActivity select = start(SelectContactActivity.class, pick);
        // Three friends to pick; rows 0 and 1 are the two friends listed first.
        AdapterView<?> contacts = list(select, R.id.ListView, 3);
        row(contacts, 0).findViewById(R.id.select_item).performClick();
        row(contacts, 1).findViewById(R.id.select_item).performClick();
        click(select, R.id.title_bar_right_btn);
        // The picker's result intent is handed to the add screen by hand, after which the grid
        // shows the two picked friends and the picker cell.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());
        click(add, R.id.title_bar_right_btn);
        await(add::isFinishing);
        Store.Group group = server.store.groups.stream().filter(g -> g.uid == me.id).findFirst().get();
        // Members are stored in pick order.
        assertEquals(List.of(a.id, b.id), group.memberIds);

        // Handing the create screen's result back makes the group list reload.
        shadowOf(groups).receiveResult(create, Activity.RESULT_OK, null);
        AdapterView<?> list = list(groups, R.id.ListView, 1);
        assertEquals("家人", text(row(list, 0), android.R.id.text1));
        list.performItemClick(row(list, 0), 0, 0);
        FriendsgroupAddActivity edit = open(groups, FriendsgroupAddActivity.class);
        assertEquals("家人", text(edit.getWindow().getDecorView(), R.id.search_shuru));
        grid = list(edit, R.id.gv_GridView, 3);
        row(grid, 0).findViewById(R.id.user_img).performClick();   // a tap on a member takes him out
        click(edit, R.id.title_bar_right_btn);
        await(edit::isFinishing);
        // Saving the edit leaves only the second member.
        assertEquals(List.of(b.id), group.memberIds);

        list.performItemClick(row(list, 0), 0, 0);
        FriendsgroupAddActivity delete = open(groups, FriendsgroupAddActivity.class);
        // Editing an existing group shows the delete button that was hidden on create.
        click(delete, R.id.TV_shangchu);
        await(delete::isFinishing);
        assertFalse(server.store.groups.contains(group));
    }

    @Test
    public void homePageShowsTheUserHisPostsFavouritesAndFriendsAndSettingsRemarkAndDeleteHim() {
        Store.User me = me();
        Store.User he = friendOf(me, "老王");
        Store.User hisFriend = friendOf(he, "小李");
        // A picture URL on the friend's friend makes his grid cell load an image instead of the
        // placeholder.
        hisFriend.avatar = "http://upload.qiniu.com/tag-1.png";
        server.createPost(he.id, 2, "晒一晒", List.of(1L));
        // He favourites one of my posts, which fills his favourites tab.
        server.favourite(he.id, server.createPost(me.id, 1, "求助", List.of(1L)).id);
        FriendsActivity friends = friends();
        list(friends, R.id.country_lvcountry, 1).performItemClick(null, 0, 0);
        PersonalHomeGageActivity home = open(friends, PersonalHomeGageActivity.class);
        await(() -> "老王".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
        // tv_beicaina shows 0 for a user none of whose answers was chosen.
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_beicaina)).getText().toString());
        await(() -> home.findViewById(R.id.ListView) != null && items(home.findViewById(R.id.ListView)).size() == 1);
        for (int i = 0; i < 2; i++) pull(home, true);   // an empty page, then no request
        click(home, R.id.shuocang_rl);
        // The favourites tab swaps in a collectionlistAdapter and its single item.
        await(() -> ((ListView) home.findViewById(R.id.ListView)).getAdapter() instanceof collectionlistAdapter
                && items(home.findViewById(R.id.ListView)).size() == 1);
        for (int i = 0; i < 2; i++) pull(home, true);
        click(home, R.id.pengyou_rl);
        // The friends tab replaces the list with a GridView under the same id.
        await(() -> home.findViewById(R.id.ListView) instanceof GridView);
        AdapterView<?> grid = list(home, R.id.ListView, 2);   // 小李, and me
        for (int i = 0; i < 2; i++) pull(home, true);
        assertEquals("小李", text(row(grid, 0), R.id.tag_Name));
        // getCreatedFromResId is -1 for a drawable not made from a resource, so the loaded picture
        // has replaced the placeholder.
        await(() -> grid.getChildCount() == 2 && shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.ImageView))
                .getDrawable()).getCreatedFromResId() == -1);   // 小李's picture has loaded
        // Reusing that loaded cell for a user without a picture must reset the image to
        // default_img.
        View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid);   // for me, who has no picture
        assertEquals(R.drawable.default_img, shadowOf(((ImageView) reused.findViewById(R.id.ImageView)).getDrawable()).getCreatedFromResId());
        row(grid, 0).findViewById(R.id.LinearLayout_CircularImage).performClick();
        Intent stranger = opens(home, PersonalHomeGageActivity.class);
        assertEquals(String.valueOf(hisFriend.id), stranger.getStringExtra("postId"));
        // A user who is not my friend is opened with the flag extra set, which shows the
        // add-friend area.
        assertTrue(stranger.getBooleanExtra("flag", false));
        PersonalHomeGageActivity strangers = start(PersonalHomeGageActivity.class, stranger);
        assertEquals(View.VISIBLE, strangers.findViewById(R.id.center_layout).getVisibility());
        click(strangers, R.id.tv_jiahaoyou);
        // The add button passes his id under uid to the request screen.
        assertEquals(String.valueOf(hisFriend.id), opens(strangers, FriendsvalidateActivity.class).getStringExtra("uid"));

        click(home, R.id.tv_shezhi);
        Intent settingsIntent = opens(home, DataSettingActivity.class);
        DataSettingActivity settings = start(DataSettingActivity.class, settingsIntent);
        click(settings, R.id.rl_shezhi);
        RemarksInformationActivity remark = open(settings, RemarksInformationActivity.class);
        type(remark, R.id.search_shuru, "王哥");
        click(remark, R.id.title_bar_right_btn);
        await(remark::isFinishing);
        // Saving a remark stores it on my friendship with him.
        assertEquals("王哥", server.store.friend(me.id, he.id).remark);
        click(settings, R.id.rl_sanchu);
        await(settings::isFinishing);
        // Deleting him removes the friendship and finishes the settings screen.
        assertNull(server.store.friend(me.id, he.id));
        // Handing the settings result back makes the friend's home page finish too.
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homePageTabsOfflineEndTheirPullAndCloseTheirLoading() {
        friendOf(me(), "老王");
        FriendsActivity friends = friends();
        list(friends, R.id.country_lvcountry, 1).performItemClick(null, 0, 0);
        PersonalHomeGageActivity home = open(friends, PersonalHomeGageActivity.class);
        loaded();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);   // the phone goes offline
        for (int tab : new int[] {R.id.dongtai_rl, R.id.shuocang_rl, R.id.pengyou_rl}) {
            click(home, tab);
            shadowOf(Looper.getMainLooper()).idle();   // the tab's fragment comes up and loads
            loaded();
            // Offline, each tab's pull must still end and hide its tip, or the pull helper times
            // out.
            pull(home, false);
        }
    }

    @Test
    public void refusalsAreToastedAndTheScreenStays() {
        Store.User me = me();
        // An intent with extras only; start sets the screen, and each screen gets its own copy.
        Intent stranger = new Intent().putExtra("postId", String.valueOf(newUser("路人").id));
        RemarksInformationActivity remark = start(RemarksInformationActivity.class, new Intent(stranger));
        // A blank name is refused before any request is made.
        assertEquals("名称不能为空！", toastOnClick(remark, R.id.title_bar_right_btn));
        type(remark, R.id.search_shuru, "路人甲");
        // The server refuses a remark or delete for someone who is not a friend.
        assertEquals("对方不是你的好友", toastOnClick(remark, R.id.title_bar_right_btn));
        DataSettingActivity settings = start(DataSettingActivity.class, new Intent(stranger));
        assertEquals("对方不是你的好友", toastOnClick(settings, R.id.rl_sanchu));
        FriendsvalidateActivity ask = start(FriendsvalidateActivity.class, new Intent().putExtra("uid", String.valueOf(me.id)));
        // Asking oneself as a friend is refused.
        assertEquals("不能添加自己为好友", toastOnClick(ask, R.id.title_bar_right_btn));
        // None of the refusals closes its screen; only the back button does.
        assertFalse(remark.isFinishing() || settings.isFinishing() || ask.isFinishing());
        click(ask, R.id.title_bar_back);
        assertTrue(ask.isFinishing());
    }
}

/*
 * Drives a post's detail screen, MessageActivity, reached by tapping the first row of the feed's
 * list. Each test makes users, posts and comments straight on the server, logs in, opens the post,
 * then acts on the views and checks both the rows the list shows and the comments the store now
 * holds. open sets the shared detail and list fields that send and the tests read; comments waits
 * on the store and send waits on the list's row count, so together they show a comment reached the
 * server and came back in a reload. The list has the post at row 0, then the comments, then a
 * trailing more row.
 */
package com.welberel.mole;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.SelectActivity;
import com.welberel.mole.activity.TabHostActivity2;
import com.welberel.mole.bean.shihuolistInfo;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Post detail: comments, replies, emoji, photo and goods-card comments; choosing the answer (issue 7). */
public class DetailTest extends AppTest {

    /**
     * Set by open; the answer test calls open a second time, which replaces both fields.
     */
    private MessageActivity detail;
    /** The detail's list: row 0 is the post, the comments follow. */
    private ListView list;

    /** Opens a post from the feed's 全部 list, as a user does, and waits for its detail and upload token to load. */
    private void open(TabHostActivity2 home, Store.Post post) {
        Activity feed = home.getLocalActivityManager().getCurrentActivity();
        // Tapping 全部 reloads the all-posts list; the wait holds until the first item's id is the
        // post's id and rows are laid out.
        click(feed, R.id.tv_quanbu);
        ListView posts = feed.findViewById(R.id.ListView);
        await(() -> posts.getChildCount() > 0 && !items(posts).isEmpty()
                && String.valueOf(post.id).equals(((shihuolistInfo) items(posts).get(0)).getId()));
        // getChildAt(0) is the first laid-out row, which after the fresh load is item 0, the post
        // checked above.
        posts.getChildAt(0).findViewById(R.id.my_info_ll).performClick();
        detail = open(feed, MessageActivity.class);
        list = detail.findViewById(R.id.msg_listView);
        // Waiting for the loading dialogs covers both the detail request and the upload token
        // request.
        loaded();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Comments the server holds for the post, waiting until there are n. */
    private static List<Store.Comment> comments(Store.Post post, int n) {
        // The store is read on every poll and must hold exactly n comments for the post.
        await(() -> server.store.commentsOf(post.id).size() == n);
        return server.store.commentsOf(post.id);
    }

    /** Sends text from the input bar and waits for the reload that shows it. */
    private void send(String text) {
        // The row count is taken before sending so the wait can tell when the reload adding the
        // new comment has arrived.
        int rows = list.getAdapter().getCount();
        type(detail, R.id.et_input, text);
        click(detail, R.id.send_yinyong);
        await(() -> list.getAdapter().getCount() > rows);
    }

    @Test
    public void openPostShowsItAndItsComments() {
        Store.User me = newUser("me"), author = newUser("author");
        // Two image names make the post's image grid show two cells, and tag id 4 is expected to
        // show as 耳机.
        Store.Post post = server.createPost(author.id, 2, "新耳机到了", List.of(4L), "a.png", "b.png");
        server.comment(me.id, post.id, "真好看");
        server.comment(author.id, post.id, "谢谢");
        open(login(me), post);
        // Row 0 is built as the post; rows 1 and 2 are the comments in the order they were made.
        View top = row(list, 0);
        assertEquals("author", text(top, R.id.tv_name));
        assertEquals("新耳机到了", text(top, R.id.tv_message));
        assertEquals("耳机", text(top, R.id.tv_biaoqian));
        assertEquals(2, ((GridView) top.findViewById(R.id.gv_GridView)).getAdapter().getCount());
        assertEquals("真好看", text(row(list, 1), R.id.tv_chat_message));
        assertEquals("谢谢", text(row(list, 2), R.id.tv_chat_message));
    }

    @Test
    public void commentThenReplyToAComment() {
        Store.User me = newUser("me"), other = newUser("other");
        Store.Post post = server.createPost(other.id, 2, "晒", List.of(1L));
        Store.Comment theirs = server.comment(other.id, post.id, "好用吗");
        open(login(me), post);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.rl_images).getVisibility());   // a text-only post
        // Typing and then clearing leaves the field empty after an edit, and a send from an empty
        // field must be refused with a toast.
        type(detail, R.id.et_input, "x");
        type(detail, R.id.et_input, "");
        assertEquals("不可发空信息！", toastOnClick(detail, R.id.send_yinyong));
        send("很好");
        Store.Comment mine = comments(post, 2).get(1);
        assertEquals("很好", mine.content);
        // A plain comment carries replyCid 0; the reply below carries the replied comment's id and
        // author.
        assertEquals(0, mine.replyCid);
        // Tapping a comment row makes the next send a reply to its author, whose name appears in
        // tv_input with its spacing as asserted.
        row(list, 1).findViewById(R.id.ll_allchat).performClick();
        assertEquals(" @other  ", text(detail.getWindow().getDecorView(), R.id.tv_input));
        send("推荐[微笑]");
        Store.Comment reply = comments(post, 3).get(2);
        assertEquals(theirs.id, reply.replyCid);
        assertEquals(other.id, reply.replyUid);
        CharSequence shown = ((TextView) row(list, 3).findViewById(R.id.tv_chat_message)).getText();
        // The shown text puts @other before the reply, and [微笑] is drawn as one ImageSpan.
        assertEquals("@other 推荐[微笑]", shown.toString());
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        // After the reply is sent, the reply-target label is hidden again.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_input).getVisibility());
    }

    @Test
    public void emojiFromThePagerIsSentAsItsKey() {
        Store.User me = newUser("me");
        Store.Post post = server.createPost(me.id, 3, "吐槽", List.of(2L));
        open(login(me), post);
        click(detail, R.id.send_face);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.face_ll).getVisibility());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) detail.findViewById(R.id.face_pager);
        await(() -> pager.getChildCount() > 0);
        GridView page = (GridView) pager.getChildAt(0);
        // Cells 0 and 1 insert two faces; cell FACES_PER_PAGE, after the page's faces, acts as
        // delete and removes the second, so only face 0, [微笑], is left.
        page.performItemClick(null, 0, 0);
        page.performItemClick(null, 1, 1);
        page.performItemClick(null, MoleApplication.FACES_PER_PAGE, MoleApplication.FACES_PER_PAGE);
        TextView input = (TextView) detail.findViewById(R.id.et_input);
        assertEquals("[微笑]", input.getText().toString());
        click(detail, R.id.send_yinyong);
        assertEquals("[微笑]", comments(post, 1).get(0).content);
        // Three rows: the post, the one comment and the trailing more row.
        await(() -> list.getAdapter().getCount() == 3);
        CharSequence shown = ((TextView) row(list, 1).findViewById(R.id.tv_chat_message)).getText();
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        EditText edit = (EditText) input;
        edit.setText("a][微笑]b");
        // In a][微笑]b the indices are a 0, ] 1, [ 2, 微 3, 笑 4, ] 5, so cursor 6 sits right after
        // the closing bracket of [微笑].
        edit.setSelection(6);
        page.performItemClick(null, MoleApplication.FACES_PER_PAGE, MoleApplication.FACES_PER_PAGE);   // the emoji before the cursor goes
        assertEquals("a]b", edit.getText().toString());
        // The cursor is now at 2, after a], and with no [ to pair with, only that one bracket is
        // removed.
        page.performItemClick(null, MoleApplication.FACES_PER_PAGE, MoleApplication.FACES_PER_PAGE);   // a lone bracket goes alone
        assertEquals("ab", edit.getText().toString());
    }

    @Test
    public void photoCommentIsUploadedAndShownByUrl() {
        Store.User me = newUser("me");
        Store.Post post = server.createPost(me.id, 2, "晒图", List.of(3L));
        open(login(me), post);
        click(detail, R.id.send_pic);
        // The comment is stored with type 2 and the uploaded image's URL as content, which carries
        // co- and the user's id.
        pickPhoto(detail);
        Store.Comment photo = comments(post, 1).get(0);
        assertEquals(2, photo.type);
        assertTrue(photo.content.startsWith("http://upload.qiniu.com/co-" + me.id));
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_chat_img).getVisibility());
    }

    @Test
    public void goodsCardFromTheSearchedFavourites() {
        Store.User me = newUser("me"), other = newUser("other");
        Store.Post post = server.createPost(other.id, 1, "求推荐手机", List.of(1L));
        // Two favourites; only the camera post matches the later search for 相机.
        server.favourite(me.id, server.createPost(other.id, 2, "蓝色手机", List.of(1L)).id);
        Store.Favourite camera = server.favourite(me.id, server.createPost(other.id, 2, "旧相机", List.of(3L)).id);
        open(login(me), post);
        // A user who is not the post's author is not shown the solved switch.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_shifoujiejue).getVisibility());
        View menu = detail.findViewById(R.id.slidingmenu_layout);
        ListView favourites = (ListView) menu.findViewById(R.id.ListView);
        // The favourites menu loads its list before it is shown.
        await(() -> favourites.getAdapter().getCount() == 2);
        // With the input empty, the send button opens the favourites menu.
        click(detail, R.id.send_yinyong);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < 2; i++) pull(menu, true);   // an empty page, then no request
        TextView search = (TextView) menu.findViewById(R.id.search_shuru);
        search.setText("电视");
        // A search with no match leaves an adapter whose first item is null.
        await(() -> favourites.getAdapter().getItem(0) == null);
        search.setText("相机");
        await(() -> favourites.getAdapter().getItem(0) != null && favourites.getAdapter().getCount() == 1);
        // Picking a favourite hides the menu and sends it as a type 3 comment that carries the
        // favourite's id.
        favourites.performItemClick(null, 0, 0);
        assertEquals(View.GONE, menu.getVisibility());
        Store.Comment card = comments(post, 1).get(0);
        assertEquals(3, card.type);
        assertEquals(camera.id, card.favId);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("旧相机", text(row(list, 1), R.id.tv_goods_content));
    }

    @Test
    public void ownerChoosesTheAnswerWithAReason() {
        Store.User author = newUser("author"), helper = newUser("helper");
        Store.Post post = server.createPost(author.id, 1, "求助：耳机", List.of(4L));
        Store.Comment answer = server.comment(helper.id, post.id, "买这款");
        Store.User cloud = newUser("cloud");
        // cloud is set on the returned object, and the test expects the server to see the change.
        cloud.cloud = 1;
        server.comment(cloud.id, post.id, "这款更好");
        TabHostActivity2 home = login(author);
        open(home, post);
        // The post's author is shown the solved switch.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ll_shifoujiejue).getVisibility());
        row(list, 0).findViewById(R.id.iv_yijiejue).performClick();
        synchronized (server.store) { server.store.posts.remove(post); }   // the first page is refused
        // follow passes over any other screen the detail opens before SelectActivity.
        SelectActivity select = follow(detail, SelectActivity.class);
        await(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        pull(select, true);   // with no cursor it ends at once
        // With the post back in the store, a down pull reloads the first page.
        synchronized (server.store) { server.store.posts.add(post); }
        pull(select, false);
        // Four rows: as checked below, row 1 is the cloud user's answer, row 2 a header titled
        // 选择朋友的建议 and row 3 the helper's answer.
        ListView answers = list(select, R.id.ListView, 4);
        await(() -> answers.getChildCount() == 4);   // as first laid out: the cloud friend's answer is marked
        assertEquals(View.VISIBLE, answers.getChildAt(1).findViewById(R.id.tv_yun).getVisibility());
        assertEquals(View.GONE, answers.getChildAt(3).findViewById(R.id.tv_yun).getVisibility());
        View header = row(answers, 2);
        assertEquals("选择朋友的建议", text(header, R.id.tv_tittle));
        // Passing the header's view as convertView checks that the adapter still builds an answer
        // row from it.
        View entry = answers.getAdapter().getView(3, header, answers);   // the header's row, reused
        assertEquals(View.GONE, entry.findViewById(R.id.my_info_text).getVisibility());
        assertEquals("买这款", text(entry, R.id.tv_message));
        entry.findViewById(R.id.my_info_linear).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // An empty reason is refused with a toast and the dialog stays open, so the second confirm
        // uses the same dialog.
        assertEquals("理由不能为空！", toastOnClick(reason.findViewById(R.id.custom_dialog_confirm)));
        ((TextView) reason.findViewById(R.id.dialog_edit)).setText("便宜");
        assertEquals("选择答案成功！", toastOnClick(reason.findViewById(R.id.custom_dialog_confirm)));
        assertTrue(select.isFinishing());
        // Choosing marks the post fixed and records the chosen comment's id on it.
        assertEquals(1, post.fixed);
        assertEquals(answer.id, post.answerCid);
        // Reopening from the same home screen shows the chosen answer and its author at the top of
        // the post.
        open(home, post);
        View top = row(list, 0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.ll_jiejue).getVisibility());
        assertEquals("helper: 买这款", text(top, R.id.tv_name1));
    }

    @Test
    public void loadMoreAppendsTheNextCommentsAndKeepsItsPlaceAfterTheLast() {
        Store.User me = newUser("me");
        Store.Post post = server.createPost(me.id, 2, "晒", List.of(1L));
        // One comment more than a page, so the first load shows PAGE comments with the more row at
        // PAGE+1.
        for (int i = 1; i <= Store.PAGE + 1; i++) server.comment(me.id, post.id, "c" + i);
        open(login(me), post);
        TextView more = (TextView) row(list, Store.PAGE + 1);
        // Three taps: the first appends the last comment, the later ones find no more; each waits
        // until the label reads 查看更多 again.
        for (int i = 0; i < 3; i++) {
            more.performClick();
            await(() -> more.getText().toString().equals("查看更多"));
        }
        assertEquals(Store.PAGE + 3, list.getAdapter().getCount());
        // The appended comment takes row PAGE+1 and the more row stays last, giving PAGE+3 rows.
        assertEquals("c" + (Store.PAGE + 1), text(row(list, Store.PAGE + 1), R.id.tv_chat_message));
    }

    @Test
    public void likeFavouriteUnfavouriteAndSummonCloudFriends() {
        Store.User me = newUser("me");
        Store.Post post = server.createPost(me.id, 2, "晒", List.of(1L));
        open(login(me), post);
        row(list, 0).findViewById(R.id.xin_iv).performClick();
        // Liking adds the user's nickname, followed by two spaces, to the likers' line.
        await(() -> text(row(list, 0), R.id.tv_name_list).equals("me  "));
        row(list, 0).findViewById(R.id.xing_iv).performClick();
        // The first tap on the star favourites the post, the second removes the favourite on the
        // server.
        await(() -> ((CheckBox) row(list, 0).findViewById(R.id.xing_iv)).isChecked());
        assertNotNull(server.store.favourite(me.id, post.id));
        row(list, 0).findViewById(R.id.xing_iv).performClick();
        await(() -> server.store.favourite(me.id, post.id) == null);
        row(list, 0).findViewById(R.id.iv_yunpengyou).performClick();
        // Summoning cloud friends sets the post's cloud flag; the like from earlier is also on the
        // server.
        await(() -> post.cloud == 1);
        assertTrue(post.praisedBy.contains(me.id));
    }
}

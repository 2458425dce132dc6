/*
 * Drives the inbox, MessageListActivity opened as the My menu's item 3, by broadcasting pushes on
 * the push receiver's action with a JSON payload. Each push first moves the main looper on by a
 * second, so stored pushes get increasing times and can be checked newest first. The looper is
 * then idled so that the receiver and the list update run. Friend-request rows are answered
 * against the server store, and other rows are checked for their kind text and the post they open,
 * also when a row view is reused for a different kind.
 */
package com.welberel.mole;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.welberel.mole.activity.FriendsvalidateActivity;
import com.welberel.mole.activity.MessageActivity;
import com.welberel.mole.activity.MessageListActivity;
import com.welberel.mole.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The inbox: pushes stored per user and shown, friend requests answered (issue 6). */
public class MyInboxTest extends AppTest {

    /** Delivers a push as the Getui service does, a second after the one before. */
    static void push(int type, long uid, long pid, String content) {
        // Moving the clock a second per push keeps each push's time after the one before, which
        // the newest-first assertions rely on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Type, sender uid and post pid are numbers, and avatar and cover stay empty.
        String payload = "{\"avatar\":\"\",\"content\":\"" + content + "\",\"type\":" + type + ",\"uid\":" + uid
                + ",\"pid\":" + pid + ",\"cover\":\"\"}";
        // Action 10001 carries the payload as bytes in the "payload" extra.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.mole")
                .putExtra("action", 10001).putExtra("payload", payload.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MessageListActivity inbox() {
        // The inbox is built from the intent for position 3 of the My grid.
        return Robolectric.buildActivity(MessageListActivity.class, fromMy(3)).setup().get();
    }

    static ListView list(MessageListActivity inbox) {
        return inbox.findViewById(R.id.ListView);
    }

    @Test
    public void pushesAreStoredAndShownNewestFirstThirtyAPage() {
        login(newUser("reader"));
        MessageListActivity inbox = inbox();
        push(4, 7, 8, "older");
        push(4, 7, 8, "newer");
        // The receiver must have reported its feedback action to PushManager.
        assertEquals(90001, PushManager.getInstance().lastFeedbackAction);
        ListView list = list(inbox);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer", text(row(list, 0), R.id.tv_news_title));
        assertEquals("older", text(row(list, 1), R.id.tv_news_title));
        // Twenty-nine more pushes make 31 in all, one more than a page of 30.
        for (int i = 0; i < 29; i++) {
            push(4, 7, 8, "n" + i);
        }
        // A fresh inbox loads from storage and shows only the newest 30. A footer refresh then
        // adds the 31st, the oldest push, "older".
        MessageListActivity again = inbox();
        assertEquals(30, list(again).getAdapter().getCount());
        again.onFooterRefresh(null);
        assertEquals(31, list(again).getAdapter().getCount());
        assertEquals("older", text(row(list(again), 30), R.id.tv_news_title));
    }

    @Test
    public void friendRequestIsAcceptedOrRefusedFromItsRow() {
        Store.User a = newUser("a"), b = newUser("b"), c = newUser("c");
        // b and c each send a request to a from the validate screen while logged in as themselves.
        for (Store.User asker : new Store.User[] {b, c}) {
            login(asker);
            FriendsvalidateActivity ask = Robolectric.buildActivity(FriendsvalidateActivity.class,
                    new Intent().putExtra("uid", String.valueOf(a.id))).setup().get();
            click(ask, R.id.title_bar_right_btn);
            await(ask::isFinishing);
        }
        login(a);
        MessageListActivity inbox = inbox();
        push(1, b.id, 0, "b wants to be friends");
        // Accepting the request makes the server record the friendship and changes the row's type
        // text.
        row(list(inbox), 0).findViewById(R.id.tongguoyanzheng).performClick();
        await(() -> text(row(list(inbox), 0), R.id.tv_type).equals("已验证"));
        assertNotNull(server.store.friend(a.id, b.id));

        push(1, c.id, 0, "c wants to be friends");
        // Binding the new request at position 0 into the answered row's view must make tv_time
        // visible.
        View reused = list(inbox).getAdapter().getView(0, row(list(inbox), 1), list(inbox));   // 已验证's row reused
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_time).getVisibility());
        row(list(inbox), 0).findViewById(R.id.jujue).performClick();
        await(() -> text(row(list(inbox), 0), R.id.tv_type).equals("已拒绝"));
        assertNull(server.store.friend(a.id, c.id));

        // c's request was already refused, so accepting it again fails with the server's message
        // and the buttons stay visible.
        push(1, c.id, 0, "c again, already answered");
        assertEquals("好友请求不存在或已处理", toastOnClick(row(list(inbox), 0).findViewById(R.id.tongguoyanzheng)));
        assertEquals(View.VISIBLE, row(list(inbox), 0).findViewById(R.id.ll_btn).getVisibility());
    }

    @Test
    public void likeMentionAndReplyRowsShowTheirKindAndOpenTheirPost() {
        login(newUser("author"));
        MessageListActivity inbox = inbox();
        // Types 1 to 4 pushed in this order list newest first: the reply is row 0, the mention row
        // 1, the like row 2 and the friend request row 3.
        push(1, 5, 0, "asks to be friends");
        push(2, 5, 21, "liked");
        push(3, 5, 22, "mentioned");
        push(4, 5, 23, "replied");
        assertEquals("同时提到了你", text(row(list(inbox), 1), R.id.tv_type));
        assertEquals("回复", text(row(list(inbox), 0), R.id.tv_type));
        // The like row's view reused for the mention must keep tv_type visible.
        View reused = list(inbox).getAdapter().getView(1, row(list(inbox), 2), list(inbox));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_type).getVisibility());
        // Rows 0 to 2 open their posts, whose pids count down from 23 going down the list.
        for (int i = 0; i < 3; i++) {
            row(list(inbox), i).performClick();
            assertEquals(String.valueOf(23 - i), opens(inbox, MessageActivity.class).getStringExtra("postId"));
        }
        list(inbox).getAdapter().getView(3, row(list(inbox), 0), list(inbox)).performClick();   // the request in the reply's row
        // A friend-request row must start nothing, even when bound into a view that last held a
        // reply.
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void clearEmptiesTheList() {
        login(newUser("tidy"));
        MessageListActivity inbox = inbox();
        push(4, 5, 6, "one");
        push(2, 5, 6, "two");
        // The title bar's right button clears the list. A newly built inbox also shows nothing, so
        // the pushes were removed from storage and not only from the view.
        click(inbox, R.id.title_bar_right_btn);
        assertEquals(0, list(inbox).getAdapter().getCount());
        assertEquals(0, list(inbox()).getAdapter().getCount());
    }
}

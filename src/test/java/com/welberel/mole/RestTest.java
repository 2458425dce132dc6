/*
 * Exercises utility and shared classes directly, outside any screen flow: hashing, time parsing,
 * face-tag mapping, JSON binding, HTML building, response parsing, network and task checks,
 * serialization and the read-mark database. Each test builds only what it needs, from the
 * Robolectric application or a bare Activity, and checks results through public methods. A
 * separate test starts TabHostActivity with tab extras and checks which activity and titles it
 * shows. Item is the plain target that JsonManager fills by field name.
 */
package com.welberel.mole;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.welberel.mole.activity.SettingActivity;
import com.welberel.mole.activity.TabHostActivity;
import com.welberel.mole.bean.imgInfo;
import com.welberel.mole.db.DatabaseService;
import com.welberel.mole.procotol.dynamiclistResponse;
import com.welberel.mole.util.CommonUtil;
import com.welberel.mole.util.Md5Encode;
import com.welberel.mole.util.MyTasksActivityUtil;
import com.welberel.mole.utils.BaseList;
import com.welberel.mole.utils.JsonManager;
import com.welberel.mole.utils.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library parts nothing calls yet: their own rules, through their own code. */
@RunWith(MoleTestRunner.class)
public class RestTest {

    /**
     * JsonManager fills these fields by matching JSON keys; the extra key other has no field and
     * must be skipped without error.
     */
    public static class Item {
        String name;
        int count;
    }

    @Test
    public void utilitiesComputeWhatTheySay() {
        // The digest is lowercase hex, and CommonUtil.md5 must agree with Md5Encode for non-ASCII
        // input too.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Encode.getMD5("abc"));
        assertEquals(Md5Encode.getMD5("鼹鼠"), CommonUtil.md5("鼹鼠"));
        // GregorianCalendar months start at 0, so 6 is July, matching the 07 in the string; a
        // slash-separated date does not parse and yields 0.
        assertEquals(new GregorianCalendar(2012, 6, 8, 8, 0, 0).getTimeInMillis(),
                CommonUtil.converTimeFromStringTime("2012-07-08 08:00:00"));
        assertEquals(0, CommonUtil.converTimeFromStringTime("2012/07/08"));
        // The face-tag mapping works in both directions, and a name it does not know gives null.
        assertEquals(";face20", CommonUtil.getFaceTagFromTag("vomit"));
        assertEquals("vomit", CommonUtil.getTagFromFaceTag(";face20"));
        assertNull(CommonUtil.getFaceTagFromTag("wink"));
        // In this string the second face tag's ';' sits at index 9: a is 0, ;face00 spans 1 to 7,
        // b is 8.
        assertEquals(9, CommonUtil.findExpression("a;face00b;face12", 0));

        Item item = (Item) JsonManager.jsonToObject("{\"name\":\"mole\",\"count\":3,\"other\":1}", new Item());
        assertEquals("mole", item.name);
        assertEquals(3, item.count);
        // The array sits under the key Item, the simple name of the class given to BaseList.
        List<Item> items = new JsonManager().jsonToList("{\"Item\":[{\"name\":\"a\"},{\"name\":\"b\",\"count\":2}]}",
                new BaseList<Item>(Item.class));
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(2, items.get(1).count);
    }

    @Test
    public void newsHtmlShowsServerTextAsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String html = CommonUtil.getHtmlFromNewsContent("Tom & \"Jerry\" <3", "1 < 2\r\nok",
                new String[] {"http://h/it's.png"}, activity);
        // Server text is HTML-escaped and CRLF becomes <br/>; the image URL is escaped in the src
        // attribute and, inside the show() script call, its quote is also backslashed.
        assertTrue(html.contains("Tom &amp; &quot;Jerry&quot; &lt;3<br/>"));
        assertTrue(html.contains("1 &lt; 2<br/>ok"));
        assertTrue(html.contains("src=\"http://h/it&#39;s.png\""));
        assertTrue(html.contains("show('http://h/it\\&#39;s.png')"));
    }

    @Test
    public void sharedPartsHoldOnPlainInput() throws Exception {
        dynamiclistResponse list = new dynamiclistResponse();
        // An empty string where the array belongs must not stop the message from being read.
        list.parseResponse("{\"code\":200,\"msg\":\"ok\",\"array\":\"\"}");
        assertEquals("ok", list.getMessage());

        Application app = RuntimeEnvironment.getApplication();
        // With no mobile network info registered, the network type reads none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals("none", new NetworkUtil().getNetworkType(app));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.welberel.mole.activity.LoginActivity");
        task.numActivities = 3;
        ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Collections.singletonList(task));
        // The task object is changed in place after setTasks: the check holds while the top
        // activity is in this app's package and fails once it names another package.
        assertTrue(MyTasksActivityUtil.isRunningTask(app));
        task.topActivity = new ComponentName("com.other", "com.other.Main");
        assertFalse(MyTasksActivityUtil.isRunningTask(app));

        imgInfo img = new imgInfo();
        img.setFile_name("a.jpg");
        img.setmBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Serializing the bean with a Bitmap set must not throw.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(img);

        DatabaseService db = new DatabaseService(app);
        // Marking the same URL twice must leave a single row.
        db.markAsRead("http://h/a.png", 0);
        db.markAsRead("http://h/a.png", 1);
        assertEquals(1, db.getCount());
    }

    @Test
    public void tabHostShowsTheNamedActivityAsATab() {
        // Extras name each tab's activity by simple class name and select index 2; that tab is
        // found under id 3, with the given title on both the screen and its tab, and the
        // application records 2 as the last tab.
        Intent intent = new Intent().putExtra("activity1", "GuangGaoActivity").putExtra("activity2", "AboutActivity")
                .putExtra("activity3", "SettingActivity").putExtra("activity4", "VersionActivity")
                .putExtra("text3", "设置").putExtra("which", 2);
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, intent).setup().get();
        Activity shown = host.getLocalActivityManager().getActivity("3");
        assertTrue(shown instanceof SettingActivity);
        assertEquals("设置", ((TextView) shown.findViewById(R.id.title_text)).getText().toString());
        assertEquals("设置", ((TextView) host.findViewById(R.id.san_management_text)).getText().toString());
        assertEquals(2, ((MoleApplication) host.getApplication()).getLastTab());
    }
}

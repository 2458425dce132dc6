/*
 * Resolves the app's launcher activity and builds it. It then keeps following each screen the
 * current one starts on its own, until none arrives within the settle window. Finally it prints
 * the class of the last screen and every shown, non-empty text in it. settle advances the main
 * looper in virtual time and sleeps in real time, so that background requests have time to answer.
 */
package com.welberel.mole;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welberel.mole.server.MoleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (the manifest's MAIN/LAUNCHER activity) against the server stand-in, follows
 * the screens it opens by itself and prints the one it reaches: its class and visible texts. Run: see README.
 */
@RunWith(MoleTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must be running before the first screen sends its requests.
        MoleServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launch).setup().get();
        // Each started intent with a component becomes the next screen; the loop ends when settle
        // finds none in its window.
        for (Intent next; (next = settle(screen)) != null; ) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:" + texts);
    }

    /** Lets the screen's requests and timers run for a while; returns the next screen it opens, if any. */
    private static Intent settle(Activity screen) throws InterruptedException {
        // Up to 50 rounds of 100 ms looper time plus a 50 ms real sleep, about 5 s virtual and 2.5
        // s real, before deciding the screen stays; an intent without a component is consumed and
        // passed over.
        for (int i = 0; i < 50; i++) {
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        // Depth-first walk, so texts come out in view-tree order, each in brackets.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

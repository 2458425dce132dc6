/*
 * Replaces Robolectric's shadows for TabActivity, TabHost and TabSpec with empty ones, so the
 * framework's own tab code runs and tab activities really start. It also forces one SDK flag to
 * false, so launching an activity skips the SDK sandbox check.
 */
package com.welberel.mole;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabActivity / TabHost / TabSpec shadows never start a tab's activity. These empty
 * shadows replace them (robolectric.properties), so the framework's TabHost really starts its tabs.
 */
public final class RealTabShadows {
    /**
     * Only a holder for the nested shadow classes; it is never instantiated.
     */
    private RealTabShadows() {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** ActivityThread.performLaunchActivity (SDK 35) asks the SDK sandbox about every intent when this flag is on. */
    @Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
    public static class NoSdkSandboxActivities {
        @Implementation
        protected static boolean sandboxActivitySdkBasedContext() {
            return false;
        }
    }
}

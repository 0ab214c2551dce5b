/*
 * Checks under Robolectric that WXEntryActivity gets through its start-up lifecycle, and that the
 * package manager reports it as exported, so another app can start it.
 */
package cn.brivazo.android.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void startsAndIsExportedForWeChat() throws Exception {
        // setup() drives create, start and resume, so a throw in any of them fails the test.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
    }
}

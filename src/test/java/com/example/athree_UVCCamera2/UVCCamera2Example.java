package com.example.athree_UVCCamera2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Weex host's part: a page instance on an Activity, the component as Weex creates it and
 * its view as the Activity's content; the page's events go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UVCCamera2Example {
    @Test
    public void start() {
        // Log output, such as each global event the stub page logs, goes to standard output so a
        // run shows it.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UVCCamera2View component = new UVCCamera2View(new WXSDKInstance(activity), null, new BasicComponentData());
        FrameLayout view = component.getHostView();
        activity.setContentView(view);
        // Child 0 of the host is the preview texture; the orientation shows the portrait request
        // the component makes once built.
        System.out.println("content: " + view + " holding " + view.getChildAt(0)
                + "; requested orientation: " + activity.getRequestedOrientation());
    }
}

/*
 * Drives UVCCamera2View under Robolectric the way a Weex page would. Each test builds an Activity,
 * a page instance that records every global event, and the component's host view as the Activity's
 * content. It then reaches into the view's camera field to play the camera's side. USB attach and
 * detach arrive as real broadcasts, and the main looper is idled so that the camera's posted
 * answers run before the assertions. Events are checked mostly by the "type" or "action" entry of
 * the latest one.
 */
package com.example.athree_UVCCamera2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lgh.uvccamera.UVCCameraProxy;
import com.serenegiant.usb.Size;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UVCCamera2ViewTest {
    /**
     * Params of every global event the page gets, in arrival order; the override in setUp fails
     * the test on any event name other than onevent.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Activity activity;
    private UVCCamera2View view;
    private FrameLayout host;
    private TextureView preview;
    private UVCCameraProxy camera;
    private UsbDevice device;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                assertEquals("onevent", eventName);
                events.add(params);
            }
        };
        view = new UVCCamera2View(page, null, new BasicComponentData());
        host = view.getHostView();
        activity.setContentView(host);
        // The host's first child is taken as the preview;
        // showsBluePreviewInPortraitWithScreenKeptOn expects it to be the only child.
        preview = (TextureView) host.getChildAt(0);
        // Read by reflection from the view's private field, so renaming mUVCCamera breaks setUp
        // and with it every test here.
        camera = ReflectionHelpers.getField(view, "mUVCCamera");
        device = Shadow.newInstanceOf(UsbDevice.class);
        // UsbDevice has no setter for its name, so the private field is written directly.
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
    }

    /**
     * Idling the main looper runs the receiver and everything it posts, which for an attach is the
     * chain up to the camera opening, so the caller sees the finished result.
     */
    private void usb(String action) {
        activity.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sizes must be set before the attach broadcast, because usb() runs the whole chain through to
     * the camera opening. The granted flag goes into the shadow UsbManager, where
     * requestPermission's hasPermission check reads it.
     */
    private void plugIn(boolean granted, Size... sizes) {
        camera.setCameraSizes(Arrays.asList(sizes));
        shadowOf(activity.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, granted);
        usb(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    }

    private void assertPreview(int width, int height) {
        assertEquals(width, camera.getPreviewSize().width);
        assertEquals(height, camera.getPreviewSize().height);
        assertTrue(camera.isPreviewing());
    }

    /**
     * With no events this throws IndexOutOfBoundsException instead of failing an assertion.
     */
    private Map<String, Object> last() {
        return events.get(events.size() - 1);
    }

    /**
     * The picture must sit in the cache folder named uvccamera, which the stub builds from the
     * config's dirName. Its first two bytes must be the JPEG start-of-image marker.
     */
    private void assertPictureSaved() throws Exception {
        assertEquals("onPicture", last().get("type"));
        File picture = new File((String) last().get("path"));
        assertEquals(new File(activity.getCacheDir(), "uvccamera"), picture.getParentFile());
        byte[] jpeg = Files.readAllBytes(picture.toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }

    /**
     * All of this is expected straight after construction in setUp, with no camera attached.
     */
    @Test
    public void showsBluePreviewInPortraitWithScreenKeptOn() {
        assertEquals(Color.BLUE, ((ColorDrawable) host.getBackground()).getColor());
        assertEquals(1, host.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * A detach that reached the view would add onDetached, as unplugTellsThePage shows. An empty
     * list therefore means the receiver is gone, and in the stub only release() unregisters it.
     */
    @Test
    public void destroyReleasesTheCamera() {
        plugIn(true, new Size(320, 240));
        events.clear();
        view.destroy();
        assertFalse(camera.isPreviewing());
        usb(UsbManager.ACTION_USB_DEVICE_DETACHED);
        assertTrue(events.isEmpty());
    }

    /**
     * Attach and grant raise no events of their own, so exactly two arrive: onConnected, then
     * onSize with the list in the camera's order. The preview takes the last entry, 1280x720.
     */
    @Test
    public void grantedCameraConnectsListsSizesAndPreviewsTheLast() {
        plugIn(true, new Size(320, 240), new Size(1280, 720));
        assertEquals(2, events.size());
        assertEquals("onConnected", events.get(0).get("type"));
        assertEquals("onSize", last().get("type"));
        assertEquals(JSON.parseArray("[{width:320,height:240},{width:1280,height:720}]"),
                ((JSONObject) last()).getJSONArray("list"));
        assertPreview(1280, 720);
    }

    /**
     * An empty size list is still sent, and the preview falls back to 640x480.
     */
    @Test
    public void cameraWithNoSizesPreviewsAt640x480() {
        plugIn(true);
        assertTrue(((JSONObject) last()).getJSONArray("list").isEmpty());
        assertPreview(640, 480);
    }

    @Test
    public void refusedPermissionConnectsNothing() {
        plugIn(false, new Size(320, 240));
        assertTrue(events.isEmpty());
        assertFalse(camera.isPreviewing());
    }

    /**
     * The detach is sent with no attach before it, and the page is still told.
     */
    @Test
    public void unplugTellsThePage() {
        usb(UsbManager.ACTION_USB_DEVICE_DETACHED);
        assertEquals("onDetached", last().get("type"));
        assertEquals("断开连接", last().get("msg"));
    }

    /**
     * Clearing first makes index 0 the event from the button press; the saved picture's onPicture
     * comes last.
     */
    @Test
    public void photoButtonTellsThePageThenSavesAPicture() throws Exception {
        plugIn(true, new Size(320, 240));
        events.clear();
        camera.pressPhotographButton();
        assertEquals("takePicture", events.get(0).get("type"));
        assertPictureSaved();
    }

    @Test
    public void takePictureSavesAJpeg() throws Exception {
        plugIn(true, new Size(320, 240));
        view.takePicture();
        assertPictureSaved();
    }

    /**
     * Works with no camera attached; the preview's rotation values change, which shows it is the
     * texture the camera was given.
     */
    @Test
    public void mirrorAndRotationTurnThePreview() {
        view.mirror(true);
        assertEquals(180f, preview.getRotationY(), 0f);
        view.mirror(false);
        assertEquals(0f, preview.getRotationY(), 0f);
        view.rotation(90);
        assertEquals(90f, preview.getRotation(), 0f);
    }

    /**
     * Before any attach, index 0 sets nothing. After the attach it replaces the 1280x720 the view
     * chose with 320x240. Indexes 2 and -1 fall outside the two-entry list and leave that size in
     * place.
     */
    @Test
    public void setPreviewSizePicksFromTheListAndIgnoresOthers() {
        view.setPreviewSize(0);
        assertNull(camera.getPreviewSize());
        plugIn(true, new Size(320, 240), new Size(1280, 720));
        view.setPreviewSize(0);
        assertPreview(320, 240);
        view.setPreviewSize(2);
        view.setPreviewSize(-1);
        assertPreview(320, 240);
    }

    /**
     * Needs no attached device.
     */
    @Test
    public void stopAndStartThePreview() {
        view.stop();
        assertFalse(camera.isPreviewing());
        view.start();
        assertTrue(camera.isPreviewing());
    }

    /**
     * Before the camera opens, getSizes sends nothing; afterwards it sends the one-entry list.
     */
    @Test
    public void getSizesSendsTheListOnlyOnceOpened() {
        view.getSizes();
        assertTrue(events.isEmpty());
        plugIn(true, new Size(320, 240));
        events.clear();
        view.getSizes();
        assertEquals("onSize", last().get("type"));
        assertEquals(1, ((JSONObject) last()).getJSONArray("list").size());
    }

    /**
     * Full screen moves the preview itself onto the decor view and adds the back button as the
     * decor's last child. The button is 100 by 100 with left margin 30 and top margin 60, and its
     * background comes from mipmap ic_play_land_back.
     */
    @Test
    public void fullMovesThePreviewOntoTheDecorViewWithABackButton() {
        view.full();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(decor, preview.getParent());
        Button back = (Button) decor.getChildAt(decor.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) back.getLayoutParams();
        assertArrayEquals(new int[]{100, 100, 30, 60},
                new int[]{params.width, params.height, params.leftMargin, params.topMargin});
        assertEquals(R.mipmap.ic_play_land_back, shadowOf(back.getBackground()).getCreatedFromResId());
    }

    /**
     * Undoes each change that full() made: portrait orientation, the preview back in the host, the
     * fullscreen flag cleared, and the button detached.
     */
    private void assertLeftFullScreen(View back) {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertSame(host, preview.getParent());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNull(back.getParent());
    }

    /**
     * The first call only leaves full screen, with no event. The second, made in portrait, sends
     * an event keyed by "action" rather than "type", with code 0.
     */
    @Test
    public void backLeavesFullScreenInLandscapeAndTellsThePageInPortrait() {
        view.full();
        view.backbutton();
        assertLeftFullScreen(ReflectionHelpers.getField(view, "backBtn"));
        assertTrue(events.isEmpty());
        view.backbutton();
        assertEquals("back", last().get("action"));
        assertEquals("退出页面", last().get("msg"));
        assertEquals(0, last().get("code"));
    }

    /**
     * A tap on the button has the same effect as the first backbutton() call.
     */
    @Test
    public void tapOnBackButtonLeavesFullScreen() {
        view.full();
        Button back = ReflectionHelpers.getField(view, "backBtn");
        back.performClick();
        assertLeftFullScreen(back);
    }

    /**
     * Null gives null. For a real bitmap the result has no line breaks, and decoding it gives data
     * that starts with the JPEG marker.
     */
    @Test
    public void bitmapToBase64GivesOneLineJpeg() {
        assertNull(UVCCamera2View.bitmapToBase64(null));
        String base64 = UVCCamera2View.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertFalse(base64.contains("\n"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(Base64.decode(base64, Base64.DEFAULT), 2));
    }
}

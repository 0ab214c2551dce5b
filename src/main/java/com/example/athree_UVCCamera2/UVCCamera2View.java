/*
 * Hosts a USB (UVC) camera preview as a Weex component and reports camera activity to script
 * through global "onevent" callbacks. initComponentHostView builds a FrameLayout holding a
 * TextureView, configures a UVCCameraProxy and registers callbacks that run attach, permission,
 * connect, open and then preview in that order. previewList is filled only when the camera opens,
 * and the script-callable methods that choose a preview size read from it. Full-screen mode moves
 * the TextureView between the component's layout and the window decor view, flips orientation, and
 * adds backBtn only while in landscape. bitmapToBase64 is a static helper that does not touch this
 * camera flow.
 */
package com.example.athree_UVCCamera2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.util.Base64;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lgh.uvccamera.UVCCameraProxy;
import com.lgh.uvccamera.bean.PicturePath;
import com.lgh.uvccamera.callback.ConnectCallback;
import com.lgh.uvccamera.callback.PhotographCallback;
import com.lgh.uvccamera.callback.PictureCallback;
import com.lgh.uvccamera.callback.PreviewCallback;
import com.serenegiant.usb.Size;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class UVCCamera2View  extends WXComponent<FrameLayout> {
    private static final String TAG = " OpencvFaceView ";
    /**
     * Both constructors fill this from the instance context; the cast throws ClassCastException if
     * that context is not an Activity.
     */
    public Activity MainActivity;
    private TextureView mTextureView;
    private UVCCameraProxy mUVCCamera;
    private FrameLayout MainView;
    private Button backBtn;
    /**
     * Stays null until onCameraOpened. Its order defines the indices that setPreviewSize accepts
     * and that getSizes reports.
     */
    private List<Size> previewList;
    public UVCCamera2View(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        MainActivity = (Activity) instance.getContext();

    }

    public UVCCamera2View(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        MainActivity = (Activity) instance.getContext();
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        MainView = new FrameLayout(context);

        MainView.setBackgroundColor(Color.BLUE);

        // 竖屏显示
        MainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mTextureView = new TextureView(MainActivity);

        MainView.addView(mTextureView);

        // 屏幕恒亮
        MainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUVCCamera = new UVCCameraProxy(MainActivity);

        // Pictures are saved in the app cache under the "uvccamera" directory, and library debug
        // output is switched on.
        mUVCCamera.getConfig()
                .isDebug(true)
                .setPicturePath(PicturePath.APPCACHE)
                .setDirName("uvccamera")
                .setProductId(0)
                .setVendorId(0);

        // The texture is bound before any device connects, so the later startPreview renders into
        // it without further setup.
        mUVCCamera.setPreviewTexture(mTextureView);
        // 设置连接监听器
        mUVCCamera.setConnectCallback(new ConnectCallback() {
            @Override
            public void onAttached(UsbDevice usbDevice) {
                // Permission is requested for every attached device; if it is denied, onGranted
                // does nothing and no event reaches script.
                mUVCCamera.requestPermission(usbDevice);
            }

            @Override
            public void onGranted(UsbDevice usbDevice, boolean granted) {
                if (granted) {
                    // 用户已授予权限，去连接usb设备
                    mUVCCamera.connectDevice(usbDevice);
                }
            }

            @Override
            public void onConnected(UsbDevice usbDevice) {
                // The camera is opened before the event fires; onCameraOpened then picks the
                // preview size and starts the preview.
                mUVCCamera.openCamera();
                JSONObject data = new JSONObject();
                data.put("type", "onConnected");
                getInstance().fireGlobalEventCallback("onevent", data);
            }

            @Override
            public void onCameraOpened() {

                previewList = mUVCCamera.getSupportedPreviewSizes();
                // The supported sizes reach script as an "onSize" event before the preview starts.
                getSizes();

                // 相机打开后开始预览，并可以设置预览的宽和高
                if (previewList.size() > 0) {
                    // The last supported size is used. For example, with three sizes the entry at
                    // index 2 is chosen; 640x480 is used only when the list is empty.
                    Size size = previewList.get(previewList.size() - 1);
                    mUVCCamera.setPreviewSize(size.width, size.height);
                } else {
                    mUVCCamera.setPreviewSize(640, 480);
                }

                mUVCCamera.startPreview();

            }

            @Override
            public void onDetached(UsbDevice usbDevice) {

                JSONObject data = new JSONObject();
                data.put("type", "onDetached");
                data.put("msg", "断开连接");
                getInstance().fireGlobalEventCallback("onevent", data);
            }
        });

        // Fires on the camera's own capture trigger. Script gets a "takePicture" event first, and
        // the saved path arrives later through onPictureTaken.
        mUVCCamera.setPhotographCallback(new PhotographCallback() {
            @Override
            public void onPhotographClick() {
                JSONObject data = new JSONObject();
                data.put("type", "takePicture");
                getInstance().fireGlobalEventCallback("onevent", data);
                // 生成一个文件名并拍照保存
                // The file name is the current time in milliseconds, so two pictures in the same
                // millisecond share a name.
                mUVCCamera.takePicture(System.currentTimeMillis() + ".jpg");

            }
        });

        mUVCCamera.setPreviewCallback(new PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes) {
            }
        });

        // Every capture, whether started by the device or by the takePicture method, ends here and
        // sends the saved path as "onPicture".
        mUVCCamera.setPictureTakenCallback(new PictureCallback() {
            @Override
            public void onPictureTaken(String picPath) {
                JSONObject data = new JSONObject();
                data.put("type", "onPicture");
                data.put("path", picPath);
                getInstance().fireGlobalEventCallback("onevent", data);
            }
        });

        return MainView;
    }

    /**
     * Only delegates to the superclass, as do onActivityDestroy and onActivityPause.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @JSMethod(uiThread = true)
    public void mirror(boolean flag){
        if(null!=mUVCCamera) {
            // true turns the preview 180 degrees about the Y axis, which mirrors it; false sets it
            // back to 0.
            mUVCCamera.setPreviewRotationY(flag ? 180 : 0);
        }
    }

    @JSMethod(uiThread = true)
    public void setPreviewSize(int position){
        // The call is ignored before the camera opens or when the index is out of range. With
        // sizes [640x480, 1280x720], position 1 selects 1280x720.
        if(previewList == null || position < 0 || position>=previewList.size())return;
        Size size = previewList.get(position);

        // The preview is stopped, resized and started again in that order, so the stream restarts
        // at the new size.
        mUVCCamera.stopPreview();
        mUVCCamera.setPreviewSize(size.width, size.height);
        mUVCCamera.startPreview();

    }

    @JSMethod(uiThread = true)
    public void rotation(int degree){

        if(null!=mUVCCamera) {
            // The degree value is passed through to the proxy without any checks.
            mUVCCamera.setPreviewRotation(degree);
        }
    }

    @JSMethod(uiThread = true)
    public void takePicture(){
        // Unlike the device trigger, this sends no "takePicture" event; script learns of the
        // result only through "onPicture".
        if(null!=mUVCCamera){
            mUVCCamera.takePicture(System.currentTimeMillis() + ".jpg");
        }
    }

    @Override
    public void destroy() {
        // The camera is closed and USB listening stopped before the host tears the view down.
        if(null!=mUVCCamera){
            // The proxy is released before the superclass tears down the component.
            mUVCCamera.release();
        }
        super.destroy();
    }
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }
    @JSMethod(uiThread = true)
    public void start() {

        // Relies on mUVCCamera, which initComponentHostView creates.
        mUVCCamera.startPreview();

    }

    @JSMethod(uiThread = true)
    public void getSizes() {
        // Nothing to send before the camera opens.
        if (previewList == null) return;
        JSONArray list = new JSONArray();

        // Entries are sent in previewList order, so an entry's array index is the position that
        // setPreviewSize expects.
        for (int i = 0; i < previewList.size(); i++) {
            Size size = previewList.get(i);
            JSONObject sizeData = new JSONObject();
            sizeData.put("height", size.height);
            sizeData.put("width", size.width);
            list.add(sizeData);
        }

        JSONObject data = new JSONObject();
        data.put("type", "onSize");
        data.put("list", list);
        getInstance().fireGlobalEventCallback("onevent", data);
    }

    @JSMethod(uiThread = true)
    public void stop() {

        mUVCCamera.stopPreview();

    }


    @JSMethod(uiThread = true)
    public void backbutton() {

        int orientation = MainActivity.getRequestedOrientation();
        // In landscape the back action only leaves full screen. Otherwise script gets an event
        // keyed by "action" rather than "type", with code 0, and is expected to close the page.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
            setFul(false);
        }else{
            JSONObject data = new JSONObject();
            data.put("action","back");
            data.put("msg","退出页面");
            data.put("code",0);
            getInstance().fireGlobalEventCallback("onevent", data);
        }

    }

    @JSMethod(uiThread = true)
    public void full() {

        setFul(true);

    }

    /**
     * The current requested orientation decides the direction, not the flag: portrait switches to
     * landscape full screen and anything else switches back. The flag only decides whether backBtn
     * is removed first. For example, portrait with true enters full screen, and landscape with
     * false removes the button and exits.
     */
    private void setFul(boolean full) {

        int orientation = MainActivity.getRequestedOrientation();
        // A full() call in landscape leaves full screen below, so the button goes then too.
        if(full && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            Log.e("#####", "full == true");
        }else{
            ViewGroup parent = (ViewGroup) backBtn.getParent();
            parent.removeView(backBtn);
        }

        Log.e("#####", "orientation = " + orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
            MainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //先从旧的回到的位置移除
            ViewGroup parent = (ViewGroup) mTextureView.getParent();
            // A view can have only one parent, and Android throws IllegalStateException when
            // adding a view that is still attached, so it must leave MainView first.
            parent.removeView(mTextureView);
            //放到新的外面去viewGroup
            ViewGroup decorView = (ViewGroup) MainActivity.getWindow().getDecorView();

            // Added straight to the decor view so it covers the whole window instead of the
            // component's bounds.
            decorView.addView(mTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            MainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // A new button is built each time full screen is entered: 100x100 pixels, 60 from the
            // top and 30 from the left.
            backBtn = new Button(MainActivity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            layoutParams.topMargin = 60;
            layoutParams.leftMargin = 30;
            backBtn.setBackgroundResource(R.mipmap.ic_play_land_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click acts only in landscape, so it does nothing once the orientation
                    // has been changed elsewhere.
                    int orientation = MainActivity.getRequestedOrientation();
                    Log.e("#####", "orientation" + orientation);
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                        Log.e("#####", "setFul(false);");
                        setFul(false);
                    }
                }
            });
            decorView.addView(backBtn, layoutParams);
        } else {
            //先移除切入的View
            MainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup parent = (ViewGroup) mTextureView.getParent();
            // The view goes back to MainView as its last child, after it has been detached from
            // the decor view.
            parent.removeView(mTextureView);
            //退出全屏
            MainView.addView(mTextureView);

            // This clears the flag added on entry, so the system bars show again.
            MainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


    }

    /**
     * bitmap转base64字符串
     * @param bit   bitmap图片
     * @return 图片base64字符串
     */
    public static String bitmapToBase64(Bitmap bit){
        // A null bitmap gives null. An IOException is printed and also gives null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bit != null){
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100; the return value of compress is not checked.
                bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // NO_WRAP makes the result one line with no line breaks. Closing a
                // ByteArrayOutputStream has no effect, so toByteArray still returns the data after
                // close.
                result = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (baos != null){
                    baos.flush();
                    baos.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return result;
    }
}

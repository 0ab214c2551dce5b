// Stand-in for the UVC camera library and its camera, a device that is not rebuilt: Android's USB
// broadcasts and permission come in as with a real camera; the camera answers later on the main
// looper, shows no frames, and its sizes and photo button are set and pressed by a test or a run.
package com.lgh.uvccamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.TextureView;

import com.lgh.uvccamera.callback.ConnectCallback;
import com.lgh.uvccamera.callback.PhotographCallback;
import com.lgh.uvccamera.callback.PictureCallback;
import com.lgh.uvccamera.callback.PreviewCallback;
import com.lgh.uvccamera.config.CameraConfig;
import com.serenegiant.usb.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UVCCameraProxy {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CameraConfig mConfig = new CameraConfig();
    private List<Size> mSizes = new ArrayList<>();
    private TextureView mTextureView;
    private ConnectCallback mConnectCallback;
    private PhotographCallback mPhotographCallback;
    private PictureCallback mPictureCallback;
    private Size mPreviewSize;
    private boolean mPreviewing;
    private final BroadcastReceiver mReceiver;

    public UVCCameraProxy(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (mConnectCallback == null) return;
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    mConnectCallback.onAttached(device);
                } else {
                    mConnectCallback.onDetached(device);
                }
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    public CameraConfig getConfig() {
        return mConfig;
    }

    public void setPreviewTexture(TextureView textureView) {
        mTextureView = textureView;
    }

    public void setConnectCallback(ConnectCallback callback) {
        mConnectCallback = callback;
    }

    public void setPhotographCallback(PhotographCallback callback) {
        mPhotographCallback = callback;
    }

    // This camera sends no frames.
    public void setPreviewCallback(PreviewCallback callback) {
    }

    public void setPictureTakenCallback(PictureCallback callback) {
        mPictureCallback = callback;
    }

    public void requestPermission(UsbDevice device) {
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mConnectCallback.onGranted(device, usbManager.hasPermission(device));
    }

    public void connectDevice(UsbDevice device) {
        mHandler.post(() -> mConnectCallback.onConnected(device));
    }

    public void openCamera() {
        mHandler.post(() -> mConnectCallback.onCameraOpened());
    }

    public List<Size> getSupportedPreviewSizes() {
        return mSizes;
    }

    public void setPreviewSize(int width, int height) {
        mPreviewSize = new Size(width, height);
    }

    public void startPreview() {
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    // Closes the camera and stops taking USB broadcasts.
    public void release() {
        stopPreview();
        mContext.unregisterReceiver(mReceiver);
    }

    public void setPreviewRotation(int degree) {
        mTextureView.setRotation(degree);
    }

    public void setPreviewRotationY(int degree) {
        mTextureView.setRotationY(degree);
    }

    // A picture of the preview size, saved under the app cache (PicturePath.APPCACHE); none before
    // a preview size is set.
    public void takePicture(String pictureName) {
        if (mPreviewSize == null) return;
        File file = new File(new File(mContext.getCacheDir(), mConfig.dirName), pictureName);
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(mPreviewSize.width, mPreviewSize.height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("UVCCameraProxy", "takePicture", e);
            return;
        }
        mPictureCallback.onPictureTaken(file.getPath());
    }

    // The camera's side, for a test or a run.
    public void setCameraSizes(List<Size> sizes) {
        mSizes = sizes;
    }

    public void pressPhotographButton() {
        mPhotographCallback.onPhotographClick();
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }
}

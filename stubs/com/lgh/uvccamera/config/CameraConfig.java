// Stand-in for the UVC camera library's settings; this camera takes any device and keeps only where
// pictures go.
package com.lgh.uvccamera.config;

import com.lgh.uvccamera.bean.PicturePath;

public class CameraConfig {
    public PicturePath picturePath = PicturePath.APPCACHE;
    public String dirName = "";

    public CameraConfig isDebug(boolean debug) {
        return this;
    }

    public CameraConfig setPicturePath(PicturePath picturePath) {
        this.picturePath = picturePath;
        return this;
    }

    public CameraConfig setDirName(String dirName) {
        this.dirName = dirName;
        return this;
    }

    public CameraConfig setProductId(int productId) {
        return this;
    }

    public CameraConfig setVendorId(int vendorId) {
        return this;
    }
}

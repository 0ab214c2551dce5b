// Stand-in for the UVC camera library's settings; this camera takes any device and keeps pictures
// under the app cache, in dirName.
package com.lgh.uvccamera.config;

import com.lgh.uvccamera.bean.PicturePath;

public class CameraConfig {
    public String dirName = "";

    public CameraConfig isDebug(boolean debug) {
        return this;
    }

    public CameraConfig setPicturePath(PicturePath picturePath) {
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

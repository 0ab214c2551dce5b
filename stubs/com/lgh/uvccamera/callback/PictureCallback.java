// Stand-in for the UVC camera library's callback.
package com.lgh.uvccamera.callback;

public interface PictureCallback {
    void onPictureTaken(String picPath);
}

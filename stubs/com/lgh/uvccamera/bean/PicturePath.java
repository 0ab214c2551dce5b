// Stand-in for the UVC camera library's choice of where pictures go.
package com.lgh.uvccamera.bean;

public enum PicturePath {
    APPCACHE
}

// Stand-in for the Baidu navigation SDK (not served here): thrown when the Baidu Maps app is not
// installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}

// Stand-in for the Baidu navigation SDK (not served here): hands a route to the Baidu Maps app
// through its map URI, or opens the app's store page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {

    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=latlng:"
                + para.startPoint.latitude + "," + para.startPoint.longitude + "|name:" + para.startName
                + "&destination=latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude
                + "|name:" + para.endName + "&mode=driving"));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        context.startActivity(intent);
    }

    public static void getLatestBaiduMapApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BAIDU_MAP_PACKAGE)));
    }
}

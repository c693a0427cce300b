/*
 * Checks the map screen against the BaiduMap that MapView hands out, which keeps every overlay,
 * info window and map status it is given. openMap starts BDMapActivity with an estate's
 * coordinates, name and address as string extras, and navigate taps through to the popup's
 * navigation button. Which path the route takes depends only on whether the package manager
 * reports com.baidu.BaiduMap as installed, which the first test arranges before opening the
 * screen.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.system.report.jujireportsystem.Activity.BDMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends AppTest {

    private BDMapActivity openMap() {
        // The coordinates go in as strings, but the first test reads them back as doubles within
        // 1e-9, so the screen is expected to parse both.
        Intent intent = new Intent().putExtra("latitude", "39.908823").putExtra("longitude", "116.46")
                .putExtra("estate_name", "阳光花园").putExtra("address", "朝阳区建国路88号");
        return Robolectric.buildActivity(BDMapActivity.class, intent).setup().get();
    }

    /** Taps the estate's mark and then the popup's navigation button. */
    private static void navigate(BDMapActivity map) {
        // A click on the map view stands in for tapping the marker; the popup is then taken as the
        // application's latest PopupWindow.
        map.findViewById(R.id.bdmap_view).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("阳光花园", text(content, R.id.bdmap_tv_title));
        assertEquals("朝阳区建国路88号", text(content, R.id.bdmap_tv_address));
        content.findViewById(R.id.bdmap_button).performClick();
    }

    @Test
    public void markerAndCentreStandAtTheEstateAndTheRouteGoesToTheMapsApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.baidu.BaiduMap";
        // openBaiduMapNavi looks the package up at tap time, so registering it here makes the call
        // build the route intent instead of throwing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        BDMapActivity map = openMap();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // getOverlays keeps insertion order, so index 0 is the first overlay the screen added,
        // expected to be the estate marker.
        MarkerOptions marker = (MarkerOptions) baiduMap.getOverlays().get(0);
        assertEquals(39.908823, marker.getPosition().latitude, 1e-9);
        assertEquals(116.46, marker.getPosition().longitude, 1e-9);
        assertEquals(R.drawable.icon_popup, marker.getIcon().resourceId);
        assertEquals(39.908823, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(15f, baiduMap.getMapStatus().zoom, 0);
        assertTrue(baiduMap.isTrafficEnabled());
        // The info window is expected at the marker's own point.
        assertEquals(39.908823, baiduMap.getInfoWindow().position.latitude, 1e-9);
        assertEquals(116.46, baiduMap.getInfoWindow().position.longitude, 1e-9);

        navigate(map);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // openBaiduMapNavi joins the end point's latitude and longitude with a comma, so the
        // extras' values must come through unchanged.
        assertTrue(route.getDataString().contains("destination=latlng:39.908823,116.46"));
    }

    @Test
    public void missingMapsAppOffersItsStorePage() {
        // With no package installed, openBaiduMapNavi throws BaiduMapAppNotSupportNaviException,
        // and the screen is expected to answer with this confirmation dialog.
        BDMapActivity map = openMap();
        navigate(map);
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming is expected to call getLatestBaiduMapApp, whose market URI carries the
        // package name.
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(map).getNextStartedActivity().getDataString());
    }
}

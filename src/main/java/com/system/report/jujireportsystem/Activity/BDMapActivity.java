/*
 * Shows one estate's location on a Baidu map and lets the user hand off navigation to the Baidu
 * Map app. onCreate parses the latitude and longitude string extras into the end point. It places
 * a marker there, shows the button as an info window at that point, and centres the map on it. A
 * tap on the button or bdmap_view calls popInit, which shows a popup with the estate name and
 * address extras. The popup's button calls startNavi, which routes from the fixed mLat1/mLon1
 * point to the end point. The map view's lifecycle follows the activity through onResume, onPause
 * and onDestroy.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.system.report.jujireportsystem.R;

public class BDMapActivity extends ActionBarActivity {

    private MapView mMapView;
    private Button button;
    private View bdmap_view;
    private BaiduMap mBaiduMap;
    private Intent intent;
    private BitmapDescriptor bitmap;
    /**
     * Holds the popup currently on screen so that popInit and onDestroy can dismiss it; it is null
     * until the first tap.
     */
    private PopupWindow popupWindow;

    /**
     * start_latitude, start_longitude, mLat2 and mLon2 are not read here. Navigation starts from
     * mLat1/mLon1.
     */
    double start_latitude, start_longitude, end_latitude, end_longitude;
    /**
     * mLat1/mLon1 are a fixed start point for navigation, so the route does not begin at the
     * device's own position.
     */
    double mLat1 = 39.915291;
    double mLon1 = 116.403857;
    double mLat2 = 40.056858;
    double mLon2 = 116.308194;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK has to be initialised with the application context before setContentView
        // inflates the MapView, or the map cannot be created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_bdmap);
        getSupportActionBar().hide();

        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The live traffic layer is drawn over the base map.
        mBaiduMap.setTrafficEnabled(true);

        // 获取传递过来的经纬度
        intent = getIntent();
        // 标注点
        button = (Button) findViewById(R.id.bdmap_btn);
        bdmap_view = findViewById(R.id.bdmap_view);

        // The extras arrive as strings: "39.9" parses to 39.9. A missing extra makes parseDouble
        // throw NullPointerException, and non-numeric text makes it throw NumberFormatException,
        // so the activity fails to start.
        end_latitude = Double.parseDouble(intent.getStringExtra("latitude"));
        end_longitude = Double.parseDouble(intent.getStringExtra("longitude"));
        LatLng point = new LatLng(end_latitude, end_longitude);
        // 构建Marker图标
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_popup);
        // 构建MarkerOption,用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point)
                .icon(bitmap);
        // 在地图上添加Marker,并显示
        mBaiduMap.addOverlay(option);

        // 构建InfoWindow，显示marker的点击信息
        InfoWindow mInfoWindow = new InfoWindow(button, point, null);
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);

        // 地图状态管理类
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15f)
                .build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);


        // The button and bdmap_view both open the same popup. Each tap builds a new PopupWindow in
        // place of the one shown.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(BDMapActivity.this, ".fhudsfhsdifhdsiufgdshgfdhgghs.",Toast.LENGTH_SHORT).show();

                popInit();
            }
        });

        bdmap_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popInit();
            }
        });

    }

    /**
     * The popup is dismissed before the map is destroyed so that its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Fills a NaviPara from the fixed start point to the parsed end point and asks the Baidu Map
     * app to navigate.
     */
    public void startNavi() {
        LatLng pt1 = new LatLng(mLat1, mLon1);
        LatLng pt2 = new LatLng(end_latitude, end_longitude);

        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.startName = "从这里开始";
        para.endPoint = pt2;
        para.endName = "到这里结束";

        try {
            // The exception means the Baidu Map app is not installed or is too old. The dialog's
            // confirm button calls getLatestBaiduMapApp, and its cancel button only closes the
            // dialog.
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    BaiduMapNavigation.getLatestBaiduMapApp(BDMapActivity.this);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Builds the popup from the layout, fills it from the same intent extras each time, and shows
     * it relative to bdmap_view.
     */
    private void popInit() {
        View pop_view = LayoutInflater.from(this).inflate(
                R.layout.bdmap_popup_window, null);

        TextView tv_title = (TextView) pop_view
                .findViewById(R.id.bdmap_tv_title);
        TextView tv_address = (TextView) pop_view
                .findViewById(R.id.bdmap_tv_address);

        Button btn = (Button) pop_view.findViewById(R.id.bdmap_button);
        tv_title.setText(intent.getStringExtra("estate_name"));
        tv_address.setText(intent.getStringExtra("address"));
        // Dismissing the earlier popup first keeps repeated taps from stacking several windows.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 需要先测量PopupWindow还未弹出时的宽，高
        pop_view.measure(0, 0);
        int popupWidth = pop_view.getMeasuredWidth();
        int popupHeight = pop_view.getMeasuredHeight();
        // On older Android versions a PopupWindow without a background drawable does not react to
        // outside touches or the back key, so an empty drawable is set.
        popupWindow
                .setBackgroundDrawable(new PaintDrawable());
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        bdmap_view.getLocationOnScreen(location);
        // x = screen x of bdmap_view + half the button width − half the popup width − 100. For
        // example, 0 + 200/2 − 400/2 − 100 gives −200. y is the view's screen y plus one popup
        // height.
        popupWindow.showAtLocation(bdmap_view, Gravity.TOP, location[0]
                + button.getWidth() / 2 - popupWidth / 2 - 100, location[1]
                + popupHeight);

        // The listener is attached to the newly inflated button each time, because every call
        // inflates a fresh view.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNavi();

            }
        });
    }
}

/*
 * Displays one news item whose title, publish date, body text and image URL all arrive as Intent
 * extras, with the image fetched by the Universal Image Loader singleton.
 */
package com.system.report.jujireportsystem.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.system.report.jujireportsystem.R;

public class DynamicDetailActivity extends ActionBarActivity {

    private ImageLoader imageLoader;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_date;
    private ImageView iv_pic;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        getSupportActionBar().hide();

        intent = getIntent();

        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader must be initialised before displayImage is called; here it gets
        // the library's default configuration built from this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        tv_address = (TextView) this.findViewById(R.id.dynamic_detail_tv_address);
        tv_date = (TextView) this.findViewById(R.id.dynamic_detail_tv_date);
        tv_content = (TextView) this.findViewById(R.id.dynamic_detail_tv_content);
        iv_pic = (ImageView) this.findViewById(R.id.dynamic_detail_iv_pic);

        tv_address.setText(intent.getStringExtra("title"));
        tv_date.setText(intent.getStringExtra("publicDate"));
        tv_content.setText(intent.getStringExtra("content"));
        // displayImage loads the picture from the URL in the background and sets it on iv_pic once
        // it is ready.
        imageLoader.displayImage(intent.getStringExtra("imgUrl"),iv_pic);
    }

}

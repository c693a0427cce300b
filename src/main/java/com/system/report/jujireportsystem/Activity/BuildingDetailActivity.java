/*
 * Shows the details of one estate, mostly taken from intent extras, with a pager of four cover
 * pictures and up to six captioned pictures fetched from the server. onCreate fills the text
 * fields and marks each reward whose value is not "暂无". It builds image_list from the img_* extras
 * before the pager adapter is created, then starts GetBuildingDetailPic. That task posts the
 * estate id, parses the JSON reply with Gson, and fills the picture slots on the UI thread. Taps
 * open the map screen, open the report screen (only once the user is logged in), or offer to phone
 * the estate.
 */
package com.system.report.jujireportsystem.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.View.CirclePageIndicator;
import com.system.report.jujireportsystem.adapter.DetailViewPagerAdapter;
import com.system.report.jujireportsystem.domain.BuildingDetail;
import com.system.report.jujireportsystem.domain.BuildingDetailData;
import com.system.report.jujireportsystem.domain.DetailImage;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BuildingDetailActivity extends ActionBarActivity implements View.OnClickListener {
	private RelativeLayout rl_brief_introduction;
	private LinearLayout ll_map, ll_report, ll_phone;
	private TextView tv_estate_name, tv_timespan, tv_address, tv_promotion_gist,
			tv_price_range, tv_sellpoint, tv_cooperation_rule,
			tv_introduction1, tv_introduction2, tv_introduction3, tv_introduction4,
			tv_introduction5, tv_introduction6,
			tv_price, tv_test, tv_state1, tv_state2, tv_state3, tv_state4, tv_state5,
			tv_analysis;

	/**
	 * Values copied out of the intent; the img_* strings are file names that GetImageList appends
	 * to pic_prefix.
	 */
	private String longitude, latitude, tel,
			estate_value, img_one, img_two, img_three, img_four;

	private int id, estate_id;
	private ViewPager detailViewPager;
	private DetailViewPagerAdapter detailViewPagerAdapter;
	private CirclePageIndicator indicator;
	private List<DetailImage> image_list;
	private Intent intent;
	private ImageView iv_state1, iv_state2, iv_state3, iv_state4, iv_state5,
			iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5, iv_pic6;
	/**
	 * For example, img_one "a.jpg" becomes JuJiReport + "/imgFile?fileName=a.jpg".
	 */
	private String pic_prefix = ApplicationParams.JuJiReport + "/imgFile?fileName=";
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_detail);
		getSupportActionBar().hide();

		// The shared ImageLoader must already have been initialised with a configuration when
		// onPostExecute calls displayImage.
		imageLoader = ImageLoader.getInstance();
		
		rl_brief_introduction = (RelativeLayout) findViewById(R.id.building_detail_rl_brief_introduction);
		ll_map = (LinearLayout) findViewById(R.id.building_detail_ll_map);
		ll_report = (LinearLayout) findViewById(R.id.building_detail_ll_report);
		ll_phone = (LinearLayout) findViewById(R.id.building_detail_ll_phone);
		tv_cooperation_rule = (TextView) findViewById(R.id.building_detail_tv_cooperation_rule);
		tv_estate_name = (TextView) findViewById(R.id.building_detail_tv_estate_name);
		tv_timespan = (TextView) findViewById(R.id.building_detail_tv_timespan);
		tv_address = (TextView) findViewById(R.id.building_detail_tv_address);
		tv_cooperation_rule = (TextView) findViewById(R.id.building_detail_tv_cooperation_rule);
		tv_sellpoint = (TextView) findViewById(R.id.building_detail_tv_sellpoint);
		tv_price_range = (TextView) findViewById(R.id.building_detail_tv_price_range);
		tv_promotion_gist = (TextView) findViewById(R.id.building_detail_tv_promotion_gist);
		tv_price = (TextView) findViewById(R.id.building_detail_tv_price);
		tv_introduction1 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction1);
		tv_introduction2 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction2);
		tv_introduction3 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction3);
		tv_introduction4 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction4);
		tv_introduction5 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction5);
		tv_introduction6 = (TextView) findViewById(R.id.building_detail_tv_estate_introduction6);
		tv_test = (TextView) findViewById(R.id.building_detail_tv_test);
		tv_state1 = (TextView) findViewById(R.id.building_detail_tv_state1);
		tv_state2 = (TextView) findViewById(R.id.building_detail_tv_state2);
		tv_state3 = (TextView) findViewById(R.id.building_detail_tv_state3);
		tv_state4 = (TextView) findViewById(R.id.building_detail_tv_state4);
		tv_state5 = (TextView) findViewById(R.id.building_detail_tv_state5);
		tv_analysis = (TextView) findViewById(R.id.building_detail_tv_analysis);

		detailViewPager = (ViewPager) findViewById(R.id.building_detail_iv_pic);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		iv_state1 = (ImageView) findViewById(R.id.building_detail_iv_state1);
		iv_state2 = (ImageView) findViewById(R.id.building_detail_iv_state2);
		iv_state3 = (ImageView) findViewById(R.id.building_detial_iv_state3);
		iv_state4 = (ImageView) findViewById(R.id.building_detail_iv_state4);
		iv_state5 = (ImageView) findViewById(R.id.building_detail_iv_state5);
		
		iv_pic1 = (ImageView) findViewById(R.id.building_detail_iv_pic1);
		iv_pic2 = (ImageView) findViewById(R.id.building_detail_iv_pic2);
		iv_pic3 = (ImageView) findViewById(R.id.building_detail_iv_pic3);
		iv_pic4 = (ImageView) findViewById(R.id.building_detail_iv_pic4);
		iv_pic5 = (ImageView) findViewById(R.id.building_detail_iv_pic5);
		iv_pic6 = (ImageView) findViewById(R.id.building_detail_iv_pic6);
		
		// An alpha of 100 on the 0–255 scale leaves the intro panel's background about 39% opaque.
		rl_brief_introduction.getBackground().setAlpha(100);

		ll_map.setOnClickListener(this);
		ll_report.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		tv_cooperation_rule.setOnClickListener(this);

		// The font is loaded from assets and applied only to the selling point and cooperation
		// rule texts; createFromAsset throws if the file is absent.
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/fangzhengxihei.ttf");

		intent = getIntent();

		tv_estate_name.setText(intent.getStringExtra("estate_name"));
		tv_timespan.setText(intent.getStringExtra("valid_timespan"));
		tv_address.setText(intent.getStringExtra("address"));
		// String concatenation turns a missing extra into "null元/平" rather than failing.
		tv_price_range.setText(intent.getStringExtra("price_range") + "元/平");
		tv_promotion_gist.setText(intent.getStringExtra("title"));
		tv_sellpoint.setTypeface(typeFace);
		tv_sellpoint.setText(intent.getStringExtra("sellingPoint"));
		tv_price.setText("均价" + intent.getStringExtra("price") + "元/平");
		tv_cooperation_rule.setTypeface(typeFace);
		tv_cooperation_rule.setText(intent.getStringExtra("cooperation_rule"));
		tv_analysis.setText(intent.getStringExtra("analysis"));

		tv_state1.setText(intent.getStringExtra("see_reward"));
		tv_state2.setText(intent.getStringExtra("chips_reward"));
		tv_state3.setText(intent.getStringExtra("deal_reward"));
		tv_state4.setText(intent.getStringExtra("car_reward"));
		tv_state5.setText(intent.getStringExtra("commission"));

		longitude = intent.getStringExtra("longitude");
		latitude = intent.getStringExtra("latitude");
		estate_value = intent.getStringExtra("estate_name");
		// id keys the picture request in GetBuildingDetailPic, and estate_id goes to
		// the report screen. Both default to 0 when the extra is absent.
		id = intent.getIntExtra("id", 0);
		tel = intent.getStringExtra("tel");
		img_one = intent.getStringExtra("img_one");
		img_two = intent.getStringExtra("img_two");
		img_three = intent.getStringExtra("img_three");
		img_four = intent.getStringExtra("img_four");
		estate_id = intent.getIntExtra("estate_id", 0);

		// Each reward is ticked unless its value is exactly "暂无"; the car reward gets a car icon
		// instead of a tick. A missing extra throws NullPointerException at equals.
		if (!intent.getStringExtra("see_reward").equals("暂无")) {
			iv_state1.setImageResource(R.drawable.tick_red);
		}
		if (!intent.getStringExtra("chips_reward").equals("暂无")) {
			iv_state2.setImageResource(R.drawable.tick_red);
		}
		if (!intent.getStringExtra("deal_reward").equals("暂无")) {
			iv_state3.setImageResource(R.drawable.tick_red);
		}
		if (!intent.getStringExtra("commission").equals("暂无")) {
			iv_state5.setImageResource(R.drawable.tick_red);
		}
		if (!intent.getStringExtra("car_reward").equals("暂无")) {
			iv_state4.setImageResource(R.drawable.car);
		}

		// 设置detailViewPager

		GetImageList();

		detailViewPagerAdapter = new DetailViewPagerAdapter(
				getSupportFragmentManager(), image_list, "building");
		detailViewPager.setAdapter(detailViewPagerAdapter);
		indicator.setViewPager(detailViewPager);
		
		// The download runs off the UI thread; the text and pager are already visible while it
		// works.
		GetBuildingDetailPic  getPic = new GetBuildingDetailPic();
		getPic.execute();
	}

	/**
	 * The local intent shadows the field, so this.intent is used to reach the extras this activity
	 * was started with.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The coordinates are forwarded as strings, which BDMapActivity parses with parseDouble.
		case R.id.building_detail_ll_map:
			intent = new Intent();
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			intent.putExtra("estate_name", this.intent.getStringExtra("estate_name"));
			intent.putExtra("address", this.intent.getStringExtra("address"));
			intent.setClass(BuildingDetailActivity.this, BDMapActivity.class);
			startActivity(intent);
			break;
		case R.id.building_detail_ll_report:
			// Without a login, the login prompt is shown and the method returns before starting
			// any screen.
			if (!ApplicationParams.isLogin) {
				loginDialog();
				return;
			} else if (ApplicationParams.isLogin) {
				intent = new Intent();
				intent.putExtra("estate_id", estate_id);
				intent.putExtra("estate_name", estate_value);
				intent.setClass(BuildingDetailActivity.this,
						NewReportEstateActivity.class);
				startActivity(intent);
			}
			break;

		// The phone row only opens a confirmation dialog; the call itself starts from that
		// dialog's button.
		case R.id.building_detail_ll_phone:
			dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Always produces exactly four entries in a fixed order. A missing img extra still yields an
	 * entry whose URL ends in "null".
	 */
	public void GetImageList() {
		image_list = new ArrayList<>();
		DetailImage image1 = new DetailImage();
		DetailImage image2 = new DetailImage();
		DetailImage image3 = new DetailImage();
		DetailImage image4 = new DetailImage();
		image1.setImage(pic_prefix + img_one);
		image2.setImage(pic_prefix + img_two);
		image3.setImage(pic_prefix + img_three);
		image4.setImage(pic_prefix + img_four);
		image_list.add(image1);
		image_list.add(image2);
		image_list.add(image3);
		image_list.add(image4);
	}

	/**
	 * Shows tel as the message. The call button starts ACTION_CALL, which needs the CALL_PHONE
	 * permission, then closes this screen.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(tel);
		builder.setTitle("提示");
		builder.setPositiveButton("呼叫",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent phone_intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + tel));
						startActivity(phone_intent);

						dialog.dismiss();
						// Finishing here means the user does not come back to this detail screen
						// after the call.
						BuildingDetailActivity.this.finish();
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

	/**
	 * Offers to open LoginActivity. The dialog closes when either button is pressed, because
	 * AlertDialog buttons dismiss it.
	 */
	private void loginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("立即去登录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(BuildingDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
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
	
	 /**
	  * Declared as an inner class so that it can read id and the view fields of the enclosing
	  * activity.
	  */
	 class GetBuildingDetailPic extends AsyncTask<String, String, List<BuildingDetailData>> {



			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<BuildingDetailData> doInBackground(String... params) {
				BuildingDetail result;
				// 创建集合参数，封装name和value
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// The estate id is posted as text, for example 12 becomes "12"; an absent extra
				// sends "0".
				pairs.add(new BasicNameValuePair("id", String.valueOf(id)));

				String picResultString = HttpUtils.doPostMethod(
						ApplicationParams.api_url_get_pic, pairs);

				Gson gson = new Gson();
				// No reply, or one Gson does not map to BuildingDetail, gives null.
				result = gson.fromJson(picResultString, BuildingDetail.class);

				// The data list comes straight from the parsed reply; only a null result is turned
				// into null here.
				return result != null ? result.getData() : null;

			}

			@Override
			protected void onPostExecute(List<BuildingDetailData> Result) {
				super.onPostExecute(Result);
				// Without pictures the description slots keep their layout visibility.
				if (Result == null) {
					return;
				}
				
				 // The two lists pair up by position, so entry i of the reply fills caption i and
				 // picture i. The loop therefore expects no more than six entries.
				 List<TextView> text_view = new ArrayList<TextView>();
				 List<ImageView> image_view = new ArrayList<ImageView>();
			     
				 text_view.add(tv_introduction1);
				 text_view.add(tv_introduction2);
				 text_view.add(tv_introduction3);
				 text_view.add(tv_introduction4);
				 text_view.add(tv_introduction5);
				 text_view.add(tv_introduction6);
				 image_view.add(iv_pic1);
				 image_view.add(iv_pic2);
				 image_view.add(iv_pic3);
				 image_view.add(iv_pic4);
				 image_view.add(iv_pic5);
				 image_view.add(iv_pic6);
				 
			     System.out.println("Result.size() = " + Result.size());
				 for(int i = 0; i < Result.size(); i++){
					 
					 // An empty description shows only the picture, and the caption keeps its
					 // layout visibility. Otherwise the caption text is set and shown along with
					 // the picture.
					 if (Result.get(i).getPic_desc().equals("")) {
					 
						imageLoader.displayImage(Result.get(i).getPic_url(),
							image_view.get(i));  
						image_view.get(i).setVisibility(View.VISIBLE);
					 }else{
					 text_view.get(i).setText(Result.get(i).getPic_desc());
					 text_view.get(i).setVisibility(View.VISIBLE);
					 imageLoader.displayImage(Result.get(i).getPic_url(),
							 image_view.get(i));  
					 image_view.get(i).setVisibility(View.VISIBLE);
					  }
				  }
		
			}
		
	 }
}

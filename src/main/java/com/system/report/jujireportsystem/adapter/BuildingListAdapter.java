/*
 * Fills a list of building rows from BuildingData. Each row shows the main picture through the
 * shared Universal Image Loader, plus the promotion text, the advantage and two money fields over
 * a half-transparent background. The report button in each row checks the static login flag in
 * ApplicationParams. If the user is logged in, it opens NewReportEstateActivity with the estate's
 * id and name. Otherwise it shows a dialog offering to open LoginActivity. Child views are looked
 * up through ViewHolder.get on reused row views.
 */
package com.system.report.jujireportsystem.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.NewReportEstateActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.BuildingData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.ViewHolder;

import java.util.List;

public class BuildingListAdapter extends BaseAdapter {

	Typeface typeFace;
	private Context context;
	private List<BuildingData> data;
	private ImageLoader imageLoader = null;
	private int position;

	public BuildingListAdapter(Context context,List<BuildingData> data) {
		this.context = context;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/fangzhengxihei.ttf");
		// The shared image-loader singleton gets a default configuration built from this context
		// before any row asks it for an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public int getCount() {
		// The list must not be null, because no empty list is substituted here.
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		// A recycled row view is reused, so every field below is set again for the new position.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.building_list_item, viewGroup, false);
		}
		
		System.out.println("position" + " = " + position);

		ImageView iv_pic = ViewHolder.get(view,
				R.id.building_list_item_iv_pic);
		ImageView iv_new = ViewHolder.get(view,
				R.id.building_list_item_iv_new);
		TextView tv_detail_address = ViewHolder.get(view,
				R.id.building_detail_tv_detail_address);
		TextView tv_report = ViewHolder
				.get(view, R.id.building_list_item_tv_report);
		TextView tv_advantage = ViewHolder.get(view,
				R.id.building_list_item_tv_advantage);
		TextView tv_see_money = ViewHolder.get(view,
				R.id.building_list_item_tv_see_money);
		TextView tv_deal_money = ViewHolder.get(view,
				R.id.building_list_item_tv_deal_money);
		RelativeLayout rl_bg = ViewHolder.get(view,
				R.id.building_list_item_rl_bg);
		
		// Alpha runs from 0 to 255, so 120 leaves the background about 47% opaque.
		rl_bg.getBackground().setAlpha(120);

		// The listener is attached again on each call, so a recycled row reports the estate at its
		// current position i rather than the one it showed before.
		tv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
						
				if (ApplicationParams.isLogin == false) {
					dialog();
				} else {
					if (ApplicationParams.isLogin == true) {

						Intent intent = new Intent();
						// The report screen receives the estate's id and name under the keys
						// "estate_id" and "estate_name".
						intent.putExtra("estate_id", data.get(i).getId());
						intent.putExtra("estate_name", data.get(i)
								.getEstate_name());
						intent.setClass(context,
								NewReportEstateActivity.class);
						context.startActivity(intent);

					}
				}

			}
		});

		imageLoader.displayImage(data.get(i).getMain_pic_url(), iv_pic);
		tv_detail_address.setText(data.get(i).getPromotion_gist());
		tv_advantage.setText(data.get(i).getAdvantage());
		tv_see_money.setText(data.get(i).getSee_money());
		tv_deal_money.setText(data.get(i).getDeal_money());

		iv_new.setImageResource(R.drawable.icon_new);
		// The "new" icon is assigned but always left invisible, while still taking up its space.
		iv_new.setVisibility(View.INVISIBLE);

		return view;
	}

	/**
	 * Confirm opens LoginActivity; cancel only closes the dialog.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("马上去登录？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

}

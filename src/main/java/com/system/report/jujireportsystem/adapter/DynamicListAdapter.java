/*
 * Renders news-style rows from DynamicData. Each row shows an image loaded through the shared
 * Universal Image Loader, a title and subtitle in a font loaded from the assets, the city name and
 * the publish date. A null list is replaced with an empty one, so the adapter then shows nothing.
 * Child views of reused rows are found through ViewHolder.get.
 */
package com.system.report.jujireportsystem.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.DynamicData;
import com.system.report.jujireportsystem.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter {
	

	private Context context;
	private List<DynamicData> data;
	Typeface typeFace;
	BitmapFactory.Options options;
	private ImageLoader imageLoader;
	
	public DynamicListAdapter(Context context, List<DynamicData> data) {

		this.context = context;
		this.data = data;
		// The font is read from the assets once per adapter and reused for every row.
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/fangzhengxihei.ttf");
		if (data == null) {
			this.data = new ArrayList<DynamicData>();
		}
		imageLoader = ImageLoader.getInstance();
		// The shared image-loader singleton is given a default configuration built from this
		// context before rows request images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// An existing row view is reused, so every field below is set again on each call.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.dynamic_list_item, viewGroup, false);
		}
		ImageView iv_pic = ViewHolder.get(view, R.id.dynamic_list_item_iv_pic);
		TextView tv_content = ViewHolder.get(view,
				R.id.dynamic_list_item_tv_content);
		TextView tv_estate = ViewHolder.get(view,
				R.id.dynamic_list_item_tv_estate);
		TextView tv_time = ViewHolder.get(view, R.id.dynamic_list_item_tv_time);
		TextView tv_subtitle = ViewHolder.get(view,
				R.id.dynamic_list_item_tv_subtitle);

		// The loader binds the image view to this URL, so a recycled row shows the image for its
		// current position.
		imageLoader.displayImage(data.get(i).getImgUrl(), iv_pic);
		tv_content.setTypeface(typeFace);
		tv_content.setText(data.get(i).getTitle());
		// The estate text and the subtitle both show the city name; only the subtitle uses the
		// custom font.
		tv_estate.setText(data.get(i).getCityName());
		tv_time.setText(data.get(i).getPublicDate());
		tv_subtitle.setTypeface(typeFace);
		tv_subtitle.setText(data.get(i).getCityName());
		

		 return view;
	}
}

/*
 * Pages through banner images, making one BannerFragment per image string and giving it the whole
 * list, its position and the type string. The list constructor copies only the image strings out
 * of DetailImage objects, and a null list gives zero pages.
 */
package com.system.report.jujireportsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.system.report.jujireportsystem.domain.DetailImage;
import com.system.report.jujireportsystem.fragment.BannerFragment;

import java.util.ArrayList;
import java.util.List;

public class DetailViewPagerAdapter extends FragmentPagerAdapter {

	String type;

	ArrayList<String> banners;
	
	public DetailViewPagerAdapter(FragmentManager fragmentManager,
			ArrayList<String> banners, String type) {
		// This list is kept as given, so it must not be null, since getCount reads its size.
		super(fragmentManager);
		this.type = type;
		this.banners = banners;
	}

	public DetailViewPagerAdapter(FragmentManager fragmentManager,
			List<DetailImage> banners, String type) {
		super(fragmentManager);
		this.type = type;
		this.banners = new ArrayList<String>();
		if (banners != null) {
			for (DetailImage detailImage : banners) {
				this.banners.add(detailImage.getImage());
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
		// manager.
		return BannerFragment.newInstance(banners, position, type);

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and re-add every page instead of keeping
		// it in place.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
}

/*
 * Shows reported customers row by row with the date, name, estate, phone and status. A month
 * header appears above a row whenever its month differs from the row before, so rows sorted by
 * date read as month groups. A status that is null, empty or "0" is shown as 未报备; any other value
 * is shown as given.
 */
package com.system.report.jujireportsystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.ReportData;
import com.system.report.jujireportsystem.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {

	private Context context;
	private List<ReportData> data;
	/**
	 * Scratch values reused by getView for the current and previous rows' dates and months.
	 */
	String date;
	String date1;
	String date2;
	int month1;
	int month2;
	int month;

	public CustomerListAdapter(Context context, List<ReportData> data) {

		this.data = data;
		// A null list becomes an empty one, so the adapter shows no rows instead of failing.
		if (data == null) {
			this.data = new ArrayList<ReportData>();
		}
		this.context = context;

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
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.customer_list_item, viewGroup, false);
		}
		LinearLayout ll_month = ViewHolder.get(view,
				R.id.customer_list_item_ll_month);
		TextView tv_month = ViewHolder.get(view,
				R.id.customer_list_item_tv_month);
		TextView tv_name = ViewHolder.get(view, R.id.customer_list_item_tv_name);
		TextView tv_tel = ViewHolder.get(view, R.id.customer_list_item_tv_tel);
		TextView tv_estate = ViewHolder.get(view,
				R.id.customer_list_item_tv_estate);
		TextView tv_date = ViewHolder.get(view,
				R.id.customer_list_item_tv_date);

		TextView tv_state = ViewHolder.get(view,
				R.id.customer_list_item_tv_state);

		tv_date.setText(data.get(i).getDate());
		tv_name.setText(data.get(i).getClient_name());
		tv_estate.setText(data.get(i).getEstate_name());
		tv_tel.setText(data.get(i).getTelephone());

		System.out.println("data.get(i).getStatus()"
				+ data.get(i).getStatus());
		// Any status other than null, "" or "0" is shown as given.
		if (data.get(i).getStatus() != null
				&& !data.get(i).getStatus().equals("")
				&& !data.get(i).getStatus().equals("0")) {
			tv_state.setText(data.get(i).getStatus());
		} else {
			tv_state.setText("未报备");
		}

		// The first row always gets a header. Its month is the second part of the date split on
		// "-", so a middle part of "03" gives 3 and the header 3月份. Each date must therefore have
		// at least two dash-separated parts with a number second.
		if (i == 0) {
			date = data.get(i).getDate();
			String[] splitdate = date.split("-");
			month = Integer.valueOf(splitdate[1]);

			tv_month.setText(month + "月份");
			ll_month.setVisibility(View.VISIBLE);

		} else if (i > 0) {

			// Only the month numbers of neighbouring rows are compared. The header is hidden or
			// shown in every branch, because a recycled view may still show the previous row's
			// state.
			date1 = data.get(i - 1).getDate();
			String[] splitdate1 = date1.split("-");
			month1 = Integer.valueOf(splitdate1[1]);

			date2 = data.get(i).getDate();
			String[] splitdate2 = date2.split("-");
			month2 = Integer.valueOf(splitdate2[1]);

			if (month1 == month2) {

				ll_month.setVisibility(View.GONE);

			} else {
				ll_month.setVisibility(View.VISIBLE);
				tv_month.setText(month2 + "月份");
			}

		}

		return view;
	}

}

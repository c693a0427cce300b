/*
 * Shows one image from a list of URLs, chosen by a position argument, and makes it clickable
 * according to a type argument. For type dynamic it also starts a background request for the
 * dynamic list, and once that finishes a click opens the detail screen for the item at the same
 * position. For type building a click opens a gallery with the whole URL list, starting at that
 * position. onAttach stores the context and loader that onActivityCreated later uses to display
 * the image.
 */
package com.system.report.jujireportsystem.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.system.report.jujireportsystem.Activity.DynamicDetailActivity;
import com.system.report.jujireportsystem.Activity.GalleryViewActivity;
import com.system.report.jujireportsystem.R;
import com.system.report.jujireportsystem.domain.Dynamic;
import com.system.report.jujireportsystem.domain.DynamicData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BannerFragment extends Fragment {

    private ImageView banner_image;

    /**
     * Argument keys, with the URL list carried as a Serializable ArrayList.
     */
    private static final String ARG_imageUrl = "imageUrl";
    private static final String ARG_type = "type";
    private static final String position_value = "position_value";
    private String type;
    private ArrayList<String> imageUrl;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * One index is used for both the image list and the dynamic item list.
     */
    private int position = 0;
    private Dynamic result;
    /**
     * Stays null until the background request finishes, and the click handler checks for that.
     */
    private List<DynamicData> data = null;

    public BannerFragment() {
        // Required empty public constructor
    }

    public static BannerFragment newInstance(ArrayList<String> urls, int position, String type) {
        BannerFragment fragment = new BannerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_imageUrl, urls);
        args.putInt(position_value, position);
        args.putString(ARG_type, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked, so the stored value must be an ArrayList of strings, as
            // newInstance puts it.
            imageUrl = (ArrayList<String>) getArguments().getSerializable(ARG_imageUrl);
            position = getArguments().getInt(position_value);
            type = getArguments().getString(ARG_type);


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.detail_banner, container, false);
        banner_image = (ImageView) rootView.findViewById(R.id.banner_image);
        // Any type other than dynamic or building leaves the image without a click action.
        if ("dynamic".equals(type)) {
            // The request starts with each view creation, so a recreated view fetches the list
            // again.
            GetDynamicData dynamic_data = new GetDynamicData();
            dynamic_data.execute();
            banner_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dynamic list may not be loaded yet or may be shorter than expected
                    if (data == null || position >= data.size()) {
                        return;
                    }
                    // Example: with three items loaded, position 3 is stopped by the guard above,
                    // while position 2 opens the third item.
                    Intent intent = new Intent();
                    intent.putExtra("title", data.get(position).getTitle());
                    intent.putExtra("content", data.get(position).getContent());
                    intent.putExtra("imgUrl", data.get(position).getImgUrl());
                    intent.putExtra("publicDate", data.get(position).getPublicDate());
                    intent.putExtra("cityName", data.get(position).getCityName());
                    intent.setClass(getActivity(), DynamicDetailActivity.class);
                    startActivity(intent);

                }
            });
        } else if ("building".equals(type)) {
            banner_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GalleryViewActivity.class);
                    // The whole list and the start index go to the gallery, not just this image.
                    intent.putExtra("images", imageUrl);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onAttach having set context and imageLoader first; ImageLoader.getInstance
        // returns one shared loader, and this initialises it with the default configuration.
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(context));
        // position must be below the size of the URL list, or get throws.
        imageLoader.displayImage(imageUrl.get(position), banner_image);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    class GetDynamicData extends AsyncTask<String, Void, List<DynamicData>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DynamicData> doInBackground(String... params) {
            try {
                String ResultString;
                List<NameValuePair> pairs = new ArrayList<>();
                // Posts with an empty parameter list, and Gson parses the response text into a
                // Dynamic kept in the result field.
                ResultString = HttpUtils.doPostMethod(ApplicationParams.api_url_dynamic, pairs);
                //使用Gson解析
                Gson gson = new Gson();
                result = gson.fromJson(ResultString, Dynamic.class);
                data = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The returned list is not what fills data, because onPostExecute ignores its argument
            // and reads result instead.
            return data;
        }

        @Override
        protected void onPostExecute(List<DynamicData> Result) {
            super.onPostExecute(Result);
            // Runs on the main thread, so the click handler sees the loaded list only after this
            // point; a failed request or a response without a list leaves data null, and clicks
            // then do nothing.
            if (result == null || result.getData() == null) {
                data = null;
            } else {
                data = result.getData();
            }


        }
    }
}

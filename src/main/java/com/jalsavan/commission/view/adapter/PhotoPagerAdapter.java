/*
 * Supplies ViewPager pages, one per image URL, each holding a PhotoView that Glide fills from the
 * URL. instantiateItem inflates a page, starts the load, adds the page to the container and
 * returns the page view itself as its key. isViewFromObject and destroyItem both rely on that key
 * being the view.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalsavan.commission.R;

import java.util.List;

/**
 * 照片
 */

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;
    private LayoutInflater inflater;

    public PhotoPagerAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null URL list gives zero pages instead of failing.
        return null == urls ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No parent is passed to inflate here, so the page is attached to the container only
        // through the addView call below.
        View view = inflater.inflate(R.layout.view_pager_item_pic, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.img);
        Glide.with(context).load(urls.get(position)).into(photoView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

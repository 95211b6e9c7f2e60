/*
 * Supplies a ViewPager with one page per image URL. instantiateItem inflates the banner item
 * layout, has Glide load the URL at that position into its ImageView, adds the page to the
 * container and returns the page itself as the key. isViewFromObject matches that key by identity,
 * and destroyItem removes the page again.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;

import java.util.List;

/**
 * 轮播图适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;
    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager requests no pages and the list is never
        // indexed.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.view_pager_item_banner, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        Glide.with(context).load(imageUrls.get(position)).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

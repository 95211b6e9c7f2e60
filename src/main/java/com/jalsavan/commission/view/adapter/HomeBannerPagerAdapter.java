/*
 * Supplies banner images to a ViewPager from a list of HomeBanner items, each page an inflated
 * image loaded by Glide from the banner's picture URL. In infinite mode the pager reports a fixed
 * 1000 pages and instantiateItem wraps each page position onto the list, so the same banners
 * repeat in order.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.HomeBanner;

import java.util.List;

/**
 * 分销首页顶部导航ViewPager Adapter
 */
public class HomeBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeBanner> banners;
    private boolean infinite;


    public HomeBannerPagerAdapter(Context context, List<HomeBanner> banners, boolean infinite) {
        this.context = context;
        this.banners = banners;
        this.infinite = infinite;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (infinite) {
            // An empty or null list gives zero pages in either mode, which keeps instantiateItem
            // from ever taking a modulo by zero.
            return (banners == null || banners.size() == 0 ) ? 0: 1000;
        } else {
            return banners == null ? 0: banners.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps a pager position onto the list: with 3 banners, position 7 gives 7 % 3 = 1, the
        // second banner; in finite mode the position is already below the size and maps to itself.
        int positionInList = position % banners.size();
        HomeBanner banner = banners.get(positionInList);
        View view = this.inflater.inflate(R.layout.view_pager_item_banner, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        com.bumptech.glide.Glide.with(this.context)
                .load(banner.getPicUrl())
                .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

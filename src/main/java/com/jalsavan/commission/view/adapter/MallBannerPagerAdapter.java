/*
 * Shows mall home banners as pages of a ViewPager, each page an inflated layout whose image Glide
 * loads from the banner's picture URL with a bordered rounded-corner transform. With loop set, the
 * pager reports a large fixed page count and maps each page position back onto the banner list by
 * modulo, so the user can keep swiping in one direction through the banners.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallHomeBanner;
import com.jalsavan.commission.utils.glide.BorderedRoundedCornersTransform;

import java.util.List;

public class MallBannerPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MallHomeBanner> banners;
    private boolean loop;

    public MallBannerPagerAdapter(Context context, List<MallHomeBanner> banners, boolean loop) {
        this.context = context;
        this.banners = banners;
        this.loop = loop;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // With loop on, any non-empty list reports 1000 pages and an empty or null list reports 0.
        // Reporting 0 keeps instantiateItem from ever dividing by a zero size.
        if (loop) return banners == null || banners.size() == 0 ? 0 : 1000;
        else return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the pager position onto the list, for example 3 banners and position 7 give 7 % 3
        // = 1, the second banner.
        int bp = position % banners.size();
        MallHomeBanner banner = banners.get(bp);
        View layout = inflater.inflate(R.layout.view_pager_item_banner, container, false);
        ImageView image = layout.findViewById(R.id.img);
        com.bumptech.glide.Glide.with(context).load(banner.getPicUrl())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BorderedRoundedCornersTransform(context, 3)}).into(image);
        container.addView(layout);
        // The inflated layout itself is the page key, which is why isViewFromObject compares by
        // identity and destroyItem can cast the key back to a View.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies the pages of a ViewPager from a list of Acti items, each page an inflated image that
 * Glide fills from the item's picture URL. Tapping a picture first passes the login and binding
 * checks in AgentSession. It then builds a URL from the item's H5 URL, its id and the stored
 * token, and hands that URL and the item name as title to WebPageLauncher in a Bundle.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.Acti;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.WebPageLauncher;

import java.util.List;

/**
 * 活动推荐ViewPager Adapter
 */
public class ActiBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Acti> actis;


    public ActiBannerPagerAdapter(Context context, List<Acti> actis) {
        this.context = context;
        this.actis = actis;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for any
        // position.
        return this.actis == null ? 0: this.actis.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the right
        // match and destroyItem can cast the object back to a View.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Acti acti = actis.get(position);
        // Inflated without attaching; the explicit addView below is what puts the page into the
        // pager.
        View view = this.inflater.inflate(R.layout.view_pager_item_home_acti_banner, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must return true, and because of the short-circuit && the binding
                // check only runs once the login check has passed.
                if (AgentSession.requireLogin(context) && AgentSession.requireWeixinBind(context)) {
                    String token = (String) SpUtils.get(context, "token", "");
                    // Example: H5 URL "/acti", id 12 and token "t1" give "/acti?id=12&token=t1";
                    // with no stored token the default "" leaves nothing after token=.
                    String url = acti.getH5Url() + "?id=" + acti.getId() + "&token=" + token;
                    Bundle b = new Bundle();
                    b.putString("title", acti.getName());
                    b.putString("url", url);
                    WebPageLauncher.open(context, b);
                }
            }
        });
        com.bumptech.glide.Glide.with(this.context)
                .load(acti.getPic())
                .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Feeds Headline items to a vertical banner through BaseBannerAdapter. getView inflates a bare
 * item view and setItem writes the headline's content into its txt_msg text.
 */
package com.jalsavan.commission.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.Headline;
import com.taobao.library.BaseBannerAdapter;
import com.taobao.library.VerticalBannerView;

import java.util.List;

/**
 * 消息通知BannerView的Adapter
 */
public class HeadlineBannerAdapter extends BaseBannerAdapter<Headline> {
    public HeadlineBannerAdapter(List<Headline> headlines) {
        super(headlines);
    }

    @Override
    public View getView(VerticalBannerView parent) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        // Inflated with no parent, and getView sets no content, so every item's text comes only
        // from setItem and a view can be refilled with any headline.
        View convertView = inflate.inflate(R.layout.view_list_item_home_headline, null);
        return convertView;
    }

    @Override
    public void setItem(View view, Headline headline) {
        TextView textView = (TextView) view.findViewById(R.id.txt_msg);
        textView.setText(headline.getContent());
    }
}

/*
 * Pages through a goods item's picture URLs in a ViewPager, one inflated image page per URL.
 * instantiateItem adds each page to the container and returns the view itself as its key;
 * isViewFromObject compares that key by identity, and destroyItem removes it. Tapping a picture
 * opens PicPageActivity with the tapped index and the whole list.
 */
package com.jalsavan.commission.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.PicPageActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 商城 - 商品详情 - 介绍图片 ViewPager 适配器
 */
public class GoodsDetailPicPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;
    private LayoutInflater inflater;


    public GoodsDetailPicPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //网址
        final String picUrl = images.get(position);
        View view = inflater.inflate(R.layout.view_pager_item_mall_goods_detail_pic, container, false);
        //图片
        ImageView picImage = (ImageView) view.findViewById(R.id.img);
        //事件监听
        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicPageActivity.class);
                intent.putExtra("index", position);
                // The cast requires the list passed in to be a Serializable implementation such as
                // ArrayList. Otherwise it throws ClassCastException on tap.
                intent.putExtra("picList", (Serializable) images);
                context.startActivity(intent);
            }
        });
        //加载图片
        com.bumptech.glide.Glide.with(context).load(picUrl).into(picImage);
        //添加父视图
        container.addView(view);
        // The view is added before returning because the pager shows only what instantiateItem
        // attaches.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page the pager no longer keeps. The object is the view returned by
        // instantiateItem.
        container.removeView((View) object);
    }
}

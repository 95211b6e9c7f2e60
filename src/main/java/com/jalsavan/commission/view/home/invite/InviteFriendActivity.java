/*
 * Hosts an invite screen whose ViewPager holds a picture page and a video page, with two tab
 * labels that select a page on click and are restyled whenever a page becomes selected. Index 0 is
 * the picture page and index 1 the video page in the fragment list, the click handler and the
 * page-change switch alike. A guide link stays hidden until a config request returns a non-blank
 * address, and the same request fired from that link opens the address in a web page with the
 * session token appended.
 */
package com.jalsavan.commission.view.home.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.adapter.TabPagerAdapter;
import com.jalsavan.commission.view.base.BaseFragmentActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @name InviteFriendActivity
 * @description 邀请好友
 */
public class InviteFriendActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Guide link, made visible by loadShareConfig once a non-blank address arrives; clicking it
     * repeats that request with opening enabled.
     */
    private TextView wayText;
    private LinearLayout backLayout;
    private TextView picText, videoText;
    /**
     * Underline markers for the tabs; cases 0 and 1 of onPageSelected each show one marker and
     * hide the other.
     */
    private ImageView picTagImage, videoTagImage;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black), ContextCompat.getColor(this, R.color.white), true);
        picText = (TextView)findViewById(R.id.txt_pic);
        videoText = (TextView)findViewById(R.id.txt_video);
        picTagImage = (ImageView)findViewById(R.id.img_tag_pic);
        videoTagImage = (ImageView)findViewById(R.id.img_tag_video);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        backLayout = (LinearLayout)findViewById(R.id.lLayout_back);
        wayText = (TextView)findViewById(R.id.txt_way);
        // Hidden at start so the link cannot be tapped before a guide address is known.
        wayText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        wayText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        picText.setOnClickListener(this);
        videoText.setOnClickListener(this);
        // Only page selection is handled, so styling changes when the pager settles on a page,
        // whether it was reached by a swipe or by a tab click through setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab becomes theme blue and bold with its marker shown, and the
                // other tab goes back to black, normal weight and no marker; any position other
                // than 0 or 1 leaves the styling as it was.
                switch (position) {
                    case 0:
                        picText.setTextColor(ContextCompat.getColor(InviteFriendActivity.this, R.color.common_theme_blue));
                        videoText.setTextColor(ContextCompat.getColor(InviteFriendActivity.this, R.color.common_text_black));
                        picText.setTypeface(null, Typeface.BOLD);
                        videoText.setTypeface(null, Typeface.NORMAL);
                        picTagImage.setVisibility(View.VISIBLE);
                        videoTagImage.setVisibility(View.GONE);
                        break;
                    case 1:
                        picText.setTextColor(ContextCompat.getColor(InviteFriendActivity.this, R.color.common_text_black));
                        videoText.setTextColor(ContextCompat.getColor(InviteFriendActivity.this, R.color.common_theme_blue));
                        picText.setTypeface(null, Typeface.NORMAL);
                        videoText.setTypeface(null, Typeface.BOLD);
                        picTagImage.setVisibility(View.GONE);
                        videoTagImage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // The order here fixes the page indices used by onClick and onPageSelected: picture
        // fragment first, video fragment second.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(InviteFriendPicFragment.tryLazyLoad());
        fragmentList.add(InviteFriendVideoFragment.tryLazyLoad());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    @Override
    protected void initOther() {
        // Background check with openOnSuccess false, so no loading dialog appears and a good reply
        // only reveals the guide link.
        loadShareConfig(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                finish();
                break;
            case R.id.txt_pic:
                viewPager.setCurrentItem(0);
                break;
            case R.id.txt_video:
                viewPager.setCurrentItem(1);
                break;
            // Fetches the address again instead of keeping one, so the opened page uses the
            // address from this new reply.
            case R.id.txt_way:
                loadShareConfig(true);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the config key and, on an OK reply with a non-blank address, shows the guide link;
     * with openOnSuccess true it also shows a loading dialog while waiting and then opens a web
     * page titled with the guide title, pointing at the address plus the session token.
     */
    private void loadShareConfig(final boolean openOnSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "com.polystone.strategy.url");
        HttpUtils.post(this, "邀请攻略地址", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (openOnSuccess) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                // Called on every reply, including background calls that never showed the dialog.
                dismissLoadingDialog();
                String json = response.body();
                LogUtils.debug("邀请攻略地址返回结果：" + json);
                ResultInfo resultInfo = HttpUtils.parseResult(InviteFriendActivity.this, json, false);
                if (resultInfo.isOK()) {
                    String address = resultInfo.getData();
                    // A blank address leaves the link's visibility unchanged and opens nothing.
                    if (!ValidateUtils.isBlank(address)) {
                        wayText.setVisibility(View.VISIBLE);
                        if (openOnSuccess) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "邀请攻略");
                            bundle.putString("url", AgentSession.appendToken(InviteFriendActivity.this, address));
                            WebPageLauncher.open(InviteFriendActivity.this, bundle);
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // An error only closes the dialog; the link keeps its current visibility.
                dismissLoadingDialog();
            }
        });
    }

}

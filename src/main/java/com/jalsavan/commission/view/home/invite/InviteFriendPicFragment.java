/*
 * Shows two server-fed lists for sharing invite pictures: a horizontal strip of categories and a
 * vertical list of category groups, each group carrying its own pictures. When the base fragment
 * calls initOther, two independent POST requests start, and each success callback replaces its
 * stored list, builds a fresh adapter and wires the click listeners. A category tap or a group's
 * "more" tap goes through openPicList with that item's id and name, while a tap on a single
 * picture opens the share screen with the picture object as an extra. The two requests share no
 * state, so either list may appear first, or only one may appear.
 */
package com.jalsavan.commission.view.home.invite;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.InviteFriendClassify;
import com.jalsavan.commission.entity.InviteFriendClassifyDetail;
import com.jalsavan.commission.entity.InviteFriendPic;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.InviteClassifyAdapter;
import com.jalsavan.commission.view.adapter.InviteFriendClassifyAdapter;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友-图片分享
 */
public class InviteFriendPicFragment extends BaseLazyFragment {

    private RecyclerView classifyRecyclerView;
    /**
     * Kept so the click listeners can look an item up by the position the adapter reports; stays
     * null until a non-empty category response arrives.
     */
    private List<InviteFriendClassify> classifyList;
    private InviteFriendClassifyAdapter classifyAdapter;

    private RecyclerView detailRecyclerView;
    /**
     * Group list that the detail listeners index by group position, then by picture position
     * inside the group; null until a non-empty response arrives.
     */
    private List<InviteFriendClassifyDetail> detailList;
    private InviteClassifyAdapter detailAdapter;

    // 邀请好友图片分享
    public static InviteFriendPicFragment tryLazyLoad() {
        // Each call returns a new fragment with no arguments bundle.
        return new InviteFriendPicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_friend_pic;
    }

    @Override
    protected void initView(View convertView) {
        classifyRecyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview_classify);
        classifyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off for this list, so it does not pass nested scroll events
        // on to a scrolling parent.
        classifyRecyclerView.setNestedScrollingEnabled(false);

        detailRecyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerview_classify_detail);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        detailRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initOther() {
        // The two loads start back to back without waiting for each other, so the order in which
        // their responses arrive is not fixed.
        loadClassifies();

        loadClassifyDetails();
    }

    /**
     * 获取分类列表
     */
    private void loadClassifies() {
        Map<String, String> params = new HashMap<>();
        // Type "2" picks the category set for picture sharing; the video screen sends "3" to the
        // same endpoint.
        params.put("type", "2");
        HttpUtils.post(getActivity(), "邀请好友分类列表",
                ApiUrls.inviteShareClassifyUrl, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        String result = responses.body();
                        LogUtils.debug("邀请好友分类列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                        // A result that is not OK leaves the current list and adapter as they are.
                        if (resultInfo.isOK()) {
                            // 分类列表
                            List<InviteFriendClassify> classifyList = JsonUtils.fromJsonArray(resultInfo.getData(), InviteFriendClassify[].class);
                            // An empty result changes nothing on screen, so an earlier list stays
                            // visible.
                            if (!ValidateUtils.isListEmpty(classifyList)) {
                                // The field is replaced rather than merged, so the listener below
                                // always indexes the same list the new adapter shows.
                                InviteFriendPicFragment.this.classifyList = classifyList;
                                classifyAdapter = new InviteFriendClassifyAdapter(getActivity(), InviteFriendPicFragment.this.classifyList);
                                classifyRecyclerView.setAdapter(classifyAdapter);
                                classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, int position) {
                                        InviteFriendClassify classify = InviteFriendPicFragment.this.classifyList.get(position);
                                        // Category taps and the group "more" tap open the same
                                        // picture-list screen, keyed by id and name.
                                        openPicList(classify.getId(), classify.getName());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 获取分类明细列表
     */
    private void loadClassifyDetails() {
        // No body parameters are sent, unlike the category request.
        HttpUtils.post(getActivity(), "邀请好友分类明细列表",
                ApiUrls.inviteShareClassifyPictureUrl, null, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> responses) {
                        String result = responses.body();
                        LogUtils.debug("邀请好友分类明细列表返回结果：" + result);
                        ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
                        if (resultInfo.isOK()) {
                            // 分类明细列表
                            List<InviteFriendClassifyDetail> detailList = JsonUtils.fromJsonArray(resultInfo.getData(), InviteFriendClassifyDetail[].class);
                            if (!ValidateUtils.isListEmpty(detailList)) {
                                InviteFriendPicFragment.this.detailList = detailList;
                                // A new adapter is built on each successful response instead of
                                // refreshing the old one.
                                detailAdapter = new InviteClassifyAdapter(getActivity(), InviteFriendPicFragment.this.detailList);
                                detailRecyclerView.setAdapter(detailAdapter);
                                detailAdapter.setOnMoreClickListener(new InviteClassifyAdapter.MoreClickListener() {
                                    @Override
                                    public void onMoreClick(int position) {
                                        InviteFriendClassifyDetail detail = InviteFriendPicFragment.this.detailList.get(position);
                                        openPicList(detail.getId(), detail.getName());
                                    }
                                });
                                detailAdapter.setOnPicClickListener(new InviteClassifyAdapter.PicClickListener() {
                                    @Override
                                    public void onPicClick(int groupPosition, int picPosition) {
                                        // groupPosition picks the group and picPosition the
                                        // picture inside that group's list; for example (1, 2)
                                        // opens the third picture of the second group.
                                        InviteFriendPic pic = InviteFriendPicFragment.this.detailList.get(groupPosition).getList().get(picPosition);
                                        Intent intent = new Intent(getActivity(), InviteFriendSharePicActivity.class);
                                        // The whole picture object travels as an extra, so its
                                        // class has to stay Parcelable or Serializable for this
                                        // call to compile.
                                        intent.putExtra("inviteFriendPic", pic);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 打开图片列表界面
     *
     * @param classifyId   分类id
     * @param classifyName 分类名称
     */
    private void openPicList(String classifyId, String classifyName) {
        // The picture-list screen is opened with the id and name under the keys "classifyId" and
        // "classifyName"; renaming a key means changing the screen that reads it as well.
        Intent intent = new Intent(getActivity(), InviteFriendPicListActivity.class);
        intent.putExtra("classifyId", classifyId);
        intent.putExtra("classifyName", classifyName);
        startActivity(intent);
    }

}

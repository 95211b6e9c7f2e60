/*
 * Shows one page of a guide sequence, chosen by an integer index passed in through the fragment
 * arguments. Indices 1 to 3 each pick two background images and a title and description. Only
 * index 3 shows and enables the open text, and a tap on it reports the index to a listener the
 * host has registered.
 */
package com.jalsavan.commission.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.view.base.BaseLazyFragment;

public class GuideFragment extends BaseLazyFragment implements View.OnClickListener {

    private int index;

    private ImageView imgPc;
    private ImageView imgIn;
    private TextView titleText;
    private TextView descText;
    private TextView openText;
    private OnOpenListener openListener;

    /**
     * The index goes into the arguments bundle rather than a field, so onCreate can read it back
     * even after the framework recreates the fragment from its saved arguments.
     */
    public static GuideFragment newInstance(int index) {
        Bundle b = new Bundle();
        b.putInt("index", index);
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setArguments(b);
        return guideFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, so instances must come from
        // newInstance.
        index = getArguments().getInt("index");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initView(View rootView) {
        imgPc = rootView.findViewById(R.id.img_pc);
        imgIn = rootView.findViewById(R.id.img_in);
        titleText = rootView.findViewById(R.id.txt_title);
        descText = rootView.findViewById(R.id.txt_desc);
        openText = rootView.findViewById(R.id.txt_open);
    }

    @Override
    protected void initData() {
        // This fragment is the click handler, and onClick filters by view id, so only the open
        // text reacts.
        openText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // INVISIBLE rather than GONE keeps the open text's space in the layout on the earlier
        // pages, while disabling it blocks taps.
        if (index == 3) {
            openText.setVisibility(View.VISIBLE);
            openText.setEnabled(true);
        } else {
            openText.setVisibility(View.INVISIBLE);
            openText.setEnabled(false);
        }
        // Any index outside 1 to 3 leaves the images and texts as the layout defines them.
        switch (index) {
            case 1:
                imgPc.setBackgroundResource(R.drawable.guide_pc_1);
                imgIn.setBackgroundResource(R.drawable.guide_in_1);
                titleText.setText("聚石管家");
                descText.setText("通往致富路上的贴心管家");
                break;
            case 2:
                imgPc.setBackgroundResource(R.drawable.guide_pc_2);
                imgIn.setBackgroundResource(R.drawable.guide_in_2);
                titleText.setText("汇付天下闪电宝");
                descText.setText("小投资大回报 让收款更高效");
                break;
            case 3:
                imgPc.setBackgroundResource(R.drawable.guide_pc_3);
                imgIn.setBackgroundResource(R.drawable.guide_in_3);
                titleText.setText("卡贷超市");
                descText.setText("一站式咨询服务全搞定");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_open:
                // With no listener registered the tap is ignored; otherwise the host receives the
                // page index, for example 3.
                if (openListener != null) {
                    openListener.onOpen(index);
                }
                break;
            default:
                break;
        }
    }

    public void setOnOpenListener(OnOpenListener openListener) {
        this.openListener = openListener;
    }

    interface OnOpenListener {
        void onOpen(int index);
    }
}

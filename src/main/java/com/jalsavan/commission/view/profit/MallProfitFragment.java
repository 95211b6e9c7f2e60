/*
 * Shows the mall business's earnings as one page of the profit pager, using a MallProfitAll passed
 * in through newInstance's argument Bundle. onCreate reads that object back from the arguments,
 * and initView binds the views and hides the unapplied marker. initData makes the four rows
 * clickable, and initListener fills in the four amounts and sets the bonus row's visibility. Both
 * of those use views from initView, so it must run first. Tapping a row opens its list activity,
 * and resume/pause report the page to Umeng analytics.
 */
package com.jalsavan.commission.view.profit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.MallProfitAll;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jalsavan.commission.view.profit.mall.MallAllowanceListActivity;
import com.jalsavan.commission.view.profit.mall.MallTradeListActivity;
import com.jalsavan.commission.view.profit.mall.MallTrainListActivity;
import com.umeng.analytics.MobclickAgent;

public class MallProfitFragment extends BaseLazyFragment implements View.OnClickListener {
    private LinearLayout tradeLayout;
    private TextView tradeText;
    private LinearLayout trainLayout;
    private TextView trainText;
    private LinearLayout allowanceLayout;
    private TextView allowanceText;
    private LinearLayout bonusLayout;
    private TextView bonusText;
    private ImageView unappliedImage;
    /**
     * Null when newInstance received null; initListener then shows ¥0.00 for every amount and
     * hides the bonus row.
     */
    private MallProfitAll profit;

    /**
     * Stores the profit under the "profit" key as a Serializable so it survives fragment
     * recreation with the arguments; onCreate reads it back with the same key.
     */
    public static MallProfitFragment newInstance(MallProfitAll profit) {
        Bundle args = new Bundle();
        args.putSerializable("profit", profit);
        MallProfitFragment fragment = new MallProfitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance: getArguments() is non-null only after
        // setArguments, otherwise this line throws.
        profit = (MallProfitAll) getArguments().getSerializable("profit");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profit_all_mall;
    }

    @Override
    protected void initView(View view) {
        tradeLayout = (LinearLayout) view.findViewById(R.id.lLayout_trade_mall);
        tradeText = (TextView) view.findViewById(R.id.txt_trade_mall);
        trainLayout = (LinearLayout) view.findViewById(R.id.lLayout_train_mall);
        trainText = (TextView) view.findViewById(R.id.txt_train_mall);
        allowanceLayout = (LinearLayout) view.findViewById(R.id.lLayout_allowance_mall);
        allowanceText = (TextView) view.findViewById(R.id.txt_allowance_mall);
        bonusLayout = (LinearLayout) view.findViewById(R.id.lLayout_bonus_mall);
        bonusText = (TextView) view.findViewById(R.id.txt_bonus_mall);
        unappliedImage = (ImageView) view.findViewById(R.id.img_bonus_unapply_mall);
        // The marker starts hidden, so when profit is null, and initListener never sets it, it
        // stays hidden.
        unappliedImage.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // All four rows share this fragment as listener; onClick tells them apart by view id.
        tradeLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        allowanceLayout.setOnClickListener(this);
        bonusLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        if (profit != null) {
            // Each amount is "¥" followed by NumberUtils.format(value, 2), matching the ¥0.00
            // fallback used when profit is null.
            tradeText.setText("¥" + NumberUtils.format(profit.getTradeCommission(), 2));
            trainText.setText("¥" + NumberUtils.format(profit.getTrainingReward(), 2));
            allowanceText.setText("¥" + NumberUtils.format(profit.getManageReward(), 2));
            bonusText.setText("¥" + NumberUtils.format(profit.getActivitiesReward(), 2));

            int unApply = profit.getUnApply();
            // Examples: reward 0.0 with unApply 1 shows the row and the marker; reward 8.0 with
            // unApply 0 shows the row without the marker; reward 0.0 with unApply 0 hides the row.
            if (profit.getActivitiesReward() > 0.0D || unApply == 1) {  // 奖励大于0，或奖励状态为1时显示奖励
                bonusLayout.setVisibility(View.VISIBLE);
                if (unApply == 1) {
                    unappliedImage.setVisibility(View.VISIBLE);
                } else {
                    unappliedImage.setVisibility(View.GONE);
                }
            } else {
                bonusLayout.setVisibility(View.GONE);
            }
        } else {
            tradeText.setText("¥0.00");
            trainText.setText("¥0.00");
            allowanceText.setText("¥0.00");
            bonusText.setText("¥0.00");
            bonusLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_trade_mall: //交易手续费
                startActivity(new Intent(getActivity(), MallTradeListActivity.class));
                break;

            case R.id.lLayout_train_mall: //培训奖励
                startActivity(new Intent(getActivity(), MallTrainListActivity.class));
                break;

            case R.id.lLayout_allowance_mall:  //管理奖励
                startActivity(new Intent(getActivity(), MallAllowanceListActivity.class));
                break;

            case R.id.lLayout_bonus_mall:     //福利金
                // Only the bonus row passes an extra: bonusType 2 here, while the loan fragment
                // sends 3 to the same BonusListActivity.
                Intent intent = new Intent(getActivity(), BonusListActivity.class);
                intent.putExtra("bonusType", 2);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause, so that Umeng can pair
        // start and end.
        MobclickAgent.onPageStart("收益-示例商城");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收益-示例商城");
    }
}

/*
 * Builds the payment business menu: a screen of entries for the sdb, nocard, fpos and scode lines
 * that open their pages and show each line's status and counts. initView binds the labels and menu
 * layouts. initData then makes this fragment the single click listener, and onClick routes each
 * tap to an activity or dialog after AgentSession login and agent checks. Each onResume re-checks
 * the session and starts independent HTTP posts; their callbacks fill one label each whenever the
 * response arrives. The fields set in initView must exist before initData or onResume use them,
 * because every later method writes through them without null checks.
 */
package com.jalsavan.commission.view.business.payment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.FposOrder;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.entity.TerminalApplyOrder;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.base.BaseLazyFragment;
import com.jalsavan.commission.view.business.payment.fpos.FposDescActivity;
import com.jalsavan.commission.view.business.payment.fpos.FposTerListActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardDescActivity;
import com.jalsavan.commission.view.business.payment.nocard.NocardMerchantListActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeMerchantInviteActivity;
import com.jalsavan.commission.view.business.payment.scode.ScodeTerListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalApplyActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalInviteListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalListActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamChiefActivity;
import com.jalsavan.commission.view.business.payment.sdb.TerminalTeamPartnerActivity;
import com.jalsavan.commission.view.business.payment.sdb.TransferTerminalAgentListActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：支付业务碎片
 */
public class PaymentFragment extends BaseLazyFragment implements View.OnClickListener {

  /**
   * Labels filled by the refresh methods, plus three text entries (invite list, team, profit rule)
   * that also act as click targets in onClick.
   */
  private TextView sdbInviteListText, sdbTeamText, sdbProfitRuleText, sdbTerminalApplyStatusText, nocardPromoCodeStatusText,
      sdbTerminalNumText, nocardMerchantNumText, fposTerminalNumText, scodeMerchantNumText, fposTerminalApplyStatusText;

  /**
   * Menu rows that open pages on tap; sdbTransferTerminalModelLayout is the exception, as it only
   * has its visibility switched and never gets a click listener.
   */
  private LinearLayout sdbTerminalListLayout, sdbTerminalApplyLayout, sdbTransferTerminalLayout, sdbTransferTerminalModelLayout,
      nocardMerchantListLayout, nocardInviteCodeLayout,
      fposTerminalListLayout, fposTerminalApplyLayout,
      scodeMerchantListLayout, scodeMerchantInviteLayout, scodeGetLayout;


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_business_payment;
  }

  public static PaymentFragment newInstance() {
    return new PaymentFragment();
  }

  /**
   * Looks up every view once from the inflated layout; onClick, the refresh callbacks and
   * updateTransferModelVisibility all rely on these references.
   */
  @Override
  protected void initView(View view) {

    sdbInviteListText = view.findViewById(R.id.txt_sdb_invite_list);
    sdbTeamText = view.findViewById(R.id.txt_sdb_team);
    sdbProfitRuleText = view.findViewById(R.id.txt_sdb_profit_rule);
    sdbTerminalApplyStatusText = view.findViewById(R.id.txt_sdb_terminal_apply_status);
    nocardPromoCodeStatusText = view.findViewById(R.id.txt_nocard_promo_code_status);
    sdbTerminalNumText = view.findViewById(R.id.txt_sdb_terminal_num);
    nocardMerchantNumText = view.findViewById(R.id.txt_nocard_merchant_num);
    fposTerminalNumText = view.findViewById(R.id.txt_fpos_terminal_num);
    scodeMerchantNumText = view.findViewById(R.id.txt_scode_merchant_num);
    fposTerminalApplyStatusText = view.findViewById(R.id.txt_fpos_terminal_apply_status);

    sdbTerminalListLayout = view.findViewById(R.id.lLayout_sdb_terminal_list);
    sdbTerminalApplyLayout = view.findViewById(R.id.lLayout_sdb_terminal_apply);
    sdbTransferTerminalLayout = view.findViewById(R.id.lLayout_sdb_transfer_terminal);
    nocardMerchantListLayout = view.findViewById(R.id.lLayout_nocard_merchant_list);
    nocardInviteCodeLayout = view.findViewById(R.id.lLayout_nocard_invite_code);
    fposTerminalListLayout = view.findViewById(R.id.lLayout_fpos_terminal_list);
    fposTerminalApplyLayout = view.findViewById(R.id.lLayout_fpos_terminal_apply);
    scodeMerchantListLayout = view.findViewById(R.id.lLayout_scode_merchant_list);
    scodeMerchantInviteLayout = view.findViewById(R.id.lLayout_scode_merchant_invite);
    scodeGetLayout = view.findViewById(R.id.lLayout_scode_get);

    sdbTransferTerminalModelLayout = view.findViewById(R.id.lLayout_sdb_transfer_terminal_model);
    // Starts hidden, and only updateTransferModelVisibility can make it visible, once it has
    // confirmed login, agent status and the transfer flag.
    sdbTransferTerminalModelLayout.setVisibility(View.GONE);
  }

  /**
   * Registers this fragment as the listener for all thirteen clickable views, so onClick has to
   * tell them apart by view id.
   */
  @Override
  protected void initData() {

    sdbInviteListText.setOnClickListener(this);
    sdbTeamText.setOnClickListener(this);
    sdbProfitRuleText.setOnClickListener(this);
    sdbTerminalListLayout.setOnClickListener(this);
    sdbTerminalApplyLayout.setOnClickListener(this);
    sdbTransferTerminalLayout.setOnClickListener(this);
    nocardMerchantListLayout.setOnClickListener(this);
    nocardInviteCodeLayout.setOnClickListener(this);
    fposTerminalListLayout.setOnClickListener(this);
    fposTerminalApplyLayout.setOnClickListener(this);
    scodeMerchantListLayout.setOnClickListener(this);
    scodeMerchantInviteLayout.setOnClickListener(this);
    scodeGetLayout.setOnClickListener(this);

  }

  /**
   * Each branch gates on AgentSession first. Every sdb entry needs both requireLogin and
   * requireZhongduanApply. The nocard merchant list needs only login. The nocard code entry, the
   * fpos entries and the scode entries need login and then isZhongduanAgent, and most of these
   * fall back to showApplyPaymentDialog when that check fails.
   */
  @Override
  public void onClick(View view) {

    Intent intent;

    switch (view.getId()) {
      case R.id.txt_sdb_invite_list: // 闪电宝邀请列表
        // The && short-circuits, so requireZhongduanApply runs only after requireLogin has
        // returned true.
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          startActivity(new Intent(getActivity(), TerminalInviteListActivity.class));
        }
        break;
      case R.id.txt_sdb_team: // 闪电宝团队
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          // Reached only after both checks pass, so getAgent is read for a logged-in agent. A
          // proxy level of exactly 3 opens TerminalTeamPartnerActivity; any other level, for
          // example 1 or 2, opens TerminalTeamChiefActivity.
          if (AgentSession.getAgent((Context) getActivity()).getZhongduan().getProxyLevel() == 3) {
            startActivity(new Intent(getActivity(), TerminalTeamPartnerActivity.class));
          } else {
            startActivity(new Intent(getActivity(), TerminalTeamChiefActivity.class));
          }
        }
        break;
      case R.id.txt_sdb_profit_rule: // 闪电宝分润规则
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          // Hands off to AgentSession together with this fragment's loading dialog; the request
          // and the page that follows are handled there, not here.
          AgentSession.openProfitRule(getActivity(), getLoadingDialog());
        }
        break;
      case R.id.lLayout_sdb_terminal_list: // 闪电宝 -> 终端列表
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          startActivity(new Intent(getActivity(), TerminalListActivity.class));
        }
        break;
      case R.id.lLayout_sdb_terminal_apply: // 闪电宝 -> 终端申领订单
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          startActivity(new Intent(getActivity(), TerminalApplyActivity.class));
        }
        break;
      case R.id.lLayout_sdb_transfer_terminal: // 闪电宝 -> 划拨终端
        if (AgentSession.requireLogin((Context) getActivity()) && AgentSession.requireZhongduanApply(getActivity())) {
          startActivity(new Intent(getActivity(), TransferTerminalAgentListActivity.class));
        }
        break;
      case R.id.lLayout_nocard_merchant_list: // 小微通 -> 商户列表
        // Unlike its neighbours, this entry checks only login, so a logged-in user who is not an
        // agent still reaches the merchant list.
        if (AgentSession.requireLogin((Context) getActivity())) {
          startActivity(new Intent(getActivity(), NocardMerchantListActivity.class));
        }
        break;
      case R.id.lLayout_nocard_invite_code: // 小微通 -> 优惠码
        if (AgentSession.requireLogin((Context) getActivity())) {
          // Agents go through checkNocardAgent with the loading dialog, while logged-in non-agents
          // are sent to the description page instead of the apply dialog.
          if (AgentSession.isZhongduanAgent(getActivity())) {
            AgentSession.checkNocardAgent(getActivity(), getLoadingDialog());
          } else {
            intent = new Intent(getActivity(), NocardDescActivity.class);
            startActivity(intent);
          }
        }
        break;
      case R.id.lLayout_fpos_terminal_list: // 闪pos -> 终端列表
        if (AgentSession.requireLogin((Context) getActivity())) {
          if (AgentSession.isZhongduanAgent(getActivity())) {
            intent = new Intent(getActivity(), FposTerListActivity.class);
            startActivity(intent);
          } else {
            AgentSession.showApplyPaymentDialog(getActivity());
          }
        }
        break;
      case R.id.lLayout_fpos_terminal_apply: // 闪pos -> 终端申领
        if (AgentSession.requireLogin((Context) getActivity())) {
          if (AgentSession.isZhongduanAgent(getActivity())) {
            intent = new Intent(getActivity(), FposDescActivity.class);
            startActivity(intent);
          } else {
            AgentSession.showApplyPaymentDialog(getActivity());
          }
        }
        break;
      case R.id.lLayout_scode_merchant_list: // 超级码 -> 终端列表
        // The three scode rows share one handler and differ only in the type code passed, 1, 2 or
        // 3.
        openScodePage(1);
        break;
      case R.id.lLayout_scode_merchant_invite: // 超级码 -> 邀请商户
        openScodePage(2);
        break;
      case R.id.lLayout_scode_get: // 超级码 -> 获取超级码
        openScodePage(3);
        break;
      default:
        break;
    }
  }

  /**
   * Re-runs the visibility check and every refresh each time the fragment resumes, so labels
   * follow login or agent changes made on other screens. Each refresh writes only its own label,
   * so the order of these calls does not change the final text.
   */
  @Override
  public void onResume() {
    super.onResume();

    // 判断是否需要显示转增终端菜单
    updateTransferModelVisibility();

    // 闪电宝终端申领
    refreshSdbTerminalApplyStatus();
    refreshFposTerminalApplyStatus();
    refreshNocardPromoStatus(); // 小微通优惠码
    refreshSdbTerminalCount(); // 闪电宝终端数量
    refreshNocardMerchantCount(); // 小微通商户数量
    refreshFposTerminalCount(); // 闪pos 终端数量
    refreshScodeMerchantCount(); // 超级码商户数量

    // The page name must match the one passed to onPageEnd in onPause so that start and end are
    // paired.
    MobclickAgent.onPageStart("支付业务");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("支付业务");
  }

  /**
   * 跳转到超级码页面
   * @param type 1-终端列表 2-邀请商户 3-获取超级码
   */
  private void openScodePage(final int type) {
    if (!AgentSession.requireLogin((Context) getActivity())) return;

    if (AgentSession.isZhongduanAgent(getActivity())) {
      if (type == 1) {
        startActivity(new Intent(getActivity(), ScodeTerListActivity.class));
      } else if (type == 2) {
        startActivity(new Intent(getActivity(), ScodeMerchantInviteActivity.class));
      } else if (type == 3) {
        startActivity(new Intent(getActivity(), ScodeActivity.class));
      }
    } else {
      AgentSession.showApplyPaymentDialog(getActivity());
    }
  }

  /**
   * 判断是否需要显示转增终端菜单
   */
  private void updateTransferModelVisibility() {
    if (!AgentSession.isLoggedIn((Context) getActivity())) { // 未登录
      sdbTransferTerminalModelLayout.setVisibility(View.GONE);
    } else if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      sdbTransferTerminalModelLayout.setVisibility(View.GONE);
    } else if (AgentSession.getAgent((Context) getActivity()).getZhongduan().getCanGiiveTerminal() == 1) { // 可以转增
      sdbTransferTerminalModelLayout.setVisibility(View.VISIBLE);
    } else {
      sdbTransferTerminalModelLayout.setVisibility(View.GONE);
    }
  }

  /**
   * 刷新闪电宝终端申领订单状态
   */
  private void refreshSdbTerminalApplyStatus() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      sdbTerminalApplyStatusText.setText("未申请");
    } else {
      Map<String, String> requestBody = new HashMap<>();
      // One record per page is enough, since only index 0 of the returned list is read below.
      requestBody.put("pageNum", String.valueOf(1));
      requestBody.put("pageSize", String.valueOf(1));
      HttpUtils.post(
          getActivity(),
          "闪电宝终端申领订单列表",
          ApiUrls.agentOrderListUrl,
          requestBody,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.info("闪电宝终端申领订单列表返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                JSONObject resultObject = JsonUtils.parseJsonObject(resultInfo.getData());
                if (resultObject != null) {
                  // Reads the "list" field of the data object as a JSON array of
                  // TerminalApplyOrder.
                  List<TerminalApplyOrder> orderList = JsonUtils.fromJsonArray(resultObject.optString("list"), TerminalApplyOrder[].class);
                  // Whatever isListEmpty reports as empty means there is no application, so the
                  // text is 未申请.
                  if (ValidateUtils.isListEmpty(orderList)) { // 没有申领记录
                    sdbTerminalApplyStatusText.setText("未申请");
                  } else {
                    // Only state 1 maps to 已受理; every other state, for example 0 or 2, shows 申请中.
                    if (orderList.get(0).getState() == 1) { // 已受理
                      sdbTerminalApplyStatusText.setText("已受理");
                    } else {
                      sdbTerminalApplyStatusText.setText("申请中");
                    }
                  }
                }
              }
            }
          });
    }
  }

  /**
   * 刷新闪pos 终端申领订单状态
   */
  private void refreshFposTerminalApplyStatus() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      fposTerminalApplyStatusText.setText("未申请");
    } else {
      Map<String, String> requestBody = new HashMap<>();
      requestBody.put("pageNum", String.valueOf(1));
      requestBody.put("pageSize", String.valueOf(1));
      HttpUtils.post(
          getActivity(),
          "闪pos终端申领订单列表",
          ApiUrls.sposOrderListUrl,
          requestBody,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.info("闪pos终端申领订单列表返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                JSONObject resultObject = JsonUtils.parseJsonObject(resultInfo.getData());
                if (resultObject != null) {
                  List<FposOrder> orderList = JsonUtils.fromJsonArray(resultObject.optString("list"), FposOrder[].class);
                  if (ValidateUtils.isListEmpty(orderList)) { // 没有申领记录
                    fposTerminalApplyStatusText.setText("未申请");
                  } else {
                    // State 1 shows 已受理 and any other state shows 申请中, the same mapping as for
                    // sdb.
                    if (orderList.get(0).getState() == 1) { // 已受理
                      fposTerminalApplyStatusText.setText("已受理");
                    } else {
                      fposTerminalApplyStatusText.setText("申请中");
                    }
                  }
                }
              }
            }
          });
    }
  }

  /**
   * 刷新小微通优惠码申请状态: status 为 0 表示已申请
   */
  private void refreshNocardPromoStatus() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      nocardPromoCodeStatusText.setText("未申请");
    } else {
      HttpUtils.post(
          getActivity(),
          "判断小微通状态",
          ApiUrls.noncardProductCodeGetUrl,
          null,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.debug("判断小微通状态返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                JSONObject resultObject = JsonUtils.parseJsonObject(resultInfo.getData());
                if (resultObject != null) {
                  // The default of -2 means a missing status shows 未申请. Only a status of 0 gives
                  // 已申请, so a response carrying status 1 also shows 未申请.
                  int status = resultObject.optInt("status", -2);
                  if (status == 0) {
                    nocardPromoCodeStatusText.setText("已申请");
                  } else {
                    nocardPromoCodeStatusText.setText("未申请");
                  }
                }
              }
            }
          });
    }
  }

  /**
   * 刷新闪电宝终端数量
   */
  private void refreshSdbTerminalCount() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      sdbTerminalNumText.setText("共0台终端");
    } else {
      HttpUtils.post(
          getActivity(),
          "闪电宝终端数量",
          ApiUrls.agentSdbTerminalTotalUrl,
          null,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.debug("闪电宝终端数量返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                try {
                  int total = Integer.parseInt(resultInfo.getData());
                  // A negative total is ignored instead of shown, which keeps the previous text.
                  if (total >= 0) {
                    sdbTerminalNumText.setText("共" + total + "台终端");
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
    }
  }

  /**
   * 刷新小微通商户数量
   */
  private void refreshNocardMerchantCount() {
    if (!AgentSession.isLoggedIn((Context) getActivity())) { // 未登录
      nocardMerchantNumText.setText("共0个商户");
    } else {
      HttpUtils.post(
          getActivity(),
          "小微通商户数量",
          ApiUrls.agentNoncardMerchantTotalUrl,
          null,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.debug("小微通商户数量返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                try {
                  // Parses the same way as the sdb count; for example "7" gives 共7个商户, while text
                  // that is not a number is caught and leaves the label unchanged.
                  int total = Integer.parseInt(resultInfo.getData());
                  if (total >= 0) {
                    nocardMerchantNumText.setText("共" + total + "个商户");
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
    }
  }

  /**
   * 刷新闪pos终端数量
   */
  private void refreshFposTerminalCount() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      fposTerminalNumText.setText("共0台终端(激活:0台)");
    } else {
      HttpUtils.post(
          getActivity(),
          "闪pos终端数量",
          ApiUrls.agentSposTerminalTotalUrl,
          null,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.debug("闪pos终端数量返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                JSONObject resultObject = JsonUtils.parseJsonObject(resultInfo.getData());
                if (resultObject != null) {
                  int total = resultObject.optInt("total", 0);
                  int activate = resultObject.optInt("activate", 0);
                  // There is no range check here, so any integer the server returns for either
                  // field is shown as it is.
                  fposTerminalNumText.setText("共" + total + "台终端(激活:" + activate + "台)");
                }
              }
            }
          });
    }
  }

  /**
   * 刷新超级码商户数量
   */
  private void refreshScodeMerchantCount() {
    if (!AgentSession.isZhongduanAgent(getActivity())) { // 未申请支付业务
      scodeMerchantNumText.setText("共0个商户");
    } else {
      HttpUtils.post(
          getActivity(),
          "超级码商户数量",
          ApiUrls.agentScodeMerchantTotalUrl,
          null,
          new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
              String result = stringResponse.body();
              LogUtils.debug("超级码商户数量返回结果：" + result);
              ResultInfo resultInfo = HttpUtils.parseResult(getActivity(), result, false);
              if (resultInfo.isOK()) {
                try {
                  int total = Integer.parseInt(resultInfo.getData());
                  if (total >= 0) {
                    // For example, data of "0" gives 共0个商户, which is the same text non-agents see.
                    scodeMerchantNumText.setText("共" + total + "个商户");
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          });
    }
  }

}

/*
 * Manages the home-screen shortcut grid against three fixed menu groups. The quick list is read
 * from SharedPreferences under "home_menu_json", while the business, profit and other groups are
 * built in code with ids 1–6, 7–9 and 13–15. Outside edit mode, a tap on any grid passes the
 * item's id to AgentSession.handleMenuAction. In edit mode, a tap on a fixed group adds that item
 * to the quick list, a tap on a quick item removes it, and a long press followed by a drag
 * reorders the quick list. A placeholder item with id MENU_ID_ADD stays last while there is room,
 * and leaving edit mode drops it and saves the list.
 */
package com.jalsavan.commission.view.home;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.entity.HomeMenu;
import com.jalsavan.commission.utils.AgentSession;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.SpUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.HomeMenuAdapter;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页应用菜单列表
 */
public class HomeMenuListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView manageText;
    private LinearLayout backLayout;
    private RecyclerView quickRecycler;
    private RecyclerView businessRecycler;
    private RecyclerView profitRecycler;
    private RecyclerView otherRecycler;

    /**
     * editing is shared by every click listener, the drag callback and handleBack. canDrag is set
     * by the quick grid's long-click callback and read by DragSortCallback.isLongPressDragEnabled.
     */
    private boolean editing = false;
    private boolean canDrag = false;

    // 添加占位项的id
    private static final int MENU_ID_ADD = -2;

    private List<HomeMenu> quickMenus;
    private HomeMenuAdapter quickAdapter;
    private List<HomeMenu> businessMenus;
    private HomeMenuAdapter businessAdapter;
    private List<HomeMenu> profitMenus;
    private HomeMenuAdapter profitAdapter;
    private List<HomeMenu> otherMenus;
    private HomeMenuAdapter otherAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_menu_list;
    }

    @Override
    protected void initView() {
        setTitleBar("应用管理", true);

        backLayout = (LinearLayout) findViewById(R.id.lLayout_back);
        manageText = (TextView) findViewById(R.id.txt_right);
        manageText.setText("管理");
        manageText.setTextColor(ContextCompat.getColor(this, R.color.common_text_black));

        quickRecycler = (RecyclerView) findViewById(R.id.recyclerview_quick);
        // Every grid uses four columns. Nested scrolling is turned off for the three fixed groups
        // but left on for the quick grid.
        quickRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        businessRecycler = (RecyclerView) findViewById(R.id.recyclerview_business);
        businessRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        businessRecycler.setNestedScrollingEnabled(false);

        profitRecycler = (RecyclerView) findViewById(R.id.recyclerview_profit);
        profitRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        profitRecycler.setNestedScrollingEnabled(false);

        otherRecycler = (RecyclerView) findViewById(R.id.recyclerview_other);
        otherRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        otherRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        backLayout.setOnClickListener(this);
        manageText.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        initQuickMenus();
        initBusinessMenus();
        initProfitMenus();
        initOtherMenus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout_back:
                // 点击返回
                handleBack();
                break;
            case R.id.txt_right:
                // 点击管理或完成
                if (editing) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
                break;
        }
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        editing = true;
        manageText.setText("完成");

        // 增加添加项
        if (quickMenus.size() < 7 && !hasAddPlaceholder()) {
            quickMenus.add(new HomeMenu("", MENU_ID_ADD, "trans_bg"));
        }

        refreshAdapters();
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        editing = false;
        manageText.setText("管理");

        // 去除添加项
        if (hasAddPlaceholder()) {
            // This removes the last element because the placeholder is kept at the end. onMove
            // refuses to drop anything onto it, and additions are inserted before it.
            quickMenus.remove(quickMenus.size() - 1);
        }

        // 保存
        if (quickMenus.size() > 0) {
            String saveJson = JsonUtils.toJson2(quickMenus);
            LogUtils.debug("saveJson:" + saveJson);
            SpUtils.put(this, "home_menu_json", saveJson);
        } else {
            SpUtils.put(this, "home_menu_json", "empty");
        }

        refreshAdapters();
    }

    /**
     * 刷新所有菜单adapter的编辑模式
     */
    private void refreshAdapters() {
        // Each adapter is told the current mode. Quick-list edits elsewhere call
        // quickAdapter.setEditMode again after changing the list.
        quickAdapter.setEditMode(editing);
        businessAdapter.setEditMode(editing);
        profitAdapter.setEditMode(editing);
        otherAdapter.setEditMode(editing);
    }

    /**
     * 初始快捷常用菜单
     */
    private void initQuickMenus() {
        String homeMenuJson = (String) SpUtils.get(this, "home_menu_json", "");
        LogUtils.debug("homeMenuJson:" + homeMenuJson);

        quickMenus = new ArrayList<>();
        // Any stored value other than "empty" is parsed as a HomeMenu array. An empty result
        // leaves the quick list empty.
        if (!"empty".equals(homeMenuJson)) {
            List<HomeMenu> homeMenus = JsonUtils.fromJsonArray(homeMenuJson, HomeMenu[].class);
            if (!ValidateUtils.isListEmpty(homeMenus)) {
                quickMenus.addAll(homeMenus);
            }
        }

        quickAdapter = new HomeMenuAdapter(this, quickMenus, true);
        quickRecycler.setAdapter(quickAdapter);

        // 初始化拖动排序
        ItemTouchHelper helper = new ItemTouchHelper(new DragSortCallback());
        helper.attachToRecyclerView(quickRecycler);

        quickAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.debug("quickMenulListAdapter.onItemClick:" + quickMenus.get(position).getName());
                if (!editing) {
                    AgentSession.handleMenuAction(HomeMenuListActivity.this, getLoadingDialog(), quickMenus.get(position).getId());
                } else {
                    // Tapping the placeholder does nothing. Removing a real item frees a slot, so
                    // with 7 items a removal leaves 6 and the placeholder is appended again.
                    if (quickMenus.get(position).getId() != MENU_ID_ADD) {
                        quickMenus.remove(position);

                        // 增加添加项
                        if (quickMenus.size() < 7 && !hasAddPlaceholder()) {
                            quickMenus.add(new HomeMenu("", MENU_ID_ADD, "trans_bg"));
                        }

                        quickAdapter.setEditMode(editing);
                    }
                }
            }
        });

        quickAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                // A long press on the placeholder clears canDrag, so the placeholder cannot be
                // picked up. Any other item enables dragging while editing is true.
                canDrag = quickMenus.get(position).getId() != MENU_ID_ADD;
            }
        });
    }

    /**
     * 初始化商务合作相关菜单
     */
    private void initBusinessMenus() {
        businessMenus = new ArrayList<>();
        businessMenus.add(new HomeMenu("终端列表", 1, "model_ic_1"));
        businessMenus.add(new HomeMenu("收益规则", 2, "model_ic_2"));
        businessMenus.add(new HomeMenu("产品列表", 3, "model_ic_3"));
        businessMenus.add(new HomeMenu("订单列表", 4, "model_ic_4"));
        businessMenus.add(new HomeMenu("邀请好友", 5, "model_ic_5"));
        businessMenus.add(new HomeMenu("终端申领", 6, "model_ic_6"));

        businessAdapter = new HomeMenuAdapter(this, businessMenus, false);
        businessRecycler.setAdapter(businessAdapter);

        businessAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.debug("businessMenulListAdapter.onItemClick:" + businessMenus.get(position).getName());
                if (!editing) {
                    AgentSession.handleMenuAction(HomeMenuListActivity.this, getLoadingDialog(), businessMenus.get(position).getId());
                } else {
                    addQuickMenu(businessMenus.get(position));
                }
            }
        });
    }

    /**
     * 初始化收益相关菜单
     */
    private void initProfitMenus() {
        profitMenus = new ArrayList<>();
        profitMenus.add(new HomeMenu("今日分润", 7, "model_ic_7"));
        profitMenus.add(new HomeMenu("总佣金", 8, "model_ic_8"));
        profitMenus.add(new HomeMenu("终端激活", 9, "model_ic_9"));

        profitAdapter = new HomeMenuAdapter(this, profitMenus, false);
        profitRecycler.setAdapter(profitAdapter);

        profitAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.debug("profitMenulListAdapter.onItemClick:" + profitMenus.get(position).getName());
                if (!editing) {
                    AgentSession.handleMenuAction(HomeMenuListActivity.this, getLoadingDialog(), profitMenus.get(position).getId());
                } else {
                    addQuickMenu(profitMenus.get(position));
                }
            }
        });
    }

    /**
     * 初始化其他菜单
     */
    private void initOtherMenus() {
        otherMenus = new ArrayList<>();
        otherMenus.add(new HomeMenu("提现", 13, "model_ic_13"));
        otherMenus.add(new HomeMenu("我的银行卡", 14, "model_ic_14"));
        otherMenus.add(new HomeMenu("分享app", 15, "model_ic_15"));

        otherAdapter = new HomeMenuAdapter(this, otherMenus, false);
        otherRecycler.setAdapter(otherAdapter);

        otherAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.debug("otherMenulListAdapter.onItemClick:" + otherMenus.get(position).getName());
                if (!editing) {
                    AgentSession.handleMenuAction(HomeMenuListActivity.this, getLoadingDialog(), otherMenus.get(position).getId());
                } else {
                    addQuickMenu(otherMenus.get(position));
                }
            }
        });
    }

    /**
     * 添加快捷菜单
     *
     * @param menu 要添加到快捷区的菜单
     */
    private void addQuickMenu(HomeMenu menu) {
        // With no placeholder the list already holds 7 real items, so the add is refused.
        if (hasAddPlaceholder()) {
            // 检查是否已存在
            boolean exists = false;
            for (HomeMenu quickMenu : quickMenus) {
                // Duplicates are detected by menu id, not by object identity.
                if (quickMenu.getId() == menu.getId()) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // The item is inserted just before the placeholder. With 6 items plus the
                // placeholder the size becomes 8, and removing the last element drops the
                // placeholder, leaving 7 real items and no free slot.
                quickMenus.add(quickMenus.size() - 1, menu);
                if (quickMenus.size() > 7) {
                    quickMenus.remove(quickMenus.size() - 1);
                }
                quickAdapter.setEditMode(editing);
            } else {
                ToastUtils.show(this, "已添加");
            }
        } else {
            ToastUtils.show(this, "首页最多添加7个应用");
        }
    }

    /**
     * 判断是否包含添加"占位"项
     */
    private boolean hasAddPlaceholder() {
        for (HomeMenu quickMenu : quickMenus) {
            if (quickMenu.getId() == MENU_ID_ADD) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 303 with RESULT_OK is handled. It shows a toast and then logs the
            // user out through AgentSession.
            case 303:
                if (resultCode == RESULT_OK) {
                    ToastUtils.show(this, "申请成功，请重新登录");
                    AgentSession.logout(this, getLoadingDialog());
                }
                break;
        }
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // In edit mode, back only leaves editing, which also saves the quick list. A second back
        // sets RESULT_OK and closes the screen.
        if (editing) {
            exitEditMode();
        } else {
            setResult(RESULT_OK);

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the hardware back key so the default finish does not run.
            // Routing it through handleBack keeps it consistent with the title-bar back button.
            handleBack();
            return true;
        }

        // Every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // 拖拽回调
    private class DragSortCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            LogUtils.debug("isEditing:" + editing);
            LogUtils.debug("canDrag:" + canDrag);
            LogUtils.debug("isLongPressDragEnabled:" + (editing && canDrag));
            // Both conditions must hold. A long press outside edit mode, or one that began on the
            // placeholder, does not start a drag.
            return editing && canDrag;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int movementFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // The quick grid uses a GridLayoutManager, so items can move in all four
                // directions. Swipe flags are 0, which disables swiping.
                movementFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                movementFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            return makeMovementFlags(movementFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves onto the placeholder are ignored, and true is still returned.
            if (quickMenus.get(toPosition).getId() != MENU_ID_ADD) {
                // Adjacent swaps shift the items in between by one place. Moving from 0 to 2 in
                // [A,B,C] swaps (0,1) and then (1,2), giving [B,C,A].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(quickMenus, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(quickMenus, i, i - 1);
                    }
                }

                quickAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
}

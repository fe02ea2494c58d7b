/*
 * Each tab check runs one fragment transaction: it hides the previous tab, adds the chosen one on
 * first use or shows it again, and stores the index in current. tabs holds the fragments by the
 * position of their radio id in TAB_IDS, so every later visit shows the same instance. The chat
 * listener is registered in initialized and removed in onDestroy, so it lasts as long as the
 * screen.
 */
package com.milatec.shuangmuxi.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.cart.CartFgt;
import com.milatec.shuangmuxi.ui.favorable.FavorableFgt;
import com.milatec.shuangmuxi.ui.friends.FriendFgt;
import com.milatec.shuangmuxi.ui.index.IndexFgt;
import com.milatec.shuangmuxi.ui.mine.MineFgt;
import com.milatec.shuangmuxi.util.DialogUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/** The launcher: a tab bar over the five main tabs, each made the first time it is chosen. */
public class MainAty extends BaseAty {

    /**
     * The order here is the tab index: positions 0 to 4 match the cases of newTab and the slots of
     * tabs.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_index, R.id.main_tab_favorable, R.id.main_tab_friend,
            R.id.main_tab_cart, R.id.main_tab_mine};

    @ViewInject(R.id.main_tabs)
    private RadioGroup main_tabs;

    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    /**
     * -1 until the first tab is checked, so the first switch has nothing to hide.
     */
    private int current = -1;

    /** Tells of new chat messages until the friends tab, which shows them, takes over (FriendFgt). */
    public EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            showToast("您有新消息");
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_main;
    }

    @Override
    protected void initialized() {
        mActionBar.hide();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void requestData() {
        // Checking the index button fires onTabChecked, which adds the first tab.
        main_tabs.check(R.id.main_tab_index);
    }

    /** The fragment of one tab. */
    private Fragment newTab(int index) {
        switch (index) {
            case 0: // 首页
                return new IndexFgt();

            case 1: // 优惠
                return new FavorableFgt();

            case 2: // 好友
                FriendFgt friendFgt = new FriendFgt();
                friendFgt.onComeIn(new DialogUtil());
                return friendFgt;

            case 3: // 购物车
                CartFgt cartFgt = new CartFgt();
                cartFgt.onComeIn(false);
                return cartFgt;

            case 4: // 我的
                return new MineFgt();

            default:
                return null;
        }
    }

    @Event(value = R.id.main_tabs, type = RadioGroup.OnCheckedChangeListener.class)
    private void onTabChecked(RadioGroup group, int checkedId) {
        int index = 0;
        // The index is the button's place in TAB_IDS; main_tab_cart, for example, gives 3 and so
        // CartFgt.
        while (TAB_IDS[index] != checkedId) {
            index++;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && tabs[current] != null) {
            transaction.hide(tabs[current]);
        }
        // A tab is created once; later checks only show it again, so it keeps its state.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            if (tabs[index] != null) {
                transaction.add(R.id.main_content, tabs[index]);
            }
        } else {
            transaction.show(tabs[index]);
        }
        // This commit is allowed even after the activity's state has been saved.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /** Shows the waiting dialog for a tab. */
    public void showDialog() {
        showProgressDialog();
    }

    public void removeDialog() {
        removeProgressDialog();
    }
}

/* Stand-in for the cn.zero common library's swipe-to-load refresh callback. */
package cn.zero.android.common.view.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

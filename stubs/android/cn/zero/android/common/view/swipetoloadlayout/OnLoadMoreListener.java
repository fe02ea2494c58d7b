/* Stand-in for the cn.zero common library's swipe-to-load load-more callback. */
package cn.zero.android.common.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

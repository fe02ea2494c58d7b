/* Stand-in for the cn.zero common library's banner click callback. */
package cn.zero.android.common.view.banner.listener;

public interface OnItemClickListener {
    /** position is the index of the clicked page's item in the banner's data list. */
    void onItemClick(int position);
}

/* Stand-in for the cn.zero common library's row click callback of SwipeToLoadRecyclerView. */
package cn.zero.android.common.view.swipetoloadlayout.view.listener;

import android.view.View;

public interface OnItemClickListener {
    /** position is the adapter position, header views included. */
    void onItemClick(View view, int position);
}

/* Stand-in for the cn.zero common library's banner page holder: makes a page's view and fills it
   with one data item. */
package cn.zero.android.common.view.banner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

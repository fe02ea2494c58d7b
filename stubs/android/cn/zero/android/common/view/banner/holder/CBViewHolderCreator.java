/* Stand-in for the cn.zero common library's banner holder factory: one Holder per banner page. */
package cn.zero.android.common.view.banner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}

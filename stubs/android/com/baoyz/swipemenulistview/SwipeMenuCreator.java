/* Stand-in for the swipemenulistview library's menu factory: fills the menu of each row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

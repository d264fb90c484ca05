package swipemenulistview;

/*
 * 左滑菜单列表的小型替代实现（原库未发布）：一行的菜单项。
 */

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's SwipeMenu, it takes no Context and has no view type.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

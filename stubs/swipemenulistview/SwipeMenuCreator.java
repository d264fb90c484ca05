package swipemenulistview;

/*
 * 左滑菜单列表的小型替代实现（原库未发布）：为每一行建菜单。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

package unnamed;

/**
 * Node in a tree of menu items.
 */
public interface MenuNode {

    /**
     * 子要素を取得します。
     * 
     * @return 子要素
     */
    MenuNode[] getChildren();
}

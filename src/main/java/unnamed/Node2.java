package unnamed;

/**
 * Node in a tree of menu items.
 */
public interface Node2 {

    /**
     * 子要素を取得します。
     * 
     * @return 子要素
     */
    Node2[] getChildren();
}

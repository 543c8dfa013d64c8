package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.TreeControl;

/**
 * Size, position and depth of a tree-shaped classifier view, plus the model elements it holds.
 */
public interface ClassifierViewBase extends TreeControl {

    /**
     * 行数を返します
     *
     * @return 行数
     */
    public int getRowCount();

    /**
     * コラムカウントを返します
     *
     * @return コラムカウント
     */
    public int getColumnCount();

    /**
     * 行数をセットします
     *
     * @param rowCount 行数
     */
    public void setRowCount(int rowCount);

    /**
     * 深さを返します
     *
     * @return 深さ
     */
    public int getDepth();

    /**
     * 横幅を返します
     *
     * @return 横幅
     */
    public int getWidth();

    /**
     * Setter matching getDepth.
     */
    public void setDepth(int d);

    /**
     * Setter matching getWidth.
     */
    public void setWidth(int w);

    public void setSelectable(boolean s);

    /**
     * 高さをセットします
     *
     * @param height 高さ
     */
    public void setHeight(int height);

    /**
     * Adds a model element to the view; removeElement takes it out again.
     */
    public void addElement(UModelElement attr);

    public int getX();

    public int getY();

    /**
     * 高さを返します
     *
     * @return 高さ
     */
    public int getHeight();

    public void setLevel(int level);

    /**
     * Returns the view to its initial state.
     */
    public void reset();

    public void setItem(Object item);

    public void removeElement(UModelElement ele);

    /** Expands the given row of the tree. */
    default void expand(int row) {
        setWidth(row);
    }

    /** Selects the element's node and scrolls it into view. */
    default void select(UModelElement element) {
        setItem(element);
    }

    /** Selects the node of the given model element, topic or tagged value and scrolls it into view. */
    default void showNode(Object node) {
        setItem(node);
    }

    /** Marks whether the current action started from the project tree. */
    void setFromProjectTree(boolean fromTree);
}

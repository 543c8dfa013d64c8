/*
 * Backs a tree table whose columns are described by parallel arrays of display names, getter
 * method names, setter method names and value classes, all indexed by column number. The tree
 * structure is read from the TreeNode objects themselves. Cell values come from calling the named
 * no-argument getter by reflection, and edits call a one-argument setter with that name after
 * converting the value to its parameter type. After a successful edit, the path to the node's
 * parent is rebuilt and a nodes-changed event fires for that node.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TreeTable標準のモデルです。
 *
 */
public class StructureTreeTableDynamicModel extends StructureTreeModel {

    /**
     * Column display names; the length of this array is the column count.
     */
    private String[] columnNames;
    /**
     * For each column, the name of a public no-argument method that is called on a node to read
     * the cell.
     */
    private String[] getterNames;
    /**
     * For each column, a setter name; a null array or a null entry makes that column read-only.
     */
    private String[] setterNames;
    /**
     * For each column, the value class; its length also bounds getColumnName.
     */
    private Class[] columnClasses;

    private static final Logger logger = LoggerFactory.getLogger(StructureTreeTableDynamicModel.class);

    public StructureTreeTableDynamicModel(TreeNode root,
            String[] columnNames, String[] getterNames, String[] setterNames,
            Class[] columnClasses) {
        super(root);
        this.columnNames = columnNames;
        this.getterNames = getterNames;
        this.setterNames = setterNames;
        this.columnClasses = columnClasses;
    }

    /**
     * ノードが持つ子供の数を返します。
     * @param node モデルノード
     */
    @Override
    public int getChildCount(Object node) {
        return ((TreeNode) node).getChildCount();
    }

    /**
     * 指定されたノードが持つ index 番目の子供を戻します。
     * @param parent 親ノード
     * @param index index 番目の子供
     */
    @Override
    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    /**
     * 指定されたノードが末端のノードか否か
     * @param node ノード
     */
    @Override
    public boolean isLeaf(Object node) {
        return ((TreeNode) node).isLeaf();
    }

    /**
     * モデルの列数を返します。
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * index 番目の列名を返します。
     * @param index index 番目
     */
    public String getColumnName(int index) {
        // Returns null when columnClasses is null or the index falls outside it, for example index
        // 3 with three column classes.
        if (columnClasses == null || index < 0 ||
                index >= columnClasses.length) {
            return null;
        }

        return columnNames[index];
    }

    /**
     * index 番目の列の型を返します。
     * @param index index 番目
     */
    public Class getColumnClass(int index) {
        if (columnClasses == null || index < 0 ||
                index >= columnClasses.length) {
            return null;
        }

        return columnClasses[index];
    }

    /**
     * ノードの index 番目の値を返します。
     * @param node ノード
     * @param index index 番目
     */
    public Object getValue(Object node, int index) {
        try {
            // getMethod finds only public methods, including inherited ones, that take no
            // parameters; a missing method throws and ends in the catch below.
            Method getter = node.getClass().getMethod(getterNames[index],
                    (Class[]) null);
            if (getter == null) {
                return null;
            }

            return getter.invoke(node, (Object[]) null);

        } catch (Throwable t) {
            // Any failure, such as a missing getter, an exception thrown inside the getter or an
            // index past getterNames, gives null for the cell.
            return null;
        }
    }

    /**
     * 指定された列の入力状態を返します。
     * @param node 判断を行う対象ノード
     * @param index 列番号
     */
    public boolean isEditable(Object node, int index) {
        // Whether a cell is editable depends only on the column; the node argument is not
        // consulted.
        return setterNames != null && setterNames[index] != null;
    }

    /**
     * 指定された値でノードを更新します。
     * @param value 新しい値
     * @param node 更新を行う対象ノード
     * @param index 列番号
     */
    public void setValue(Object value, Object node, int index) {
        boolean set = false;

        try {

            // getMethods returns every public method, so all overloads with the setter's name are
            // candidates, and the first one-parameter match found from the end is used.
            Method[] setters = node.getClass().getMethods();

            // 同名のメソッドは後ろから順に検索します。
            for (int i = setters.length - 1; i >= 0; -- i) {

                if (setters[i].getName().equals(setterNames[index])) {

                    // Guaranteed not a null pointer exception by
                    // short-circuit evaluation.
                    if (setters[i].getParameterTypes() == null ||
                            setters[i].getParameterTypes().length != 1) {
                        continue;
                    }

                    // Primitive parameter types are boxed so that isInstance can test the value;
                    // for setCount(int) the type becomes Integer, and an Integer value passes
                    // through unchanged.
                    Class paramType = boxedType(setters[i].getParameterTypes()[0]);

                    // 値が規定のクラスでない場合
                    if (!paramType.isInstance(value)) {
                        // 空文字列のとき、格納値を null にします。
                        if (value instanceof String && ((String) value).length() == 0) {
                            // An empty string is stored as null for any parameter type that does
                            // not accept the string itself.
                            value = null;
                        } else {
                            // それ以外のとき、規定のクラスのインスタンスを生成します。
                            Constructor constructor = paramType.getConstructor(
                                    String.class);

                            if (constructor != null) {
                                value = constructor.newInstance(value);
                            } else {
                                value = null;
                            }
                        }
                    }

                    // モデルを更新します。
                    setters[i].invoke(node, value);
                    // set becomes true only when the setter returned normally; any exception is
                    // logged and no event fires.
                    set = true;
                    break;
                }
            }

        } catch (Throwable t) {
            logger.error("error has occurred.", t);
        }

        if (set) {
            // The change event describes the node by the path to its parent and the node's index
            // within that parent.
            Object parent = ((TreeNode) node).getParent();

            fireTreeNodesChanged(this, getPathToRoot((TreeNode) parent),
                    new int[] { getIndexOfChild(parent, node) },
                    new Object[] { node });
        }
    }

    /**
     * プリミティブ型を対応するラッパークラスに置き換えます。
     * @param type 型
     */
    private static Class boxedType(Class type) {
        // Reference types are returned unchanged and each primitive maps to its wrapper, for
        // example int.class to Integer.class.
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Integer.TYPE) { return Integer.class; }
        if (type == Boolean.TYPE) { return Boolean.class; }
        if (type == Double.TYPE) { return Double.class; }
        if (type == Long.TYPE) { return Long.class; }
        if (type == Float.TYPE) { return Float.class; }
        if (type == Short.TYPE) { return Short.class; }
        if (type == Byte.TYPE) { return Byte.class; }
        if (type == Character.TYPE) { return Character.class; }
        return type;
    }

    /**
     * Root からの TreeNode の配列を返します。
     * @param node 開始 TreeNode
     */
    @Override
    public TreeNode[] getPathToRoot(TreeNode node) {
        // Starts the recursive walk at depth 0; a null node returns null.
        return getPathToRoot(node, 0);
    }

    /**
     * Root からの TreeNode の配列を返します。
     * @param node 開始 TreeNode
     * @param depth 現在の深度
     */
    @Override
    protected TreeNode[] getPathToRoot(TreeNode node, int depth) {
        // Walks up through the parents while counting depth, allocates the array when it reaches
        // the root or runs out of parents, and fills it on the way back so index 0 holds the top
        // node. For root > A > B called with B, depth reaches 3 at the root, a three-slot array is
        // made, and then root goes to slot 0, A to slot 1 and B to slot 2.
        TreeNode[] retNodes;

        // Check for null, in case someone passed in a null node, or
        // they passed in an element that isn't rooted at root.
        if (node == null) {
            if (depth == 0) {
                return null;
            } else {
                // Running out of parents before the root means the node is not under this model's
                // root; the array is still sized by the depth walked, so slot 0 holds the highest
                // ancestor found.
                retNodes = new TreeNode[depth];
            }
        } else {
            depth++;
            if (node == root) {
                retNodes = new TreeNode[depth];
            } else {
                retNodes = getPathToRoot(node.getParent(), depth);
            }
            retNodes[retNodes.length - depth] = node;
        }
        return retNodes;
    }

 }

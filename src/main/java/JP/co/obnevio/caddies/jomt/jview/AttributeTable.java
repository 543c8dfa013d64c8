/*
 * Shows, in a four-column table, the attributes of every classifier NamespaceHelper exposes for
 * reference resolution, after dropping enum constants and attributes whose type should not be
 * converted. A type is dropped when it is not a classifier, is primitive, lives in java.lang, is a
 * template parameter, is an unbound Collection, Map or Dictionary, or is a bound one whose element
 * or value type would itself be dropped. The table is built once in the constructor with a check
 * column defaulting to true and starts sorted by name. When nothing survives the filter, the
 * checked flag turns false so the owning dialog can tell.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.NamespaceHelper;
import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

public class AttributeTable extends AbstractTableView {

    /**
     * 属性の型の列見出し
     */
    protected static final String attributeTypeHeader =
        localize("projectview.table.header.attribute_type.label");

    /**
     * 属性の親の列見出し
     */
    protected static final String attributeParentHeader =
        localize("projectview.table.header.attribute_parent.label");

    /**
     * Starts true and is cleared only by collectAttributes when no attribute survives; nothing
     * sets it back.
     */
    private boolean checked = true;

    public AttributeTable() {
        super(false);
        setLayout(new BorderLayout());
        // initTable creates table, so it must run before the scroll pane wraps it.
        initTable();
        scrollPane = new JScrollPane(table);
        add("Center", scrollPane);
    }

    /**
     * 有効な属性が1つ以上存在するならtrueを、
     * １つも存在しないのならfalseを返します。
     */
    protected boolean isChecked() {
        return checked;
    }

    private void initTable() {
        // 解決すべき型の列を表示する
        columnNames = new String[4];
        // getColumn below finds columns by these header strings, so the four headers must be
        // distinct.
        columnNames[0] = "C";
        columnNames[1] = nameColumnName;
        columnNames[2] = attributeTypeHeader;
        columnNames[3] = attributeParentHeader;
        
        // buildRows returns null rather than an empty array when no attribute is found.
        Object[][] data = buildRows(columnNames.length);
        tableModel = new SortableTableModel(data, columnNames);
        table = new RowHeightTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameColumnName).setPreferredWidth(160);
        table.getColumn(attributeTypeHeader).setPreferredWidth(160);
        table.getColumn(attributeParentHeader).setPreferredWidth(360);
        table.setRowSelectionAllowed(true);
        tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
        table.getTableHeader().addMouseListener(this);
    }

    private Object[][] buildRows(int columnSize) {
        List attributes = collectAttributes();
        if (attributes == null || attributes.size() == 0) {
            return null;
        } else {
            Object[][] data = new Object[attributes.size()][columnSize];
            int row = 0;
            for (Iterator it = attributes.iterator(); it.hasNext();) {
                int col = 0;
                UAttribute pack = (UAttribute) it.next();

                // チェックボックス：デフォルトは true
                data[row][col++] = true;

                // 属性名称
                data[row][col++] = pack;

                // 属性の型名称
                data[row][col++] = pack.getType();

                // 親クラス名
                data[row][col] = pack.getParentName();

                ++row;
            }
            return data;
        }
    }

    private List collectAttributes() {
        List result = new ArrayList();

        int size = NamespaceHelper.getResolveReferenceModelSize();
        // Models are read by index from 0 to size - 1; elements that are not classifiers
        // contribute nothing.
        for (int loop = 0; loop < size; ++loop) {
            UModelElement element = NamespaceHelper.getModel(loop);
            if (element instanceof UClassifier) {
                UClassifier clazz = (UClassifier) element;
                Collection conn = clazz.getStructuralFeatures();
                Object[] list = conn.toArray();
                for (int i = 0; i < list.length; i++) {
                    // Every structural feature is cast to UAttribute, so any other kind of feature
                    // would throw ClassCastException.
                    UAttribute a = (UAttribute) list[i];

                    // 振るい落とし：列挙定数の場合は変換しない
                    if (isEnumConstant(a))
                        continue;
                    // 振るい落とし：対象型が有効でない場合は変換しない
                    if (isIgnoredType(a.getType()))
                        continue;

                    result.add(a);
                }
            }
        }
        // Reported through isChecked; the empty list is still returned, and buildRows then returns
        // null.
        if (result.size() == 0) {
            checked = false;
        }
        return result;
    }

    private boolean isIgnoredType(Object src) {
        // A null or non-classifier type falls through to the final return true, so such attributes
        // are dropped.
        if (src instanceof UClassifier) {
            // A non-null owning parameter marks the type as a template parameter.
            UClassifier clazz = (UClassifier) src;
            // 基本型、java.langに属する型、コレクション型、テンプレート引数の型の
            // いずれかに該当する場合は振るい落とし
            if (clazz instanceof UPrimitive
                || isJavaLangType(clazz)
                || isCollectionType(clazz)
                || clazz.getOwningParameter() != null) {
                return true;
            }
            // Java上で有効な型
            return false;
        }
        return true;
    }

    private boolean isCollectionType(UClassifier clazz) {
        // A bound type is judged through its first template binding and its actual arguments; an
        // unbound one only by whether it is itself a Collection, Map or Dictionary.
        if (AnonymousBoundChecker.isUnnamedTemplateBinding(clazz)) {
            UTemplateBinding binding = (UTemplateBinding) clazz.getTemplateBinding().get(0);
            UClassifier template = (UClassifier) binding.getSignature().getTemplate();
            // Collection型を振るい落とす
            if (AnonymousBoundChecker.isJavaUtilType(template, new String[] { "Collection" })) {
                // A Collection binding with no substitution, or with one whose actual is missing
                // or itself dropped, is dropped; e.g. a Collection of String goes as java.lang,
                // while a Collection of a model class Foo falls through to return false, as does
                // any binding with two or more substitutions.
                if (binding.getParameterSubstition().isEmpty()) {
                    return true;
                } else if (binding.getParameterSubstition().size() == 1) {
                    UTemplateParameterSubstition substitute = ((UTemplateParameterSubstition) binding
                    .getParameterSubstition().get(0));
                    if (substitute.getActual().isEmpty()) {
                        return true;
                    }
                    if (isIgnoredType(substitute.getActual().get(0))) {
                        return true;
                    }
                }
            } else if (AnonymousBoundChecker.isJavaUtilType(template, new String[] {
                            "Map",
                            "Dictionary" })) {
                // Dictionary,Map型を振るい落とす
                if (binding.getParameterSubstition().isEmpty()) {
                    return true;
                }
                // Only the substitution for formal parameter index 1, the value, is checked and
                // keys are ignored; e.g. a Map from Foo to Integer is dropped, a Map from String
                // to Foo is kept.
                List parm = template.getOwnedTemplateSignature().getOwnedParameters();
                // A template without exactly two owned parameters is dropped.
                if (parm.size() != 2) {
                    return true;
                }
                for (Iterator it = binding.getParameterSubstition().iterator(); it.hasNext();) {
                    UTemplateParameterSubstition substitute = (UTemplateParameterSubstition) it.next();
                    int index = parm.indexOf(substitute.getFormal());
                    if (index != 1) {
                        // Value側ではない
                        continue;
                    }
                    if (substitute.getActual().isEmpty()) {
                        return true;
                    }
                    if (isIgnoredType(substitute.getActual().get(0))) {
                        return true;
                    }
                }
                return false;
            } else {
                // 不明なテンプレート型名称
                return false;
            }
            return false;
        } else {
            // 型定義（非実引数）
            if (AnonymousBoundChecker.isJavaUtilType(clazz, new String[] {
                            "Collection",
                            "Map",
                            "Dictionary" })) {
                // Unbound Collection, Map or Dictionary definitions are always dropped.
                return true;
            }
            return false;
        }
    }
    
    private boolean isEnumConstant(UAttribute s) {
        // Relies on the simple UML view of every attribute being a SimpleAttribute; another type
        // throws ClassCastException.
        return ((SimpleAttribute) SimpleUmlUtil.getSimpleUml(s)).isEnumConstant();
    }

    private boolean isJavaLangType(UClassifier s) {
        UModelElement namespace1 = s.getNamespace();
        // Only the two innermost enclosing namespace names are compared, lang and then java.
        if (namespace1 == null || !namespace1.getNameString().equals("lang")) {
            return false;
        }
        UModelElement namespace2 = namespace1.getNamespace();
        if (namespace2 == null || !namespace2.getNameString().equals("java")) {
            return false;
        }
        return true;
    }

}

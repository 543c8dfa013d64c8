/*
 * Shows a classifier's operations in a sortable Swing table inside a scroll pane, one row per
 * behavioral feature. The constructor resolves the classifier from the presentation's model, then
 * initTable defines five columns, fills them through buildRows and sizes them. buildRows reads
 * both fields, so they must be set before initTable runs. Each row holds a Boolean visibility flag
 * taken from the presentation, the feature itself, its parameter text, its return value and its
 * visibility, in the classifier's own order.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

/**
 * Classifierのオペレーションのリストを表示するテーブルを表すクラス。
 *
 */
public class ClassifierOperationsPanel extends AbstractTableView {

    // テーブルのヘッダー
    protected static final String parametersHeader = localize("projectview.table.header.parameters.label");
    protected static final String returnValueHeader = localize("projectview.table.header.return_value.label");
    protected static final String visibilityHeader = localize("projectview.table.header.visibility.label");

    /**
     * Kept so buildRows can ask which features this presentation shows.
     */
    private IClassifierPresentation presentation = null; // 表示対象のプレゼンテーション
    /**
     * Null when the presentation's model is not a classifier.
     */
    private UClassifier classifier = null; // オペレーションを持つクラシファイア

    /**
     * Classifierのオペレーションのリストを表示するテーブルを生成します。
     */
    public ClassifierOperationsPanel(IClassifierPresentation presentation) {
        this.presentation = presentation;
        this.classifier = getClassifier(presentation);
        setLayout(new BorderLayout());
        initTable();
        // The scroll pane wraps the table that initTable has just created, so it must come after
        // that call.
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * 渡されたプレゼンテーションからクラシファイアを返します。
     * モデルがクラシファイアでない場合は null を返します。
     */
    protected UClassifier getClassifier(IClassifierPresentation node) {
        UModelElement modelElement = node.getModel();
        if (!(modelElement instanceof UClassifier)) {
            return null;
        } else {
            return (UClassifier) modelElement;
        }
    }

    /**
     * テーブルを設定します。
     */
    private void initTable() {
        // The getColumn calls below look columns up by these same header strings, so both places
        // must agree.
        columnNames = new String[5];
        columnNames[0] = "C";
        columnNames[1] = nameColumnName;
        columnNames[2] = parametersHeader;
        columnNames[3] = returnValueHeader;
        columnNames[4] = visibilityHeader;

        // Null when the classifier has no behavioral features; that null goes to
        // SortableTableModel as it is.
        Object[][] rows = buildRows(columnNames.length);
        tableModel = new SortableTableModel(rows, columnNames);

        table = new RowHeightTable(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);

        // The first column only holds the Boolean visibility flag, so it is capped at 30 pixels.
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameColumnName).setPreferredWidth(100);
        table.getColumn(parametersHeader).setPreferredWidth(250);
        table.getColumn(returnValueHeader).setPreferredWidth(70);
        table.getColumn(visibilityHeader).setPreferredWidth(60);

        table.setRowSelectionAllowed(true);
        // Registering the panel itself as the header listener requires it to be a MouseListener.
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * テーブルモデルのメソッド行を生成します。<br>
     */
    private Object[][] buildRows(int columnCnt) {
        List behavioralFeatures = classifier.getBehavioralFeatures();

        // A null or empty feature list gives null rather than an empty array.
        if (behavioralFeatures == null || behavioralFeatures.size() == 0) {
            return null;
        }

        // One row per feature, indexed by iterator_offset in list order; every feature is cast to
        // UOperation below, so a non-operation feature ends the build with a ClassCastException.
        Object[][] rows = new Object[behavioralFeatures.size()][columnCnt];

        int iterator_offset = 0;
        for (Iterator itt = behavioralFeatures.iterator(); itt.hasNext(); ) {
            UFeature feature = (UFeature) itt.next();
            // Column 0 records whether this presentation currently shows the feature.
            if (!presentation.isFeatureVisible(feature)) {
                rows[iterator_offset][0] = Boolean.FALSE;
            } else {
                rows[iterator_offset][0] = Boolean.TRUE;
            }

            // The operation info list is used twice: it is turned into parameter text and indexed
            // at 2 for the return value column.
            List operationInfo = ClassifierPresentationUtil.getOperationInfo((UOperation) feature);
            String parameterString = ClassifierPresentationUtil.getParameterString(operationInfo, false);

            // The feature object itself, not a string, goes into the name column.
            rows[iterator_offset][1] = feature;
            rows[iterator_offset][2] = parameterString;
            rows[iterator_offset][3] = operationInfo.get(2);
            rows[iterator_offset][4] = feature.getVisibility();

            iterator_offset++;
        }
        return (rows);
    }
}

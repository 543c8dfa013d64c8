/*
 * Lists a classifier's structural features in a sortable four-column table inside a scroll pane.
 * The constructor resolves the classifier from the presentation's model before building the table,
 * because createTableData reads both fields. Each row holds the feature's shown-in-presentation
 * flag, the feature itself, a type string from ClassifierPresentationUtil and the feature's
 * visibility.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

public class ClassifierAttributePanel extends AbstractTableView {


    protected static final String typeHeader = localize("projectview.table.header.type.label");
    protected static final String visibilityHeader = localize("projectview.table.header.visibility.label");
    protected IClassifierPresentation presentation = null;
    protected UClassifier classifier = null;


    public ClassifierAttributePanel(IClassifierPresentation presentation){
        this.presentation = presentation;
        // This must run before initTable. findClassifier gives null when the model is not a
        // UClassifier, and createTableData dereferences the result.
        this.classifier = findClassifier(presentation);
        initOptions();
        setLayout(new BorderLayout());
        initTable();
        scrollPane = new JScrollPane(table);
        add(scrollPane);
    }


    protected UClassifier findClassifier(IClassifierPresentation presentation){
        UModelElement model = presentation.getModel();
        if(!(model instanceof UClassifier)){
            return null;
        }
        return (UClassifier)model;
    }


    protected void initTable(){
        // The column order here must match the row layout built by createTableData: flag, feature,
        // type, visibility.
        columnNames = new String[4];
        columnNames[0] = "C";
        columnNames[1] = nameColumnName;
        columnNames[2] = typeHeader;
        columnNames[3] = visibilityHeader;
        Object[][]  data = createTableData(columnNames.length);
        tableModel = new SortableTableModel(data, columnNames);
        table = new RowHeightTable(tableModel);

        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameColumnName).setPreferredWidth(350);
        table.getColumn(typeHeader).setPreferredWidth(70);
        table.getColumn(visibilityHeader).setMaxWidth(60);
        table.setRowSelectionAllowed(true);

        // The panel listens for clicks on the column header itself.
        table.getTableHeader().addMouseListener(this);
    }

    /**
     * オプションの初期化
     */
    protected void initOptions(){
    }

    /**
     * テーブルデータの作成
     */
    protected Object[][] createTableData(int columnNum) {


        List attrList = classifier.getStructuralFeatures();
        // Returns null rather than an empty array when the classifier has no structural features.
        // The null is then handed straight to SortableTableModel.
        if((attrList == null) || (attrList.size() == 0)){
            return null;
        }
        Object[][] data = new Object[attrList.size()][columnNum];
        int row = 0;
        for(Iterator it=attrList.iterator(); it.hasNext();){
            UFeature feature = (UFeature)it.next();
            // Column 0 holds a Boolean telling whether the presentation currently shows this
            // feature.
            if(!presentation.isFeatureVisible(feature)){
                data[row][0] = false;
            }else{
                data[row][0] = true;
            }
            // Every structural feature is cast to UAttribute, and element 2 of the property info
            // fills the type column.
            String[] infos = ClassifierPresentationUtil.getPropertyInfo((UAttribute)feature);
            data[row][1] = feature;
            data[row][2] = infos[2];
            data[row][3] = feature.getVisibility();
            row++;
        }
        return data;
   }


}

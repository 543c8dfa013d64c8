/*
 * Builds an abstract attribute panel for ER entities whose table has five columns: a "C"
 * visibility flag, logical name, physical name, type, and length with precision. Subclasses supply
 * the attributes through getAttributes. Rows skip attributes that have an identified attribute, as
 * well as repeats. initTable relies on nameColumnName having been set by initOptions and on
 * typeHeader from the base class.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AliasResolver;
import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

public abstract class EntityAttributeTable extends ClassifierAttributePanel {

    private static final String physicalNameHeader = localize(
            "projectview.table.header.er_physical_name.label");
    private static final String lengthPrecisionHeader = localize(
            "projectview.table.header.er_length_precision.label");

    public EntityAttributeTable(IEREntityPresentation presentation) {
        super(presentation);
    }

    @Override
    protected void initOptions() {
        nameColumnName = localize(
            "projectview.table.header.er_logical_name.label");
    }

    @Override
    protected void initTable() {
        // getColumn looks columns up by header text, so these five names must all differ.
        columnNames = new String[5];
        columnNames[0] = "C";
        columnNames[1] = nameColumnName;
        columnNames[2] = physicalNameHeader;
        columnNames[3] = typeHeader;
        columnNames[4] = lengthPrecisionHeader;

        // May receive null when no attributes qualify; SortableTableModel is built from it either
        // way.
        Object[][] data = createTableData(columnNames.length);
        tableModel = new SortableTableModel(data, columnNames);
        table = new RowHeightTable(tableModel);
        table.setShowGrid(true);
        table.getColumnModel().setColumnMargin(0);
        table.getColumn("C").setMaxWidth(30);
        table.getColumn(nameColumnName).setPreferredWidth(175);
        table.getColumn(physicalNameHeader).setPreferredWidth(175);
        table.getColumn(typeHeader).setPreferredWidth(70);
        table.getColumn(lengthPrecisionHeader).setMaxWidth(60);
        table.setRowSelectionAllowed(true);

        /** ヘッダにマウス・リスナを追加 */
        table.getTableHeader().addMouseListener(this);
    }

    @Override
    protected Object[][] createTableData(int column) {
        /** 自己のクラスに定義された属性のリストを取得 */
        List attrList = getNonIdentifiedAttributes();
        // Returns null, not an empty array, when there are no qualifying attributes.
        if (attrList == null || attrList.size() == 0) {
            return null;
        }

        // Sized to the filtered list, so every row of the array is filled by the loop.
        Object[][] data = new Object[attrList.size()][column];
        int attrSize = 0;
        for (Iterator iterator = attrList.iterator(); iterator.hasNext();) {
            ERAttribute attr = (ERAttribute) iterator.next();
            // Column 0 holds a Boolean that is true when the presentation shows the attribute.
            if (!presentation.isFeatureVisible(attr)) {
                data[attrSize][0] = false;
            } else {
                data[attrSize][0] = true;
            }
            SimpleERAttribute simpleAttribute = (SimpleERAttribute) SimpleUmlUtil
                    .getSimpleUml(attr);
            // The attribute object itself is the logical name cell, and the simple wrapper
            // supplies the type and the length/precision text.
            data[attrSize][1] = attr;
            data[attrSize][2] = AliasResolver.getAlias3(attr);
            data[attrSize][3] = simpleAttribute.getERDatatype();
            data[attrSize][4] = simpleAttribute.getLengthAndPrecision();
            attrSize++;
        }
        return data;
    }

    /**
     * Keeps only attributes whose getIdentifiedAttribute is null. The contains check drops repeats
     * by equals, keeping the first occurrence and its order.
     */
    private List getNonIdentifiedAttributes() {
        List attrList = new ArrayList();
        List listAll = getAttributes();
        for (Iterator iterator = listAll.iterator(); iterator.hasNext();) {
            ERAttribute attribute = (ERAttribute) iterator.next();
            if (attribute.getIdentifiedAttribute() == null
                    && !attrList.contains(attribute)) {
                attrList.add(attribute);
            }
        }
        return attrList;
    }

    protected abstract List getAttributes();
}

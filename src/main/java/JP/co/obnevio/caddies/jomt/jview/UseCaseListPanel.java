/*
 * Shows the current project's use cases in a sortable table, with one row per use case that
 * carries a "create_description" tagged value. The constructor reads the alias setting first, then
 * builds the table, then wraps the table in a scroll pane. The setting decides whether an alias
 * column sits between the name and parent columns. Header mouse clicks and row-selection changes
 * are reported to this panel itself as listener.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;

import unnamed.RowHeightTable;
import unnamed.SortableTableModel;

public class UseCaseListPanel extends AbstractSelectionView {
   protected static final String ALIAS_LABEL =
       localize("projectview.item.alias.label");
   protected static final String PARENT_HEADER =
       localize("projectview.table.header.parent.label");
   /**
    * Set once in the constructor before the table is built; changing it afterwards does not add or
    * remove the alias column.
    */
   protected boolean aliasSupported = false;
   /**
    * buildRows fills cells by position, so the order here (flag, use case, alias, parent) must
    * match the order it writes them.
    */
   private String[] columnsWithAlias = { "C", nameColumnName, ALIAS_LABEL, PARENT_HEADER};
   private String[] columnsWithoutAlias = { "C", nameColumnName, PARENT_HEADER};

   public UseCaseListPanel() {
       setLayout(new BorderLayout());
       // Must be read before initTable, because it picks the column array and the number of cells
       // written per row.
       aliasSupported =
           AppState.settings.getBoolean(
               "uml.model_element.alias.support");
       initTable();
       scrollPane = new JScrollPane(table);
       add("Center", scrollPane);
   }

   protected void initTable() {
       String[] columns = aliasSupported ? columnsWithAlias : columnsWithoutAlias;
       // May be null when the project has no document or no use cases; after filtering it can also
       // be a zero-length array.
       Object[][] rows = buildRows(columns.length);
       tableModel = new SortableTableModel(rows, columns);
       table = new RowHeightTable(tableModel);
       table.setShowGrid(true);
       table.getColumnModel().setColumnMargin(0);
       table.getColumn("C").setMaxWidth(30);
       if (aliasSupported) {
           table.getColumn(ALIAS_LABEL).setPreferredWidth(130);
           table.getColumn(ALIAS_LABEL).setMaxWidth(130);
       }
       table.setRowSelectionAllowed(true);
       // Rows start sorted by the use case name column.
       tableModel.sortByColumn(findColumnIndex(table, nameColumnName));
       table.getTableHeader().addMouseListener(this);
       table.getSelectionModel().addListSelectionListener(this);
   }

   private Object[][] buildRows(int columnCount) {
       List list = collectUseCases();
       if (list == null || list.isEmpty()) {
           return null;
       }
       // Walks backwards, so removing an element only shifts entries that were already visited.
       for (int k = list.size() - 1; k >= 0; --k) {
           UUseCase uuc = (UUseCase) list.get(k);
           if (SimpleModelElement.getTaggedValue(uuc, "create_description")
               == null) {
               list.remove(uuc);
           }
       }
       // Example: with 5 use cases of which 2 carry the tag, this is a 2-row array of columnCount
       // cells.
       Object[][] rows = new Object[list.size()][columnCount];
       int row = 0;
       for (Iterator i = list.iterator(); i.hasNext();) {
           int col = 0;
           UUseCase uuc = (UUseCase)i.next();
           rows[row][col++] = Boolean.FALSE;
           rows[row][col++] = uuc;
           // With alias support the parent name lands in column 3; without it, in column 2.
           if (aliasSupported) {
               rows[row][col++] = getAlias(uuc);
           }
           rows[row][col] = getQualifiedName(uuc.getNamespace());
           ++row;
       }
       return rows;
   }

   /**
    * Returns an empty string when the "alias" tag is missing or has no value.
    */
   protected String getAlias(UUseCase uuc) {
       String s = "";
       JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
       UTaggedValue taggedValue =
           new SimpleModelElement(doc, uuc)
               .getTaggedValue("alias");
       if (taggedValue != null
           && taggedValue.getValue() != null) {
           s = taggedValue.getValue().getBody();
       }
       return s;
   }

   /**
    * Returns null when there is no document, and an empty list when the document holds no use
    * cases; buildRows treats both cases as having no rows.
    */
   protected List collectUseCases() {
       List list = new ArrayList();
       EntityStore doc = AppState.projectContext.getCurrentProject().doc;
       if (doc == null) {
           return null;
       }
       for (Iterator i = doc.entityIterator(); i.hasNext();) {
           Object o = i.next();
           if (o instanceof UUseCase) {
               list.add(o);
           }
       }
       return list;
   }
}

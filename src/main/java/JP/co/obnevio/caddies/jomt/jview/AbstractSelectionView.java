/*
 * Keeps the table's row selection in step with the parent view's select-all and deselect-all, and
 * ticks the "C" column of each row the user selects.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractSelectionView extends AbstractTableView implements ListSelectionListener {

    public void deselectAll(){
        table.clearSelection();
        super.deselectAll();
    }

    public void selectAll(){
        table.selectAll();
        super.selectAll();
    }

    /**
     * Only ticks rows that are currently selected; a row that loses its selection keeps whatever
     * value its "C" column already had.
     */
    public void valueChanged(ListSelectionEvent eve) {
        int[] rows = table.getSelectedRows();
        int concernIndex = findColumnIndex(table,"C");
        for(int i=0;i<rows.length;i++){
            table.setValueAt(true,rows[i],concernIndex);
        }
    }

    /**
     * Builds a "::"-joined path from the outermost namespace down and returns "" for null. A
     * package flagged as default schema is left out, so X in default-schema P under root R gives
     * "R::X".
     */
    protected String getQualifiedName(UModelElement elm) {
        String ret = "";
        if(elm == null) return ret;
        ret = elm.getNameString();
        if(elm instanceof UPackage) {
            if (((SimplePackage)SimpleUmlUtil.getSimpleUml(elm)).isDefaultSchema()){
            	return getQualifiedName(elm.getNamespace());
			}
		}
        if(elm.getNamespace() != null) {
            ret = getQualifiedName(elm.getNamespace()) + "::" + ret;
        }
        return ret;
    }
}

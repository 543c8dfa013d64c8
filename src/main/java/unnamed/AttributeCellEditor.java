/*
 * Supplies the combo-box editor for the child-attribute column of the relationship key table, and
 * rebuilds the combo's items each time editing starts. For the edited row it takes the parent key
 * from the owner's parentKeys list and the current child attribute from the table. It then asks
 * SimpleERAttribute for legal keys among the child entity's primary keys (identifying
 * relationship) or all its structural features (non-identifying). The owner's applyModel must have
 * filled keyTable and parentKeys first, because the row index is used on both.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * リレーションシップタブの属性セルエディタ
 */
class AttributeCellEditor extends DefaultCellEditor {

    /**
     * 属性カラム
     */
    int childColumn;
	/**
	 * Owning tab; its keyTable, parentKeys and relationship are read on every edit.
	 */
	final RelationshipKeyTab owner;

    /**
     * AttributeCellEditor コンストラクタ
     */
    AttributeCellEditor(RelationshipKeyTab owner,JComboBox comboBox) {
        super(comboBox);
		this.owner = owner;

        // Found by localized header text, so it follows whatever column order createTable built;
        // the owner's keyTable must already exist when this editor is constructed.
        childColumn = JomtUtilities.getColumnIndex(this.owner.keyTable,ModelTab
                .localize("projectview.table.header.er_relationship.child_attribute.label"));
    }

    /**
     * セルエディタコンポーネントを取得します。
     * @return テーブルセルエディタ
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column){

        // parentKeys is filled in applyModel in the same order as the table rows, so the row index
        // selects this row's parent key.
        ERAttribute parentKey = (ERAttribute) this.owner.parentKeys.get(row);
        ERAttribute originalKey = (ERAttribute) table.getValueAt(row,
                childColumn);

        // For any other column the combo is left as is and only the current value is set.
        if (childColumn == column) {
            EREntity child
                    = (EREntity) originalKey.getOwner();
            // Stays empty when the relationship is neither identifying nor non-identifying, which
            // leaves the combo with no items.
            List candidateKeys = new ArrayList();
            if (this.owner.relationship.isIdentifying()) {
                candidateKeys = SimpleERAttribute.getLegalKeys(
                        child.getPrimaryKeys(), parentKey);
            } else if (this.owner.relationship.isNonIdentifying()) {
                candidateKeys = SimpleERAttribute.getLegalKeys(
                        child.getStructuralFeatures(), parentKey);
            }
            // Looks for the candidate already tied to this parent key and relationship; if several
            // match, the last one wins.
            ERAttribute newKey = null;
            for (Iterator i = candidateKeys.iterator(); i.hasNext();) {
                ERAttribute key = (ERAttribute) i.next();
                if (key.getIdentifiedAttribute() != null
                        && key.getReferencedPrimaryKey() == parentKey
                        && key.getReferencedRelationship() == this.owner.relationship) {
                    newKey = key;
                }
            }
            if (newKey != null) {
                candidateKeys.remove(newKey);
                candidateKeys.add(0, newKey);
            }
            ((JComboBox) editorComponent).removeAllItems();
            for (Iterator i = candidateKeys.iterator(); i.hasNext();) {
                ERAttribute key = (ERAttribute) i.next();
                // Keeps plain attributes and the one tied to this parent key and relationship.
                // Example: candidates [A, B tied here, C tied elsewhere] are reordered to [B, A,
                // C] and listed as [B, A].
                if (key.getIdentifiedAttribute() == null
                        || (key.getReferencedPrimaryKey() == parentKey
                        && key.getReferencedRelationship() == this.owner.relationship)) {
                    ((JComboBox) editorComponent).addItem(key);
                }
            }
        }
        delegate.setValue(originalKey);
        return editorComponent;
    }

}

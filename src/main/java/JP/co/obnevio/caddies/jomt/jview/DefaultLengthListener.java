/*
 * Fills in the default length when a data type is picked in a DomainTable. It reads the type in
 * column 4 of the selected row and writes that type's ER default length into column 5.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  データ型の選択時に選択行へ既定の長さを設定するリスナ.
 */
class DefaultLengthListener implements ActionListener {

    /**
     * 所属するテーブル.
     */
    final DomainTable table;

    /**
     * コンストラクタ.
     * @param table テーブル
     */
    DefaultLengthListener(final DomainTable table) {
        this.table = table;
    }

    /**
     * ActionPerformed.
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final int rowIndex = table.getSelectedRow();
        // -1 means no row is selected, and then nothing is changed.
        if (rowIndex != -1) {
			final SimpleClassifier simpleUml = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(
					(UClassifier) table.getValueAt(rowIndex, 4));
            table.setValueAt(simpleUml.getERDefaultLength(), rowIndex, 5);
        }
    }

}

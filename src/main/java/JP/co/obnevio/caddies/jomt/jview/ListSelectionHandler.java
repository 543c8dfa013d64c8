/*
 * Keeps the variable dialog's description area and selected value in step with the list selection.
 * Each change looks up the first selected row in the parallel externalToolValues array. Unlike the
 * double-click handler, it leaves result and visibility alone, so the choice counts only once OK
 * or a double click sets the result.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    final JList list;
    final JTextArea descArea;
    final String[] externalToolValues;
    final SelectVariableDialog dialog;

    /**
     * @param pd
     * @param list
     * @param descArea
     * @param externalToolValues
     */
    ListSelectionHandler(SelectVariableDialog pd, JList list, JTextArea descArea,
                                String[] externalToolValues) {
        dialog = pd;
        this.list = list;
        this.descArea = descArea;
        this.externalToolValues = externalToolValues;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // 選択インデックスを取得する。
        int[] index = list.getSelectedIndices();
        // 選択が解除された場合は何もしない。
        if (index.length == 0) {
            // An event with an empty selection leaves the description and the earlier selected
            // value as they were.
            return;
        }

        // 説明を表示エリアにセットする。
        descArea.setText(externalToolValues[index[0]]);
        // Because this runs on every selection change, OK reports the value of the last
        // highlighted row.
        dialog.selectedValue = externalToolValues[index[0]];
    }
}

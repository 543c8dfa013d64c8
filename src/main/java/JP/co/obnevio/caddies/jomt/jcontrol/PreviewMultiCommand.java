package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * 選んだ図（はじめは全部が選ばれている）を、図ごとに一ページで印刷プレビューに出す。
 */
public class PreviewMultiCommand extends PrintPreviewCommand {

    @Override
    protected List getDiagrams() {
        List all = new ArrayList();
        for (Iterator it = ModelQueries.getCurrentDiagrams().iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            if (!(diagram instanceof UMatrixDiagram) && !(diagram instanceof UModelElementTable)) {
                all.add(diagram);
            }
        }
        JList list = new JList(all.toArray());
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected,
                    boolean focused) {
                return super.getListCellRendererComponent(l, ((UModelElement) value).getNameString(), index,
                        selected, focused);
            }
        });
        list.setSelectionInterval(0, all.size() - 1);
        int answer = JOptionPane.showConfirmDialog(getFrame(), new JScrollPane(list),
                AppState.settings.getString("basic.print_preview.choose_diagrams.label"), JOptionPane.OK_CANCEL_OPTION);
        return answer == JOptionPane.OK_OPTION ? list.getSelectedValuesList() : null;
    }
}

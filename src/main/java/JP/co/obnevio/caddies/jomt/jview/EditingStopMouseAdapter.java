/*
 * Mouse listener that, on a press while the owning panel has a selected hyperlink and its table
 * has an active cell editor, commits that edit, clears the row selection and repaints before the
 * default press handling runs.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p>タイトル: EditingStopMouseAdapter</p>
 * <p>説明:セル編集を停止するためのマウスアダプタークラス</p>
 */
class EditingStopMouseAdapter extends MouseAdapter {
  final HyperlinkPanel owner;
  public EditingStopMouseAdapter(HyperlinkPanel hyperlinkDialog) {
	super();
	this.owner = hyperlinkDialog;
  }
  @Override
  public void mousePressed(MouseEvent e) {

	if(owner.getSelectedHyperlink()!=null){
		if (owner.table != null && owner.table.getCellEditor() != null) {
			owner.table.getCellEditor().stopCellEditing();
			owner.table.clearSelection();
			owner.table.repaint();
		}
	}
	super.mousePressed(e);
  }
}

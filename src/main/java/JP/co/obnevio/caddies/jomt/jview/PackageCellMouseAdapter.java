/*
 * Lets the user change a row's target package by double-clicking the package column of the
 * conversion table. Rows that the panel marks read-only, and cells that hold an empty package, are
 * left alone. Otherwise a ProjectViewDialog over the project package tree opens on the main frame.
 * The chosen element's full name is then written into the clicked cell.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import unnamed.ComponentContainer;

/**
 * パッケージ列編集用MouseListener
 */
class PackageCellMouseAdapter extends MouseAdapter {
	final MindmapTopicConvertPanel owner;
	/**
	 * PackageCellMouseAdapter オブジェクトを構築します。
	 */
	PackageCellMouseAdapter(final MindmapTopicConvertPanel owner) {
		this.owner = owner;
	}

	/**
	 * パッケージ選択ダイアログを表示し、選択されたパッケージ名をセルに設定します。
	 */
	private void chooseOwnerPackage(int column, int editRow) {
		// The main view's component is cast to ComponentContainer to reach its frame, which
		// becomes the parent of the chooser.
		JFrame frame = (JFrame)
			((ComponentContainer) AppState.uiState.getMainView().getComponent()).getFrame();

		CrudTree analyzer = new CrudTree();
		PackageTreeModel packageModel = new PackageTreeModel(ProjectViewDialog.createProjectTreeNode());
		StructureTreeRenderer render = new StructureTreeRenderer();

		String dialogTitle =
			MindmapTopicConvertPanel.localize("ui.package_chooser.dialog.title");
		ProjectViewDialog dialog = new ProjectViewDialog(frame,
				analyzer, packageModel, render, dialogTitle);
		dialog.setVisible(true);

		// The selection is read right after setVisible returns. Null means nothing was chosen, and
		// the cell keeps its value.
		UModelElement element = (UModelElement) dialog.getSelectedElement();
		if(element == null){
			return;
		}
		owner.table.setValueAt(element.getFullName(), editRow, column);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any click count of two or more triggers the edit path.
		if( e.getClickCount() >= 2 ) {
			int packageColumn = owner.findColumnIndex(owner.table, owner.packageHeader);
			int mouseColumn = owner.table.columnAtPoint(e.getPoint());
			int editRow = owner.table.rowAtPoint(e.getPoint());
			if( mouseColumn == packageColumn ) {
				// Read-only rows, such as ER diagram rows or data flow use cases, are skipped.
				if( owner.isRowReadOnly(editRow) ) {
					return;
				}
				String currentPackage = (String)owner.table.getValueAt(editRow, mouseColumn);
				// Cells holding "" are never edited, so packages cleared for some diagram types
				// stay empty.
				if( ! currentPackage.equals("") ) {
					chooseOwnerPackage(mouseColumn, editRow);
				}
			}
		}
	}
}

/*
 * Lets the user replace a row's package by double-clicking its package cell, which opens a project
 * package chooser over the main window's frame. The full name of the chosen package is written
 * into the clicked cell.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import unnamed.ComponentContainer;

	class PackageCellMouseListener extends MouseAdapter {
		final TopicConvertPanel owner;

		PackageCellMouseListener(TopicConvertPanel panel) {
			owner = panel;
		}

		private void chooseProjectPackage(int column, int row) {
			// The dialog's owner frame is taken from the main view's component container.
			JFrame f = (JFrame)
				((ComponentContainer)
						AppState.uiState.getMainView()
						.getComponent())
						.getFrame();
			CrudTree selectionModel = new CrudTree();
			PackageTreeModel treeModel =
				new PackageTreeModel(ProjectViewDialog.createProjectTreeNode());
			StructureTreeRenderer options = new StructureTreeRenderer();
			String title =
				TopicConvertPanel.localize("ui.package_chooser.dialog.title"); //$NON-NLS-1$
			ProjectViewDialog dlg = new ProjectViewDialog(
					f, selectionModel, treeModel, options, title);
			dlg.setVisible(true);
			// The selection is read right after setVisible returns; a null result leaves the cell
			// unchanged.
			UModelElement pack = (UModelElement) dlg.getSelectedElement();
			if (pack == null)
				return;

			owner.table.setValueAt(pack.getFullName(), row, column);
		}

		public void mouseClicked(MouseEvent e) {
			// Single clicks are ignored; only a double click opens the chooser.
			if (e.getClickCount() < 2)
				return;
			int packageIndex = 
				JomtUtilities.getColumnIndex(owner.table, owner.packageHeader);
			int column = owner.table.columnAtPoint(e.getPoint());
			int row = owner.table.rowAtPoint(e.getPoint());
			if (column != packageIndex)
				return;
			String packageName = (String) owner.table.getValueAt(row, column);
			// An empty package cell marks a kind that takes no package, such as Activity, so no
			// chooser is offered.
			if (packageName.equals("")) //$NON-NLS-1$
				return;
			chooseProjectPackage(column, row);
		}
	}

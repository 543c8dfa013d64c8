/*
 * Dialog listing the current project's referenced models in a read-only four-column table: path,
 * merged time stamp, project time stamp and state. It runs add, delete, update, modify-path and
 * clear commands on them. Actions on selected rows read their paths from column 0, and delete,
 * update and clear ask for confirmation first. Add, delete, update and modify-path create their
 * command class by reflection from names in the jude properties, while clear builds its command
 * directly. All five run through CommandDispatcher and end with refreshTable. The dirty flag makes
 * refreshTable clear the presentation cache once more, and a RowSelectionListener toggles the
 * buttons that need a selection.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.AddReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClearReferenceModelInformationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyReferencedPathCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.ComponentContainer;
import unnamed.ElementPresentationMapper;
import unnamed.RowHeightTable;

public class ReferedModelManagementDialog extends BaseDialog implements ActionListener {

	/**
	 * Localized state text that marks a row for preselection in restoreSelection; if no message
	 * exists, the key itself is used.
	 */
	private static final String updatedStateLabel =
		localize("ui.table.header.refered_models_state.update.label");
	/**
	 * Package-visible so RowSelectionListener can read the selection count.
	 */
	JTable table;
	/**
	 * Each action sets this before calling refreshTable; when it is true, refreshTable clears the
	 * presentation cache again after reloading.
	 */
	protected boolean dirty = false;
	private static final Logger logger = LoggerFactory.getLogger(ReferedModelManagementDialog.class);

	public ReferedModelManagementDialog(Frame parent) {
		super(parent, true);

		Container contentPane = getContentPane();

		// The table must exist before createButtonPanel runs, because that method registers the
		// selection listener on the table's selection model.
		contentPane.add(createTablePanel(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);

		// refreshTable clears the selection, so restoreSelection must run after it to preselect
		// the rows in the updated state.
		refreshTable();
		restoreSelection();

		setTitle(localize("ui.refered_model_management_dialog.title"));
		setSize(620, 300);
		setLocationRelativeTo(parent);
	}

	private JPanel createTablePanel() {
		JPanel resultPanel = new JPanel(new BorderLayout());

		DefaultTableModel model = new ReferedModelTableModel(this);
		model.addColumn(localize("ui.table.header.refered_models.label"));
		model.addColumn(
			localize("ui.table.header.refered_models_time_stamps.label"));
			// The header of the third column depends on merge_model.use_builtin_time, the same
			// setting refreshTable passes when computing project time stamps.
			String timeStampHeaderKey = "ui.table.header.refered_models_time_stamps2.label";
			if (AppState.settings.getBoolean("merge_model.use_builtin_time")) {
				timeStampHeaderKey = "ui.table.header.refered_models_time_stamps3.label";
			}
		model.addColumn(localize(timeStampHeaderKey));
		model.addColumn(
			localize("ui.table.header.refered_models_state.label"));

		table = new RowHeightTable(model);
		table.getSelectionModel().setSelectionMode(
			ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setSurrendersFocusOnKeystroke(true);
		table.setRowSelectionAllowed(true);
		// A double-click on the table triggers modifyPath.
		table.addMouseListener(new ReferedModelMouseAdapter(this));

		resultPanel.add(new JScrollPane(table));
		
		return resultPanel;
	}

	private JPanel createButtonPanel() {
		JButton addButton = new JButton(localize("projectview.button.add.label"));
		addButton.setActionCommand("add");
		addButton.setToolTipText(
			localize("ui.dialog.refer_model_management.button.add.tooltip"));
		addButton.addActionListener(this);

		JButton deleteButton =
			new JButton(localize("projectview.button.delete.label"));
		deleteButton.setToolTipText(
			localize("ui.dialog.refer_model_management.button.delete.tooltip"));
		deleteButton.setActionCommand("delete");
		deleteButton.addActionListener(this);
		// Selection-dependent buttons start disabled; RowSelectionListener enables them once any
		// row is selected.
		deleteButton.setEnabled(false);

		JButton updateButton =
			new JButton(localize("projectview.button.update.label"));
		updateButton.setToolTipText(
			localize("ui.dialog.refer_model_management.button.update.tooltip"));
		updateButton.setActionCommand("update");
		updateButton.addActionListener(this);
		updateButton.setEnabled(false);

		JButton modifyPathButton =
			new JButton(
				localize("ui.dialog.refer_model_management.button.modify_path.label"));
		modifyPathButton.setToolTipText(
			localize(
				"ui.dialog.refer_model_management.button.modify_path.tooltip"));
		modifyPathButton.setActionCommand("modifyPath");
		modifyPathButton.addActionListener(this);
		modifyPathButton.setEnabled(false);

		JButton clearButton =
			new JButton(
				localize("ui.dialog.refer_model_management.button.clear.label"));
		clearButton.setToolTipText(
			localize("ui.dialog.refer_model_management.button.clear.tooltip"));
		clearButton.setActionCommand("clear");
		clearButton.addActionListener(this);
		clearButton.setEnabled(false);
		
		JButton closeButton =
			new JButton(localize("projectview.button.close.label"));
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);

		table.getSelectionModel().addListSelectionListener(
			new RowSelectionListener(
				this,
				deleteButton,
				updateButton,
				modifyPathButton,
				clearButton));

		// The 2x3 grid fills row by row: add, delete, update, then modify path, clear, close.
		JPanel resultPanel = new JPanel(new GridLayout(2, 3));
		resultPanel.add(addButton);
		resultPanel.add(deleteButton);
		resultPanel.add(updateButton);
		resultPanel.add(modifyPathButton);
		resultPanel.add(clearButton);
		resultPanel.add(closeButton);

		return resultPanel;
	}

	/**
	 * Returns the key itself when the project-view properties lack an entry.
	 */
	private static String localize(String key) {
        String val = MessageBundles.getProjectViewProps().getProperty(key);
        if(val == null){
        	return key;
        }
        return val;    
	}

	public void actionPerformed(ActionEvent e) {
		// 実行するコマンドを取得
		String command = e.getActionCommand();
		// "close"ときは実行されず、ダイアログを見えないようにする。
		if (command.equals("close")) {
			// Close only hides the dialog, so the same instance and its table can be shown again.
			ReferedModelManagementDialog.this.setVisible(false);

			//"add"コマンドのとき
		} else if (command.equals("add")) {

			addReferedModels();

			//"delete"コマンドのとき
		} else if (command.equals("delete")) {

			deleteReferedModels();

			//"update"コマンドのとき
		} else if (command.equals("update")) {

			updateReferedModels();

			//"modifyPath"コマンドのとき
		} else if (command.equals("modifyPath")) {
            modifyPath();

			//"clear"コマンドのとき
		} else if (command.equals("clear")) {
            clearReferenceInfo();

		}
	}
	
	/**
	 * Package-visible so the mouse adapter can call it. Only the first selected path goes to the
	 * command; with rows 2 and 5 selected, only the path in row 2 is modified. If the jude
	 * properties are missing, nothing runs but the table still refreshes. Any reflection or
	 * execution error is logged and swallowed.
	 */
	final void modifyPath() {
        String[] paths = getSelectedPaths();
        if (paths.length == 0) {
            return;
        }
        // 変更
        ModifyReferencedPathCommand modifyReferencedPathCommand = null;
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
				modifyReferencedPathCommand = (ModifyReferencedPathCommand) Class
						.forName(props.getProperty("jude.modify_refered_path_command")).newInstance();
				modifyReferencedPathCommand.setReferencePath(paths[0]);
				CommandDispatcher.getInstance().execute(modifyReferencedPathCommand);
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
        }

		// A path change is not treated as dirty, so refreshTable skips the extra cache clear.
		dirty = false;
		refreshTable();
    }
	
	private void clearReferenceInfo() {
        String[] paths = getSelectedPaths();
        if (paths.length == 0) {
            return;
        }
    
        // 確認ダイアログの表示
        int option = MessageView.showYesNoCancelDialog(
            "app",
            "tell_no_clear_refer_model.message");
    
        // 「はい」か、「次回よりスキップ」ボタンが押された場合
        if(MessageView.getSuppressed() || option == JOptionPane.YES_OPTION) {
            
            // キャッシュクリア
            final ElementPresentationMapper mapper
                = ElementPresentationMapper.getInstance();
            mapper.clearCache();
    
            // コマンド実行
            ClearReferenceModelInformationCommand command
                = new ClearReferenceModelInformationCommand();
            command.setReferencePaths(paths);
            
            CommandDispatcher.getInstance().execute(command);
    
            dirty = false;
            refreshTable();
        }
    }

	private void addReferedModels() {
		// The file dialog gets the main frame as its owner, and its result is read right after
		// setVisible(true) returns.
		AddFileDialog addFileDialog  = new AddFileDialog((JFrame)((ComponentContainer)AppState.uiState.getMainView().getComponent()).getFrame());
		addFileDialog.setVisible(true);
		String result = addFileDialog.getResultPath();
		// Null means nothing was confirmed and empty means the field was blank; in both cases the
		// references and the table are left untouched.
		if (result==null || result.equals("")) return;

		// キャッシュをクリアする 
		final ElementPresentationMapper mapper =
			ElementPresentationMapper.getInstance();
		mapper.clearCache();

		ConfigReader props = MessageBundles.getJudeProps();
		if (props != null) {
			try {
				AddReferedModelsCommand addFileAction = (AddReferedModelsCommand)Class.forName(props.getProperty("jude.add_refered_models_command")).newInstance();
				// The single chosen path is wrapped in a one-element array because the command
				// takes an array of paths.
				String[] fileNames = new String[]{result};
				addFileAction.setReferencePaths(fileNames);
				CommandDispatcher.getInstance().execute(addFileAction);
				// コマンドの変更フラグを dirty に代入
				dirty = addFileAction.succeeded;
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}

		refreshTable();
	}

	private void deleteReferedModels() {
		String[] local = getSelectedPaths();
		if (local.length == 0)
			return;
		int option = MessageView.showYesNoCancelDialog(
			"app",
			"tell_no_delete_refer_model.message");
		// Only an explicit Yes deletes; unlike update and clear, a suppressed prompt does not
		// proceed here.
		if (option != JOptionPane.YES_OPTION)
			return;

		// キャッシュをクリアする 
		final ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
		mapper.clearCache();

		ConfigReader props = MessageBundles.getJudeProps();
		if (props != null) {
			try {
				DeleteReferedModelsCommand deleteReferenceModelsAction = (DeleteReferedModelsCommand)Class.forName(props.getProperty("jude.delete_refered_models_command")).newInstance();
				deleteReferenceModelsAction.setReferencePaths(local);
				CommandDispatcher.getInstance().execute(deleteReferenceModelsAction);
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}

		// Set even when the properties are missing or the command fails, so refreshTable clears
		// the cache again.
		dirty = true;
		refreshTable();
	}

	private String[] getSelectedPaths() {
		// Paths come from column 0 of the selected rows, in ascending row order. With no selection
		// the array is empty and every caller returns early.
		String[] local = new String[table.getSelectedRowCount()];
		for (int i = 0; i < local.length; i++) {
			local[i] = table.getValueAt(table.getSelectedRows()[i], 0).toString();
		}
		return local;
	}

	private void updateReferedModels() {
		String[] local = getSelectedPaths();
		if (local.length == 0)
			return;
		
		int option = MessageView.showYesNoCancelDialog("app", "tell_update_selected_refer_model.message");
		// Stops only when the prompt is not suppressed and the answer is not Yes.
		if (!MessageView.getSuppressed() && option != JOptionPane.YES_OPTION){
			return;
		}

		// キャッシュをクリアする
		final ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
		mapper.clearCache();
		
		ConfigReader props = MessageBundles.getJudeProps();
		if (props != null) {
			try {
				UpdateReferedModelsCommand updateReferenceModelsAction = (UpdateReferedModelsCommand)Class.forName(props.getProperty("jude.update_refered_models_command")).newInstance();
				updateReferenceModelsAction.setReferencePaths(local);
				CommandDispatcher.getInstance().execute(updateReferenceModelsAction);
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}

		dirty = true;
		refreshTable();
	}

	/**
	 * Rebuilds every row from the model's tagged values. The row count is set to the number of
	 * paths, then each row i gets its path, the merged time stamp stored at index i, the project's
	 * own time stamp and a state derived from both. Afterwards the editor is removed and the
	 * selection cleared, which through RowSelectionListener disables the selection-dependent
	 * buttons.
	 */
	protected void refreshTable() {
		List list = getReferedModelPaths();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setNumRows(list.size());
		for (int i = 0; i < list.size(); i++) {
			String referedPath = (String) list.get(i);
			table.setValueAt(referedPath, i, 0);
			
			// The merged time stamp is looked up by position, so the row order must match the
			// index order of the jude.ref_prj.path tags.
			String mergedTimeStamp = ReferModelUtil.getMergedTimeStamp(i);
			table.setValueAt(mergedTimeStamp, i, 1);

			String projectTimeStamp = ReferModelUtil.getProjectTimeStamp(referedPath, AppState.settings.getBoolean("merge_model.use_builtin_time"));
			table.setValueAt(projectTimeStamp, i, 2);

			String fileState = ReferModelUtil.getFileState(mergedTimeStamp, projectTimeStamp);
			table.setValueAt(fileState, i, 3);
		}
		table.removeEditor();
		table.clearSelection();
		table.repaint();

		if (dirty) {
			final ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
			mapper.clearCache();
		}
	}

	/**
	 * Reads the count from the jude.ref_prj.num tagged value as decimal text, then the paths
	 * jude.ref_prj.path.0 up to num-1. For example, num "2" yields the bodies of path.0 and
	 * path.1. Without the count tag the list is empty.
	 */
	private List getReferedModelPaths() {
		List list = new ArrayList();
		UModel model = ModelQueries.getCurrentProjectModel();
		UTaggedValue py = SimpleModelElement.getTaggedValue(model, "jude.ref_prj.num"); //$NON-NLS-1$
		if (py != null) {
			int num = Integer.valueOf(py.getValue().getBody()).intValue();
			for (int i = 0; i < num; i++) {
				py = SimpleModelElement.getTaggedValue(model, "jude.ref_prj.path." + String.valueOf(i)); //$NON-NLS-1$
				list.add(py.getValue().getBody());
			}
		}
		return list;
	}

	private void restoreSelection() {
		for (int i = 0; i < table.getRowCount(); i++) {
			// addSelectionInterval adds to the existing selection, so every row in the updated
			// state ends up selected.
			String string = (String) table.getValueAt(i, 3);
			if (string.equals(updatedStateLabel)) {
				table.getSelectionModel().addSelectionInterval(i, i);
			}
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent event) {
		// Escape hides the dialog just like the Close button.
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
			ReferedModelManagementDialog.this.setVisible(false);
		}
	}
}

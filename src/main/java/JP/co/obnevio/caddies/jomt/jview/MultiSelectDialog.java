/*
 * Modal dialog that lists relations in a checkable RelationTablePanel. It has a select-all toggle
 * button, an optional checkbox that switches between the default and the alternate relation list,
 * and OK and Cancel buttons. The constructor lays out the default list. Toggling the checkbox
 * empties the panels and lays them out again around the other list, on the Swing event thread.
 * After the dialog closes, callers read isConfirmed and getSelectedItems.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

/**
 * 関係線を選択するためのダイアログ
 */
public class MultiSelectDialog extends BaseDialog implements ActionListener {

	/**
	 * Only OK sets this true. Cancel and Escape set it false.
	 */
	protected boolean confirmed = false;

	protected JButton selectAllButton = null;

	protected JCheckBox visibilityCheckBox = null;

	protected JButton okButton = null;

	protected JButton cancelButton = null;

	protected JPanel contentPanel = null;

	protected JPanel listPanel = null;

	private JPanel mainPanel = null;

	/**
	 * デフォルト、代替となるリスト.
	 */
	protected List defaultItems = null;

	protected List alternateItems = null;

	/**
	 * compact is passed to every table panel this dialog builds. hideCheckBox suppresses the
	 * list-switching checkbox, so only the default list can be shown.
	 */
	private boolean compact = false;

	private boolean hideCheckBox = false;

	public MultiSelectDialog(JFrame parent, List defaultAssociations, List transitableAssociations, boolean compact, boolean hideCheckBox) {

	    super(parent, true);
		mainPanel = new JPanel(new BorderLayout());
		listPanel = new JPanel();
		defaultItems = defaultAssociations;
		alternateItems = transitableAssociations;

		this.compact = compact;
		this.hideCheckBox = hideCheckBox;

		initList(false);
	}

	/**
	 * リレーションリスト初期化.
	 *
	 * @param useAlternate
	 *            代替リレーション
	 */
	protected void initList(boolean useAlternate) {
		// Each call builds a fresh table panel whose rows all start checked, so checks made on the
		// previous list are not carried over.
		if (useAlternate) {
			listPanel = new RelationTablePanel(alternateItems, compact);
		} else {
			listPanel = new RelationTablePanel(defaultItems, compact);
		}
		// The flag also becomes the checkbox's selected state, so the checkbox keeps showing which
		// list is on screen.
		layoutComponents(listPanel, useAlternate);
	}

	/**
	 * 選択されているリレーションのリストを返します.
	 *
	 * @return association 選択されたリレーションのリスト
	 */
	public List getSelectedItems() {
		// Returns null when the current list panel is not a CheckablePanel.
		if (listPanel instanceof CheckablePanel) {
			return ((CheckablePanel) listPanel).getCheckedItems();
		} else {
			return null;
		}
	}

	/**
	 * イベントの処理。 ボタンの処理、リストに反映 イベントタイプはチェックボックス、選択ボタン、OKボタン、キャンセルボタン
	 *
	 * @param e
	 *            処理するイベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == okButton) {
			confirmed = true;
			setVisible(false);
			dispose();
		} else if (e.getSource() == cancelButton) {
			confirmed = false;
			setVisible(false);
			dispose();
		} else if (e.getSource() == selectAllButton) {
			// The button's label doubles as its state. While it reads the select-all label, a
			// click checks every row and switches the label to deselect-all, and the next click
			// unchecks every row and switches it back.
			if(selectAllButton.getText().equals( localize("projectview.button.select_all.label") )) {
				selectAll();
				selectAllButton.setText( localize("projectview.button.deselect_all.label") );
			} else {
				deselectAll();
				selectAllButton.setText( localize("projectview.button.select_all.label") );
			}
		} else if (e.getSource() == visibilityCheckBox) {

            // Swingのスレッドか否かを判定します。
            // もし、イベントのスレッドの場合は、直接、処理に行き、
            // 違う場合は、Dialog内でSwingのスレッドで処理します。
            if (SwingUtilities.isEventDispatchThread()) {
                this.rebuildList();
            } else {
                try {
                    // invokeAndWait blocks until the rebuild finishes, so the focus request below
                    // reaches the newly created checkbox.
                    SwingUtilities.invokeAndWait(new DialogRefreshTask(this));
                } catch (InterruptedException ex) {
                } catch (InvocationTargetException ex) {
                }
            }

            visibilityCheckBox.grabFocus(); //フォーカスをもらっておく
		}
	}

    /**
     * Reads the checkbox state before dropping the old components, then empties both panels. It
     * lays out again with the alternate list when the box was selected and the default list
     * otherwise, and validate makes the new layout take effect. The select-all button is
     * recreated, so its label resets to select-all.
     */
    final void rebuildList() {
        if (visibilityCheckBox != null && visibilityCheckBox.isSelected()) {
            visibilityCheckBox = null;
            selectAllButton = null;
            listPanel = null;
            contentPanel.removeAll();
            mainPanel.removeAll();
            initList(true);
            validate();
        } else {
            visibilityCheckBox = null;
            selectAllButton = null;
            listPanel = null;
            contentPanel.removeAll();
            mainPanel.removeAll();
            initList(false);
            validate();
        }
    }

	/**
	 * 全派生を未選択にします.
	 */
	protected void deselectAll() {
		if (listPanel instanceof CheckablePanel) {
			((CheckablePanel) listPanel).uncheckAll();
		}
	}

	/**
	 * 全派生を選択状態にします.
	 */
	protected void selectAll() {
		if (listPanel instanceof CheckablePanel) {
			((CheckablePanel) listPanel).checkAll();
		}
	}


	/**
	 * ダイアログの状態を返します.
	 *
	 * @return boolean ＯＫボタンが押下ならtrue キャンセルボタンならfalse
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	protected String localize(String s) {
		String message = MessageBundles.getProjectViewProps().getString(s);
		// A null lookup result falls back to the key text.
		return message == null ? s : message;
	}

	/**
	 * 全選択ボタン.
	 */
	protected void createSelectAllButton() {
		selectAllButton = new JButton(localize("projectview.button.select_all.label"));
		selectAllButton.addActionListener(this);
	}

	/**
	 * フィルタチェックボックス.
	 *
	 * @param selected
	 *            選択状態
	 */
	protected void createCheckBox(boolean selected) {
		// With hideCheckBox set, the field stays null and the header is built without a checkbox.
		if (!hideCheckBox) {
			visibilityCheckBox = new JCheckBox(localize("ui.dialog.multi_relation_visibility_chooser.check_box.label"), selected);
			visibilityCheckBox.addActionListener(this);
		}
	}

	/**
	 * リレーションズの表示および、表示の選択を行う そのためのコンポーネントを配置する
	 *
	 * @param list
	 *            リレーション
	 * @param selected
	 *            選択状態
	 */
	protected void layoutComponents(JPanel list, boolean selected) {

		// The button and checkbox must exist before the header panel is built from them.
		createSelectAllButton();
		createCheckBox(selected);

		JPanel header = createHeaderPanel(list, visibilityCheckBox, selectAllButton);
		JPanel footer = createButtonPanel();

		mainPanel.add("Center", header); //$NON-NLS-1$
		mainPanel.add("South", footer); //$NON-NLS-1$

		// On each rebuild, mainPanel has just been emptied and is added again, so it holds only
		// the newest header and footer.
		getContentPane().add(mainPanel);
	}

    private JPanel createHeaderPanel(JPanel list, JCheckBox checkBox, JButton selectAllButton) {
		// Kept in a field so rebuildList can empty it.
		contentPanel = new JPanel(new BorderLayout());

		JPanel panel = new JPanel(new BorderLayout());
		if (checkBox != null) {
			panel.add("West", checkBox); //$NON-NLS-1$
		}
		panel.add("East", selectAllButton); //$NON-NLS-1$

		contentPanel.add("North", panel); //$NON-NLS-1$
		contentPanel.add("Center", list); //$NON-NLS-1$
		return contentPanel;
	}

	/**
	 * OKとキャンセルのボタンの制御.
	 */
	protected JPanel createButtonPanel() {
		// A single-row GridLayout gives both buttons equal width.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));

		okButton = new JButton(localize("projectview.button.ok.label"));
		cancelButton = new JButton(localize("projectview.button.cancel.label"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		if (MessageBundles.isUtilFlagOne()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		return buttonPanel;
	}

    @Override
    public void keyPressed(KeyEvent e) {
		// Escape acts as Cancel: the dialog closes unconfirmed.
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
			confirmed = false;
            setVisible(false);
            dispose();
		}
	}

}

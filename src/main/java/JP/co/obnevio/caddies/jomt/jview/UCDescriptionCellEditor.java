/*
 * Cell editor for use case description text in both tables and trees. Reading, stopping and
 * cancelling edits all go to a UseCaseLevelCellEditor delegate. For tables, a shared wrapping text
 * area in a scroll pane is the editor, unless the template item for the row is of the use case
 * level type, in which case a combo box is built instead. For trees, a new text area is created
 * each time, and it becomes the current editor whose text the next table edit copies back. The
 * message bundle is loaded once into a static field and shared by all instances.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FocusActionNotifier;
import unnamed.ScaledTextArea;

public class UCDescriptionCellEditor extends AbstractCellEditor
		 implements TableCellEditor,
		 TreeCellEditor {
    protected JTextComponent currentEditor;
    JTextArea textArea;
    private JTextField textField;
    private JScrollPane scrollPane;
    Component editorComponent;
    /**
     * Static and set lazily by the first constructor call, so every later instance reuses the same
     * bundle.
     */
    private static ConfigReader resourceBundle;
    private UIFactory resourceHelper;
    private DiagramViewMenu editorModel;
    private HashMap valueMap = new HashMap();
	private FocusActionNotifier focusHandler = new FocusActionNotifier(
			"UCDescriptionUpdate");
	private MouseListener mouseHandler = new TextPopupMenuListener();
    protected BaseCellEditor editorDelegate;
    protected int clickCount = 1;

    private Template template;
    
    UCDescriptionProperty descriptionProperty = UCDescriptionProperty.getInstance();
    
    final static Logger logger = LoggerFactory.getLogger(UCDescriptionCellEditor.class);
    public UCDescriptionCellEditor(Template t) {
    	template = t;
        clickCount = 2;
        if (resourceBundle == null) {
            resourceBundle = MessageBundles.getDiagramEditorProps();
            if (resourceBundle == null) {
                // Construction fails outright when the diagram editor messages are unavailable.
                throw new RuntimeException("resource not found for usecase description");
            }
        }
        editorModel = new DiagramViewMenu();
        resourceHelper = new UIFactory(resourceBundle);
        resourceHelper.setActionMap(editorModel.getActionMap());

        // create TextArea
        textArea = new ScaledTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.addFocusListener(focusHandler);
        textArea.addMouseListener(mouseHandler);
        // Enter is bound to an action name whose ActionMap entry is null. This keeps the key from
        // reaching the text area's default Enter binding, so the MultilineKeyAdapter added next is
        // what reacts to it.
        textArea.getInputMap(JComponent.WHEN_FOCUSED)
            .put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            "enterKeyDispose");
        textArea.getActionMap().put("enterKeyDispose", null);
        textArea.addKeyListener(new MultilineKeyAdapter(this));

        // create TextField
        textField = new JTextField();
        textField.addFocusListener(focusHandler);
        // createScrollPane
        scrollPane = new JScrollPane(textArea);
        currentEditor = textArea;
        // Every value, stop and cancel call below goes through this delegate.
        editorDelegate = new UseCaseLevelCellEditor(this);
    }
    /*文字列表示するためのテキストエリアを外部で返す
         * @return JTextArea JTextArea
     */
    public JTextArea getTextArea() {
        return textArea;
    }

    /*現在の入力文章を取得して返す
          * @return Object Object
     */
    public Object getCellEditorValue() {
        return editorDelegate.getValue();
    }

    /*セルがクリックされて編集可能かチェック
        * @param anEvent anEvent
        * @return boolean boolean
     */
    public boolean isCellEditable(EventObject anEvent) {
        // The Swing editability check is answered by the delegate's isStartEdit.
        return editorDelegate.isStartEdit(anEvent);
    }

    /*セルが選択されたかチェック
         * @param anEvent anEvent
        * @return boolean boolean
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        // The delegate's isCellEditable answers the selection question, not the editability one.
        return editorDelegate.isCellEditable(anEvent);
    }

    /*セルの編集を終了する
        * @return boolean boolean
     */
    public boolean stopCellEditing() {
        return editorDelegate.stopEditing();
    }

    /*セルの編集をキャンセルする
     */
    public void cancelCellEditing() {
    	editorDelegate.cancelEditing();
    }

    // Opened to this package so that BaseCellEditor can fire them for its owner.
    @Override
    protected void fireEditingStopped() {
        super.fireEditingStopped();
    }

    @Override
    protected void fireEditingCanceled() {
        super.fireEditingCanceled();
    }

    /*セルの文章の更新
     */
    public void notifyUpdate() {
        // Fires the shared focus handler, the same one attached to the text area and text field
        // for the UCDescriptionUpdate action.
        focusHandler.fire();
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
        boolean isSelected, boolean expanded, boolean leaf, int row) {
        // The node's display text becomes the delegate's value, but the new text area is filled
        // from the previous editor's text.
        String stringValue = tree.convertValueToText(value, isSelected, expanded, leaf, row,false);
        editorDelegate.setValue(stringValue);
        // Reads currentEditor before replacing it; the constructor starts it as the text area.
        String oldText = currentEditor.getText();
        currentEditor = new ScaledTextArea(oldText);
        editorComponent = new JScrollPane(currentEditor);
        return editorComponent;
    }

    /*セルの編集開始で編集対象の取得
        * @param table JTable
        * @param value Object
        * @param isSelected boolean
        * @param row int
        * @param column int
        * @return Component Component
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
    	
    	editorDelegate.setValue(value);
        // Whatever editor was current, including one created by getTreeCellEditorComponent, hands
        // its text back to the shared text area, which becomes current again.
        String oldText = currentEditor.getText();
        textArea.setText(oldText);
        currentEditor = textArea;
        editorComponent = scrollPane;
        // ユースケースレベルの場合、テキストエリアではなくコンボボックスに変える
        UCDescriptionTemplateItem ti = (UCDescriptionTemplateItem)template.getTemplateItem(row);
    	// The template item for the row decides the editor. Only the use case level option swaps
    	// the scroll pane for a combo box.
    	if(ti.getOption().equals(UCDescriptionTemplateItem.USECASE_LEVEL_TYPE)){
    		// A non-empty value is cast to String and preselected in the combo box. An empty value
    		// gets a combo box with no preselection.
    		if(!value.equals("")){
    			editorComponent = descriptionProperty.createUseCaseLevelComboBox((String) value);
    		} else {
    			editorComponent = descriptionProperty.createUseCaseLevelComboBox();
    		}
    	}
        // A focus adapter bound to this editor is added to whichever component is returned.
        editorComponent.addFocusListener(new TextFieldFocusAdapter(this));
        return editorComponent;
    }
}

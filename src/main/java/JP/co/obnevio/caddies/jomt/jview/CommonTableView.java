/*
 * Shows one UML model element as an editable table inside an internal frame. bindModelElement
 * builds the frame under the parent and creates the table model and the table by reflection, from
 * class names read from the resource bundle. It then wires this view as model and column listener,
 * sets the title, attaches a print helper and registers the presentation in the project store.
 * setResourceBundle has to be called first, because both factory methods read the bundle.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableHeader;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.swing.InternalFrameEditorBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.lang.reflect.Constructor;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Base;
import unnamed.ComponentWrapper;
import unnamed.InternalFrameHandle;
import unnamed.InternalFrameWrapper;
import unnamed.IconData;
import unnamed.IconHolder;

public class CommonTableView extends
                InternalFrameEditorBase implements ViewPeer,
                TableColumnModelListener, TableModelListener {
    private CommonTableModel tableModel;
    private UModelElement element;
    private CommonTable table;
    /**
     * Supplies the tablemodel.class and table.class keys and is also handed to the table model's
     * constructor; it stays null until setResourceBundle is called.
     */
    private ResourceBundle resources;

    private static final Logger logger = LoggerFactory
                    .getLogger(CommonTableView.class);

    /**
     * @param modelElement
     *            UModelElement
     * @param parent
     *            Base
     */
    public void bindModelElement(UModelElement modelElement, Base parent) {

        // Stored before the model is created, because createTableModel passes it to the model's
        // constructor.
        element = modelElement;

        UseCaseEditor presentation = getPresentation();
        InternalFrameHandle frame = createInternalFrame(parent);
        // The handle is unwrapped to the Swing frame that every later step configures; the cast
        // needs the wrapper's component to be a JInternalFrame.
        internalFrame = (JInternalFrame) ((InternalFrameWrapper) frame).getComponent();
        hideTitleBarIfConfigured();
        presentation.addComponent(frame);
        presentation.setSelectionType(1);

        // JInternalFrameの設定
        internalFrame.getContentPane().setLayout(new BorderLayout());
        internalFrame.setFrameIcon(((IconHolder) getOptions())
                        .getImageIcon());
        // The model is built before the table because createTable passes tableModel to the table
        // constructor; if either class lookup fails, these fields are null and the calls below
        // throw.
        tableModel = createTableModel();
        table = createTable();
        // With auto-resize off, the columns keep their widths and a table wider than the frame
        // scrolls horizontally inside the scroll pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Routes model events to tableChanged, which repaints the table; updateView removes this
        // listener again.
        tableModel.addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
        ((CommonTableHeader) table.getTableHeader()).setBackground(Color.YELLOW);
        JScrollPane scrollPane = new JScrollPane(table);
        internalFrame.getContentPane().add("Center", scrollPane);

        internalFrame.pack();
        internalFrame.setSize(((JComponent) ((ComponentWrapper) parent)
                        .getComponent()).getSize());
        internalFrame.setVisible(true);

        // Registered after the frame is shown; the only column event acted on is a margin change,
        // which ends editing.
        table.getTableHeader().getColumnModel().addColumnModelListener(this);
        table.revalidate();
        table.invalidate();

        setResourceString(modelElement.getNameString(), ElementNames
                        .elementPath(modelElement));

        printHelper = new TablePrintable(presentation, table);
        EntityStore store = AppState.projectContext.getCurrentProject().doc;

        // The presentation is added to the project's store only when a document exists and
        // document updates are not suppressed. Opening an editor is no step to undo: it is held with no edit.
        if (store != null && !AppState.suppressDocumentUpdate) {
            store.getRootEntity().addEntity(presentation);
        }
    }

    /**
     * 名前と名前空間からフレームタイトルを作成して設定する。
     *
     * @param str
     *            名前
     * @param namespace
     *            名前定義
     */
    public void setResourceString(String str, String namespace) {

        // For name Actor1 and namespace ns with the show-namespace setting on, the title becomes
        // "Actor1 / CommonTable [ns]"; an empty namespace or the setting off leaves "Actor1 /
        // CommonTable".
        StringBuilder title = new StringBuilder(str);
        title.append(" / ");
        title.append("CommonTable");

        if (!namespace.equals("") && AppState.settings.getBooleanOrDefault(
                "diagram.editor.show_namespace")) {
            title.append(" [");
            title.append(namespace);
            title.append("]");
        }

        setFrameTitle(title.toString());

    }

    /**
     * フレームタイトルを設定する。
     *
     * @param title
     *            Title
     */
    private void setFrameTitle(String title) {
        internalFrame.setTitle(title);
    }

    /**
     * view update using event.
     *
     * @param e
     *            Table model event
     */
    public void tableChanged(TableModelEvent e) {
        // Any model change, whatever rows or columns it covers, repaints the whole table instead
        // of single cells.
        table.repaint();
    }

    /**
     * アイコンを返す。
     *
     * @return IconData
     */
    public IconData getOptions() {
        // A new holder is built on every call; bindModelElement casts the result to IconHolder to
        // get the frame icon.
        return new IconHolder(JomtUtilities2.getIcon(
                        "uc_description.gif"));
    }

    /**
     * 編集中の場合は編集状態を終了する。
     *
     * @param e
     *            ChangeEvent
     */
    public void columnMarginChanged(ChangeEvent e) {

        // 編集中の場合は、編集状態終了
        finishEditing();

    }

    /**
     * 
     * @param e ListSelectionEvent
     */
	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {}

	/**
	 * 
	 * @param e TableColumnModelEvent
	 */
	@Override
	public void columnAdded(TableColumnModelEvent e) {}

	/**
	 * 
	 * @param e TableColumnModelEvent
	 */
	@Override
	public void columnMoved(TableColumnModelEvent e) {}

	/**
	 * 
	 * @param e TableColumnModelEvent
	 */
	@Override
	public void columnRemoved(TableColumnModelEvent e) {
	}

    /**
     * @return UseCaseEditor
     */
    private UseCaseEditor getPresentation() {
        return (UseCaseEditor) delegate;
    }

    /**
     * Ends a cell edit in progress, so the typed text reaches the model; the model change then
     * repaints the table.
     */
    @Override
    public void repaint() {
        finishEditing();
    }

    /**
     * 表データを初期化する。
     */
    public void initialize() {
        // Delegates to the model's refresh, so tableModel must already have been created by
        // bindModelElement.
        tableModel.refresh();
    }

    /**
     * 編集状態を終了する。
     */
    public void finishEditing() {
        // getEditingRow is -1 when no cell is being edited, and the cell editor is null then, so
        // the check keeps stopCellEditing from being called on null.
        if (table.getEditingRow() != -1) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * テーブルモデルのリスナー登録を解除する。
     */
    public void updateView() {
        // After this, model events no longer reach tableChanged, so model changes stop repainting
        // the table.
        tableModel.removeTableModelListener(this);
    }

    /**
     * CommonTableModelを生成する。<br>
     * リソースからテーブルモデルのクラス名を取得し、Reflectionにより生成する。
     *
     * @return CommonTableModel
     */
    private CommonTableModel createTableModel() {
        CommonTableModel model = null;

        // リソースよりテーブルモデルクラスを取得
        String name = resources.getString("tablemodel.class");
        // The named class needs a public constructor taking ResourceBundle and UModelElement, in
        // that order.
        Class<?>[] paramTypes = null;
        Constructor<?> con = null;

        try {
            paramTypes = new Class[] {
                            ResourceBundle.class, UModelElement.class };
            Class<?> tableModelClass = Class.forName(name);
            con = tableModelClass.getConstructor(paramTypes);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }

        // The arguments follow the parameter order above; if the lookup failed, con is still null,
        // the call throws inside the silent catch, and null is returned.
        Object[] args = new Object[] { resources, element };
        try {
            model = (CommonTableModel) con.newInstance(args);
        } catch (Exception e1) {
        }
        return model;
    }

    /**
     * 
     * @return CommonTable
     */
    private CommonTable createTable() {
        CommonTable table = null;
        // リソースよりテーブルクラスを取得
        String name = resources.getString("table.class");
        Class<?>[] paramTypes = null;
        Constructor<?> con = null;

        try {
            // The named table class needs a public constructor taking a single TableModel, which
            // receives the model built just before.
            paramTypes = new Class[] { TableModel.class };
            Class<?> specTableClass = Class.forName(name);
            con = specTableClass.getConstructor(paramTypes);
        } catch (ClassNotFoundException e1) {
            logger.error("error has occurred.", e1);
        } catch (SecurityException e1) {
            logger.error("error has occurred.", e1);
        } catch (NoSuchMethodException e1) {
            logger.error("error has occurred.", e1);
        }

        Object[] args = new Object[] { tableModel };
        try {
            table = (CommonTable) con.newInstance(args);
        } catch (Exception e1) {
        }
        return table;
    }

    /**
     * 
     * @param resources ResourceBundle
     */
    public void setResourceBundle(ResourceBundle resources) {
        // Has to run before bindModelElement, which reads the bundle through both factory methods.
        this.resources = resources;
    }
}

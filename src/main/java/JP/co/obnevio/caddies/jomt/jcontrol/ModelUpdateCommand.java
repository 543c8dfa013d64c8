package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.swing.PanelWrapper;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.Command;
import unnamed.FocusActionNotifier;
import unnamed.PropertyTabbedPane;
import unnamed.PropertyViewPanel;

/**
 * モデルを一つのトランザクションの中で更新するコマンドの基本クラス。
 * update が CommandException を投げたら更新を戻し、そのメッセージを表示する。
 * このままでは、イベントを出した欄のあるプロパティビューで編集された値を、その要素に入れる。
 */
public class ModelUpdateCommand extends Command {

    private CommandException failure;

    private UMLSemanticsException refused;

    /** The property view whose values update took. */
    private PropertyViewPanel updated;

    /** トランザクションの中で行う更新 */
    protected void update(EntityStore store) throws Exception {
        Object source = event == null ? null : event.getSource();
        PropertyViewPanel panel = viewOf(source);
        if (leftTable(source) && AppState.uiState.getStructureView() != null) {
            // a table cell's editor (or its check box) has already left its table: the edit was in the property view of
            // the window it was made in (one opened by a tab's Edit button has its own), else in the main one
            Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
            panel = window instanceof JDialog ? viewIn(window) : null;
            if (panel == null) {
                panel = (PropertyViewPanel) ((PanelWrapper) AppState.uiState.getStructureView().getBottomView().getDiagram()).getComponent();
            }
        }
        if (panel == null || panel.getCurrentPane() == null) {
            return;
        }
        SimpleUmlUtil.setEntityStore(store);
        updated = panel;
        for (Object each : panel.getCurrentPane().getCurrentModelParameters()) {
            ModelParameters parameters = (ModelParameters) each;
            if (parameters.getActionType() == ModelParameters.MODIFY) {
                SimpleUmlUtil.getSimpleUml(parameters.getModel()).setParameters(parameters);
                ensureNamed(parameters.getModel());
            } else if (parameters.getClassType() == UParameter.class
                    && parameters.getActionType() == ModelParameters.ADD) {
                // a return type given to an operation that had none makes its return parameter
                new JSimpleParameter(store).createModel(parameters);
            } else if (parameters.getClassType() == UParameter.class
                    && parameters.getActionType() == ModelParameters.DELETE) {
                // a return type cleared takes the return parameter away
                SimpleUmlUtil.getSimpleUml(parameters.getModel()).remove();
            }
        }
    }

    /** The property view that sent the event (before it shows another element), or that holds the field that sent it. */
    private static PropertyViewPanel viewOf(Object source) {
        return source instanceof PropertyViewPanel ? (PropertyViewPanel) source : !(source instanceof Component) ? null
                : (PropertyViewPanel) SwingUtilities.getAncestorOfClass(PropertyViewPanel.class, (Component) source);
    }

    /** The property view inside the component, or null. */
    private static PropertyViewPanel viewIn(Component component) {
        if (component instanceof PropertyViewPanel || !(component instanceof Container)) {
            return component instanceof PropertyViewPanel ? (PropertyViewPanel) component : null;
        }
        for (Component child : ((Container) component).getComponents()) {
            PropertyViewPanel view = viewIn(child);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** A class keeps a name of its own: an empty one, or one that another classifier beside it has, is refused. */
    static void ensureNamed(Object model) {
        if (model instanceof UClassifier) {
            UClassifier classifier = (UClassifier) model;
            if (classifier instanceof UModelElementImp) {
                ((UModelElementImp) classifier).ensureNoName();
            }
            if (classifier.getNamespace() != null) {
                for (Object other : classifier.getNamespace().getAllOwnedElements()) {
                    classifier.ensureName((UModelElement) other);
                }
            }
        }
    }

    /**
     * 表のセルの編集を終えたエディタか、表から外れたそのチェックボックスやコンボボックス（表のエディタのものだけ：
     * 組み立て中のダイアログでまだ親のないコンボボックスは違う）
     */
    private static boolean leftTable(Object source) {
        return source instanceof CellEditor
                || (source instanceof JCheckBox || source instanceof JComboBox
                        && ((JComboBox) source).getClientProperty("JComboBox.isTableCellEditor") != null)
                && ((Component) source).getParent() == null;
    }

    @Override
    public void execute() {
        failure = null;
        refused = null;
        // a value set while a property tab is built (outside any property view) is no edit
        Object source = event == null ? null : event.getSource();
        if (source instanceof Component && !leftTable(source) && viewOf(source) == null) {
            return;
        }
        // the edit of the field with the focus is sent now (by its Enter too), so its focus loss sends it no more;
        // before the property view shows another element or tab: only a field's edit not yet sent
        boolean edited = FocusActionNotifier.takeEdit(viewOf(source));
        if ((source instanceof PropertyViewPanel || source instanceof PropertyTabbedPane) && !edited) {
            // a table cell still being edited there, or a drop-down's typed text, sends its edit as its Enter does
            Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, focused);
            JComboBox combo = (JComboBox) SwingUtilities.getAncestorOfClass(JComboBox.class, focused);
            if (table != null && table.isEditing() && SwingUtilities.isDescendingFrom(table, viewOf(source))) {
                table.getCellEditor().stopCellEditing();
            } else if (table == null && combo != null && combo.isEditable()
                    && SwingUtilities.isDescendingFrom(combo, viewOf(source))) {
                combo.actionPerformed(new ActionEvent(combo.getEditor(), ActionEvent.ACTION_PERFORMED, ""));
            }
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            try {
                update(store);
            } catch (CommandException e) {
                failure = e;
                throw e;
            } catch (UMLSemanticsException e) {
                refused = e;
                throw e;
            }
        })) {
            setEndState(FAIL_END);
            if (failure != null) {
                JOptionPane.showMessageDialog(null, failure.toString());
            }
            if (refused != null) {
                // the tab shows the kept values again, so the refused one is not taken again
                updated.getCurrentPane().updateCurrentModelTab();
                MessageView.showErrorDialog("uml", refused.getMessage());
            }
            return;
        }
        redrawDiagrams();
    }

    /** The figures follow their elements at once; the open diagrams are drawn again to show them. */
    static void redrawDiagrams() {
        if (!AppState.isEnabled() && AppState.uiState != null) {
            for (Object editor : AppState.uiState.getDiagramEditors()) {
                ((DiagramView) editor).refreshView();
            }
        }
    }
}

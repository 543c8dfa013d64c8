package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unnamed.ComponentWrapper;
import unnamed.ElementAdapter;

/**
 * The Search pane's Delete (the command its setting names, with no targets) takes the element of
 * the chosen result row while the pane holds the focus, not the front diagram's selection.
 */
class DeleteFromSearchPaneTest {

    private ProjectAccessor accessor;

    private Component focused;

    @AfterEach
    void closeProject() {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(null);
        accessor.close();
    }

    @Test
    void theChosenRowsElementIsDeleted() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        AppState.commandSupport = ViewControl.instance();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = accessor.getModelEditorFactory().getBasicModelEditor();
        editor.createClass(accessor.getProject(), "Silo");
        UClassifier barn = (UClassifier) ((ElementAdapter) editor.createClass(accessor.getProject(), "Barn")).getModelElement();
        TransactionManager.endTransaction();

        PrimaryView projectView = new PrimaryView(AppState.projectContext.getCurrentProject());
        ProjectSearchPanel panel = (ProjectSearchPanel) ((ComponentWrapper) projectView.getPropertyView()
                .getBaseComponent()).getContentComponent();
        panel.searchComboBox.setSelectedItem("Barn");
        // the search chooses its first row
        panel.actionPerformed(new ActionEvent(panel.searchButton, ActionEvent.ACTION_PERFORMED, "Search"));
        AppState.uiState.setProjectWindow(projectView);
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
            @Override
            public Component getPermanentFocusOwner() {
                return focused;
            }
        });

        // the chosen row counts only while the pane holds the focus
        assertTrue(ViewControl.instance().deleteFromModel(null).isEmpty());
        focused = panel.deleteButton;
        Set chosen = ViewControl.instance().deleteFromModel(null);
        assertEquals(Collections.singleton(barn), chosen);

        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setConfirm(false);
        delete.setTargets(chosen);
        delete.execute();
        assertFalse(AppState.projectContext.getCurrentProject().doc.contains(barn));
        assertEquals(1, accessor.getProject().getOwnedElements().length);
        projectView.remove();
    }

    @Test
    void skipStaysWithinTheRowsLeftWhenAFoundElementIsDeleted() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        AppState.commandSupport = ViewControl.instance();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = accessor.getModelEditorFactory().getBasicModelEditor();
        editor.createClass(accessor.getProject(), "Barn");
        IClass shed = editor.createClass(accessor.getProject(), "BarnShed");
        TransactionManager.endTransaction();

        PrimaryView projectView = new PrimaryView(AppState.projectContext.getCurrentProject());
        ProjectSearchPanel panel = (ProjectSearchPanel) ((ComponentWrapper) projectView.getPropertyView()
                .getBaseComponent()).getContentComponent();
        panel.searchComboBox.setSelectedItem("Barn");
        panel.actionPerformed(new ActionEvent(panel.searchButton, ActionEvent.ACTION_PERFORMED, "Search"));
        assertEquals(2, panel.table.getRowCount());

        TransactionManager.beginTransaction();
        editor.delete(shed);
        TransactionManager.endTransaction();
        panel.refresh();
        assertEquals(1, panel.table.getRowCount());
        // Skip on the last row left keeps it chosen
        panel.table.setRowSelectionInterval(0, 0);
        panel.selectNext();
        assertEquals(0, panel.table.getSelectedRow());
        projectView.remove();
    }
}

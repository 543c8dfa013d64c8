package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * The Alias tab's tool bar: its filter dialog's panel shows each kind of element ticked, and a kind
 * or column unticked there leaves the tab; the tab follows the diagram's selection while it is shown and its
 * Sync button is on.
 */
class AliasToolBarTest {

    @Test
    void anUntickedKindLeavesTheTabAndSyncFollowsItsButton() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        // These globals must be set before PrimaryView is built, since the views read them.
        AppState.view = SwingMainView.getInstance();
        AppState.uiState = ViewManager.getInstance();
        AppState.commandSupport = ViewControl.instance();
        TransactionManager.beginTransaction();
        BasicModelEditor editor = accessor.getModelEditorFactory().getBasicModelEditor();
        IClass barn = editor.createClass(accessor.getProject(), "Barn");
        editor.createAttribute(barn, "size", "int");
        TransactionManager.endTransaction();
        PrimaryView projectView = new PrimaryView(AppState.projectContext.getCurrentProject());
        AppState.uiState.setProjectWindow(projectView);
        AliasView alias = (AliasView) projectView.getAliasView();
        // Barn's row has one child, its attribute "size".
        assertEquals(1, barnRow(alias).getChildCount());

        // the group's panel as AliasFilterDialog shows it, and its OK
        FilterPanel panel = new DefaultFilterPanel();
        // The panel's items are the keys listed, comma-split, in the group's setting.
        panel.setItems(new ArrayList(Arrays.asList(
                CollectionUtil.split(AppState.settings.getStringOrDefault("ui.alias.group.basic")))));
        // reset loads the ticks from the current settings, where every kind is ticked.
        panel.reset();
        JCheckBox attribute = (JCheckBox) panel.components.get("ui.alias.group.basic.attribute");
        assertTrue(attribute.isSelected());
        attribute.setSelected(false);
        ((JCheckBox) panel.components.get("ui.alias.group.basic.column_type")).setSelected(false);
        ((JCheckBox) panel.components.get("ui.alias.group.basic.column_alias2")).setSelected(false);
        // Writes the panel's values into the settings, as OK does; the tab reads them only when it
        // is built.
        apply(panel);
        // OK builds the tab again, without the unticked kind and columns
        AliasView rebuilt = new AliasView(projectView, AppState.projectContext.getCurrentProject().doc);
        assertEquals(0, barnRow(rebuilt).getChildCount());
        // Two of the four columns were unticked, so two remain.
        assertEquals(2, rebuilt.getTable().getColumnCount());
        // Apply of the columns ticked again shows them in the tab
        panel.resetToDefaults();
        apply(panel);
        // The tab already built takes the columns ticked again only after a refresh.
        rebuilt.refreshView();
        assertEquals(4, rebuilt.getTable().getColumnCount());

        // the Alias tab chosen: followed only once its Sync button is on
        ((ProjectViewPeer) projectView.getUiViewPeer()).setExtraEventHandler(alias);
        assertTrue(alias.isSelected());
        assertFalse(AppState.uiState.treePane.isShowingTree());
        alias.syncButton.doClick();
        assertTrue(AppState.uiState.treePane.isShowingTree());
        projectView.remove();
        accessor.close();
    }

    /**
     * Copies every value of the panel into the settings, ticked or not.
     */
    private static void apply(FilterPanel panel) {
        Map values = panel.getValues();
        for (Object key : values.keySet()) {
            AppState.settings.setValue((String) key, values.get(key));
        }
    }

    /**
     * Barn is the only class, so it is the root's first child.
     */
    private static TreeNode barnRow(AliasView alias) {
        return ((TreeNode) alias.getTable().getTree().getModel().getRoot()).getChildAt(0);
    }
}

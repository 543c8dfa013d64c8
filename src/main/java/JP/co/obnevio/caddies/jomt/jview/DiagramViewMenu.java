/*
 * Builds and keeps the diagram editor's command actions and ties their enabled states to editor,
 * clipboard, project and zoom state. The action list is read from the diagram editor properties
 * and mapped by name. updateActionStates sets states directly from the current project and paste
 * ability. The create* methods return ActionBinders wired from property keys, and createLifecycle
 * registers an editor binder on a DiagramView. createLifecycle keeps only the last binder it
 * registered, so switching between the editable and read-only lifecycles swaps binders rather than
 * stacking them.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityClipboard;
import JP.co.obnevio.caddies.golf.model.PasteBuffer;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.ActionBinder;
import unnamed.ActionEnabler;
import unnamed.CommandAction;

import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;

/**
 * 図エディタメニュー生成クラス。
 */
public class DiagramViewMenu extends ActionManager {
    
    /** このオブジェクトが保持するAction */
    private final CommandAction[] actions = getActions(MessageBundles.getDiagramEditorProps(), "diagram.actions");

    /** 図エディタの編集状態に合わせて登録したアクションバインダ */
    private ActionBinder editStateBinder;
    
    /**
     * インスタンスを構築する。
     */
    public DiagramViewMenu() {
        // The actions field initializer has already run at this point, so the array is complete;
        // when two actions share a NAME, the later one wins.
        actionMap = new HashMap();
        for (int i = 0; i < actions.length; i++) {
            CommandAction cmd = actions[i];
            actionMap.put(cmd.getValue(Action.NAME), cmd);
        }
    }

    /**
     * 図の状態に合わせてメニューアイテムの状態を更新する。
     * @param diagram 図オブジェクト
     */
    public void updateActionStates(UDiagram diagram) {

        // manager project.
        Project mp = AppState.projectContext.getCurrentProject();

        // undo, redo
        getAction("Undo").setEnabled(mp.canUndo());
        // Undo and redo follow the current project's history, so this method needs a current
        // project.
        getAction("Redo").setEnabled(mp.canRedo());

        // paste
        boolean canPaste = AppState.entityContext.canPasteInto(diagram);
        // The paste action is found by a name read from the management window properties, so that
        // key has to match an action name under diagram.actions.
        getAction(MessageBundles.getManagementWindowProps().getString("managementview.menu.edit.paste.action")).setEnabled(canPaste);

        // enable(for view control menu.)
        getEndColumn();
    }

    /**
     * Applies the two property-defined lists: first disables, then enables, so an action named in
     * both ends up enabled. Because this runs last in updateActionStates, it also overrides the
     * undo, redo and paste states set above for any action in either list.
     */
    private void getEndColumn() {
        // disable
        setActionsEnabled(getActionArray(MessageBundles.getDiagramEditorProps(), "diagram.actions.initial_status_is_false"),
                            false);
        // enable
        setActionsEnabled(getActionArray(MessageBundles.getDiagramEditorProps(), "diagram.actions.initial_status_is_true"),
                            true);
    }
    
    /**
     * Attaches handlers on the scope's zoomScale and selectAll properties. Each zoom action gets
     * two handlers that swap which of the two value slots holds its limit and flip the enabled
     * flag: ZoomView uses DiagramView.defaultScale, ZoomInView uses 4.0 and ZoomOutView uses 0.05.
     */
    private ActionBinder addViewActions(Object scope, ActionBinder actionBinder) {
        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                null, new Double(DiagramView.defaultScale), getAction("ZoomView"), false));                                                                                            
        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                new Double(DiagramView.defaultScale), null, getAction("ZoomView"), true));                                                                                            

        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                null, new Double(4.0), getAction("ZoomInView"), false));                                                                                            
        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                new Double(4.0), null, getAction("ZoomInView"), true));                                                                                            

        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                null, new Double(0.05), getAction("ZoomOutView"), false));                                                                                            
        actionBinder.addHandler(new ActionEnabler(scope, "zoomScale",
                new Double(0.05), null, getAction("ZoomOutView"), true));                                                                                            

        // Both value slots are null here, and the handler carries true for SelectAll.
        actionBinder.addHandler(new ActionEnabler(scope, "selectAll",
                null, null, getAction("SelectAll"), true));                                                                                            
        // Returns the same binder it was given, so callers can chain it after bindActions.
        return actionBinder;
    }
    
    /**
     * 図エディタを編集モードの選択状態と連動させるアクションバインダを生成する。
     * @return アクションバインダ
     */
    public ActionBinder createEditorActions(PropertyChangeListener peer) {
        // The editable and read-only binders differ only in the property key that lists their
        // action states; both then get the same zoom and select-all handlers.
        ActionBinder bind = new ActionBinder();
        bind = bindActions(MessageBundles.getDiagramEditorProps(), peer, bind, "diagram.diagram_editor_action_state");
        return addViewActions(peer, bind);
    }

    /**
     * リードオンリー図エディタを編集モードの選択状態と連動させるアクションバインダを生成する。
     * @return アクションバインダ
     */
    public ActionBinder createReadOnlyActions(PropertyChangeListener peer) {
        ActionBinder bind = new ActionBinder();
        bind = bindActions(MessageBundles.getDiagramEditorProps(), peer, bind, "diagram.read_only_diagram_editor_action_state");
        return addViewActions(peer, bind);
    }

    /**
     * 編集できる図エディタのライフサイクル・ハンドラを生成する。
     * 編集用のアクションバインダを図エディタに登録し、このメニューのアクションでツールバーを作るファクトリを返す。
     */
    public UIFactory createLifecycle(DiagramView view) {
        return createLifecycle(view, createEditorActions(view));
    }

    /**
     * リードオンリー図エディタのライフサイクル・ハンドラを生成する。
     */
    public UIFactory createReadOnlyLifecycle(DiagramView view) {
        return createLifecycle(view, createReadOnlyActions(view));
    }

    /**
     * The binder registered for the previous edit state is removed first, so switching between
     * editable and read-only never leaves two binders on the view.
     */
    private UIFactory createLifecycle(DiagramView view, ActionBinder binder) {
        if (editStateBinder != null) {
            view.removeViewListener(editStateBinder);
        }
        editStateBinder = binder;
        view.addViewListener(binder);
        // Each call makes a new factory from DiagramView's resources and gives it this menu's
        // action map.
        UIFactory factory = new UIFactory(DiagramView.getResources());
        factory.setActionMap(getActionMap());
        return factory;
    }

    /**
     * 図エディタとクリップボードの状態を連動させるアクションバインダを生成する。
     * @return アクションバインダ
     */
    protected ActionBinder createClipboardActions(EntityClipboard peer) {
        // Each call returns a new binder; nothing here keeps or removes it, so the caller owns its
        // registration.
        ActionBinder bind = new ActionBinder();
        return bindActions(MessageBundles.getDiagramEditorProps(), peer, bind, "diagram.clipboard_action_state");
    }
    
    /**
     * 図エディタとプロジェクトの状態を連動させるアクションバインダを生成する。
     * @return アクションバインダ
     */
    protected ActionBinder createProjectActions(Project peer) {
        ActionBinder bind = new ActionBinder();
        return bindActions(MessageBundles.getDiagramEditorProps(), peer, bind, "diagram.project_action_state");
    }

    /**
     * 図エディタとスタイルクリップボードの状態を連動させるアクションバインダを生成する。
     * @return アクションバインダ
     */
    protected ActionBinder createStyleClipboardActions(PasteBuffer peer) {
        ActionBinder bind = new ActionBinder();
        return bindActions(MessageBundles.getDiagramEditorProps(), peer, bind, "diagram.style_clipboard_action_state");
    }

    
    /**
     * Returns the field's array itself, so changes to its elements are seen by this menu.
     */
    public CommandAction[] beginToken() {
        return actions;
    }
}

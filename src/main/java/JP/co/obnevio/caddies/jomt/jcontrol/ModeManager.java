package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;

import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorablePresentation;
import unnamed.ElementContainer;

/**
 * <P>Switches the editing mode of the current diagram editor.</P>
 */
public class ModeManager {

    /**
     * Single instance.
     */
    private static ModeManager instance;

    /**
     * Registered drop target listeners.
     */
    private List dropTargetListeners =
        new ArrayList();

    /**
     * Logger.
     */
    private static final Logger logger =
        LoggerFactory.getLogger(ModeManager.class);

    /**
     * Creates the ModeManager.
     */
    private ModeManager() {
    }

    /**
     * Returns the single instance, creating it on first use.
     *
     * @return ModeManager
     */
    public static ModeManager getInstance() {
        if (instance == null) {
            instance = new ModeManager();
        }
        return instance;
    }

    /**
     * Switches the current editor to the mode of the action command.
     *
     * @param actionCommand
     *            mode action command
     */
    public void switchMode(String actionCommand) {
        // Requires a current diagram editor; unlike the getters below, this does not check for
        // null.
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();
        ElementContainer elemList = currentEditor.getElementList();

        // The element list is refreshed, started, stopped and cleared before the mode changes.
        // Only switchMode also zooms out.
        currentEditor.getDiagramElement().refresh();
        elemList.start();
        elemList.stop();
        elemList.clearView();
        elemList.zoomOut();

        applyMode(currentEditor, actionCommand, true);
    }
    
    /**
     * Switches the current editor to the mode and sends a "SetMode%" command
     * to the peer.
     *
     * @param actionCommand
     *            mode action command
     */
    public void enterSetMode(String actionCommand) {
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();
        ElementContainer elemList = currentEditor.getElementList();

        currentEditor.getDiagramElement().refresh();
        elemList.start();
        elemList.stop();
        elemList.clearView();
        // Same preparation as switchMode, without zoomOut.
        applySetMode(currentEditor, actionCommand, true);
    }

    /**
     * Replaces the editor's mode and informs the peer.
     *
     * @param domain
     *            editor
     *
     * @param actionCommand
     *            mode action command
     * @param lock
     *            true to send the action command, false to send the default
     *            selection command
     */
    protected void applyMode(
        DiagramView domain,
        String actionCommand,
        boolean lock) {
        // The current mode is popped even when the new one cannot be created. In that case nothing
        // is pushed, the view name stays, and the peer still gets the command.
        domain.getViewModel().popMode();
        ColorablePresentation mode = createMode(actionCommand, domain);
        if (mode != null) {
            domain.getViewModel().pushMode(mode);
            domain.setViewName(actionCommand);
        }
        // lock decides what the peer gets: the action command itself, or the default selection
        // command.
        if (lock) {
            sendCommandToPeer(actionCommand, domain);
        } else {
            sendCommandToPeer(getDefaultSelectionCommand(), domain);
        }
    }

    /**
     * Returns the default selection command.
     *
     * @return default selection command
     */
    private String getDefaultSelectionCommand() {
        return MessageBundles
            .getJudeProps()
            .getProperty("jude.default_selection_command_manager");
    }

    /**
     * Replaces the editor's mode and sends a "SetMode%" command to the peer.
     *
     * @param domain
     *            editor
     * @param set
     *            mode action command
     */
    protected void applySetMode(
        DiagramView domain,
        String set,
        boolean lock) {
        domain.getViewModel().popMode();
        ColorablePresentation mode = createMode(set, domain);
        if (mode != null) {
            domain.getViewModel().pushMode(mode);
            domain.setViewName(set);
        }
        if (lock) {
            // The peer gets the mode name with the "SetMode%" prefix, so "X" becomes "SetMode%X".
            sendCommandToPeer("SetMode%" + set, domain);
        } else {
            sendCommandToPeer(getDefaultSelectionCommand(), domain);
        }
    }

    /**
     * Goes back to the default selection mode unless the mode is locked.
     *
     * @param lock
     *            true to keep the current mode
     */
    public void resetModeIfUnlocked(boolean lock) {
        DiagramView domain =
            AppState.uiState.getCurrentDiagramEditor();
        if (domain == null) {
            return;
        }
        boolean noKey =
            ((DiagramEditorPeer) domain.getUiViewPeer())
                .hasProperty("diagramview.modetoolbar.lock");
        // Resets only when neither the caller's lock nor the toolbar lock property is set. The
        // reset pops the current mode and pushes none, because createMode returns null for the
        // default selection command.
        if ((!lock) && (!noKey)) {
            applyMode(domain, getDefaultSelectionCommand(), false);
        }
    }

    /**
     * Passes the action command to the editor's peer.
     *
     * @param domain
     *            editor
     * @param actionCommand
     *            action command
     */
    private void sendCommandToPeer(
        String actionCommand,
        DiagramView domain) {
        ((DiagramEditorPeer) domain.getUiViewPeer())
            .removeProperty(actionCommand);
    }

    /**
     * Creates the mode named by the action command; names without a package
     * are looked up in the mode package.
     *
     * @param actionCommand
     *            mode class name
     * @return mode, or null for the default selection command or on failure
     */
    private ColorablePresentation createMode(
        String actionCommand,
        DiagramView domain) {

        if (actionCommand == null) {
            return null;
        }

        // The default selection command is read from the properties on each call and never creates
        // a mode object.
        if (actionCommand.equals(getDefaultSelectionCommand())) {
            return null;
        }

        Object created = null;
        String noext = "";
        // A name without a dot is taken as a simple class name in the mode package, so "Foo"
        // becomes "JP.co.obnevio.caddies.jomt.jcontrol.mode.Foo". A dotted name is used as given.
        if (actionCommand.indexOf(".") == -1) {
            noext = "JP.co.obnevio.caddies.jomt.jcontrol.mode." + actionCommand;
        } else {
            noext = actionCommand;
        }
        try {
            Class requestedClass = Class.forName(noext);
            if (requestedClass == null) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor. Any Exception from lookup
            // or construction is logged and gives null; Errors pass through.
            created = requestedClass.newInstance();
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            return null;
        }
        // A class that is not a ColorablePresentation gives null without logging.
        if (!(created instanceof ColorablePresentation)) {
            return null;
        }
        // Only DiagramMode instances are attached to the editor.
        if (created instanceof DiagramMode) {
            ((DiagramMode) created).attachView(domain);
        }
        return (ColorablePresentation) created;

    }

    /**
     * Sets the editor title.
     *
     * @param domain
     *            editor
     * @param name
     *            title
     */
    public void sendCommandToView(DiagramView domain, String name) {
        if (domain != null) {
            domain.setEditorTitle(name);
        }
    }

    /**
     * Returns the title of the current editor, or "line" when there is none.
     *
     * @return title
     */
    public String getCurrentLineType() {
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();
        String editorTitle = "line";
        if (currentEditor != null) {
            editorTitle = currentEditor.getEditorTitle();
        }
        return editorTitle;
    }

    /**
     * Sets the editing flag of the editor.
     *
     * @param domain
     *            editor
     * @param flag
     *            flag
     */
    public void setDiagramFlag(DiagramView domain, boolean flag) {
        if (domain != null) {
            domain.setEditingFlag(flag);
        }
    }

    /**
     * Returns the editing flag of the current editor.
     *
     * @return flag, false when there is no editor
     */
    public boolean isCurrentFlagSet() {
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();
        boolean modFlag = false;
        if (currentEditor != null) {
            modFlag = currentEditor.isEditingFlag();
        }
        return modFlag;
    }

    /**
     * Sets the grid visibility of the editor.
     *
     * @param domain
     *            editor
     * @param set
     *            true to show
     */
    public void setDiagramOption(DiagramView domain, boolean set) {
        if (domain != null) {
            domain.setGridVisible(set);
        }
    }

    /**
     * Switches the current editor to a mode given as "name$index".
     *
     * @param actionCommand
     *            mode name and index separated by "$"
     */
    public void switchIndexedMode(String actionCommand) {
        // Same precondition as switchMode: a current editor must exist.
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();
        ElementContainer elemList = currentEditor.getElementList();
        currentEditor.getDiagramElement().refresh();
        elemList.start();
        elemList.stop();
        elemList.clearView();
        applyIndexedMode(currentEditor, actionCommand, true);
    }

    /**
     * Replaces the editor's mode with the one named before "$" and passes the
     * index after it to the peer.
     *
     * @param domain
     *            editor
     * @param actionCommand
     *            mode name and index separated by "$"
     * @param lock
     *            true to send the index, false to send -1
     */
    protected void applyIndexedMode(
        DiagramView domain,
        String actionCommand,
        boolean lock) {
        // Expects "name$index", split at the first "$", so "Foo$3" gives mode Foo and index 3.
        // Without "$", substring throws StringIndexOutOfBoundsException, and "a$b$2" fails in
        // parseInt. Both failures happen before the mode is popped.
        int position = actionCommand.indexOf("$");
        String rest = actionCommand.substring(0, position);
        int index =
            Integer.parseInt(actionCommand.substring(position + 1));
        domain.getViewModel().popMode();
        ColorablePresentation mode = createMode(rest, domain);
        if (mode != null) {
            domain.getViewModel().pushMode(mode);
            domain.setViewName(rest);
        }

        if (lock) {
            sendIndexToPeer(index, domain);
        } else {
            // When lock is false, -1 is sent in place of the parsed index.
            sendIndexToPeer(-1, domain);
        }
    }

    /**
     * Applies the mode to the editor.
     *
     * @param actionCommand
     *            mode action command
     */
    public void reapplyMode(
        DiagramView domain,
        String actionCommand,
        boolean lock) {
        // Public entry to applyMode for a given editor.
        applyMode(domain, actionCommand, lock);
    }

    /**
     * Passes the index to the editor's peer.
     *
     * @param index
     *            index
     * @param domain
     *            editor
     */
    private void sendIndexToPeer(int index, DiagramView domain) {
        ((DiagramEditorPeer) domain.getUiViewPeer()).setLayer(index);
    }

    /**
     * Returns whether editing is enabled in the current editor.
     *
     * @return true if enabled, false when disabled or there is no editor
     */
    public boolean isViewFlagSet() {
        DiagramView currentEditor =
            AppState.uiState.getCurrentDiagramEditor();

        boolean invoked = false;
        if (currentEditor != null) {
            invoked = currentEditor.isEditingEnabled();
        }

        return invoked;
    }
    
    /**
     * Returns the drop target listeners.
     *
     * @return dropTargetListeners
     * 
     */
    public List getDropTargetListeners(){
        // Returns the list itself, so changes made by callers affect the registered listeners.
        return dropTargetListeners;
    }

    /**
     * Adds a drop target listener.
     * @param dropTargetListener DropTargetListener
     * 
     */
    public void addDropTargetListener(DropTargetListener dropTargetListener) {
        dropTargetListeners.add(dropTargetListener);
    }

}

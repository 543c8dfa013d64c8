/*
 * Manages the menu bar and tool bar actions of the management window, keyed by command name in
 * actionMap, which the constructor fills from the actions configured under "management.actions".
 * replaceAction swaps a registered action for a new one and moves the menu item's and tool bar
 * button's listeners over to it. updateDiagramActions uses this either to install disabled
 * placeholder actions or to install the actions of a diagram editor. The create*ActionState
 * methods each build a fresh ActionBinder that ties a group of actions to one model object.
 * setMenuBar and setToolBar must be called before any lookup, since both finders return null when
 * their bar is null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.ButtonPropertyBinder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.server.LoginState;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import unnamed.ActionBinder;
import unnamed.ActionEnabler;
import unnamed.CommandAction;
import unnamed.DropDownButton;

public class ActionBarManager extends ActionManager {
	private JMenuBar menuBar;
	protected JToolBar toolBar;
	
	private CommandAction[] actions;
	
	public ActionBarManager() {
		super();
		// The map is keyed by each action's NAME value, so two configured actions with the same
		// name leave only the later one in the map.
		actions = getActions(MessageBundles.getManagementWindowProps(),
			"management.actions"); //$NON-NLS-1$
		actionMap = new HashMap<>();
		for (int i = 0; i < actions.length; i++) {
			CommandAction action = actions[i];
			actionMap.put(action.getValue(Action.NAME), action);
		}
	}
	
	public void updateLookAndFeelSelection() {
		// Enabled states are reset to their configured initial values on every look-and-feel
		// update, before the matching menu item is selected.
		initStatusActions();
		String actionCommand = null;
		String lafId = UIManager.getLookAndFeel().getID();
		if (lafId.equals("Windows")) { //$NON-NLS-1$
			actionCommand = "ChangeLookAndFeel%Windows";
		} else if (lafId.equals("Motif")) { //$NON-NLS-1$
			actionCommand = "ChangeLookAndFeel%Motif";
		} else if (lafId.equals("Metal")) { //$NON-NLS-1$
			actionCommand = "ChangeLookAndFeel%Metal";
		} else if (lafId.equals("Mac")) {
			actionCommand = "ChangeLookAndFeel%Mac";
		} else if (lafId.equals("GTK")) {
			actionCommand = "ChangeLookAndFeel%GTK";
		}
		// An unrecognised look-and-feel ID leaves actionCommand null, so no menu item's selection
		// changes.
		if (actionCommand != null) {
			JMenuItem item = findMenuItem(menuBar, actionCommand);
			if (item != null) {
				item.setSelected(true);
			}
		}
	}
	
	private void initStatusActions() {
		setActionsEnabled(getActionArray(MessageBundles.getManagementWindowProps(),
				"management.actions.initial_status_is_false"), false);
		setActionsEnabled(getActionArray(MessageBundles.getManagementWindowProps(),
				"management.actions.initial_status_is_true"), true);
	}
	
	public void updateDiagramActions(DiagramView diagramEditor) {
		String[] actionNames = splitKeys(MessageBundles.getManagementWindowProps(),
			"management.update_diagram_action.actions"); //$NON-NLS-1$
		// With no editor, each listed name gets a disabled placeholder action; with an editor,
		// each name is looked up in its property map and that action is installed instead.
		if (diagramEditor == null) {
			for (int i = 0; i < actionNames.length; i++) {
				addAction(actionNames[i]);
			}
		} else {
			for (int i = 0; i < actionNames.length; i++) {	
				replaceAction((Action) diagramEditor
					.getPropertyMap().get(actionNames[i]));
			}
		}
	}
	
	public void addAction(String name) {
		CommandAction gAction = new CommandAction(name);
		replaceAction(gAction);
		// The action is disabled only after the swap, so the menu item and button enabled by
		// replaceAction end up following the new action's state.
		gAction.setEnabled(false);
	}

	protected void replaceAction(Action action) {
		CommandAction cmdAction = null;
		// A CommandAction is looked up by its action command rather than its NAME, so a
		// replacement whose display name differs still finds its slot.
		String commandName = (String) action.getValue(Action.NAME);
		if (action instanceof CommandAction) {
			commandName = ((CommandAction) action).getActionCommand();
		}
		Object target = actionMap.get(commandName);
		if (target instanceof CommandAction) {
			cmdAction = (CommandAction) target;
		}
		// Nothing happens unless a CommandAction is already registered under this command and
		// differs from the new one, so an unknown command is never added to actionMap.
		if (cmdAction != null && !cmdAction.equals(action)) {
			if (action instanceof CommandAction) {
				((CommandAction) action).setName(
					(String) (cmdAction.getValue(Action.NAME)));
			}
			// Each menu item or button has its ButtonPropertyBinder moved from the old action to
			// the new one, so that later enable and text changes track the replacement.
			PropertyChangeListener[] listeners =
				cmdAction.getChangeListeners();
			JMenuItem item = findMenuItem(menuBar, commandName);
			ButtonPropertyBinder mListener =
				ButtonPropertyBinder.findBinder(item, listeners);
			if (mListener != null) {
				cmdAction.removePropertyChangeListener(mListener);
			}
			if (item != null) {
				item.removeActionListener(cmdAction);
				item.addActionListener(action);
				action.addPropertyChangeListener(
					new ButtonPropertyBinder(item));
				// The component's enabled state is set at once, because the new binder only reacts
				// to later changes.
				item.setEnabled(action.isEnabled());
			}
			AbstractButton button = findToolBarButton(toolBar, commandName);
			ButtonPropertyBinder bListener =
				ButtonPropertyBinder.findBinder(button, listeners);
			if (bListener != null) {
				cmdAction.removePropertyChangeListener(bListener);
			}
			if (button != null) {
				button.removeActionListener(cmdAction);
				button.addActionListener(action);
				action.addPropertyChangeListener(
					new ButtonPropertyBinder(button));
				button.setEnabled(action.isEnabled());
			}
			actionMap.put(commandName, action);
		}
	}
	
	protected static AbstractButton
		findToolBarButton(JToolBar toolBar, String command) {
		if (toolBar != null) {
			for (int j = 0; j < toolBar.getComponentCount(); j++) {
				Component target = toolBar.getComponentAtIndex(j);
				// Direct children are matched when they are buttons with this command; nested tool
				// bars are searched one level deep, and only their DropDownButton children are
				// checked.
				if (target instanceof AbstractButton &&
					((AbstractButton) target).getActionCommand().equals(command)) {
					return (AbstractButton) target;
				}
				if (target instanceof JToolBar) {
					JToolBar innerBar = (JToolBar) target;
					for (int i = 0; i < innerBar.getComponentCount(); i++) {
						Component innerButton = innerBar.getComponentAtIndex(i);
						if (innerButton instanceof DropDownButton) {
							if (((JButton) innerButton).getActionCommand().equals(command)) {
								return (JButton) innerButton;
							}
						}
					}
				}
			}
		}
		return null;
	}

	protected static JMenuItem
		findMenuItem(JMenuBar menuBar, String command) {
		// Menus are searched in bar order, and the first match wins.
		JMenuItem target = null;
		if (menuBar != null) {
			for (int j = 0; j < menuBar.getMenuCount(); j++) {
				target = findMenuItemIn(command, menuBar.getMenu(j));
				if (target != null)
					return target;
			}
		}
		return target;
	}
	
	private static JMenuItem findMenuItemIn(String actionName, JMenu menu) {
		JMenuItem target = null;
		for (int i = 0; i < menu.getItemCount(); i++) {
			target = menu.getItem(i);
			if (target == null)
				continue;
			String command = target.getActionCommand();
			if (command == null)
				continue;
			// A command matches either exactly or when it starts with "*c" and ends with the name,
			// so "*cOpen" matches "Open"; submenus are searched depth first, but only when the
			// submenu itself did not match.
			if (command.equals(actionName)
				|| (command.startsWith("*c") 
					&& command.endsWith(actionName))) { //$NON-NLS-1$
				return target;
			} else if (target instanceof JMenu) {
				JMenuItem foundItem = findMenuItemIn(actionName, (JMenu) target);
				if (foundItem != null) {
					return foundItem;
				}
			}
		}
		return null;
	}
	
	protected ActionBinder createProjectActionState(Project project) {
		ActionBinder bindings = new ActionBinder();
		return bindActions(MessageBundles.getManagementWindowProps(),
			project, bindings, "management.project_action_state");
	}

	protected ActionBinder createViewActionState(ViewManager view) {
		ActionBinder bindings = new ActionBinder();
		return bindActions(MessageBundles.getManagementWindowProps(),
			view, bindings, "management.view_action_state");
	}

	protected ActionBinder createNavigationActionState(NavigationHistory viewSelection) {
		ActionBinder bindings = new ActionBinder();
		return bindActions(MessageBundles.getManagementWindowProps(),
			viewSelection, bindings, "management.navigation_action_state");
	}
	
	protected ActionBinder createProjectManagerActionState(ProjectRecentList projectList) {
		ActionBinder bindings = new ActionBinder();
		// Beyond the configured bindings, Undo and Redo are tied to projectList through the
		// "isLoadedPrj" handler.
		ActionBinder b = bindActions(MessageBundles.getManagementWindowProps(),
			projectList, bindings, "management.project_manager_action_state");
		b.addHandler(new ActionEnabler(projectList,
			"isLoadedPrj", false, new Action[] { getAction("Undo"), getAction("Redo"), }, false)); //$NON-NLS-1$ //$NON-NLS-2$
		return b;
	}

	protected ActionBinder createCollaborationActionState(LoginState loginState) {
		ActionBinder bindings = new ActionBinder();
		return bindActions(MessageBundles.getManagementWindowProps(),
				loginState, bindings, "management.collaboration_action_state");
	}

	protected ActionBinder createDiagramEditorActionState(DiagramView diagramEditor) {
		ActionBinder bindings = new ActionBinder();
		return bindActions(MessageBundles.getManagementWindowProps(),
			diagramEditor, bindings, "management.diagram_editor_action_state");
	}
	
	public void setMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}
	
	public void setToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;

import javax.swing.JToolBar;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import unnamed.TypedActionEvent;

/**
 * フローチャートのテンプレートのツールバー（mode.name）のモード。クリックした所に、ツールバーで選んだ
 * テンプレートの要素を置き（CreateActivityFromTemplate）、モードの固定がなければ選択モードへ戻ってボタンを離す。
 */
public class CreateActivityFromTemplateMode extends DiagramMode {

    @Override
    public void mouseClicked(MouseEvent e) {
        JToolBar toolBar = diagramView.getToolBar();
        // Clicks are ignored when editing is off, when the click is not a left click, or when the
        // toolbar is not a template palette.
        if (!diagramView.isEditingEnabled() || !MouseButtons.isLeftClick(e) || !(toolBar instanceof CustomizeToolBar)) {
            return;
        }
        CustomizeToolBar palette = (CustomizeToolBar) toolBar;
        // Elements are numbered from 1, so scroll position 0 means element 1. A position below 0
        // places nothing.
        int element = palette.getScrollPosition() + 1;
        if (element < 1) {
            return;
        }
        CreateActivityFromTemplateCommand command = new CreateActivityFromTemplateCommand();
        command.setLocation(toModelPoint(e));
        command.setShiftDown(e.isShiftDown());
        // The argument is "palette index,element", for example "2,1" for the first element of
        // palette 2.
        command.setArgumentString(palette.getIndex() + "," + element);
        executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "CreateActivityFromTemplate", command, e.getModifiers()));
        diagramView.refreshView();
        // the placed element is selected, as a placed class is: a key typed next names it
        UModelElement made = command.getCreatedElement();
        // The placed element's first presentation replaces the selection, so typing a key next
        // names it.
        if (made != null && !made.getPresentations().isEmpty()) {
            selectionHandler.clearSelection();
            diagramView.selectPresentation((IUPresentation) made.getPresentations().get(0));
        }
        ModeManager.getInstance().resetModeIfUnlocked(false);
        // The palette layout is reset only when no mode is left on the stack after the reset.
        if (diagramView.getViewModel().getModeStack().isEmpty()) {
            palette.resetLayout();
        }
    }
}

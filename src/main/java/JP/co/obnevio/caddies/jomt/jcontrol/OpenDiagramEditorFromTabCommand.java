package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.DiagramListPanel;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * 図の一覧のタブで「開く」ボタンを押したとき、ボタンと同じパネルにある一覧で選ばれている図をエディタで開き、
 * 選ばれているユースケースはユースケース記述のエディタで開く。何も選ばれていなければ失敗にする。
 */
public class OpenDiagramEditorFromTabCommand extends Command {

    /** source を含むパネルのうち、もっとも近くにある図の一覧 */
    private static DiagramListPanel listOf(Object source) {
        // Walks up from the button. At each level the component itself or a direct child can be
        // the list, so a list placed beside the button is found. A source that is not a component
        // gives null.
        for (Component c = source instanceof Component ? (Component) source : null; c != null; c = c.getParent()) {
            if (c instanceof DiagramListPanel) {
                return (DiagramListPanel) c;
            }
            Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof DiagramListPanel) {
                    return (DiagramListPanel) children[i];
                }
            }
        }
        return null;
    }

    @Override
    public void execute() {
        DiagramListPanel list = listOf(event == null ? null : event.getSource());
        // No list means an empty selection, which ends in failure.
        List selected = list == null ? new ArrayList() : list.getSelectedValues();
        List useCases = new ArrayList();
        boolean opened = false;
        // Diagrams open one at a time by ID. Use cases are gathered so that all of them open in
        // one description editor.
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof UDiagram) {
                OpenModelFromPrjCommand open = new OpenModelFromPrjCommand();
                open.setArgumentString(((UDiagram) value).getId());
                open.execute();
                opened |= open.getEndState() == NORMAL_END;
            } else if (value instanceof UUseCase) {
                useCases.add(value);
            }
        }
        if (!useCases.isEmpty()) {
            OpenUCDescriptionEditorCommand open = new OpenUCDescriptionEditorCommand();
            open.setUseCases(useCases);
            open.execute();
            opened |= open.getEndState() == NORMAL_END;
        }
        // Fails only when nothing opened. One success among several counts as a normal end.
        if (!opened) {
            setEndState(FAIL_END);
        }
    }
}

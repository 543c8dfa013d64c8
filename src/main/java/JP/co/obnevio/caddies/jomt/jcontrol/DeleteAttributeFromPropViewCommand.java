package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.AttributeContainer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.Command;
import unnamed.TypedActionEvent;

/**
 * プロパティビューの削除ボタンを押したとき、ボタンのあるタブで選ばれている属性（限定子）をモデルから削除する。
 * 他の「Delete…FromPropView」のコマンドは、選ばれている要素の取り方（selected）と消し方（delete）だけを置き換える。
 * 何も選ばれていなければ失敗にする。
 */
public class DeleteAttributeFromPropViewCommand extends Command {

    /** ボタンのあるタブで選ばれている要素 */
    protected Iterator selected() {
        AttributeContainer tab = tab(event, AttributeContainer.class);
        return tab == null ? null : tab.getAttributeIterator();
    }

    /** 要素を一つ消す */
    protected void delete(UElement element) throws Exception {
        SimpleUmlUtil.getSimpleUml(element).remove();
    }

    @Override
    public void execute() {
        List targets = new ArrayList();
        // A null iterator counts as nothing selected; non-elements and repeats are dropped so
        // nothing is deleted twice.
        for (Iterator it = selected(); it != null && it.hasNext();) {
            Object o = it.next();
            if (o instanceof UElement && !targets.contains(o)) {
                targets.add(o);
            }
        }
        // Nothing selected fails without opening a transaction.
        if (targets.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Object o : targets) {
                delete((UElement) o);
            }
        })) {
            setEndState(FAIL_END);
        }
        // Diagrams are redrawn even after a failure.
        ModelUpdateCommand.redrawDiagrams();
    }

    /** finder がボタンのタブから取る要素のうち最初のもの（上下の移動などで使う）。なければ null */
    static Object first(DeleteAttributeFromPropViewCommand finder, TypedActionEvent event) {
        // This sets finder's event, so a finder that is reused keeps it.
        finder.setCommandEvent(event);
        Iterator it = finder.selected();
        return it != null && it.hasNext() ? it.next() : null;
    }

    /** コマンドを起こしたボタン自身か、それを含む type の部品（プロパティビューのタブ）。なければ null */
    static <T> T tab(TypedActionEvent event, Class<T> type) {
        Object source = event == null ? null : event.getSource();
        if (type.isInstance(source)) {
            return type.cast(source);
        }
        // The nearest enclosing component of that class; a source that isn't a component gives
        // null.
        return source instanceof Component
                ? type.cast(SwingUtilities.getAncestorOfClass(type, (Component) source)) : null;
    }
}

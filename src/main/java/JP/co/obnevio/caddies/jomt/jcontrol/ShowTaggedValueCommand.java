package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

import unnamed.Command;

/**
 * 図の上の状態（アクションなど）のポップアップメニューでタグ付き値を選んだとき、選ばれている状態の
 * プレゼンテーションでそのタグ（引数）の値を見せるかどうかを切り替える。
 */
public class ShowTaggedValueCommand extends Command {

    private String tag;

    @Override
    public void setArgumentString(String tag) {
        this.tag = tag;
    }

    @Override
    public void execute() {
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? null : editor.getSelectedModels();
        List states = new ArrayList();
        // Only selections that are ModelElementUserObject holding a simple-state presentation
        // count. Duplicates are dropped so each state is switched once, since switching twice
        // would undo it.
        for (int i = 0; selected != null && i < selected.length; i++) {
            Object p = selected[i] instanceof ModelElementUserObject ? ((ModelElementUserObject) selected[i]).getPresentation() : null;
            if (p instanceof ISimpleStatePresentation && !states.contains(p)) {
                states.add(p);
            }
        }
        // An empty selection fails without opening an edit.
        if (states.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Object o : states) {
                ISimpleStatePresentation state = (ISimpleStatePresentation) o;
                for (Object t : state.getModel().getTaggedValue()) {
                    UTaggedValue value = (UTaggedValue) t;
                    // A tag matches only when its string form equals the argument exactly; a null
                    // argument matches nothing.
                    if (value.getTag().toString().equals(tag)) {
                        EntityStore.markModified(state);
                        // Passing the current hidden state as the new visibility flips it, so a
                        // hidden value is shown and a shown one is hidden.
                        state.setTaggedValueVisibility(value, state.isHidenTaggedValue(value));
                    }
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}

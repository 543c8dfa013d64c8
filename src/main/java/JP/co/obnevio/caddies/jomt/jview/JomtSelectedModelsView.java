/*
 * Model selection view that maps diagram elements in the target container to the model objects
 * they carry. The selected and distinct lookups read each element's user data, skip nulls and drop
 * repeats while keeping the first-seen order; all three lookups return null rather than an empty
 * array when the target is not an ElementContainer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.ArrayList;
import java.util.List;

public class JomtSelectedModelsView extends unnamed.ModelSelectionView {

    @Override
    public Object[] getSelectedModels() {
        if (!(targetModel instanceof unnamed.ElementContainer)) return null;

        List items = ((unnamed.ElementContainer)targetModel).getSelectedItems();
        List models = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            // Each item must be a DiagramElement or the cast throws ClassCastException; repeats
            // are detected with contains, so equal models are kept once.
            Object model = ((unnamed.DiagramElement)items.get(i)).getUserData();
            if (model != null && !models.contains(model)) {
                models.add(model);
            }
        }

        return models.toArray();
    }

    public Object[] getDistinctModels() {
        if (!(targetModel instanceof unnamed.ElementContainer)) {
            return null;
        }

        List items = ((unnamed.ElementContainer)targetModel).getHoles();
        List models = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            Object model = ((unnamed.DiagramElement)items.get(i)).getUserData();
            if (model != null && !models.contains(model)) {
                models.add(model);
            }
        }

        return models.toArray();
    }

    public Object[] getAllModels() {
        if (!(targetModel instanceof unnamed.ElementContainer)) {
            return null;
        }

        // Unlike getDistinctModels, this returns the hole elements themselves, repeats included,
        // not their user data.
        List items = ((unnamed.ElementContainer)targetModel).getHoles();

        return items.toArray();
    }

    @Override
    public void remove() {
        super.remove();
    }

    @Override
    protected ComponentHandler getSwingView() {
        return AppState.view.getComponentHandler();
    }
}

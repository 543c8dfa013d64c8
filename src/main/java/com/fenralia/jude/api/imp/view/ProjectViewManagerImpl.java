package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.view.IEntitySelectionListener;
import com.fenralia.jude.api.inf.view.IProjectViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ClassifierImpl;
import unnamed.ElementPresentationMapper;

/**
 * The API's access to the project view (the structure tree and the property view beside it).
 */
class ProjectViewManagerImpl implements IProjectViewManager {

    private final List listeners = new ArrayList();

    @Override
    public void showInStructureTree(IElement element) {
        UElement uml = toUml(element);
        if (uml != null) {
            JomtUtilities.showTreeNodeInStructureView(uml, false);
        }
    }

    /**
     * The property view follows the selection, so the element is selected.
     */
    @Override
    public void showInPropertyView(IElement element) {
        UElement uml = toUml(element);
        if (uml != null && AppState.uiState != null) {
            AppState.uiState.selectElement(uml);
        }
    }

    @Override
    public IEntity[] getSelectedEntities() {
        List result = new ArrayList();
        ViewControl control = ViewControl.instance();
        addEntities(result, control.getSelectedModelElementsFromProjectView());
        addEntities(result, control.getSelectedPresentationsFromProjectView());
        return (IEntity[]) result.toArray(new IEntity[0]);
    }

    @Override
    public void addEntitySelectionListener(IEntitySelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeEntitySelectionListener(IEntitySelectionListener listener) {
        listeners.remove(listener);
    }

    private static void addEntities(List result, Collection selected) {
        if (selected == null) {
            return;
        }
        ElementPresentationMapper mapper = ElementPresentationMapper.getInstance();
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            IEntity entity = null;
            if (o instanceof IUPresentation) {
                entity = mapper.getPresentation((IUPresentation) o);
            } else if (o instanceof UElement) {
                entity = mapper.getElement((UElement) o);
            }
            if (entity != null && !result.contains(entity)) {
                result.add(entity);
            }
        }
    }

    static UElement toUml(IElement element) {
        return element instanceof ClassifierImpl ? ((ClassifierImpl) element).getUmlElement() : null;
    }
}

package com.fenralia.jude.api.imp.view;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.PrimaryView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.ui.IPluginUserObject;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.ElementPresentationMapper;

/**
 * Loaded by name from DiagramDropTargetListener: hands the models selected in the project view to a
 * plug-in's drop handler, as API elements (plug-in user objects pass as they are).
 */
public class ModelSelectDelegatorImp implements DiagramDropTargetListener.ModelSelectDelegator {

    /**
     * Never returns null. With no UI state, no project window or no selection, the set is empty.
     */
    @Override
    public Set getSelectedModels() {
        Set result = new HashSet();
        PrimaryView projectView = AppState.uiState == null ? null : AppState.uiState.getProjectWindow();
        Set selected = projectView == null ? null : projectView.getSelectedModelElements();
        if (selected == null) {
            return result;
        }
        for (Iterator it = selected.iterator(); it.hasNext();) {
            Object o = it.next();
            // Plug-in user objects are checked first and pass unchanged. UML elements without an
            // API element are dropped, as are other objects. The HashSet merges duplicates and
            // keeps no order.
            if (o instanceof IPluginUserObject) {
                result.add(o);
            } else if (o instanceof UElement) {
                IElement element = ElementPresentationMapper.getInstance().getElement((UElement) o);
                if (element != null) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}

// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: a presentation of a model element, with its style.
package net.astah.jmodel;

import net.astah.sysml15.sysml.ui.control.Styleable;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface BasePresentation extends EModelElement, Styleable {

    EObject getModel();

    void setModel(EObject model);
}

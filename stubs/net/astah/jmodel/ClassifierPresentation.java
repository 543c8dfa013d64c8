// Stand-in for the host program's outside presentation model (net.astah.jmodel), which no registry
// serves: a classifier box.
package net.astah.jmodel;

import net.astah.sysml15.sysml.ui.control.Styleable;

import org.eclipse.emf.ecore.EModelElement;

public interface ClassifierPresentation extends BasePresentation {

    /** The model element shown, seen through the style it keeps. */
    default Styleable getModelElement() {
        return Styleable.of(getModel() instanceof EModelElement ? (EModelElement) getModel() : null);
    }

    boolean isAttributesVisible();

    void setAttributesVisible(boolean visible);

    boolean isOperationsVisible();

    void setOperationsVisible(boolean visible);
}

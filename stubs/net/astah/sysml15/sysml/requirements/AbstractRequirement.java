// Stand-in for the host program's outside SysML 1.5 model (net.astah.sysml15.sysml.requirements),
// which no registry serves: the application of a requirement stereotype, with its id and text.
package net.astah.sysml15.sysml.requirements;

import org.eclipse.emf.ecore.EObject;

public interface AbstractRequirement extends EObject {

    String getId();

    void setId(String id);

    String getText();

    void setText(String text);
}

package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;

/**
 * This interface has the functionality for editing Requirement Diagram.
 */
public interface RequirementDiagramEditor extends ClassDiagramEditor{

	/**
	 * Create a Requirement Diagram and add it to INamedElement.
	 * @param parent a parent of Requirement Diagram. It cannot be null.
	 * @param name  name of diagram. It cannot be null. 
	 * @return created Requirement Diagram.
	 * @throws InvalidEditingException if you cannot create {@link com.fenralia.jude.api.inf.model.IRequirementDiagram}.
	 */
	IRequirementDiagram createRequirementDiagram(INamedElement parent, String name)
			throws InvalidEditingException;

}

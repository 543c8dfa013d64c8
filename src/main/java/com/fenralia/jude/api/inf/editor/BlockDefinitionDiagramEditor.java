package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;

/**
 * This class provides the method to create BlockDefinitionDiagram elements and
 * its elements.
 */
public interface BlockDefinitionDiagramEditor extends StructureDiagramEditor{
	/**
	 * Creates an BlockDefinitionDiagram.
	 * 
	 * @param parent
	 *            parent of the BlockDefinitionDiagram
	 * @param name
	 *            name of the BlockDefinitionDiagram
	 * @return the created BlockDefinitionDiagram
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	public IBlockDefinitionDiagram createBlockDefinitionDiagram(
			INamedElement parent, String name) throws InvalidEditingException;
}

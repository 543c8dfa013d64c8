package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IRealization;
import com.fenralia.jude.api.inf.model.IUsage;

/**
 * This class provides the method to create CompositeStructureDiagram elements and its
 * elements.
 */
public interface CompositeStructureModelEditor {

	/**
	 * Creates an Connector in CompositeStructureDiagram.
	 * 
	 * @param source
	 *            source attribute of the Connector
	 * @param sourcePort
	 *            source port of the Connector
	 * @param target
	 *            target attribute of the Connector
	 * @param targetPort
	 *            target port of the Connector
	 * @return the created Connector
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	IConnector createConnector(IAttribute source, IPort sourcePort, IAttribute target, IPort targetPort)
			throws InvalidEditingException;

	/**
	 * Creates an Realization in CompositeStructureDiagram.
	 * 
	 * @param client
	 *            client port of the Realization
	 * @param supplier
	 *            supplier class of the Realization
	 * @param name
	 *            the name of the Realization
	 * @return the created Realization
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	IRealization createRealization(IPort client, IClass supplier, String name)
			throws InvalidEditingException;

	/**
	 * Creates an Usage in CompositeStructureDiagram.
	 * 
	 * @param client
	 *            client port of the Usage
	 * @param supplier
	 *            supplier class of the Usage
	 * @param name
	 *            the name of the Usage
	 * @return the created Usage
	 * @throws InvalidEditingException
	 *             if this operation can't be done
	 */
	IUsage createUsage(IPort client, IClass supplier, String name)
			throws InvalidEditingException;

}

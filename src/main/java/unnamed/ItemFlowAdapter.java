/*
 * Adapts a SysML item flow, a connector whose conveyed classifiers are stored as client
 * dependencies marked with a convey tagged value. getConveys reads those dependencies back.
 * addConvey and removeConvey use that list to reject a classifier that is already conveyed, or not
 * conveyed, before changing the model through SysMLUtil. Both setters accept only blocks and value
 * types and report bad input, transaction problems and other failures as InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.IValueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemFlowAdapter extends ConnectorAdapter implements IItemFlow {

	public ItemFlowAdapter(UConnector connector) {
		super(connector);
	}

	public IClass[] getConveys() {
		List<UDependency> dependencys = connector.getClientDependencys();
		List<UClassifier> suppliersList = new ArrayList<UClassifier>();
		// Skips elements that are not a UDependency; a dependency without the convey tag, or whose
		// tag body is anything but "true", contributes nothing. Example: one dependency tagged
		// "true" supplying block A and one untagged dependency supplying B yield just A.
		for (Object object:dependencys) {
			if (object instanceof UDependency) {
				SimpleDependency dependency = (SimpleDependency)SimpleUmlUtil
                	.getSimpleUml((UDependency) object);
				UTaggedValue taggedValue = dependency
                	.getTaggedValue("jude.sysml.itemflow.convey");
				if (taggedValue == null) {
					continue;
				} else {
					String tagValue = taggedValue.getValue().getBody();
					if (
							"true".equals(tagValue)) {
						// Adds all suppliers of a qualifying dependency, so a classifier supplied
						// by two tagged dependencies appears twice.
						suppliersList.addAll((((UDependency) object).getSupplier()));
					}
				}
			}
		}
		List<IClass> result = ElementPresentationMapper.getInstance().wrapElements(suppliersList);
		return result.toArray(new IClass[0]);
	}

	public void addConvey(IClass convey) throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		if (convey instanceof IBlock || convey instanceof IValueType) {
			IClass[] conveys = getConveys();
			List<IClass> list = Arrays.asList(conveys);
			// Membership uses List.contains, that is equals on the wrapped conveys, so adding a
			// classifier that is already conveyed is rejected.
			if (list.contains(convey)) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
			SysMLUtil.addItemFlowConvey(connector, ((ClassElement)convey).getClassifier());
		} else {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
	}

	public IAttribute getItemProperty() {
		UProperty property = SysMLUtil.getItemProperty(connector);
      // Maps whatever property SysMLUtil finds for the connector to its API wrapper and casts it
      // to IAttribute.
      return (IAttribute) ElementPresentationMapper.getInstance().getElement(property);
	}

	public void removeConvey(IClass convey) throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		if (convey instanceof IBlock || convey instanceof IValueType) {
			IClass[] conveys = getConveys();
			List<IClass> list = Arrays.asList(conveys);
			if (!list.contains(convey)) {
				throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
			}
			Set<UModelElement> elements = new HashSet<UModelElement>();
			// Looks up the single dependency that links this connector to the conveyed classifier;
			// only that dependency is deleted, not the classifier.
			UDependency interfaceFlow = SysMLUtil.getItemFlowConveyDependency(connector,
      			((ClassElement)convey).getClassifier());
			elements.add(interfaceFlow);
	        try {
	            DeleteFromModelCommand command = (DeleteFromModelCommand)
                	SysMLUtil.createInstance("com.fenralia.astah.extension.sysml.control.DeleteSysmlFromModelCommand");
	            // The command is told not to open its own transaction, so it runs inside the one
	            // the caller already holds; a BadTransactionException becomes a badTransaction
	            // error.
	            command.setUseTransaction(false);
	            command.setTargetElements(elements);
	            command.execute();
	        }catch(BadTransactionException e){
	        	throw new InvalidEditingException("badTransaction", "Transaction should be set.");
	        }catch(Exception e){
	        	throw new InvalidEditingException("hasException", e.getMessage());
	        }
		} else {
			throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
		}
	}

}

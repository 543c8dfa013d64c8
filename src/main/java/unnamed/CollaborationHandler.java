/*
 * Reads and writes the XMI form of a collaboration. Registration creates a UCollaborationImp per
 * Collaboration element and adds flag rules. It routes nested constraining elements, interactions,
 * the represented classifier and the represented operation to the model, and the two represented
 * properties each get a second inverse rule on the same pattern. Output adds isRoot, isLeaf and
 * isAbstract attributes, then writes constrainingElement, interaction, representedClassifier,
 * representedOperation and the GeneralizableElement generalization and specialization lists. The
 * inherited includedElements and deferred fields decide whether some lists are written and whether
 * generalizations are filtered.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CollaborationHandler extends GeneralizableElementWriter {
	/**
	 * The same object passed to the superclass, held under its own type for the collaboration
	 * getters.
	 */
	private UCollaboration collaboration;
	
	public CollaborationHandler(UCollaboration collaboration) {
		super(collaboration);
		this.collaboration = collaboration;
		this.elementName = "Collaboration";
	}

	public static void registerCollaborationRules(){
		String pattern = "!*/Collaboration";
		
		DigesterRules.addObjectCreate(pattern,
								UCollaborationImp.class);
		
		ElementHandler.registerType("Collaboration");
		AttributeRuleRegistry.addFlagRules("Collaboration");
		
		// ModelElement.constrainingElement
		pattern = "!*/Collaboration.constrainingElement/?";
		String methodName = "addConstrainingElement";
		String paramType = UModelElement.class.getName();
		
		DigesterRules.addSetNext(pattern, 
							methodName,
							paramType);
		
		//Collaboration.interaction
		pattern = "!*/Collaboration.interaction/?";
		methodName = "addInteraction";
		paramType = UInteraction.class.getName();
		DigesterRules.addSetNext(pattern, 
								methodName,
								paramType);
		
		// Collaboration.representedClassifier
		pattern = "!*/Collaboration.representedClassifier/?";
		methodName = "setRepresentedClassifier";
		paramType = UClassifier.class.getName();
		DigesterRules.addSetNext(pattern, 
								methodName,
								paramType);
		
		// Same pattern as the setter above, so one representedClassifier element both sets it on
		// the collaboration and calls addRepresentedClassifierInv with a UCollaboration;
		// representedOperation below is paired the same way.
		pattern = "!*/Collaboration.representedClassifier/?";
		methodName = "addRepresentedClassifierInv";
		paramType = UCollaboration.class.getName();
		DigesterRules.addSetInverse(pattern, 
								methodName,
								paramType);
		
		// Collaboration.representedOperation
		pattern = "!*/Collaboration.representedOperation/?";
		methodName = "setRepresentedOperation";
		paramType = UOperation.class.getName();
		DigesterRules.addSetNext(pattern, 
								methodName,
								paramType);
		
		pattern = "!*/Collaboration.representedOperation/?";
		methodName = "addRepresentedOperationInv";
		paramType = UCollaboration.class.getName();
		DigesterRules.addSetInverse(pattern, 
								methodName,
								paramType);
	}
	
	@Override
	protected void writeAttributes(AttributesImpl atts){
		// Superclass attributes come first; each flag is written as String.valueOf of a boolean,
		// so it reads "true" or "false".
		super.writeAttributes(atts);
		
		String value = "";
		String name = "";
		
		// is root
		name = "isRoot";
		value = String.valueOf(collaboration.isRoot());
		XmiWriter.addAttribute(atts, name, value);
		
		// is leaf
		name = "isLeaf";
		value = String.valueOf(collaboration.isLeaf());
		XmiWriter.addAttribute(atts, name, value);
		
		// is abstract
		name = "isAbstract";
		value = String.valueOf(collaboration.isAbstract());
		XmiWriter.addAttribute(atts, name, value);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		
		String nsUri = null;
		String namespace = "Collaboration";
		String propertyName = "";
		
		// ModelElement.constrainingElement
		propertyName = "constrainingElement";
		List constrainingElement = collaboration.getConstrainingElements();
		// A non-null constrainingElement list is written only when includedElements is null; if
		// includedElements is set, nothing at all is written for this property.
		if (constrainingElement!= null){
			if (includedElements == null) {
				String datatypeNsUri = "org.omg.xmi.namespace.UML";
				writeList(constrainingElement,
						datatypeNsUri, 
						namespace, 
						propertyName);
			}
		}else{
			// When the list is null, the collaboration's namespace, if it has one, is written
			// instead as a single ModelElement reference under Collaboration.constrainingElement.
			UNamespace associationNS = collaboration.getNamespace();
			if (associationNS != null){
				String nsName = "ModelElement";
				String datatypeNsUri = "org.omg.xmi.namespace.UML";
				XmiWriter.startElement(datatypeNsUri,
						namespace + "." + propertyName);
				writeIdref(associationNS, nsName);
				XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
			}
		}
        
        // Collaboration.interaction
		propertyName = "interaction";
		List interaction = collaboration.getInteractions();
		if (interaction != null){
			// Interactions go through writeContents rather than writeList, and, like constraining
			// elements, they are skipped whenever includedElements is set.
			if (includedElements == null) {
				String datatypeNsUri = "org.omg.xmi.namespace.UML";
				writeContents(interaction, 
						datatypeNsUri, 
						namespace, 
						propertyName);
			}
		}
				
		// Collaboration.representedClassifier
		propertyName = "representedClassifier";
		UClassifier representedClassifier = 
			collaboration.getRepresentedClassifier();
		// The represented classifier and operation are written only as id references, tagged
		// Classifier and Operation respectively.
		if (representedClassifier != null){
			String nsName = "Classifier";
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			XmiWriter.startElement(datatypeNsUri,
					namespace + "." + propertyName);
			writeIdref(representedClassifier, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
		
		
		// Collaboration.representedOperation
		propertyName = "representedOperation";
		UOperation representedOperation =
			collaboration.getRepresentedOperation();
		if (representedOperation != null){
			String nsName = "Operation";
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			XmiWriter.startElement(datatypeNsUri,
					namespace + "." + propertyName);
			writeIdref(representedOperation, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
		
		// GeneralizableElement
		namespace = "GeneralizableElement";
		
		// From here on the tag prefix is GeneralizableElement, so these lists are written as
		// GeneralizableElement.generalization and GeneralizableElement.specialization.
		propertyName = "generalization";
		List generalization = collaboration.getGeneralizations();
		if (generalization != null){
			// When deferred is false, the generalization list is passed through filterList before
			// writing; the specialization list below is never filtered.
			if (deferred == false){
				generalization = filterList(generalization);
			}
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			writeList(generalization, datatypeNsUri, namespace, propertyName);
		}
		
		propertyName = "specialization";
		List specialization =collaboration.getSpecializations();
		if (specialization != null){
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			writeList(specialization, datatypeNsUri, namespace, propertyName);
		}
	}
}

/*
 * Reads and writes the XMI form of an association role. Registration creates a UAssociationRoleImp
 * per AssociationRole element and delegates the property rules to registerElementRules. That
 * method takes the element name as a parameter, so ConnectorHandler can install the same rules
 * under Connector. On output, writeChildren appends multiplicity, a base reference, conforming
 * links and messages after the superclass content, in that order.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

import org.xml.sax.SAXException;

public class AssociationRoleHandler extends AssociationSerializer {
	/**
	 * The same object passed to the superclass, held under its role type for the getters used in
	 * writeChildren.
	 */
	private UAssociationRole associationRole;
	
	public AssociationRoleHandler(UAssociationRole associationRole) {
		super(associationRole);
		this.associationRole = associationRole;
		this.elementName = "AssociationRole";
	}
	
	public static void registerAssociationRoleRules(){
		String pattern = "!*/AssociationRole";
		DigesterRules.addObjectCreate(pattern,
								UAssociationRoleImp.class);
		
		ElementHandler.registerType("AssociationRole");
		registerElementRules("AssociationRole");
	}

	/**
	 * Registers the multiplicity, base, conforming link and message links for the element name;
	 * Connector shares them.
	 */
	public static void registerElementRules(String name){
		// multiplicity
		String pattern = "!*/" + name + ".multiplicity/?";
		// In each rule, the object built for the child of the property element is handed to this
		// method on the enclosing object; the third argument is the parameter type's class name.
		String methodName = "setMultiplicity";
		String paramType = UMultiplicity.class.getName();
		DigesterRules.addSetNext(pattern, 
							methodName,
							paramType);
		
		// base
		pattern = "!*/" + name + ".base/?";
		methodName = "setBase";
		paramType = UAssociation.class.getName();
		DigesterRules.addSetNext(pattern, 
							methodName,
							paramType);
		
		// conforming link
		pattern = "!*/" + name + ".conformingLink/?";
		methodName = "addConformingLink";
		paramType = ULink.class.getName();
		DigesterRules.addSetNext(pattern, 
							methodName,
							paramType);
		
		pattern = "!*/" + name + ".message/?";
		methodName = "addMessage";
		paramType = UMessage.class.getName();
		DigesterRules.addSetNext(pattern, 
							methodName,
							paramType);
	}
	
	@Override
	public void writeChildren() throws SAXException{
		// Inherited content is written before the role properties.
		super.writeChildren();
		
		String nsUri = null;
		String namespace = "AssociationRole";
		String propertyName = "";
		
		String datatypeNsUri = "org.omg.xmi.namespace.UML";
		
		// writes out property multiplicity
		UMultiplicity mult = associationRole.getMultiplicity();
		MultiplicityWriter.writeMultiplicityProperty(datatypeNsUri,
													namespace,
													mult);
		
		// base
		propertyName = "base";
		UAssociation base = associationRole.getBase();
		if (base!= null){
			// The tag of the id reference follows the runtime type. A base that is a
			// UAssociationClass is referenced as AssociationClass, and any other association as
			// Association, both inside the same AssociationRole.base element.
			if (base instanceof UAssociationClass){
				XmiWriter.startElement(datatypeNsUri, 
						namespace + "." + propertyName);
				String nsName = "AssociationClass";
				writeIdref(base, nsName);
				XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
				
			} else{
				XmiWriter.startElement(datatypeNsUri,
						namespace + "." + propertyName);
				String nsName = "Association";
				writeIdref(base, nsName);
				XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
			}
		}
		
		// conformingLink
		propertyName = "conformingLink";
		List conformingLink = associationRole.getConformingLinks();
		// Null lists are skipped and produce no element.
		if (conformingLink != null){
			writeList(conformingLink, datatypeNsUri, namespace, propertyName);
		}
		
		// message
		propertyName = "message";
		List msg = associationRole.getMessages();
		if (msg != null){
			writeList(msg, datatypeNsUri, namespace, propertyName);
		}
	}
	
}

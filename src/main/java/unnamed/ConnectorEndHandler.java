/*
 * Reads and writes the XMI form of a connector end, building on association end role handling.
 * Registration creates a UConnectorEndImp per ConnectorEnd element, applies mapChangeability under
 * that name, and routes objects inside the partWithPort and role property elements to
 * setPartWithPort and setRole. writeChildren appends both as Property references after all
 * association end role output.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import org.xml.sax.SAXException;

public class ConnectorEndHandler extends AssociationEndRoleHandler {
	private UConnectorEnd connectorEnd;
	
	public ConnectorEndHandler(UConnectorEnd connectorEnd) {
		// The connector end is passed up as the association end role, so the superclass writers
		// read the same object.
		super(connectorEnd);
		this.connectorEnd = connectorEnd;
		this.elementName = "ConnectorEnd";
	}

	public static void registerConnectorEndRules(){
		String pattern = "!*/ConnectorEnd";
		DigesterRules.addObjectCreate(pattern,
				UConnectorEndImp.class);
		
		ElementHandler.registerType("ConnectorEnd");
		
		AssociationEndWriter.mapChangeability("ConnectorEnd");
		
		pattern = "!*/ConnectorEnd.partWithPort/?";
		String methodName = "setPartWithPort";
		String paramType = UProperty.class.getName();
		DigesterRules.addSetNext(pattern, 
								methodName, 
								paramType);
		
		pattern = "!*/ConnectorEnd.role/?";
		methodName = "setRole";
		paramType = UProperty.class.getName();
		DigesterRules.addSetNext(pattern,
								methodName,
								paramType);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		// All association end role output comes first; partWithPort and role are appended after
		// it.
		super.writeChildren();
		
		String namespace = "ConnectorEnd";
		String propertyName = "";
		
		String datatypeNsUri = "org.omg.xmi.namespace.UML";
		
		// partWithPort
		propertyName = "partWithPort";
		UProperty partWithPort = connectorEnd.getPartWithPort();
		if (partWithPort != null){
			XmiWriter.startElement(datatypeNsUri, 
							namespace + "." + propertyName);
			String nsName = "Property";
			writeIdref(partWithPort, nsName);
			XmiWriter.endElement(datatypeNsUri, 
							namespace + "." + propertyName);
		}
		
		// role
		propertyName = "role";
		// getRole's result is cast to UProperty, so a role of any other type throws
		// ClassCastException here; null passes the cast and is then skipped.
		UProperty role = 
			(UProperty)connectorEnd.getRole();
		if (role != null){
			XmiWriter.startElement(datatypeNsUri,
					namespace + "." + propertyName);
			String nsName = "Property";
			writeIdref(role, nsName);
			XmiWriter.endElement(datatypeNsUri,
					namespace + "." + propertyName);
		}
		
	}

}

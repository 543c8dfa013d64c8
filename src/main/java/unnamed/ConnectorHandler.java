/*
 * Reads and writes the XMI form of a connector as an extended association role. Registration
 * creates a UConnectorImp per Connector element, installs the shared association and association
 * role property rules under the Connector name, and adds an owner rule. writeChildren appends the
 * owner as a Classifier reference after all association role output.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;

import org.xml.sax.SAXException;

public class ConnectorHandler extends AssociationRoleHandler {
	
	private UConnector connector;

	public ConnectorHandler(UConnector connector) {
		super(connector);
		this.connector = connector;
		this.elementName = "Connector";
	}

	public static void registerConnectorRules() {
		String pattern = "!*/Connector";
		DigesterRules.addObjectCreate(pattern,
				UConnectorImp.class);

		ElementHandler.registerType("Connector");
		
		// Rules are registered under the Connector name for each level of the hierarchy in turn,
		// ending with this class's own owner rule.
		AssociationSerializer.registerElementRules("Connector");
		AssociationRoleHandler.registerElementRules("Connector");
		
		pattern = "!*/Connector.owner/?";
		// The classifier built inside Connector.owner is passed to setOwner and written back by
		// writeChildren under the same tag.
		String methodName = "setOwner";
		String paramType = UClassifier.class.getName();
		DigesterRules.addSetNext(pattern, 
				  methodName,
				  paramType);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		// Everything the association role writes comes first; the owner reference is written last.
		super.writeChildren();
		
		String namespace = "Connector";
		String propertyName = "";
		
		String datatypeNsUri = "org.omg.xmi.namespace.UML";
		
		// owner
		propertyName = "owner";
		UClassifier owner = connector.getOwner();
		if (owner != null){
			XmiWriter.startElement(datatypeNsUri,
					namespace + "." + propertyName);
			String nsName = "Classifier";
			writeIdref(owner, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
	}
}

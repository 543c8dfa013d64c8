/*
 * Reads and writes the XMI form of a use case extension point. Registration creates a
 * UExtensionPointImp per ExtensionPoint element. It reads location either from the xmi.value of a
 * nested ExtensionPoint.location element or from a location attribute on that element, and sends
 * the use case nested in ExtensionPoint.useCase to setExtensionPointInv. writeChildren writes that
 * use case back as a UseCase id reference.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPointImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.ULocationReference;

import org.xml.sax.SAXException;

public class ExtensionPointHandler extends ElementHandler {
	private UExtensionPoint extensionPoint;
	
	public ExtensionPointHandler(UExtensionPoint extensionPoint){
		super(extensionPoint);
		this.extensionPoint = extensionPoint;
		this.elementName = "ExtensionPoint";
	}

	public static void registerExtensionPointRules(){
		String pattern = "!*/ExtensionPoint";
		DigesterRules.addObjectCreate(pattern,
								UExtensionPointImp.class);
		
		ElementHandler.registerType("ExtensionPoint");
		
		// Unlike the other patterns here, this one is anchored at ExtensionPoint itself, so only a
		// location element directly inside it matches.
		String propertyRule = "!*/ExtensionPoint/ExtensionPoint.location";
		String propertyAttribute = "xmi.value";
		String propertyName = "location";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute, 
				propertyName,
				ULocationReference.class);
		
		propertyRule = "!*/ExtensionPoint/ExtensionPoint.location";
		propertyAttribute = "location";
		DigesterRules.addSetTypedAttribute(propertyRule,
				propertyAttribute,
				ULocationReference.class);
		
		pattern = "!*/ExtensionPoint.useCase/?";
		// The use case is stored through setExtensionPointInv and read back by
		// getExtensionPointInv, so it returns to the useCase tag on output.
		String methodName = "setExtensionPointInv";
		String paramType = UUseCase.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName,
				paramType);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		
		String namespace = "ExtensionPoint";
		String propertyName = "";
		
		propertyName = "useCase";
		UUseCase useCase = extensionPoint.getExtensionPointInv();
		// A null use case writes no ExtensionPoint.useCase element.
		if (useCase != null){
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			XmiWriter.startElement(datatypeNsUri,
						namespace + "." + propertyName);
			String nsName = "UseCase";
			// The reference is written as an id reference through XmiWriterBase, not the
			// inherited writeReference.
			XmiWriterBase.writeIdref(useCase, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
	}
	
}

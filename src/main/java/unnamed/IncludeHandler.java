/*
 * Reads and writes the XMI form of a use case include. Registration creates a UIncludeImp per
 * Include element and maps the base and addition property elements, and writeChildren writes both
 * back as UseCase id references. The tags and model properties are crossed: Include.base is stored
 * with setAddition and written from getAddition, while Include.addition is stored with setBase and
 * written from getBase. A document read and then written back therefore keeps each use case under
 * the same tag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import org.xml.sax.SAXException;

public class IncludeHandler extends RelationshipElement {
	private UInclude include;
	
	public IncludeHandler(UInclude include) {
		super(include);
		this.include = include;
		this.elementName = "Include";
	}

	public static void registerIncludeRules(){
		String pattern = "!*/Include";
		DigesterRules.addObjectCreate(pattern, 
								UIncludeImp.class);
	
		ElementHandler.registerType("Include");
		
		// base
		pattern = "!*/Include.base" + "/?";
		String methodName = "setAddition";
		String paramType = UUseCase.class.getName();
		DigesterRules.addSetNext(pattern,
								methodName,
								paramType);
		// Same pattern as the rule above, so the base element also triggers addAdditionInv with a
		// UInclude.
		pattern = "!*/Include.base" + "/?";
		methodName = "addAdditionInv";
		paramType = UInclude.class.getName();
		DigesterRules.addSetInverse(pattern,
								methodName,
								paramType);
		
		// addition
		pattern = "!*/Include.addition" + "/?";
		methodName = "setBase";
		paramType = UUseCase.class.getName();
		DigesterRules.addSetNext(pattern,
								methodName,
								paramType);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		
		String namespace = "Include";
		String propertyName = "";
		
		// writes out property base
		propertyName = "base";
		// Reads getAddition for the base tag, matching the setAddition rule used when reading.
		UUseCase base = include.getAddition();
		if(base != null){
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			XmiWriter.startElement(datatypeNsUri, namespace + "." + propertyName);
			String nsname = "UseCase";
			XmiWriterBase.writeIdref(base, nsname);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
		
		// writes out property addition
		propertyName = "addition";
		// Reads getBase for the addition tag, matching the setBase rule registered for
		// Include.addition.
		UUseCase casebase = include.getBase();
		if (casebase != null){
			String datatypeNsUri = "org.omg.xmi.namespace.UML";
			XmiWriter.startElement(datatypeNsUri, namespace + "." + propertyName);
			String nsName = "UseCase";
			XmiWriterBase.writeIdref(casebase, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
	}
}

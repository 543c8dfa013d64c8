/*
 * Reads and writes the XMI form of a classifier role. The rule method creates a UClassifierRoleImp
 * per ClassifierRole element and adds the shared flag and classifier property rules under that
 * name. It then routes objects nested in the multiplicity, base, availableFeature,
 * availableContents, conformingInstance and coveredBy property elements to setters and adders,
 * with a second rule on the base pattern. writeChildren appends these properties after the
 * classifier content the superclass writes, skipping any list that is null.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.List;

import org.xml.sax.SAXException;

public class ClassifierRoleHandler extends ClassifierWriter {

	/**
	 * The same object passed to the superclass, held under its role type so writeChildren can call
	 * the role getters.
	 */
	private UClassifierRole classifierRole;

	public ClassifierRoleHandler(UClassifierRole classifierRole) {
		super(classifierRole);
		this.classifierRole = classifierRole;
		this.elementName = "ClassifierRole";
	}

	public static void registerClassifierRoleRules() {
		String elementRule = "!*/ClassifierRole";

		DigesterRules.addObjectCreate(elementRule,
				UClassifierRoleImp.class);

		ElementHandler.registerType("ClassifierRole");
		
		//ClassifierRole
		AttributeRuleRegistry.addFlagRules("ClassifierRole");
		ClassifierWriter.addPropertyRules("ClassifierRole");
		
		// This pattern matches the ClassifierRole.multiplicity property.
		String pattern = "!*/ClassifierRole.multiplicity/?";
		String methodName = "setMultiplicity";
		String paramType = UMultiplicity.class.getName();
		DigesterRules.addSetNext(pattern, 
							methodName, 
							paramType);
		
		// base
		String basePattern =  "!*/" 
			+ "ClassifierRole.base" + "/?";
		// The inverse rule reuses the exact base pattern, so one ClassifierRole.base element
		// triggers both setBase with a UClassifier and addBaseInv with a UClassifierRole.
		String baseInvPattern = basePattern;
		String baseMethodName = "setBase";
		String baseParamType = UClassifier.class.getName();
		DigesterRules.addSetNext(basePattern, 
				baseMethodName,
				baseParamType);
		
		baseMethodName = "addBaseInv";
		baseParamType = UClassifierRole.class.getName();
		DigesterRules.addSetInverse(baseInvPattern, 
				baseMethodName, 
				baseParamType);
		
		pattern = "!*/" + "ClassifierRole.availableFeature" + "/?";
		methodName = "addAvailableFeature";
		paramType = UFeature.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName, 
				paramType);
		
		pattern = "!*/" + "ClassifierRole.availableContents" + "/?";
		// The property element is plural, availableContents, while the adder is singular;
		// writeChildren writes the plural tag, so its output is read back through this rule.
		methodName = "addAvailableContent";
		paramType = UModelElement.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName, 
				paramType);
		
		// conformingInstance
		pattern = "!*/" + "ClassifierRole.conformingInstance" + "/?";
		methodName = "addConformingInstance";
		paramType = UInstance.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName, 
				paramType);
		
		pattern = "!*/" + "ClassifierRole.coveredBy" + "/?";
		methodName = "addCoveredBy";
		paramType = UInteractionFragment.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName,
				paramType);
		
	}
	
	@Override
	public void writeChildren() throws SAXException {
		// Classifier content is written first, then the role properties.
		super.writeChildren();
		
		String nsUri = null;
		String namespace = "ClassifierRole";
		String propertyName = "";
		
		String datatypeNsUri = "org.omg.xmi.namespace.UML";
		
		// writes out property multiplicity
		UMultiplicity mult = classifierRole.getMultiplicity();
		// Multiplicity is written without a null check here; MultiplicityWriter receives whatever
		// getMultiplicity returns.
		MultiplicityWriter.writeMultiplicityProperty(datatypeNsUri,
													namespace,
													mult);
		
		// base
		propertyName = "base";
		UClassifier base = classifierRole.getBase();
		if (base != null){
			// The base is always tagged Classifier in the id reference, whatever its concrete
			// classifier type.
			XmiWriter.startElement(datatypeNsUri, namespace + "." + propertyName);
			String nsName = "Classifier";
			writeIdref(base, nsName);
			XmiWriter.endElement(datatypeNsUri, namespace + "." + propertyName);
		}
		
		// availableFeature
		propertyName = "availableFeature";
		List availableFeature = classifierRole.getAvailableFeatures();
		// Each list property below is written only when its getter returns a non-null list.
		if (availableFeature != null){
			writeList(availableFeature, datatypeNsUri, namespace, propertyName);
		}
		
		// availableContent
		propertyName = "availableContents";
		List availableContent = classifierRole.getAvailableContents();
		if (availableContent != null){
			writeList(availableContent, datatypeNsUri, namespace, propertyName);
		}
		
		// conformingInstance
		propertyName = "conformingInstance";
		List coforminginstance = classifierRole.getConformingInstance();
		if (coforminginstance != null){
			// Conforming instances are referenced under the tag of each instance's own class.
			writeList(coforminginstance, datatypeNsUri, namespace, propertyName);
		}
		
		// coveredBy
		propertyName = "coveredBy";
		// The list comes from getConveredBy and is written under the coveredBy tag, which matches
		// the pattern registered for reading.
		List coveredBy = classifierRole.getConveredBy();
		if (coveredBy != null){
			writeList(coveredBy, datatypeNsUri, namespace, propertyName);
		}
	}
	
	
}

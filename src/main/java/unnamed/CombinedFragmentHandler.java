/*
 * Reads and writes the XMI form of a combined fragment. Registration creates a
 * UCombinedFragmentImp per CombinedFragment element and copies its operator attribute into the
 * operatorName property through registerPropertyRules. It also hands objects nested in the operand
 * and cfragmentGates property elements to addOperand and addCfragmentGate. On output, the operator
 * is written back as an attribute, and operands and gates are written through writeContents under
 * the same tags the rules read.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragmentImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CombinedFragmentHandler extends InteractionFragmentXmiElement {
	private UCombinedFragment combinedFragment;
	
	public CombinedFragmentHandler(UCombinedFragment combinedFragment) {
		super(combinedFragment);
		this.combinedFragment = combinedFragment;
		this.elementName = "CombinedFragment";
	}

	public static void registerCombinedFragmentRules(){
		String pattern = "!*/CombinedFragment";
		
		DigesterRules.
			addObjectCreate(pattern, UCombinedFragmentImp.class);
		ElementHandler.registerType("CombinedFragment");
		
		registerPropertyRules("CombinedFragment");
		
		// operand
		pattern = "!*/CombinedFragment.operand/?";
		String methodName = "addOperand";
		String paramType = UInteractionOperand.class.getName();
		DigesterRules.addSetNext(pattern, methodName, paramType);
		
		// allCfragmentGates
		pattern = "!*/CombinedFragment.cfragmentGates" + "/?";
		methodName = "addCfragmentGate";
		paramType = UGate.class.getName();
		DigesterRules.addSetNext(pattern, 
				methodName,
				paramType);
	}
	
	public static void registerPropertyRules(String namespace){
		String propertyRule = "!*/" + namespace;
		
		String propertyAttribute = "operator";
		String propertyName = "operatorName";
		// Maps the XML attribute operator onto the bean property operatorName.
		DigesterRules.addSetProperties(propertyRule,
									propertyAttribute,
									propertyName);
	}
	
	@Override
	protected void writeAttributes(AttributesImpl atts){
		super.writeAttributes(atts);
		
		String name = "";
		String value = "";
		
		// operator
		name = "operator";
		// getOperator must return non-null here, since toString is called on it without a check;
		// its string form becomes the operator attribute value.
		UInteractionOperator operator = combinedFragment.getOperator();
		value = operator.toString();
		XmiWriter.addAttribute(atts, name, value);
	}
	
	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		
		String nsUri = null;
		String namespace = "CombinedFragment";
		String propertyName = "";
		
		String datatypeNsUri = "org.omg.xmi.namespace.UML";
		
		// operand
		propertyName = "operand";
		List operand = combinedFragment.getOperands();
		if (operand != null){
			writeContents(operand, 
					datatypeNsUri, 
					namespace, 
					propertyName);
		}
		
		//allCfragmentGates
		propertyName = "cfragmentGates";
		// The getter is getAllCfragmentGates, but the tag is cfragmentGates, which matches the
		// rule registered for reading.
		List cfragmentGates = combinedFragment.getAllCfragmentGates();
		if (cfragmentGates != null){
			writeContents(cfragmentGates, 
					datatypeNsUri, 
					namespace, 
					propertyName);
		}
		
	}
	
}

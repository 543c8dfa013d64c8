/*
 * Reads and writes the XMI form of an association end role. registerAssociationEndRoleRules
 * installs parsing rules that create a UAssociationEndRoleImp for each AssociationEndRole element.
 * The rules copy its enumerated changeability, visibility, target scope and aggregation values
 * from either a nested property element or an attribute on the element itself. They pass objects
 * built inside the multiplicity, availableQualifier, base and initialValue property elements to
 * the matching setter or adder. For output, an instance wraps one role, and writeChildren appends
 * the multiplicity, available qualifiers and base reference after everything the superclass
 * writes.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

import org.xml.sax.SAXException;

public class AssociationEndRoleHandler extends AssociationEndWriter {

	/**
	 * The same object the superclass receives, kept under its role type so writeChildren can reach
	 * role-only getters such as getAvailableQualifiers and getBase.
	 */
	private UAssociationEndRole associationEndRole;

	public AssociationEndRoleHandler(UAssociationEndRole associationEndRole) {
		super(associationEndRole);
		this.associationEndRole = associationEndRole;
		// Assigned after the super call, so this tag name replaces any value set while the
		// superclass was being constructed.
		this.elementName = "AssociationEndRole";
	}

	public static void registerAssociationEndRoleRules() {
		String elementRule = "!*/AssociationEndRole";
		DigesterRules.addObjectCreate(elementRule,
				UAssociationEndRoleImp.class);
		ElementHandler.registerType("AssociationEndRole");

		// association end role
		AssociationEndWriter.mapChangeability("AssociationEndRole");

		// Each enumerated property gets two rules so that both XMI encodings reach the same
		// setter. One is a nested element such as AssociationEnd.changeability carrying the value
		// in xmi.value; the other is a changeability attribute placed directly on the
		// AssociationEndRole element.
		String propertyRule =
			elementRule + "/" + "AssociationEnd.changeability";
		String propertyAttribute = "xmi.value";
		String propertyName = "changeable";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UChangeableKind.class);

		propertyRule = elementRule;
		propertyAttribute = "changeability";
		propertyName = "changeable";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UChangeableKind.class);

		// model element
		propertyRule = elementRule + "/ModelElement.visibility";
		propertyAttribute = "xmi.value";
		propertyName = "visibility";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UVisibilityKind.class);

		// Unlike the rule above, this one reads an attribute named visibility on the nested
		// ModelElement.visibility element and names no target property.
		propertyRule = elementRule + "/ModelElement.visibility";
		propertyAttribute = "visibility";
		DigesterRules.addSetTypedAttribute(propertyRule,
				propertyAttribute,
				UVisibilityKind.class);

		// association end
		propertyRule = elementRule + "/AssociationEnd.targetScope";
		propertyAttribute = "xmi.value";
		propertyName = "targetScope";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UScopeKind.class);

		propertyRule = elementRule;
		propertyAttribute = "targetScope";
		propertyName = "targetScope";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UScopeKind.class);

		propertyRule = elementRule + "/AssociationEnd.aggregation";
		propertyAttribute = "xmi.value";
		propertyName = "aggregation";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UAggregationKind.class);

		propertyRule = elementRule;
		propertyAttribute = "aggregation";
		propertyName = "aggregation";
		DigesterRules.addSetTypedProperty(propertyRule,
				propertyAttribute,
				propertyName,
				UAggregationKind.class);

		// association end role
		String pattern = "!*/" + "AssociationEndRole.multiplicity"
				+ "/?";
		String methodName = "setCollaborationMultiplicity";
		String paramType = UMultiplicity.class.getName();
		DigesterRules.addSetNext(pattern,
				methodName,
				paramType);

		pattern = "!*/" + "AssociationEndRole.availableQualifier"
				+ "/?";
		methodName = "addAvailableQualifier";
		paramType = UAttribute.class.getName();
		DigesterRules.addSetNext(pattern,
				methodName,
				paramType);

		pattern = "!*/" + "AssociationEndRole.base" + "/?";
		methodName = "setBase";
		paramType = UAssociationEnd.class.getName();
		DigesterRules.addSetNext(pattern,
				methodName,
				paramType);

		// Only this pattern is anchored at elementRule, so it matches an
		// AssociationEnd.initialValue element only when it is nested directly in an
		// AssociationEndRole.
		pattern = elementRule + "/" + "AssociationEnd.initialValue" + "/?";
		methodName = "setInitialValue";
		paramType = UExpression.class.getName();
		DigesterRules.addSetNext(pattern,
				methodName,
				paramType);
	}

	@Override
	public void writeChildren() throws SAXException {
		// Superclass content is written first, so the role-specific properties follow the
		// inherited association end properties in the output.
		super.writeChildren();

		String nsUri = null;
		String namespace = "AssociationEndRole";
		String propertyName = "";

		// Used as the namespace URI for every element this method starts and ends.
		String datatypeNsUri = "org.omg.xmi.namespace.UML";

		// writes out property multiplicity
		UMultiplicity mult = associationEndRole.getMultiplicity();
		// The multiplicity is passed on without a null check; MultiplicityWriter decides what to
		// emit for it.
		MultiplicityWriter.writeMultiplicityProperty(datatypeNsUri,
				namespace,
				mult);

		// write out property availableQualifier
		propertyName = "availableQualifier";
		List availableQualifier = associationEndRole.getAvailableQualifiers();
		// A null list writes nothing, not even an empty AssociationEndRole.availableQualifier
		// element.
		if (availableQualifier != null) {
			writeList(availableQualifier,
					datatypeNsUri,
					namespace,
					propertyName);
		}

		// writes out property base
		propertyName = "base";
		UAssociationEnd base = associationEndRole.getBase();
		if (base != null) {
			// The base end is written by reference only: an AssociationEndRole.base element
			// wrapping an id reference tagged AssociationEnd.
			XmiWriter.startElement(datatypeNsUri,
					namespace + "." + propertyName);
			String nsName = "AssociationEnd";
			writeIdref(base, nsName);
			XmiWriter.endElement(datatypeNsUri,
					namespace + "." + propertyName);
		}
	}
}

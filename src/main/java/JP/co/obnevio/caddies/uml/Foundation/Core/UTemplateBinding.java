package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * Binds a templateable element to a template signature through parameter substitutions.
 */
public interface UTemplateBinding extends URelationship {
	UTemplateableElement getBoundElement();

	void setBoundElement(UTemplateableElement element);

	UTemplateSignature getSignature();

	void setSignature(UTemplateSignature signature);

	/**
	 * Substitutions that bind the signature's parameters for the bound element.
	 */
	List getParameterSubstition();

	void addParameterSubstition(UTemplateParameterSubstition substitution);

	void removeParameterSubstition(UTemplateParameterSubstition substitution);
}

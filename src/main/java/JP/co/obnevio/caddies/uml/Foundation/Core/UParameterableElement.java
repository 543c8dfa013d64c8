package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that can stand as a template parameter, as its default, or as the actual of a
 * parameter substitution.
 */
public interface UParameterableElement extends UModelElement {
	UTemplateParameter getOwningParameter();

	void setOwningParameter(UTemplateParameter parameter);

	UTemplateParameter getTemplateParameter();

	void setTemplateParameter(UTemplateParameter parameter);

	UTemplateParameter getOwningDefault();

	void setOwningDefault(UTemplateParameter parameter);

	UTemplateParameterSubstition getOwningSubstition();

	void setOwningSubstition(UTemplateParameterSubstition substitution);

	/**
	 * Substitutions that use this element as their actual.
	 */
	List getActualInv();

	void setActualInv(UTemplateParameterSubstition substitution);

	void addActualInv(UTemplateParameterSubstition substitution);

	void removeActualInv(UTemplateParameterSubstition substitution);

	/**
	 * Template parameters that use this element as their default.
	 */
	List getDefaultInv();

	void addDefaultInv(UTemplateParameter parameter);

	void removeDefaultInv(UTemplateParameter parameter);
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * A parameter of a behavioral feature: its type, direction and default value.
 */
public interface UParameter extends UConnectableElement, UParameterableElement {
	UClassifier getType();

	void setType(UClassifier type);

	String getTypeString();

	/**
	 * UOperationImp splits parameters on this: RETURN goes to getReturnParameters, every other
	 * kind to getParametersWithoutReturnKind.
	 */
	UParameterDirectionKind getKind();

	void setKind(UParameterDirectionKind kind);

	UExpression getDefaultValue();

	void setDefaultValue(UExpression value);

	UBehavioralFeature getBehavioralFeature();

	void setBehavioralFeature(UBehavioralFeature feature);
}

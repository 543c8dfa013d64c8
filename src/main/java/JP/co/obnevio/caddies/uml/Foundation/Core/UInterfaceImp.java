/*
 * Models an interface element whose well-formedness check only delegates to the classifier
 * superclass, plus two protected checks that throw UMLSemanticsException with the semantics error
 * ID.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

public class UInterfaceImp
	extends UClassifierImp
	implements UInterface
{
	static final long serialVersionUID = -6520704837981428605L;

	/**
	// コンストラクタ。
	//
	 */
	public UInterfaceImp() {}

	/**
	 * 要素の整合性をチェックする。
	 *
	 */

	public void ensureWellFormed()
	{
		super.ensureWellFormed();
	}

	/**
	 * インターフェースが含む要素が操作だけで構成されているかを確認します。
	 *
	 */

	protected void ensureContainOnlyOpration()
	{
		final String errorID = "semantics_error.message";
		// A non-empty realization, specification, structural feature or association end list makes
		// the interface invalid, and the lists are checked in that order, so the first non-empty
		// one throws.
		if (realization.size() != 0)
			throw new UMLSemanticsException(errorID);
		if (specification.size() != 0)
			throw new UMLSemanticsException(errorID);
		if (structuralFeature.size() != 0)
			throw new UMLSemanticsException(errorID);
		if (associationEnd.size() != 0)
			throw new UMLSemanticsException(errorID);
	}

	/**
	 * インターフェースに含まれる操作の可視型をチェックします。
	 *
	 */

	protected void ensureOperationVisibility()
	{
		// Every behavioral feature must have PUBLIC visibility. Because the test uses != against
		// UVisibilityKind.PUBLIC, the value must be that same object, and the first feature that
		// fails throws.
		for (int i = 0; i < behavioralFeature.size(); i++) {
			UBehavioralFeature feature = (UBehavioralFeature) behavioralFeature.get(i);
			if (feature.getVisibility() != UVisibilityKind.PUBLIC) {
				final String errorID = "semantics_error.message";
				throw new UMLSemanticsException(errorID);
			}
		}
	}
}

/*
 * Models a UML class on the classifier base and adds semantic checks. A concrete class must give
 * every behavioral feature at least one method, and each operation of every specification must be
 * matched by one of the class's operations with the same signature.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;
import java.util.List;

public class UClassImp extends UClassifierImp implements UClass {

	static final long serialVersionUID = 7064070946169884990L;

	public UClassImp() {
		super();
	}

	public void ensureWellFormed() {
		super.ensureWellFormed();
	}

	/**
	 * Only concrete classes are checked. Each behavioral feature is cast to UOperation and must
	 * have a non-null, non-empty method list, or the check throws.
	 */
	protected void ensureHasMethod() {

		if (abst) {
			return;
		}

		for (int i = 0; i < behavioralFeature.size(); i++) {

			UOperation o = (UOperation) behavioralFeature.get(i);
			List ml = o.getMethods();

			if (ml == null) {
				throw new UMLSemanticsException("semantics_error.message");
			} else if (ml.size() == 0) {
				throw new UMLSemanticsException("semantics_error.message");
			}
		}
	}

	protected void ensureContainType() {
	}

	protected void ensureSpecificationOpration() {
		for (int i = 0; i < specification.size(); i++) {
			UClassifier uClassifier = (UClassifier) specification.get(i);
			List uBFeatureList = uClassifier.getBehavioralFeatures();
			for (int j = 0; j < uBFeatureList.size(); j++) {
				boolean exist = false;
				UOperation uOperation = (UOperation) uBFeatureList.get(j);
				// Scans all of this class's behavioral features with hasSameSignature and keeps
				// going after a match; if none matches, the loop below throws.
				for (int k = 0; k < behavioralFeature.size(); ++k) {
					UOperation uBF = (UOperation) behavioralFeature
							.get(k);
					if (uBF.hasSameSignature(uOperation)) {
						exist = true;
					}
				}
				if (!exist) {
					throw new UMLSemanticsException("semantics_error.message");
				}
			}
		}
	}

	public void storeState(Hashtable elementTable) {
		super.storeState(elementTable);
	}

	public void restoreState(Hashtable elementTable) {
		super.restoreState(elementTable);
	}

}

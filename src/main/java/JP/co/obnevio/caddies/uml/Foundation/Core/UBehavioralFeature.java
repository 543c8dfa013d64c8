package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A behavioral feature (operation or method) with its parameters.
 */
public interface UBehavioralFeature extends UFeature {
	boolean isQuery();
	void setQuery(boolean query);
	List getParameters();
	int getParameterIndex(UParameter otherParam);
	void addParameter(UParameter uParameter);
	/**
	 * Inserts at a position in the ordered parameter list. getParameterIndex reports that
	 * position.
	 */
	void addParameter(int index, UParameter uParameter);
	void removeParameter(UParameter uParameter);
	void removeAllParameters();
	boolean hasSameSignature(UBehavioralFeature other);
	void addRaisedSignal(UClassifier classifier);
	void addRaisedSignal(UClassifier classifier, int index);
	void removeRaisedSignal(UClassifier classifier);
	/**
	 * The index overload returns the removed classifier, while the object overload returns
	 * nothing.
	 */
	UClassifier removeRaisedSignal(int index);
	List getRaisedSignal();
	void clearRaisedSignal();
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A node components are deployed on.
 */
public interface UNode extends UClassifier {
	/**
	 * UNodeImp returns its live list here.
	 */
	List getAllDeployedComponents();

	void addDeployedComponent(UComponent component);

	void removeDeployedComponent(UComponent component);

	void removeAllDeployedComponents();
}

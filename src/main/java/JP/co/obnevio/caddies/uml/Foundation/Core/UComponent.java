package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A component with its deployment nodes, residents and implementing artifacts.
 */
public interface UComponent extends UClassifier {
	/**
	 * Deployment locations, implementations and residents each have add, get-all, remove and
	 * remove-all.
	 */
	void addDeploymentLocation(UNode node);
	void addImplementation(UArtifact art);
	/**
	 * Residents are held through UElementResidence links, which carry visibility too, not as bare
	 * elements.
	 */
	void addResidentElement(UElementResidence re);
	List getAllDeploymentLocations();
	List getAllImplementations();
	List getAllResidentElements();
	void removeAllDeploymentLocations();
	void removeAllImplementations();
	void removeAllResidentElements();
	void removeDeploymentLocation(UNode node);
	void removeImplementation(UArtifact art);
	void removeResidentElement(UElementResidence re);
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An artifact that implements components.
 */
public interface UArtifact extends UClassifier {
	/**
	 * The components this artifact implements, as a raw List.
	 */
	java.util.List getAllImplementationLocations();
	void addImplementationLocation(UComponent ucomponent);
	void removeImplementationLocation(UComponent ucomponent);
	void removeAllImplementationLocations();
}

/*
 * Subsystem type: a classifier and package with an instantiable flag.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

public interface USubsystem extends UClassifier, UPackage {
    public void setInstantiable(boolean useCaseInstantiable);

    public boolean isInstantiable();
}

package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.ULocationReference;

/**
 * Model interface of UExtensionPoint; implemented by UExtensionPointImp.
 */
public interface UExtensionPoint extends UModelElement {

    ULocationReference getLocation();

    void setLocation(ULocationReference location);

    /**
     * Inverse reference to the use case that holds this extension point.
     */
    UUseCase getExtensionPointInv();

    void setExtensionPointInv(UUseCase extensionPointInv);
}

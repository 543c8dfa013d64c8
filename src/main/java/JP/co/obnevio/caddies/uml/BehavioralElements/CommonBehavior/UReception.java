package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;

/**
 * Model interface of UReception; implemented by UReceptionImp.
 */
public interface UReception extends UBehavioralFeature {

    boolean isPolymorphic();

    void setPolymorphic(boolean newPolymorphic);

    /**
     * The specification is kept as a plain String, not as a model expression object.
     */
    String getSpecification();

    void setSpecification(String newSpecification);
}

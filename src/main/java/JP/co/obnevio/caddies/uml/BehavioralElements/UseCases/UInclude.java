package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * Model interface of UInclude; implemented by UIncludeImp.
 */
public interface UInclude extends URelationship {

    /**
     * The base includes the addition, and both are single use case references.
     */
    void setBase(UUseCase base);

    UUseCase getBase();

    void setAddition(UUseCase addition);

    UUseCase getAddition();
}

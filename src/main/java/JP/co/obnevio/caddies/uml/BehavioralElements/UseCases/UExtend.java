package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;
import java.util.List;

/**
 * Model interface of UExtend; implemented by UExtendImp.
 */
public interface UExtend extends URelationship {

    void setBase(UUseCase base);

    UUseCase getBase();

    void setExtension(UUseCase extension);

    /**
     * Locations form a list of extension points. UExtensionPoint refers back to its own use case
     * through extensionPointInv.
     */
    void addLocation(UExtensionPoint address);

    void removeLocation(UExtensionPoint address);

    void removeAllLocations();

    List getLocations();

    UUseCase getExtension();

    UBooleanExpression getCondition();

    void setCondition(UBooleanExpression condition);
}

package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;

import com.fenralia.jude.api.inf.model.IERAttribute;

/**
 * API adapter of an ER attribute. getModel gives the wrapped attribute to the ER index,
 * relationship and subtype adapters that edit it.
 */
public class ERAttributeImpl extends ElementAdapter implements IERAttribute {

    /**
     * Kept with its own type so getModel gives the ER attribute without a cast.
     */
    private final ERAttribute attribute;

    public ERAttributeImpl(ERAttribute attribute) {
        super(attribute);
        this.attribute = attribute;
    }

    public ERAttribute getModel() {
        return attribute;
    }
}

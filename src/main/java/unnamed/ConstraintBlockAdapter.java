package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.model.IConstraintBlock;

/**
 * The plug-in API's view of a SysML constraint block.
 */
public class ConstraintBlockAdapter extends Block implements IConstraintBlock {
    /**
     * Adds nothing to Block but the IConstraintBlock type.
     */
    public ConstraintBlockAdapter(UClassifier target) {
        super(target);
    }
}

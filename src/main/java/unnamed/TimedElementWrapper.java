package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import com.fenralia.jude.api.inf.model.IConstraint;

/**
 * API adapter of a UConstraint; duration and time constraints extend it.
 */
public class TimedElementWrapper extends ElementAdapter implements IConstraint {

    /**
     * All IConstraint behaviour comes from ElementAdapter; this class only fixes the wrapped type.
     */
    public TimedElementWrapper(UConstraint constraint) {
        super(constraint);
    }
}

package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;

import com.fenralia.jude.api.inf.model.IExtend;

/**
 * API adapter of <code>UExtend</code>: an extend relation between use cases.
 */
public class ExtendAdapter extends ElementAdapter implements IExtend {

    /**
     * Wraps the given extend relation and keeps no state of its own.
     */
    public ExtendAdapter(UExtend e) {
        super(e);
    }
}

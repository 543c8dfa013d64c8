package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;

import com.fenralia.jude.api.inf.model.IExtentionPoint;

/**
 * API adapter of <code>UExtensionPoint</code>: an extension point of a use case.
 */
public class ExtensionPointAdapter extends ElementAdapter implements IExtentionPoint {

    /**
     * Wraps the given extension point and keeps no state of its own.
     */
    public ExtensionPointAdapter(UExtensionPoint e) {
        super(e);
    }
}

package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;

import com.fenralia.jude.api.inf.model.ILinkEnd;

/**
 * The plug-in API's view of a link end, the end of a link at one instance specification.
 */
public class LinkEndAdapter extends ElementAdapter implements ILinkEnd {
    /**
     * linkEnd is passed to ElementAdapter, which holds the wrapped element for the ILinkEnd calls.
     */
    public LinkEndAdapter(ULinkEnd linkEnd) {
        super(linkEnd);
    }
}

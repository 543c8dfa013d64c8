package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

/**
 * The plug-in API's view of a link between instance specifications, as a named element.
 */
public class LinkAdapter extends ElementAdapter {
    /**
     * link is passed to ElementAdapter, which holds the wrapped element.
     */
    public LinkAdapter(ULink link) {
        super(link);
    }
}

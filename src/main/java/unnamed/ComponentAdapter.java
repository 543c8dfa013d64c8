package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

import com.fenralia.jude.api.inf.model.IComponent;

/**
 * The plug-in API's view of a component.
 */
public class ComponentAdapter extends ClassElement implements IComponent {
    /**
     * Has no members of its own; IComponent is served by ClassElement.
     */
    public ComponentAdapter(UComponent component) {
        super(component);
    }
}

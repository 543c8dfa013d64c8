package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * A stereotype with the kind of icon it is drawn with.
 */
public interface JUStereotype extends UStereotype {
    public void setIconType(int type);

    public int getIconType();
}

/*
 * Declares a stereotype as a generalizable element with an icon geometry and three lists: the
 * model elements it extends, its constraints and its required tagged values. Each list has add,
 * remove and remove-all operations, and two flags report whether the stereotype may be edited and
 * whether its order may be changed.
 */
package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UGeometry;

import java.util.List;

public interface UStereotype extends UGeneralizableElement {
	public static final String REALIZE = "realize";
    public static final String USE = "use";
    public UGeometry getIcon();
    public void setIcon(UGeometry icon);
    /**
     * In UStereotypeImp this returns the live list itself, so edits through it alter the
     * stereotype directly.
     */
    public List getExtendedElements();
    public void addExtendedElement(UModelElement anElement);
    public void removeExtendedElement(UModelElement anElement);
    public void removeAllExtendedElements();
    public List getStereotypeConstraints();
    public void addStereotypeConstraint(UConstraint aConstraint);
    public void removeStereotypeConstraint(UConstraint aConstraint);
    public void removeAllSteretotypeConstraints();
    public void addRequiredTag(UTaggedValue tag);
    public void removeRequiredTag(UTaggedValue tag);
    public void removeAllRequiredTag();
    /**
     * Both flags are read in UStereotypeImp from tagged values and are true when the tag is
     * absent.
     */
    public boolean isEditable();
    public boolean isOrderChangeable();
}

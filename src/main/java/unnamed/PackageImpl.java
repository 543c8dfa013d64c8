package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * API view of a package; the ER model and plain packages are handed out through it.
 */
public class PackageImpl extends ElementAdapter implements IPackage {

    public PackageImpl(UPackage element) {
        super(element);
    }

    /**
     * The owned elements that the API shows, in ownership order.
     */
    public INamedElement[] getOwnedElements() {
        List owned = new ArrayList();
        for (Iterator it = ((UPackage) getModelElement()).getAllOwnedElements().iterator(); it.hasNext();) {
            // Elements with no wrapper, or whose wrapper is not an INamedElement, are left out.
            IElement wrapper = ElementPresentationMapper.getInstance().getElement((UElement) it.next());
            if (wrapper instanceof INamedElement) {
                owned.add(wrapper);
            }
        }
        // An empty list gives an array of length 0, never null.
        return (INamedElement[]) owned.toArray(new INamedElement[0]);
    }
}

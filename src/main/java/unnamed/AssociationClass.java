/*
 * Wraps a UAssociationClass. Class behaviour comes from ClassElement, and the member ends are the
 * model's connections, wrapped as IAttribute objects by the shared ElementPresentationMapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;

import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IAttribute;

import java.util.List;

public class AssociationClass extends ClassElement implements IAssociationClass {

    UAssociationClass associationClass = null;
    
    public AssociationClass(UAssociationClass associationClass) {
        super(associationClass);
        this.associationClass = associationClass;
    }

    public IAttribute[] getMemberEnds() {
        List elements = associationClass.getConnections();
        // toArray allocates a new array here, so replacing its entries does not touch the model's
        // connection list.
        List list = ElementPresentationMapper.getInstance().wrapElements(elements);
        return (IAttribute[])list.toArray(new IAttribute[0]);
    }

}

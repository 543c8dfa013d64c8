/*
 * Wraps a UAssociation as an IAssociation whose attributes, which are also returned as member
 * ends, are its connections wrapped by the shared ElementPresentationMapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;

import java.util.List;

public class Association extends ElementAdapter implements IAssociation {
    UAssociation association = null;
    
    public Association(UAssociation association) {
        super(association);
        this.association = association;
    }

    public IAttribute[] getAttributes() {
        List elements = association.getConnections();
        List list = ElementPresentationMapper.getInstance().wrapElements(elements);
        // The typed argument gives an IAttribute array; a wrapped connection that does not
        // implement IAttribute raises ArrayStoreException.
        return (IAttribute[])list.toArray(new IAttribute[0]);
    }

    public IAttribute[] getMemberEnds() {
        return getAttributes();
    }
}

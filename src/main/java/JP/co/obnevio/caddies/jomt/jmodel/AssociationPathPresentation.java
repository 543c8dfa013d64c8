/*
 * Presents an association path that can carry association class anchors, which it finds among its
 * clients. Its visible stereotypes are filtered through the profile utilities.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 関連パスWrapper。
 */
public class AssociationPathPresentation
    extends  AssociationPresentation
    implements  IAssociationPathPresentation {

/**
 * serialVersionUID
 */
static final long serialVersionUID = -7528252684211448479L;

/**
 * 自分を関連パスとする関連クラスアンカ群を取得します。
 * @return List
 */
@Override
public List getAssociationClassAnchorPresentations() {
    List list = new ArrayList( 0 );
    // Collects the anchors that use this path, in client order; the result is a new list and is
    // empty when none exist.
    for( IUPresentation clPresen : ( List<IUPresentation> )getClients() ) {
        if( clPresen instanceof AssociationClassAnchorPresentation ) {
            list.add( clPresen );
        }
    } 
    return list;    
}
private void readObject( ObjectInputStream in )throws IOException,
                                                ClassNotFoundException {
    in.defaultReadObject();
}

@Override
public List getVisibleStereotypes() {
    List visibleStereotypes = super.getVisibleStereotypes();
    // Passes this path's model and the inherited visible stereotypes to ProfileUtilities, which
    // decides the returned list.
    return ProfileUtilities.getStereotypes( model, visibleStereotypes );
}
}

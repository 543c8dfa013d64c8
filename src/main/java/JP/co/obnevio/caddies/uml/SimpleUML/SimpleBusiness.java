/*
 * Wraps a Business entity that belongs to an Organization. Creation stores the business and links
 * it both ways with its parent organization. Removal first deletes its roles and its risk control
 * matrix through their own facades and detaches it from its organization, then hands off to the
 * base removal. Each setter marks the business modified before changing it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.BusinessImp;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Role;

import java.util.List;

/**
 * ビジネスエンティティのファサードクラス。
 *
 * @see com.fenralia.judebiz.model.Business
 *
 */

public class SimpleBusiness extends SimpleCommonDataObject {

    SimpleBusiness() {
        super();
    }

    public SimpleBusiness( EntityStore entityStore ) {
        super( entityStore );
    }

    public SimpleBusiness( EntityStore entityStore, Business business ) {
        super( entityStore );
        setElement( business );
    }

    /**
     * ビジネスエンティティの生成
     *
     * @param parent 部署ノード
     * @return ビジネスエンティティ
     */
    public Business createBusiness( Organization parent ) {
        Business business = new BusinessImp();
        entityStore.addEntity( business );
        // The business is stored and made this facade's element before it is linked to the parent,
        // and both sides of that link are set.
        setElement( business );

        EntityStore.markModified( parent );
        parent.addBusinesses( business );
        business.setOrganization( parent );
        return business;
    }

    /**
     * このビジネスエンティティが所有するRiskControlMatrix,Businessが所有する権限の削除を行います。
     * 
     * 削除されたRiskControlMatrix,権限は対応するファサードクラスのremove()に従って削除されます。
     * 
     * また、このエンティティの所有部署に更新が行われ通知が流れます。
     * 
     */
    public void remove() {
        // The store is given to SimpleUmlUtil before any facade lookup, so the facades it returns
        // work against this store.
        SimpleUmlUtil.setEntityStore( entityStore );
        Business business = (Business)element;
        List roles = business.getRoles();
        // Roles are copied to an array because each role's removal may change the business's role
        // list during the loop.
        Object[] array = roles.toArray();
        SimpleUml simpleUml = null;
        for( int i = 0; i < array.length; i++ ) {
            simpleUml = SimpleUmlUtil.getSimpleUml( (UModelElement)array[i] );
            // Roles with no facade are skipped.
            if( simpleUml != null ) {
                simpleUml.remove();
            }
        }
        if( business.getOrganization() != null ) {
            Organization organization = business.getOrganization();
            // Detaching goes through the organization's facade so the organization side is updated
            // too.
            new SimpleOrganization( entityStore, organization )
                    .removeBusinesses( business );
        }
        if( business.getRiskControlMatrix() != null ) {
            simpleUml = SimpleUmlUtil.getSimpleUml( business
                    .getRiskControlMatrix() );
            simpleUml.remove();
        }
        // The business is selected again as this facade's element so that the base removal acts on
        // it.
        setElement( business );
        super.remove();
    }

    /**
     * 所有するOrganizationが指定されます。
     *
     * @param organization 指定したい所有部署
     */
    public void setOrganization( Organization organization ) {
        Business business = (Business)element;
        EntityStore.markModified( business );
        business.setOrganization(organization);
    }

    /**
     * このエンティティが所有する権限が削除されます。
     *
     * @param role 削除したい権限
     */
    public void removeRole( Role role ) {
        Business business = (Business)element;
        EntityStore.markModified( business );
        business.removeRole( role );
    }

    /**
     * <p>
     * このエンティティが所有する「リスク管理マトリクス」を 消去します
     * </p>
     */
    public void removeRiskControlMatrix() {
        Business business = (Business)element;
        EntityStore.markModified( business );
        business.removeRiskControlMatrix();
    }
}

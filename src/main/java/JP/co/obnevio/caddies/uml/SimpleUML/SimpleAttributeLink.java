/*
 * Wraps a UAttributeLink, an attribute value held in an instance's slot, so that creating, editing
 * and removing it keeps every side of its links in step: the owning instance's slots, the
 * attribute's list of attribute links, and the value instance. Each change marks the touched
 * elements modified in the EntityStore and calls notify on the owning instance before the link is
 * changed. The value is itself an instance. Setting a string builds a fresh named instance, and
 * replacing or removing a value deletes the old instance. Parameter maps carry the value's name
 * under "a23", and validation checks that referenced elements are stored and back-linked.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Map;

/**
 * 属性値のファサードクラス
 *
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp
 */
public class SimpleAttributeLink extends SimpleModelElement {

    /**
     * Typed view of the base class element, set only through setElement; most methods assume it is
     * non-null.
     */
    private UAttributeLink uAttributeLink;

    SimpleAttributeLink() {
        super();
    }

    public SimpleAttributeLink( EntityStore entityStore ) {
        super( entityStore );
    }

    public SimpleAttributeLink( EntityStore entityStore, UAttributeLink link ) {
        super( entityStore );
        setElement( link );
    }

    public void setElement( UElement element ) {
        // Only a UAttributeLink or null updates the typed field; any other element leaves the
        // previous link here while the base class still receives the new element.
        if( element instanceof UAttributeLink || element == null ) {
            uAttributeLink = (UAttributeLink)element;
        }
        super.setElement( element );
    }

    protected void notifyObserverModels() {
        // Changes to the link are reported through its owning instance rather than through the
        // link itself.
        notify( uAttributeLink.getInstance() );
    }

    /**
     * 属性値の生成
     *
     * @param owner オーナー
     * @return 属性値
     */
    public UAttributeLink createAttributeLink( UInstance owner ) {
        UAttributeLink link = new UAttributeLinkImp();
        entityStore.addEntity( link );
        // The link is stored and made this facade's element before it joins the owner's slots, so
        // the setters in the overloads below act on it.
        setElement( link );

        SimpleInstance instance = new SimpleInstance( entityStore, owner );
        instance.addSlot( link );

        return link;
    }

    /**
     * 属性値の生成
     *
     * @param owner オーナー
     * @param Attribute 属性
     * @return 属性値
     */
    public UAttributeLink createAttributeLink( UInstance owner, UAttribute Attribute ) {
        UAttributeLink link = createAttributeLink( owner );
        setAttribute( Attribute );
        setName( Attribute.getNameString() );
        // The value starts as a new instance named by the empty string, so getValue is non-null
        // here, unlike the three-argument overload given a null value.
        setValue( "" );

        return link;
    }

    /**
     * 属性値の生成
     *
     * @param owner オーナー
     * @param Attribute 属性
     * @param value 値
     * @return 属性値
     */
    public UAttributeLink createAttributeLink( UInstance owner, UAttribute Attribute, UInstance value ) {
        UAttributeLink link = createAttributeLink( owner );
        setAttribute( Attribute );
        setName( Attribute.getNameString() );
        if( value != null ) {
            setValue( value );
        }
        return link;
    }

    /**
     * 属性の設定
     *
     * @param attribute 属性
     */
    public void setAttribute( UAttribute attribute ) {
        // The link is unhooked from its old attribute before it is attached to the new one, and
        // both attributes are marked modified; moving from attribute A to B leaves A without the
        // link and B with it, while null just detaches.
        UAttribute old = uAttributeLink.getAttribute();
        if( old != null ) {
            EntityStore.markModified( old );
            old.removeAttributeLink( uAttributeLink );
        }
        EntityStore.markModified( uAttributeLink );
        notifyObserverModels();
        uAttributeLink.setAttribute( attribute );
        if( attribute != null ) {
            EntityStore.markModified( attribute );
            attribute.addAttributeLink( uAttributeLink );
        }
    }

    public void remove() {
        EntityStore.markModified( uAttributeLink );
        // The attribute is detached first, and the owner is notified before the slot is removed
        // from it.
        setAttribute( null );
        UInstance owner = uAttributeLink.getInstance();
        notifyObserverModels();
        if( owner != null ) {
            SimpleInstance instance = new SimpleInstance( entityStore, owner );
            instance.removeSlot( uAttributeLink );
        }
        // The cast selects the UInstance overload, since a bare null would be ambiguous between
        // the String and UInstance versions; this deletes the current value instance.
        setValue( (UInstance)null );
        super.remove();
    }

    public void setValue( UInstance instance ) {

        UInstance oldValue = uAttributeLink.getValue();
        // Identity check: passing the current value is a no-op, so it is not deleted out from
        // under the link.
        if( instance == oldValue ) {
            return;
        }

        if( oldValue != null ) {
            // The replaced value instance is removed from the model entirely, not just unlinked.
            new SimpleInstance( entityStore, oldValue ).remove();
        }

        EntityStore.markModified( uAttributeLink );
        notifyObserverModels();
        uAttributeLink.setValue( instance );
    }

    public void setValue( String name ) {
        notifyObserverModels();

        SimpleInstance simpleInstance = new SimpleInstance( entityStore );
        // Each call creates a new instance with both arguments null, so calling setValue("10")
        // twice leaves one value instance named "10", the first having been deleted by the swap
        // below.
        UInstance currentValue = simpleInstance.createInstance( null, null );
        simpleInstance.setName( name );
        setValue( currentValue );
    }

    public UInstance getValue() {
        return uAttributeLink.getValue();
    }

    public Map getParameters() {
        Map map = super.getParameters();

        UInstance value = getValue();
        if( value != null ) {
            map.put( "a23", value.getNameString() );
        }
        else {
            map.put( "a23", "" );
        }

        return map;
    }

    public void setParameters( Map parameters ) {
        String tmpStr;
        // Only a present "a23" entry changes the value, and it is applied before the base
        // parameters.
        if( (tmpStr = (String)parameters.get( "a23" )) != null ) {
            setValue( tmpStr );
        }
        super.setParameters( parameters );
    }

    public void validReferenceModel() {
        super.validReferenceModel();

        // 属性値
        UInstance value = uAttributeLink.getValue();
        if( value != null ) {
            // The value instance is put back into the store, and the link is re-registered with
            // its attribute.
            entityStore.addEntity( value );
        }

        // slot
        UAttribute attribute = uAttributeLink.getAttribute();
        if( attribute != null ) {
            EntityStore.markModified( attribute );
            attribute.addAttributeLink( uAttributeLink );
        }
    }

    public void changeMergeParent( UElement parent ) {
        // Only an instance parent takes the link into its slots; other parents are ignored.
        if( parent instanceof UInstance ) {
            new SimpleInstance( entityStore, (UInstance)parent ).addSlot( uAttributeLink );
        }
    }

    public void removeElementFromEntityStore() {
        UInstance instance = uAttributeLink.getValue();
        if( instance != null ) {
            // The value instance leaves the store before the link itself does.
            new SimpleInstance( entityStore, instance ).removeElementFromEntityStore();
        }
        super.removeElementFromEntityStore();
    }

    public void validate() {
        // The four reference checks run before the base class checks.
        attributeValidate();
        instanceValidate();
        linkEndValidate();
        valueValidate();
        super.validate();
    }

    /**
     * 双方向チェック：attribute->属性値
     */
    private void attributeValidate() {
        UAttribute attr = uAttributeLink.getAttribute();
        if( !entityStore.containsEntity( attr ) ) {
            entityStoreErrorMsg( attr, "attribute" );
        }
        if ( !attr.getAllAttributeLinks().contains( uAttributeLink ) ) {
            inverseErrorMsg( attr, "attribute" );
        }
    }

    /**
     * 双方向チェック：instance->属性値
     */
    private void instanceValidate() {
        UInstance instance = uAttributeLink.getInstance();
        if ( !entityStore.containsEntity( instance ) ) {
            entityStoreErrorMsg( instance, "instance" );
        }
        if ( !instance.getAllSlots().contains( uAttributeLink ) ) {
            inverseErrorMsg( instance, "instance" );
        }
    }

    /**
     * LinkEndのExistチェック 
     */
    private void linkEndValidate() {
        ULinkEnd linkEnd = uAttributeLink.getLinkEnd();
        // The link end is optional, so it is checked only when present.
        if ( linkEnd != null && ( !entityStore.containsEntity( linkEnd ) ) ) {
            entityStoreErrorMsg( linkEnd, "linkEnd" );
        }
    }

    /**
     * 属性値(value)のExistチェック
     */
    private void valueValidate() {
        UInstance value = uAttributeLink.getValue();
        if ( !entityStore.containsEntity( value ) ) {
            entityStoreErrorMsg( value, "value" );
        }
    }
}

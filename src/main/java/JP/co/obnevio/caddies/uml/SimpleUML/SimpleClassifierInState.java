/*
 * Wraps a UClassifierInState and keeps its type and in-state references consistent in both
 * directions. Setting the type moves the element between types' inverse lists, and adding a state
 * registers the element on that state's inverse list. Changes are reported by notifying every
 * element that names this one as its type. Removal clears the type, deletes each in-state and each
 * data-store or external-entity object flow state that uses the element through their facades,
 * then runs the base removal. Parameter maps use the keys "i15", "i23" and "t9", merging and
 * reference repair rebuild the links from stored data, and validation checks stored and inverse
 * references.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleClassifierInState extends SimpleClassifier {

    /**
     * Typed view of the base class element, set only through setElement.
     */
    protected UClassifierInState uClassifierInState;

    public SimpleClassifierInState() {
        super();
    }

    public SimpleClassifierInState( EntityStore entityStore ) {
        super( entityStore );
    }

    public SimpleClassifierInState( EntityStore entityStore, UClassifierInState type ) {
        super( entityStore );
        setElement( type );
    }

    protected void setElement( UElement element ) {
        // Only a UClassifierInState or null updates the typed field; the base class always
        // receives the element.
        if( element instanceof UClassifierInState || element == null ) {
            uClassifierInState = (UClassifierInState)element;
        }
        super.setElement( element );
    }

    /**
     * 状態でのクラス化子を生成
     *
     * @param owner オーナーとなる名前空間
     * @return 状態でのクラス化子
     */
    public UClassifierInState createClassifierInState( UNamespace owner ) {
        // The new element is stored and made this facade's element, so later setters act on it,
        // and is placed in the owner; a null owner leaves it without a namespace.
        UClassifierInState inState = new UClassifierInStateImp();
        entityStore.addEntity( inState );
        setElement( inState );
        setNamespace( owner, inState );

        return inState;
    }

    /**
     * 状態でのクラス化子を生成
     *
     * @param owner オーナーとなる名前空間
     * @param name 状態でのクラス化子の名前
     * @return 状態でのクラス化子
     */
    public UClassifierInState createClassifierInState( UNamespace owner, String name ) {
        UClassifierInState inState = createClassifierInState( owner );
        // The name is applied after creation because setName acts on the current element.
        setName( name );
        return inState;
    }

    /**
     * タイプを変更
     *
     * @param type タイプ
     */
    public void setType( UClassifier type ) {
        // The element leaves the old type's inverse list before it joins the new one, so changing
        // from type A to B leaves only B referring back; null just clears it.
        UClassifier oldType = uClassifierInState.getType();
        if( oldType != null ) {
            EntityStore.markModified( oldType );
            oldType.removeTypeInv( uClassifierInState );
        }

        EntityStore.markModified( uClassifierInState );
        notifyObserverModels();
        uClassifierInState.setType( type );

        if( type != null ) {
            EntityStore.markModified( type );
            type.addTypeInv( uClassifierInState );
        }
    }

    /**
     * 参照情報の変更
     */
    protected void notifyObserverModels() {
        // Every element in the type-inverse list is notified; an empty list notifies nothing.
        List objFlows = uClassifierInState.getTypeInv();
        int size = objFlows.size();
        for( int index = 0; index < size; index++ ) {
            notify( (UModelElement)objFlows.get( index ) );
        }
    }

    /**
     * クラス化子でのクラス化状態を追加
     *
     * @param state クラス化状態
     */
    public void addInState(UState state) {
        // A state not yet stored is added to the store before both sides are linked.
        if ( !entityStore.containsEntity( state ) ) {
            entityStore.addEntity( state );
        }
        EntityStore.markModified( uClassifierInState );
        uClassifierInState.addInState( state );
        EntityStore.markModified( uClassifierInState );
        state.addInStateInv( uClassifierInState );
    }

    /**
     * クラス化子でのクラス化状態から削除
     *
     * @param state クラス化状態
     */
    public void removeInState( UState state ) {
        EntityStore.markModified( uClassifierInState );
        uClassifierInState.removeInState( state );
        SimpleUml simpleUml = null;
        // The state is unlinked and then deleted entirely through its facade, if it has one.
        simpleUml = SimpleUmlUtil.getSimpleUml( state );
        if (simpleUml != null) {
            simpleUml.remove();
        }
        notifyObserverModels();
    }

    /**
     * クラス化子でのクラス化状態を全て削除
     */
    public void removeAllInStates() {
        EntityStore.markModified( uClassifierInState );

        // States are copied to an array because removeInState changes the list during the loop.
        Object[] obj = uClassifierInState.getInStates().toArray();
        for( int index = 0; index < obj.length; index++ ) {
            removeInState( (UState)obj[index] );
        }
        uClassifierInState.removeAllInStates();
    }

    public void remove() {
        SimpleUmlUtil.setEntityStore( entityStore );
        EntityStore.markModified( uClassifierInState );
        

        UState inState;
        SimpleUml simpleUml;
        // The type is cleared first so the old type's inverse list no longer holds this element.
        setType( null );
        // In-states are deleted through their facades without being unlinked one by one.
        Object[] obj = uClassifierInState.getInStates().toArray();
        for( int index = 0; index < obj.length; index++ ) {
            inState = (UState)obj[index];
            simpleUml = SimpleUmlUtil.getSimpleUml( inState );
            if( simpleUml != null ) {
                simpleUml.remove();
            }
        }
        
        // Only object flow states that ERModelUtils identifies as data stores or external entities
        // are deleted; other elements using this type stay.
        UModelElement[] objectFlows = (UModelElement[])uClassifierInState.getTypeInv()
                .toArray( new UModelElement[0] );

        for( int i = 0; i < objectFlows.length; i++ ) {
            if( !(objectFlows[i] instanceof UObjectFlowState) ) {
                continue;
            }
            if( ERModelUtils.isDataStoreObjectFlowState( objectFlows[i] )
                    || ERModelUtils.isExternalEntityObjectFlowState( objectFlows[i] ) ) {
                SimpleUml uml = SimpleUmlUtil.getSimpleUml( objectFlows[i] );
                uml.remove();
            }
        }
        super.remove();
    }

    public void setParameters( Hashtable table ) {
        // A state named by the empty string clears all in-states, any other state is added, and an
        // absent "i15" entry leaves them unchanged; this overload is chosen over the Map version
        // only when the argument's static type is Hashtable.
        UState inState = (UState)table.get( "i15" );
        if( inState != null ) {
            if( inState.getNameString().equals( "" ) ) {
                removeAllInStates();
            }
            else {
                addInState( inState );
            }
        }
        super.setParameters( table );
    }

    public void validReferenceModel() {
        super.validReferenceModel();

        // type
        UClassifier Type = uClassifierInState.getType();
        if( Type != null ) {
            List typeInvs = Type.getTypeInv();
            // The element is added to the type's inverse list only when it is missing.
            if( !typeInvs.contains( uClassifierInState ) ) {
                EntityStore.markModified( Type );
                Type.addTypeInv( uClassifierInState );
            }
        }

        // inStates
        List InStates = uClassifierInState.getInStates();
        for( int i = 0, size = InStates.size(); i < size; i++ ) {
            UState inState = (UState)InStates.get( i );
            // Each in-state's inverse list is reset to hold only this element, so a state that two
            // elements listed is afterwards linked back to this one alone.
            inState.removeAllInStateInv();
            inState.addInStateInv( uClassifierInState );
            entityStore.addEntity( inState );
        }
    }

    public void removeElementFromEntityStore() {
        List InStates = uClassifierInState.getInStates();
        Iterator iter = InStates.iterator();
        while( iter.hasNext() ) {
            UState inState = (UState)iter.next();
            if( inState != null ) {
                new SimpleState( entityStore, inState ).removeElementFromEntityStore();
            }
        }
        // The in-states leave the store through their facades, and then this element is removed
        // from the store directly.
        entityStore.removeEntity( uClassifierInState );
    }

    @Override
    protected boolean isReplaceWithUnknowType() {
        return false;
    }
    
    public void resetMergeRelation( 
            UElement stored,
            boolean global,
            boolean dataStored
            ) {
        // メンバ変数の情報を再設定する。
        super.resetMergeRelation( stored, global, dataStored );
        // 子要素をマージする。
        if( stored instanceof UClassifierInState ) {
            UClassifierInState inState = (UClassifierInState)stored;
            if( ! dataStored ) {
                removeAllInStates();
                // The in-states are replaced by at most the first state of the stored element, and
                // that state's inverse list is cleared first so it ends up linked to this element
                // only.
                if( !inState.getInStates().isEmpty() ) {
                    UState state = (UState)inState.getInStates().get( 0 );
                    state.removeAllInStateInv();
                    addInState( state );
                }
                UClassifier type = inState.getType();
                if( ! JomtUtilities.equivalent(
                        uClassifierInState.getType(),
                        type,
                        global ) ) {
                    // The stored element is briefly made the current element so that setType(null)
                    // detaches it from its type, and then the original element takes that type.
                    UClassifierInState orig = uClassifierInState;
                    setElement( inState );
                    setType( null );
                    setElement( orig );
                    setType( type );
                }
            }
        }
    }
    
    public void validate(){
        validateInState();
        validateType();
        super.validate();
    }
    private void validateInState() {
        // Each in-state must be stored and must list this element in its inverse list.
        List<UState> states = uClassifierInState.getInStates();
        for (UState state : states) {
            if ( ! entityStore.containsEntity( state ) ){
                entityStoreErrorMsg( state, "inState" );
            }
            if ( ! state.getInStatesInv().contains(uClassifierInState)){
                inverseErrorMsg( state, "inState" );
            }   
        }
    }
    private void validateType() {
        UClassifier type = uClassifierInState.getType();
        if( type != null ) {
            if ( !entityStore.containsEntity( type ) ){
                entityStoreErrorMsg( type, "type" );
            }
            if ( ! type.getTypeInv().contains(uClassifierInState) ) {
                inverseErrorMsg( uClassifierInState, "type" );
            }
        }
    }
    
    /**
     * "t9" is written only when a type exists, and "i23" records whether it does.
     */
    public Map getParameters() {
        Map map = super.getParameters();
        
        UClassifier type = uClassifierInState.getType();
        if( type != null ) {
            map.put( "t9", type );
            map.put( "i23", Boolean.TRUE );
        }else {
            map.put( "i23", Boolean.FALSE );
        }
        return map;
    }

    public void setParameters( Map map ) {
        // "i23" must be present because it is unboxed directly; true sets the type from "t9", and
        // false clears the type.
        if( ((Boolean)map.get( "i23" )).booleanValue() ) {
            setType( (UClassifier)map.get( "t9" ) );
        }else {
            setType( null );
        }
        super.setParameters( map );
    }
}

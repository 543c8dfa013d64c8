/*
 * Presents an association class box that also keeps the point list used to place its anchor lines.
 * The list is copied on set, on state store and restore, and on clone, so each holder owns its own
 * list. Anchors are found by filtering this presentation's clients.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

/**
 * 関連クラスWrapper。
 */
public class AssociationClassPresentation
        extends  ClassifierPresentation
            implements  IAssociationClassPresentation {
	
/**
 * serialVersionUID
 */
static final long serialVersionUID = -5406107725052893892L;

//********************************************************************
//*Attribute
//********************************************************************

/**
 * 関連クラスAnchor位置情報を保持します。
 */
protected List points ;

//********************************************************************
//*Constructor
//********************************************************************

{
    // Every new instance starts with an empty point list.
    points = new ArrayList( 0 );
}


//********************************************************************
//*Property
//********************************************************************

/**
 * 関連クラスAnchor位置情報を設定します。
 * @param value List. AssociationClassAnchorPresentationに与えるAnchor位置情報
 */
@Override
public void setPoints( List value ) {
    // Copies the given list so later changes by the caller do not reach this presentation, then
    // marks the object as changed.
    points = new ArrayList( value );
    setChanged();
}

/**
 * 関連クラスAnchor位置情報をListIteratorとして返します。
 * @return ListIterator AssociationClassAnchorPresentationのAnchor位置情報
 */
@Override
public ListIterator getPoints() {
    // The iterator walks the live list, so set, add or remove through it alter the stored points
    // directly.
    return points.listIterator();
}

//********************************************************************
//*Method
//********************************************************************

/**
 * observerが更新されたときに呼ばれます。
 * @param o Observable observeされている対象。
 * @param arg Object
 */
@Override
public void update( Observable o, Object arg ) {
    if( isValid() ) {
        super.update( o, null );
        // Unlike the anchor presentation, this passes the original arg on to observers, while the
        // superclass receives null.
        notifyObservers( arg );
    }
}

/**
 * 現在の状態をHashtableに格納します。
 * pointsのコピーを格納した後、super.{@link #storeState(Hashtable)}を呼び出します。
 * @param ht Hashtable 格納先
 */
@Override
public void storeState( Hashtable ht ) {
    ht.put( "points", CollectionUtil.copyList( points ) );
    super.storeState( ht );
}    

/**
 * Hashtableから状態を復帰します。
 * pointsを復帰した後、super.{@link #restoreState(Hashtable)}を呼び出します。
 * @param ht Hashtable 復帰元
 */
@Override
public void restoreState( Hashtable ht ) {
    // The object is marked changed before anything is read. When the table has no points entry,
    // the current points stay as they are.
    setChanged();
    // points復帰
    Object tmp = ht.get( "points" );
    if( tmp != null ) {
        points = CollectionUtil.copyList( ( List )tmp );
    }
    super.restoreState( ht );
}    

@Override
public Object clone() {
    AssociationClassPresentation result
                            = ( AssociationClassPresentation )super.clone();
    // Builds a fresh list of Pnt2d copies so the clone shares neither the list nor its points with
    // this object; every element must be a Pnt2d or the cast fails.
    List list = new ArrayList( points.size() );
    for( int i = 0; i < points.size(); i++ ) {
        Pnt2d p = new Pnt2d( ( Pnt2d )points.get( i ) );
        list.add( i, p );
    }
    result.points = list;
    return result;
}

/**
 * 自分を関連先端とする関連クラスアンカ群を取得します。
 * @return List
 */
@Override
public List getAssociationClassAnchorPresentations() {
    List list = new ArrayList( 0 );
    // Keeps only clients that are AssociationClassAnchorPresentation instances, in client order;
    // with none, the list is empty.
    for( IUPresentation clPresen : ( List<IUPresentation> )getClients() ) {
        if( clPresen instanceof AssociationClassAnchorPresentation ) {
            list.add( clPresen );
        }
    } 
    return list;   
}

}

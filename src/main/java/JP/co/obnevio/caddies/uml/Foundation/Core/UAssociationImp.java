/*
 * Models an association as an ordered list of ends (connection), together with the links that
 * instantiate it and the connectors that refer back to it (connectorInv). End order matters
 * because ends read connections 0 and 1 to find their partner and give index 0 a special role. The
 * protected ensure methods each check one well-formedness rule over the ends and throw
 * UMLSemanticsException or UMLStructuralException. storeState and restoreState save and reload the
 * three lists, and setNameString passes a rename on to the referring connectors through
 * setChanged.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UAssociationImp
	extends URelationshipImp
	implements UAssociation {

  //==========================================================
  // class static final variables
  //==========================================================
  /**
	 * for serialization
   */
  static final long serialVersionUID = 2729608666100405302L;

  //==========================================================
  // instance member variables.
  //==========================================================
  protected List connection;
  protected List links;
  /**
   * Connectors that refer to this association; setNameString marks each of them changed.
   */
  protected List connectorInv;

  //-----------------------------------

  /**
   * Constructs UAssociationImp object.
   */
    public UAssociationImp(){
        super();
        // A capacity of 2 fits the two-end case, and the list still grows when more ends are
        // added.
        connection = new ArrayList(2);
        links = new ArrayList(0);
        connectorInv = new ArrayList(0);
    }

  // getters / setters
  //-----------------------------------

  /**
   * Returns the connections of the association ends.
   * @return the connections of the association ends.
   */
  public List getConnections(){
    return this.connection;
  }

  public UAssociationEnd getConnection(int numIndex){
    UAssociationEnd result = null;

    // An index at or past the size returns null instead of throwing, but a negative index still
    // reaches get and throws.
    if(connection.size() > numIndex){
      result = ( UAssociationEnd )connection.get(numIndex);
    }
    return result;
  }

  /**
   * Adds UAssociationEnd to the association ends.
   *
   * @param The connections of the association ends.
   */
  public void addConnection( UAssociationEnd edge ) {
    // Appends the end, so the first end added becomes connection 0, which the end class treats
    // specially when finding partners and merge subsets.
    this.connection.add( edge );
    setChanged();
  }

  public void removeConnection( UAssociationEnd edge ) {
    this.connection.remove( edge );
		setChanged();
  }

  /**
   * Removes all connections.
   */
  public void removeAllConnections() {
    this.connection.clear();
		setChanged();
  }

  /**
   * Returns the links of the association.
   * @return the links of the association.
   */
  public List getLinks(){
    return links;
  }

  /**
   * Adds a link.
   *
   * @param The link to be added.
   */
  public void addLink( ULink edge ) {
    links.add( edge );
    setChanged();
  }

  /**
   * Removes a link.
   *
   * @param The link to be removed.
   */
  public void removeLink( ULink edge ) {
    links.remove( edge );
    setChanged();
  }

  public void removeAllLinks() {
    this.links.clear();
    setChanged();
  }

	/**
	 * get all connectors of instances.
	 *
	 * @return the connectors of instances.
	 */
	public java.util.List getConnectorInv(){
		return connectorInv;
	}

  /**
   * Adds an connector.
   *
   * @param An connector to be added.
   */
  public void addConnectorInv(UConnector conn) {
    connectorInv.add( conn );
    setChanged();
  }

  public void removeConnectorInv(UConnector conn) {
    connectorInv.remove( conn );
    setChanged();
	}

	/**
	 * Removes all connectors.
	 */
	public void removeAllConnectorInv(){
		connectorInv.clear();
		setChanged();
	}

  public void ensureWellFromed() {
    super.ensureWellFormed();
  }

	protected void ensureName() {
		UAssociationEnd ae;
		// Compares each pair of ends once, since i2 starts after i1, and throws on equal name
		// strings. Example: ends a, b, a fail on the pair 0 and 2. Every end needs a non-null
		// name.
		for (int i1 = 0; i1 < connection.size(); i1++) {
			ae = (UAssociationEnd) connection.get(i1);
			for (int i2 = i1 + 1; i2 < connection.size(); i2++) {

				UAssociationEnd ae2 = (UAssociationEnd) connection.get(i2);
				if (ae.getName().getName().equals(ae2.getName().getName())) {

					throw new UMLSemanticsException(
						"semantics_error.message");
				}
			}
		}

    }

	protected void ensureNumberOfConnetion() {

		// Only a single end is rejected; zero ends, and two or more, pass.
		if(connection.size() == 1) {
			throw new UMLSemanticsException
				("semantics_error.message");
		}
    }

	protected void ensureConnetionAggregation() {

		// Associations with fewer than three ends skip this check; with three or more, any
		// AGGREGATE or COMPOSITE end throws.
		if (connection.size() < 3) {
			return;
		}
		UAggregationKind ak;
		for (int i1 = 0; i1 < connection.size(); i1++) {			
			ak = ( (UAssociationEnd) connection.get(i1)).getAggregation();
			if (ak.equals(UAggregationKind.AGGREGATE) ||
				ak.equals(UAggregationKind.COMPOSITE) ) {
				throw new UMLSemanticsException
					("semantics_error.message");
			}
		}

    }

	protected void enshureNamespace() {

		// Every end's type must sit in the same namespace as the association, compared with
		// equals. This requires namespace ownership here and a non-null type on each end.
		UNamespace fatherNamespace = this.getNamespaceOwnership().getNamespace();
		UAssociationEnd ae;
		for (int i1 = 0; i1 < connection.size(); i1++) {
			ae = (UAssociationEnd) connection.get(i1);
			UClassifier type = ae.getType();
			UElementOwnership nspo = type.getNamespaceOwnership();
			UNamespace childNamespace = nspo.getNamespace();
			if (! fatherNamespace.equals(childNamespace)) {
				throw new UMLStructuralException
					("structural_error.message");
			}
		}

    }

  public void storeState (Hashtable h) {
    super.storeState(h);
		// Hashtable rejects null values, hence the guards; the lists pass through
		// CollectionUtil.copyList both here and in restoreState.
		if ( connection != null ) {
			h.put("c5", CollectionUtil.copyList( connection ));
    }
		if ( links != null ) {
			h.put("l4", CollectionUtil.copyList( this.links ));
    }
		if ( connectorInv != null ) {
			h.put("c27", CollectionUtil.copyList( this.connectorInv ));
    }
  }

  public void restoreState (Hashtable h) {
		// Each list is replaced only when its key exists, and the superclass restores its own
		// state last.
		setChanged();
    List ls;

		ls = ( List ) h.get("c5");
		if ( ls != null ) this.connection = CollectionUtil.copyList( ls );

		ls = ( List ) h.get("l4");
		if ( ls != null ) this.links = CollectionUtil.copyList( ls );

		ls = ( List ) h.get("c27");
		if ( ls != null ) this.connectorInv = CollectionUtil.copyList( ls );

    super.restoreState(h);
  }

	/**
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {

		UAssociationImp obj = (UAssociationImp) super.clone();
		obj.connection = JomtUtilities.getReferenceCollection(connection);
		obj.links = JomtUtilities.getReferenceCollection(links);

		return obj;

	}

  //===============================================
  //  For Model Searching
  //===============================================
  public String getSearchableTypeString(){
    return "Association";
  }

  private void readObject( ObjectInputStream o ) throws
	IOException, ClassNotFoundException {

	o.defaultReadObject();
	// Lists absent from the stream become empty, with the same starting capacities as in the
	// constructor.
	if ( links == null ) {
		links = new ArrayList(0);
	}
	if ( connectorInv == null ) {
		connectorInv = new ArrayList(0);
	}
	if ( connection == null ) {
		connection = new ArrayList(2);
	}
  }

	/**
	 * 自身と指定された要素の同値を判定します。<p>
	 * 同値:
	 * Relationshipとしての同値かつ双方の接続要素が
	 * 同値。
	 *
	 * @param ae 同値判定の対象とする要素
	 * @return 同値の場合は true、そうでなければ false。
	 */
	public boolean equivalent(UElement ae){
		// Beyond relationship equivalence, the end types must match pairwise in either order.
		// Example: this (A, B) against (B, A) fails the straight pairing but passes the crossed
		// one. Both associations need at least two connections, because getType is called on what
		// getConnection returns.
		if(super.equivalent(ae)){
			if(ae instanceof UAssociation){
				UAssociation associationElement = (UAssociation)ae;
				UClassifier assConType0 = associationElement.getConnection(0).getType();
				UClassifier assConType1 = associationElement.getConnection(1).getType();
				UClassifier thisConType0 = getConnection(0).getType();
				UClassifier thisConType1 = getConnection(1).getType();
				if(		(equivalentClsAndAssCls(thisConType0, assConType0)
					&&   equivalentClsAndAssCls(thisConType1, assConType1))
				  ||	(equivalentClsAndAssCls(thisConType0, assConType1)
					&&   equivalentClsAndAssCls(thisConType1, assConType0)) ){
					return true;
				}
			}
		}
		return false;
	}

	private boolean equivalentClsAndAssCls(UClassifier cls0, UClassifier cls1){
		// Both null counts as equivalent and exactly one null does not; otherwise the classifier's
		// own equivalent decides.
		if(cls0 == null){
			if(cls1 == null){
				return true;
			}
		}else{
			if(cls1 == null){
				return false;
			}else if(cls0.equivalent(cls1)){
				return true;
			}
		}
		return false;
	}

	public List getXMIReferenceElements() {
		List referenceElements = super.getXMIReferenceElements();
		referenceElements.addAll(connection);
		return referenceElements ;
	}

	public UElement getXMINamespace() {
		// Unlike an end, which takes its partner's namespace, the association reports its own.
		return super.getNamespace();
	}

	public List getXMISubset() {
		List subList = super.getXMISubset();
		subList.addAll(connection);
		return subList;
	}

	public List getSurviveTogetherElements(boolean srcIsA, List list){
		super.getSurviveTogetherElements(srcIsA, list);
		List subList = new ArrayList();

		// Both branches add every connection, so srcIsA does not change the result here.
		if(srcIsA){
			subList.addAll(connection);
		}else{
			subList.addAll(connection);
		}
		addSubElementsIntoSurviveTogetherElements(srcIsA, list, subList);

		return list;
	}

	public void setNameString(String name) {
		setChanged();
		super.setNameString(name);
		// 参照しているコネクタにも変更を通知する
		List conInv = this.getConnectorInv();
		UConnector conn;
		// After the rename, each referring connector is marked changed as well.
		for (int i=0; i<conInv.size(); i++) {
			conn = (UConnector)conInv.get(i);
			conn.setChanged();
		}
	}
	
}

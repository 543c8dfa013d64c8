/*
 * Models one end of an association: its navigability, ordering, aggregation, initial value,
 * qualifiers, specifications and link ends, plus a back-reference to the owning association
 * through which it finds its partner end. Queries such as isComposite, getOwner, getXMINamespace
 * and getXMIQualifiers read the sibling end from the association's connection list, so they rely
 * on this end being registered there. Most mutators call setChanged alongside their write.
 * storeState and restoreState save and reload these fields in a Hashtable under short keys, each
 * also delegating to the superclass. readObject hands deserialized private fields to the inherited
 * setters and fills absent collections and defaults.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UAssociationEndImp
	extends UPropertyImp
	implements UAssociationEnd {

	//==========================================================
	// class static final variables
	//==========================================================
	/**
	 * for serialization
	 */
	static final long serialVersionUID = 2842182190444714548L;

	//==========================================================
	// instance member variables.
	//==========================================================
	protected UExpression initialValue;
	/**
	 * ユースケース意味対応
	 * 
	 * 可視性
	 */
	private UVisibilityKind visibility;
	/** ナビゲート可能か */
	protected boolean navigable;
	/** ナビゲート可能種別 */
	protected String navigableType;
	/**
	 * Either true or false; setOrderedXMI maps the XMI strings "ordered" and "unordered" onto this
	 * flag.
	 */
	protected boolean ordered;
	/**
	 * NONE by default. ensureClassifierType and ensureMultiplicity relax their rules only when
	 * this is COMPOSITE, and the partner end's isComposite reads this value.
	 */
	protected UAggregationKind aggregation;

	/** 多重性 */
	private UMultiplicity multiplicity;

	/** 中身の可変性 */
	private UChangeableKind changeable;

	/** 対象範囲 */
	private UScopeKind targetScope;

	/**
	 * Qualifier attributes in insertion order; getXMIQualifiers returns the partner end's list
	 * instead of this one.
	 */
	protected List qualifier;
	protected List specification;
    /**
     * The link ends of the association end.
     */
    protected List linkEnds;

	/**
	 * The constructor leaves this null; readObject passes any deserialized value to setType and
	 * then clears it.
	 */
	private UClassifier type;

	/**
	 * Null until setAssociation is called, and then every partner lookup returns null or false, or
	 * falls back to the superclass.
	 */
	protected UAssociation association;

	//-----------------------------------

	/**
	 * Constructs UAssociationEndImp object.
	 */
	public UAssociationEndImp() {
		super();
		initialValue = new UExpression();
		navigable = false;
		// Placeholder text; readObject instead derives "navigable" or "non navigable" from the
		// flag when this field is missing or empty.
		navigableType = "unspecified navigable";
		ordered = false;
		aggregation = UAggregationKind.NONE;
		// The lists start empty, so add and remove never meet a null list on a new object.
		qualifier = new ArrayList( 0 );
		specification = new ArrayList(1);
		linkEnds = new ArrayList(0);
		type = null;
		association = null;

		// 多重度
		UMultiplicity multiplicity = new UMultiplicity();
		multiplicity.addMultiplicityRange(new UMultiplicityRange());
		setMultiplicity(multiplicity);
	}

	//-----------------------------------

  /**
   * Returns the initial value of the association end.
   * @return the initial value of the association end.
   */
	public UExpression getInitialValue(){
		return this.initialValue;
	}

  /**
   * Sets the initial value of the association end.
   * @param The initial value of the association end.
   */
	public void setInitialValue( UExpression initialValue ) {
		this.initialValue = initialValue;
		setChanged();
	}

  /**
   * Gets whether navigable are or not.
   * @return true if navigable in the directrion implied by this end; false otherwise.
   */
	public boolean isNavigable() {
		return this.navigable;
	}

  /**
   * Sets whether navigable are or not.
   * @param true if navigable in the direction implied by this end; false otherwise.
   */
	public void setNavigable( boolean navigable ) {
		this.navigable = navigable;
		setChanged();
	}

  public boolean isOrdered() {
    return this.ordered;
  }

  public void setOrdered( boolean ordered ) {
    this.ordered = ordered;
		setChanged();
  }

	/**
	 * Sets whether ordered or unordered.
	 * @param aOrderedXMI for XMI
	 */
	public void setOrderedXMI(String aOrderedXMI)
	{
		// Matching ignores case, so "Ordered" gives true; any other string leaves the flag
		// unchanged, and setChanged is not called here. A null argument throws
		// NullPointerException.
		if (aOrderedXMI.equalsIgnoreCase("ordered")) {
			this.ordered = true;
		} else if (aOrderedXMI.equalsIgnoreCase("unordered")) {
			this.ordered = false;
		}
		return;
	} // setOrderedXMI()

	/**
	 * With an association, the XMI namespace comes from the other end rather than this one;
	 * without an association, the superclass decides.
	 */
	public UElement getXMINamespace() {

		UAssociation assoc = null;
		if (association == null) {
			return super.getXMINamespace();
		}
		assoc = this.association;
		List connectList = assoc.getConnections();
		// Needs at least two connections, otherwise get(1) throws IndexOutOfBoundsException. Only
		// the first two are examined, and equals decides which of them is this end.
		UAssociationEnd ae1 = ( UAssociationEnd ) connectList.get(0);
		UAssociationEnd ae2 = ( UAssociationEnd ) connectList.get(1);

		if (this.equals(ae1)) {
			return ae2.getNamespace();
		} else {
			return ae1.getNamespace();
		}
	}

  /**
   * Gets the value of the <underline>isComposite</underline> attribute.
   * True if the opposite end's aggregation is composite and false otherwise.
   */

	public boolean isComposite(){
		// Compositeness is read from the partner end: this end is composite when its partner's
		// aggregation is COMPOSITE. An end with no association or no partner answers false.
		UAssociationEnd oppsite = getOppositeAssociationEnd();

		if (oppsite != null) {
			return UAggregationKind.COMPOSITE.equals(oppsite.getAggregation()) ;
		} else {
			return false;
		}
	}

  /**
   * Gets the aggregation of the association end.
   * @return the aggregation of the association end.
   */
	public UAggregationKind getAggregation() {
		return this.aggregation;
	}

  /**
   * Sets the aggregation of the association end.
   * @param The aggregation of the association end.
   */
	public void setAggregation( UAggregationKind aggregation ) {
		this.aggregation = aggregation;
		setChanged();
	}

  /**
   * Returns the association.
   * @return the association.
   */
	public UAssociation getAssociation() {
		return association;
	}

  /**
   * Sets the association.
   * @param The association.
   */
	public void setAssociation( UAssociation association ) {
		this.association = association;
		setChanged();
	}

  /**
   * Returns the qualifiers of this end.
   * @return the qualifiers of this end.
   */
	public List getQualifiers(){
		// Returns the live list, so changes made through it skip setChanged.
		return qualifier;
	}

  /**
   * Returns the qualifiers of the opposite end for XMI.
   * @return the qualifiers of the opposite end.
   */
	public List getXMIQualifiers(){
		UAssociation assoc = null;
		if (association == null) {
			return null;
		}
		assoc = this.association;
		List connectList = assoc.getConnections();
		UAssociationEnd ae1 = ( UAssociationEnd ) connectList.get(0);
		UAssociationEnd ae2 = ( UAssociationEnd ) connectList.get(1);


		// Uses the same end selection as getXMINamespace, returning the qualifiers stored on the
		// other of the first two connections.
		if (this.equals(ae1)) {
			return ae2.getQualifiers();
		} else {
			return ae1.getQualifiers();
		}
	}

  public void addQualifier( UAttribute qualifier ) {
    // Duplicates are kept as separate entries, and List.remove deletes only the first equal entry.
    this.qualifier.add( qualifier );
    setChanged();
  }

  public void removeQualifier( UAttribute qualifier ) {
    this.qualifier.remove( qualifier );
    setChanged();
  }

  public void removeAllQualifiers() {
    this.qualifier.clear();
    setChanged();
  }

  /**
   * Returns the specifications of this end.
   * @return the specifications of this end.
   */
  public List getSpecifications(){
    return specification;
  }

  public void addSpecification( UClassifier specification ) {
    this.specification.add( specification );
    setChanged();
  }

  public void removeSpecification( UClassifier specification ) {
    this.specification.remove( specification );
    setChanged();
  }

  public void removeAllSpecifications() {
    this.specification.clear();
    setChanged();
  }

	/**
	 * Returns all link-end Linkend of AssociationEnd.
	 *
	 * @return all link-end Linkend of AssociationEnd.
	 */
	public List getAllLinkEnds(){
        return linkEnds;
	}

	/**
	 * Adds a link-end to an association-end
	 *
	 * @param aLinkEnd A aLinkEnd to be added.
	 */
	public void addLinkEnd( ULinkEnd aLinkEnd ){
        linkEnds.add( aLinkEnd );
        setChanged();
	}

	/**
	 * Removes a link-end from an association-end
	 *
	 * @param aLinkEnd The aLinkEnd to be removed.
	 */
	public void removeLinkEnd( ULinkEnd aLinkEnd ){
        linkEnds.remove(aLinkEnd);
        setChanged();
	}

    public void removeAllLinkEnds() {
        linkEnds.clear();
        setChanged();
    }

	public void ensureWellFormed() {
		super.ensureWellFormed();
	}

	public void ensureClassifierType(){
		UClassifier obj = getType();

		// A null type fails both instanceof tests and is accepted. An interface type always fails
		// structurally, and a data type is allowed only on a COMPOSITE end.
		if (obj instanceof UInterface) {
			throw new UMLStructuralException
				("structural_error.message");
		} else if (obj instanceof UDataType) {
			if ( ! getAggregation().equals(UAggregationKind.COMPOSITE) ) {
				throw new UMLSemanticsException
					("semantics_error.message");
			}
		}
	}

	public void ensureMultiplicity(){
		// Only non-composite ends are limited: every range must have an upper bound of at most 1.
		// Example: ranges 0..1 and 1..1 pass, but the first range with upper 3 throws.
		if (! getAggregation().equals(UAggregationKind.COMPOSITE) ) {
			List multiplicity = getMultiplicity().getMultiplicityRanges();

			for (int i = 0; i < multiplicity.size(); i++) {
				UMultiplicityRange multiRange = ( UMultiplicityRange ) multiplicity.get(i);
				if (multiRange.getUpper() > 1) {
					throw new UMLSemanticsException
						("semantics_error.message");
				}
			}
		}
	}

	public void storeState (Hashtable h) {
		super.storeState(h);

		// The booleans are autoboxed to Boolean, which matches the casts in restoreState.
		// Hashtable rejects null values, so the entries below are guarded.
		h.put("n2", this.navigable);
		h.put("n4", this.navigableType);
		h.put("o1", this.ordered);

		if ( aggregation != null ) {
			h.put("a3", aggregation);
		}
		if ( qualifier != null ) {
			// Lists pass through CollectionUtil.copyList here and again in restoreState.
			h.put("q0", CollectionUtil.copyList( this.qualifier ));
		}
		if ( specification != null ) {
			h.put("s1", CollectionUtil.copyList( this.specification ));
		}
		if ( association != null ) {
			h.put("a2", association);
		}
		if (initialValue != null) {
			h.put("i4", this.initialValue);
		}
    if (linkEnds != null) {
		h.put("l5", CollectionUtil.copyList( this.linkEnds ));
    }
	}

	public void restoreState (Hashtable h) {
		// Marks the element changed before any field is touched. Each field is overwritten only
		// when its key is present, so a table missing a key leaves the current value in place.
		setChanged();

		Boolean ret = ( Boolean ) h.get("n2");
		if ( ret != null) this.navigable = ret.booleanValue();

        String nt = ( String ) h.get("n4");
		if ( nt != null ) this.navigableType = nt;


		ret = ( Boolean ) h.get("o1");
		if ( ret != null) this.ordered = ret.booleanValue();

		List list = ( List ) h.get("q0");
		if ( list != null ) this.qualifier = CollectionUtil.copyList( list );

		list = ( List ) h.get("s1");
		if ( list != null ) this.specification = CollectionUtil.copyList( list );

        list = ( List ) h.get("l5");
        if ( list != null ) this.linkEnds = CollectionUtil.copyList( list );

		UAssociation assoc = ( UAssociation ) h.get("a2");
		if ( assoc != null ) this.association = assoc;

		UAggregationKind aggr = ( UAggregationKind ) h.get("a3");
		if ( aggr != null ) this.aggregation = aggr;

		UExpression init = ( UExpression ) h.get("i4");
		if ( init != null ) this.initialValue = init;

		// The superclass restores its own state after this class's fields.
		super.restoreState(h);
	}
    /**
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
    	UAssociationEndImp obj = (UAssociationEndImp) super.clone();
    	// A null initial value is first replaced on this object itself, so the clone call below
    	// has a receiver.
    	if (this.initialValue == null) {
    		initialValue = new UExpression();
    	}
    	obj.initialValue = ((UExpression) this.initialValue.clone());
    	// The three lists are rebuilt through JomtUtilities.getReferenceCollection; the
    	// association reference is not reassigned here.
    	obj.qualifier = JomtUtilities.getReferenceCollection(this.qualifier);
    	obj.specification = JomtUtilities.getReferenceCollection(this.specification);
    	obj.linkEnds  = JomtUtilities.getReferenceCollection(this.linkEnds);
    	if (this.aggregation != null) {
    		obj.aggregation = ((UAggregationKind) this.aggregation.clone());
    	}
    	return obj;
    }

	//===============================================
	//  For Model Searching
	//===============================================
	public String getSearchableTypeString(){
		return "Role";
	}

  private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Each of these four private fields carries a value only during deserialization: a non-null
    // value is passed to its setter and the field is then nulled.
    if (this.type != null) {
    	this.setType(this.type);
    	this.type = null ;
    }
    if (this.changeable != null) {
		this.setChangeable(this.changeable);
		this.changeable = null;
    }
    if (this.targetScope != null) {
		this.setTargetScope(this.targetScope);
		this.targetScope = null;
    }
    if (this.visibility != null) {
    	this.setVisibility(this.visibility);
    	this.visibility = null;
    }

	// Absent collections and defaults are filled here so later add, remove and comparison calls do
	// not meet null.
	if (this.linkEnds == null) {
		this.linkEnds = new ArrayList(0);
	}

	// Example: with navigableType absent and navigable true the result is "navigable"; with
	// navigable false it is "non navigable".
	if (this.navigableType==null || this.navigableType.equals("")) {
		navigableType = (navigable) ? "navigable" : "non navigable";
	}

	// When the getter finds no multiplicity, the deserialized private field is used; if that is
	// also null, a new multiplicity with one default range is built, as in the constructor.
	if (this.getMultiplicity() == null) {
		UMultiplicity multiplicity = this.multiplicity;
		if (multiplicity == null) {
			multiplicity = new UMultiplicity();
			multiplicity.addMultiplicityRange(new UMultiplicityRange());
		}
		this.setMultiplicity(multiplicity);
		this.multiplicity = null;
	}

	// connectorEnd, partWithPortInv and ownerScope are inherited; empty lists and INSTANCE scope
	// replace absent values.
	if ( connectorEnd == null ) {
		connectorEnd = new ArrayList(0);
	}
	if ( partWithPortInv == null ) {
		partWithPortInv = new ArrayList(0);
	}
	if ( ownerScope == null ) {
		ownerScope = UScopeKind.INSTANCE;
	}

  }

	/**
	 * 自身と指定された要素の同値を判定します。<p>
	 * 同値:
	 * 自身と指定された要素が同じ種類であり、
	 * 型と関連がそれぞれ同値であるかどうか。
	 *
	 * @param ae 同値判定の対象とする要素
	 * @return 同値の場合は true、そうでなければ false。
	 */
	public boolean equivalent(UElement ae){
		// The classes reported by CollectionUtil.getClassOf must match before the cast; after
		// that, both the type and the association must be equivalent.
		if(	CollectionUtil.getClassOf(this).equals(
									CollectionUtil.getClassOf(ae))	){
			UAssociationEnd aae = (UAssociationEnd)ae;

			if(		equivalentType(aae) && equivalentAssociation(aae)	){
				return true;
			}
		}
		return false;
	}

	private boolean equivalentType(UAssociationEnd aae){
		// Two null types count as equivalent and exactly one null does not; otherwise the type's
		// own equivalent decides.
		if(getType() == null){
			if(aae.getType() == null){
				return true;
			}
		}else{
			if(aae.getType() == null){
				return false;
			}else if(getType().equivalent(aae.getType())){
				return true;
			}
		}
		return false;
	}

	private boolean equivalentAssociation(UAssociationEnd aae){
		// Applies the same null rules as equivalentType, to the associations.
		if(getAssociation() == null){
			if(aae.getAssociation() == null){
				return true;
			}
		}else{
			if(aae.getAssociation() == null){
				return false;
			}else if(getAssociation().equivalent(aae.getAssociation())){
				return true;
			}
		}
		return false;
	}

    public List getMergeSubset() {
    	List list = super.getMergeSubset();
		
		// The association is added only from the end at connection index 0, compared by identity,
		// so a shared association enters through one end rather than through each. Association
		// classes are left out.
		if (getAssociation() != null) {
			if (!(getAssociation() instanceof UAssociationClass)){
				UAssociation association = getAssociation();
				if(association.getConnection(0) == this){
					list.add(getAssociation());
				}
			}
		}
    	if (getQualifiers() != null) {
			list.addAll(getQualifiers());
    	}

    	return list;
    }

	/**
	 * XMI要素出力に使う参照属性のリストを返します。<p>
	 *
	 * @return リスト
	 */
	public List getXMIReferenceElements() {
		List referenceElements = super.getXMIReferenceElements();

		// The type is added even when it is null.
		referenceElements.add(getType());
		return referenceElements ;
	}

	/**
	 * XMI要素出力に使うサブリストを返します。
	 * <p>
	 * サブリスト :<br>
	 * association、specification、qualifier
	 *
	 * @return サブリスト
	 */
	public List getXMISubset() {
		List subList = super.getXMISubset();

		// The association is added even when null, followed by every specification and qualifier.
		subList.add(association);
		subList.addAll(specification);
		subList.addAll(qualifier);
		return subList;
	}

	public boolean attributesEqual(UElement ae1){
		if( super.attributesEqual(ae1) ){
			UAssociationEnd aeAssociationEnd1 = (UAssociationEnd)ae1;
			// Compares aggregation and initial value through JomtUtilities.isEqualAttribute, then
			// the navigability text and ordering. The navigable flag, qualifiers and
			// specifications are not compared, and navigableType must be non-null here.
			if( JomtUtilities.isEqualAttribute(aggregation, aeAssociationEnd1.getAggregation())
			&&  JomtUtilities.isEqualAttribute(initialValue, aeAssociationEnd1.getInitialValue())
           	&&  this.navigableType.equals(aeAssociationEnd1.getNavigableType())
			&&	this.ordered == aeAssociationEnd1.isOrdered() ){
				return true;
			}
		}

		return false;
	}

	public List getSurviveTogetherElements(boolean srcIsA, List list){
		super.getSurviveTogetherElements(srcIsA, list);
		List subList = new ArrayList();

		// Both branches include the association; qualifiers are added only when srcIsA is false.
		if(srcIsA){
			subList.add(association);
		}else{
			subList.add(association);
			subList.addAll(qualifier);
		}
		addSubElementsIntoSurviveTogetherElements(srcIsA, list, subList);
		return list;
	}
	public void copyAttributes(UElement ae){
		super.copyAttributes(ae);
		UAssociationEnd aeAssociationEnd = (UAssociationEnd)ae;

		// Copies by reference the same four attributes that attributesEqual compares, without
		// calling setChanged.
		aggregation = aeAssociationEnd.getAggregation();
		initialValue = aeAssociationEnd.getInitialValue();
		navigableType = aeAssociationEnd.getNavigableType();
		ordered = aeAssociationEnd.isOrdered();
	}

	public boolean isNameCopied() {
		return true;
	}

	/**
	  * 取得
	 */
	public String getNavigableType() {
		return navigableType;
	}
	/**
	 * 設定
	 */
	public void setNavigableType(String navigableType) {
		setChanged();
		this.navigableType = navigableType;
	}

////////////////////////////////////////////////////

	/**
	 * ロールを保持しているAssociationの反対側にある属性種別を返します。<br>
	 *
	 * @return 反対側の属性種別
	 */
	public UClassifier getOwner(){
		// Returns the type of the first non-null connection that is not this end by identity; in a
		// two-end association that is the partner's type. Returns null when there is no
		// association or no other end.
		if(association != null){
			for(int i=0;i<association.getConnections().size();i++){
				UAssociationEnd assEnd = association.getConnection(i);
				if(assEnd != null 
				&& assEnd != this){ // 自身でない場合
					return assEnd.getType();
				}
			}
		}
		return null;
	}
	/**
	 * 何もしません。<br>
	 * @param type 関係を設定する種別
	 */
	public void setOwner(JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier type){
	}
	/**
	 * 保持しているAssociationから見て<br>
	 * 反対側にあるAssociationのロールを返します。
	 *
	 * @return 反対側のロール
	 */
	public UAssociationEnd getOppositeAssociationEnd(){
		// Only connection 0 is checked by identity: if this end is connection 0 the result is
		// connection 1, and in every other case it is connection 0.
		UAssociation ass = this.getAssociation();
		if(ass == null) return null;
		
		if(ass.getConnection(0) == this){
			return ass.getConnection(1);
		}else{
			return ass.getConnection(0);
		}
	}
}

/*
 * Models one difference between a base object and a compared object, plus which of the two
 * survives: onBaseSide true selects the base object and false selects the compared one. Changing
 * an item's side starts a cascade. collectSurvivingItems finds the elements that must survive
 * together with the selected object and moves every matching item in the shared list to the same
 * side, recursing through each moved item. A second pass, collectRelatedElementItems, aligns items
 * whose elements clash by full name or id. The active, editable, forced and flipped flags decide
 * how updateSide and updateSideDefault set the side. Static helpers order item lists by their
 * label text.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.ReadOnlyable;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 比較アイテム
 * 
 */
public class DiffItem {
    /**
     * Each label is resolved once when the class loads. If the resource has no entry, the key
     * itself becomes the label. The sort helpers compare getText against these constants with
     * equals, so an item's text has to come from the same constants to be placed.
     */
    public static final String DIFFERENT_NAME_LABEL
            = translate( "projectview.item.different_name.label" );
    public static final String DIFFERENT_NAMESPACE_LABEL
            = translate( "projectview.item.different_namespace.label" );
    public static final String DIFFERENT_ATTRIBUTES_LABEL
            = translate( "projectview.item.different_attributes.label" );
    public static final String ONLY_IN_ONE_ENTITYSTORE_LABEL
            = translate( "projectview.item.only_exist_in_one_entitystore.label" );
    public static final String DIFFERENT_RELATION_LABEL
            = translate( "projectview.item.different_relation.label" );
    public static final String SAME_NAME_DIFFERENT_ID_LABEL
            = translate( "projectview.item.same_name_different_id.label" );
    public static final String SAME_ID_DIAGRAM_LABEL
            = translate( "projectview.item.same_id_diagram.label" );
    public static final String SAME_ID_DIAGRAM_DETAIL_LABEL
            = translate( "projectview.item.same_id_diagram_detail.label" );
    public static final String DIFFERENT_SWIMLANE_LABEL
            = translate( "projectview.item.different_swimlane.label" );
    public static final String ONLY_IN_BASE_LABEL
            = translate( "projectview.item.only_exist_in_base.label" );
    public static final String ONLY_IN_REFERENCE_LABEL
            = translate( "projectview.item.only_exist_in_reference.label" );
    public static final String ONLY_IN_COMPARED_LABEL
            = translate( "projectview.item.only_exist_in_compared.label" );

    /**
     * Either object may be null for a difference that exists on one side only. orderNoteGroups
     * relies on exactly one being null to tell base-only items from compared-only items.
     */
    protected Object baseObject;
    protected Object comparedObject;
    protected String text;
    /**
     * Defaults to false, so a new item selects the compared object until a side is set.
     */
    protected boolean onBaseSide;
    /**
     * When false, updateSide and updateSideDefault do nothing, and toggleLinkedItems never moves
     * the item.
     */
    private boolean active = true;
    /**
     * A forced item takes the flipped value in updateSideDefault instead of the requested side.
     * sortItems also sorts non-forced items before forced ones.
     */
    private boolean forced;
    private boolean flipped;
    private boolean marked;
    /**
     * Set from the base object's read-only state in the constructor. When false, updateSide never
     * moves the item.
     */
    private boolean editable = true;
    private boolean visible = true;
    private static final Logger LOGGER = LoggerFactory.getLogger( DiffItem.class );

    /**
     * DiffItemを構築します。
     *
     * @param baseObject   ベース側のオブジェクト
     * @param comparedObject 比較側のオブジェクト
     * @param active       アクティブフラグ
     */
    public DiffItem( Object baseObject, Object comparedObject, boolean active ) {
        this.baseObject = baseObject;
        this.comparedObject = comparedObject;
        this.active = active;
        // Only the base object's read-only state is checked; the compared object never makes the
        // item read-only.
        if( baseObject instanceof ReadOnlyable ){
            editable = !((ReadOnlyable)baseObject).isReadOnly();
        }
    }

    public Object getBaseObject() {
        return baseObject;
    }

    public boolean isOnBaseSide() {
        return onBaseSide;
    }

    public void setOnBaseSide( boolean onBaseSide ) {
        this.onBaseSide = onBaseSide;
    }

    public Object getComparedObject() {
        return comparedObject;
    }

    public void setComparedObject( Object comparedObject ) {
        this.comparedObject = comparedObject;
    }

    public String getText() {
        return text;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked( boolean marked ) {
        this.marked = marked;
    }

    /**
     * 自分と連動して向きを合わせたアイテムを収集します。<br>
     * 
     */
    public List collectSurvivingItems( List items ) {
        // Callers rely mainly on the side effect. Every item reached has already been moved to
        // this item's side before the list is returned, which is why updateSide can discard the
        // result.
        List result = new ArrayList();
        result.addAll( collectCascadeItems( items ) );
        return result;
    }

    /**
     * マトリクス図の差分の場合、他のマトリクス図の差分を自分の向きに揃えます。<br>
     * 
     */
    public Collection toggleLinkedItems( List items ) {
        List result = new ArrayList();
        // Only matrix-diagram items are linked. Each other active matrix item on the opposite side
        // is set to this item's side and returned. Nothing cascades from the items moved here.
        if( isMatrixDiagram() ){
            for( Iterator iter = items.iterator(); iter.hasNext(); ){
                DiffItem diffItem = (DiffItem)iter.next();
                if( diffItem != this
                        && diffItem.active
                        && diffItem.onBaseSide != onBaseSide
                        && diffItem.isMatrixDiagram() ){
                    diffItem.setOnBaseSide( onBaseSide );
                    result.add( diffItem );
                }
            }
        }
        return result;
    }

    /**
     * UMatrixDiagramかどうかを返します。
     * 
     *
     * @return UMatrixDiagram かどうか
     */
    public boolean isMatrixDiagram() {
        // True when either side is a matrix diagram, so an item that exists on one side only still
        // counts.
        return baseObject instanceof UMatrixDiagram
                || comparedObject instanceof UMatrixDiagram;
    }

    /**
     * 自分の選択されているほうのオブジェクトを返します。<br>
     * 
     *
     * @return 選択されているオブジェクト
     */
    public Object getSelectedObject() {
        // Feeds the cascade and conflict searches. For example, with onBaseSide false, this
        // returns comparedObject even if it is null.
        return onBaseSide ? baseObject : comparedObject;
    }

    /**
     * 反対側のオブジェクトを返します。
     * 
     *
     * @return 反対側のオブジェクト
     */
    public Object getOppositeObject() {
        return !onBaseSide ? baseObject : comparedObject;
    }

    public String toString() {
        return text;
    }

    public String getTypeName() {
        // A null or String base object is passed over in favor of the compared object, so a
        // one-sided item takes its type name from whichever side holds the element.
        Object obj = baseObject;
        if( obj == null || obj instanceof String ){
            obj = comparedObject;
        }
        return ObjectTypeNameFactory.getTypeOfElement( obj, false );
    }

    public String getBaseName() {
        return ElementNames.getName( baseObject );
    }

    public String getComparedName() {
        return ElementNames.getName( comparedObject );
    }

    public Object getBaseValue() {
        return PresentationLabels.getLabel( baseObject, false );
    }

    public Object getComparedValue() {
        return PresentationLabels.getLabel( comparedObject, false );
    }

    /**
     * 選択されているオブジェクトと連動生存するアイテムの向きを合わせ、収集します。<br>
     * 
     */
    protected List collectCascadeItems( List items ) {
        // Uses the same-side comparison: other items are matched on the side this item has
        // selected.
        return collectCascadedItems( getSelectedObject(), true, items );
    }

    /**
     * 連動生存要素を持つアイテムの向きを合わせ、収集します。<br>
     *
     * @param surviveTogetherObj 連動生存要素
     * @param isSameSide         同じ向きのオブジェクトで比較するかどうかのフラグ
     * @param items              アイテムのリスト
     * @return 向きを合わせたアイテムのリスト
     */
    protected List collectCascadedItems( Object surviveTogetherObj,
            boolean isSameSide, List items ) {
        List result = new ArrayList();

        // With no survive-together elements there is nothing to match, so the item list is not
        // scanned at all.
        List surviveTogetherElements = findSurviveTogetherElements(
                surviveTogetherObj, isSameSide );
        if( surviveTogetherElements.isEmpty() ){
            return result;
        }

        // A HashSet is used for fast membership checks, which relies on the elements' equals and
        // hashCode.
        Set elements = new HashSet( surviveTogetherElements );
        for( Iterator i = items.iterator(); i.hasNext(); ){
            DiffItem diffItem = (DiffItem)i.next();
            // Items already on this side are skipped. Because each matched item is moved to this
            // side before the recursive call, the nested scans skip it, so the recursion ends.
            // Conflict, association, association-link and dependency items are never cascaded
            // here. Container items are skipped whenever this item has a selected object.
            if( diffItem.onBaseSide == onBaseSide
                    || diffItem instanceof ModelElementConflict
                    || diffItem instanceof AssociationDiffItem
                    || diffItem instanceof AssociationLinkItem
                    || diffItem instanceof DependencyDiffItem
                    || (getSelectedObject()!=null && diffItem instanceof ContainerDiffItem ) ){
                continue;
            }
            // With isSameSide true the other item is examined on this item's side; otherwise it is
            // examined on the opposite side. The base getObjectOnSide returns null, so a plain
            // DiffItem never matches.
            Object obj = isSameSide
                    ? diffItem.getObjectOnSide( onBaseSide )
                    : diffItem.getObjectOnSide( !onBaseSide );
            if( obj != null && elements.contains( obj ) ){
                diffItem.setOnBaseSide( onBaseSide );
                result.add( diffItem );
                // The moved item now selects an object on this side, so its own survive-together
                // elements are followed too, and the result contains the whole chain.
                result.addAll( diffItem.collectSurvivingItems( items ) );
            }
        }

        return result;
    }

    /**
     * 連動生存する要素を返します。<br>
     * 
     *
     * @param model            対象オブジェクト
     * @param isActivedElement 連動生存要素の取得方向
     * @return 連動生存要素のリスト
     */
    protected List findSurviveTogetherElements( Object model,
            boolean isActivedElement ) {
        List elements = new ArrayList();

        // Note anchor presentations compute the whole list themselves; none of the UElement rules
        // below apply to them.
        if( model instanceof INoteAnchorPresentation ){
            return ((INoteAnchorPresentation)model).getSurviveTogetherElements( isActivedElement,
                    elements );
        }

        if( model instanceof UElement ){
            if( model instanceof UComment ){
                // Only the clients of the comment's first presentation are gathered; an unplaced
                // comment adds nothing here.
                List presentations = ((UComment)model).getPresentations();
                if( presentations.isEmpty() == false ){
                    elements.addAll( ((IUPresentation)presentations.get( 0 )).getClients() );
                }
            }else if( model instanceof UModel ){
                // The cast assumes the simple model of any UModel is a SimpleModel.
                SimpleModel simpleUml = (SimpleModel)SimpleUmlUtil.getSimpleUml( (UModel)model );
                // In the active direction, an ER model brings along its data type model, domain
                // model and schema package. In the reverse direction, a data type model, domain
                // model or schema brings along its parent package.
                if( isActivedElement && simpleUml.isERModel() ){
                    UModel elem = simpleUml.getERDatatype();
                    if( elem != null ){
                        elements.add( elem );
                    }
                    elem = simpleUml.getERDomain();
                    if( elem != null ){
                        elements.add( elem );
                    }
                    UPackage schema = simpleUml.getERSchema();
                    if( schema != null ){
                        elements.add( schema );
                    }
                }else if( !isActivedElement
                		&& ( simpleUml.isERDataTypeModel()
                				|| simpleUml.isERDomainModel()
                				|| simpleUml.isSchema() ) ){
                	elements.add( simpleUml.getParentPackage() );
                }
            }
            // The element's own rules receive the list built so far, and the list they return
            // replaces it.
            elements = ((UElement)model).getSurviveTogetherElements( isActivedElement, elements );

            // Only in the reverse direction, for an attribute or operation: a note on any of the
            // owner's presentations whose annotated element is this exact feature (an identity
            // check) survives together with it.
            if( !isActivedElement
                    && ((model instanceof UAttribute) || (model instanceof UOperation))){
                UClassifier cls = ((UFeature)model).getOwner();
                if( cls != null ){
                    // オーナーのプレゼンテーションに付いたノートのうち、この要素を注釈するものを加える
                    for( Iterator i=cls.getPresentations().iterator(); i.hasNext(); ){
                        for( Iterator j=((IUPresentation)i.next()).getClients().iterator(); j.hasNext(); ){
                            Object clientObject = j.next();
                            if( clientObject instanceof INoteAnchorPresentation ){
                                INoteAnchorPresentation note = (INoteAnchorPresentation)clientObject;
                                if( note.getAnnotatedElement() == model ){
                                    elements.add( clientObject );
                                }
                            }
                        }
                    }
                }
            }
        }

        return elements;
    }

    /**
     * UMLオブジェクトを返します。
     *
     * @param isBaseSide ベースフラグ
     * @return UMLオブジェクト
     */
    protected Object getObjectOnSide( boolean isBaseSide ) {
        // Returns null here, so a plain DiffItem is never matched in a cascade and never treated
        // as a presentation in collectPresentationsWithOwner. Subclasses supply the real object.
        return null;
    }

    /**
     * 自分の要素とフルネームまたはIDが衝突する要素のアイテムの向きを合わせ、<br>
     * 収集します。<br>
     * 
     *
     * @param items アイテムのリスト
     * @return アイテムのリスト
     */
    protected List collectRelatedElementItems( List items ) {
        List result = new ArrayList();
        // An ownership link is replaced by its owned element. If the result is not a model
        // element, there is nothing to compare.
        if( !(unwrapOwnedElement(getSelectedObject()) instanceof UModelElement) ){
            return result;
        }
        UModelElement myElem = (UModelElement)unwrapOwnedElement(getSelectedObject());
        if( !isConflictableElement( myElem ) ){
            return result;
        }
        for( Iterator i = items.iterator(); i.hasNext(); ){
            DiffItem diffItem = (DiffItem)i.next();
            // Only association, association-link, dependency-link and container items that sit on
            // the opposite side and select a model element are examined; every other item is
            // skipped.
            if( onBaseSide == diffItem.onBaseSide
                    ||( !(diffItem instanceof AssociationDiffItem)
                    && !(diffItem instanceof AssociationLinkItem)
                    && !(diffItem instanceof DependencyLinkItem)
                    && !(diffItem instanceof ContainerDiffItem) )
                    || !(unwrapOwnedElement(diffItem.getSelectedObject()) instanceof UModelElement ) ){
                continue;
            }
            UModelElement elem = (UModelElement)unwrapOwnedElement(diffItem.getSelectedObject());
            // ＩＤがまったく同じもの、フルネームがまったく同じもの
            if( isConflictablePair(myElem, elem)
                    && ( haveSameFullName( myElem, elem ) || myElem.getId().equals( elem.getId() ) ) ){
                diffItem.setOnBaseSide( onBaseSide );
                result.add( diffItem );
                // Anything that survives together with the aligned item follows it to this side.
                result.addAll( diffItem.collectSurvivingItems( items ) );
            }
        }
        return result;
    }

    private Object unwrapOwnedElement( Object element ){
        // An ownership link is examined through the element it owns, so the conflict checks
        // compare real model elements.
        if( element instanceof UElementOwnership ){
            return ((UElementOwnership)element).getOwnedElement();
        }
        return element;
    }

    /**
     * フルネームが同じかどうかを返します。
     *
     * @param elem1 モデル要素
     * @param elem2 モデル要素
     * @return 同値の場合はtrue/異なる場合はfalse
     */
    protected boolean haveSameFullName( UModelElement elem1, UModelElement elem2 ) {
        return elem1.getFullName().equals( elem2.getFullName() );
    }

    /**
     * 両者のモデル要素が、コンフリクトの検出対象となるかどうかを返します。
     *
     * @param myElem 基本となるモデル要素
     * @param elem   比較対象モデル要素
     * @return コンフリクト対象の要素のとき true、違うとき false
     */
    private boolean isConflictablePair( UModelElement myElem, UModelElement elem ) {
        // クラス種別と外部エンティティ・データストアの種別が同じものは比較対象とする
        if( isSameKindAndStore( myElem, elem ) ){
            return true;
        }
        // パッケージ同士は比較対象とする
        if( myElem instanceof UPackage && elem instanceof UPackage ){
            return true;
        }
        // クラス同士は、コンポーネント・外部エンティティ・データストアを除いて比較対象とする
        if( myElem instanceof UClassifier && elem instanceof UClassifier ){
            // Classes reach this point only when isSameKindAndStore has already failed. Here a
            // component, external entity or data store on either side rules out the pair. For
            // example, a data store against a plain class is not compared, while two data stores
            // of the same class already returned true above.
            if( myElem instanceof UComponent
                    || elem instanceof UComponent
                    || ERModelUtils.isExternalEntity( (UClassifier)myElem )
                    || ERModelUtils.isExternalEntity( (UClassifier)elem )
                    || ERModelUtils.isDataStore( (UClassifier)myElem )
                    || ERModelUtils.isDataStore( (UClassifier)elem ) ){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * モデル要素が、コンフリクトの検出対象となるかどうかを返します。
     *
     * @param elem 対象モデル要素
     * @return コンフリクト対象の要素のとき true、違うとき false
     */
    private boolean isConflictableElement( UModelElement elem ) {
    	// プラグインで判定する要素の場合は、その判定結果に従う
    	if(isSpecialNameConflictableViaPlugin(elem)){
    		// If the plugin claims the element, its answer is final and the built-in checks below
    		// are skipped.
    		return isSpecialNameConflictableByPlugin(elem);
    	} else {
    		// パッケージ
    		if( elem instanceof UPackage ){
    			return true;
    		}
    		// 名前バッティングをしそうなもの
    		// ただし、ポートと関連端は除く
    		if( (elem instanceof UClassifier)
    				|| ( (elem instanceof UStructuralFeature)
    						&& !(elem instanceof UPort)
    						&& !(elem instanceof UAssociationEnd) ) ){
    			// Classifiers and structural features qualify, except ports and association ends.
    			return true;
    		}
    		// ダイアグラム
    		// ただし、ステートチャート図は除く
    		if( elem instanceof UDiagram ){
    			// A diagram qualifies when it is not a UStateChartDiagram, or when it is also a
    			// UInteractionDiagram.
    			if( !(elem instanceof UStateChartDiagram)
    					|| (elem instanceof UInteractionDiagram) ){
    				return true;
    			}
    		}
    		// 上記以外の場合
    		return false;
    	}
    }
    
    /**
     * 設定されたプラグインクラスが、名前衝突を独自に判定する要素かどうかを返します。
     */
    private boolean isSpecialNameConflictableViaPlugin( UModelElement elem ){
    	Object result = null;
        try {
        	// The plugin class name is read from the properties on every call; a missing or blank
        	// value means no plugin. The class is loaded by reflection, and
        	// isSpecialNameConflictableElement(UModelElement) is invoked on a fresh instance,
        	// which requires a public no-argument constructor.
        	String className = MessageBundles.getJudeProps().getProperty( "jude.special_name_conflictable_element_util" );
            if( className == null
                    || className.trim().length() == 0 ) {
            	return false;
            }
            Class ptnClass = Class.forName( className );
            if( ptnClass != null ){
            	Method method = ptnClass.getMethod( "isSpecialNameConflictableElement", new Class[]{ UModelElement.class });
            	result = method.invoke( ptnClass.newInstance(), elem);
            }
        } catch( InstantiationException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( IllegalArgumentException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( IllegalAccessException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( InvocationTargetException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( ClassNotFoundException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( SecurityException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( NoSuchMethodException e ){
        	LOGGER.error("error has occurred.",e);
        }
        // Any caught exception leaves the result null, which yields false. Otherwise the result's
        // string form is parsed, so only a value reading "true", in any letter case, gives true.
        if( result == null){
            return false;
        } else {
        	return Boolean.valueOf(result.toString()).booleanValue();
        }
    }

    private boolean isSpecialNameConflictableByPlugin( UModelElement el ){
    	Object result = null;
        try {
        	// Works the same way as the check above but reads a different property and calls
        	// isSpecialNameConflictable. This is the decision used once the plugin has claimed the
        	// element.
        	String className = MessageBundles.getJudeProps().getProperty( "jude.special_name_conflictable_util" );
            if( className == null
                    || className.trim().length() == 0 ) {
            	return false;
            }
            Class ptnClass = Class.forName( className );
            if( ptnClass != null ){
            	Method method = ptnClass.getMethod( "isSpecialNameConflictable", new Class[]{ UModelElement.class });
            	result = method.invoke( ptnClass.newInstance(), el );
            }
        } catch( InstantiationException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( IllegalArgumentException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( IllegalAccessException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( InvocationTargetException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( ClassNotFoundException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( SecurityException e ){
        	LOGGER.error("error has occurred.",e);
        } catch( NoSuchMethodException e ){
        	LOGGER.error("error has occurred.",e);
        }
        if( result == null){
            return false;
        } else {
        	return Boolean.valueOf(result.toString()).booleanValue();
        }
    }

    /**
     * 両者のモデル種別および、ストア属性が同一であるかどうかを返します。
     * 
     *
     * @param m1 モデル要素
     * @param m2 モデル要素
     * @return 同値の場合はtrue/異なる場合はfalse
     */
    private boolean isSameKindAndStore( UModelElement m1, UModelElement m2 ) {
        // The exact runtime classes must be equal; a subclass does not count as the same kind.
        if( m1.getClass().equals( m2.getClass() ) ){
            // クラスの場合はストア属性を比べる
            if( m1 instanceof UClassifier && m2 instanceof UClassifier ){
                // Classifiers of the same class must also agree on both the external-entity flag
                // and the data-store flag.
                return (ERModelUtils.isExternalEntity( (UClassifier)m1 )
                        == ERModelUtils.isExternalEntity( (UClassifier)m2 ))
                        && (ERModelUtils.isDataStore( (UClassifier)m1 )
                        == ERModelUtils.isDataStore( (UClassifier)m2 ));
            }
            return true;
        }else{
            return false;
        }
    }

    //
    // utilities ------------------
    //

    /**
     * リソースから文字列を取得します。見つからない場合はキーを返します。
     *
     * @param key リソースキー
     * @return R.B.された文字列
     */
    protected static String translate( String key ) {
        String value = MessageBundles.getProjectViewProps().getProperty( key );
        // Falling back to the key means a missing resource still yields a non-null label.
        if( value == null ){
            return key;
        }
        return value;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped( boolean flipped ) {
        this.flipped = flipped;
    }

    /**
     * 差分アイテムをラベルに応じた表示順にソートします。
     *
     * @param items 差分アイテムリスト
     * @return ソート結果
     */
    public static List sortByLabelOrder( List items ){
        // Priority items come first, then the remaining items grouped label by label in the listed
        // order, each group keeping its input order. Items whose text matches none of the listed
        // labels are not in the result.
        List result = new ArrayList();

        String[] order = {
                DIFFERENT_ATTRIBUTES_LABEL,
                DIFFERENT_NAME_LABEL,
                DIFFERENT_RELATION_LABEL,
                DIFFERENT_NAMESPACE_LABEL,
                SAME_NAME_DIFFERENT_ID_LABEL,
                SAME_ID_DIAGRAM_LABEL,
                ONLY_IN_ONE_ENTITYSTORE_LABEL };

        // 最優先で表示するもの
        //  - プレゼンテーション。ただしモデルの種別差分もある場合のみ。
        List priority = collectPresentationsWithOwner( items );

        // 最優先で表示するものと、そのほかを別のリストとして取得
        List others = new ArrayList( items );
        // removeAll uses equals, which DiffItem does not override, so items are removed by
        // identity.
        others.removeAll( priority );

        // 最優先で表示するものは先頭に追加
        result.addAll( priority );

        for( int i = 0; i < order.length; i++ ){
            // othersにあるもののなかからラベルで探して結果の末尾に追加
            result.addAll( filterByLabel( others, order[i] ) );
        }

        return result;
    }

    /**
     * モデルの種別差分もあるプレゼンテーションのアイテムを収集し返します。
     *
     * @param items 差分アイテムリスト
     * @return プレゼンテーションリスト
     */
    private static List collectPresentationsWithOwner( List items ){
        // Collects dependency-link items whose base-side object is a presentation, but only when
        // the presentation's model also appears in an association-link item whose two objects are
        // of different classes.
        List result = new ArrayList();
        for (Iterator iter = items.iterator(); iter.hasNext(); ){
            DiffItem diffItem = (DiffItem)iter.next();
            if( diffItem instanceof DependencyLinkItem ){
                Object obj = diffItem.getObjectOnSide( true );
                if( obj instanceof IUPresentation ){
                    UModelElement owner = ((IUPresentation)obj).getModel();
                    if( owner != null && findItemForElement( items, owner ) != null ){
                        result.add( diffItem );
                    }
                }
            }
        }
        return result;
    }

    private static DiffItem findItemForElement( List items, UModelElement e ){
        for( Iterator it = items.iterator(); it.hasNext(); ){
            DiffItem item = (DiffItem)it.next();
            if( (item instanceof AssociationLinkItem) ){
                // Both objects of an association-link item are cast to UModelElement.
                UModelElement m1= (UModelElement)item.baseObject;
                UModelElement m2 = (UModelElement)item.comparedObject;
                // Only items whose base and compared objects are of different classes count,
                // meaning the kind itself differs.
                if( !m1.getClass().equals( m2.getClass() ) ){
                    if( item.getBaseObject() == e || item.getComparedObject() == e ){
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 差分アイテムをグループに応じて表示順にソートします。
     * 
     *
     * @param items 差分アイテムリスト
     * @return ソート後のリスト
     */
    public static List sortByGroupOrder( List items ){
        return sortItems( items, false );
    }

    /**
     * 差分アイテムをグループに応じて指定された向きでソートします。
     * 
     *
     * @param items 差分アイテムリスト
     * @param basePriority ベース優先の場合は true
     * @return ソート後のリスト
     */
    public static List sortItems( List items, boolean basePriority ){
        List result = new ArrayList();

        // The one-sided label is left out here because those items are ordered separately by
        // orderNoteGroups.
        String[] order = {
                DIFFERENT_ATTRIBUTES_LABEL,
                DIFFERENT_NAME_LABEL,
                DIFFERENT_RELATION_LABEL,
                DIFFERENT_NAMESPACE_LABEL,
                SAME_NAME_DIFFERENT_ID_LABEL,
                SAME_ID_DIAGRAM_LABEL };

        // 最優先で表示するもの
        //  - プレゼンテーション。ただしモデルの種別差分もある場合のみ。
        //  - IContainmentPresentation のアイテム
        List priority = collectPresentationsWithOwner( items );
        // Dependency links that select a containment presentation also go first. These are the
        // same items that updateSideDefault does not cascade from.
        for( Iterator it = items.iterator(); it.hasNext(); ){
            DiffItem item = (DiffItem)it.next();
            if(item instanceof DependencyLinkItem
                    && ((DependencyLinkItem)item).getSelectedObject() instanceof IContainmentPresentation ){
                priority.add( item );
            }
        }

        // 最優先で表示するものと、そのほかを別のリストとして取得
        List others = new ArrayList( items );
        others.removeAll( priority );

        // 最優先で表示するものは先頭に追加
        result.addAll( priority );

        // 強制フラグが立っていないもの、立っているものの順に
        // ラベルごとに追加し、最後に片側のみに存在するものを追加
        boolean[] locked = { false, true };
        for( int i = 0; i < locked.length; i++ ){
            for( int j = 0; j < order.length; j++ ){
                result.addAll( filterByLabelAndFlag( others, order[j], locked[i] ) );
            }

            // 片側のみに存在するもの
            List notes = filterByLabelAndFlag(
                    others, ONLY_IN_ONE_ENTITYSTORE_LABEL, locked[i] );
            result.addAll( orderNoteGroups( notes, basePriority ) );
        }

        return result;
    }

    /**
     * <code>basePriority</code> の値に従って、片側のみに存在する差分のリストをソートします。
     *
     * @param items 片側のみに存在する差分リスト
     * @param basePriority ベース優先であるかどうか
     * @return ソート後リスト
     */
    private static List orderNoteGroups( List items, boolean basePriority ){
        List result = new ArrayList();
        List only1 = new ArrayList();
        List only2 = new ArrayList();
        for( Iterator it = items.iterator(); it.hasNext(); ){
            DiffItem item = (DiffItem)it.next();
            // Items with both objects null or both non-null fall into neither group and are
            // dropped.
            if( item.getBaseObject() == null && item.getComparedObject() != null ){
                only2.add( item );
            }else if( item.getBaseObject() != null && item.getComparedObject() == null ){
                only1.add( item );
            }
        }
        List list = new ArrayList();
        // With basePriority true, compared-only items come before base-only items; with false,
        // base-only items come first.
        if( basePriority ){
            list.addAll( only2 );
            list.addAll( only1 );
        }else{
            list.addAll( only1 );
            list.addAll( only2 );
        }
        result.addAll( list );
        return result;
    }

    /**
     * 差分アイテムをフィルタリングします。
     * 
     *
     * @param items 差分アイテムリスト
     * @param label ラベル
     * @return フィルタリング結果
     */
    private static List filterByLabel( List items, String label ){
        List result = new ArrayList();
        for( Iterator it = items.iterator(); it.hasNext(); ){
            DiffItem item = (DiffItem)it.next();
            // The text field is never assigned in this class, so an item's text must already be
            // set and non-null before these filters run.
            if( item.getText().equals( label ) ){
                result.add( item );
            }
        }
        return result;
    }

    private static List filterByLabelAndFlag( List items, String label, boolean flag ){
        List result = new ArrayList();
        for( Iterator it = items.iterator(); it.hasNext(); ){
            DiffItem item = (DiffItem)it.next();
            if( item.isForced() == flag && item.getText().equals( label ) ){
                result.add( item );
            }
        }
        return result;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable( boolean editable ) {
        this.editable = editable;
    }

    // 引数指定された向きに合わせます。
    public void updateSide( boolean baseSide, List items){
    	if(!active){
    		return;
    	}
        // Read-only items keep their side. If the side is unchanged, nothing cascades.
        if( editable ){
	    	if( baseSide != onBaseSide ){
		    	setOnBaseSide( baseSide );
		    	// The cascade is run for its side effect of moving linked items; the returned list
		    	// is not needed here.
		    	collectSurvivingItems( items );
	    	}
        }
    }

    // 指定された向き、または強制・編集不可の場合は反転状態に合わせます。
    public void updateSideDefault( boolean side, List items){
    	if(!active){
    		return;
    	}
    	// A forced or read-only item takes its flipped value whatever side is requested, so unlike
    	// updateSide this can still move a read-only item. Otherwise resolveFlip decides, which in
    	// this class simply returns the requested side.
    	setOnBaseSide( forced || !editable ? flipped : resolveFlip( side ) );

		// IContainmentPresentation のアイテムは連動させない
		if( this instanceof DependencyLinkItem
				&& (((DependencyLinkItem)this).getSelectedObject()
						instanceof IContainmentPresentation) ){
			return;
		}

    	// The cascade runs even when the side did not change, so linked items are re-aligned on
    	// every call.
    	collectSurvivingItems( items );
    }

    protected boolean resolveFlip( boolean side ){
    	// A hook that subclasses can override to map the requested side; here no mapping is done.
    	return side;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible( boolean visible ) {
        this.visible = visible;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced( boolean forced ) {
        this.forced = forced;
    }

    /**
     * 差分アイテムが有効か否かを返します。
     * この値はコンストラクタで設定されます。
     * 
     *
     * @return 有効かどうか
     */
    public boolean isActive() {
		return active;
	}

    /**
     * 
     *
     * @param active 差分アイテムが有効か否かを表す値
     */
	public void setActive( boolean active ) {
		this.active = active;
	}

	public Object getFirstObject() {
		// Aliases for the base and compared objects, unaffected by which side is selected.
		return baseObject;
	}

	public Object getSecondObject() {
		return comparedObject;
	}

}

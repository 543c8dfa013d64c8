/*
 * Presents one model structural feature, either a UAttribute, a UAssociationEnd or a UPort,
 * through the IAttribute API. The attribute and association-end constructors each set exactly one
 * of the two fields, and the port constructor sets neither; most methods choose their branch by
 * testing which field is non-null. Getters read the model directly and wrap results through the
 * ElementPresentationMapper singleton. Most setters first call checkModifiable and
 * checkProjectOpen, then write through a SimpleAttribute, SimpleAssociationEnd or
 * SimpleStructuralFeature bound to the current project's entity store. They turn
 * BadTransactionException into a "badTransaction" InvalidEditingException and any other exception
 * into "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStructuralFeature;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.AggregationKind;
import com.fenralia.jude.api.inf.model.IAssociation;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IConnector;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.IMultiplicityRange;
import com.fenralia.jude.api.inf.model.ITaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性, 
 * 関連端点, およびポートに対応するクラス
 */
public class AttributeElement extends ElementAdapter
		implements IAttribute {
	
	private static final Logger LOGGER =
        LoggerFactory.getLogger(AttributeElement.class);
	
	/**
	 * Set only by the attribute constructor. Together with associationEnd it decides which branch
	 * each getter and setter takes; a port leaves both null.
	 */
	UAttribute attribute = null;
	/**
	 * Set only by the association-end constructor. When non-null, owner, qualifiers, navigability,
	 * connectors and item flows are all resolved through the association rather than through this
	 * feature itself.
	 */
	UAssociationEnd associationEnd = null;
	
	public AttributeElement(UAttribute attribute) {
		super(attribute);
		this.attribute = attribute;
	}
	
	public AttributeElement(UAssociationEnd associationEnd) {
		super(associationEnd);
		this.associationEnd = associationEnd;
	}
	
	public AttributeElement(UPort port) {
		super(port);	
	}
	
	/**
	 * For an association end, the owner is the classifier typed on the opposite end, not this
	 * end's own type. For example, in an association between A and B, the end typed B reports A as
	 * its owner.
	 */
	public IElement getOwner() {
		if(associationEnd != null)
			return ElementPresentationMapper.getInstance().createModelElement(getOtherEnd().getType());
		else
			return super.getOwner();
	}
	
	public UAttribute getAttribute() {
		return attribute;
	}
	
	public UAssociationEnd getAssociationEnd() {
		return associationEnd;
	}
	
	/**
	 * @return this 属性の型を返す。
	 */
	public IClass getType() {
		// The "jude.is_type_unknown" tag overrides the real type. When its value is the string
		// "true", null is returned without reading the stored classifier.
		if (hasModelTaggedValue("jude.is_type_unknown", String.valueOf(true)))
			return null;
		UClassifier type = null;
		if (attribute != null)
			type = attribute.getType();
		else if (associationEnd != null)
			type = associationEnd.getType();
		
		return (IClass)ElementPresentationMapper.getInstance().createModelElement(type);
	}
	
	private String buildTypeExpression(boolean qualified) {
		// The result of getType is cast to ClassElement; an unknown type (null) gives an empty
		// type name. The cast also requires every wrapped type to be a
		// ClassElement.
		IClass type = getType();
		String typeStr = type == null ? ""
			: JomtUtilities.getNameString(((ClassElement)type).getClassifier(), qualified);
		if (attribute == null) {
			//属性の(end side)場合ではゼロ以上の表記はしない。
			//ただし、ここでtypeExpressionを算出するときAttributeのみtypeModifierを算出している。
			return typeStr;
		}
		// For attributes the string is built as type name, then the stored modifier, then the
		// dimension suffix that TypeExpression derives from the multiplicity. Association ends
		// return only the name (see above).
		String modifierStr = getTypeModifier();
		return typeStr
			+ modifierStr
			+ TypeExpression.getDimention(attribute.getMultiplicity());
	}
	
	public String getTypeExpression() {
        // The false flag asks JomtUtilities.getNameString for the plain name.
        // getQualifiedTypeExpression passes true for the qualified form, and the rest of the
        // string is built the same way.
        return buildTypeExpression(false);
	}
	
	public String getQualifiedTypeExpression() {
        return buildTypeExpression(true);
    }
	
	/**
	 * @return this 属性の初期値を返す。
	 */
	public String getInitialValue() {
		if(attribute != null) {
			// Reads the body text nested inside the initial-value expression. The association-end
			// branch reads the same nested path from associationEnd.
			return attribute.getInitialValue().getBody().getBody();
		}else {
			return associationEnd.getInitialValue().getBody().getBody();
		}
	}
	
    /**
     * {@inheritDoc}
     */
    public boolean isChangeable() {
    	// Both FROZEN and ADDONLY read as not changeable, and every other kind reads as
    	// changeable. setChangeable writes only NONE or FROZEN, so ADDONLY is read here but never
    	// written by this class.
    	if (getChangeableKind().equals(UChangeableKind.FROZEN)) {
    		return false;
    	} else if (getChangeableKind().equals(UChangeableKind.ADDONLY)) {
    		return false;
    	}
    	return true;
    }
    
    private UChangeableKind getChangeableKind() {
    	if(attribute != null) {
    		return attribute.getChangeable();
    	}else {
    		return associationEnd.getChangeable();
    	}
    }
	
	/**
	 * @return this 属性をもつ関連を返す。
	 * なければnullを返す。
	 */
	public IAssociation getAssociation() {
		// Only association ends belong to an association. Attributes and ports get null.
		if(associationEnd != null) {
			UAssociation assoc = associationEnd.getAssociation();
			return (IAssociation)ElementPresentationMapper.getInstance().createModelElement(assoc);
		}
		return null;
	}
	
	/**
	 * @return this 属性の修飾子を返す。
	 */
	public IAttribute[] getQualifiers() {
		if(associationEnd == null) {
			return new IAttribute[0];
		}
		// Qualifiers are read from the opposite end, not from this end. This matches getOwner,
		// which also looks across the association.
		UAssociationEnd end = getOtherEnd();
		// getOtherEnd returns null when the end has no association. In that case the result is an
		// empty array, the same as for an attribute.
		if (end != null) {
			return (IAttribute[])ElementPresentationMapper.getInstance().wrapElements(end.getQualifiers())
				.toArray(new IAttribute[]{});
		}
		
		return new IAttribute[0];
	}
	
	/**
	 * Only connections 0 and 1 are examined, so the association is taken as binary. The end is
	 * chosen by identity: with connections [E1, E2], calling this on E2 yields E1 and calling it
	 * on E1 yields E2.
	 */
	private UAssociationEnd getOtherEnd() {
		// 関連を取得
		UAssociation assoc = associationEnd.getAssociation();
		if(assoc == null) return null;
		if(assoc.getConnection(0) != associationEnd) {
			return assoc.getConnection(0);
		}else {
			return assoc.getConnection(1);
		}
	}
	
    /**
     * {@inheritDoc}
     */
    public IMultiplicityRange[] getMultiplicity() {
    	// Both branches hand the raw range list to the mapper, which turns it into API range
    	// objects. They differ only in which feature supplies the UMultiplicity.
    	if(attribute != null) {
    		return ElementPresentationMapper.getInstance().wrapMultiplicityRanges(attribute.getMultiplicity().getMultiplicityRanges());
    	}else {
    		List<UMultiplicityRange> mRanges = associationEnd.getMultiplicity().getMultiplicityRanges();
    		return ElementPresentationMapper.getInstance().wrapMultiplicityRanges(mRanges);
    	}
    }
    
    /**
     * 派生属性か?
     * @return 派生属性のときtrue.
     */
    public boolean isDerived() {
		// A feature counts as derived when any tagged value has the exact key "derive" and a value
		// equal to "true" ignoring case. For example, "TRUE" matches, but a key of "Derive" does
		// not.
		ITaggedValue[] tags = getTaggedValues();
		for(int i=0;i<tags.length;i++) {
			ITaggedValue tag = tags[i];
			if(tag.getKey().equals("derive") && tag.getValue().equalsIgnoreCase("true"))
				return true;
		}
		return false;
	}

    /** The tagged values of the attribute or association end, as API elements. */
    private ITaggedValue[] getTaggedValues() {
        // The tagged-value list is untyped, so each entry is cast to UTaggedValue before mapping.
        // The array keeps the model's order.
        List tagged = getModelElement().getTaggedValue();
        ITaggedValue[] tags = new ITaggedValue[tagged.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = (ITaggedValue) ElementPresentationMapper.getInstance()
                    .getElement((UTaggedValue) tagged.get(i));
        }
        return tags;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isComposite() {
        // Association ends and attributes both keep an aggregation kind. Composite means it equals
        // COMPOSITE exactly, so AGGREGATE and NONE both give false.
        if (associationEnd != null) {
            return associationEnd.getAggregation().equals(UAggregationKind.COMPOSITE);
        } else {
            return attribute.getAggregation().equals(UAggregationKind.COMPOSITE);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isAggregate() {
        if (associationEnd != null) {
            return associationEnd.getAggregation().equals(UAggregationKind.AGGREGATE);
        } else {
            return attribute.getAggregation().equals(UAggregationKind.AGGREGATE);
        }
    }
	
    /**
     * {@inheritDoc}
     */
	public boolean isEnable() {
        // Only the exact stored string "navigable" counts. "non navigable" and "unspecified
        // navigable" both give false, while attributes always report true.
        if (associationEnd != null) {
            return associationEnd.getNavigableType().equals("navigable");
        } else {
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStatic() {
    	// CLASSIFIER scope means static. For ends this is the target scope and for attributes the
    	// owner scope, matching the fields that setStatic writes.
    	if(getScopeKind().equals(UScopeKind.CLASSIFIER))
    		return true;
    	else
    		return false;
    }
    
    private UScopeKind getScopeKind() {
    	if(associationEnd != null) {
    		return associationEnd.getTargetScope();
    	}else {
    		return attribute.getOwnerScope();
    	}
    }

    /**
     * {@inheritDoc}
     */
    public boolean isPublicVisibility() {
    	// Each of the four visibility checks compares against a single UVisibilityKind constant,
    	// taken from whichever feature getVisibilityKind selects.
    	return getVisibilityKind().equals(UVisibilityKind.PUBLIC);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isProtectedVisibility() {
    	return getVisibilityKind().equals(UVisibilityKind.PROTECTED);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isPrivateVisibility() {
    	return getVisibilityKind().equals(UVisibilityKind.PRIVATE);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isPackageVisibility() {
    	return getVisibilityKind().equals(UVisibilityKind.PACKAGE);
    }
    
	private UVisibilityKind getVisibilityKind() {
		if(associationEnd != null) {
			return associationEnd.getVisibility();
		}else {
			return attribute.getVisibility();
		}
	}

    /**
     * {@inheritDoc}
     */
    public void setType(IClass classElement) throws InvalidEditingException {
    	// The checks run in a fixed order: the edit guards, then the null check in isValidType,
    	// then checkModelType. All three run before the cast to ClassElement and before any write
    	// to the model.
    	checkModifiable();
    	checkProjectOpen();
        if (!isValidType(classElement)) {
            throw new InvalidEditingException(
                "parameterError", "Parameter should be set correctly.");
        }

        // Rejects any non-null argument that is not a ClassifierImpl, throwing "illegalModelType".
        checkModelType(classElement);

        JomtEntityStore store = AppState.projectContext.getProject().doc;
        try {
        	SimpleStructuralFeature structuralFeature = createSimpleFeature(store);
            structuralFeature.setType(
            	((ClassElement)classElement).getClassifier());
            // After the type of an association end changes, the part and connector presentations
            // attached through ports must be rebuilt. Attributes skip this step.
            if(associationEnd != null)
            	refreshPortPresentations(store, associationEnd);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }    
    
	/**
	 * 属性の変更に伴い、ポートより変更された端点に
	 * 接続されているパート、コネクタの表示を更新する。
	 * 
	 * 処理クラスはプロパティで指定され、リフレクションで呼び出される。
	 */
	private void refreshPortPresentations(EntityStore store, UAssociationEnd itend) {
		// The helper class is named by the "jude.target_model_util" property. With no properties,
		// or a missing or blank name, the method returns without touching any presentation.
		ConfigReader props = MessageBundles.getJudeProps();
		if (props != null) {
			try {
                String targetModelUtilName =
                    props.getProperty("jude.target_model_util");
                if (targetModelUtilName == null
                    || "".equals(targetModelUtilName.trim())) {
                    return;
                }
                // Both helper methods are looked up by exact name and parameter types. They are
                // invoked with the Class object as receiver, which Method.invoke ignores for
                // static methods.
                Class<?> targetModelUtil =
                    Class.forName(targetModelUtilName);
                //不要になったPartPresentationの除去
                Method m = targetModelUtil.getMethod(
                    "removeInvalidPartPresentationsExtra",
                    new Class[] {EntityStore.class, UAssociationEnd.class});
                m.invoke(
                    targetModelUtil, new Object[] {store, itend});
                // ポートのPartPresentation の表示再構成の対象を求める
                List<PartPresentation> parts = new ArrayList<PartPresentation>();
                for (Object obj : itend.getPresentations()) {
                    if (obj instanceof PartPresentation) {
                        parts.add((PartPresentation)obj);
                    }
                }
                m = targetModelUtil.getMethod(
                    "reconstructPortPresentationOnPart",
                    new Class[] {List.class});
                m.invoke(targetModelUtil, new Object[] {parts});
            } catch (Exception e) {
                // 失敗は無視する
            }
		}
	}    

    /**
     * 与えられたclassElementが、属性の型に適したものかを調べる。
     * @param e IElement
     * @return 適しているなら、trueを返す。
     */
    protected boolean isValidType(IClass e) {
        // The only check is for null. Subclasses can tighten it, since setType calls this before
        // writing anything.
        return e != null;
    }    
    
    /**
     * {@inheritDoc}
     */
    public void setTypeExpression(String typeExpression)
        throws InvalidEditingException {
    	applyTypeExpression(typeExpression, false);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setQualifiedTypeExpression(String qualifiedTypeExpression)
        throws InvalidEditingException {
    	applyTypeExpression(qualifiedTypeExpression, true);
    }
    
    /**
     * Shared by both type-expression setters; the qualified flag only changes how the parsed name
     * is looked up. A null string is rejected before parsing.
     */
    private void applyTypeExpression(String typeExpression, boolean qualified)
			throws InvalidEditingException {
		checkModifiable();
		checkProjectOpen();
		if (typeExpression == null) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		// 式から算出した前パースクラス名などを取得
		UStructuralFeature feature = attribute != null ? attribute
				: associationEnd;
		// parseType is told whether the feature is an attribute. The result is read as [0] the
		// type name, which may carry a modifier, and [1] an Integer dimension.
		Object[] param = TypeExpression.parseType(typeExpression,
				attribute != null ? true : false);
		TypeExpression expr = createTypeExpression(feature, param, qualified);
		// A name that resolves to no classifier gives a null expression. It is rejected here,
		// before any model change.
		if (!isValidExpression(expr)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		try {
			SimpleStructuralFeature ssf = new SimpleStructuralFeature(
					store, feature);
            // The resolved expression goes to the feature under the parameter key "t2".
            Map<String, Object> param2 = new HashMap<String, Object>();
            param2.put("t2", expr);
			ssf.setParameters(param2);
			// The modifier is taken from the raw parsed name and stored as its own tagged value
			// after the type is set. Both writes happen inside the same try block.
			String modifier = JomtUtilities.getTypeModifierString((String)param[0]);
			setTypeModifier(modifier);
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}

    /**
     * 与えられたtypeExpressionが、属性の型に適したものかを調べる。
     * @param typeExpression TypeExpression
     * @return 適しているなら、trueを返す。
     */
    /**
     * The type named by a parsed expression {typeName, dimension, ...}: a primitive, else a
     * classifier found by name, or, when qualified, by its "::" path from the project model. The
     * trailing modifier of the name is left out of the lookup. Null when no type has the name.
     */
    private TypeExpression createTypeExpression(UStructuralFeature feature, Object[] param,
            boolean qualified) {
        String name = (String) param[0];
        // The trailing modifier is cut off by length. If getTypeModifierString returns a
        // one-character modifier for a four-character name, only the first three characters are
        // used for the lookup.
        name = name.substring(0, name.length() - JomtUtilities.getTypeModifierString(name).length());
        UClassifier type = JomtUtilities.getPrimitiveType(name);
        // A qualified name is split at its last "::". For "pkg::sub::Foo" the separator is at
        // index 8, giving path "pkg::sub" and name "Foo". Primitive names are tried first, and a
        // qualified name with no "::" falls back to lookup by name.
        int separator = name.lastIndexOf("::");
        if (type == null && qualified && separator >= 0) {
            type = ModelQueries.findClassifierByPath(name.substring(0, separator),
                    name.substring(separator + 2));
        } else if (type == null) {
            type = ModelQueries.findClassifierByName(name);
        }
        if (type == null) {
            return null;
        }
        // param[1] must be an Integer holding the dimension parsed from the expression.
        return new TypeExpression(type, ((Integer) param[1]).intValue());
    }

    /** The type modifier, kept in the feature's "jude.type_modifier" tagged value. */
    public String getTypeModifier() {
        UStructuralFeature feature = attribute != null ? attribute : associationEnd;
        return feature.getTypeModifier();
    }

    /** Stores the type modifier, within the caller's transaction. */
    private void setTypeModifier(String modifier) {
        UStructuralFeature feature = attribute != null ? attribute : associationEnd;
        new SimpleStructuralFeature(AppState.projectContext.getProject().doc, feature)
                .setTaggedValue("jude.type_modifier", modifier);
    }

    /**
     * Null means the parsed name matched no primitive and no classifier in the model. Subclasses
     * can add checks, since applyTypeExpression calls this before writing anything.
     */
    protected boolean isValidExpression(TypeExpression typeExpression) {
        return typeExpression != null;
    }    
    
    /**
     * {@inheritDoc}
     */
    public void setInitialValue(String initialValue)
        throws InvalidEditingException {
    	checkModifiable();
    	checkProjectOpen();
        // The given string is passed through unchanged, and no null check is made here.
        JomtEntityStore store = AppState.projectContext.getProject().doc;
        try {
            if(attribute != null)
            	new SimpleAttribute(store, attribute).setInitialValue(initialValue);
            else
            	new SimpleAssociationEnd(store, associationEnd).setInitialValue(initialValue);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
	 * {@inheritDoc}
	 */
    public void setChangeable(boolean changeable) throws InvalidEditingException {
        // true writes NONE and false writes FROZEN. Either value reads back correctly through
        // isChangeable.
        checkModifiable();
        checkProjectOpen();
        JomtEntityStore store = AppState.projectContext.getProject().doc;
        
        try {
        	SimpleStructuralFeature simpleStructuralFeature = createSimpleFeature(store);
            if (changeable) {
            	simpleStructuralFeature.setChangeable(UChangeableKind.NONE);
            } else {
            	simpleStructuralFeature.setChangeable(UChangeableKind.FROZEN);
            }
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }    
    
    /**
     * 集約属性にする。
     * @exception InvalidEditingException モデルの更新で予期しない例外が発生した場合に通知する例外
     */
    public void setAggregation() throws InvalidEditingException {
    	// This goes through applyAggregationKind, which toggles. Calling setAggregation on a
    	// feature that is already AGGREGATE resets it to NONE.
    	checkModifiable();
    	checkProjectOpen();
        try {
            applyAggregationKind(UAggregationKind.AGGREGATE);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setComposite() throws InvalidEditingException {
    	// Also toggles: calling it on a feature that is already COMPOSITE resets it to NONE, and
    	// calling it otherwise sets COMPOSITE.
    	checkModifiable();
    	checkProjectOpen();
        try {
            applyAggregationKind(UAggregationKind.COMPOSITE);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }    
    
    /**
	 * {@inheritDoc}
	 */
    public void setAggregationKind(AggregationKind aggregationKind)
			throws InvalidEditingException {
		// Unlike setAggregation and setComposite, this sets the kind directly instead of toggling.
		// Any API kind other than AGGREGATE or COMPOSITE becomes NONE.
		checkModifiable();
		checkProjectOpen();
		try {
			UAggregationKind aggregation = UAggregationKind.NONE;
			switch (aggregationKind) {
			case AGGREGATE:
				aggregation = UAggregationKind.AGGREGATE;
				break;
			case COMPOSITE:
				aggregation = UAggregationKind.COMPOSITE;
				break;
			default:
				break;
			}
			JomtEntityStore store = AppState.projectContext.getProject().doc;
			// Attributes take the kind through setComposite and association ends through
			// setAggregation. The same UAggregationKind value is used in both cases.
			if (attribute != null) {
				new SimpleAttribute(store, attribute)
						.setComposite(aggregation);
			} else {
				new SimpleAssociationEnd(store, associationEnd)
						.setAggregation(aggregation);
			}
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}
    
    /**
     * 静的(クラススコープ)にするかどうかを指定する。
     * @param isStatic 静的にするならtrue
     * @exception InvalidEditingException モデルの更新で予期しない例外が発生した場合に通知する例外
     */  
    public void setStatic(boolean isStatic) throws InvalidEditingException {
    	checkModifiable();
    	checkProjectOpen();
    	JomtEntityStore store = AppState.projectContext.getProject().doc;
		try {
			// Attributes store staticness as owner scope and ends as target scope. These are the
			// same fields getScopeKind reads back.
			if (attribute != null) {
				SimpleAttribute ssf = new SimpleAttribute(store, attribute);
				if(isStatic)
					ssf.setOwnerScope(UScopeKind.CLASSIFIER);
				else
					ssf.setOwnerScope(UScopeKind.INSTANCE);
			} else {
				SimpleAssociationEnd ssae = new SimpleAssociationEnd(store,
						associationEnd);
				if(isStatic)
					ssae.setTargetScope(UScopeKind.CLASSIFIER);
				else
					ssae.setTargetScope(UScopeKind.INSTANCE);
			}
		} catch (BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
    }
    
    /**
	 * {@inheritDoc}
	 */
    public void setMultiplicity(int[][] multiplicity) throws InvalidEditingException {
        checkModifiable();
        checkProjectOpen();
        if (multiplicity == null) {
             throw new InvalidEditingException(
                "parameterError", "Parameter should be set correctly.");
        }
        // Every row is validated before any range is built, so one bad row throws
        // invalidMultiplicity without changing the model.
        for (int i = 0; i < multiplicity.length; i++) {
            if (! UMultiplicityRange.checkMultiplicityRange(multiplicity[i])) {
                throw new InvalidEditingException(
                    "invalidMultiplicity", "Multiplicity is invalid.");
            }
        }
        UMultiplicity multiplicityRange = new UMultiplicity();
        UMultiplicityRange range;
        for (int i = 0; i < multiplicity.length; i++) {
            range = null;
            
        	// A one-element row gives a single-value range and a two-element row gives lower and
        	// upper bounds. For example, {{1},{3,5}} yields 1..1 and 3..5, in row order.
        	if (multiplicity[i].length == 1) {
                range = new UMultiplicityRange(
                    multiplicity[i][0], multiplicity[i][0]);
            }else if(multiplicity[i].length == 2) {
                range = new UMultiplicityRange(
                    multiplicity[i][0], multiplicity[i][1]);
            }else {
            	DebugFlags.reportError("A multiplicity range needs one or two bounds.");
            }
        	
            multiplicityRange.addMultiplicityRange(range);
        }
        JomtEntityStore store = AppState.projectContext.getProject().doc;
        try {
            createSimpleFeature(store).setMultiplicity(multiplicityRange);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
	 * {@inheritDoc}
	 */
    public void setMultiplicityStrings(String[][] multiplicity) throws InvalidEditingException {
    	checkModifiable();
        checkProjectOpen();
        if (multiplicity == null) {
            throw new InvalidEditingException(
                "parameterError", "Parameter should be set correctly.");
        }
        // Rows are validated while building, but nothing is written until the loop ends, so a bad
        // row still leaves the model untouched. For example, {{"0","*"}} becomes one range from
        // "0" to "*", and a three-element row throws invalidMultiplicity.
        UMultiplicity mul = new UMultiplicity();
        UMultiplicityRange range = null;
        for (int i = 0; i < multiplicity.length; i++) {
            if (multiplicity[i].length == 1) {
            	range = new UMultiplicityRange(
                    multiplicity[i][0], multiplicity[i][0]);
            }else if(multiplicity[i].length == 2) {
                range = new UMultiplicityRange(
                    multiplicity[i][0], multiplicity[i][1]);
            }else {
            	throw new InvalidEditingException(
                    "invalidMultiplicity", "Multiplicity is invalid.");
            }
            mul.addMultiplicityRange(range);
        }
        JomtEntityStore store = AppState.projectContext.getProject().doc;
        try {
            createSimpleFeature(store).setMultiplicity(mul);
        } catch (BadTransactionException ex) {
            throw new InvalidEditingException(
                "badTransaction", "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

	/**
	 * 更新用のSimpleStructuralFeatureを生成する。
	 */
	protected SimpleStructuralFeature createSimpleFeature(EntityStore store) {
		// Chooses SimpleAttribute for attributes and SimpleAssociationEnd otherwise. setType,
		// setChangeable and both multiplicity setters write through this.
		SimpleStructuralFeature feature = null;
		if (attribute != null) {
			feature = new SimpleAttribute(store, attribute);
		} else {
			feature = new SimpleAssociationEnd(store, associationEnd);
		}
		return feature;
	}
    
    /**
	 * {@inheritDoc}
	 */
    public void setDerived(boolean isDerived) throws InvalidEditingException {
    	checkModifiable();
    	checkProjectOpen();
        JomtEntityStore store = AppState.projectContext.getProject().doc;
		try {
            // The primitive is boxed because setIsDerivedElement takes a Boolean.
            Boolean derived = isDerived;
            if (attribute != null) {
                new SimpleAttribute(store, attribute).setIsDerivedElement(derived);
            } else {
                new SimpleAssociationEnd(store, associationEnd).setIsDerivedElement(derived);
            }
		} catch(BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch(Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}
	/**
     * {@inheritDoc}
     */
	public void setEnable(boolean isEnable) throws InvalidEditingException {
		checkModifiable();
		checkProjectOpen();
        JomtEntityStore store = AppState.projectContext.getProject().doc;
		try {
			// true stores "navigable" and false stores "non navigable". The third stored value,
			// "unspecified navigable", can only be written through setNavigability.
			SimpleAssociationEnd ae = new SimpleAssociationEnd(store, associationEnd);
			if(isEnable)
				ae.setNavigableType("navigable");
			else
				ae.setNavigableType("non navigable");
		} catch(BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch(Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}		
	}
	
	/**
	 * Toggles the aggregation kind: asking for the kind already stored resets it to NONE. For
	 * example, an AGGREGATE attribute becomes NONE after AGGREGATE is requested and COMPOSITE
	 * after COMPOSITE is requested. Callers run the edit checks, and exceptions propagate to their
	 * catch blocks.
	 */
	private void applyAggregationKind(UAggregationKind aggregation) {
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		if (attribute != null) {
			SimpleAttribute ssf = new SimpleAttribute(store, attribute);
			if (aggregation.equals(attribute.getAggregation())) {
				ssf.setComposite(UAggregationKind.NONE);
			} else {
				ssf.setComposite(aggregation);
			}
		} else {
			SimpleAssociationEnd ssae = new SimpleAssociationEnd(store, associationEnd);
			if (aggregation.equals(associationEnd.getAggregation())) {
				ssae.setAggregation(UAggregationKind.NONE);
			} else {
				ssae.setAggregation(aggregation);
			}
		}
	}
	
	/**
	 * 型がIClassifierかどうかをチェックする。
	 * @throws InvalidEditingException
	 */
	private void checkModelType(IElement element) throws InvalidEditingException {
		// A null argument skips both tests without throwing, so setType rejects null earlier
		// through isValidType.
		if (element instanceof IElement) {
			if (! (element instanceof ClassifierImpl)) {
				throw new InvalidEditingException("illegalModelType",
							"Please check the model type.");
			}
		}
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	protected void applyVisibility(UVisibilityKind visibility) throws InvalidEditingException {
		checkModifiable();
    	// Unlike the other setters, this one does not call checkProjectOpen.
    	try {
    		JomtEntityStore store = AppState.projectContext.getProject().doc;
    		// Writes through SimpleStructuralFeature directly rather than through
    		// createSimpleFeature. Both feature kinds share this visibility setter.
    		UStructuralFeature feature = attribute != null ? attribute : associationEnd;
    		new SimpleStructuralFeature(store, feature).setVisibility(visibility);
    	}
    	catch (BadTransactionException ex) {
    	    throw new InvalidEditingException("badTransaction",
    	            "Transaction should be set.");
    	}
    	catch (Exception ex) {
    	    throw new InvalidEditingException("hasException", ex.getMessage());
    	}
	}
	
    /**
     * {@inheritDoc}
     */
    public String getNavigability() {
        // Maps the stored strings back to API names. Any stored value other than the two exact
        // strings, including "unspecified navigable", reads as "Unspecified", and attributes
        // always read as "Navigable".
        if (associationEnd != null) {
            String navigability = associationEnd.getNavigableType();
            String modifier = "Unspecified";
            if (navigability.equals("navigable")) {
                modifier = "Navigable";
            } else if (navigability.equals("non navigable")) {
                modifier = "Non_Navigable";
            }
            return modifier;
        } else {
            return "Navigable";
        }
    }
	
    /**
     * {@inheritDoc}
     */
	public void setNavigability(String modifier) throws InvalidEditingException {
		checkModifiable();
		checkProjectOpen();
        // The mapping is case-sensitive. "navigable" in lower case maps to null and is rejected
        // even when this wraps an attribute.
        String navigability = toNavigableType(modifier);
        if (navigability == null) {
        	throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        try {
	        // For attributes a valid modifier is accepted but nothing is written.
	        if (associationEnd != null) {
	            JomtEntityStore store = AppState.projectContext.getProject().doc;
		        SimpleAssociationEnd endModel = new SimpleAssociationEnd(store, associationEnd);
		        endModel.setNavigableType(navigability);
	        }
		} catch(BadTransactionException ex) {
			throw new InvalidEditingException("badTransaction", "Transaction should be set.");
		} catch(Exception ex) {
			throw new InvalidEditingException("hasException", ex.getMessage());
		}
	}
	
    /**
     * This is the inverse of getNavigability's mapping. For example, "Unspecified" stores
     * "unspecified navigable", which getNavigability reads back as "Unspecified".
     */
    private String toNavigableType(String modifier) {
        if ("Navigable".equals(modifier)) {
            return "navigable";
        } else if ("Non_Navigable".equals(modifier)) {
            return "non navigable";
        } else if ("Unspecified".equals(modifier)) {
            return "unspecified navigable";
        }
        return null;
    }
	
    /**
     * {@inheritDoc}
     */
	public IConnector[] getConnectors() {
		if (associationEnd != null) {
			// Each connector end on this association end contributes its owning connector, which
			// getAssociation returns. The list is not de-duplicated before wrapping.
			List<UConnectorEnd> ends = associationEnd.getConnectorEnds();
			List<Object> connectors = new ArrayList<Object>(ends.size());
			for (UConnectorEnd end : ends) {
				connectors.add(end.getAssociation());
			}
			// 変換
			List<IConnector> elements = ElementPresentationMapper.getInstance()
				.wrapElements(connectors);
			return elements.toArray(new IConnector[0]);
		}
		return new IConnector[0];
	}
	
    /**
     * {@inheritDoc}
     */
	public IItemFlow[] getItemFlows() {
		if (associationEnd != null) {
			List<UConnectorEnd> ends = associationEnd.getConnectorEnds();
			List<UConnector> connectors = new ArrayList<UConnector>(ends.size());
			for (UConnectorEnd end : ends) {
				// Only connectors that SysMLUtil identifies as item flows are kept. Each connector
				// end's association is cast to UConnector before the test.
				if (SysMLUtil.isItemFlow((UConnector)end.getAssociation())) {
					connectors.add((UConnector)end.getAssociation());
                }
			}
			// 変換
			List<IItemFlow> elements = ElementPresentationMapper.getInstance()
				.wrapElements(connectors);
			return elements.toArray(new IItemFlow[0]);
		}
		return new IItemFlow[0];
	}

}

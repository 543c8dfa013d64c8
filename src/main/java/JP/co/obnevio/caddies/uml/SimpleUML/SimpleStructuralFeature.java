/*
 * Wraps one UML structural feature so that editors can read and change it, and keeps the model's
 * two-way links consistent while doing so. Each setter marks the touched entities as modified in
 * the EntityStore, and most also notify observers. setType keeps the type's back-references in
 * step, and setOwner keeps the owner's feature list in step. Multiplicity can be given as a
 * UMultiplicity, as text, or both, and text bounds may be numbers or names. setParameters and
 * getParameters exchange the same map keys, so a dialog can read values, edit them and write them
 * back. Every operation acts on whichever feature setElement last bound.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.AssertionFailError;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleStructuralFeature extends SimpleModelElement {
	private static final Logger logger = LoggerFactory.getLogger(SimpleStructuralFeature.class);

    /**
     * 何も指定されていない時の識別定数
     */
    public static final String UNSPECIFIED = "<<Unspecified>>";
    /**
     * Typed view of the bound element, set only by setElement; the accessors dereference it
     * without checks, so an element must be bound before they are called.
     */
    protected UStructuralFeature uStructuralFeature;

    /**
     * Constructor for SimpleStructuralFeature.
     */
    SimpleStructuralFeature() {
        super();
    }

    /**
     * Constructor for SimpleStructuralFeature.
     *
     * @param modelEntry
     */
    public SimpleStructuralFeature(EntityStore modelEntry) {
        super(modelEntry);
    }

    /**
     * 既存のUStructuralFeatureを保持するSimpleStructuralFeatureを生成します。
     *
     * @param uStructuralFeature new(null)で生成された場合は、nullを指定する。
     * 既に存在するUStructuralFeatureオブジェクトを保持している場合は、そのUStructuralFeatureオブジェクトを渡す。
     */
    public SimpleStructuralFeature(EntityStore modelEntry, UStructuralFeature uStructuralFeature) {
        super(modelEntry);
        setElement(uStructuralFeature);
    }

    /**
     * Method setElement.
     *
     * @param uElement
     */
    @Override
    void setElement(UElement uElement) {
        // The typed field changes only for a UStructuralFeature, but the superclass always
        // receives the element.
        if (uElement instanceof UStructuralFeature) {
            uStructuralFeature = (UStructuralFeature) uElement;
        }
        super.setElement(uElement);
    }

    /**
     * UStructuralFeatureを生成します。<br>
     *
     */
    public UStructuralFeature createStructuralFeature(UNamespace uNamespace) {
        UStructuralFeatureImp umlElem = new UStructuralFeatureImp();
        // The new element is registered in the store and bound here before the namespace is set,
        // so setNamespace works on a stored, current element.
        entityStore.addEntity(umlElem);
        setElement(umlElem);

        setNamespace(uNamespace, umlElem);
        return umlElem;
    }

    /**
     * UStructuralFeatureを生成します
     * @param name 次に生成されるUStructuralFeatureが持つ名前
     */
    public UStructuralFeature createStructuralFeature(UNamespace uNamespace, String name) {
        UStructuralFeature umlElem = createStructuralFeature(uNamespace);
        // Naming happens after creation, once the new element is bound.
        setName(name);
        return umlElem;
    }

    /**
     * @see UStructuralFeature#setChangeable(UChangeableKind)
     */
    public void setChangeable(UChangeableKind changeableKind) {
        EntityStore.markModified(uStructuralFeature);
        uStructuralFeature.setChangeable(changeableKind);
    }

    /**
     * @see UStructuralFeature#getChangeable()
     */
    public UChangeableKind getChangeable() {
        return uStructuralFeature.getChangeable();
    }

	/**
	 * 配列の次元を追加する。
	 * @param size
	 */
	public void addArray(int size) {
		// UMLChangeEventの変更情報表示のために、ここでModel変更である事を伝える
        EntityStore.markModified(uStructuralFeature);
        // Observers are notified before the range is added, and the model is already marked
        // modified at that point.
        notifyObserverModels();

        // A dimension of fixed size n becomes the range n..n; for example, addArray(3) appends
        // 3..3 to the existing ranges.
        UMultiplicityRange range =
            new UMultiplicityRange(size, size);

        uStructuralFeature.getMultiplicity().addMultiplicityRange(range);
    }

	/**
	 * 指定位置に配列の次元を挿入する。
	 * @param dim
	 * @param size
	 */
	public void addArray(int dim, int size) {
		// UMLChangeEventの変更情報表示のために、ここでModel変更である事を伝える
        EntityStore.markModified(uStructuralFeature);
        notifyObserverModels();

        // dim is the insertion index into the multiplicity's range list, so later dimensions move
        // up by one.
        uStructuralFeature.getMultiplicity().addMultiplicityRange(dim,
                new UMultiplicityRange(
                    size, size));
    }

	/**
	 * 列属性を配列から除去する。
	 * @param dim
	 */
	public void removeArrayAt(int dim) {
		// UMLChangeEventの変更情報表示のために、ここでModel変更である事を伝える
        EntityStore.markModified(uStructuralFeature);
        notifyObserverModels();

        // dim indexes the range list in the same way as the insertion overload.
        uStructuralFeature.getMultiplicity().removeMultiplicityRange(dim);
    }

	/**
	 * 配列を全て除去する。
	 */
	public void removeAllArrays() {
		// UMLChangeEventの変更情報表示のために、ここでModel変更である事を伝える
        EntityStore.markModified(uStructuralFeature);
        notifyObserverModels();

        uStructuralFeature.getMultiplicity().removeAllMultiplicityRanges();
    }

    /**
     * @see UStructuralFeature#setMultiplicity(UMultiplicity)
     */
    public void setMultiplicity(UMultiplicity multiplicity) {
        EntityStore.markModified(uStructuralFeature);
        // Both this overload and the text overloads end here, so every multiplicity change marks
        // the feature and notifies observers.
        uStructuralFeature.setMultiplicity(multiplicity);

        //UMLChangeEventの変更情報表示のため
        notifyObserverModels();
    }
    
    /**
     * 多重度の文字列からUMultiplicityを生成し、セットする。
     * 
     * @param uMultiplicityString
     */
    public void setMultiplicity(String uMultiplicityString) {
        UMultiplicity multiplicity = new UMultiplicity();
        // Text that is not a plain integer multiplicity may contain named bounds, so it is parsed
        // with those names kept as strings.
        if (!UMultiplicityRange.isLegalIntMultiplicity(uMultiplicityString)) {
            getMultiplicityWithString(uMultiplicityString, multiplicity);
        } else {
            // Integer text is checked before parsing; a row of one value v gives v..v and a row of
            // two gives lower..upper, so rows {3} and {0,5} give 3..3 and 0..5.
            if (UMultiplicityRange.checkMultiplicityRange(uMultiplicityString)) {
                int mulRangesLen[][] =
                    toMultiplicityRanges(uMultiplicityString);
                for (int i = 0; i < mulRangesLen.length; i++) {
                    UMultiplicityRange range = null;
                    if (mulRangesLen[i].length == 1) {
                        range =
                            new UMultiplicityRange(
                                mulRangesLen[i][0],
                                mulRangesLen[i][0]);
                    } else if (mulRangesLen[i].length == 2) {
                        range =
                            new UMultiplicityRange(
                                mulRangesLen[i][0],
                                mulRangesLen[i][1]);
                    } else {

                        /*
                         * 1または2の要素配列ではないのは、プログラムの誤り
                         */
                        DebugFlags.assertionFailed();
                    }
                    multiplicity.addMultiplicityRange(range);
                }
            } else {
                /*
                 * multiplictyの文字列表現が不正
                 */
                MessageView.showErrorDialog(
                    "uml",
                    "invalid_multiplicity.message");
                // Invalid text shows an error dialog and returns, leaving the current multiplicity
                // unchanged.
                return;
            }
        }

        setMultiplicity(multiplicity);
    }

    /**
     * 多重度の文字列からUMultiplicityを生成し、セットする。
     * 既に存在するmultiplicityを渡すことによって、リコーネイション後のmulti-
     * plicityを正常な変更情報として表示することが可能ある。
     * 既存のmultiplicityには変更が無い場合、何も渡さず、setMultipticity(String)
     * を利用する。
     * @param uMultiplicity 既に存在するmultiplicity
     * @param uMultiplicityString 変更された後multiplicityを文字列で表現したもの
     */
    public void setMultiplicity(
        UMultiplicity uMultiplicity,
        String uMultiplicityString) {
        // The four null combinations decide the source: nothing given does nothing, text alone is
        // parsed fresh, and a multiplicity alone is set as is.
        if (uMultiplicity == null) { /* 何も想定しない、何もしない */
            if (uMultiplicityString == null) { /* 何も想定しない、何もしない */
                return;
            } else { /* uMultiplicityStringによって想定する */
                setMultiplicity(uMultiplicityString);
            }
        } else { /* uMultiplicityによって想定する */
            if (uMultiplicityString == null) {
                setMultiplicity(uMultiplicity);
            } else {
                // This is the same object that was passed in, not a copy, so the parsed ranges are
                // appended after the ranges it already holds.
                UMultiplicity multiplicity = uMultiplicity;
                if (!UMultiplicityRange.isLegalIntMultiplicity(uMultiplicityString)) {
                    getMultiplicityWithString(uMultiplicityString, multiplicity);
                } else {
                    if (UMultiplicityRange.checkMultiplicityRange(uMultiplicityString)) {
                        int mulRangesLen[][] =
                            toMultiplicityRanges(uMultiplicityString);
                        for (int i = 0; i < mulRangesLen.length; i++) {
                            UMultiplicityRange range = null;
                            if (mulRangesLen[i].length == 1) {
                                range =
                                    new UMultiplicityRange(
                                        mulRangesLen[i][0],
                                        mulRangesLen[i][0]);
                            } else if (mulRangesLen[i].length == 2) {
                                range =
                                    new UMultiplicityRange(
                                        mulRangesLen[i][0],
                                        mulRangesLen[i][1]);
                            } else {

                                /*
                                 * 1または2の要素配列ではないのは、プログラムの誤り
                                 */
                                DebugFlags.assertionFailed();
                            }
                            multiplicity.addMultiplicityRange(range);
                        }
                    } else {
                        /*
                         * multiplictyの文字列表現が不正
                         */
                        MessageView.showErrorDialog(
                            "uml",
                            "invalid_multiplicity.message");
                        // On invalid text the passed multiplicity is not set, although it stays as
                        // it was.
                        return;
                    }
                }
                setMultiplicity(multiplicity);
            }
        }
    }
    
    /**
     * 範囲に名前(数値以外)を含む多重度文字列からUMultiplicityRangeを生成し、追加する。
     * 
     * @param uMultiplicityString
     * @param multiplicity
     * @throws AssertionFailError
     */
    private void getMultiplicityWithString(String uMultiplicityString, UMultiplicity multiplicity) throws AssertionFailError {
    	// Parses one bound list per row, using the same one- or two-element row shape as the
    	// integer parser.
    	String mulRangesString[][] = toStringMultiplicityRanges(uMultiplicityString);

        for (int i = 0; i < mulRangesString.length; i++) {
            UMultiplicityRange range = null;
            // -1 is only a placeholder; the f_a and f_b flags record whether each bound parsed as
            // an integer.
            int a = -1;
            boolean f_a = true;
            try {
                a = Integer.parseInt(mulRangesString[i][0]);
            } catch (NumberFormatException e) {
                f_a = false;
            }
            int b = -1;
            boolean f_b = true;
            if (mulRangesString[i].length > 1) {
                try {
                    b = Integer.parseInt(mulRangesString[i][1]);
                } catch (NumberFormatException e) {
                    f_b = false;
                }
            }
            // A single bound gives an exact range, numeric if it parses and otherwise named, such
            // as "N".."N".
            if (mulRangesString[i].length == 1) {
                if (f_a) {
                    range =
                        new UMultiplicityRange(
                            a,
                            a);
                } else {
                    range =
                        new UMultiplicityRange(
                            mulRangesString[i][0],
                            mulRangesString[i][0]);
                }
            } else if (mulRangesString[i].length == 2) {
                // With a numeric lower bound the upper bound may be numeric or named, so {"0","N"}
                // gives 0.."N".
                if (f_a) {
                    if (f_b) {
                        range =
                            new UMultiplicityRange(
                                a,
                                b);
                    } else {
                        range =
                            new UMultiplicityRange(
                                a,
                                mulRangesString[i][1]);
                    }
                } else {
                    // With a named lower bound both bounds are kept as strings, even a numeric
                    // upper, so {"N","5"} gives "N".."5".
                    range =
                        new UMultiplicityRange(
                            mulRangesString[i][0],
                            mulRangesString[i][1]);
                }
            } else {
                /*
                 * 1または2の要素配列ではないのは、プログラムの誤り
                 */
                DebugFlags.assertionFailed();
            }
            multiplicity.addMultiplicityRange(range);
        }
    }

    /**
     * @see UStructuralFeature#setTargetScope(UScopeKind)
     */
    public void setTargetScope(UScopeKind targetScope) {
    	// モデル変更を通知する
    	EntityStore.markModified(uStructuralFeature);
        // Here observers are notified before the value changes, unlike
        // setMultiplicity(UMultiplicity), which notifies afterwards.
        notifyObserverModels();
        uStructuralFeature.setTargetScope(targetScope);
    }

    /**
     * @see UStructuralFeature#getTargetScope()
     */
    public UScopeKind getTargetScope() {
        return uStructuralFeature.getTargetScope();
    }

    /**
     * @see UStructuralFeature#setVisibility(UVisibilityKind)
     */
    public void setVisibility(UVisibilityKind v) {
    	// モデル変更を通知する
        EntityStore.markModified(uStructuralFeature);
        notifyObserverModels();
        uStructuralFeature.setVisibility(v);
    }

    /**
     * @see UStructuralFeature#getVisibility()
     */
    public UVisibilityKind getVisibility() {
        return uStructuralFeature.getVisibility();
    }

    /**
     * @see UStructuralFeature#setType(UClassifier)
     */
    public void setType(UClassifier classifier) {
        //UMLChangeEventの変更情報表示のために
        notifyObserverModels();
        // Only this entry point notifies observers; setTypeSimple changes the links without
        // notifying.
        setTypeSimple(classifier);
    }
    
    public void setTypeSimple(UClassifier classifier) {
        EntityStore.markModified(uStructuralFeature);
        // The old type's back-reference is removed first, so a classifier lists only the features
        // that currently use it.
        if (uStructuralFeature.getType() != null) {
            EntityStore.markModified(uStructuralFeature.getType());
            uStructuralFeature.getType().removeTypeInv(uStructuralFeature);
        }
        EntityStore.markModified(classifier);
        uStructuralFeature.setType(classifier);

        // Primitive types never receive a back-reference, and validateType likewise skips
        // primitives.
        if (classifier != null && !(classifier instanceof UPrimitive)) {
            classifier.addTypeInv(uStructuralFeature);
        }
    }

    /**
     * @see UStructuralFeature#getType()
     */
    public UClassifier getType() {
        return uStructuralFeature.getType();
    }


    /**
     * @see UStructuralFeature#getOwner()
     */
    public UClassifier getOwner() {
        return uStructuralFeature.getOwner();
    }

    /**
     * @see UStructuralFeature#setOwner(UClassifier)
     */
    public void setOwner(UClassifier owner) {

    	EntityStore.markModified(uStructuralFeature);
    	// The feature is marked and observers are notified even when the owner turns out to be
    	// unchanged and the method returns early.
    	notifyObserverModels();

        UClassifier orig = uStructuralFeature.getOwner();
        if (orig != null && orig == owner) {
            return;
        }
        // 所有者を指定
        uStructuralFeature.setOwner(owner);
        // The feature is added only when it is not already listed, so repeated calls leave no
        // duplicate entries in the owner's feature list.
        if (!owner.getStructuralFeatures().contains(uStructuralFeature)) {
        	EntityStore.markModified(owner);
            owner.addStructuralFeature(uStructuralFeature);
        }
    }

	/**
	 * 配列情報を配列の範囲情報を表す文字列で取得する。
	 * @return
	 */
	public String getMultiplicityRangeString() {
        // The range string is what getParameters returns under "m1", so a dialog can edit it and
        // send it back through setMultiplicity.
        return UMultiplicityRange.toRangeString(getMultiplicityRange());
    }

	/**
	 * 配列情報を配列の範囲情報を表すUMultiplicityRangeの配列で取得する。
	 */
	public UMultiplicityRange[] getMultiplicityRange() {
        // The list is copied into a new array in the multiplicity's order, so changing the array
        // does not change the model.
        List list =
            uStructuralFeature.getMultiplicity().getMultiplicityRanges();
        UMultiplicityRange[] ranges = new UMultiplicityRange[list.size()];
        list.toArray(ranges);
        return ranges;
    }

    /**
     * この構造特性の所有者とタイプ間のlink(owner, typeInvの双方向link)を全て削除して、remove()する。
     */
    @Override
    public void remove() {
    	// 所有者とのlinkを消す
    	if ( uStructuralFeature.getOwner() != null) {
    		EntityStore.markModified(uStructuralFeature);
    		UClassifier owner = uStructuralFeature.getOwner();
    		// Removal from the owner goes through a SimpleClassifier wrapper, and the instance
    		// slots are then refreshed so they no longer reflect this feature.
    		SimpleClassifier simpleOwner = new SimpleClassifier(entityStore, owner);
					simpleOwner.removeStructuralFeature(uStructuralFeature);
					simpleOwner.updateInstanceSlots();
    	}
    	// タイプとのlinkを消す
    	if ( uStructuralFeature.getType() != null) {
    		EntityStore.markModified(uStructuralFeature);
    		UClassifier type = uStructuralFeature.getType();
    		EntityStore.markModified(type);
			// The type's back-reference is removed before the superclass removes the feature
			// itself.
			type.removeTypeInv(uStructuralFeature);
    	}
    	super.remove();
    }

	/**
	 * Each entry is applied only when it is present and non-null, so a partial map changes only
	 * the values it contains.
	 */
	@Override
	public void setParameters(Map params) {
		UChangeableKind changeKind =
			(UChangeableKind) params.get("c0");
		if (changeKind != null) {
			setChangeable(changeKind);
		}
		UScopeKind targetKind =
			(UScopeKind) params.get("t1");
		if (targetKind != null) {
			setTargetScope(targetKind);
		}
		UVisibilityKind visiKind =
			(UVisibilityKind) params.get("v1");
		if (visiKind != null) {
			setVisibility(visiKind);
		}
		// The type is applied before the multiplicity, because a type expression under "t2" may
		// carry a multiplicity that is then merged with the "m1" text.
		UMultiplicity muliplicity = setTypeParam(params);
		setMultiplicity(muliplicity, (String) params.get("m1"));

		// The superclass applies its own parameters last, after the feature-specific ones.
		super.setParameters(params);
	}

	/**
	 * パラメータのタイプを反映し、タイプ式に含まれる多重度を返す。
	 */
	public UMultiplicity setTypeParam(Map params) {
		// "t2" may hold a classifier, a TypeExpression or the UNSPECIFIED marker; any other value
		// changes nothing and the method returns null.
		Object action = params.get("t2");
		UMultiplicity multiplicity = null;

		UClassifier classifier = getType();

		if (action instanceof UClassifier) {
			UClassifier uClassifier=(UClassifier) action;
			// The type is set only when it differs, which avoids redundant modification marks and
			// notifications.
			if(classifier != uClassifier) {
				setType(uClassifier);
			}

		} else if (action instanceof TypeExpression) { // typeExpression
			TypeExpression expression = (TypeExpression) action;
			if (expression != null && expression.getClassifier() != null) {
				setType(expression.getClassifier());
			}
			// have multiplicity -->get multiplicity
			if (expression != null) {
				// A type expression with no ranges clears the feature's multiplicity right away
				// through an empty string, and null is returned so that setParameters then uses
				// only the "m1" text.
				if (expression.getMultiplicity() == null
					|| expression.getMultiplicity().getMultiplicityRanges().isEmpty()) {
					setMultiplicity("");
				} else {
					multiplicity = expression.getMultiplicity();
				}
			}

		} else if (UNSPECIFIED.equals(action)) { //"<<Unspecified>>"
			// The UNSPECIFIED marker clears the type, which also drops the old type's
			// back-reference.
			this.setType(null);
		}
		return multiplicity;
	}


    @Override
    public Map getParameters() {
        Map params = super.getParameters();
        //Scope
        UScopeKind targetScope = getTargetScope();
        if (targetScope != null) {
            params.put("t1", targetScope);
        }

        //Visibility
        UVisibilityKind visibility = getVisibility();
        if (visibility != null) {
            params.put("v1", visibility);
        }

        //TypeExpression
        TypeExpression expression = getTypeExpression();
        if (expression != null) {
            params.put("t2", expression);
        }

        //MultiplicityRange
        params.put("m1", getMultiplicityRangeString());

        //Changeable
        UChangeableKind changeableKind = getChangeable();
        if (changeableKind != null) {
            params.put("c0", changeableKind);
        }

        return params;
    }

    /**
     * @return TypeExpression
     */
    protected TypeExpression getTypeExpression() {
        // Without a type there is no expression, so "t2" is left out; with a type, the
        // multiplicity may still be null.
        UClassifier type = getType();
        TypeExpression expression = null;
        if (type != null) {
            UMultiplicity multiplicity = uStructuralFeature.getMultiplicity();
            if (multiplicity != null) {
                expression = new TypeExpression(type, multiplicity);
            } else {
                expression = new TypeExpression(type, null);
            }
        }
        return expression;
    }

    @Override
    public void changeMergeParent(UElement parent) {
        // Only a null parent or a namespace re-parents the feature; any other element is ignored.
        if (parent == null || parent instanceof UNamespace) {
            setNamespace((UNamespace) parent, uStructuralFeature);
        }
    }

    /**
     * Intentionally empty override: this call removes nothing from the entity store for a
     * structural feature.
     */
    @Override
    public void removeElementFromEntityStore() {
        //do nothing
    }
    
    @Override
    public void resetMergeRelation(UElement e, boolean isCommonMerge,
            boolean isDetachResolve) {
        // When the merged feature's type matches this one under the given merge mode, there is
        // nothing to reset.
        super.resetMergeRelation(e, isCommonMerge, isDetachResolve);
        if (e instanceof UStructuralFeature) {
            UStructuralFeature feature = (UStructuralFeature) e;
            UClassifier type = feature.getType();
            if (JomtUtilities.equivalent(getType(), type, isCommonMerge)) {
                return;
            }
            if (isDetachResolve) {
                // Binding feature temporarily lets setTypeSimple act on it, clearing its type link
                // and its entry in that type's back-references; afterwards the current feature is
                // bound again.
                UStructuralFeature current = this.uStructuralFeature;
                setElement(feature);
                setTypeSimple(null);
                setElement(current);
                setElement(current);
            } else {
                // Without detach resolution, the current feature also takes over the merged
                // feature's type, together with its back-reference.
                UStructuralFeature current = this.uStructuralFeature;
                setElement(feature);
                setTypeSimple(null);
                setElement(current);
                setTypeSimple(type);
            }
        }
    }
    
    @Override
    public void validate() {
        // Each check reports a problem through the inherited message helpers, so all the checks
        // run rather than stopping at the first problem.
        validateChangeable();
        validateTargetScope();
        validateType();
        super.validate();
    }
    
    private void validateChangeable() {
        if (uStructuralFeature.getChangeable() == null) {
            nullErrorMsg(uStructuralFeature, "changeable");
        }
    }
    
    private void validateTargetScope() {
        if (uStructuralFeature.getTargetScope() == null) {
            nullErrorMsg(uStructuralFeature, "targetScope");
        }
    }
    
    /**
     * タイプがEntityStoreに属しているかを検証する。プリミティブは検証しない。
     */
    protected void validateType() {
        UClassifier type = uStructuralFeature.getType();
        if (type == null) {
            return;
        }
        if (type instanceof UPrimitive) {
            return;
        }
        // A non-primitive type must be registered in this feature's entity store.
        if (!entityStore.containsEntity(type)) {
            entityStoreErrorMsg(type, "type");
        }
    }
    
    @Override
    public Map getAllDependTo() {
        Map map = super.getAllDependTo();
        // The feature depends on its type.
        putValue(map, uStructuralFeature, uStructuralFeature
                .getType());
        return map;
    }
    
    @Override
    public Map getAllDependedBy() {
        Map map = super.getAllDependedBy();
        // The owner is recorded as depending on this feature.
        putValue(map, uStructuralFeature, uStructuralFeature
                .getOwner());
        return map;
    }
    
    /**
     * These protected methods pass parsing to UMultiplicityRange, so a subclass can override them
     * to change how multiplicity text is read.
     */
    protected int[][] toMultiplicityRanges(String uMultiplicityString){
        return UMultiplicityRange.toMultiplicityRanges(uMultiplicityString);          	
    }
    
    protected String[][] toStringMultiplicityRanges(String uMultiplicityString){
    	return UMultiplicityRange.toStringMultiplicityRanges(uMultiplicityString);
    }
}

/*
 * Edits a UML template parameter and keeps both ends of each two-way link in step: signature and
 * owned parameters, substitution and its formal, parameterable element and its owning parameter,
 * and default and its inverse. Each changed entity is marked modified in the EntityStore before it
 * is changed. The parameter's type is stored in one of two ways on its owned classifier: a
 * "jude.type" tagged value for a JUPrimitive, or a generalization from that classifier to the
 * chosen type. After a type change, checkActual clears substitution actuals that no longer fit.
 * remove tears the links down, validate checks them, and the merge methods adopt another
 * parameter's substitutions and default.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Iterator;
import java.util.List;

/**
 * Almost every method dereferences the wrapped uTemplateParameter, so an instance built without an
 * element can only be used after setElement has been given a UTemplateParameter.
 */
public class SimpleTemplateParameter extends SimpleModelElement {

    /**
     * Leaves the wrapped parameter null until setElement is called.
     */
    SimpleTemplateParameter() {
    }

    /** ストアを指定して初期化する。 */
    public SimpleTemplateParameter(EntityStore entityStore) {
        super(entityStore);
    }

    /** ストアとモデル要素を指定して初期化する。 */
    public SimpleTemplateParameter(EntityStore entityStore,
                                   UTemplateParameter element) {
        super(entityStore);
        setElement(element);
    }
    
    /** 自分がラップする UELement を設定する。 */
    @Override
    void setElement(UElement element) {
        // Only a UTemplateParameter replaces the cached field; any other element still goes to the
        // superclass but leaves the field as it was.
        if (element instanceof UTemplateParameter) {
            uTemplateParameter = (UTemplateParameter) element;
        }
        super.setElement(element);
    }
    
    /** テンプレートのセット */
    public void setSignature(UTemplateSignature newSignature) {
        // The parameter is detached from its current signature before it is attached to the new
        // one, so it is never listed in two signatures.
        UTemplateSignature signature =
            uTemplateParameter.getSignatrue();
        if (signature != null) {
            EntityStore.markModified(signature);
            signature.removeOwnedParameter(uTemplateParameter);
        }
        if (newSignature != null) {
            EntityStore.markModified(newSignature);
            newSignature.addOwnedParameter(uTemplateParameter);
        } else if (signature != null) {
            // The parameter has already been removed from the old signature at this point, so the
            // emptiness check sees the list without it. For example, if a classifier template's
            // only parameter is cleared, its owned signature becomes empty and every binding of
            // the old signature is deleted.
            UTemplateableElement template = signature.getTemplate();
            if (template instanceof UClassifier) {
                UTemplateSignature sig = ((UClassifier) template).getOwnedTemplateSignature();
                if (sig != null) {
                    if (sig.getOwnedParameters().isEmpty()) {
                        // Bindings are walked from an array snapshot, so removing a binding inside
                        // the loop does not alter the sequence being iterated.
                        Object[] bindings = signature.getTemplateBindings().toArray();
                        for (int i = 0; i < bindings.length; i++) {
                            UTemplateBinding binding = (UTemplateBinding) bindings[i];
                            SimpleTemplateBinding simple = new SimpleTemplateBinding(getEntityStore(), binding);
                            simple.remove();
                        }
                    }
                }
            }
        }
        // The parameter's own back reference is set last, after both signatures' owned-parameter
        // lists have been updated.
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.setSignature(newSignature);
    }

    /** 引数の追加 */
    public void addFormalInv(UTemplateParameterSubstition substitution) {
        // Sets the substitution's formal and adds it to this parameter's inverse list, so both
        // directions agree.
        EntityStore.markModified(substitution);
        substitution.setFormal(uTemplateParameter);
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.addFormalInv(substitution);
    }

    /** 指定された引数の削除 */
    public void removeFormalInv(UTemplateParameterSubstition substitution) {
        // Clears the substitution's formal before dropping it from the inverse list, which mirrors
        // addFormalInv.
        EntityStore.markModified(substitution);
        substitution.setFormal(null);
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.removeFormalInv(substitution);
    }

    /** パラメータ可能な要素のセット */
    public void setOwnedParameteredElement(UParameterableElement element){
        // The old element's owning parameter is cleared before the new element is linked, so one
        // element never remains owned after being replaced.
        UParameterableElement old =
            uTemplateParameter.getOwnedParameteredElement();
        if (old != null) {
            EntityStore.markModified(old);
            old.setOwningParameter(null);
        }
        if (element != null) {
            EntityStore.markModified(element);
            element.setOwningParameter(uTemplateParameter);
        }
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.setOwnedParameteredElement(element);
    }

    /**
     * テンプレートパラメータのタイプを設定する。
     * @param typeExpr 設定する型を TypeExpression で指定する。
     */
    public void setTypeExpression(TypeExpression typeExpr) {
        // The owned element is cast to UClassifier. When there is no owned element, the method
        // returns without changing the type or running checkActual.
        UClassifier element = (UClassifier)
            uTemplateParameter.getOwnedParameteredElement();
        if (element == null) {
            return;
        }
        // Both old type forms, the tag and every generalization, are removed first, so exactly one
        // form can describe the type afterward.
        SimpleClassifier paramClassifier = (SimpleClassifier)
            SimpleUmlUtil.getSimpleUml(element);
        
        /* Remove old type info. */
        paramClassifier.removeTaggedValue("jude.type");
        paramClassifier.removeAllGeneralizations();
        
        /* Add a new type. */
        if (typeExpr != null) {
            UClassifier type = typeExpr.getClassifier();
            // A primitive type is stored as the expression text in a tag on the parameter's
            // classifier. Any other type becomes a generalization whose tag holds the same text,
            // and getTypeExpression reads the array dimension back from that tag. A type equal to
            // the parameter's own classifier, or a null type, leaves the parameter untyped.
            if (type instanceof JUPrimitive) {
                paramClassifier.addTaggedValue("jude.type", typeExpr.toString());
            } else if (type != element && type != null) {
                SimpleGeneralization simpleGene =
                    new SimpleGeneralization(this.entityStore);
                simpleGene.createGeneralization(type, element);
                simpleGene.addTaggedValue("jude.type", typeExpr.toString());
            }
        }
        // Runs after every type change so that substitutions whose actual no longer matches the
        // new type are cleared.
        checkActual();
    }
    
    /**
     * Templateのタイプをセットする。
     * @param primitive 設定する型。
     */
    public void setType(UClassifier primitive) {
        // Works like setTypeExpression but takes a bare classifier. The primitive tag holds only
        // the name, and the generalization gets no tag, so getTypeExpression later reports a
        // dimension of 0.
        UClassifier element = (UClassifier)uTemplateParameter.getOwnedParameteredElement();
        if (element == null) {
            return;
        }
        SimpleClassifier paramClassifier = (SimpleClassifier)
            SimpleUmlUtil.getSimpleUml(element);
        
        /* Remove old type info. */
        paramClassifier.removeTaggedValue("jude.type");
        paramClassifier.removeAllGeneralizations();
        
        /* Add a new type. */
        if (primitive instanceof JUPrimitive) {
            paramClassifier.addTaggedValue("jude.type", primitive.getNameString());
        } else if (primitive != element && primitive != null) {
            SimpleGeneralization simpleGene = new SimpleGeneralization(this.entityStore);
            simpleGene.createGeneralization(primitive, element);
        }
        checkActual();
    }
    
    /**
     * typeExpr must not be null. setDefault removes the "default_value" tag, so the expression
     * text must be written after that call or it would be lost. An empty text leaves the tag
     * absent.
     */
    public void setDefaultExpression(TypeExpression typeExpr) {
        UClassifier type = typeExpr.getClassifier();
        setDefault(type);
        String multi = typeExpr.toString();
        if (!multi.equals("")) {
        	setTaggedValue("default_value", multi);
        }
    }
    
    /**
     * A classifier default is rebuilt as a TypeExpression whose array dimension comes from the
     * "default_value" tag, or from an empty string when there is no tag. Any other default,
     * including null, is returned unchanged.
     */
    public Object getDefaultExpression() {
    	UParameterableElement obj = uTemplateParameter.getDefault();
    	if (obj instanceof UClassifier) {
    		UTaggedValue type = getTaggedValue("default_value");
    		String internal = "";
    		if (type != null) {
    			internal = type.getValue().getBody();
    		}

    		return new TypeExpression((UClassifier)obj, TypeExpression.getArrayDimension(internal));
    	} else {
    		return obj;
    	}
    }
    
    /** 引数のデフォルト値のセット */
    public void setDefault(UParameterableElement element) {
        // Clears the stored default expression, relinks the default, and makes the default a
        // subtype of the parameter's supertype where needed. Then the owning template is notified,
        // but only if the parameter belongs to a signature.
        removeTaggedValue("default_value");
        setDefaultSimple(element);
        if (element != null) {
            setSuperTypeFor(element);
        }
        // 通知
        if (uTemplateParameter.getSignatrue() != null) {
            notify(uTemplateParameter.getSignatrue().getTemplate());
        }
    }

    /** 引数のデフォルト値のセット */
    public void setDefaultSimple(UParameterableElement element) {
        // Only maintains the default link and its inverse. It does not touch tags, generalizations
        // or notification, so merge code can use it without those side effects.
        UParameterableElement old = uTemplateParameter.getDefault();
        if (old != null) {
            EntityStore.markModified(old);
            old.removeDefaultInv(uTemplateParameter);
        }
        if (element != null) {
            EntityStore.markModified(element);
            element.addDefaultInv(uTemplateParameter);
        }
        EntityStore.markModified(uTemplateParameter);
        uTemplateParameter.setDefault(element);
    }
    
    /**
     * When the parameter's classifier already extends a supertype and a classifier default does
     * not yet reach it, a generalization is added from the default to that supertype. For example,
     * with the parameter bounded by Number and a default Foo that is unrelated to Number, Foo
     * gains Number as a supertype.
     */
    private void setSuperTypeFor(UParameterableElement element) {
        if (element instanceof UClassifier) {
            UClassifier me = (UClassifier) uTemplateParameter.getOwnedParameteredElement();
            List generalizations = me.getGeneralizations();
            if (!generalizations.isEmpty()) {
                // スーパークラスは１つしか持たない
                UGeneralization generalization = (UGeneralization) generalizations.get(0);
                UClassifier supertype = (UClassifier) generalization.getSupertype();
                if (!(supertype.equals(element))
                    && !(AnonymousBoundChecker.getSupertypes((UClassifier) element).contains(supertype))) 
                {
                    SimpleGeneralization simpleGene =
                        new SimpleGeneralization(entityStore);
                    simpleGene.createGeneralization(supertype, (UClassifier) element);    
                }
            }
        }
    }
    
    /** 自分の削除 */
    @Override
    public void remove() {
        // Observers are notified first, because notifyObserverModels walks the signature and its
        // bindings, and setSignature(null) would cut that path.
        notifyObserverModels();
        setSignature(null);
        setDefault(null);
        // Substitutions are removed from a snapshot, since each removal can change the
        // formal-inverse list.
        Object[] formals = uTemplateParameter.getFormalInv().toArray();
        for (int i = 0; i < formals.length; i++) {
            UTemplateParameterSubstition substitution =
                (UTemplateParameterSubstition) formals[i];
            SimpleUml simple =
                SimpleUmlUtil.getSimpleUml(substitution);
            simple.remove();
        }
        // Classifier を削除するときだけ SimpleClass を使う。
        UParameterableElement paramElement =
            uTemplateParameter.getOwnedParameteredElement();
        if (paramElement != null) {
            SimpleUml simpleParam = null;
            if (paramElement instanceof UClassifier) {
                // A classifier element is removed through a new SimpleClass wrapper. Any other
                // element is removed through the wrapper that SimpleUmlUtil returns.
                simpleParam = new SimpleClass(entityStore, (UClassifier) paramElement);
            } else {
                simpleParam = SimpleUmlUtil.getSimpleUml(paramElement);
            }
            simpleParam.remove();
        }
        super.remove();
    }

    /** モデルに通知する場合はこちらをコールする */
    @Override
    protected void notifyObserverModels() {
        // Notifies the template and each bound element. For a bound classifier, it also notifies
        // every attribute typed by that classifier, together with the attribute's owner. An
        // attribute without an owner is reached through its association end, whose type is then
        // notified as the owner.
        UTemplateSignature signature =
            uTemplateParameter.getSignatrue();
        if (signature != null) {
            notify(signature.getTemplate());
            List templateBinds = signature.getTemplateBindings();
            for (Iterator i=templateBinds.iterator(); i.hasNext();) {
                UTemplateBinding bind = (UTemplateBinding) i.next();
                UTemplateableElement tempElem = bind.getBoundElement();
                notify(tempElem);
                if (tempElem instanceof UClassifier) {
                    List exists = ((UClassifier) tempElem).getTypeInv();
                    Iterator j = exists.iterator();
                    while (j.hasNext()) {
                        UModelElement typeref = (UModelElement) j.next();
                        if (typeref instanceof UAttribute) {
                            UAttribute attribute = (UAttribute) typeref;
                            notify(attribute);
                            UClassifier owner = attribute.getOwner();
                            if (owner == null) {
                                notify(attribute.getAssociationEnd());
                                if (attribute.getAssociationEnd() != null) {
                                    owner = attribute.getAssociationEnd().getType();
                                }
                            }
                            notify(owner);
                        }
                    }
                }
            }
        }
        super.notifyObserverModels();
    }

    /** 正当チェック */
    @Override
    public void validate() {
        // Each check reports a problem through the message helpers rather than throwing, so all
        // four checks run before the superclass check.
        validateSignature();
        validateOwningSubstition();
        validateOwnedParameteredElement();
        validateDefault();
        super.validate();
    }

    /**
     * Null, expression and primitive defaults are skipped. Only other elements are checked for
     * store membership and for listing this parameter in their default inverse.
     */
    private void validateDefault() {
        UParameterableElement element =
            uTemplateParameter.getDefault();
        if (element == null
            || element instanceof UExpression
            || element instanceof UPrimitive) {
            return;
        }
        if (!entityStore.containsEntity(element)) {
            entityStoreErrorMsg(element, "Default");
        }
        if (!element.getDefaultInv().contains(uTemplateParameter)) {
            inverseErrorMsg(element, "Default");
        }
    }

    /**
     * Requires the owned element to be in the store and to name this parameter as its owning
     * parameter.
     */
    private void validateOwnedParameteredElement() {
        UParameterableElement element =
            uTemplateParameter.getOwnedParameteredElement();
        if (!entityStore.containsEntity(element)) {
            entityStoreErrorMsg(element, "ownedParameteredElement");
        }
        if (!uTemplateParameter.equals(element.getOwningParameter())) {
            inverseErrorMsg(element, "ownedParameteredElement");
        }
    }

    /**
     * Every substitution in the inverse list must be stored and must name this parameter as its
     * formal.
     */
    private void validateOwningSubstition() {
        List substitutions =
            uTemplateParameter.getFormalInv();
        for (Iterator i=substitutions.iterator(); i.hasNext();) {
            UTemplateParameterSubstition substitution =
                (UTemplateParameterSubstition) i.next();
            if (!entityStore.containsEntity(substitution)) {
                entityStoreErrorMsg(substitution, "TemplateParameterSubstition");
            }
            if (!substitution.getFormal().equals(uTemplateParameter)) {
                inverseErrorMsg(substitution, "TemplateParameterSubstition");
            }
        }
    }

    /**
     * A missing signature is reported as an error. A present one must be stored and must list this
     * parameter among its owned parameters.
     */
    private void validateSignature() {
        UTemplateSignature signature =
            uTemplateParameter.getSignatrue();
        if (signature == null) {
            nullErrorMsg(signature, "template");
        } else {
            if (!entityStore.containsEntity(signature)) {
                entityStoreErrorMsg(signature, "TemplateSignature");
            }
            if (!signature.getOwnedParameters().contains(uTemplateParameter)) {
                inverseErrorMsg(signature, "TemplateSignature");
            }
        }
    }

    /** dstElement の所属するネスティングが変更されるとき呼び出され、
     * 新たに所属する namepace を通知する。
     */
    @Override
    public void changeMergeParent(UElement dstElement) {
        // Only a move into a template signature re-parents the parameter; any other destination is
        // ignored.
        if (dstElement instanceof UTemplateSignature) {
            setSignature((UTemplateSignature) dstElement);
        }
    }

    @Override
    public void resetMergeRelation(UElement dstModelElement, 
        boolean mergeTags, boolean mergeModel) 
    {
        super.resetMergeRelation(dstModelElement, 
            mergeTags, mergeModel);
            
        // Substitutions and the default are merged only when the destination is itself a template
        // parameter.
        if (dstModelElement instanceof UTemplateParameter == false) {
            return;
        }
        
        UTemplateParameter dstTemplateParameter =
            (UTemplateParameter) dstModelElement;
        
        // FormalInv
        Object[] objs =
            dstTemplateParameter.getFormalInv().toArray();
        // Adds each destination substitution that is not already present, matching with or without
        // tags according to mergeTags. Each added substitution's formal is then repointed to this
        // parameter.
        for (int i = 0; i < objs.length; i++) {
            UTemplateParameterSubstition tps =
                (UTemplateParameterSubstition) objs[i];
            if (!JomtUtilities.contains(
                uTemplateParameter.getFormalInv(), tps, mergeTags)) {
                addFormalInv(tps);
            }
        }
        
        // Default 
        UParameterableElement newDefault =
            dstTemplateParameter.getDefault();
        if (!JomtUtilities.equivalent(uTemplateParameter.getDefault(), 
                newDefault, mergeTags)) {
            // The wrapper briefly wraps the destination so that setDefaultSimple(null) unlinks the
            // destination's default and its inverse. The original element is then restored. The
            // new default is adopted only when mergeModel is false.
            UElement oldAanthor = uTemplateParameter;
            setElement(dstTemplateParameter);
            setDefaultSimple(null);
            setElement(oldAanthor);
            if (!mergeModel) {
                setDefaultSimple(newDefault);
            }
        }
    }
    
	/**
	 * Reads the type from the same two places that setType writes. With no generalizations, the
	 * "jude.type" tag is parsed for its type name and looked up as a JUPrimitive, or null is
	 * returned when there is no tag. Otherwise the supertype of the first generalization is
	 * returned. The owned element must be a classifier.
	 */
	public static UClassifier getType(UTemplateParameter arg) {
		UClassifier ownedParameteredElement = (UClassifier) arg.getOwnedParameteredElement();
		List list = ownedParameteredElement.getGeneralizations();
		if (list == null || list.isEmpty()) {
			UTaggedValue value = ERModelUtils.getTaggedValue(ownedParameteredElement, "jude.type");
			if (value == null) {
				return null;
			}
			return (UClassifier) JUPrimitive.getPrimitive(TypeExpression.getTypeName(value.getValue().getBody()));
		} else {
			return (UClassifier) ((UGeneralization) list.get(0)).getSupertype();
		}
	}
	
	/**
	 * Like getType, but also keeps the array dimension. For a primitive, the dimension comes from
	 * the classifier's tag; for a class type, it comes from the first generalization's tag, and it
	 * defaults to 0 when that tag is missing.
	 */
	public static TypeExpression getTypeExpression(UTemplateParameter arg) {
		UClassifier ownedParameteredElement = (UClassifier) arg.getOwnedParameteredElement();
		List generalizations = ownedParameteredElement.getGeneralizations();
		
		if (generalizations == null || generalizations.isEmpty()) {
			/* 継承を持たない場合。-> Primitive Typeである場合しかありえない */
			UTaggedValue value = ERModelUtils.getTaggedValue(ownedParameteredElement, "jude.type");
			if (value == null) {
				return null;
			}
			String internal = value.getValue().getBody();
			String type = TypeExpression.getTypeName(internal);
			int dim = (TypeExpression.getArrayDimension(internal));
			return new TypeExpression((UClassifier) JUPrimitive.getPrimitive(type), dim);
		} else {
			/* 継承したクラスが定義されている場合。 */
			UGeneralization generalization = (UGeneralization) generalizations.get(0);
			UClassifier type = (UClassifier) generalization.getSupertype();
			
			/* 配列の次元は汎化のタグ付き値から取る */
			int dim = 0;
			UTaggedValue value = generalization.getTaggedValue("jude.type");
			if (value != null) {
				dim = TypeExpression.getArrayDimension(value.getValue().getBody());
			}			
			
			return new TypeExpression(type, dim);
		}
	}
	
	/**
	 * Equal classifiers count as subtypes. A JUPrimitive matches only itself. Otherwise all
	 * generalizations of sub are searched recursively upward. For example, with C extends B
	 * extends A, (A, C) is found through B.
	 */
	private boolean isSubtypeRelationship(UClassifier parent, UClassifier sub) {
		if (parent == sub) {
			return true;
		}
		if (parent instanceof JUPrimitive || sub instanceof JUPrimitive) {
			return false;
		}
		
		List list = sub.getGeneralizations();
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			UGeneralization gen = (UGeneralization) i.next();
			UGeneralizableElement elm = gen.getSupertype();
			if (elm.equals(parent)) {
				return true;
			}
			
			if (isSubtypeRelationship(parent, (UClassifier) elm)) {
				return true;
			}
		}
		return false;
	}
	
	public void checkActual() {
		// A null result means the parameter currently has no type, which makes some actuals
		// removable below.
		TypeExpression templateTypeExpression = getTypeExpression(uTemplateParameter);
		
		/* 自分が親のSubstitution */
		List list = uTemplateParameter.getFormalInv();
		if (list != null) {
			// First pass: substitutions in which this parameter is the formal, walked from a
			// snapshot because setActual can change links.
			Object[] arr = list.toArray();
			for (int i = 0; i < arr.length; i++) {
				UTemplateParameterSubstition subst = (UTemplateParameterSubstition) arr[i];
				// This returns from the whole method, not just the loop, so later substitutions
				// and the second pass are also skipped.
				if (subst.getActual() == null || subst.getActual().isEmpty()) {
					/* まだ作成中の段階. 以降処理しない */
					return;
				}
				
				SimpleTemplateParameterSubstition simple = new SimpleTemplateParameterSubstition(entityStore, subst);
				/* 現在の状態 */
				Object o = simple.getActualExpression();
				
				/* 親が消失したケース。この場合、Expression の Actual を外す。 */
				if (templateTypeExpression == null) {
					// When the parameter has no type, only expression actuals are dropped, and
					// class or type actuals are kept.
					if (o instanceof UExpression) {
						simple.setActual(null);
					}
					continue;
				}
				
				/* Primitiveの場合はActualにExpressionが必ず入る */
				if (AnonymousBoundChecker.isStringType(templateTypeExpression.getClassifier())) {
					// For a string-typed parameter, only expression actuals are valid, and any
					// other kind is cleared.
					if (!(o instanceof UExpression)) {
						simple.setActual(null);
					}
					continue;
				}
				
				UMultiplicity targetMulti = templateTypeExpression.getMultiplicity();
				UClassifier targetClassifier = templateTypeExpression.getClassifier();
				
				// For other parameter types, an expression actual is always cleared.
				if (o instanceof UExpression) {
					/* テンプレートのタイプが変更された場合。既存のActual Expressionは消す */
					simple.setActual(null);
				} else if (o instanceof UClassifier) {
					/* Classとのマッピングの場合。配列になってはいけない。 */
					if (!TypeExpression.getDimention(targetMulti).equals("")) {
						// A bare classifier actual is cleared if the parameter type is an array,
						// meaning its dimension text is non-empty, or if the classifier is not a
						// subtype of the parameter type.
						simple.setActual(null);
					} else if (!isSubtypeRelationship(targetClassifier, (UClassifier) o)) {
						simple.setActual(null);
					}
				} else if (o instanceof TypeExpression) {
					/* TypeExpressionの場合。Multiplicityが同一で、かつSubクラス関係になければならない */
					TypeExpression existing = (TypeExpression) o;
					UMultiplicity existingMulti = existing.getMultiplicity();
					
					// A TypeExpression actual needs the same multiplicity and a subtype
					// classifier. For example, a parameter typed Number[] with an actual of
					// Integer without an array dimension is cleared because the multiplicities
					// differ.
					if (!existingMulti.equals(targetMulti)) {
						simple.setActual(null);
					} else if (!isSubtypeRelationship(targetClassifier, existing.getClassifier())) {
						simple.setActual(null);
					}
				}
			}
		}
		
		/* 自分がActualにいるSubstitution */
		Object[] actuals = uTemplateParameter.getOwnedParameteredElement().getActualInv().toArray();
		// Second pass: substitutions in which this parameter's own element is the actual. Here
		// this parameter's type must fit the formal's type, which is the reverse direction of the
		// first pass.
		for (int i = 0; i < actuals.length; i++) {
			UTemplateParameterSubstition subst = (UTemplateParameterSubstition) actuals[i];
			if (subst.getActual() == null || subst.getActual().isEmpty()) {
				/* まだ作成中の段階. 以降処理しない */
				return;
			}
			
			// A formal without a type places no constraint, so the substitution is left as is.
			TypeExpression formalType = getTypeExpression(subst.getFormal());
			if (formalType == null) {
				continue;
			}
			
			/* パラメータの型が消えたケース。この場合はActualをnullにする。 */
			if (templateTypeExpression == null) {
				SimpleTemplateParameterSubstition simple = new SimpleTemplateParameterSubstition(entityStore, subst);
				simple.setActual(null);
				continue;
			}
			
			// The multiplicities must be equal, and this parameter's classifier must be a subtype
			// of the formal's classifier; otherwise the actual is cleared.
			if (!formalType.getMultiplicity().equals(templateTypeExpression.getMultiplicity())) {
				SimpleTemplateParameterSubstition simple = new SimpleTemplateParameterSubstition(entityStore, subst);
				simple.setActual(null);
			} else if (!isSubtypeRelationship(formalType.getClassifier(), templateTypeExpression.getClassifier())) {
				SimpleTemplateParameterSubstition simple = new SimpleTemplateParameterSubstition(entityStore, subst);
				simple.setActual(null);
			}
		}
	}
	
    /**
     * The wrapped parameter, set only through setElement and swapped temporarily during
     * resetMergeRelation.
     */
    private UTemplateParameter uTemplateParameter;
}

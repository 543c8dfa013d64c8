/*
 * Wraps one UParameter: it creates the parameter, links it to its behavioral feature and to its
 * type, and keeps the reverse links (addParameter, addTypeInv) in step. It also copies its type
 * and direction to and from maps under the keys "t2" and "d4", and unlinks it on removal. Changes
 * mark each touched element modified in EntityStore and then notify the parameter's type, its
 * feature, that feature's owner and, for an operation, the messages of the actions that invoke it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * パラメータを定義するファサードクラスです。
 */
public class SimpleParameter extends SimpleModelElement {

	/** UParameterインスタンス. */
	protected UParameter prm;
    
    SimpleParameter() {
        super();
    }

	/**
	 * Constructor for SimpleParameter.
     * 
	 * @param store EntityStore
	 */
	public SimpleParameter(EntityStore store) {
        super(store);
	}

	/**
	 * Constructor for SimpleParameter.
     * 
	 * @param store EntityStore
	 * @param parameter パラメータ
	 */
	public SimpleParameter(EntityStore store, UParameter parameter) {
        super(store);
        setElement(parameter);
	}

	/**
	 * Modelを設定します。
	 * 
	 * @param newElement UElement
	 */
	@Override
	void setElement(UElement newElement) {
		// A non-parameter element is still passed to the superclass, but prm keeps the parameter
		// it held before.
		if (newElement instanceof UParameter) {
			prm = (UParameter) newElement;
		}
		super.setElement(newElement);
	}

	/* (non Javadoc)
	 * @see SimpleModelElement
	 */
	@Override
	protected void notifyObserverModels() {
		notify(prm.getType());
		notify(prm.getBehavioralFeature());
		// The owner and the action messages are notified only when a feature is set; the messages
		// come from each action in getOperationInv and only when the feature is an operation.
		if (prm.getBehavioralFeature() != null) {
			notify(prm.getBehavioralFeature().getOwner());
			if (prm.getBehavioralFeature() instanceof UOperation) {
                UOperation op = (UOperation) prm.getBehavioralFeature();
				List al = op.getOperationInv();
                for (Object elementImport0 : al) {
                    UAction action = (UAction) elementImport0;
                    notify(action.getMessage());
                }
			}
			
		}
	}

	/**
	 * パラメータを作成する。
	 * 
	 * @param operation 親オペレーション
	 * @param classifier クラス
	 * @return Parameter
	 */
	public UParameter createParameter(UBehavioralFeature operation, UClassifier classifier) {
        // Order matters: the store registration and setElement come first so that prm is the new
        // parameter. The namespace is the one that owns the operation, the two-way feature link
        // follows, and setType runs last to add the type's back-reference.
        UParameterImp p = new UParameterImp();
		entityStore.addEntity(p);
        setElement(p);
        setNamespace(operation.getNamespaceOwnership().getNamespace(), p);
		prm.setBehavioralFeature(operation);
		operation.addParameter(p); // パラメータをオペレーションに登録。
		setType(classifier); //型を登録。
		return p;
	}

	/**
	 * パラメータを作成する。
	 * 
	 * @param operation UBehavioralFeature
	 * @param classifier UClassifier
	 * @param name String
	 * @return UParameter
	 */
	public UParameter createParameter(
		UBehavioralFeature operation,
		UClassifier classifier,
		String name) {
		UParameter p = createParameter(operation, classifier);
		// setName renames the new parameter because createParameter has already pointed prm at it.
		setName(name);
		return p;
	}

	/**
	 * パラメータを作成する。
	 * 
	 * @param operation 親オペレーション
	 * @param classifier クラス
	 * @param name パラメータ名
	 * @param kind パラメータ種類
	 * @return UParameter
	 */
	public UParameter createParameter(
		UBehavioralFeature operation,
		UClassifier classifier,
		String name,
		UParameterDirectionKind kind) {
		UParameter p = createParameter(operation, classifier, name);
		setDirection(kind);
		return p;
	}

	/**
	 * Mapからモデルを作成
	 * 
	 * @param hash モデル情報
	 * @return モデル
	 * @throws IllegalParameterException 作成失敗
	 */
	@Override
	public UModelElement createModel(Hashtable hash)
		throws IllegalParameterException {
        // Needs a TypeExpression with a classifier under "t2" and a behavioral feature under "b0";
        // a missing classifier or feature raises IllegalParameterException. setParameters then
        // applies the type again, the direction and the superclass entries.
        TypeExpression type = (TypeExpression) hash.get("t2");
        UClassifier cls = type.getClassifier();

		UBehavioralFeature operation =
			(UBehavioralFeature) hash.get("b0");
		if (cls == null || operation == null) {
			throw new IllegalParameterException();
		}
		createParameter(operation, cls);
		setParameters(hash);
		return prm;
	}

	/**
	 * 型を設定
	 * @param clazz クラス
	 */
	public void setType(UClassifier clazz) {
        EntityStore.markModified(prm);
        EntityStore.markModified(clazz);
		// The parameter leaves the old type's typeInv before it is replaced, so no type keeps a
		// stale back-reference.
		if (prm.getType() != null) {
			EntityStore.markModified(prm.getType());
			prm.getType().removeTypeInv(prm);
		}
		prm.setType(clazz);
		// A null class just clears the type; a primitive type is set but gets no back-reference,
		// which is why validateType skips primitives.
		if (clazz != null && !(clazz instanceof UPrimitive)) {
			clazz.addTypeInv(prm);
		}
		notifyObserverModels();
	}

	/**
	 * 型を返す。
	 * @return クラス
	 */
	public UClassifier getType() {
		return prm.getType();
	}

	/**
	 * パラメータの種類を設定
	 * @param kind パラメータの種類
	 */
	public void setDirection(UParameterDirectionKind kind) {
		EntityStore.markModified(prm);
		notifyObserverModels();
		prm.setKind(kind);
	}

	/**
	 * パラメータの種類を返す。
	 * @return パラメータの種類
	 */
	public UParameterDirectionKind getDirection() {
		return prm.getKind();
	}

	/* (non Javadoc)
	 * @see SimpleModelElement
	 */
	@Override
	public void remove() {
		// Type and feature are unlinked only when a parameter is set; the superclass removal runs
		// in either case.
		if (prm != null) {
			EntityStore.markModified(prm);
			removeType();
			removeBehaviorFeature();
		}
		super.remove();
	}

	/**
	 * 型をNullにする
	 */
	private void removeType() {
        UClassifier cls = null;
		cls = prm.getType();
		if (cls != null) {
			EntityStore.markModified(cls);
			EntityStore.markModified(prm);
			// The reverse link is dropped before the type is cleared, while prm.getType still
			// names the class.
			cls.removeTypeInv(prm);
			prm.setType(null);
		}
	}

	/**
	 * 機能をNullにする。
	 */
	private void removeBehaviorFeature() {
		UBehavioralFeature feature = prm.getBehavioralFeature();
		if (feature != null) {
			EntityStore.markModified(feature);
			EntityStore.markModified(prm);
			feature.removeParameter(prm);
			// The check has to come before setBehavioralFeature(null), because
			// notifyAllObserverModels reads the operation from prm.
			if (prm.getBehavioralFeature() instanceof UOperation) {
				notifyAllObserverModels();
			}
			prm.setBehavioralFeature(null);
		}
	}

	/**
	 * オペレーションを呼び出すアクションのメッセージを通知する。
	 */
	private void notifyAllObserverModels() {
        // The cast holds because the only caller runs this after its instanceof UOperation check.
        UOperation operation = (UOperation) prm.getBehavioralFeature();
        List al = operation.getOperationInv();
        for (Object element : al) {
            UAction action = (UAction) element;
            notify(action.getMessage());
        }
	}

	/* (non Javadoc)
	 * @see SimpleElement
	 */
	@Override
	public void setParameters(Map parameter) {
		Object type = parameter.get("t2");
		// The type is applied only for a TypeExpression, and its classifier may be null, which
		// clears the type; the direction is applied only when "d4" is non-null.
		if (type instanceof TypeExpression) {
            TypeExpression typeExp = (TypeExpression) type;
			if (typeExp != null) {
				setType(typeExp.getClassifier());
			}
		}
        UParameterDirectionKind kind
                = (UParameterDirectionKind) parameter.get("d4");
		if (kind != null) {
			setDirection(kind);
		}
		super.setParameters(parameter);
	}

	/**
	 * 全てのパラメーターを取得  
	 */
	@Override
	public Map getParameters() {
		Map parameterMap = super.getParameters();
		// The keys mirror setParameters, so the map from getParameters can be fed back to restore
		// the same type and direction.
		parameterMap.put("t2", new TypeExpression(getType(), null));
		parameterMap.put("d4", getDirection());
		return parameterMap;
	}

	/* (non Javadoc)
	 * @see SimpleElement
	 */
	@Override
	public void removeElementFromEntityStore() {
	}

	/* (non Javadoc)
	 * @see SimpleElement
	 */
	@Override
	public void changeMergeParent(UElement newParentElement) {
		// Moves the parameter from its current feature to the new one, updating both parameter
		// lists and the namespace; a parent that is not a behavioral feature is ignored.
		if (newParentElement instanceof UBehavioralFeature) {
            UBehavioralFeature dstFeature = (UBehavioralFeature) newParentElement;
            UBehavioralFeature srcFeature = prm.getBehavioralFeature();
            EntityStore.markModified(dstFeature);
            EntityStore.markModified(srcFeature);
            EntityStore.markModified(prm);
            srcFeature.removeParameter(prm);
            dstFeature.addParameter(prm);
            prm.setBehavioralFeature(dstFeature);
            super.setNamespace(dstFeature.getNamespace(), prm);
        }
	}    
    
    @Override
    public void resetMergeRelation(UElement sourceElement, boolean compareName, boolean compareType) {
        super.resetMergeRelation(sourceElement, compareName, compareType);
        if (sourceElement instanceof UParameter) {
            UParameter dstParameter = (UParameter) sourceElement;
            
            // Type
            UClassifier dstType = dstParameter.getType();
            // Applies only when types are not being compared and the types differ. The facade
            // briefly points at the source parameter so that setType(null) removes that parameter
            // from its type's typeInv; it then switches back and sets this parameter's type to the
            // source's type.
            if (!compareType && !JomtUtilities.equivalent(getType(), dstType, compareName)) {
                // 再設定用にModelを一時的に入れ替える
                UParameter prm0 = prm;
                setElement(dstParameter);
                setType(null);

                // 戻す
                setElement(prm0);
                setType(dstType);
            }
        }
    }    

	/**
	 * パラメータの妥当性を判定する。<br>
	 * 次の条件に合致しないときにエラーを出力する。
	 * <OL>
	 *  <LI>kindがnullではないこと</LI>
	 *  <LI>entityStoreにbehavioralFeatureが元素として含まれ、
	 *   behavioralFeatureのparameterにこのparameterが含まれること</LI>
	 *  <LI>entityStoreにtypeが元素として含まれ、
	 *   typeのtypeInvにこのparameterが含まれること</LI>
	 * </OL> 
	 */
	@Override
	public void validate() {
		// The checks only report errors, in the order kind, feature, type, then the superclass
		// checks.
		validateKind();
		validateBehavioralFeature();
		validateType();
		super.validate();
	}

	/**
	 * kindがnullでないことを判定する。
	 */
	private void validateKind() {
		if (null == prm.getKind()) {
			nullErrorMsg(prm, "kind");
		}
	}

	/**
	 * entityStoreにbehavioralFeatureが元素として含まれ、
	 * behavioralFeatureのparameterにこのparameterが含まれること。
	 *
	 */
	private void validateBehavioralFeature() {

		UBehavioralFeature bf = prm.getBehavioralFeature();
		if (!entityStore.containsEntity(bf)) {
			entityStoreErrorMsg(bf, "behavioralFeature");
		}
		// The inverse check on the feature's parameters runs only when a feature is set.
		if (null == bf) {
            nullErrorMsg(prm, "behavioralFeature");
		}
		else if (!bf.getParameters().contains(prm)) {
			inverseErrorMsg(bf, "behavioralFeature");
		}
	}

	/**
	 * entityStoreにtypeが元素として含まれ、
	 * typeのtypeInvにこのparameterが含まれること。
	 */
	private void validateType() {

		UClassifier type = prm.getType();
		// Primitive types are skipped because setType never adds a back-reference for them; a null
		// type is not a UPrimitive and so is checked.
		if (!(type instanceof UPrimitive)) {
			if (!entityStore.containsEntity(type)) {
				entityStoreErrorMsg(type, "type");
			}
			if (null == type) {
                nullErrorMsg(prm, "type");
			}
			else if (!type.getTypeInv().contains(prm)) {
				inverseErrorMsg(type, "type");
			}
		}
	}

	/* (非 Javadoc)
	 * @see 
	 * JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml#getAllDependTo()
	 */
    @Override
	public Map getAllDependTo() {
		Map dependTo = super.getAllDependTo();
		// Besides the superclass entries, the parameter is mapped to its type, the classifier it
		// depends on.
		putValue(dependTo, prm, prm.getType());
		return dependTo;
	}

	/**
	 * SimpleParameterがC++パラメータのconstかどうか判定する。<BR>
	 * 
	 * @return true:const/false:not const
	 */
	public boolean isCPlusConst() {
		// A parameter counts as const when its tagged value jude.c_plus.const matches
		// String.valueOf(true), the text "true".
		boolean constant
				= ERModelUtils.isValidateTaggedValue(
				        prm,
                "jude.c_plus.const",
                String.valueOf(true));
		return constant;
	}

	/**
	 * SimpleParameterがC++パラメータかどうか判定する。<BR>
	 * 
	 * @return true:C++パラメータ/false:not C++パラメータ
	 */
	public boolean isCPlusParameter() {
		// A parameter counts as a C++ parameter when the stereotype named "C++ Parameter" is found
		// on it.
		return (getStereotype("C++ Parameter") != null);
	}

}

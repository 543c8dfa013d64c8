/*
 * Wraps a UClassifierTemplateParameter and builds classifier template parameters. On creation, the
 * parameter is registered in the store, attached to the target classifier's template signature
 * (creating the signature when the classifier has none), and given a parametered element, which is
 * a new classifier named defaultName when none is supplied. The wrapped parameter is kept in a
 * field set through setElement, so a wrapper built with only a store must run
 * createTemplateParameter first. Editing code exchanges values as a map: "p15" holds the name of
 * the owned element, "i56" and "t2" the type, and "i55" and "d28" the default.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ClassifierTemplateParameterの単純化Model。
 * 
 */
public class SimpleClassifierTemplateParameter extends SimpleTemplateParameter {

    /** コンテナ **/
    private UClassifierTemplateParameter uClassifierTemplateParameter;

    /**
     * デフォルトコンストラクタ。
     */
    SimpleClassifierTemplateParameter() {
    }

    /**
     * コンストラクタ。
     * 
     * @param entityStore
     *            ストレージ
     */
    public SimpleClassifierTemplateParameter(EntityStore entityStore) {
        // Leaves the wrapped parameter unset until createTemplateParameter calls setElement.
        super(entityStore);
    }

    /**
     * コンストラクタ。
     * 
     * @param entityStore
     *            ストレージ
     * @param uclassifierTemplateParameter
     *            モデル
     */
    public SimpleClassifierTemplateParameter(EntityStore entityStore,
            UClassifierTemplateParameter uclassifierTemplateParameter) {
        super(entityStore);
        // Fills the field and the superclass element in one step.
        setElement(uclassifierTemplateParameter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void setElement(UElement element) {
        // Elements of other types leave the field unchanged but are still passed to the
        // superclass.
        if (element instanceof UClassifierTemplateParameter) {
            uClassifierTemplateParameter = (UClassifierTemplateParameter) element;
        }
        super.setElement(element);
    }

    /**
     * AllowSubstitutableを設定する。
     * 
     * @param allow
     *            可否
     */
    public void setAllowSubstitutable(boolean allow) {
        // 追跡モデル追加。
        EntityStore.markModified(uClassifierTemplateParameter);
        // 設定。
        uClassifierTemplateParameter.setAllowSubstitutable(allow);
    }

    /**
     * TemplateParameterを生成する。
     * 
     * @param placeClassifier
     *            配置先
     * @param defaultName
     *            name
     * @return モデル
     */
    public UClassifierTemplateParameter createTemplateParameter(
            UClassifier placeClassifier, String defaultName) {
        // Passing null for the element makes the three-argument overload create a classifier named
        // defaultName.
        return createTemplateParameter(placeClassifier, null, defaultName);
    }

    /**
     * TemplateParameterを生成する。
     * 
     * @param placeClassifier
     *            placeClassifier
     * @param paramElement
     *            parameter
     * @param defaultName
     *            name
     * @return モデル
     */
    public UClassifierTemplateParameter createTemplateParameter(
            UClassifier placeClassifier, UParameterableElement paramElement,
            String defaultName) {
        // インスタンス生成。
        UClassifierTemplateParameterImp param = new UClassifierTemplateParameterImp();
        // ストレージ追加。
        entityStore.addEntity(param);
        // コンテナ設定。
        setElement(param);

        // Tempを取得。
        if (placeClassifier.getOwnedTemplateSignature() == null) {
            // Tempを生成。
            SimpleTemplateSignature simpleTemplateSignature = new SimpleTemplateSignature(
                    entityStore);
            // A signature is created only when the classifier has none, so later parameters join
            // the existing one.
            simpleTemplateSignature.createTemplateSignature(placeClassifier);
        }
        // 配置先設定。
        setSignature(placeClassifier.getOwnedTemplateSignature());

        // Without a supplied element, a new classifier is created inside placeClassifier to serve
        // as the parametered element.
        if (paramElement == null) {
            // paramNameを生成。
            SimpleClassifier paramName = new SimpleClassifier(entityStore);
            paramElement = paramName.createClassifier(placeClassifier,
                    defaultName);
        }
        // parameterをセット。
        setOwnedParameteredElement(paramElement);

        // 通知。
        notifyObserverModels();

        return param;
    }

    /**
     * TemplateParameterを生成する。
     * 
     * @param brother
     *            兄弟
     * @param defaultName
     *            name
     * @param before
     *            順番前後
     * @return モデル
     */
    public UClassifierTemplateParameter createBrotherParameter(
            UClassifierTemplateParameter brother, String defaultName,
            boolean before) {
        // The new parameter goes on the brother's template, cast to UClassifier, and is then moved
        // next to the brother in the owned parameter list.
        UClassifierTemplateParameter param = createTemplateParameter(
                (UClassifier) brother.getSignatrue().getTemplate(), defaultName);

        // 兄弟のインデックスセット。
        swapIndex(brother, param, before);
        return param;
    }

    /**
     * 新しいパラメータを兄弟の前後に移動する。
     * 
     * @param brother
     *            兄弟
     * @param newParam
     *            新パラメータ
     * @param before
     *            出現前後。
     */
    protected void swapIndex(UClassifierTemplateParameter brother,
            UClassifierTemplateParameter newParam, boolean before) {
        // Parameters取得。
        List params = brother.getSignatrue().getOwnedParameters();
        // 現在のIndex取得。
        int index = params.indexOf(brother);
        // 新Index取得。
        int newIndex = params.indexOf(newParam);
        // リスト入替。
        if (before) {
            // The list is reordered in place. With [A,B,C,N], brother B at index 1 and N at index
            // 3, removing N and inserting at 1 gives [A,N,B,C]. The else branch inserts at 2 and
            // gives [A,B,N,C].
            params.add(index, params.remove(newIndex));
        } else {
            params.add(index + 1, params.remove(newIndex));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParameters(Map map) {

        // 名前設定。
        String name = (String) map.get("p15");
        // The name is applied to the owned parametered element, not to the parameter. A missing
        // key leaves the name unchanged.
        if (name != null) {
            UParameterableElement element = uClassifierTemplateParameter
                    .getOwnedParameteredElement();
            new SimpleParameterableElement(entityStore, element).setName(name);
        }

        // タイプ変更。
        Object flag = map.get("i56");

        // A true "i56" clears the type. A "t2" read afterwards still sets a type expression, so
        // both keys can act in one call.
        if (flag != null && ((Boolean) flag).booleanValue()) {
            setType(null);
        }

        // タイプ変更。
        TypeExpression typeExpression = (TypeExpression) map.get("t2");

        if (typeExpression != null) {
            setTypeExpression(typeExpression);
        }

        // デフォルト値。
        flag = map.get("i55");
        // A true "i55" clears the default before "d28" is read.
        if (flag != null && ((Boolean) flag).booleanValue()) {
            setDefault(null);
        }

        // デフォルト。
        Object object = map.get("d28");

        // For "d28", a TypeExpression becomes a default expression, and any other non-null value
        // is cast to UParameterableElement and set directly.
        if (object instanceof TypeExpression) {
            setDefaultExpression((TypeExpression) object);
        } else if (object != null) {
            setDefault((UParameterableElement) object);
        }

        // 名前通知。
        notifyObserverModels();

        // Observers are notified before the superclass reads its own keys.
        super.setParameters(map);
    }

    /**
     * Templateバインド実体を取得する。
     * 
     * @return Template
     */
    public UTemplateBinding getTemplateBinding() {

        // Signature取得。
        UTemplateSignature signature = uClassifierTemplateParameter
                .getSignatrue();
        // バインド取得。
        List bindings = signature.getTemplateBindings();
        // バインド分割。
        for (Iterator iter = bindings.iterator(); iter.hasNext();) {
            // バインド設定。
            UTemplateBinding binding = (UTemplateBinding) iter.next();
            // バインド設定。
            if (binding.getSignature() == signature) {
                // バインド設定。
                return binding;
            }
        }
        // Returns the first binding of this parameter's signature whose signature is that same
        // object, compared by identity, or null if none matches.
        return null;
    }

    /**
     * TemplateParameter代用実体を取得する。
     * 
     * @return Template代用
     */
    public UTemplateParameterSubstition getOwnedSubstition() {

        // FormalInv取得。
        List formlas = uClassifierTemplateParameter.getFormalInv();

        // Scans formalInv for the first substitution whose formal is this parameter, compared by
        // identity. It returns null if there is none.
        for (Iterator iter = formlas.iterator(); iter.hasNext();) {
            UTemplateParameterSubstition parameter = (UTemplateParameterSubstition) iter
                    .next();
            // 設定が現在のフォーマルだったら。
            if (parameter.getFormal() == uClassifierTemplateParameter) {
                // バインド設定。
                return parameter;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map getParameters() {
        // 親のパラメータ取得。
        Map parameters = super.getParameters();

        // 名前設定。
        UParameterableElement element = uClassifierTemplateParameter
                .getOwnedParameteredElement();
        // The name is read from the owned parametered element, and it is written only when it is
        // not null.
        String name = new SimpleParameterableElement(entityStore, element)
                .getName();
        if (name != null) {
            parameters.put("p15", name);
        }

        // 型設定。
        TypeExpression expression = getTypeExpression(uClassifierTemplateParameter);

        // TypeExpressionを設定。
        if (expression == null) {
            // "i56" is true exactly when there is no type expression, which matches how
            // setParameters reads it.
            parameters.put("i56", true);
        } else {
            parameters.put("i56", false);

            // 型名を設定。
            parameters.put("t2", expression);
        }

        // デフォルト設定。
        Object maybeHaveDefault = getDefaultExpression();

        // "i55" is false only when a default exists, and in that case "d28" carries the default.
        if (maybeHaveDefault != null) {
            // 型名を設定。
            parameters.put("d28", maybeHaveDefault);
            parameters.put("i55", false);
        } else {
            parameters.put("i55", true);
        }

        return parameters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setName(String name) {

        UParameterableElement element = uClassifierTemplateParameter
                .getOwnedParameteredElement();
        // Renames the owned parametered element rather than the parameter itself, the same way
        // setParameters handles "p15".
        new SimpleParameterableElement(entityStore, element).setName(name);
    }
}

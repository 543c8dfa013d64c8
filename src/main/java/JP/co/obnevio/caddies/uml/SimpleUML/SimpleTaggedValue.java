/*
 * Wraps one tagged value in the entity store: it creates the value under an owning model element,
 * sets its tag and value, removes it, and checks that it is consistent. Each change marks the
 * value and its owner as modified and then notifies the elements that show it; which elements
 * those are depends on the owner's kind (classifier, feature, parameter, template parameter or
 * substitution). Nearly every instance method dereferences the taggedValue field, so the field
 * must first be set through the constructor, setElement or createTaggedValue. Static helpers
 * decide whether a tag name is reserved or hidden, using two fixed lists plus prefixes read from a
 * project property.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleTaggedValue extends SimpleUml {
    /**
     * Tag names that isInvalidateTaggedValue reports as invalid whatever the property-based
     * prefixes say.
     */
    private static final String[] JUDE_TEAM_DEFINED_TAGGED_VALUE = {
            "create_description", "load-policy", "alias", "derive", "biz_flow_chart", "uuid" };

    /**
     * Holds the reserved names above plus "alias3" and "jude.hyperlink"; it is read only by
     * isNotAllowShowOnTaggedValueTab.
     */
    private static final String[] NOT_ALLOW_SHOW_ON_TAGGED_VALUE_TAB = {
            "create_description", "load-policy", "alias", "derive", "biz_flow_chart", "uuid", "alias3",
            "jude.hyperlink" };

    private UTaggedValue taggedValue;

    SimpleTaggedValue() {
    }

    public SimpleTaggedValue(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTaggedValue(EntityStore entityStore, UTaggedValue taggedValue) {
        super(entityStore);
        this.taggedValue = taggedValue;
    }

    void setModel(UElement taggedValue) {
    }

    void setElement(UElement taggedValue) {
        // Only a UTaggedValue or null replaces the field; any other element leaves the previous
        // value in place but is still handed to the superclass.
        if (taggedValue instanceof UTaggedValue || taggedValue == null) {
            this.taggedValue = (UTaggedValue) taggedValue;
        }
        super.setElement(taggedValue);
    }

    /**
     * Registers a new value in the store, makes it this wrapper's element, and links it in both
     * directions: value to owner, and owner's list to value. The returned value is the same
     * instance as tgvl, because setElement stored it. Tag and value are still unset, so call
     * setTag before setValue.
     */
    public UTaggedValue createTaggedValue(UModelElement invTaggedValue) {
        // インスタンス生成
        UTaggedValueImp tgvl = new UTaggedValueImp();
        // インスタンスの保持
        entityStore.addEntity(tgvl);
        // インスタンスの保持
        setElement(tgvl);
        // データを更新したクラスを保持
        EntityStore.markModified(invTaggedValue);
        // 指定されたクラスに保持
        taggedValue.setInvTaggedValue(invTaggedValue);
        invTaggedValue.addTaggedValue(tgvl);
        return taggedValue;
    }

    /**
     * Adds a new value to the owner, then moves it to the position right after `after` in the
     * owner's list.
     */
    public UTaggedValue createBrotherTaggedValue(UModelElement invTaggedValue, UTaggedValue after) {
        // タグ付き値追加
        UTaggedValue ret = this.createTaggedValue(invTaggedValue);
        // タグ付き値入れ替え
        swapIndex(after, ret, invTaggedValue);
        return ret;
    }

    protected void swapIndex(UTaggedValue after, UTaggedValue target, UModelElement model) {
        // The index of `after` is read before target is removed. For example, with the list [a, b,
        // c, d], after = a and target = d: index 0, removal gives [a, b, c], insertion at 1 gives
        // [a, d, b, c]. If `after` is not in the list, indexOf gives -1 and target goes to the
        // front.
        List taggedValues = model.getTaggedValue();
        // 挿入するクラスのインデックス
        int index = taggedValues.indexOf(after);
        // 削除
        taggedValues.remove(taggedValues.indexOf(target));
        // 指定されたタグ付き値の直後に挿入
        taggedValues.add(index + 1, target);
    }

    //---------------------------------------------------------
    // create
    //---------------------------------------------------------
    public UModelElement createModel(Hashtable params)
            throws IllegalParameterException {
        // 親を取得
        UModelElement npse = (UModelElement) params.get("i2");
        // The owner must be passed under key "i2". The tag and value keys are "t3" and "v0", the
        // same keys that getParameters and setParameters use.
        if (npse == null) {
            // 親が設定されていない
            throw new IllegalParameterException();
        }

        // インスタンス生成
        createTaggedValue(npse);

        // パラメータ設定
        String tag = (String) params.get("t3");
        // The tag is set before the value because setValue reads the tag name to decide whether to
        // replace newlines.
        setTag(tag);
        String value = (String) params.get("v0");
        setValue(value);

        // The created value is not returned; the caller reaches it through this wrapper's element.
        return null;
    }

    //---------------------------------------------------------
    // TaggedValue
    //---------------------------------------------------------
    public void setTag(String tag) {
        // 要素を更新したクラスを保持
        EntityStore.markModified(taggedValue);
        // 指定されたクラスに保持
        UName name = new UName(tag);
        taggedValue.setTag(name);
    }

    public String getTag() {
        return taggedValue.getTag().getName();
    }

    public void setValue(String value) {
        // Only values under the "jude.require.id" tag are flattened to one line; for example
        // "A\nB" is stored as "A B". Only "\n" characters are replaced.
        if ("jude.require.id".equals(taggedValue.getTag().getName())) {
            value = value.replaceAll("\n", " ");
        }
        // 要素を更新したクラスを保持
        EntityStore.markModified(taggedValue);
        // 関係しているモデルを保持
        notifyObserverModels();
        // Observers are notified before the new value is stored on the next lines.
        notifyInvTaggedValue(taggedValue.getInvTaggedValue());

        // 指定されたクラスに保持
        UUninterpreted value2 = new UUninterpreted(value);
        taggedValue.setValue(value2);
    }

    /**
     * Acts only when the owner is a template parameter substitution. It first notifies the wrapper
     * of that substitution. It then walks every substitution that uses the bound classifier as its
     * actual, notifies each one's wrapper, and looks through its bound classifier's actual uses.
     * There it notifies the original owner directly and recurses into any other element. For an
     * element that is not a substitution, the recursion does nothing.
     */
    private void notifyInvTaggedValue(UModelElement invTaggedValue) {
        if (invTaggedValue instanceof UTemplateParameterSubstition) {
            SimpleUml boundElement = SimpleUmlUtil.getSimpleUml(invTaggedValue);
            boundElement.notifyObserverModels();

            // The bound element is cast to UClassifier, and every entry of its actual-use list is
            // treated as a substitution.
            List actuals = (((UClassifier) ((UTemplateParameterSubstition) invTaggedValue).getTemplateBinding().getBoundElement()).getActualInv());
            for (Iterator iter = actuals.iterator(); iter.hasNext(); ) {
                UTemplateParameterSubstition element2 = (UTemplateParameterSubstition) iter.next();

                boundElement = SimpleUmlUtil.getSimpleUml(element2);
                boundElement.notifyObserverModels();


                List actual = ((UClassifier) (element2.getTemplateBinding().getBoundElement())).getActualInv();
                for (Iterator iterator = actual.iterator(); iterator.hasNext(); ) {
                    UModelElement modelElement = (UModelElement) iterator.next();
                    if (modelElement == invTaggedValue) {
                        super.notify(modelElement);
                    } else {
                        notifyInvTaggedValue(modelElement);
                    }
                }
            }
        }
    }

    public String getValue() {
        return taggedValue.getValue().getBody();
    }

    //---------------------------------------------------------
    // ModelElement
    //---------------------------------------------------------
    public void setName(String name) {
        // A tagged value has no name of its own; its name is read and written as the tag.
        setTag(name);
    }

    public String getName() {
        return getTag();
    }

    /**
     * Definitions are ignored for tagged values.
     */
    public void setDefinition(String definition) {
    }


    //---------------------------------------------------------
    // SimpleModelElement
    //---------------------------------------------------------

    /**
     * 要素と関係しているリレーションを消去する。
     */
    public void remove() {
        // 要素を更新したクラスを保持
        EntityStore.markModified(taggedValue);
        // 関係しているモデルを保持
        notifyTagInvObserver(taggedValue.getInvTaggedValue());
        // 破棄
        UModelElement invTaggedValue = taggedValue.getInvTaggedValue();
        // With no owner, only the value's own back-link is cleared and the value is dropped from
        // the store.
        if (invTaggedValue != null) {
            // データを更新したクラスを保持
            EntityStore.markModified(invTaggedValue);
            invTaggedValue.removeTaggedValue(taggedValue);
        }
        taggedValue.setInvTaggedValue(null);
        // インスタンスの破棄
        entityStore.removeEntity(taggedValue);
    }

    /**
     * Chooses what to refresh on removal. Unlike notifyObserverModels, a classifier owner takes
     * the final branch and is itself notified, and the template branches check for null before
     * navigating.
     */
    private void notifyTagInvObserver(UModelElement invTaggedValue) {
        if (invTaggedValue instanceof UFeature) {
            UFeature feature = (UFeature) invTaggedValue;
            // notifyOperation notifies the feature again, together with its owner and any
            // messages.
            notify(feature);
            notifyOperation(feature);
        } else if (invTaggedValue instanceof UParameter) {
            UParameter parameter = (UParameter) invTaggedValue;
            if (parameter.getBehavioralFeature() != null) {
                notifyOperation(parameter.getBehavioralFeature());
            }
        } else if (invTaggedValue instanceof UTemplateParameter) {
            UTemplateParameter parameter = (UTemplateParameter) invTaggedValue;
            if (parameter.getSignatrue() != null && parameter.getSignatrue().getTemplate() != null) {
                super.notify(parameter.getSignatrue().getTemplate());
            }
        } else if (invTaggedValue instanceof UTemplateParameterSubstition) {
            UTemplateParameterSubstition tps = (UTemplateParameterSubstition) invTaggedValue;
            UTemplateBinding tb = tps.getTemplateBinding();
            if (tb != null) {
                super.notify(tb);
            }
            if (tb != null && tb.getBoundElement() != null) {
                super.notify(tb.getBoundElement());
            }
        } else {
            notify(invTaggedValue);
        }
    }

    public void setParameters(Map arg1) {
        String tag = (String) arg1.get("t3");
        // Only keys that are present are applied. The tag goes first so that the "jude.require.id"
        // check in setValue sees the new tag.
        if (tag != null) {
            setTag(tag);
        }

        String value = (String) arg1.get("v0");
        if (value != null) {
            setValue(value);
        }

        // 変更を通知
        notifyObserverModels();
    }

    public Map getParameters() {
        // Hashtable rejects null values, so both the tag name and the value body must be non-null
        // here.
        Map arg1 = new Hashtable();
        arg1.put("t3", getTag());
        arg1.put("v0", getValue());

        return arg1;
    }

    /**
     * Picks the elements to refresh by the owner's kind. Unlike notifyTagInvObserver, the
     * template parameter and substitution branches do not null-check the signature or binding.
     */
    protected void notifyObserverModels() {
        UModelElement invTaggedValue = taggedValue.getInvTaggedValue();
        // For a classifier owner, the classifier itself is not notified. The refresh reaches
        // elements typed by classifier-in-state types built on it, and the classifier roles based
        // on it.
        if (invTaggedValue instanceof UClassifier) {
            // インスタンスからタイプに変換
            UClassifier clf = (UClassifier) invTaggedValue;
            List elements = clf.getTypeInv();
            // 関連するインスタンスが、設定されたステートの可能性があるためステートを更新
            for (int i = 0; i < elements.size(); i++) {
                // クラスインステートの場合のみ
                if (elements.get(i) instanceof UClassifierInState) {
                    List upelements = ((UClassifierInState) elements.get(i)).getTypeInv();
                    for (Iterator iter = upelements.iterator(); iter.hasNext(); ) {
                        UModelElement element2 = (UModelElement) iter.next();
                        super.notify(element2);
                    }
                }
            }
            // 関連するクラスロールのクラスが、設定された可能性があるためコラボレーションを更新
            List classifierRoles = clf.getBaseInv();
            for (Iterator iter = classifierRoles.iterator(); iter.hasNext(); ) {
                UClassifierRole element2 = (UClassifierRole) iter.next();
                super.notify(element2);
            }
        } else if (invTaggedValue instanceof UFeature) {
            UFeature feature = (UFeature) invTaggedValue;
            notifyOperation(feature);
        } else if (invTaggedValue instanceof UParameter) {
            if (((UParameter) invTaggedValue).getBehavioralFeature() != null) {
                notifyOperation(((UParameter) invTaggedValue).getBehavioralFeature());
            }
        } else if (invTaggedValue instanceof UTemplateParameter) {
            // A template parameter owner refreshes its template and every bound element of the
            // signature's bindings. It also refreshes each element typed by a bound classifier,
            // and for attributes the owning classifier too.
            UTemplateParameter parameter = (UTemplateParameter) invTaggedValue;
            UTemplateSignature us = parameter.getSignatrue();
            super.notify(us.getTemplate());

            List bindings = us.getTemplateBindings();
            for (Iterator iterator = bindings.iterator(); iterator.hasNext(); ) {
                UTemplateBinding tb = (UTemplateBinding) iterator.next();
                UTemplateableElement bound = tb.getBoundElement();
                super.notify(bound);
                if (bound instanceof UClassifier) {
                    List actualInvs = ((UClassifier) bound).getTypeInv();
                    for (Iterator iter = actualInvs.iterator(); iter.hasNext(); ) {
                        UElement element = (UElement) iter.next();
                        super.notify(element);
                        if (element instanceof UAttribute) {
                            super.notify(((UAttribute) element).getOwner());
                        }
                    }
                }
            }
        } else if (invTaggedValue instanceof UTemplateParameterSubstition) {
            UTemplateBinding binding = ((UTemplateParameterSubstition) invTaggedValue).getTemplateBinding();
            super.notify(binding);
            super.notify(binding.getBoundElement());
        } else {
            super.notify(taggedValue.getInvTaggedValue());
        }
    }


    /**
     * For an operation, each action that invokes it has its message refreshed when the action has
     * one; actions without a message are skipped. The feature and its owner are then refreshed for
     * every kind of feature.
     */
    private void notifyOperation(UFeature feature) {
        if (feature instanceof UOperation) {
            List actions = ((UOperation) feature).getOperationInv();
            for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
                UAction element = (UAction) iter.next();
                if (element.getMessage() != null) {
                    super.notify(element.getMessage());
                }
            }
        }
        super.notify(feature);
        super.notify(feature.getOwner());
    }

    //---------------------------------------------------------
    // Validate
    //---------------------------------------------------------
    public void validate() {
        // Runs the checks in a fixed order: tag, value, owner link and the "alias3" rule, then the
        // inherited checks.
        validateTag();
        validateValue();
        validateInvTaggedValue();
        validateAlias3();
        super.validate();
    }

    private void validateAlias3() {
        // An "alias3" tag is allowed on a classifier owner only when that owner is an ER entity or
        // a domain; owners that are not classifiers are not checked.
        if ("alias3".equals(taggedValue.getTag().getName())) {
            UModelElement invTaggedValue = taggedValue.getInvTaggedValue();
            if (!(invTaggedValue instanceof UClassifier)) {
                return;
            }
            if (!(invTaggedValue instanceof EREntity)
                    && !ERModelUtils.isDomain((UClassifier)invTaggedValue)) {
                errorMsg(taggedValue, "invalid tag key=\"alias3\"");
            }
        }
    }

    private void validateTag() {
        if (taggedValue.getTag() == null) {
            nullErrorMsg(taggedValue, "tag");
        }
    }

    private void validateValue() {
        if (taggedValue.getValue() == null) {
            nullErrorMsg(taggedValue, "value");
        }
    }

    private void validateInvTaggedValue() {
        UModelElement invTaggedValue = taggedValue.getInvTaggedValue();

        // The store check runs before the null test, so a null owner also passes through
        // containsEntity.
        if (!entityStore.containsEntity(invTaggedValue)) {
            entityStoreErrorMsg(invTaggedValue, "invTaggedValue");
        }
        if (invTaggedValue == null) {
            nullErrorMsg(taggedValue, "invTaggedValue");
        } else {
            // The owner must list this value among its tagged values, which keeps the link mutual.
            if (!invTaggedValue.getTaggedValue().contains(taggedValue)) {
                inverseErrorMsg(invTaggedValue, "invTaggedValue");
            }
        }
    }

    /**
     * True for a name in the fixed reserved list or one matching a configured prefix; otherwise
     * false.
     */
    public static boolean isInvalidateTaggedValue(String tagName) {
        if (Arrays.asList(JUDE_TEAM_DEFINED_TAGGED_VALUE)
                .contains(tagName))
            return true;
        return isInvalidateTag(tagName);
    }
    
    /**
     * Delegates by tag name, so the value's tag must be set.
     */
    public static boolean isInvalidateTaggedValue(UTaggedValue tagValue) {
        return isInvalidateTaggedValue(tagValue.getTag().getName());
    }
    
    /**
     * Delegates by tag name, so the value's tag must be set.
     */
    public static boolean isNotAllowShowOnTaggedValueTab(UTaggedValue tagValue) {
        return isNotAllowShowOnTaggedValueTab(tagValue.getTag().getName());
    }

    /**
     * Same as isInvalidateTaggedValue, except the fixed list also contains "alias3" and the
     * hyperlinks ("jude.hyperlink"), which the Hyperlink tab shows.
     */
    public static boolean isNotAllowShowOnTaggedValueTab(String tagName) {
        if (Arrays.asList(NOT_ALLOW_SHOW_ON_TAGGED_VALUE_TAB)
                .contains(tagName))
            return true;
        return isInvalidateTag(tagName);
    }
    
    private static boolean isInvalidateTag(String tag) {
        // Only the tag is lowercased; the configured entries are used exactly as written. With the
        // property "foo,bar", "FOO.x" matches, but "foox" and "foo" do not, because a dot must
        // follow the prefix. A space after a comma becomes part of the following prefix.
        String lowerCaseTag = tag.toLowerCase();
        String taggedValueInvalidate = MessageBundles.getProjectViewProps().getJudePropClass("taggedvalue.invalidate.tagged_name");
        for (String string : taggedValueInvalidate.split(",")) {
            if (lowerCaseTag.startsWith(string + ".")) {
                return true;
                }
        }
        return false;
    }
}

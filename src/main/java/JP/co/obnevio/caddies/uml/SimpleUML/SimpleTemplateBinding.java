/*
 * Wraps a template binding that ties a bound element to a template signature and keeps both ends
 * of each link in step. Setting the bound element or the signature detaches the binding from the
 * old end, attaches it to the new one, and marks every touched entity modified. A new binding is
 * registered in the store, placed in the package of the signature's template and given the "bind"
 * stereotype. Parameter maps keep, under key "a32", a map from each formal classifier template
 * parameter of the signature to its actual, which is either a TypeExpression or an element.
 * setParameters creates or updates substitutions from that map, and validate checks that each link
 * is present, stored and mutual.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleTemplateBinding extends SimpleModelElement {

    private UTemplateBinding templateBinding;

    protected SimpleTemplateBinding() {
    }

    public SimpleTemplateBinding(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleTemplateBinding(
            EntityStore entityStore, UTemplateBinding model) {
        super(entityStore);
        setElement(model);
    }

    protected void setElement(UElement templateBinding) {
        // Only a UTemplateBinding or null replaces the field; any other element leaves the
        // previous binding but is still handed to the superclass.
        if (templateBinding instanceof UTemplateBinding
                || templateBinding == null) {
            this.templateBinding = (UTemplateBinding) templateBinding;
        }
        super.setElement(templateBinding);
    }

    public UTemplateBinding createTemplateBinding(
            UClassifier templateClass, UClassifier bindClass) {
            // The first argument becomes the bound element, and the signature comes from the
            // second argument's owned template signature.
            return createTemplateBinding(templateClass,
                bindClass.getOwnedTemplateSignature());
    }

    private UTemplateBinding createTemplateBinding(
            UTemplateableElement bindable, UTemplateSignature templateSignature) {

        // インスタンス生成
        UTemplateBindingImp tb = new UTemplateBindingImp();
        // インスタンスの保持
        entityStore.addEntity(tb);
        // インスタンスの保持
        setElement(tb);

        // 親のセット
        setNamespace(getParentPackage(templateSignature.getTemplate()), tb);

        // ステレオタイプをセット
        addStereotype("bind");

        // クラスをセット
        setBoundElement(bindable);
        // シグニチャ
        setSignature(templateSignature);

        return tb;
    }

    //---------------------------------------------------------
    // TemplateBinding
    //---------------------------------------------------------
    public void setBoundElement(UTemplateableElement templateableElement) {
        // The binding is first detached from its current bound element, if it has one.
        UTemplateableElement beElement = templateBinding.getBoundElement();
        if (beElement != null) {
            EntityStore.markModified(beElement);
            beElement.removeTemplateBing(templateBinding);
        }

        // When the new element is null, the previous bound element is deleted if it is an unnamed
        // classifier. The saved binding is then selected again as this wrapper's element, so the
        // lines below still act on it.
        if (templateableElement != null) {
            EntityStore.markModified(templateableElement);
            templateableElement.addTemplateBinding(templateBinding);
        } else {
            // 無名テンプレートクラスの場合は削除する
            UTemplateBinding tpl = templateBinding;
            // beElement may be null here; the removal helper ignores null and elements that are
            // not classifiers.
            removeAnomyousTemplateClass(beElement);
            setElement(tpl);
        }

        EntityStore.markModified(templateBinding);
        templateBinding.setBoundElement(templateableElement);
    }

    public void setSignature(UTemplateSignature mElement) {
        // Detaches from the old signature and attaches to the new one, mirroring setBoundElement,
        // but a null signature needs no extra cleanup.
        UTemplateSignature useElement = templateBinding.getSignature();
        if (useElement != null) {
            EntityStore.markModified(useElement);
            useElement.removeTemplateBinding(templateBinding);
        }

        if (mElement != null) {
            EntityStore.markModified(mElement);
            mElement.addTemplateBinding(templateBinding);
        }

        EntityStore.markModified(templateBinding);
        templateBinding.setSignature(mElement);
    }

    //---------------------------------------------------------
    // ModelElement
    //---------------------------------------------------------

    public void remove() {
        // The bound element is cleared first, which may delete an unnamed bound classifier. The
        // signature and the substitutions follow, before the inherited removal.
        setBoundElement(null);
        setSignature(null);

        removeAllParameterSubstition();
        super.remove();
    }
    //---------------------------------------------------------
    // SimpleTemplateBinding
    //---------------------------------------------------------

    private void removeAnomyousTemplateClass(UTemplateableElement tempe) {
        // 無名テンプレートの場合だけ削除
        if (tempe instanceof UClassifier) {
            UClassifier classifier = (UClassifier) tempe;
            // Only a classifier whose name is the empty string is treated as anonymous and
            // removed.
            if ("".equals(classifier.getNameString())) {
                new SimpleClassifier(getEntityStore(), classifier).remove();
            }
        }
    }

    public void removeAllParameterSubstition() {
        // The substitutions are copied into an array first, so the loop is unaffected if each
        // remove changes the binding's list.
        Object[] substitions = templateBinding.getParameterSubstition().toArray();
        for (int i = 0; i < substitions.length; i++) {
            SimpleUml substition =
                SimpleUmlUtil.getSimpleUml((UTemplateParameterSubstition) substitions[i]);
            substition.remove();
        }
    }

    public void removeParameterSubstition(
        UTemplateParameterSubstition tpsElement) {
        // Clears both sides of the link, marking each side modified.
        EntityStore.markModified(tpsElement);
        tpsElement.setTemplateBinding(null);
        EntityStore.markModified(templateBinding);
        templateBinding.removeParameterSubstition(tpsElement);
    }

    public Map getParameters() {

        Map parameters = super.getParameters();
        Map params = new HashMap();
        // The inner map is keyed by formal parameter objects. Formals with no substitution, or
        // with an empty actual, are left out of it.
        parameters.put("a32", params);

        List parameterList = getParameterList();
        for (Iterator iter = parameterList.iterator(); iter.hasNext();) {
            // Every owned parameter of the signature is cast to UClassifierTemplateParameter.
            UClassifierTemplateParameter parameter = (UClassifierTemplateParameter) iter.next();
            UTemplateParameterSubstition templateParamterSubstition =
                getTemplateParamterSubstition(parameter);
            if (templateParamterSubstition != null
                && !templateParamterSubstition.getActual().isEmpty()) {
                SimpleTemplateParameterSubstition simpleTemplateParameterSubstition = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(templateParamterSubstition);
                Object expression =
                    simpleTemplateParameterSubstition.getActualExpression();
                params.put(parameter, expression);
            }
        }
        return parameters;
    }

    private List getParameterList() {
        // Without a signature the list is empty, so getParameters and setParameters change no
        // substitutions.
        List result = new ArrayList(0);
        if (templateBinding.getSignature() != null) {
            result.addAll(templateBinding.getSignature().getOwnedParameters());
        }
        return result;
    }

    public void setParameters(Map parameters) {
        // The "a32" entry must be present, because params is dereferenced for every formal. A
        // formal missing from the map is read as a null actual.
        Map params = (Map) parameters.get("a32");

        List parameterList = getParameterList();
        for (Iterator iter = parameterList.iterator(); iter.hasNext();) {
            UClassifierTemplateParameter parameter = (UClassifierTemplateParameter) iter.next();
            Object actual = params.get(parameter);
            UTemplateParameterSubstition templateParamterSubstition =
                getTemplateParamterSubstition(parameter);
            // With no existing substitution, one is created only when an actual was supplied;
            // otherwise the formal is left unbound.
            if (templateParamterSubstition == null && actual != null) {
                // 新規の場合
                new SimpleTemplateParameterSubstition(
                entityStore).createTemplateParameterSubstition(
                        templateBinding, parameter, actual);
            } else if (templateParamterSubstition == null && actual == null) {
            } else if (templateParamterSubstition == null) {
            }
      else {
          SimpleTemplateParameterSubstition simpleTemplateParameterSubstition = new SimpleTemplateParameterSubstition(        entityStore,
              templateParamterSubstition);
          // リセット
          if (actual instanceof TypeExpression) {
              simpleTemplateParameterSubstition
                  .setActualExpression((TypeExpression) actual);
          } else {
              simpleTemplateParameterSubstition
                  .setActual((UParameterableElement) actual);
          }
      }
        }

        // The binding is notified before the inherited parameters are applied.
        notify(templateBinding);
        super.setParameters(parameters);
    }

    private UTemplateParameterSubstition getTemplateParamterSubstition(
        UClassifierTemplateParameter parameter) {
        // Out of all substitutions that use this formal, only the one belonging to this binding
        // (compared with equals) is returned. When there is none, the result is null.
        List formalInvs = parameter.getFormalInv();
        for (Iterator iter = formalInvs.iterator(); iter.hasNext();) {
            UTemplateParameterSubstition substition =
                (UTemplateParameterSubstition) iter.next();

            if (templateBinding.equals(substition.getTemplateBinding())) {
                return substition;
            }
        }
        return null;
    }

    public void validate() {
        // The checks run in a fixed order: signature, bound element and substitutions, then the
        // inherited checks.
        ValidateSignature();
        ValidateBoundElement();
        ValidateParameterSubstition();
        super.validate();
    }

    private void ValidateParameterSubstition() {
        List substitions = templateBinding.getParameterSubstition();

        for (Iterator iter = substitions.iterator(); iter.hasNext();) {
            UTemplateParameterSubstition element = (UTemplateParameterSubstition) iter.next();
            // Each substitution must be in the store and point back to this binding.
            if (!entityStore.containsEntity(element)) {
                entityStoreErrorMsg(element, "TemplateParameterSubstition");
            }
            if (!element.getTemplateBinding().equals(
                templateBinding)) {
                inverseErrorMsg(templateBinding, "TemplateParameterSubstition");
            }
        }
    }

    private void ValidateBoundElement() {
        UTemplateableElement boundElement = templateBinding.getBoundElement();
        if (boundElement == null) {
            nullErrorMsg(boundElement, "boundElement");
        } else {
            if (!entityStore.containsEntity(boundElement)) {
                entityStoreErrorMsg(boundElement, "boundElement");
            }
            // The bound element must list this binding, which keeps the link mutual.
            if (!boundElement.getTemplateBinding().contains(
                templateBinding)) {
                inverseErrorMsg(templateBinding, "boundElement");
            }
        }
    }

    private void ValidateSignature() {
        UTemplateSignature signature = templateBinding.getSignature();

        if (signature == null) {
            nullErrorMsg(signature, "signature");
        } else {
            if (!entityStore.containsEntity(signature)) {
                entityStoreErrorMsg(signature, "Signature");
            }
            // The signature must list this binding among its bindings.
            if (!signature.getTemplateBindings().contains(
                templateBinding)) {
                inverseErrorMsg(templateBinding, "signature");
            }
        }
    }
    /**Type式の実引数の抽出
    * @return list of TypeExpression(型式またはnull、indexは仮引数の順序と一致させている)
    */
    public List getActualList() {
        // The result has one entry per formal of the template's own signature, in order. For
        // example, with formals [K, V] and only K bound, the result is [exprK, null].
        UClassifier template =
            (UClassifier) templateBinding.getSignature().getTemplate();
        UClassifier bound = (UClassifier) templateBinding.getBoundElement();
        List formals = template.getOwnedTemplateSignature().getOwnedParameters();
        List result = new ArrayList();
        for (int i = 0; i < formals.size(); i++) {
            // 束縛されていない仮引数の場合はnullを追加
            UTemplateParameterSubstition substition =
                getTemplateParameterSubstition((UTemplateParameter) formals.get(i), bound);
            if (substition != null && !substition.getActual().isEmpty()) {
                SimpleTemplateParameterSubstition simpleTemplateParameterSubstition = (SimpleTemplateParameterSubstition) SimpleUmlUtil.getSimpleUml(substition);
                result.add(simpleTemplateParameterSubstition.getActualExpression());
            } else {
                result.add(null);
            }
        }
        return result;
    }

    private UTemplateParameterSubstition getTemplateParameterSubstition(
        UTemplateParameter parameter, UClassifier bound) {
        List formalInvs = parameter.getFormalInv();
        for (Iterator iter = formalInvs.iterator(); iter.hasNext();) {
            UTemplateParameterSubstition substition =
                (UTemplateParameterSubstition) iter.next();
            // Every substitution of the formal is expected to have a binding; the first one whose
            // bound element is `bound` wins.
            if (substition.getTemplateBinding().getBoundElement() == bound) {
                return substition;
            }
        }
        return null;
    }

    public void resetMergeRelation(UElement fromElement, boolean isPasteSpec, boolean isOverrideMode) {
        super.resetMergeRelation( fromElement, isPasteSpec, isOverrideMode );
    }

}

/*
 * Wraps a UParameterableElement for editing in an EntityStore and keeps its links to template
 * parameters and parameter substitutions consistent from both sides. setElement caches the typed
 * element, and the other methods all work through that cached reference. remove first removes
 * every substitution that uses the element as its actual, then clears the owning parameter's link
 * and every parameter default that points here, and only then runs the superclass removal.
 * validate checks the actualInv, owningParameter and defaultInv references before the superclass
 * checks, and mutators mark each object modified before changing it.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;

import java.util.Iterator;
import java.util.List;

public class SimpleParameterableElement extends SimpleModelElement {
    private UParameterableElement parameterableElement;

    SimpleParameterableElement() {
        super();
    }

    public SimpleParameterableElement(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleParameterableElement(
        EntityStore entityStore,
        UParameterableElement element) {
        super(entityStore);
        setElement(element);
    }

    @Override
    void setElement(UElement element) {
        // A null element is accepted so the cached reference can be cleared; an element of another
        // type leaves the cached reference as it was but is still passed to the superclass.
        if (element instanceof UParameterableElement || element == null) {
            this.parameterableElement = (UParameterableElement)element;
        }
        super.setElement(element);
    }

    @Override
    public void remove() {
        // The list is copied into an array first, because removing each substitution can change
        // actualInv while it is being walked.
        Object[] actualInvs = parameterableElement.getActualInv().toArray();
        SimpleUml simpleUml;
        for (int i = 0; i < actualInvs.length; i++) {
            UTemplateParameterSubstition tps =
                (UTemplateParameterSubstition) actualInvs[i];
            simpleUml = SimpleUmlUtil.getSimpleUml(tps);
            simpleUml.remove();
        }

        UTemplateParameter templateParameter =
            parameterableElement.getOwningParameter();
        // The owning parameter's side is cleared through a fresh SimpleTemplateParameter wrapper,
        // so the link is dropped from the parameter itself.
        if (templateParameter != null) {
            new SimpleTemplateParameter(
                entityStore,
                templateParameter)
                    .setOwnedParameteredElement(null);
        }
        // Copied for the same reason as actualInv: clearing each default can shrink defaultInv
        // during the loop.
        Object[] defaults = parameterableElement.getDefaultInv().toArray();
        for (int i = 0; i < defaults.length; i++) {
            UTemplateParameter signatrue = (UTemplateParameter) defaults[i];
            new SimpleTemplateParameter(entityStore, signatrue).setDefault(null);
        }
        super.remove();
    }

    /**
     * Detaches the element from its current owner only on that owner's side, then stores the new
     * owner on the element's side.
     */
    public void setTemplateParameter(UTemplateParameter templateParameter) {
        UTemplateParameter currentParameter =
            parameterableElement.getOwningParameter();
        if (currentParameter != null) {
            EntityStore.markModified(currentParameter);
            currentParameter.setOwnedParameteredElement(null);
        }
        EntityStore.markModified(parameterableElement);
        parameterableElement.setOwningParameter(templateParameter);
    }

    public void removeDefaultInv(UTemplateParameter templateParameter) {
        // The parameter's default is cleared whenever one is set, before the parameter is dropped
        // from this element's defaultInv list.
        if (templateParameter.getDefault() != null) {
            //param : UParamterableElement.defaultInv
            //    <-0..1->
            //UTemplateParamter.default
            EntityStore.markModified(templateParameter);
            templateParameter.setDefault(null);
        }
        EntityStore.markModified(parameterableElement);
        parameterableElement.removeDefaultInv(templateParameter);
    }

    @Override
    protected void notifyObserverModels(){
        // Only an element owned by a template parameter notifies the template of that parameter's
        // signature, plus the binding and bound element of each substitution in actualInv.
        if (parameterableElement.getOwningParameter() != null) {
            notify(parameterableElement.getOwningParameter().getSignatrue().getTemplate());

            List inv = parameterableElement.getActualInv();
            if (inv != null) {
                for (Iterator iterator = inv.iterator(); iterator.hasNext();) {
                    UModelElement element = (UModelElement)iterator.next();
                    if (element instanceof UTemplateParameterSubstition) {
                        notify(((UTemplateParameterSubstition)element).getTemplateBinding());
                        notify(((UTemplateParameterSubstition)element).getTemplateBinding().getBoundElement());
                    }
                }
            }
        }
        // A classifier also notifies each of its association ends, so views of the associations
        // can refresh.
        if (parameterableElement instanceof UClassifier) {
            UClassifier classifier = (UClassifier) parameterableElement;
            for (Iterator it = classifier.getAssociationEnds().iterator(); it.hasNext();) {
                Object obj = it.next();
                if (obj instanceof UAssociationEnd) {
                    notify((UAssociationEnd)obj);
                }
            }
        }
        super.notifyObserverModels();
    }

    @Override
    public void validate() {
        //	 UParamterableElement.actualInv
        //	0..n		1..1
        //	UTemplateParamterSubstition.actual
        validateActualInv();

        //	UParamterableElement.owningParameter
        //	0..1		0..1
        //	UTemplateParameter.ownedParameterElement
        validateOwningParamter();

        //	UParamterableElement.defaultInv
        //	0..n		0..1
        //	UTemplateParamter.default
        validateDefaultInv();

        super.validate();
    }

    private void validateDefaultInv() {
        for (Iterator iter = parameterableElement.getDefaultInv().iterator();
            iter.hasNext();
            ) {
            UTemplateParameter templateParameter =
                (UTemplateParameter) iter.next();
            if (!entityStore.containsEntity(templateParameter)) {
                entityStoreErrorMsg(
                    templateParameter,
                    "DefaultInv");
            }
            //	inverseCheck
            if (!templateParameter.getDefault().equals(parameterableElement)) {
                inverseErrorMsg(templateParameter, "DefaultInv");
            }
        }
    }

    private void validateOwningParamter() {
        UTemplateParameter templateParameter =
            parameterableElement.getOwningParameter();
        // An owning parameter is optional, so only a present one is checked against the entity store.
        if (templateParameter != null
            && !entityStore.containsEntity(templateParameter)) {
            entityStoreErrorMsg(templateParameter, "OwningParameter");
        }
    }

    private void validateActualInv() {
        for (Iterator iter = parameterableElement.getActualInv().iterator();
            iter.hasNext();
            ) {
            UTemplateParameterSubstition tps =
                (UTemplateParameterSubstition) iter.next();
            if (!entityStore.containsEntity(tps)) {
                entityStoreErrorMsg(tps, "actualInv");
            }
        }
    }
}

/*
 * Wraps a template signature and keeps two-way links in step between it and its template, its
 * template bindings and its owned parameters, marking both sides of each link modified in the
 * entity store. remove detaches the template first, then removes each owned parameter and binding
 * through its own wrapper. validate checks that each linked element is in the store and points
 * back at this signature. resetMergeRelation adds to this signature the bindings of a signature it
 * is merged with.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.util.ArrayList;
import java.util.List;

public class SimpleTemplateSignature extends SimpleModelElement {

	/**
	 * The wrapped signature; it is set only through setElement and read by every other method.
	 */
	private UTemplateSignature uTemplateSignature;
	
	SimpleTemplateSignature() {
		super();		
	}	

	public SimpleTemplateSignature(EntityStore entityStore) {
		super(entityStore);
	}
	
	public SimpleTemplateSignature(EntityStore entityStore, UTemplateSignature us) {
		super(entityStore);
		setElement(us);
	}
	
	void setElement(UElement element) {
		if (element instanceof UTemplateSignature) {
			this.uTemplateSignature = (UTemplateSignature) element;
		}
		super.setElement(element);
	}

	/**
	 * Registers a new signature and attaches it to the handler through a classifier wrapper. This
	 * wrapper's own element is left as it was, so the result must be wrapped again before other
	 * methods here are used on it.
	 */
	public UTemplateSignature createTemplateSignature(UClassifier handler) {
		UTemplateSignatureImp signature = new UTemplateSignatureImp();
		entityStore.addEntity(signature);
		SimpleClassifier sc = new SimpleClassifier(entityStore,handler);
		sc.setOwnedTemplateSignature(signature);
		return signature;
	}	
	
	/**
	 * Clears the old template's owned signature and points the new template at this one, so at
	 * most one template refers to this signature.
	 */
	public void setTemplate(UTemplateableElement template) {
		UTemplateableElement old = uTemplateSignature.getTemplate();
		if(old != null) {
			EntityStore.markModified(old);
			old.setOwnedTemplateSignature(null);
		}
		if(template != null) {
			EntityStore.markModified(template);
			template.setOwnedTemplateSignature(uTemplateSignature);
		}
		
		EntityStore.markModified(uTemplateSignature);
		uTemplateSignature.setTemplate(template);
	}
	
	/**
	 * Sets the binding's signature and then adds it to this signature's list, keeping both
	 * directions in step.
	 */
	public void addTemplateBinding(UTemplateBinding binding) {
		EntityStore.markModified(binding);
		binding.setSignature(uTemplateSignature);
		
		EntityStore.markModified(uTemplateSignature);
		uTemplateSignature.addTemplateBinding(binding);
	}

	public void removeTemplateBinding(UTemplateBinding binding) {
		EntityStore.markModified(binding);
		binding.setSignature(null);
		
		EntityStore.markModified(uTemplateSignature);
		uTemplateSignature.removeTemplateBinding(binding);
	}

	public void addOwnedParameter(UTemplateParameter parameter) {
		EntityStore.markModified(parameter);
		parameter.setSignature(uTemplateSignature);
		
		EntityStore.markModified(uTemplateSignature);
		uTemplateSignature.addOwnedParameter(parameter);
	}
	
	public void removeOwnedParameter(UTemplateParameter parameter) {
		EntityStore.markModified(parameter);
		parameter.setSignature(null);
		
		EntityStore.markModified(uTemplateSignature);
		uTemplateSignature.removeOwnedParameter(parameter);
	}
	
	public void remove() {
		setTemplate(null);
		removeAllOwnedTemplateParameter();
		removeAllTemplateBinding();
		super.remove();
	}
	
	public void removeAllTemplateBinding() {
		// The bindings are copied to an array, so the loop is unaffected if removing a binding
		// changes the live list.
		Object[] bindings =  uTemplateSignature.getTemplateBindings().toArray();
		for (int i = 0; i < bindings.length; i++) {
			UTemplateBinding tb = (UTemplateBinding)bindings[i];
			SimpleUmlUtil.getSimpleUml(tb).remove();
		}
	}
	
	public void removeAllOwnedTemplateParameter() {
		// The parameters are copied to an array for the same reason as the bindings.
		Object[] parameters =  uTemplateSignature.getOwnedParameters().toArray();
		for (int i = 0; i < parameters.length; i++) {
			UTemplateParameter tp = (UTemplateParameter)parameters[i];
			SimpleUmlUtil.getSimpleUml(tp).remove();
		}
	}
	
	/**
	 * Checks the template, then the owned parameters, then the bindings, then the inherited rules.
	 */
	public void validate() {
		validateTemplate();
		validateOwnedParamter();
		validateBindings();
		super.validate();
	}
	
	private void validateBindings() {
		List<UTemplateBinding> bindings = uTemplateSignature.getTemplateBindings();
		for (UTemplateBinding binding : bindings) {
			if (!entityStore.containsEntity(binding)) {
				entityStoreErrorMsg(binding, "TemplateBinding");
			}
			if (!binding.getSignature().equals(uTemplateSignature)) {
				inverseErrorMsg(binding, "TemplateBinding");
			}
		}
	}
	
	private void validateOwnedParamter() {
		List<UTemplateParameter> ownedPs = uTemplateSignature.getOwnedParameters();
		for (UTemplateParameter parameter : ownedPs) {
			if (!entityStore.containsEntity(parameter)) {
				entityStoreErrorMsg(parameter, "ownedParamter");
			}
			// A parameter whose signature is not this one is reported with its id.
			if (!uTemplateSignature.equals(parameter.getSignatrue())) {
				errorMsg(parameter.getId() + " ownedParamter");
			}
		}
	}

	private void validateTemplate() {
		UTemplateableElement template = uTemplateSignature.getTemplate();
		if (template == null) {
			// A signature without a template is reported, and its other template checks are
			// skipped.
			nullErrorMsg(template, "template");
		} else {
			if (!entityStore.containsEntity(template)) {
				entityStoreErrorMsg(template, "template");
			}
			if (!uTemplateSignature.equals(template.getOwnedTemplateSignature())) {
				inverseErrorMsg(template, "template");
			}
			
		}
	}
	
	public void changeMergeParent(UElement modelElemnt) {
		if(modelElemnt instanceof UTemplateableElement) {
			setTemplate((UTemplateableElement)modelElemnt);
		}
	}

	/**
	 * After the inherited merge handling, each binding of the new signature not already counted as
	 * included by JomtUtilities.contains, given isFront, is added here, which also repoints that
	 * binding's signature to this one.
	 */
	public void resetMergeRelation(UElement newElement, boolean isFront, boolean isReplace) {
		super.resetMergeRelation(newElement, isFront, isReplace);
		
		if(!(newElement instanceof UTemplateSignature)) {
			return;
		}
		
		UTemplateSignature newSignature = (UTemplateSignature) newElement;
		Object[] bindings =  newSignature.getTemplateBindings().toArray();
		ArrayList include = new ArrayList(uTemplateSignature.getTemplateBindings());
		for (int i = 0; i < bindings.length; i++) {
			UTemplateBinding tb = (UTemplateBinding)bindings[i];
			if (!JomtUtilities.contains(include, tb, isFront)) {
				addTemplateBinding(tb);
			}
		}		
	}
	
	
}

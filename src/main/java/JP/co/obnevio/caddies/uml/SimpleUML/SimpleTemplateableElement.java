/*
 * Wraps a templateable element and keeps in step its template bindings and each binding's bound
 * element, as well as its owned template signature and that signature's template, marking both
 * sides modified in the entity store. remove deletes the element's bindings and its owned
 * signature through their own wrappers before the inherited removal. validate checks that each
 * linked object is in the store and refers back to this element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.util.List;

public class SimpleTemplateableElement extends SimpleModelElement {

	/**
	 * The wrapped element; it is set only through setElement, and other element types leave it
	 * unchanged.
	 */
	private UTemplateableElement uTemplateableElement;
	
	SimpleTemplateableElement() {
		super();
	}	

	public SimpleTemplateableElement(EntityStore entityStore) {
		super(entityStore);
	}
	
	public SimpleTemplateableElement(EntityStore entityStore, UTemplateableElement te) {
		super(entityStore);
		setElement(te);
	}
	
	void setElement(UElement element) {
		if (element instanceof UTemplateableElement) {
			this.uTemplateableElement = (UTemplateableElement) element;
		}
		super.setElement(element);
	}

	/**
	 * Points the binding at this element and then adds it to the element's list, so both
	 * directions agree.
	 */
	public void addTemplateBinding(UTemplateBinding binding) {
		EntityStore.markModified(binding);
		binding.setBoundElement(uTemplateableElement);
		
		EntityStore.markModified(uTemplateableElement);
		uTemplateableElement.addTemplateBinding(binding);		
		
	}
	
	public void removeTemplateBinding(UTemplateBinding binding) {
		EntityStore.markModified(binding);
		binding.setBoundElement(null);
		
		EntityStore.markModified(uTemplateableElement);
		uTemplateableElement.removeTemplateBing(binding);
	}
	
	/**
	 * The old signature's template is cleared before the new signature is pointed at this element,
	 * so only one signature refers back to it.
	 */
	public void setOwnedTemplateSignature(UTemplateSignature tp) {
		UTemplateSignature old = uTemplateableElement.getOwnedTemplateSignature();
		if(old != null) {
			EntityStore.markModified(old);
			old.setTemplate(null);
		}
		
		if(tp != null) {
			EntityStore.markModified(tp);
			tp.setTemplate(uTemplateableElement);
		}
		
		EntityStore.markModified(uTemplateableElement);
		uTemplateableElement.setOwnedTemplateSignature(tp);
	}
	
	public void remove() {
		// The bindings are copied to an array, so the loop is unaffected if removing a binding
		// changes the live list.
		Object[] bindings = uTemplateableElement.getTemplateBinding().toArray();
		for(int i=0; i<bindings.length; i++) {
			UTemplateBinding binding = (UTemplateBinding)bindings[i];
			SimpleTemplateBinding sb = new SimpleTemplateBinding(entityStore,binding);
			sb.remove();
		}
		
		// The owned signature, when present, is removed after the bindings.
		UTemplateSignature signature = uTemplateableElement.getOwnedTemplateSignature();
		if(signature != null) {
			SimpleTemplateSignature ss
				= new SimpleTemplateSignature(entityStore,signature);
			ss.remove();			
		}
		
		super.remove();
	}
	
	public void validate() {
		ValidateOwnedTemplateSignature();
		ValidateOwnedBindings();
		super.validate();
	}
	
	private void ValidateOwnedBindings() {
		List<UTemplateBinding> ownedBindings = uTemplateableElement.getTemplateBinding();
		for (UTemplateBinding binding : ownedBindings) {
			if (!entityStore.containsEntity(binding)) {
				entityStoreErrorMsg(binding, "TemplateBinding");
			}
			if (!uTemplateableElement.equals(binding.getBoundElement())) {
				inverseErrorMsg(binding, "TemplateBinding");
			}
		}
	}

	private void ValidateOwnedTemplateSignature() {
		UTemplateSignature uTemplateSignature = uTemplateableElement.getOwnedTemplateSignature();
		// Unlike a signature without a template, an element without an owned signature is valid
		// and nothing is checked.
		if (uTemplateSignature != null) {
			if (!entityStore.containsEntity(uTemplateSignature)) {
				entityStoreErrorMsg(uTemplateSignature, "OwnedSignature");
			}
			if (!uTemplateableElement.equals(uTemplateSignature.getTemplate())) {
				inverseErrorMsg(uTemplateableElement, "OwnedTemplateSignature");
			}
			
		}
	}

}

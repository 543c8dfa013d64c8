/*
 * Wraps a template parameter substitution, the link inside a template binding that pairs one
 * formal parameter with its actual argument, and keeps both ends of every link in step while
 * marking each touched element modified in the entity store. createTemplateParameterSubstition
 * registers a new element and then wires the binding, the formal and the actual in that order; a
 * non-null actual needs the formal already set, because setSuperTypeFor reads the formal's
 * parametered element. Assigning an actual can add a generalization from the formal's first
 * supertype, or from a matching or newly built bound class, to the actual. Changes are pushed to
 * the binding, its bound element and the owners of attributes typed by that element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleTemplateParameterSubstition extends SimpleModelElement {
	/**
	 * The wrapped element that every other method reads; it is set only through setElement, so it
	 * must be set before any setter is called.
	 */
	private UTemplateParameterSubstition templateParameterSubstition;

	protected SimpleTemplateParameterSubstition() {
		super();
	}

	public SimpleTemplateParameterSubstition(EntityStore entityStore) {
		super(entityStore);
	}
	
	public SimpleTemplateParameterSubstition(EntityStore entityStore, UTemplateParameterSubstition tps) {
		super(entityStore);
		setElement(tps);
	}
	
	protected void setElement(UElement element) {
		// Null is accepted so the wrapper can be cleared; an element of any other type leaves the
		// field unchanged but is still passed to the superclass.
		if(element instanceof UTemplateParameterSubstition || element == null) {
			templateParameterSubstition = (UTemplateParameterSubstition)element;
		}
		super.setElement(element);
	}
	
	/**
	 * A TypeExpression keeps its text as a tagged value and uses its classifier as the actual, a
	 * UParameterableElement becomes the actual directly, and anything else, null included, leaves
	 * no actual.
	 */
	public UTemplateParameterSubstition createTemplateParameterSubstition(UTemplateBinding binding,
			UTemplateParameter formal, Object constact) {
		UTemplateParameterSubstitionImp substition = new UTemplateParameterSubstitionImp();
		entityStore.addEntity(substition);
		// Must come before the setters below, because each of them works on the field that
		// setElement assigns.
		setElement(substition);
		
		setTemplateBinding(binding);
		setFormal(formal);
		if(constact instanceof TypeExpression) {
			setActualExpression((TypeExpression) constact);
		} else if (constact instanceof UParameterableElement) {
			setActual((UParameterableElement) constact);
		} else {
			setActual(null);
		}
		
		return substition;
	}

	/**
	 * The old actual is detached on both sides before the new one is attached, so getActual, which
	 * reads only the first entry, sees the new value.
	 */
	public void setActual(UParameterableElement element) {
		EntityStore.markModified(templateParameterSubstition);
		UParameterableElement old = getActual();
		if(old != null) {
			EntityStore.markModified(old);
			old.removeActualInv(templateParameterSubstition);
			templateParameterSubstition.removeActual(old);
		}
		if(element != null) {
			EntityStore.markModified(element);
			element.addActualInv(templateParameterSubstition);
			templateParameterSubstition.addActual(element);
			
			// Needs a formal whose owned parametered element is a classifier, so setFormal must
			// have run before a non-null actual is assigned.
			setSuperTypeFor(element);
		} else {
			// With no actual, the "jude.type_modifier" tagged value is dropped as well.
			removeTaggedValue("jude.type_modifier");
		}
		
		notifyActualInvs();
	}
	
	public void setActualExpression(TypeExpression actual) {
		// The tag is written before the actual is set, so getActualExpression can later rebuild
		// the array dimension from this text.
		setTaggedValue("actual_value", actual.toString());
		setActual(actual.getClassifier());
	}
	
	/**
	 * Does nothing when the substitution has no binding; otherwise it notifies the binding and its
	 * bound element and, when that element is a classifier, the owner of each attribute typed by
	 * it.
	 */
	private void notifyActualInvs() {
		UTemplateBinding tb = templateParameterSubstition.getTemplateBinding();
		if(tb != null) {
			notify(tb);
			UTemplateableElement element = tb.getBoundElement();
			notify(element);
			
			if(element instanceof UClassifier) {
				UClassifier classifier = (UClassifier) element;
				List<UModelElement> typeInvs = classifier.getTypeInv();
				for(UModelElement typeInv : typeInvs) {
					if(typeInv instanceof UAttribute) {
						UClassifier owner = ((UAttribute)typeInv).getOwner();
						notify(owner);
					}
				}
			}
		}
	}

	/**
	 * Only the first generalization of the formal's parametered element is considered, and a
	 * string supertype is ignored. An anonymous bound supertype is redirected to a binding of the
	 * same template with substituted arguments, reusing an existing one or creating one; any other
	 * supertype is linked directly. No generalization is added when the actual already has that
	 * supertype or is that supertype.
	 */
	private void setSuperTypeFor(UParameterableElement actual) {
		UTemplateParameter formal = templateParameterSubstition.getFormal();
		UModelElement constract = formal.getOwnedParameteredElement();
		UClassifier semantic = (UClassifier) constract;
		if(semantic.getGeneralizations().isEmpty()) {
			return;
		}
		
		UGeneralization gene = (UGeneralization) semantic.getGeneralizations().get(0);
		UClassifier supertype = (UClassifier) gene.getSupertype();
		if(AnonymousBoundChecker.isStringType(supertype)) {
			return;
		}
		if(AnonymousBoundChecker.isUnnamedTemplateBinding(supertype)) {
			UClassifier boundWithReplacedParam = getBoundClassWithReplacedParameter(
					supertype, (UClassifier) actual);
			if(boundWithReplacedParam != null) {
				if(!AnonymousBoundChecker.getSupertypes((UClassifier)actual).contains(boundWithReplacedParam)
						&& !actual.equals(boundWithReplacedParam)) {
		        	new SimpleGeneralization(entityStore)
					.createGeneralization(boundWithReplacedParam, (UClassifier)actual);
				}
			} else {
				// No matching binding exists, so a new class with an empty name is made in the
				// project model, becomes a supertype of the actual, and is then bound to the
				// supertype's template using the rebuilt argument table.
				UClassifier newBinding = new SimpleClass(entityStore).createClass(ModelQueries.getProjectModel(entityStore), "");
				new SimpleGeneralization(entityStore).createGeneralization(newBinding, (UClassifier)actual);
				
				UTemplateSignature signature = ((UTemplateBinding) supertype.getTemplateBinding().get(0)).getSignature();
				UTemplateableElement template = signature.getTemplate();
				JomtUtilities.addTemplateBinding((UClassifier) template, newBinding, getActualParameters(supertype, (UClassifier) actual));
			}
		} else if(!AnonymousBoundChecker.getSupertypes((UClassifier)actual).contains(supertype) && !actual.equals(supertype)) {
			new SimpleGeneralization(entityStore)
			.createGeneralization(supertype, (UClassifier)actual);
		}
	}
	
	/**
	 * Produces one row per formal of the template's owned signature, in signature order, with the
	 * mapped actual in column 0 and column 1 left null. A row skipped by isLoop stays as the
	 * [null, null] pair that new Object[n][2] allocates.
	 */
	private Object[][] getActualParameters(UClassifier superApt, UClassifier actual) {
		UTemplateBinding oldTb = (UTemplateBinding) superApt.getTemplateBinding().get(0);
		UTemplateSignature oldSignature = ((UClassifier)oldTb.getSignature().getTemplate()).getOwnedTemplateSignature();
		List<UTemplateParameter> formals = oldSignature.getOwnedParameters();
		Map fromalActualMap = getFromalActualMap(actual, oldTb);
		
		Object[][] actualParameters = new Object[formals.size()][2];
		for(int i = 0; i < formals.size(); i++) {
			UClassifierTemplateParameter cUTP = (UClassifierTemplateParameter)formals.get(i);
			if(isLoop(actual, fromalActualMap, cUTP)) {
				continue;
			}
			Object[] param = new Object[2];
			param[0] = fromalActualMap.get(cUTP);
			actualParameters[i] = param;
		}
		
		return actualParameters;
	}
	
	/**
	 * True when a formal maps to the very classifier being given the supertype, so that formal
	 * gets no argument in the new binding's table.
	 */
	private boolean isLoop(UClassifier actual, Map fromalActualMap,
			UClassifierTemplateParameter cUTP) {	
		
		return fromalActualMap.get(cUTP) instanceof UParameterableElement 
			&& (actual == fromalActualMap.get(cUTP));
	}

	/**
	 * Scans the template's other bindings, skipping the supertype's own, and returns the bound
	 * element of the first whose substitutions equal the rebuilt map, or null when none does.
	 */
	private UClassifier getBoundClassWithReplacedParameter(UClassifier superApt, UClassifier actual) {
		UTemplateBinding oldTb = (UTemplateBinding) superApt.getTemplateBinding().get(0);
		UClassifier oldTemplate = (UClassifier) oldTb.getSignature().getTemplate();
		Map fromalActualMap = getFromalActualMap(actual, oldTb);
		List<UTemplateBinding> tbs = oldTemplate.getOwnedTemplateSignature().getTemplateBindings();
		for(UTemplateBinding tb : tbs) {
			if(tb == oldTb) {
				continue;
			}
			if(hasSameSubstition(tb, fromalActualMap)) {
				return (UClassifier) tb.getBoundElement();
			}
		}
		return null;
	}

	/**
	 * Keys each formal to the first actual of its substitution, swapping in the given classifier
	 * wherever that actual is the formal's own parametered element. For example, {F1 -> F1's own
	 * element, F2 -> X} with classifier A becomes {F1 -> A, F2 -> X}. A later substitution for the
	 * same formal overwrites an earlier one.
	 */
	private Map getFromalActualMap(UClassifier actual, UTemplateBinding tb) {
		List<UTemplateParameterSubstition> tps = tb.getParameterSubstition();
		Map fromalActualMap = new HashMap();
		for(UTemplateParameterSubstition tp : tps) {
			Object obj = tp.getActual().get(0);
			if(obj == tp.getFormal().getOwnedParameteredElement()) {
				obj = actual;
			}
			fromalActualMap.put(tp.getFormal(), obj);
		}
		return fromalActualMap;
	}

	/**
	 * Counts must match first; then each substitution's first actual must be identical, not merely
	 * equal, to the map's value for its formal.
	 */
	private boolean hasSameSubstition(UTemplateBinding anotherTb, Map fromalActualMap) {
		List<UTemplateParameterSubstition> tps = anotherTb.getParameterSubstition();
		int size = fromalActualMap.size();
		if(tps.size() != size) {
			return false;
		}
		
		for(UTemplateParameterSubstition tp : tps) {
			Object value = fromalActualMap.get(tp.getFormal());
			if(value == tp.getActual().get(0)) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the first actual, or null when the list is empty.
	 */
	public UParameterableElement getActual() {
		List<UParameterableElement> actual = templateParameterSubstition.getActual();
		return (!actual.isEmpty() ? 
				actual.get(0) 
				: null);
	}
	
	/**
	 * For a classifier carrying an "actual_value" tag, returns a TypeExpression with the array
	 * dimension parsed from the tag text; otherwise returns the element itself, or null when there
	 * is no actual.
	 */
	public Object getActualExpression() {
		List<UParameterableElement> actual = templateParameterSubstition.getActual();
		if(actual.isEmpty()) {
			return null;
		}
		UParameterableElement element = actual.get(0);
		if(element instanceof UClassifier) {
			UTaggedValue tv = getTaggedValue("actual_value");
			if(tv != null) {
				int depth = TypeExpression.getArrayDimension(tv.getValue().getBody());
				return new TypeExpression((UClassifier) element, depth);
			}
		}
		return element;
	}
	
	public void remove() {
		// Runs first, while the binding is still attached, because it reads the binding to decide
		// whom to notify.
		notifyObserverModels();
		setTemplateBinding(null);
		setFormal(null);
		// A null actual never reads the formal, so this step can follow setFormal(null).
		setActual(null);
		super.remove();
	}
	
	/**
	 * Moves this substitution from the old formal's inverse list to the new one's before storing
	 * the formal itself.
	 */
	public void setFormal(UTemplateParameter formal) {
		UTemplateParameter old = templateParameterSubstition.getFormal();
		if(old != null) {
			EntityStore.markModified(old);
			old.removeFormalInv(templateParameterSubstition);
		}
		if(formal != null) {
			EntityStore.markModified(formal);
			formal.addFormalInv(templateParameterSubstition);
		}

		EntityStore.markModified(templateParameterSubstition);
		templateParameterSubstition.setFormal(formal);
	}

	/**
	 * Moves this substitution from the old binding's list to the new one's, then notifies the new
	 * bound element; the old one is not notified here.
	 */
	public void setTemplateBinding(UTemplateBinding binder) {
		UTemplateBinding old = templateParameterSubstition.getTemplateBinding();
		if(old != null) {
			EntityStore.markModified(old);
			old.removeParameterSubstition(templateParameterSubstition);
		}
		
		if(binder != null) {
			EntityStore.markModified(binder);
			binder.addParameterSubstition(templateParameterSubstition);
		}
		
		EntityStore.markModified(templateParameterSubstition);
		templateParameterSubstition.setTemplateBinding(binder);
		
		if(binder != null) {
			notify(binder.getBoundElement());
		}
	}

	protected void notifyObserverModels() {
        UTemplateBinding binding =  templateParameterSubstition.getTemplateBinding();
        if(binding != null) {
        	notify(binding);
        	notify(binding.getBoundElement());
        	notifyActualInvs();
        }
        super.notifyObserverModels();
	}

	/**
	 * Checks the formal, then the actuals, then the inherited rules, reporting problems through
	 * the error-message helpers.
	 */
	public void validate() {
		validateFormal();
		validateActual();
		super.validate();
	}

	private void validateActual() {
		List<UParameterableElement> actuals = templateParameterSubstition.getActual();
		for(UParameterableElement actual: actuals) {
			// Expressions and primitives are exempt from the store and inverse checks.
			if(actual instanceof UExpression || (actual instanceof UPrimitive)) {
				continue;
			}
			if(!entityStore.containsEntity(actual)) {
				entityStoreErrorMsg(actual, "actual");
			}
			if(!actual.getActualInv().contains(templateParameterSubstition)) {
				inverseErrorMsg(actual, "actual");
			}
		}
	}

	private void validateFormal() {
		UTemplateParameter formal = templateParameterSubstition.getFormal();
		if(formal == null) {
			// A substitution without a formal is reported, and its other formal checks are
			// skipped.
			nullErrorMsg(formal, "formal");
		} else {
			if(!entityStore.containsEntity(formal)) {
				entityStoreErrorMsg(formal, "formal");
			}
			if(!formal.getFormalInv().contains(templateParameterSubstition)) {
				inverseErrorMsg(formal, "formal");
			}
		}
	}
	
	/**
	 * Only a template binding becomes the new parent; any other element is ignored.
	 */
	public void changeMergeParent(UElement modelElemnt) {
		if(modelElemnt instanceof UTemplateBinding) {
			setTemplateBinding((UTemplateBinding) modelElemnt);
		}
	}


}

/*
 * Wraps a model element and registers the elements attached to it. expandChildren runs the
 * inherited expansion, then registers namespace ownership, constraints, tagged values,
 * stereotypes, client dependencies and comments, in that order. expandRelated registers only
 * namespace ownership, stereotypes and tagged values. Stereotypes and dependencies go through the
 * element manager; the rest are wrapped directly.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

public class ModelElementWrapper extends ElementWrapper {
	
	private UModelElement modelElement = null;
	
	public ModelElementWrapper(UElement element) {
		super(element);
		// The cast throws ClassCastException for elements that are not model elements, so every
		// subclass needs a UModelElement.
		modelElement = (UModelElement)element;
	}
	
	@Override
	public void expandChildren() {
		super.expandChildren();
		registerChildren();
	}
	
	private void registerChildren() {
		registerNamespace();
		registerConstraints();
		registerTaggedValues();
		registerStereotypes();
		registerDependencies();
		registerAnnotations();
	}
	
	private void registerNamespace() {
		UElementOwnership namespaceOwnership = modelElement.getNamespaceOwnership();
		// Elements without namespace ownership skip this step; an ownership that exists is wrapped
		// directly and registered with registerAll, as stereotypes are, while the other kinds use
		// register.
		if (namespaceOwnership != null) {
			new NamespaceOwnershipWrapper(namespaceOwnership).registerAll();
		}
	}
	
	/**
	 * 注釈の登録を行う。
	 */
	private void registerAnnotations() {
		List annotatedElementInv = modelElement.getAnnotatedElementInv();
		
		for (int i = 0; i < annotatedElementInv.size(); i++) {
			// Every annotating element is cast to UComment, so any other kind in the list throws
			// ClassCastException.
			UComment comment = (UComment)annotatedElementInv.get(i);
			new CommentWrapper(comment).register();
		}
	}
	
	private void registerStereotypes() {
		List stereotypes = modelElement.getStereotypes();
		
		for (int i = 0; i < stereotypes.size(); i++) {
			UStereotype stereotype = (UStereotype)stereotypes.get(i);
			ElementManager.getInstance().createWrapper(stereotype).registerAll();
		}
	}
	
	private void registerTaggedValues() {
		List taggedValue = modelElement.getTaggedValue();
		
		for (int i = 0; i < taggedValue.size(); i++) {
			UTaggedValue value = (UTaggedValue)taggedValue.get(i);
			new TaggedValueWrapper(value).register();
		}
	}
	
	private void registerConstraints() {
		List constraints = modelElement.getConstraints();

		for (int i = 0; i < constraints.size(); i++) {
			UConstraint constraint = (UConstraint)constraints.get(i);
			new ConstraintWrapper(constraint).register();
		}
	}
	
	/**
	 * 依存関係の登録を行う。
	 *
	 * UUsage は登録対象から除外する。
	 */
	private void registerDependencies() {
		List clientDependencys = modelElement.getClientDependencys();
		
		for (int i = 0; i < clientDependencys.size(); i++) {
			UDependency dependency = (UDependency)clientDependencys.get(i);
			if (!(dependency instanceof UUsage)) {
				ElementManager.getInstance().createWrapper(dependency).register();
			}
		}
	}
	
	@Override
	public void expandRelated(){
		super.expandRelated();
		// Related expansion leaves out constraints, dependencies and comments; those are
		// registered only through expandChildren.
		registerNamespace();
		registerStereotypes();
		registerTaggedValues();
	}
}

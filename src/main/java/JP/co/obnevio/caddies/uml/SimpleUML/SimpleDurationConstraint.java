/*
 * Wraps a UDurationConstraint held in the durationConstraint field. Creation places the constraint
 * in the collaboration that is the context of the source message's interaction and constrains the
 * source and sink messages in that order. Validation checks that namespace and the rule of two
 * distinct messages from that collaboration.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraintImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;

/**
 * {@link UDurationConstraint} のラッパ
 *
 */
public class SimpleDurationConstraint extends SimpleConstraint {

	private UDurationConstraint durationConstraint;

	SimpleDurationConstraint() {
	}

	public SimpleDurationConstraint(EntityStore entityStore) {
		super(entityStore);
	}

	public SimpleDurationConstraint(EntityStore entityStore,
			UDurationConstraint durationConstraint) {
		super(entityStore);
		setElement(durationConstraint);
	}

	/**
	 * Only a UDurationConstraint or null replaces the field; other element types still reach the
	 * superclass.
	 */
	void setElement(UElement element) {
		if (element instanceof UDurationConstraint || element == null)
			this.durationConstraint = (UDurationConstraint) element;
		super.setElement(element);
	}

	/**
	 * create UDurationConstraint
	 * 
	 * @param source
	 *            first constrained message
	 * @param sink
	 *            second constrained message
	 */
	public UDurationConstraint createDurationConstraint(UMessage source,
			UMessage sink) {
		// The namespace comes from the source message alone; the sink's collaboration is checked
		// later by validation, not here.
		UCollaboration namespace = source.getInteraction().getContext();
		UDurationConstraintImp newDurationConstraint = new UDurationConstraintImp();

		entityStore.addEntity(newDurationConstraint);

		setElement(newDurationConstraint);
		setNamespace(namespace, newDurationConstraint);

		// Source is added before sink, so they sit at positions 0 and 1 of the constrained list.
		addConstrainedElement(source);
		addConstrainedElement(sink);

		return durationConstraint;
	}

	protected void validateNamespaceOwnership() {
		UNamespace namespace = durationConstraint.getNamespace();
		if (!(namespace instanceof UCollaboration))
			errorMsg(namespace,
					"duration constraint's namespace should be Collaboration.");
		super.validateNamespaceOwnership();
	}

	/**
	 * A list whose size is not two gets a size error, and the distinctness check runs only when
	 * there are exactly two.
	 */
	protected void validateConstrainedElement() {
		List cons = durationConstraint.getConstrainedElements();
		if (cons.size() != 2)
			sizeErrorMsg(cons,
					"duration constrained elements size should be two");
		else {
			if (cons.get(0) == cons.get(1)) {
				errorMsg(durationConstraint,
						"two constrained elements should be different.");
			}
		}
		UNamespace ns = durationConstraint.getNamespace();
		// With a namespace that is not a collaboration, col is null, so each message whose
		// interaction has a collaboration context is reported.
		UCollaboration col = ns instanceof UCollaboration ? (UCollaboration) ns : null;
		Iterator itr = cons.iterator();
		while (itr.hasNext()) {
			Object obj = itr.next();
			if (!(obj instanceof UMessage)) {
				errorMsg((UElement) obj,
						"duration constraint's constrained element should be UMessage");
			} else {
				UMessage msg = (UMessage) obj;
				if (msg.getInteraction().getContext() != col) {
					errorMsg(msg, "constrained msg's interaction is incorrect.");
				}
			}
		}
		super.validateConstrainedElement();
	}

}

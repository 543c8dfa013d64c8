/*
 * Wraps a UInteractionConstraint, the guard of an interaction operand, on top of SimpleConstraint.
 * createConstraint(operand, guard) first creates the entity, registers it in the entity store,
 * makes it this wrapper's current element and names it with the guard text. It then puts the
 * constraint in the operand's namespace and adds the operand as a constrained element. Removing an
 * operand from the constrained elements also clears that operand's guard.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraintImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class SimpleInteractionConstraint extends SimpleConstraint {
	private UInteractionConstraint interactionConstraint;

	public SimpleInteractionConstraint() {
		this(null);
	}

	public SimpleInteractionConstraint(EntityStore entityStore) {
		this(entityStore, null);
	}

	public SimpleInteractionConstraint(EntityStore entityStore, UConstraint constraint){
		super(entityStore, constraint);
	}

	/**
	 * オブジェクトを設定する
	 */
	void setElement(UElement element) {
		// Null is accepted so that clearing the element also clears the typed field; any other
		// element type leaves the typed field unchanged.
		if (element instanceof UInteractionConstraint||element == null) {
			interactionConstraint = (UInteractionConstraint) element;
		}
		super.setElement(element);
	}

    /**
     * インタラクション制約を作成する
     * @param operand インタラクションオペランド
     * @param strGuard インタラクション制約の表現
     * @return インタラクション制約
     */
	public UInteractionConstraint createConstraint(UInteractionOperand operand, String strGuard){
		// addConstrainedElement takes no constraint argument, so it depends on the private
		// overload having made the new constraint current first.
		UInteractionConstraint constraint = createConstraint(strGuard);
		setNamespace(operand, constraint);
		addConstrainedElement(operand);
		return constraint;
	}

    /**
     * インタラクション制約を作成する
     * @param strGuard インタラクション制約の表現
     * @return インタラクション制約
     */
	private UInteractionConstraint createConstraint(String strGuard){
		UInteractionConstraintImp constraint = new UInteractionConstraintImp();
		entityStore.addEntity(constraint);
		setElement(constraint);
		// The guard expression text becomes the constraint's name.
		setName(strGuard);
		return constraint;
	}

	/**
	 * コンストレインする要素を除去する
	 */
	public void removeConstrainedElement(UModelElement element) {
		// The operand's wrapper is found through SimpleUmlUtil and cast, and its guard is removed
		// before the superclass drops the link.
		if(element instanceof UInteractionOperand){
			((SimpleInteractionOperand)SimpleUmlUtil.getSimpleUml(element))
			.removeGuard();
		}
		super.removeConstrainedElement(element);
	}

}

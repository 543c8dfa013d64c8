/*
 * Maintains the links of an interaction fragment: the classifier roles it covers, and the
 * interaction or interaction operand that encloses it. The add and remove methods change both
 * sides of a link, and each entity is marked modified through EntityStore before it changes.
 * remove detaches the covered roles and both enclosing owners before the inherited removal.
 * validate checks that each linked entity is in the store and links back to this fragment.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Iterator;
import java.util.List;

public class SimpleInteractionFragment extends SimpleModelElement {

	/**
	 * 自身のオブジェクト
	 */
	protected UInteractionFragment interactionFragment;

	/**
	 * constructor
	 */
	public SimpleInteractionFragment() {
	}

	/**
	 * constructor
	 * @param entityStore
	 * @param entity
	 */
	public SimpleInteractionFragment(EntityStore entityStore, UInteractionFragment entity) {
		super(entityStore, entity);
	}

	/**
	 * コンストラクタ
	 * @param entityStore
	 */
	public SimpleInteractionFragment(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * オブジェクトを設定する
	 */
	void setElement(UElement element) {
		// A null element or one of another type leaves this field unchanged.
		if (element instanceof UInteractionFragment) {
			interactionFragment = (UInteractionFragment) element;
		}
		super.setElement(element);
	}

	/**
	 * 自身を削除する
	 */
	public void remove() {

		// Covered roles are detached first. Setting both enclosing links to null then removes this
		// fragment from its old owners' fragment lists before the inherited removal.
		removeAllCoveredRoles();

		setEnclosingInteraction(null);
		setEnclosingOperand(null);

		super.remove();
	}

	/**
	 * 自身が保持しているすべてのカバーされるクラス／アクターを削除する
	 */
	private void removeAllCoveredRoles(){
		// The loop walks a snapshot array so that removeCovered can change the covereds list while
		// it runs.
		Object[] ary = interactionFragment.getCovereds().toArray();
		for(int i = 0; i < ary.length; i ++){
			removeCovered((UClassifierRole)ary[i]);
		}
	}

	/**
	 * 自身がカバーするクラス／アクターを設定する
	 * @param classifierRole クラス／アクター
	 */
	public void addCovered(UClassifierRole classifierRole){
		// Each side is checked before adding, so repeating the call with the same role adds no
		// duplicate and still completes a one-sided link.
		if(!interactionFragment.getCovereds().contains(classifierRole)){
			EntityStore.markModified(interactionFragment);
			interactionFragment.addCovered(classifierRole);
		}
		if(!classifierRole.getConveredBy().contains(interactionFragment)){
			EntityStore.markModified(classifierRole);
			classifierRole.addCoveredBy(interactionFragment);
		}
	}

	/**
	 * 自身がカバーするクラス／アクターをすべて変更する
	 * @param list クラス／アクターのリスト
	 */
	public void setNewCovered(List list){
		// Old roles are detached even when list is null, which leaves the fragment covering
		// nothing.
		removeAllCoveredRoles();
		if(list == null){
			return;
		}
		Iterator iRoles = list.iterator();
		while(iRoles.hasNext()) {
			addCovered((UClassifierRole)iRoles.next());
		}
	}

	/**
	 * カバーするクラス／アクターを除去する
	 * @param classifierRole クラス／アクター
	 */
	public void removeCovered(UClassifierRole classifierRole){
		// Works like addCovered in reverse; a role that is not linked on either side is left
		// untouched.
		if(interactionFragment.getCovereds().contains(classifierRole)){
			EntityStore.markModified(interactionFragment);
			interactionFragment.removeCovered(classifierRole);
		}
		if(classifierRole.getConveredBy().contains(interactionFragment)){
			EntityStore.markModified(classifierRole);
			classifierRole.removeCoveredBy(interactionFragment);
		}
	}

	/**
	 * 自身がカバーするクラスをすべて削除する
	 */
	public void removeAllCovered(){
		// Clears the role side inside the loop, then empties the fragment's own list in one call
		// afterwards.
		for(int i = 0; i < interactionFragment.getCovereds().size(); i ++){
			UClassifierRole role = (UClassifierRole)interactionFragment.getCovereds().get(i);
			EntityStore.markModified(role);
			role.removeCoveredBy(interactionFragment);
		}
		EntityStore.markModified(interactionFragment);
		interactionFragment.removeAllCovereds();
	}

	/**
	 * インタラクションを含むインタラクションを設定する
	 * @param interaction インタラクション
	 */
	public void setEnclosingInteraction(UInteraction interaction){
		// The old owner loses the fragment before the new one gains it, and passing null only
		// detaches. Example: moving from interaction A to B removes the fragment from A's
		// fragments, adds it to B's, and then points the fragment at B.
		UInteraction oldInteracion = interactionFragment.getEnclosingInteraction();
		if(oldInteracion != null){
			EntityStore.markModified(oldInteracion);
			oldInteracion.removeFragment(interactionFragment);
		}
		if(interaction != null){
			EntityStore.markModified(interaction);
			interaction.addFragment(interactionFragment);
		}
		EntityStore.markModified(interactionFragment);
		interactionFragment.setEnclosingInteracion(interaction);
	}

	/**
	 * インタラクションオペランドを含むインタラクションオペランドを設定する
	 * @param operand インタラクションオペランド
	 */
	public void setEnclosingOperand(UInteractionOperand operand){
		// Follows the same steps as setEnclosingInteraction, for the operand link.
		UInteractionOperand oldOperand = interactionFragment.getEnclosingOperand();
		if(oldOperand != null){
			EntityStore.markModified(oldOperand);
			oldOperand.removeFragment(interactionFragment);
		}
		if(operand != null){
			EntityStore.markModified(operand);
			operand.addFragment(interactionFragment);
		}
		EntityStore.markModified(interactionFragment);
		interactionFragment.setEnclosingOperand(operand);
	}

	public void validate(){
		// Each check calls the inherited error-message methods and changes no links.
		validateEnclosingInteraction();
		validateCovereds();
		validateEnclosingOperand();
		super.validate();
	}

	private void validateEnclosingOperand(){
		UInteractionOperand enclosingOperand =
			interactionFragment.getEnclosingOperand();
		if(enclosingOperand != null){
			if(!entityStore.containsEntity(enclosingOperand)){
				entityStoreErrorMsg(enclosingOperand, "enclosingOperand");
			}
			if(!enclosingOperand.getFragments().contains(interactionFragment)){
				inverseErrorMsg(enclosingOperand, "enclosingOperand");
			}
		}
	}

	/**
	 * Unlike the two enclosing checks, this one is protected. Each covered role must be in the
	 * store and must list this fragment in getConveredBy.
	 */
	protected void validateCovereds(){
		List covereds = interactionFragment.getCovereds();
		for(Iterator iterator = covereds.iterator(); iterator.hasNext();){
			UClassifierRole entity = (UClassifierRole)iterator.next();
			if(!entityStore.containsEntity(entity)){
				entityStoreErrorMsg(entity, "covered");
			}
			if(!entity.getConveredBy().contains(interactionFragment)){
				inverseErrorMsg(entity, "covereds");
			}
		}
	}

	private void validateEnclosingInteraction(){
		UInteraction enclosingInteraction = interactionFragment.getEnclosingInteraction();
		if(enclosingInteraction != null){
			if(!entityStore.containsEntity(enclosingInteraction)){
				entityStoreErrorMsg(enclosingInteraction, "enclosingInteraction");
			}
			if(!enclosingInteraction.getFragments().contains(interactionFragment)){
				inverseErrorMsg(enclosingInteraction, "enclosingInteraction");
			}
		}
	}
}

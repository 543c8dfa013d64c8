/*
 * Specialises the association-end wrapper for association end roles, keeping the role in its own
 * field next to the inherited aEnd. It builds roles typed by a ClassifierRole and attached to an
 * AssociationRole, and it removes the role from the store, which the parent class does not do. Its
 * validate runs its own checks and then the parent's, and the parent's call to validateNamespace
 * dispatches to the role version here.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * クラス図UMLオブジェクト拡張AssociationEndRoleクラス<BR>
 */
public class SimpleAssociationEndRole extends SimpleAssociationEnd {

	/**
	 * AssociationEndRoleを保持する。
	 */
	private UAssociationEndRole uAssociationEndRole;

	/**
	 * コンストラクタ
	 */
	public SimpleAssociationEndRole() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param store {@link EntityStore}
	 */
	public SimpleAssociationEndRole(EntityStore store) {
		super(store);
	}

	/**
	 * コンストラクタ
	 *
	 * @param store {@link EntityStore}
	 * @param element {@link UAssociationEndRole}
	 */
	public SimpleAssociationEndRole(EntityStore store,
			UAssociationEndRole element) {
		super(store);
		setElement(element);
	}

	/**
	 * このオブジェクトが扱うElementを設定する。<BR>
	 * AssociationEndRoleまたはnullの場合はuAssociationEndRoleにも設定する。<BR>
	 *
	 * @param modelElement
	 *            UElement
	 */
	public void setElement(
			UElement modelElement) {
		// Setting the role field first and then calling the parent keeps uAssociationEndRole, aEnd
		// and the inherited element pointing at the same role.
		if ((modelElement instanceof UAssociationEndRole)
				|| (modelElement == null)) {
			uAssociationEndRole =
				(UAssociationEndRole) modelElement;
		}
		super.setElement(modelElement);
	}

	/**
	 * AssociationEndRoleを生成する。<BR>
	 * 型に指定のClassifierRoleを設定して生成する。<BR>
	 * AssociationRoleのconnectionにこのAssociationEndRoleを登録する。<BR>
	 *
	 * @param namespace UNamespace
	 * @param assocEndRole UAssociationRole
	 * @param owner UClassifierRole
	 * @return UAssociationEndRole
	 */
	public UAssociationEndRole createAssociationEndRole(
			UNamespace namespace, UAssociationRole assocEndRole, UClassifierRole owner) {

		// Unlike createAssociationEnd, no visibility is set and the type is linked directly on the
		// model element, so the namespace passed in is not replaced by the type's package.
		UAssociationEndRole uAssociationEndRole2 =
				new UAssociationEndRoleImp();
		entityStore.addEntity(uAssociationEndRole2);

		setElement(uAssociationEndRole2);

		setNamespace(namespace, uAssociationEndRole2);

		uAssociationEndRole2.setType(owner);

		// The owner and the association role are each marked modified before their lists gain the
		// new role. Both links are two-way: owner to role, and role to association role.
		EntityStore.markModified(owner);
		owner.addAssociationEnd(uAssociationEndRole2);

		EntityStore.markModified(assocEndRole);
		assocEndRole.addConnection(uAssociationEndRole2);
		uAssociationEndRole2.setAssociation(assocEndRole);

		return uAssociationEndRole2;
	}

	/**
	 * このAssociationEndRoleをEntityStoreから削除する。<BR>
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#removeElementFromEntityStore()
	 */
	public void removeElementFromEntityStore() {
		// The role is removed from the store after removeModelElement.
		removeModelElement();
		entityStore.removeEntity(uAssociationEndRole);
	}

	/**
	 * 指定された要素が名前空間であれば、このAssociationEndRoleの名前空間に設定する。
	 *
	 * @param mergeeOwner UElement
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty#changeMergeParent(UElement)
	 */
	public void changeMergeParent(UElement mergeeOwner) {
		// A merge parent that is not a namespace is ignored, and the current namespace stays.
		if (mergeeOwner instanceof UNamespace) {
			UNamespace mergeeNamespace = (UNamespace) mergeeOwner;
			setNamespace(mergeeNamespace, uAssociationEndRole);
		}
	}

    public void validate() {
        // The role-specific checks run first. super.validate then runs the parent's checks, which
        // call this class's validateNamespace.
        validateBase();
        validateAvailableQualifier();
        validateCollabolationMultiplicity();
        validateNamespaceOwnership() ;
        super.validate();
    }

    /**
     * 名前空間の検証
     */
    protected void validateNamespace() {
        // A role whose association role is missing from the store is reported. A role whose
        // namespace differs from its association role's namespace is reported as an invalid
        // reference.
        UAssociation association = uAssociationEndRole.getAssociation();
        // EntityStoreになければエラー
        if (!entityStore.containsEntity(association)) {
            entityStoreErrorMsg(uAssociationEndRole, "AssociationRole");
        }
        // AssociationRoleと名前空間が同じでなければエラー
        if (association != null
                && association.getNamespace() != uAssociationEndRole.getNamespace()) {
            invalidReferenceErrorMsg(uAssociationEndRole, "namespace");
        }
    }

    private void validateBase() {
    }

    private void validateAvailableQualifier() {
    }

    private void validateCollabolationMultiplicity() {
    }
}

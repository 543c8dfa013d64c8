/*
 * Exposes an ER index model object through IERIndex. Queries read the wrapped index directly or
 * wrap related model objects via ElementPresentationMapper, and the kind is asked from the parent
 * entity. Attribute and flag edits check editability, argument type and editing state, then act
 * through a SimpleERIndex over the current project's entity store, turning failures into
 * InvalidEditingException. setName validates the name, writes it through the superclass and
 * re-checks the parent entity. If anything throws after the old name was saved, setName puts that
 * old name back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IElement;

/**
 * This class represents the implementation of an ER-index. The ER-index is the
 * element that represents the index.
 */
public class ERIndexImpl extends ElementAdapter implements IERIndex {

	/**
	 * The wrapped index, typed as ERIndex so index-specific calls need no cast.
	 */
	private ERIndex index;

	/**
	 * コンストラクタ
	 * 
	 * @param erIndex ERIndex
	 */
	public ERIndexImpl(ERIndex erIndex) {
		super(erIndex);
		this.index = erIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getERAttributes() {
		return (IERAttribute[]) ElementPresentationMapper.getInstance().wrapElements(
				index.getERAttributes()).toArray(new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEREntity getParentEREntity() {
		return (IEREntity) ElementPresentationMapper.getInstance()
				.getElement(index.getParentEntity());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERRelationship[] getERRelationships() {
		return (IERRelationship[]) ElementPresentationMapper.getInstance().wrapElements(index.getERRelationships())
				.toArray(new IERRelationship[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isUnique() {
		return index.isUnique();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isKey() {
		return index.isKey();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getKind() {
		// The kind is not held by the index; the parent entity computes it for the index passed
		// in.
		return index.getParentEntity().getKind(index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addERAttribute(IERAttribute attr)
			throws InvalidEditingException {
		checkEditable();
		// The type check runs before the editing-state check, so a wrong wrapper type is reported
		// as illegalModelType even when no edit is in progress.
		checkElementType(attr);
		checkEditingState();
		try {
			JomtEntityStore entityStore = AppState.projectContext.getProject()
					.doc;
			// The interface argument is unwrapped to its model attribute by casting to
			// ERAttributeImpl; any failure here, a failed cast included, lands in the generic
			// catch and is reported as hasException.
			ERAttribute erAttribute = (ERAttribute) (((ERAttributeImpl) attr)
					.getModelElement());
			SimpleERIndex sei = new SimpleERIndex(entityStore,
					index);
			sei.addAttribute(erAttribute);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeERAttribute(IERAttribute attr)
			throws InvalidEditingException {
		checkEditable();
		checkElementType(attr);
		checkEditingState();
		try {
			JomtEntityStore entityStore = AppState.projectContext.getProject()
					.doc;
			ERAttribute erAttribute = (ERAttribute) (((ERAttributeImpl) attr)
					.getModelElement());
			SimpleERIndex sei = new SimpleERIndex(entityStore,
					index);
			sei.removeAttribute(erAttribute);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * Check model type.
	 * 
	 * @param e IElement
	 * @throws InvalidEditingException This exception occured when the editing
	 *             of the model element is illegal.
	 */
	private void checkElementType(IElement e) throws InvalidEditingException {
		// Throws for any non-null element that is not a ClassifierImpl; a null argument passes,
		// because instanceof is false for null.
		if (e instanceof IElement && !(e instanceof ClassifierImpl)) {
			throw new InvalidEditingException(
					"illegalModelType",
					"Please check the model type.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setUnique(boolean flag)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		try {
			JomtEntityStore entityStore = AppState.projectContext.getProject()
					.doc;
			SimpleERIndex sei = new SimpleERIndex(entityStore, index);
			sei.setUnique(flag);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setKey(boolean flag)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		try {
			JomtEntityStore entityStore = AppState.projectContext.getProject()
					.doc;
			SimpleERIndex sei = new SimpleERIndex(entityStore, index);
			sei.setKey(flag);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * Modify name of the index.
	 * 
	 * @param name name of index
	 * @throws InvalidEditingException This exception occured when the editing
	 *             of the model element is illegal.
	 */
	@Override
	public void setName(String name)
			throws InvalidEditingException {
		// Validation with mode 1 happens outside the try, so a rejected name throws before the old
		// name is saved and no rollback runs.
		String checked =
				com.fenralia.jude.api.imp.editor.NameValidator
						.validateName(name, 1);

		int pause = -1;
		String origin = null;
		try {
			// The current name is read before pause becomes 0, so the rollback in finally always
			// has the original value to restore.
			origin = getName();
			pause = 0;
			super.setName(checked);
			// The parent entity's well-formedness is re-checked after the write; a
			// UMLSemanticsException or ERException from the write or this check is reported as
			// nameDoubleError.
			EREntity erEntity = index.getParentEntity();
			if (erEntity != null) {
				erEntity.ensureWellFormed();
			}
			pause = 1;
		} catch (InvalidEditingException iee) {
			// An InvalidEditingException from the superclass setter is rethrown unchanged so its
			// own key survives; this clause must stay ahead of the broader Exception clause.
			throw iee;
		} catch (UMLSemanticsException use) {
			throw new InvalidEditingException(
					"nameDoubleError",
					"An element with the same name already exists.");
		} catch (ERException ere) {
			throw new InvalidEditingException(
					"nameDoubleError",
					"An element with the same name already exists.");
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		} finally {
			// Rollback runs only in state 0, after the old name was read but before the check
			// succeeded; restore errors are swallowed so the original exception still propagates.
			if (pause == 0) {
				try {
					super.setName(origin);
				} catch (Exception e) {
				}
			}
		}
	}
}

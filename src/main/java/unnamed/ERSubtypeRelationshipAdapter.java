/*
 * Exposes a wrapped ERSubtypeRelationship through the IERSubtypeRelationship interface. Getters
 * read the model directly and turn related model objects into interface objects through
 * ElementPresentationMapper. Setters first run checkEditable and checkModifiable, then write
 * through a SimpleERSubtypeRelationship built on the current project's entity store. Failures are
 * turned into InvalidEditingException with keys such as badTransaction or hasException. Name edits
 * also re-check the relationship and both entities for well-formedness, and put the old name back
 * if the change or those checks throw.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.imp.editor.NameValidator;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.List;

public class ERSubtypeRelationshipAdapter
		extends ElementAdapter
		implements IERSubtypeRelationship {

	/**
	 * The same object handed to super, kept under its ER type so the methods can call ER methods
	 * without casting.
	 */
	private ERSubtypeRelationship erRelationship;

	public ERSubtypeRelationshipAdapter(ERSubtypeRelationship e) {
		super(e);
		erRelationship = e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogicalName() {
		return erRelationship.getNameString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPhysicalName() {
		// The physical name is read from the tagged value keyed alias3, while setPhysicalName
		// writes it through setAlias3.
		return getTaggedValue("alias3");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEREntity getChild() {
		// The child is the subtype side of the relationship; the mapper returns the interface
		// object for that model, which is cast to IEREntity.
		return (IEREntity)ElementPresentationMapper.getInstance().getElement(
						erRelationship.getSubtype()
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEREntity getParent() {
		// The parent is the supertype side, looked up the same way as the child.
		return (IEREntity)ElementPresentationMapper.getInstance().getElement(
				erRelationship.getSupertype()
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute getDiscriminatorAttribute() {
		return (IERAttribute)ElementPresentationMapper.getInstance().getElement(
				erRelationship.getDiscriminatorAttribute()
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getForeignKeys() {
		List sources = erRelationship.getSubTypeFKs();
		// wrapElements maps each subtype foreign-key model to its interface object, and toArray
		// with a zero-length array yields an IERAttribute[] sized to the list.
		List result = ElementPresentationMapper.getInstance().wrapElements(sources);
		return (IERAttribute[]) result.toArray(new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isConclusive() {
		return erRelationship.isConclusive();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogicalName(String logicalName)
		throws InvalidEditingException {

		// Both checks run before any model change, so a rejected edit leaves the relationship
		// untouched.
		checkEditable();
		checkModifiable();
		applyName(logicalName, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPhysicalName(String physicalName)throws InvalidEditingException {

		checkEditable();
		checkModifiable();
		applyName(physicalName, false);
	}

	/**
	 * The logicalName parameter carries either name; isLogical alone picks setName or setAlias3.
	 */
	private void applyName(String logicalName, boolean isLogical)
		throws InvalidEditingException {

		// The validator gets 1 for a logical name and 0 for a physical one, and its return value
		// replaces the argument, so the validated form is what gets stored.
		logicalName = NameValidator.validateRelationshipName(logicalName, (isLogical) ? 1 : 0);
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		SimpleERSubtypeRelationship newRelationship = null;
		String oldValue = null;
		// The state is -1 before a change, 0 once a change has been attempted, and 1 after every
		// check passes; the finally block restores the old value only at 0.
		int state = -1;
		try {
			newRelationship = new SimpleERSubtypeRelationship(store, erRelationship);
			if (isLogical) {
				oldValue = newRelationship.getName();
				state = 0;
				newRelationship.setName(logicalName);
			} else {
			    oldValue = newRelationship.getAlias3();
				state = 0;
				newRelationship.setAlias3(logicalName);
			}
			// The checks run after the change, so an ERException from any of them, reported as
			// nameDoubleError, triggers the restore.
			erRelationship.ensureWellFormed();
			erRelationship.getSupertype().ensureWellFormed();
			erRelationship.getSubtype().ensureWellFormed();
			state = 1;
		} catch (ERException e) {
			throw new InvalidEditingException(
					"nameDoubleError", "An element with the same name already exists."
			);
		}catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction", "Transaction should be set."
			);
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage()
			);
		}finally {
			// restore the previous name if the change failed
			if (state == 0) {
				// Errors from the restore are swallowed, so the InvalidEditingException thrown by
				// the catch is the one that propagates.
				try {
					if (isLogical) {
						newRelationship.setName(oldValue);
					} else {
						newRelationship.setAlias3(oldValue);
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDiscriminatorAttribute(IERAttribute path)
		throws InvalidEditingException {

		checkEditable();
		checkModifiable();
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		checkModelType(path);
		try {
			SimpleERSubtypeRelationship la =
				new SimpleERSubtypeRelationship(store, erRelationship);
			// A null argument clears the discriminator; otherwise the ERAttribute model is taken
			// from the ERAttributeImpl.
			if (path != null) {
				ERAttribute attribute = null;
				attribute = ((ERAttributeImpl) path).getModel();
				la.setDiscriminatorAttribute(attribute);
			} else {
				la.setDiscriminatorAttribute(null);
			}
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction", "Transaction should be set."
			);
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage()
			);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConclusive(boolean tf)
		throws InvalidEditingException {

		checkEditable();
		checkModifiable();
		JomtEntityStore store = AppState.projectContext.getProject().doc;
		try {
			// Each setter builds its own SimpleERSubtypeRelationship over the current store; a
			// BadTransactionException is reported as badTransaction.
			SimpleERSubtypeRelationship la =
				new SimpleERSubtypeRelationship(store, erRelationship);
			la.setConclusive(tf);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction", "Transaction should be set."
			);
		} catch (Exception e) {
			throw new InvalidEditingException(
					"hasException", e.getMessage()
			);
		}
	}

	/**
	 * A null model passes because instanceof is false for null; any other element must be a
	 * ClassifierImpl.
	 */
	private void checkModelType(IElement model)
			throws InvalidEditingException {
		if (model instanceof IElement) {
			if (!(model instanceof ClassifierImpl)) {
				throw new InvalidEditingException(
						"illegalModelType", "Please check the model type."
				);
			}
		}


	}

}

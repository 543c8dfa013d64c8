/*
 * Wraps an ER entity model object behind the IEREntity interface. Read methods take values from
 * the wrapped entity or its tagged values, and they turn related model objects into interface
 * wrappers through ElementPresentationMapper. Setters first check editability and editing state.
 * They then change the model through a SimpleEREntity built over the current project's entity
 * store. Name changes go through applyName, which validates the name, writes it, re-checks
 * well-formedness and puts the previous value back if any step after saving it throws. Model
 * failures surface as InvalidEditingException with keys such as badTransaction, nameDoubleError or
 * hasException.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IERSubtypeRelationship;

import java.util.ArrayList;
import java.util.List;

/**
 * IEREntity implementation
 */
public class EREntityImpl extends ElementAdapter implements IEREntity {

	/**
	 * The wrapped entity, kept with its concrete type so entity-specific queries need no cast; the
	 * same object is handed to the superclass.
	 */
	private EREntity entity;

	/**
	 * コンストラクタ
	 * 
	 * @param e EREntity
	 */
	public EREntityImpl(EREntity e) {
		super(e);
		this.entity = e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogicalName() {
		return entity.getNameString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPhysicalName() {
		// The physical name is not an entity field but the tagged value under alias3, the same
		// slot applyName writes through setAlias3.
		return super.getTaggedValue("alias3");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getPrimaryKeys() {
		return (IERAttribute[]) ElementPresentationMapper.getInstance().wrapElements(entity.getPrimaryKeys()).toArray(
				new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getForeignKeys() {
		return (IERAttribute[]) ElementPresentationMapper.getInstance().wrapElements(entity.getForeignKeys()).toArray(
				new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getNonPrimaryKeys() {
		return (IERAttribute[]) ElementPresentationMapper.getInstance().wrapElements(entity.getNonPrimaryKeys()).toArray(
				new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERIndex[] getERIndices() {
		return (IERIndex[]) ElementPresentationMapper.getInstance().wrapElements(
				entity.getERIndexes()).toArray(
				new IERIndex[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERRelationship[] getChildrenRelationships() {
		// getChildrenSubtypeRelationships reads the same model list, so each of the two methods
		// keeps only wrappers of its own interface type and drops the rest.
		List<Object> list = ElementPresentationMapper.getInstance().wrapElements(
				entity.getChildrenRelationships());
		List<Object> result = new ArrayList<Object>();
		for (Object obj : list) {
			if(obj instanceof IERRelationship) {
				result.add(obj);
			}
		}
		return result.toArray(new IERRelationship[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERRelationship[] getParentRelationships() {
		List<Object> list = ElementPresentationMapper.getInstance().wrapElements(
				entity.getParentRelationships());
		List<Object> result = new ArrayList<Object>();
		for (Object obj : list) {
			if(obj instanceof IERRelationship) {
				result.add(obj);
			}
		}
		return result.toArray(new IERRelationship[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERSubtypeRelationship[] getChildrenSubtypeRelationships() {
		List<Object> list = ElementPresentationMapper.getInstance().wrapElements(
				entity.getChildrenRelationships());
		List<Object> result = new ArrayList<Object>();
		for (Object obj : list) {
			if(obj instanceof IERSubtypeRelationship) {
				result.add(obj);
			}
		}
		return result.toArray(new IERSubtypeRelationship[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERSubtypeRelationship[] getParentSubtypeRelationships() {
		List<Object> list = ElementPresentationMapper.getInstance().wrapElements(
				entity.getParentRelationships());
		List<Object> result = new ArrayList<Object>();
		for (Object obj : list) {
			if(obj instanceof IERSubtypeRelationship) {
				result.add(obj);
			}
		}
		return result.toArray(new IERSubtypeRelationship[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return super.getTaggedValue("jude.erentity.kind");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogicalName(String name)
			throws InvalidEditingException {
		// Both guards run before anything is written, so a non-editable element or a missing
		// editing state fails without touching the model.
		checkEditable();
		checkEditingState();
		applyName(name, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPhysicalName(String name)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		applyName(name, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setType(String type)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Only the empty string, Event, Resource and Summary are accepted; null or any other
		// value, for example lowercase event, is rejected before the store is used.
		if (type == null
				|| !(type.equals("") || type.equals("Event")
						|| type.equals("Resource") || type.equals("Summary"))) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		try {
			// The change goes through a SimpleEREntity bound to the current project's store rather
			// than the entity itself; a missing transaction arrives as BadTransactionException and
			// is reported as badTransaction.
			JomtEntityStore entityStore = AppState.projectContext.getProject()
					.doc;
			SimpleEREntity se = new SimpleEREntity(entityStore, entity);
			se.setType(type);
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
	 * Modify logical name or physical name.
	 * 
	 * @param name name of entity
	 * @param logicalFlag whether logical name or not
	 * @throws InvalidEditingException This exception occured when the editing
	 *             of the model element is illegal.
	 */
	private void applyName(String name, boolean logicalFlag)
			throws InvalidEditingException {
		// Logical names are validated with mode 1 and physical names with mode 0; the validated
		// string, not the raw input, is what gets written.
		String checked =
				com.fenralia.jude.api.imp.editor.NameValidator
						.validateName(name, logicalFlag ? 1 : 0);
		JomtEntityStore entityStore = AppState.projectContext.getProject().doc;

		// pause tracks progress: -1 means nothing saved yet, 0 means the old value was saved and a
		// write may have happened, 1 means the write and both checks succeeded; only state 0
		// triggers the rollback in finally.
		int pause = -1;
		SimpleEREntity se = null;
		String origin = null;
		try {
			se = new SimpleEREntity(entityStore, entity);
			if (logicalFlag) {
				origin = se.getName();
				pause = 0;
				se.setName(checked);
			} else {
				origin = se.getAlias3();
				pause = 0;
				se.setAlias3(checked);
			}
			// Well-formedness of the entity and its enclosing namespace is re-checked after the
			// write; an ERException from the write or these checks is reported as nameDoubleError.
			entity.ensureWellFormed();
			if (entity.getNamespace() != null) {
				entity.getNamespace().ensureWellFormed();
			}
			pause = 1;
		} catch (ERException ere) {
			throw new InvalidEditingException(
					"nameDoubleError",
					"An element with the same name already exists.");
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			// A generic exception whose message equals the no-name constant from
			// UMLSemanticsException becomes noNameError; any other is wrapped with its message
			// under hasException.
			if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.
					equals(e.getMessage())) {
				throw new InvalidEditingException(
						"noNameError",
						"Name of the element should be input.");
			}
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		} finally {
			// finally runs after a catch has thrown, so a failed rename restores origin first and
			// then the InvalidEditingException propagates; errors during the restore are swallowed
			// so they cannot replace it.
			if (pause == 0) {
				try {
					if (logicalFlag) {
						se.
								setName(origin);
					} else {
						se.
								setAlias3(origin);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}

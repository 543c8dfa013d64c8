/*
 * Presents an ER relationship model object through IERRelationship. Getters read the wrapped
 * relationship or convert its entities, index and foreign keys into interface wrappers via
 * ElementPresentationMapper. Setters check editability and editing state, validate arguments, then
 * change the model through a Simple helper over the entity store. They map BadTransactionException
 * to badTransaction and other failures to hasException. The name setters save the old value and
 * restore it if the write or the well-formedness checks fail. setForeignKey checks legality
 * against the relationship's foreign keys and the child entity's attributes, and cardinality
 * strings are translated to and from multiplicity notation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERAttribute;
import com.fenralia.jude.api.inf.model.IEREntity;
import com.fenralia.jude.api.inf.model.IERIndex;
import com.fenralia.jude.api.inf.model.IERRelationship;
import com.fenralia.jude.api.inf.model.IElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the implementation of an ER-relationship. An
 * ER-relationship is the element that represents a relationship between
 * entities corresponding to relationships of the ER-model.
 */
public class ERRelationshipImpl extends ElementAdapter
		implements IERRelationship {
	/**
	 * The project's entity store is captured once when this wrapper is created, so every edit made
	 * through this instance uses that store even if the current project changes later.
	 */
	EntityStore store = AppState.projectContext.getProject().doc;
	private ERRelationship relationship;
	private static final Logger logger = LoggerFactory
			.getLogger(ERRelationshipImpl.class);

	/**
	 * コンストラクタ
	 * 
	 * @param erRelationships ERRelationship
	 */
	public ERRelationshipImpl(ERRelationship erRelationships) {
		super(erRelationships);
		this.relationship = erRelationships;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLogicalName() {
		return relationship.getNameString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPhysicalName() {
		return super.getTaggedValue("alias3");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEREntity getChild() {
		return (IEREntity) ElementPresentationMapper.getInstance().getElement(
				relationship.getChild());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IEREntity getParent() {
		return (IEREntity) ElementPresentationMapper.getInstance().getElement(
				relationship.getParent());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERIndex getERIndex() {
		return (IERIndex) ElementPresentationMapper.getInstance().getElement(
				relationship.getERIndex());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IERAttribute[] getForeignKeys() {
		return (IERAttribute[]) ElementPresentationMapper.getInstance()
				.wrapElements(relationship.getFKs()).toArray(new IERAttribute[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVerbPhraseChild() {
		return relationship.getVerbPhraseChild();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVerbPhraseParent() {
		return relationship.getVerbPhraseParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isIdentifying() {
		return relationship.isIdentifying();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isMultiToMulti() {
		return relationship.isMultiToMulti();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNonIdentifying() {
		return relationship.isNonIdentifying();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isParentRequired() {
		// Parent-required is read straight from the model's parent optionality value.
		return relationship.getParentOptionality();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogicalName(String name)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Relationship names go through the relationship-specific validator; the logical and
		// physical setters both pass mode 1.
		String checked =
				com.fenralia.jude.api.imp.editor.NameValidator
						.validateRelationshipName(name, 1);

		// pause 0 means the old name was saved and a write may have happened; finally restores it
		// in that state if the write or the well-formedness checks throw.
		int pause = -1;
		SimpleModelElement se = null;
		String origin = null;
		try {
			se = new SimpleModelElement(
					store, relationship);
			origin = se.getName();
			pause = 0;
			se.setName(checked);
			relationship.ensureWellFormed();
			if (relationship.getNamespace() != null) {
				relationship.getNamespace().ensureWellFormed();
			}
			pause = 1;
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			// Unexpected failures are logged with their stack trace before wrapping, since the
			// InvalidEditingException carries only the message.
			logger.error("error has occurred.", e);
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		} finally {
			if (pause == 0) {
				try {
					se.setName(origin);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPhysicalName(String name)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		String checked =
				com.fenralia.jude.api.imp.editor.NameValidator
						.validateRelationshipName(name, 1);

		int pause = -1;
		SimpleModelElement se = null;
		String origin = null;
		try {
			se = new SimpleModelElement(
					store, relationship);
			// The physical name lives in the alias3 slot, the same value getPhysicalName reads as
			// a tagged value.
			origin = se.getAlias3();
			pause = 0;
			se.setAlias3(checked);
			relationship.ensureWellFormed();
			if (relationship.getNamespace() != null) {
				relationship.getNamespace().ensureWellFormed();
			}
			pause = 1;
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		} finally {
			if (pause == 0) {
				try {
					se.setAlias3(origin);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVerbPhraseParent(String verbPhrase)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Null is rejected, but an empty string is passed to the model unchanged.
		if (verbPhrase == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		try {
			// The parent verb phrase is stored as the name of the parent relationship end, reached
			// through its Simple wrapper.
			SimpleUmlUtil.getSimpleUml(
					relationship.getParentRelationshipEnd()).setName(
					verbPhrase);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVerbPhraseChild(String verbPhrase)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		if (verbPhrase == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		try {
			// Mirrors setVerbPhraseParent, writing the name of the child end.
			SimpleUmlUtil.getSimpleUml(
					relationship.getChildRelationshipEnd()).setName(verbPhrase);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParentRequired(boolean flag)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// An identifying relationship must keep its parent required, so only clearing the flag is
		// rejected; setting it to true passes this check.
		if (relationship.isIdentifying() && !flag) {
			throw new InvalidEditingException(
					"parentRequiredError",
					"Parent should be required for an identifying relationships.");
		}
		// The generic wrapper from SimpleUmlUtil is cast to SimpleERRelationship through Object; a
		// wrapper of another type fails with ClassCastException and is reported under
		// hasException.
		try {
			((SimpleERRelationship) (Object) SimpleUmlUtil.
					getSimpleUml(relationship)).setParentRequired(flag);
		} catch (BadTransactionException bte) {
			throw new InvalidEditingException(
					"badTransaction",
					"Transaction should be set.");
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			throw new InvalidEditingException(
					"hasException", e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setForeignKey(IERAttribute NKAttr, IERAttribute PKAttr)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// Both arguments are required; null is tested here because checkElementType lets null
		// through.
		if (NKAttr == null || PKAttr == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		checkElementType(NKAttr);
		checkElementType(PKAttr);

		ERAttribute fKAttribute = null;
		List<?> foreignKeys2;
		// For every foreign key not yet bound to an identified attribute, identifiedAttrs collects
		// the parent primary key it references; NKAttr must be one of these.
		List<ERAttribute> identifiedAttrs = new ArrayList<ERAttribute>();
		EREntity erEntitys = relationship.getChild();
		List<?> foreignKeys = relationship.getFKs();
		// Referenced primary keys that have no identified attribute yet
		for (Iterator<?> it = foreignKeys.iterator(); it.hasNext();) {
			ERAttribute foreignKey = (ERAttribute) it.next();
			ERAttribute newERAttribute = foreignKey
					.getReferencedPrimaryKey();
			if (foreignKey.getIdentifiedAttribute() == null) {
				identifiedAttrs.add(newERAttribute);
			}
		}

		// NKAttr : 外部キーにセットされたい属性
		ERAttribute NKAttrs = (ERAttribute) ((ERAttributeImpl) NKAttr)
				.getModelElement();

		// Get each foreign key attribute object corresponding to NKAttr.
		fKAttribute = ERUtilities.getReferenceFK(relationship, NKAttrs);

		// PKAttr : 外部キーにセットされた属性を識別したい属性
		ERAttribute PKAttrs = (ERAttribute) ((ERAttributeImpl) PKAttr)
				.getModelElement();

		/*
		 * PKAttrsAte: Legal属性一覧
		 */
		List<ERAttribute> PKAttrsAte = new ArrayList<ERAttribute>();

		// If the relationship is neither identifying nor non-identifying, PKAttrsAte stays empty
		// and the check below rejects any input.
		if (relationship.isIdentifying()) {
			// Legal attributes among the child's primary keys
			PKAttrsAte = SimpleERAttribute.getLegalKeys(
					erEntitys.getPrimaryKeys(), NKAttrs);
		} else if (relationship.isNonIdentifying()) {
			// Legal attributes among all of the child's attributes
			foreignKeys2 = erEntitys.getStructuralFeatures();
			PKAttrsAte = SimpleERAttribute.getLegalKeys(
					foreignKeys2, NKAttrs);
		}

		// Example: with foreign keys F1 referencing P1 (unbound) and F2 referencing P2 (bound),
		// identifiedAttrs is [P1], so NKAttr P2 is rejected even with a legal PKAttr; a
		// many-to-many relationship is rejected whatever the attributes.
		if (!(identifiedAttrs.contains(NKAttrs) && PKAttrsAte.contains(PKAttrs))
				|| relationship.isMultiToMulti()) {
			throw new InvalidEditingException(
					"foreignKeyFailError",
					"Please check the type and name of the relationship.");
		}

		try {
			// The binding is written on the foreign key found for NKAttr, which gets PKAttr as its
			// identified attribute.
			SimpleERAttribute simpleAttr = new SimpleERAttribute(
					store, fKAttribute);
			simpleAttr.setIdentifiedAttribute(PKAttrs);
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
	public void setERIndex(IERIndex erindex)
			throws InvalidEditingException {
		checkEditable();
		// checkElementType lets null through, so the explicit null check below still applies.
		checkElementType(erindex);
		checkEditingState();
		ERIndex index = null;
		if (erindex == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		// Only unique indexes may back a relationship; this is tested on the interface before the
		// model index is unwrapped.
		if (!erindex.isUnique()) {
			throw new InvalidEditingException(
					"invalidERIndexForRelationshipError",
					"Nonunique ERIndex cannot set for ERRelationship.");
		}
		index = (ERIndex) (((ERIndexImpl) erindex)
				.getModelElement());
		try {
			SimpleERRelationship sei = new SimpleERRelationship(
					store, relationship);
			sei.setERIndex(index);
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
	public void setERIndexToPrimarykey() throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		try {
			SimpleERRelationship sei = new SimpleERRelationship(
					store, relationship);
			// No argument is taken; the relationship's index is cleared by passing null to
			// SimpleERRelationship.setERIndex.
			sei.setERIndex(null);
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
	 * Check model element type
	 * 
	 * @param e IElement
	 * @throws InvalidEditingException This exception occured when the editing
	 *             of the model element is illegal.
	 */
	private void checkElementType(IElement e)
			throws InvalidEditingException {
		// Same rule as in ERIndexImpl: any non-null element that is not a ClassifierImpl is
		// rejected, and null passes.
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
	public String getCardinality() {
		// The helper gets a null store and is used only to read the multiplicity of the
		// relationship connection at index 1.
		SimpleERRelationshipEnd cardinality = new SimpleERRelationshipEnd(null,
				(ERRelationshipEnd) relationship.
						getConnection(1));
		String result = cardinality.getMultiplicityRangeString();
		// Multiplicities with a named form are mapped to it, for example 1..* becomes 1orMore;
		// anything else, such as 1, is returned unchanged.
		if (result.equals("0..*")) {
			result = "0orMore";
		} else if (result.equals("1..*")) {
			result = "1orMore";
		} else if (result.equals("0..1")) {
			result = "0or1";
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCardinality(String cardinality)
			throws InvalidEditingException {
		checkEditable();
		checkEditingState();
		// The conversion returns null for an unsupported format, which becomes parameterError; a
		// valid result is written as the child end's multiplicity.
		String multiplicity = toMultiplicityString(cardinality);
		if (multiplicity == null) {
			throw new InvalidEditingException(
					"parameterError",
					"Parameter should be set correctly.");
		}
		try {
			new SimpleERRelationship(
					store, relationship).setChildEndMultiplicity(multiplicity);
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
	 * Changes the given string to the corresponding multiplicity string.
	 * Returns null if the given string is wrong multiplicity format which
	 * cannot be intepreted with the standard format, like "0..1", "0orMore",
	 * etc
	 *
	 * @param str specified String.
	 * @return multiplicity string
	 */
	private String toMultiplicityString(String str) {
		// Named forms map to ranges, for example 0or1 to 0..1. Other input is returned unchanged
		// only if it parses as an int: 3 stays 3, while 2..5, * or null make parseInt throw and
		// yield null.
		if ("0orMore".equals(str)) {
			return "0..*";
		} else if ("1orMore".equals(str)) {
			return "1..*";
		} else if ("0or1".equals(str)) {
			return "0..1";
		} else {
			try {
				Integer.parseInt(str);
			} catch (Exception e) {
				return null;
			}
			return str;
		}
	}
}

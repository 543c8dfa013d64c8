/*
 * Wraps a model generalization so API callers can read and change its two ends, the supertype and
 * the subtype. The getters map the underlying classifiers to API elements and return null for an
 * unset end. Each setter runs in the same order: editability check, null and model-type checks on
 * the argument, then checkGeneralization against the end that stays fixed. After that comes the
 * edit through a store-bound wrapper and ensureWellFormed on the newly attached element. Semantic
 * errors from the model layer become InvalidEditingException with keys such as
 * "classfierLoopError" and "leafError".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IGeneralization;

/**
 * 汎化を表すクラスです。
 */
public class Generalization extends ElementAdapter implements IGeneralization {

    UGeneralization umlGeneralization = null;

    /**
     * インスタンスを生成します。
     *
     * @param generalization
     *            UGeneralizationのインスタンス
     */
    public Generalization(UGeneralization generalization) {
        super(generalization);
        this.umlGeneralization = generalization;
    }

    @Override
    public IClass getSuperType() {
        // An unset supertype returns null without calling the mapper. Otherwise the shared mapper
        // turns the classifier into its API wrapper.
        UClassifier umlClassifiler = (UClassifier) umlGeneralization.getSupertype();
        if (umlClassifiler != null) {
            return (IClass) ElementPresentationMapper.getInstance().createModelElement(umlClassifiler);
        }
        return null;
    }

    @Override
    public IClass getSubType() {
        UClassifier umlClassifiler = (UClassifier) umlGeneralization.getSubtype();
        if (umlClassifiler != null) {
            return (IClass) ElementPresentationMapper.getInstance().createModelElement(umlClassifiler);
        }
        return null;
    }

    @Override
    public void setSubType(IClass child) throws InvalidEditingException {
        // All validation happens before any edit. A null argument, a non-classifier argument or a
        // rejected pairing each throw without touching the model.
        checkEditable();
        if (child == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        checkModelType(child);

        // After checkModelType, the argument is unwrapped to its model element. The current
        // supertype stays as the fixed end when the pairing is validated.
        UGeneralizableElement newChildElem = (UGeneralizableElement) ((ClassElement) child).getUmlElement();
        checkGeneralization(umlGeneralization.getSupertype(), newChildElem);
        try {

            JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
            SimpleGeneralization simgen = new SimpleGeneralization(store, umlGeneralization);
            simgen.setChild(newChildElem);
            // ensureWellFormed runs after setChild, so a loop introduced by the new child shows up
            // as a UMLSemanticsException. Both loop message keys are reported as the same
            // "classfierLoopError".
            newChildElem.ensureWellFormed();
        } catch (UMLSemanticsException _ex) {
            if (_ex.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError",
                        "Generalization relationship loops are not permitted.");
            } else if (_ex.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError",
                        "Generalization relationship loops are not permitted.");
            } else {
                throw new InvalidEditingException("hasException", _ex.getMessage());
            }
        } catch (BadTransactionException _ex) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception _ex) {
            throw new InvalidEditingException("hasException", _ex.getMessage());
        }
    }

    @Override
    public void setSuperType(IClass parent) throws InvalidEditingException {
        checkEditable();
        if (parent == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        checkModelType(parent);

        UGeneralizableElement newSuperType = (UGeneralizableElement) ((ClassElement) parent).getUmlElement();
        // The existing subtype is the fixed end, so the new parent is validated against it before
        // anything changes.
        checkGeneralization(newSuperType, umlGeneralization.getSubtype());
        try {

            JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
            SimpleGeneralization simgen = new SimpleGeneralization(store, umlGeneralization);
            simgen.setParent(newSuperType);
            newSuperType.ensureWellFormed();
        } catch (UMLSemanticsException _ex) {
            // Only this setter maps "classifier_leaf_error.message": a supertype marked as a leaf
            // cannot take on a child, and the error is reported as "leafError".
            if (_ex.getMessage().equals("classifier_leaf_error.message")) {
                throw new InvalidEditingException("leafError", "Leaf elements cannot have child elements.");
            } else if (_ex.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError",
                        "Generalization relationship loops are not permitted.");
            } else if (_ex.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("classfierLoopError",
                        "Generalization relationship loops are not permitted.");
            } else {
                throw new InvalidEditingException("hasException", _ex.getMessage());
            }
        } catch (BadTransactionException _ex) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception _ex) {
            throw new InvalidEditingException("hasException", _ex.getMessage());
        }
    }

    /**
     * Rejects a pairing in three cases. First, ReflectionUtil says the child cannot specialize the
     * parent. Second, a relation already runs the other way, so making C a child of P when C is
     * already P's parent would close a two-element loop. Third, the relation found is already
     * among the child's generalizations, which makes it a duplicate.
     */
    private void checkGeneralization(UGeneralizableElement newSuperType, UGeneralizableElement newChildElem)
            throws InvalidEditingException {
        if (ReflectionUtil.isValidGeneralization(newChildElem, newSuperType) == false) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        UGeneralization existingGeneralization = JomtUtilities.getGeneralizableRelation(newSuperType, newChildElem);
        if (existingGeneralization != null) {
            if (existingGeneralization.getSupertype() == newChildElem
                    && existingGeneralization.getSubtype() == newSuperType) {
                throw new InvalidEditingException("classfierLoopError",
                        "Generalization relationship loops are not permitted.");
            }
            if (newChildElem.getGeneralizations().contains(existingGeneralization)) {
                throw new InvalidEditingException("generalizationExists",
                        "The generalization relationship already exists.");
            }
        }
    }

    /**
     * Any non-null argument is already an IElement, so the rule that applies is that it must be a
     * ClassifierImpl. Null never reaches this check, because both setters reject it first.
     */
    private void checkModelType(IElement model) throws InvalidEditingException {
        if (model instanceof IElement && !(model instanceof ClassifierImpl)) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
    }

}

/*
 * Adapts a model instance to the API instance-specification view, covering its classifier, link
 * ends, slots and nesting among other instances on a diagram. Reads pass model objects through the
 * shared ElementPresentationMapper to get API wrappers. Nesting is taken from the instance's first
 * presentation rather than from the model, so an instance with no presentations has no residents
 * and no container. setClassifier checks the classifier against the kind of instance before
 * writing it through a store-bound wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.SubElementContainer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IArtifact;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IComponent;
import com.fenralia.jude.api.inf.model.IInstanceSpecification;
import com.fenralia.jude.api.inf.model.ILinkEnd;
import com.fenralia.jude.api.inf.model.INode;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.model.ISlot;
import com.fenralia.jude.api.inf.model.ITestCase;
import com.fenralia.jude.api.inf.model.IUseCase;

import java.util.ArrayList;
import java.util.List;

public class InstanceSpecificationAdapter extends ElementAdapter implements IInstanceSpecification {

    UInstance umlInstance;

    public InstanceSpecificationAdapter(UInstance instance) {
        super(instance);
        umlInstance = instance;
    }


    @Override
    public IClass getClassifier() {
        // Only the first of all classifiers is reported. The result is null when there are none.
        if (umlInstance.getAllClassifiers().isEmpty()) {
            return null;
        }
        return (IClass) ElementPresentationMapper.getInstance().createModelElement(
                (UClassifier) umlInstance.getAllClassifiers().get(0));
    }


    @Override
    public void setClassifier(IClass classifier) throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        // A null classifier passes this check and is handed to addClassifier as null.
        if (!isValidClassifier(classifier)) { throw new InvalidEditingException("invalidTypeModifierModelError",
                "Type Modifier can not be set to the model."); }
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        try {
            SimpleInstance simins = new SimpleInstance(store, umlInstance);
            simins.addClassifier(
                    classifier == null ? null : (UClassifier) ((ClassElement) classifier).getUmlElement());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }


    /**
     * The rules apply in order. Null is accepted. Node instances accept only nodes, and component
     * instances accept only components, with no further checks. Any other instance rejects
     * artifacts, requirements, test cases and use cases and accepts everything else. For example,
     * a component instance given an INode returns false at the second test.
     */
    private boolean isValidClassifier(IClass classifier) {
        if (classifier == null) {
            return true;
        }

        if (this.umlInstance instanceof UNodeInstance) {
            return classifier instanceof INode;
        }

        if (this.umlInstance instanceof UComponentInstance) {
            return classifier instanceof IComponent;
        }

        if (classifier instanceof IArtifact ||
                classifier instanceof IRequirement ||
                classifier instanceof ITestCase ||
                classifier instanceof IUseCase) {
            return false;
        }

        return true;
    }


    protected boolean isClassifierAllowed() {
        return true;
    }


    @Override
    public ILinkEnd[] getLinkEnds() {
        List list = umlInstance.getAllLinkEnds();
        // Each link end is mapped to its API wrapper in the order getAllLinkEnds returns them.
        return (ILinkEnd[]) ElementPresentationMapper.getInstance().wrapElements(list).toArray(ILinkEnd[]::new);
    }


    @Override
    public ISlot[] getAllSlots() {
        List list = umlInstance.getAllSlots();
        List<ISlot> slotList = new ArrayList<ISlot>();
        for (Object slot : list) {
            // Each slot is looked up one at a time and cast to ISlot, so the model's slot order is
            // kept.
            slotList.add((ISlot) ElementPresentationMapper.getInstance().getElement((UElement) slot));
        }
        return slotList.toArray(new ISlot[0]);
    }


    @Override
    public ISlot getSlot(String attribute) {
        // Slots that are not UAttributeLink are skipped. The name must match exactly, including
        // case. The first match wins, and null is returned when nothing matches.
        for (Object slot : umlInstance.getAllSlots()) {
            if (slot instanceof UAttributeLink) {
                if (((UAttributeLink) slot).getAttribute().getNameString().equals(attribute)) {
                    return (ISlot) ElementPresentationMapper.getInstance().getElement((UElement) slot);
                }
            }
        }
        return null;
    }


    @Override
    public IInstanceSpecification[] getAllResidents() {
        List<UInstance> residents = new ArrayList<UInstance>();
        // Only the first presentation is inspected, and only when it is a SubElementContainer.
        // Only sub-elements that are instance presentations count as residents.
        if (!umlInstance.getPresentations().isEmpty()
                && umlInstance.getPresentations().get(0) instanceof SubElementContainer) {
            SubElementContainer container = (SubElementContainer) umlInstance.getPresentations().get(0);
            for (Object obj : container.getAllSubElements()) {
                if (obj instanceof IInstancePresentation) {
                    residents.add((UInstance) ((IInstancePresentation) obj).getModel());
                }
            }
        }
        return (IInstanceSpecification[]) ElementPresentationMapper.getInstance().wrapElements(residents)
                .toArray(IInstanceSpecification[]::new);
    }


    @Override
    public IInstanceSpecification getContainer() {
        if (!umlInstance.getPresentations().isEmpty()) {
            // The first presentation is treated as an instance presentation. Its enclosing
            // rectangle counts as the container only when that rectangle is itself an instance
            // presentation; otherwise the result is null.
            IRectPresentation rect = ((IInstancePresentation) umlInstance.getPresentations().get(0)).getContainer();
            if (rect instanceof IInstancePresentation) {
                return (IInstanceSpecification) ElementPresentationMapper.getInstance().getElement(rect.getModel());
            }
        }
        return null;
    }


    @Override
    public IInstanceSpecification[] getContainers() {
        // Holds getContainer's single result, or is an empty array (never null) when there is no
        // container.
        IInstanceSpecification container = getContainer();
        if (container == null) {
            return new IInstanceSpecification[0];
        }
        return new IInstanceSpecification[] { container };
    }

}

/*
 * Wraps a UCompositeState held in an EntityStore so that composite states can be created,
 * restructured, validated and removed. A new state is registered in the store and then linked
 * under its parent through addSubvertex, which sets both the parent's subvertex list and the
 * child's container. addRegion and removeRegion switch a state between plain and orthogonal form
 * by moving subvertices into or out of child composite states that serve as regions. Several
 * methods rebind the wrapper with setElement to work on another state and then rebind it, so the
 * order of those calls matters. validate runs the composite-specific checks before the inherited
 * ones.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 複合状態を簡単にあつかうためのクラス。
 */
public class SimpleCompositeState extends SimpleState {

    /**
     * Updated only by setElement. Most methods dereference it without a null check, so a composite
     * state must be bound before they are called.
     */
    private UCompositeState uCompositeState;

    private static final Logger logger = LoggerFactory.getLogger(SimpleCompositeState.class);

    public SimpleCompositeState() {
    }

    public SimpleCompositeState(EntityStore entityStore) {
        super(entityStore);
   }

    public SimpleCompositeState(EntityStore entityStore, UCompositeState element) {
        super(entityStore);
        setElement(element);
    }

/**
 * 複合状態を作成する。

 * @param parent 作成モデル要素の親
 */
    public UCompositeState createCompositeState(UCompositeState parent) {
        // The new state is registered in the store and becomes this wrapper's element.
        // setContainer sets only the child's own container link.
        UCompositeState child = new UCompositeStateImp();
        entityStore.addEntity(child);
        setElement(child);
        setContainer(parent);
        if (parent != null) {
            // A separate wrapper around the parent adds the child to the parent's subvertex list,
            // which leaves this instance bound to the child. With a null parent the state is
            // created unattached.
            new SimpleCompositeState(entityStore, parent).addSubvertex(child);
        }
        return child;
    }

    public UCompositeState createCompositeState(UCompositeState parent, String name) {
        UCompositeState compositeState = createCompositeState(parent);
        // The name goes to the new state because createCompositeState left this wrapper bound to
        // it.
        setName(name);
        return compositeState;
    }

    /**
     * Only a composite state or null replaces the cached field. Any other element still reaches
     * the superclass, so the two can then refer to different elements.
     */
    void setElement(UElement case1) {
        if (case1 instanceof UCompositeState || case1 == null) {
            this.uCompositeState = (UCompositeState) case1;
        }
        super.setElement(case1);
    }

    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uCompositeState);
        // The subvertices are copied to an array because removing each child changes the list
        // being walked.
        Object[] elements = uCompositeState.getSubvertexes().toArray();
        // The state is saved here and rebound before super.remove, so the final removal acts on
        // this composite state even after the child wrappers have run.
        UCompositeState cState = uCompositeState;
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = (UModelElement)elements[i];
            // Data-store and external-entity object flow states first lose their identifying
            // tagged value. Every subvertex, whatever its kind, is then removed through its own
            // wrapper, which reaches nested states through their own remove.
            if (element instanceof UObjectFlowState
                    && ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) element)) {
                SimpleUmlUtil.setEntityStore(entityStore);
                SimpleModelElement simpleElement =
                        (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                simpleElement.removeTaggedValue("jude.dfd.kind.datastore");
            } else if (element instanceof UObjectFlowState
                    && ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState) element)) {
                SimpleUmlUtil.setEntityStore(entityStore);
                SimpleModelElement simpleElement =
                        (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
                simpleElement.removeTaggedValue("jude.dfd.kind.external_entity");
            }
            SimpleUmlUtil.getSimpleUml(element).remove();
        }
        setElement(cState);
        super.remove();
    }

    public void addSubvertex(UStateVertex sub) {
        // Both ends are marked modified before they change. The vertex is not detached from any
        // previous container, so callers that move a vertex call removeSubvertex first.
        EntityStore.markModified(uCompositeState);
        uCompositeState.addSubvertex(sub);
        EntityStore.markModified(sub);
        sub.setContainer(uCompositeState);
    }

    public void removeSubvertex(UStateVertex sub) {
        EntityStore.markModified(uCompositeState);
        uCompositeState.removeSubvertex(sub);
        EntityStore.markModified(sub);
        sub.setContainer(null);
    }

    /**
     * Inspects the given state, not the wrapped one. It is true as soon as a direct subvertex is a
     * shallow or deep history pseudostate; nested regions are not searched.
     */
    public boolean hasHistory(UCompositeState state) {
        List subs = state.getSubvertexes();
        for (int i = 0; i < subs.size(); i++) {
            Object obj = subs.get(i);
            if (obj instanceof UPseudostate && (((UPseudostate)obj).getKind().equals(UPseudostateKind.SHALLOW_HISTORY) || ((UPseudostate)obj).getKind().equals(UPseudostateKind.DEEP_HISTORY))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasInitialState(UCompositeState state) {
        List subs = state.getSubvertexes();
        for (int i = 0; i < subs.size(); i++) {
            Object obj = subs.get(i);
            if (obj instanceof UPseudostate && ((UPseudostate)obj).getKind().equals(UPseudostateKind.INITIAL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loop does not stop at a match, so if several initial pseudostates exist the last one in
     * list order is returned. The result is null when there is none.
     */
    public UStateVertex getInitialState() {
        UStateVertex initialState = null;
        UCompositeState state = uCompositeState;
        List subs = state.getSubvertexes();
        for (int i = 0; i < subs.size(); i++) {
            Object obj = subs.get(i);
            if (obj instanceof UPseudostate && ((UPseudostate)obj).getKind().equals(UPseudostateKind.INITIAL)) {
                initialState = (UStateVertex)obj;
            }
        }
        return initialState;
    }

    /**
     * For each direct subvertex, sets its container back to this state, adds it to the store and
     * runs validReferenceModel through a wrapper chosen by its runtime type. A vertex of any other
     * type gets only the container and store update.
     */
    public void resetSubStateContainer() {
        List subs = uCompositeState.getSubvertexes();
        for (Iterator i = subs.iterator(); i.hasNext();) {
            UStateVertex subState = (UStateVertex) i.next();
            subState.setContainer(uCompositeState);
            entityStore.addEntity(subState);
            SimpleStateVertex simpleElement = null;
            if (subState instanceof UCompositeState) {
                simpleElement = new SimpleCompositeState(entityStore, (UCompositeState) subState);
            } else if (subState instanceof UPseudostate) {
                simpleElement = new SimplePseudoState(entityStore, (UPseudostate) subState);
            } else if (subState instanceof USimpleState) {
                simpleElement = new SimpleSimpleState(entityStore, (USimpleState) subState);
            } else if (subState instanceof UFinalState) {
                simpleElement = new SimpleState(entityStore, (UState) subState);
            } else if (subState instanceof UStubState) {
                simpleElement = new SimpleStubState(entityStore, subState);
            }
            if (simpleElement != null) {
                // For a composite child, this call ends by clearing that child's own subvertex
                // list.
                simpleElement.validReferenceModel();
            }
        }
    }


    public void validReferenceModel() {
        super.validReferenceModel();
        // Runs after the inherited step and empties the wrapped state's subvertex list.
        uCompositeState.removeallSubvertexes();
    }

    /**
     * Each subvertex is removed from the store through a generic vertex wrapper before this state
     * is, and null entries are skipped.
     */
    public void removeElementFromEntityStore() {
        List subs = uCompositeState.getSubvertexes();
        for (Iterator i = subs.iterator(); i.hasNext();) {
            UStateVertex subState = (UStateVertex) i.next();
            if (subState != null) {
                new SimpleStateVertex(entityStore, subState).removeElementFromEntityStore();
            }
        }
        super.removeElementFromEntityStore();
    }

    public void validate() {
        validateConcurrent();
        validateRegion();
        validateOrthogonal();
        validateSubvertex();
        super.validate();
    }

    private void validateConcurrent() {
        if (!uCompositeState.isConcurrent()) {
            if (uCompositeState.isConcurrent()) {
                logger.warn("ERROR : concurrent isn't true or false.");
            }
        }
    }

    private void validateRegion() {
        if (!uCompositeState.isRegion()) {
            if (uCompositeState.isRegion()) {
                logger.warn("ERROR : region isn't true or false ");
            }
        }
    }

    private void validateOrthogonal() {
        if (!uCompositeState.isOrthogonal()) {
            if (uCompositeState.isOrthogonal()) {
                logger.warn("ERROR : orthogonal isn't true or false ");
            }
        }

        // An orthogonal state needs at least two regions. For example, subvertices made of one
        // composite and two simple states give a region count of 1, which reports an error.
        if (uCompositeState.isOrthogonal()) {
            List subs = getRegions(uCompositeState);
            if (subs.size() < 2) {
                sizeErrorMsg(subs, "[Orthogonal=true case] subvertex's size=" + subs.size()
                                     + ". Should be larger than 1.");
            }
        }
    }

    /**
     * Each subvertex must be in the store, and its container must be this exact state; the check
     * compares identity.
     */
    private void validateSubvertex() {
        List subs = uCompositeState.getSubvertexes();
        for (Iterator i = subs.iterator(); i.hasNext();) {
            UStateVertex subState = (UStateVertex) i.next();
            if (!entityStore.containsEntity(subState)) {
                entityStoreErrorMsg(subState, "subvertex");
            }
            UCompositeState container = subState.getContainer();
            if (uCompositeState != container) {
                inverseErrorMsg(subState, "subvertex");
            }
        }
    }

    public void setOrthogonal(boolean flag) {
        EntityStore.markModified(uCompositeState);
        uCompositeState.setOrthogonal(flag);
    }

    /**
     * 領域を1つ追加する。直交でない状態では、中身を最初の領域へ移して直交状態にする。
     */
    public UCompositeState addRegion() {
        // Example: a plain state holding A and B gets region R1 containing A and B, is marked
        // orthogonal, and then gains a new empty region R2, which is returned. An already
        // orthogonal state just gains one new region.
        UCompositeState parent = uCompositeState;
        if (!parent.isOrthogonal()) {
            // entry and exit points stay on the state itself
            Object[] s = parent.getSubvertexes(false).toArray();
            // The snapshot is taken before this region is created, so the region is not moved into
            // itself.
            UCompositeState first = new SimpleCompositeState(entityStore).createCompositeState(parent, "");
            for (int i = 0; i < s.length; i++) {
                // The vertex is detached from the parent first because addSubvertex does not
                // detach it from its old container.
                removeSubvertex((UStateVertex) s[i]);
                new SimpleCompositeState(entityStore, first).addSubvertex((UStateVertex) s[i]);
            }
            setOrthogonal(true);
        }
        return new SimpleCompositeState(entityStore).createCompositeState(parent, "");
    }

    /**
     * On a state that is not orthogonal, index is ignored and every subvertex is removed.
     * Otherwise index counts only the composite subvertices, in the order getRegions returns them.
     */
    public void removeRegion(int index) {
        UCompositeState parent = uCompositeState;
        if (!parent.isOrthogonal()) {
            Object[] vertices = parent.getSubvertexes().toArray();
            for (int i = 0; i < vertices.length; i++) {
                SimpleUmlUtil.getSimpleUml((UStateVertex) vertices[i]).remove();
            }
            setElement(parent);
        } else {
            // Requires at least one presentation. The region offsets at index are dropped from the
            // first presentation before the region itself is removed.
            ICompositeStatePresentation pre = (ICompositeStatePresentation) (parent.getPresentations()
                    .get(0));
            pre.removeHorizontalRegionOffset(index);
            pre.removeVerticalRegionOffset(index);
            UCompositeState sub = (UCompositeState)getRegions(parent).get(index);
            SimpleUmlUtil.getSimpleUml(sub).remove();
            // 領域が1つだけ残ったら、その中身を親へ移して直交状態を解除する
            if (getRegions(parent).size() == 1) {
                UCompositeState region = (UCompositeState) getRegions(parent)
                        .get(0);
                Object[] s = region.getSubvertexes().toArray();
                for (int i = 0; i < s.length; i++) {
                    // removeSubvertex and addSubvertex act on the bound state, so the wrapper
                    // switches to the region to detach the vertex and then to the parent to attach
                    // it.
                    UStateVertex v = (UStateVertex) s[i];
                    setElement(region);
                    removeSubvertex(v);
                    setElement(parent);
                    addSubvertex(v);
                }
                // The emptied region is removed through this wrapper, which is then rebound to the
                // parent before the orthogonal flag is cleared.
                setElement(region);
                remove();
                setElement(parent);
                setOrthogonal(false);
            }
        }

    }

    /**
     * サブ頂点のうち、領域である複合状態を返す。
     */
    public List getRegions(UCompositeState parent) {
        // Builds a new list on each call in subvertex order; non-composite vertices such as entry
        // and exit points are left out.
        List list = new ArrayList();
        List subs = parent.getSubvertexes();
        for (Iterator i = subs.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UCompositeState) {
                list.add((UCompositeState) obj);
            }
        }
        return list;
    }

}

/*
 * Base class for state machine vertices. It holds incoming and outgoing transition lists and the
 * composite state that contains the vertex, and each mutator calls setChanged. storeState and
 * restoreState copy the lists under their own keys and store the container only when it is set.
 * clone builds reference collections for the transition lists, and mergeClone empties both of them
 * on the copy. The parent name comes from the diagram of the vertex's first presentation. The XMI
 * namespace and survive-together list come from the container or the transitions.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UStateVertexImp
    extends UModelElementImp
    implements UStateVertex {

    static final long serialVersionUID = 959703571848299635L;

    //aggregations
    protected List outgoing = new ArrayList(0);
    //aggregations
    protected List incoming = new ArrayList(0);
    //association
    protected UCompositeState container = null;

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#getOutgoings()
     */
    public List getOutgoings() {
        // Returns the live list; changes made through it do not call setChanged.
        return outgoing;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#addOutgoing(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void addOutgoing(UTransition t) {
        // Plain list semantics: duplicates are kept, and removeOutgoing drops only the first
        // match.
        outgoing.add(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#removeOutgoing(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void removeOutgoing(UTransition t) {
        outgoing.remove(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#removeAllOutgoings()
     */
    public void removeAllOutgoings() {
        outgoing.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#getIncomings()
     */
    public List getIncomings() {
        return incoming;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#addIncoming(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void addIncoming(UTransition t) {
        incoming.add(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#removeIncoming(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition)
     */
    public void removeIncoming(UTransition t) {
        incoming.remove(t);
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#removeAllIncomings()
     */
    public void removeAllIncomings() {
        incoming.clear();
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#getContainer()
     */
    public UCompositeState getContainer() {
        return container;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#setContainer(JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState)
     */
    public void setContainer(UCompositeState container) {
        this.container = container;
        setChanged();
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#storeState(java.util.Hashtable)
     */
    public void storeState(Hashtable stateTable) {
        super.storeState(stateTable);
        // The lists are copied so that the snapshot is unaffected by later edits.
        if (outgoing != null) {
            stateTable.put("o4", CollectionUtil.copy(outgoing));
        }
        if (incoming != null) {
            stateTable.put("i6", CollectionUtil.copy(incoming));
        }
        // The container is written only when it is set. Restoring a table taken while it was null
        // leaves the current container in place.
        if (container != null) {
            stateTable.put("c8", container);
        }
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#restoreState(java.util.Hashtable)
     */
    public void restoreState(Hashtable stateTable) {
        // Each list is replaced only when its key is present, and then by a fresh copy; the
        // superclass state is restored last.
        List list = (List) stateTable.get("o4");
        if (list != null) {
            outgoing = CollectionUtil.copy(list);
        }
        list = (List) stateTable.get("i6");
        if (list != null) {
            incoming = CollectionUtil.copy(list);
        }
        UCompositeState c = (UCompositeState) stateTable.get("c8");
        if (c != null) {
            container = c;
        }
        super.restoreState(stateTable);
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#clone()
     */
    public Object clone() {
        // The incoming and outgoing lists come from getReferenceCollection; the container is not
        // touched here.
        UStateVertexImp clone = (UStateVertexImp) super.clone();
        clone.incoming =
        	JomtUtilities.getReferenceCollection(incoming);
        clone.outgoing =
        	JomtUtilities.getReferenceCollection(outgoing);
        return clone;
    }

    /*
     * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#getParentName()
     */
    @Override
    public String getParentName() {
        // Only the first presentation is used. Its diagram's name is prefixed with that diagram's
        // parent name, for example "pkg::Main" for diagram "Main" under "pkg". With no
        // presentation or no diagram the result is "".
        List presentations = getPresentations();
        if (presentations != null && presentations.size() > 0) {
            UDiagram diagram = ((IUPresentation) presentations.get(0))
                    .getDiagram();
            if (diagram != null) {

                String localparentName = diagram.getNameString();

                String parent = diagram.getParentName();
                if (parent != null && !parent.equals("")) { //$NON-NLS-1$
                	localparentName = parent + "::" + localparentName;
                }

                return localparentName;
            }
        }
        return "";
    }

    /*
     * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex#getSearchableTypeString()
     */
    public String getSearchableTypeString() {
        // The type label used for search.
        return "State";
    }

    public UElement getXMINamespace() {
        // The XMI namespace is the containing composite state, or null.
        return container;
    }
    
    public boolean isNameCopied(){
        // Always true for vertices.
        return true;
    }
    
    
    public boolean equivalent(UElement target) {
        // Always false, so no target counts as equivalent to a vertex.
        return false;
    }
    
    public List getSurviveTogetherElements(boolean flag, List list) {
        // With the flag set, only the container, if any, must survive with the vertex; otherwise
        // every incoming and outgoing transition must. The superclass entries are added first, and
        // the passed list is returned.
        super.getSurviveTogetherElements(flag, list);

        List returnList = new ArrayList();

        if (flag) {
            if (container != null) {
                returnList.add(container);
            }
        } else {
            returnList.addAll(incoming);
            returnList.addAll(outgoing);
        }

        addSubElementsIntoSurviveTogetherElements(flag, list, returnList);

        return list;
    }
    
    public Object mergeClone(){
        // The merge copy keeps no transitions in either direction.
        UStateVertex proxy = (UStateVertex) super.mergeClone();

        proxy.removeAllIncomings();
        proxy.removeAllOutgoings();

        return proxy;
    }
    
    
    public boolean attributesEqual(UElement uElement) {
        // Beyond the superclass check, only visibility is compared; the argument must be a
        // UModelElement.
        if (super.attributesEqual(uElement)) {
            UModelElement target = (UModelElement) uElement;

            if (!visibilityEqual(target)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
    
}

/*
 * Filters the results of a model merge so that diagram-related conflicts follow the user's
 * selection. merge runs the parent comparison first. collectDiagrams then picks diagrams of the
 * open project whose ids appear in the destination id map or among the namespace conflicts, drops
 * interaction and statechart diagrams, and unmarks dependency links tied to the diagrams that
 * remain. presentationConflicts marks every presentation or model-element link when includeAll is
 * set, and otherwise only those whose id is absent from selectedIds, so setSelectedIds must be
 * called before a filtered run. Id copying is reduced to plain id assignment, and no element is
 * reported as linked in a list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.AssociationLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiagramPresentationFilter extends ModelMergeConflictFinder {

    /**
     * Stores the collection by reference; presentationConflicts tests ids against it with contains
     * when includeAll is false.
     */
    public void setSelectedIds(final Collection selected) {
        this.selectedIds = selected;
    }
    
    /**
     * Returns the same list object the parent produced, edited in place, so a caller holding that
     * list sees the changes.
     */
    public List merge(final EntityRoot srcRoot, final EntityRoot dstRoot,
                            final HashMap srcOldIdMap, final HashMap dstOldIdMap,
                            final HashMap srcNameMap, final HashMap dstNameMap,
                            final boolean useMax) {
        final List mergeList = super.merge(srcRoot, dstRoot, srcOldIdMap, dstOldIdMap, 
                                            srcNameMap, dstNameMap, useMax);
        // Runs after the parent merge because it changes the marked state of the dependency link
        // items the parent put into the list.
        collectDiagrams(mergeList,srcRoot, dstRoot, srcOldIdMap, dstOldIdMap,
        srcNameMap, dstNameMap);
        // Tracks whether any item was moved, so the sort is skipped when nothing changed.
        boolean moved = false;
        for (final Iterator i = mergeList.iterator(); i.hasNext();) {
            // Every element of the merge list is cast to DiffItem; an element of another type
            // throws ClassCastException.
            final DiffItem item = (DiffItem)i.next();
            final Object obj = item.getComparedObject();
            // Items with a compared object are moved off the base side; the whole merge list is
            // then re-sorted by group.
            if(obj != null) {
                item.setOnBaseSide(false);
                moved = true;
            }
        }
        if (moved) {
            final List sorted = DiffItem.sortByGroupOrder(mergeList);
            // Clearing and refilling keeps the identity of mergeList, so the returned reference is
            // still the list the parent built.
            mergeList.clear();
            mergeList.addAll(sorted);
        }
        return mergeList;
    }
    
    protected List presentationConflicts(final EntityRoot srcRoot, final EntityRoot dstRoot,
                                final HashMap srcOldIdMap, final HashMap dstOldIdMap,
                                final HashMap dstNameMap,
                                final List conflictList) {
        // Each returned element is cast to DependencyLinkItem; links whose selected object is
        // neither a presentation nor a model element keep their marked state.
        final List conflicts = super.presentationConflicts(srcRoot,dstRoot,
            srcOldIdMap,dstOldIdMap,dstNameMap, conflictList);
        
        if (this.includeAll) {
            for (final Iterator i = conflicts.iterator(); i.hasNext();) {
                final DependencyLinkItem link = (DependencyLinkItem)i.next();
                if(link.getSelectedObject() instanceof IUPresentation) {
                    link.setMarked(true);
                } else if(link.getSelectedObject() instanceof UModelElement) {
                    link.setMarked(true);
                }
            }
        } else {
            for (final Iterator i = conflicts.iterator(); i.hasNext();) {
                final DependencyLinkItem link = (DependencyLinkItem)i.next();
                if(link.getSelectedObject() instanceof IUPresentation) {
                    // An id absent from the selection marks the link; for example, with
                    // selectedIds {"a"}, a presentation with id "b" is marked and one with id "a"
                    // keeps its state. Requires selectedIds to be non-null.
                    if (!this.selectedIds.contains(((IUPresentation)link.getSelectedObject()).getId())) {
                        link.setMarked(true);
                    }
                } else if(link.getSelectedObject() instanceof UModelElement) {
                    if (!this.selectedIds.contains(((UModelElement)link.getSelectedObject()).getId())) {
                        link.setMarked(true);
                    }
                }
            }
        }
        return conflicts;
    }
    
    public void setIncludeAll(final boolean all) {
        this.includeAll = all;
    }
    
    public void collectDiagrams(final List items, final EntityRoot srcRoot, final EntityRoot dstRoot,
                                final HashMap srcOldIdMap, final HashMap dstOldIdMap,
                                final HashMap srcNameMap, final HashMap dstNameMap) {
        // Reads the diagrams from the project document held in AppState, not from srcRoot or
        // dstRoot; only those whose id is a key of dstOldIdMap are kept.
        final List diagramList = ModelQueries.getDiagrams(AppState.projectContext.getProject().doc);
        final List filterdDiagramList = new ArrayList();
        for (final Iterator i = diagramList.iterator(); i.hasNext();) {
            final UDiagram diagram = (UDiagram)i.next();
            if(dstOldIdMap.containsKey(diagram.getId())) {
                filterdDiagramList.add(diagram);
            } 
        }
        // Namespace-conflict diagrams are added before interaction and statechart diagrams are
        // removed, so diagrams from either source are filtered the same way.
        addDiagramsFromEntities(filterdDiagramList, srcRoot, dstRoot, srcOldIdMap, dstOldIdMap, srcNameMap, dstNameMap);
        collectConflictElements(filterdDiagramList);
        
        for (final Iterator i = items.iterator(); i.hasNext();) {
            final Object item = i.next();
            // Only dependency link items are unmarked; items of other types pass through
            // unchanged.
            if(item instanceof DependencyLinkItem){
                final DependencyLinkItem linkItem = (DependencyLinkItem)item;
                final Object element = linkItem.getSelectedObject();
                if(element instanceof IUPresentation) {
                    // A presentation link is unmarked when the presentation's own diagram is in
                    // the filtered list.
                    if(filterdDiagramList.contains(((IUPresentation)element).getDiagram())) {
                        linkItem.setMarked(false);                        
                    }
                } else if (element instanceof UModelElement) {
                    // For these five kinds of model element the diagram is taken from the first
                    // presentation only; an element with no presentations keeps its state, and
                    // other model elements are not touched.
                    if (element instanceof UObject
                        || element instanceof ULink
                        || element instanceof UComment
                        || element instanceof UNodeInstance
                        || element instanceof UComponentInstance) {

                        final List presentations = ((UModelElement)element).getPresentations();
                        if (!presentations.isEmpty()
                            && filterdDiagramList.
                                contains(((IUPresentation)presentations.get(0)).getDiagram())) {
                            linkItem.setMarked(false);
                        }
                    }
                }
            }
        }
                
    }
    
    /**
     * 対象のリストから、コラボレーション、ステートチャートを除去する。
     */
    private void collectConflictElements(final List diagramList) {
        // Removal is queued and done after the loop, since removing from the list while iterating
        // it would throw ConcurrentModificationException.
        final List removeQueue = new ArrayList();
        for (final Iterator i = diagramList.iterator(); i.hasNext();) {
            final UDiagram diagram = (UDiagram)i.next();
            if(diagram instanceof UInteractionDiagram
                || diagram instanceof UStateChartDiagram) {
                //コラボレーションやステートチャートは除外
                removeQueue.add(diagram);
            }
        }
        diagramList.removeAll(removeQueue);
    }

    private void addDiagramsFromEntities(final List diagramList, final EntityRoot srcRoot, final EntityRoot dstRoot,
                                         final HashMap srcOldIdMap, final HashMap dstOldIdMap,
                                         final HashMap srcNameMap, final HashMap dstNameMap) {
        // Asks the parent for namespace conflicts against the destination name and id maps,
        // collecting into a throwaway list; each result is cast to AssociationLinkItem.
        final List namespaceItem = namespaceConflicts(srcRoot, dstRoot,
                dstNameMap, dstOldIdMap, new ArrayList());

        //ネームスペースの競合項目に含まれる図をリストに追加
        for (final Iterator i = namespaceItem.iterator(); i.hasNext();) {
            final Object element = ((AssociationLinkItem)i.next()).getSelectedObject();
            // The contains check keeps the list free of duplicates when a diagram both matched the
            // id map and appears in a conflict.
            if(element instanceof UDiagram
               && !diagramList.contains(element)){
                diagramList.add(element);                }
        }
    }
    

    /**
     * Gives srcObj the id of dstObj when both are elements or both are presentations; mixed pairs
     * are left unchanged, and isRequire is not consulted.
     */
    protected void copyId(final boolean isRequire, final Object srcObj, final Object dstObj) {
        if (srcObj instanceof UElement && dstObj instanceof UElement) {
            ((UElement)srcObj).setId(((UElement)dstObj).getId());
        } else if (srcObj instanceof IUPresentation && dstObj instanceof IUPresentation) {
            ((IUPresentation)srcObj).setId(((IUPresentation)dstObj).getId());
        }
    }
    
    protected void transferId(final HashMap idMap, final HashMap dstIdMap, final HashMap nameMap,
            final UElement srcElem, final UElement dstElem){

        // Moves the destination element onto the source id and re-keys idMap to match. Example:
        // src id "B", dst id "A", idMap {"A"→v} becomes {"B"→v} and dstElem's id becomes "B"; if
        // "A" is not a key, only the id changes.
        final String newId = srcElem.getId();
        final String oldId = dstElem.getId();
        
        if(idMap.containsKey(oldId)) {
            idMap.put(newId, idMap.get(oldId));
            idMap.remove(oldId);
        }

        dstElem.setId(newId);
    }

    protected boolean isLinkedInList(final Object element, final List itemList) {
        // Always reports the element as not linked.
        return false;
    }

    /**
     * Defaults to false, so filtering by selectedIds applies until setIncludeAll(true) is called.
     */
    boolean includeAll;

    /**
     * Null until setSelectedIds is called.
     */
    Collection selectedIds;

}

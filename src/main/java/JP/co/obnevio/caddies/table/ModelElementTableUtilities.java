/*
 * Builds table rows for the requirements found under a model namespace, and answers questions
 * about where requirements and packages sit in the model. The row builders collect elements
 * through getTableModelElements. That method walks owned elements recursively and keeps only the
 * classifiers that ERModelUtils marks as requirements. Each kept element is then wrapped in a new
 * UTableRowPresentation registered in the EntityStore. Depth is the number of getNamespace steps
 * up to ModelQueries.getCurrentProjectModel(), so the walking helpers expect their arguments to
 * lie under that model. The other helpers climb owner chains to find packages, outermost
 * requirements, sibling ancestors and depth counts, and updateRelatedRequirementTables detaches
 * requirement rows from tables.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelElementTableUtilities {
	/**
	 * Lists every requirement under pkg with no depth limit, because a range of -1 turns the depth
	 * check off; pkg must be a UNamespace because it is cast later.
	 */
	public static List createAllChildrenRowPresentations(
			EntityStore store,
			UModelElement pkg,
			boolean isOnlyNamespaceShowing,
			boolean showInnerRequirement) {
		return createRowPresentations(
				store, pkg, isOnlyNamespaceShowing, showInnerRequirement, true, -1);
	}
	/**
	 * Like createAllChildrenRowPresentations, but expansion stops at hierarchyRange, which is an
	 * absolute depth below the project model rather than a depth relative to requirement.
	 */
	public static List createRowPresentations(
			EntityStore store,
			UModelElement requirement,
			boolean isOnlyNamespaceShowing,
			boolean showInnerRequirement,
			int hierarchyRange) {
		return createRowPresentations(
				store, requirement, isOnlyNamespaceShowing, showInnerRequirement, false, hierarchyRange);
	}
	/**
	 * When isOnlyNamespaceShowing is set and ns is itself a requirement, ns is put first so it
	 * comes before its descendants; the walk then starts at the absolute depth of ns.
	 */
	public static List getTableModelElements(
			EntityStore store,
			UNamespace ns,
			boolean isOnlyNamespaceShowing,
			boolean showInnerRequirement,
			boolean isAllHierarchy,
			int hierarchyRange) {
		List retList = new ArrayList();

		if(isOnlyNamespaceShowing) {
			if(isTargetObject(ns)) {
				retList.add(ns);
			}
		}

		return getTableModelElements(store, ns, isOnlyNamespaceShowing, showInnerRequirement, getCurrentHierachy(ns), isAllHierarchy, hierarchyRange, retList);
	}
	/**
	 * Appends requirements below ns to retList depth-first, in owned-element order, and returns
	 * that same list. A requirement is added and then expanded. A package that is not a
	 * requirement is walked through without being added, and only when showInnerRequirement is
	 * true. Any other namespace is skipped along with its contents. Each child's depth is
	 * recomputed from the project model instead of incremented.
	 */
	public static List getTableModelElements(
			EntityStore store,
			UNamespace ns,
			boolean isOnlyNamespaceShowing,
			boolean showInnerRequirement,
			int nowHierarchy,
			boolean isAllHierarchy,
			int hierarchyRange,
			List retList) {

		// a range of -1 means no hierarchy limit
		if(hierarchyRange == -1 || nowHierarchy < hierarchyRange) {

			// Example with range 2: an element at depth 1 is expanded and its depth-2 children are
			// added, but those children are not expanded because 2 < 2 fails.
			Iterator ite = ns.getAllOwnedElements().iterator();
			while(ite.hasNext()) {
				Object obj = ite.next();

				if(obj instanceof UNamespace) {
					if(isTargetObject(obj)) {
						retList.add(obj);
						// Reassigning retList is harmless: every call returns the list it was
						// given, so all levels fill one shared list.
						retList = getTableModelElements(store, (UNamespace) obj, isOnlyNamespaceShowing, showInnerRequirement, getCurrentHierachy((UNamespace) obj), isAllHierarchy, hierarchyRange, retList);
					} else if(obj instanceof UPackage) {
						if(showInnerRequirement) {
							retList = getTableModelElements(store, (UNamespace) obj, isOnlyNamespaceShowing, showInnerRequirement, getCurrentHierachy((UNamespace) obj), isAllHierarchy, hierarchyRange, retList);
						}
					}
				}
			}
		}

		return retList;
	}
	/**
	 * Returns 0 for the project model itself, otherwise the number of owner steps needed to reach
	 * it. Example: model > package P > requirement R gives R depth 2 (R counts 1, P raises it to
	 * 2, and the model ends the climb). ns must lie under the project model, because each owner on
	 * the way is dereferenced.
	 */
	private static int getCurrentHierachy(UNamespace ns) {

		int hierarchy = 0;
		if(ns.equals(ModelQueries.getCurrentProjectModel())) {
			return 0;
		} else {
			hierarchy++;
		}

		return getCurrentHierachy(ns.getNamespace(), hierarchy);
	}
	private static int getCurrentHierachy(UNamespace ns, int nowHierarchy) {

		if(ns.equals(ModelQueries.getCurrentProjectModel())) {
			return nowHierarchy;
		}

		nowHierarchy++;
		return getCurrentHierachy(ns.getNamespace(), nowHierarchy);
	}
	/**
	 * Elements whose presentation cannot be created come back as null and are left out, so the row
	 * list can be shorter than the element list.
	 */
	private static List createRowPresentations(EntityStore store,
			UModelElement pkg,
			boolean isOnlyNamespaceShowing,
			boolean showInnerRequirement,
			boolean isAllHierarchy,
			int hierarchyRange) {

		List rowPresentations = new ArrayList();
		List childlen = getTableModelElements(store, (UNamespace) pkg, isOnlyNamespaceShowing, showInnerRequirement, isAllHierarchy, hierarchyRange);
		Iterator ite = childlen.iterator();
		while (ite.hasNext()) {
			UModelElement child = (UModelElement) ite.next();
			ITableRowPresentation trPres = createTableRowPs(store, child);
			if (trPres != null) {
				rowPresentations.add(trPres);
			}
		}

		return rowPresentations;
	}
	/**
	 * Registers the new row in the store and links it to the model in both directions. An
	 * IllegalModelTypeException from any of these calls gives null, and a null model gives an
	 * unlinked, unregistered presentation.
	 */
	private static ITableRowPresentation createTableRowPs(EntityStore store, UModelElement model) {
		ITableRowPresentation trPres = new UTableRowPresentation();

		try {
			if (model != null) {
				EntityStore.markModified(model);
				store.addEntity(trPres);

				model.addPresentation(trPres);

				trPres.setModel(model);
			}
		} catch (IllegalModelTypeException e) {
			return null;
		}

		return trPres;
	}
	/**
	 * True only for classifiers that ERModelUtils reports as requirements; packages and all other
	 * objects give false.
	 */
	protected static boolean isTargetObject(Object obj) {
		if(obj instanceof UClassifier) {
			if(ERModelUtils.isRequirement((UClassifier)obj)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Climbs out of a chain of nested requirements to the first enclosing package. Example:
	 * package P > requirement A > requirement B gives P for B. A package argument is returned as
	 * is. Null comes back when the climb meets anything that is neither a package nor a
	 * requirement classifier.
	 */
	public static UPackage getDeepestPackage(UNamespace parentComp) {
		if(parentComp instanceof UPackage) {
			return (UPackage) parentComp;
		} else if(parentComp instanceof UClassifier) {
			if(ERModelUtils.isRequirement((UClassifier)parentComp)) {
				return getDeepestPackage(parentComp.getNamespace());
			}
		}
		return null;
	}
	/**
	 * Returns the ancestor owned directly by the project model if it is a package, else null; ns
	 * must be below the project model, not the model itself.
	 */
	public static UPackage getLowestPackage(UNamespace ns) {
		UNamespace par = ns.getNamespace();
		if(ModelQueries.getCurrentProjectModel().equals(par)) {
			if(ns instanceof UPackage) {
				return (UPackage) ns;
			} else {
				return null;
			}
		} else {
			return getLowestPackage(par);
		}
	}
	/**
	 * Climbs while the owner is a requirement and returns the outermost requirement of that
	 * unbroken chain. If the owner of parentComp is not a requirement, parentComp is returned,
	 * even if parentComp itself is not a requirement. A null argument fails the instanceof test
	 * and gives null.
	 */
	public static UClassifier getDeepestRequirement(UClassifier parentComp) {
		if(parentComp instanceof UClassifier) {
			UNamespace parent = parentComp.getNamespace();
			if(parent instanceof UClassifier) {
				if(ERModelUtils.isRequirement((UClassifier)parent)) {
					return getDeepestRequirement((UClassifier)parent);
				}
			}
			return parentComp;
		} else {
			return null;
		}
	}
	/**
	 * @param parent1Level parent1???hierarchy
	 * @param parent2Level parent2???hierarchy
	 */
	public static UNamespace[] getCommonParentChildren(UNamespace parent1, int parent1Level, UNamespace parent2, int parent2Level) {

		// The levels are the depths of the two namespaces, as computed by getCurrentHierachy. The
		// deeper side is lifted one owner at a time until the levels match, then both sides are
		// lifted together until they share an owner. The result holds the two ancestors that are
		// siblings under that owner. Example: M > P > Q > A at 3 and M > P > B at 2 gives [Q, B].
		// If one argument is an ancestor of the other, both slots hold that ancestor.
		UNamespace[] retChildren = new UNamespace[2];

		UNamespace par1Up = parent1.getNamespace();
		UNamespace par2Up = parent2.getNamespace();
		if(parent1Level == parent2Level) {
			if(par1Up.equals(par2Up)) {
				retChildren[0] = parent1;
				retChildren[1] = parent2;
			} else {
				retChildren = getCommonParentChildren(
						par1Up, (parent1Level-1), 
						par2Up, (parent2Level-1));
			}
		} else if(parent1Level < parent2Level) {
			retChildren = getCommonParentChildren(parent1, parent1Level, par2Up, (parent2Level-1));

		} else if(parent1Level > parent2Level) {
			retChildren = getCommonParentChildren(par1Up, (parent1Level-1), parent2, parent2Level);
		}

		return retChildren;
	}
	/**
	 * @param parent1Level parent1???hierarchy
	 * @param parent2Level parent2???hierarchy
	 */
	public static UNamespace[] getCommonParentChildrenRequirement(UNamespace parent1, int parent1Level, UNamespace parent2, int parent2Level) {

		// Works like getCommonParentChildren, but a side is lifted only into an owner that is a
		// requirement classifier. When the next owner is anything else, the current pair is
		// returned, so results stay inside requirement nesting and may not be siblings.
		UNamespace[] retChildren = new UNamespace[2];

		UNamespace par1Up = parent1.getNamespace();
		UNamespace par2Up = parent2.getNamespace();

		if(parent1Level == parent2Level) {
			if(par1Up.equals(par2Up)) {
				retChildren[0] = parent1;
				retChildren[1] = parent2;
			} else {
				// At equal levels both owners must be requirements before either side is lifted;
				// otherwise the current pair is returned.
				if(par1Up instanceof UClassifier) {
					if(ERModelUtils.isRequirement((UClassifier)par1Up)) {
						if(par2Up instanceof UClassifier) {
							if(ERModelUtils.isRequirement((UClassifier)par2Up)) {
								retChildren = getCommonParentChildrenRequirement(
										par1Up, (parent1Level-1), 
										par2Up, (parent2Level-1));
							} else {
								retChildren[0] = parent1;
								retChildren[1] = parent2;
							}
						} else {
							retChildren[0] = parent1;
							retChildren[1] = parent2;
						}
					} else {
						retChildren[0] = parent1;
						retChildren[1] = parent2;
					}
				} else {
					retChildren[0] = parent1;
					retChildren[1] = parent2;
				}
			}
		} else if(parent1Level < parent2Level) {
			if(par2Up instanceof UClassifier) {
				if(ERModelUtils.isRequirement((UClassifier)par2Up)) {
					retChildren = getCommonParentChildrenRequirement(parent1, parent1Level, par2Up, (parent2Level-1));
				} else {
					retChildren[0] = parent1;
					retChildren[1] = parent2;
				}
			} else {
				retChildren[0] = parent1;
				retChildren[1] = parent2;
			}
		} else if(parent1Level > parent2Level) {
			if(par1Up instanceof UClassifier) {
				if(ERModelUtils.isRequirement((UClassifier)par1Up)) {
					retChildren = getCommonParentChildrenRequirement(par1Up, (parent1Level-1), parent2, parent2Level);
				} else {
					retChildren[0] = parent1;
					retChildren[1] = parent2;
				}
			} else {
				retChildren[0] = parent1;
				retChildren[1] = parent2;
			}
		}

		return retChildren;
	}
	
	/**
	 * @return [0] package depth - [1] requirement depth
	 */
	public static int[] getHierarchyFromNameSpace(UNamespace ns) {
		int[] hierarchy = new int[2];
		hierarchy[0] = 0;/** package */
		hierarchy[1] = 0;/** requirement */
		return getHierarchyFromNameSpace(ns, hierarchy);
	}
	/**
	 * Counts ns and each of its ancestors into the shared array: packages in [0], requirement
	 * classifiers in [1], other namespaces in neither. The climb stops once the owner is the
	 * project model. Example: model > P > R1 > R2 gives [1, 2] for R2.
	 */
	private static int[] getHierarchyFromNameSpace(UNamespace ns, int[] hierarchy) {
		if(ns instanceof UPackage) {
			hierarchy[0] += 1;
		} else if(ns instanceof UClassifier) {
			if(ERModelUtils.isRequirement((UClassifier)ns)) {
				hierarchy[1] += 1;
			}
		}
		UNamespace owner = ns.getNamespace();
		if(! ModelQueries.getCurrentProjectModel().equals(owner)) {
			hierarchy = getHierarchyFromNameSpace(owner, hierarchy);
		}

		return hierarchy;
	}
	/**
	 * @return true if namespace1 is an ancestor of namespace2
	 */
	public static boolean isParentNameSpace(UNamespace namespace1, UNamespace namespace2) {
		// Only proper ancestors count. Passing the same namespace twice gives false, and the climb
		// ends with false at an element whose owner is null.
		UNamespace namespace2Up = namespace2.getNamespace();
		if(namespace2Up == null) {
			return false;	
		} else if(namespace2Up.equals(namespace1)) {
			return true;
		}
		return isParentNameSpace(namespace1, namespace2Up);
	}
	/**
	 * Removes the presentations of all requirements under the namespace from
	 * requirement tables and notifies those tables.
	 */
	public static void updateRelatedRequirementTables(EntityStore store, UModelElement namespace) {
		if(! (namespace instanceof UNamespace)) {
			return;
		}
		SimpleNamespace ns = new SimpleNamespace(store, (UNamespace)namespace);
		List requirements = ns.getAllRequirments();
		Iterator ite_so = requirements.iterator();
		while(ite_so.hasNext()) {
			UClassifier obj_r = (UClassifier) ite_so.next();

			// Walks a copy of the presentations so that removals made during the loop cannot
			// disturb the iteration.
			Object[] presentations = obj_r.getPresentations().toArray();
			for (int i = 0; i < presentations.length; i++) {
				IUPresentation pres = (IUPresentation) presentations[i];
				UDiagram dgm = pres.getDiagram();
				if (dgm != null) {
					// Only presentations on a requirement table are removed; presentations on
					// other diagrams stay.
					if(dgm instanceof UModelElementTable) {
						SimpleDiagram sdgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(dgm);
						sdgm.removePresentation(pres);
					}
				}
			}

			// make SimpleClassifier from the requirement
			SimpleClassifier requirement = new SimpleClassifier(store, obj_r);
			// Tables are notified for each requirement once its table rows have been removed.
			requirement.notifyUModelElementTables();
		}
	}
}

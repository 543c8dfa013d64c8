/*
 * Static queries over a project's entity store: most methods either scan every entity of an
 * EntityRoot or EntityStore and filter by type, name or id, or descend a namespace's owned
 * elements recursively. Entry points working on the current project read it from AppState and
 * return null or an empty list when none is open, then pass through overloads taking an
 * EntityStore and finally an EntityRoot. The ER helpers find the datatype, domain and schema
 * packages from the first ER model directly under the project model. collectRelatedElements
 * gathers what a set of chosen packages depends on, through a mutually recursive group of private
 * methods that share id-keyed maps and a static behavior cache that is cleared before and after
 * each run. The two consistency checkers report namespaces, association ends, ownerships,
 * comments, diagrams and presentations whose two-way links disagree.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

/**
 * モデルクエリ処理をまとめたクラス。
 *
 */
public class ModelQueries {

    /**
     * Receives the warnings and info messages written by the lookups and by the two consistency
     * checkers.
     */
    private static final Logger logger = LoggerFactory.getLogger(ModelQueries.class);
    private static final PerformanceTimer loggerWrapper = new PerformanceTimer(logger);

    private static final Comparator elementComparator = new ModelElementNameComparator();

    /**
     * Only the project model's own owned elements are tested, so packages nested inside other
     * packages are not returned; order follows getAllOwnedElements. The store is expected to hold
     * a project model, since the result of getProjectModel is used without a null test.
     */
    public static List getTopLevelPackages(EntityStore store) {
        List list = new ArrayList();
        List all = getProjectModel(store).getAllOwnedElements();
        for (Object obj : all) {
            if (obj instanceof UPackage) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * The package's direct ownerships are searched in ownership order and the first diagram wins.
     * When the package owns no diagram, the ER diagram from the current project's default schema
     * is returned instead, so the result can belong to a different package from the one passed in.
     * Null comes back only when both searches fail.
     */
    public static UDiagram findDiagram(UPackage pkg) {
        List elementOwnerships = pkg.getOwnedElementOwnerships();
        for (int i = 0; i < elementOwnerships.size(); i++) {
            UModelElement element = ((UElementOwnership) elementOwnerships.get(i)).getOwnedElement();
            if (element instanceof UDiagram) {
                return (UDiagram) element;
            }
        }
        UDiagram erDiagram = getERDiagram();
        if (erDiagram != null) {
            return erDiagram;
        }

        return null;
    }

    public static UModel getProjectModel(EntityStore store) {
        if (store == null) {
            return null;
        }
        // A null store stops here; otherwise the lookup continues on the store's root entity.
        return getProjectModel(store.getRootEntity());
    }

    public static UModel getProjectModel(EntityRoot entity) {
        if (entity == null) {
            return null;
        }
        try {
            // The root keeps the model under the "ProjectModel" entry; a BadEntityException is
            // logged and turned into null, so callers only need to test for null.
            return (UModel) entity.getEntry("ProjectModel");
        } catch (BadEntityException e) {
            logger.warn("Project model isn't found.", e);
            return null;
        }
    }

    public static UModel getCurrentProjectModel() {
        // Both the context and its current project are checked, because the project's doc is read
        // next and either can be absent when no project is open.
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        return getProjectModel(AppState.projectContext.getCurrentProject().doc);
    }

    public static UPackage findOwningPackage(EntityRoot entity, UElement component) {
        // Every call collects the behaviors of the whole model again before climbing; a caller
        // doing many lookups can collect once with collectAllBehaviors and use the list overload.
        return findOwningPackage(collectAllBehaviors(entity), component);
    }

    public static UPackage findOwningPackage(EntityRoot entity, List behaviors, UElement component) {
        // The entity argument plays no part; the behaviors list passed in is used as is, which
        // lets a caller reuse one collected list.
        return findOwningPackage(behaviors, component);
    }

    /**
     * コンポーネントが所属するパッケージを検索する。
     *
     * @param behaviors
     *            状態頂点のコンテナを探すためのステートマシンのリスト
     * @param component
     *            パッケージを検索する対象のコンポーネント
     * @return コンポーネントが所属するパッケージ。存在しない場合は null。
     */
    public static UPackage findOwningPackage(List behaviors, UElement component) {
        // Climbs the ownership chain one step per call. A state vertex has no namespace of its
        // own, so its next step is its container, or for a top state the state machine whose top
        // it is; any other element steps to its XMI namespace. Recursion stops at the first
        // UPackage, which includes a UModel, or returns null when the chain ends before one is
        // reached. Example: a simple state inside a machine's top state climbs to the top state,
        // then to that machine, then along the machine's namespaces until a package is met.
        UPackage pkg = null;
        UElement parent = null;

        if (component instanceof UStateVertex) {
            UStateVertex state = (UStateVertex) component;
            parent = findVertexContainer(behaviors, state);
        } else {
            parent = component.getXMINamespace();
        }

        if (parent != null) {
            if (parent instanceof UPackage) {
                pkg = (UPackage) parent;
            } else {
                pkg = findOwningPackage(behaviors, parent);
            }
        }
        return pkg;
    }

    /**
     * A vertex with a container returns it directly; only a vertex without one, which is how a
     * machine's top state appears, needs the behaviors list.
     */
    private static UElement findVertexContainer(List behaviors,
            UStateVertex component) {

        UElement container = null;

        if (component.getContainer() == null) {

            // Every entry is cast to UStateMachine unconditionally, so the list must hold state
            // machines only.
            for (Object obj : behaviors) {
                UStateMachine stateMachine = (UStateMachine) obj;
                // Matching is by identity against each machine's top, and the first machine found
                // becomes the container; null is returned when no listed machine owns the vertex.
                if (component == stateMachine.getTop()) {
                    container = stateMachine;
                    break;
                }
            }
        } else {
            container = component.getContainer();
        }
        return container;
    }

    /**
     * Collects the behaviors of all elements in the project model of this entity store.
     *
     * @return the list of the collected behaviors
     */
    public static List getAllBehaviors(EntityStore store) {
        // Starts from the store's project model; the store itself must be non-null here because
        // its root entity is read without a test.
        return collectAllBehaviors(store.getRootEntity());
    }

    /**
     * 名前空間から、テンプレートシグネチャを持つClassifierを再帰的に収集する。
     *
     * @param namespace
     * @param arrayList
     * @return arrayList
     */
    public static List collectTemplateClassifiers(UNamespace namespace, List arrayList) {
        // Classifiers are namespaces that can own nested classifiers, so both classifiers and
        // packages are descended; a classifier is added before its nested ones, which gives a
        // pre-order list. Elements that are neither are skipped without descending. The caller's
        // list is appended to and returned, so passing a non-empty list accumulates onto it.
        List ownedList = namespace.getAllOwnedElements();
        Iterator ownedElements = ownedList.iterator();
        while (ownedElements.hasNext()) {
            Object next = ownedElements.next();
            if (next instanceof UClassifier) {
                UClassifier classifier = (UClassifier) next;
                if (classifier.getOwnedTemplateSignature() != null) {
                    arrayList.add(next);
                }
                ModelQueries.collectTemplateClassifiers(classifier, arrayList);
            } else if (next instanceof UPackage) {
                ModelQueries.collectTemplateClassifiers((UPackage) next, arrayList);
            }
        }
        return arrayList;
    }

    /**
     * Scans every entity in the store, not only the project model tree, and keeps the classifiers
     * that pass a chain of exclusions; each test just skips, so their order does not change the
     * result.
     */
    public static List getPlainClassifiers(EntityStore store) {
        List list = new ArrayList();
        // A null store yields an empty list rather than null.
        if (store == null) {
            return list;
        }
        for (Iterator i = store.getEntityIterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof UClassifier) {
                UClassifier classifier = (UClassifier) element;
                if (classifier instanceof UUseCase) {
                    continue;
                }

                if (classifier instanceof USubsystem) {
                    continue;
                }

                if (classifier instanceof UActor) {
                    continue;
                }

                if (classifier instanceof UArtifact) {
                    continue;
                }

                // Association classes are UClass instances too; this condition drops every other
                // UClass while letting association classes through to the remaining tests.
                if (classifier instanceof UClass && !(classifier instanceof UAssociationClass)) {
                    continue;
                }

                if (classifier instanceof UClassifierInState) {
                    continue;
                }

                if (classifier instanceof UClassifierRole) {
                    continue;
                }

                if (classifier instanceof UComponent) {
                    continue;
                }

                if (classifier instanceof UDataType) {
                    continue;
                }

                if (classifier instanceof UInterface) {
                    continue;
                }

                if (classifier instanceof UNode) {
                    continue;
                }

                if (classifier instanceof USignal) {
                    continue;
                }

                if (classifier instanceof EREntity) {
                    continue;
                }

                // From here the exclusions are decided by ERModelUtils on the classifier itself
                // rather than by its Java type.
                if (ERModelUtils.isDomain(classifier)) {
                    continue;
                }

                if (ERModelUtils.isERDataType(classifier)) {
                    continue;
                }

                if (ERModelUtils.isExternalEntity(classifier)) {
                    continue;
                }

                if (ERModelUtils.isDataStore(classifier)) {
                    continue;
                }

                if (ERModelUtils.isRequirement(classifier)) {
                    continue;
                }

                if (ERModelUtils.isTestCase(classifier)) {
                    continue;
                }

                // Anything left after all the exclusions is kept, in entity iteration order.
                list.add(classifier);
            }
        }
        return list;
    }

    /**
     * Only direct owned elements are checked, so nested namespaces are not searched; packages and
     * classifiers both qualify because both are namespaces. The first exact, case-sensitive name
     * match wins.
     */
    public static UNamespace findNamespaceByName(UNamespace namespace,
            String name) {
        List content = namespace.getAllOwnedElements();
        for (Iterator i = content.iterator(); i.hasNext();) {
            Object elem = i.next();
            if (elem instanceof UNamespace) {
                UNamespace ns = (UNamespace) elem;
                if (ns.getNameString().equals(name)) {
                    return ns;
                }
            }
        }
        return null;
    }

    /**
     * Same direct, first-match search as findNamespaceByName, restricted to packages.
     */
    public static UPackage findPackageByName(UNamespace namespace,
            String name) {
        List content = namespace.getAllOwnedElements();
        for (Iterator i = content.iterator(); i.hasNext();) {
            Object elem = i.next();
            if (elem instanceof UPackage) {
                UPackage pkg = (UPackage) elem;
                if (pkg.getNameString().equals(name)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first direct package of the model that ERModelUtils marks as the default schema;
     * null for a null model or when none is marked.
     */
    public static UPackage getDefaultSchemaPackage(UModel m) {
        if (m == null) {
            return null;
        }
        List content = m.getAllOwnedElements();
        for (Iterator i = content.iterator(); i.hasNext();) {
            Object elem = i.next();
            if (elem instanceof UPackage && ERModelUtils.isDefaultSchema((UPackage) elem)) {
                return (UPackage) elem;
            }
        }
        return null;
    }

    /**
     * <p>
     * Get UML Classifier instance of the current project by its name or its
     * anonymous bound class info.
     * </p>
     */
    public static UClassifier findClassifierByName(String id) {
        // get entity store
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        // The current project's doc is used as the store for the whole search.
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;
        if (store == null) {
            return null;
        }

        // get project model
        UModel model = ModelQueries.getProjectModel(store);
        // collect classifiers
        List list = new ArrayList();
        // Every classifier reachable from the project model, nested classifiers included, is
        // gathered in pre-order before the matching starts.
        collectAllClassifiers(model, list);

        Iterator i = list.iterator();
        while (i.hasNext()) {
            UClassifier classifier = (UClassifier) i.next();
            // Each classifier is tried by exact name first and then, for unnamed template
            // bindings, by the string JomtUtilities builds for it, so an id can match either form.
            // The first hit in pre-order wins, so an earlier classifier whose name equals a later
            // binding's string shadows that binding.
            if (classifier.getNameString().equals(id)) {
                return classifier;
            }
            if (AnonymousBoundChecker.isUnnamedTemplateBinding(classifier)) {
                if (JomtUtilities.getAnonymousBoundClassInfo(classifier).equals(id)) {
                    return classifier;
                }
            }
        }
        return null;

    }

    /**
     * Same descent as collectTemplateClassifiers but without the template-signature filter: every
     * classifier is added before its nested classifiers, and packages are descended without being
     * added.
     */
    private static void collectAllClassifiers(UNamespace namespace, List arrayList) {

        List ownedList = namespace.getAllOwnedElements();
        Iterator i = ownedList.iterator();
        while (i.hasNext()) {
            Object next = i.next();
            if (next instanceof UClassifier) {
                UClassifier classifier = (UClassifier) next;
                arrayList.add(next);
                collectAllClassifiers(classifier, arrayList);

            } else if (next instanceof UPackage) {
                collectAllClassifiers((UPackage) next, arrayList);
            }
        }

    }

    /**
     * Only direct owned elements are searched; the first classifier with the exact name that is
     * not a data store, external entity, requirement, test case, use case, node, component or
     * artifact is returned.
     */
    public static UClassifier findClassifierInNamespace(UNamespace namespace,
            String name) {
        // Accepting a null namespace lets findClassifierByPath pass an unresolved package straight
        // in and still get null.
        if (namespace == null || name == null) {
            return null;
        }
        List content = namespace.getAllOwnedElements();
        for (Iterator i = content.iterator(); i.hasNext();) {
            Object elem = i.next();
            if ((elem instanceof UClassifier)) {
                UClassifier c = (UClassifier) elem;
                if (c.getNameString().equals(name) && !ERModelUtils.isDataStore(c) && !ERModelUtils
                        .isExternalEntity(c) && !ERModelUtils.isRequirement(c) && !ERModelUtils.isTestCase(c)
                        && !(c instanceof UUseCase) && !(c instanceof UNode) && !(c instanceof UComponent) && !(c
                        instanceof UArtifact)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * Get UML Classifier instance of the current project by its package path
     * and its name.
     * </p>
     */
    public static UClassifier findClassifierByPath(String packagePath, String name) {
        // get entity store
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        // The path is resolved from the root of the current store; when any segment fails, pkg is
        // null and the classifier search returns null without a separate test.
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        if (store == null) {
            return null;
        }
        UPackage pkg = findPackageByPath(store.getRootEntity(), packagePath);

        return findClassifierInNamespace(pkg, name);
    }

    /**
     * プロジェクトモデルとその子孫のビヘイビアをすべて取得する。
     *
     * @param entityRoot
     *            エンティティ
     * @return ビヘイビアのリスト
     */
    public static List collectAllBehaviors(EntityRoot entityRoot) {
        // A missing project model yields an empty list, because collectBehaviors returns at once
        // on null.
        List list = new ArrayList();
        UModel model = getProjectModel(entityRoot);
        collectBehaviors(model, list);
        return list;
    }

    /**
     * 指定された Id を持つ UML 要素、Presentation 要素または TaggedValue を返す。
     *
     * @param id
     */
    public static IExObservable findElementById(EntityRoot entityRoot, String id) {
        // A linear scan of every entity; the first model element, UPresentation or tagged value
        // whose id is equal wins. The branches are exclusive, so each object is compared at most
        // once. Among presentations only UPresentation instances are tried here, while
        // findPresentationOrElementById tests IUPresentation instead.
        Iterator objects = entityRoot.entityIterator();
        while (objects.hasNext()) {
            Object obj = objects.next();
            if (obj instanceof UModelElement) {
                UModelElement elem = (UModelElement) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            } else if (obj instanceof UPresentation) {
                UPresentation elem = (UPresentation) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            } else if (obj instanceof UTaggedValue) {
                UTaggedValue elem = (UTaggedValue) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            }
        }
        return null;
    }

    /**
     * 指定された Id を持つ UML 要素、Presentation 要素または TaggedValue を返す。
     *
     * @param id
     */
    public static IExObservable findPresentationOrElementById(EntityRoot entityRoot, String id) {
        // Three independent tests rather than an else chain, so an object of several of these
        // types is compared against each; since the compared id is the same, the outcome is the
        // first entity with a matching id.
        Iterator objects = entityRoot.entityIterator();
        while (objects.hasNext()) {
            Object obj = objects.next();
            if (obj instanceof UModelElement) {
                UModelElement elem = (UModelElement) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            }
            if (obj instanceof IUPresentation) {
                IUPresentation elem = (IUPresentation) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            }
            if (obj instanceof UTaggedValue) {
                UTaggedValue elem = (UTaggedValue) obj;
                if (elem.getId().equals(id)) {
                    return elem;
                }
            }
        }
        return null;
    }

    /**
     * 要素とその子孫のビヘイビアを再帰的に収集する。
     *
     * @param elem
     *            UML要素
     * @param list
     *            収集した要素を入れるリスト
     */
    private static void collectBehaviors(UModelElement elem, List list) {
        // Pre-order: the element's own behaviors go into the list before its children are visited.
        // A null or empty behavior list is skipped.
        if (elem == null) {
            return;
        }

        List behaviors = elem.getBehavior();
        if (behaviors != null && !behaviors.isEmpty()) {
            list.addAll(behaviors);
        }

        // Only namespaces own elements, so anything else ends the descent here.
        if (!(elem instanceof UNamespace)) {
            return;
        }
        UNamespace namespace = (UNamespace) elem;
        List children = namespace.getAllOwnedElements();
        for (Object obj : children) {
            // Each owned element is cast to UModelElement, so namespaces handed to this walk are
            // expected to own model elements only.
            collectBehaviors((UModelElement) obj, list);
        }
    }

    /**
     * Behaviors of the project, loaded lazily by loadCachedElements and shared by the
     * collectRelatedElements walk as the list used to locate state vertex containers.
     */
    private static List cachedElements = null;

    /**
     * A separate flag marks the cache as loaded, so a project with no behaviors is not collected
     * again on every call.
     */
    private static boolean cacheLoaded = false;

    /**
     * Resets both fields together so the next getCachedElements collects again;
     * collectRelatedElements calls this before and after its walk.
     */
    private static void clearCache() {
        cachedElements = null;
        cacheLoaded = false;
    }

    private static List getCachedElements(EntityStore store) {
        return loadCachedElements(store.getRootEntity());
    }

    /**
     * Once loaded, the entity root passed in is ignored, so without clearing first a different
     * store would get the behaviors of the one loaded earlier.
     */
    private static List loadCachedElements(EntityRoot entityRoot) {
        if (!cacheLoaded) {
            cachedElements = collectAllBehaviors(entityRoot);
            cacheLoaded = true;
        }
        return cachedElements;
    }

    /**
     * <p>
     * Get UML Package instance by its "::"-separated package path, starting
     * with the project model.
     * </p>
     */
    public static UPackage findPackageByPath(EntityRoot entityRoot, String packagePath) {
        if (entityRoot == null || packagePath == null) {
            return null;
        }

        // String.split drops trailing empty strings, so "Model::" yields a single segment and
        // resolves to the project model itself.
        String[] pathIds = packagePath.split("::");

        // Get project model
        UModel projModel = getProjectModel(entityRoot);
        // The first segment must equal the project model's name, since every path starts at the
        // model.
        if (pathIds == null || pathIds.length == 0 || projModel == null || !projModel.getNameString().equals(pathIds[0])) {
            return null;
        }

        // A UModel is a UPackage, so the walk starts at the project model itself.
        UPackage topPkg = projModel;
        // Each pass confirms the current package matches segment i and steps into the child named
        // by segment i+1. Example: for "Model::a::b", pass 0 checks "Model" and moves to a, pass 1
        // checks "a" and moves to b, and b is returned. A missing child makes topPkg null, which
        // the next pass turns into null, and after the last pass the null is returned as is.
        for (int i = 0; i < pathIds.length - 1; i++) {
            String id = pathIds[i];
            if (topPkg == null || !topPkg.getNameString().equals(id)) {
                return null;
            }
            topPkg = findSubpackage(topPkg, pathIds[i + 1]);
        }
        return topPkg;
    }

    /**
     * Only direct owned packages are searched; the first exact name match is returned, or null
     * when none matches.
     */
    private static UPackage findSubpackage(UPackage pkg, String sub) {
        UPackage next = null;
        for (Object obj : pkg.getAllOwnedElements()) {
            if (obj instanceof UPackage && ((UPackage) obj).getNameString().equals(sub)) {
                next = (UPackage) obj;
                break;
            }
        }
        return next;
    }

    /**
     * All diagrams of the current store are scanned and only matrix diagrams kept; with no open
     * project the list is empty.
     */
    public static List getMatrixDiagrams() {
        List results = new ArrayList();
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return results;
        }
        List diagrams = getDiagrams(AppState.projectContext.getCurrentProject().doc);
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram diagram = (UDiagram) diagrams.get(i);
            if (diagram instanceof UMatrixDiagram) {
                results.add(diagram);
            }
        }
        return results;
    }

    /**
     * Returns a fresh empty list rather than null when no project is open, so callers can iterate
     * without a test.
     */
    public static List getCurrentDiagrams() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return new ArrayList();
        }
        return getDiagrams(AppState.projectContext.getCurrentProject().doc);
    }

    public static List getDiagrams(EntityStore store) {
        if (store != null) {
            return getDiagrams(store.getRootEntity());
        } else {
            return new ArrayList();
        }
    }

    /**
     * Every diagram among the root's entities is returned regardless of which package owns it, in
     * entity iteration order; a null root gives an empty list.
     */
    public static List getDiagrams(EntityRoot entity) {
        List list = new ArrayList();
        if (entity != null) {
            for (Iterator i = entity.entityIterator(); i
                    .hasNext();) {
                Object object = i.next();
                if (object instanceof UDiagram) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * Iterates the store's entities directly rather than through the root, and keeps sequence
     * diagrams only; a null store gives an empty list.
     */
    public static List getSequenceDiagrams(EntityStore store) {
        List list = new ArrayList();
        if (store != null) {
            for (Iterator i = store.getEntityIterator(); i.hasNext();) {
                Object object = i.next();
                if (object instanceof USequenceDiagram) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    public static Collection getStateMachineTops(EntityRoot entity) {
        // A HashSet, so a top shared by entries collapses to one and iteration order is not kept.
        Collection collection = new HashSet();
        List elements = collectAllBehaviors(entity);
        for (Iterator i = elements.iterator(); i.hasNext();) {
            // Every collected behavior is cast to UStateMachine, and each call walks the whole
            // model again.
            UStateMachine machine = (UStateMachine) i.next();
            UState topState = machine.getTop();
            if (topState != null) {
                collection.add(topState);
            }
        }
        return collection;
    }

    public static boolean isStateMachineTop(EntityRoot entity, Object obj) {
        // The instanceof test runs first, so the model walk happens only for states.
        return obj instanceof UState && getStateMachineTops(entity).contains(obj);
    }

    /**
     * A diagram of a state machine or activity graph with a context, which its context lists
     * among its behaviours even when a package owns the diagram too.
     */
    public static boolean isBehaviorDiagram(Object obj) {
        // Only state chart diagrams can qualify; any other object, or a chart with no machine or a
        // machine without a context, gives false.
        UStateMachine machine = obj instanceof UStateChartDiagram
                ? ((UStateChartDiagram) obj).getStateMachine() : null;
        return machine != null && machine.getContext() != null;
    }

    static public List collectRelatedElements(Project p,
            List pkgList, List topList) {
        // The walk uses two id-keyed pairs: topList with topTable holds elements inside the export
        // and grows as in-scope elements are visited, while this list with referencedTable holds
        // elements outside it that in-scope ones refer to. visitedTable keeps
        // collectReferencedElements from expanding an element twice, which also ends reference
        // cycles. In the helpers topList appears as "elements" and this list as "result".
        List elements = new ArrayList();
        EntityStore store = p.doc;

        // Clearing before loading makes the cached behaviors match this project's model as it is
        // now rather than one loaded earlier.
        clearCache();
        List allElements = getCachedElements(store);

        Map topTable = indexById(topList);
        Map referencedTable = new HashMap();
        Map visitedTable = new HashMap();

        for (Iterator ite = pkgList.iterator(); ite.hasNext();) {
            UElement top = (UElement) ite.next();
            // Each selected package first has its own references recorded, then its contents
            // walked; the shared maps carry what was learned between packages.
            collectReferencedElements(top, topList, elements,
                    topTable, referencedTable, visitedTable);
            collectFromElement(p, top, pkgList, topList,
                    elements, topTable, referencedTable, allElements, visitedTable);
        }
        // The behaviors are only needed during the walk, so the cache is dropped before returning.
        clearCache();

        // topList now includes everything visited, so attribute links and messages found inside
        // packages are handled here too.
        for (Iterator ite = topList.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (obj instanceof UAttributeLink) {
                UAttributeLink link = (UAttributeLink) obj;
                // An attribute link names an attribute that can be declared on an ancestor of the
                // instance's classifier; the generalizations and usages leading from the
                // instance's first classifier up to the attribute's owner are added.
                UClassifier childOwner =
                        link.getAttribute().getOwner();
                UClassifier super1 =
                        (UClassifier) link.getInstance().getAllClassifiers().get(0);
                collectGeneralizationClosure(childOwner, super1, topList,
                        elements, topTable, referencedTable, visitedTable);
            }
            if (obj instanceof UMessage) {
                UMessage message = (UMessage) obj;
                UAction action = message.getAction();
                if (action != null) {
                    UOperation operation = action.getOperation();
                    if (operation != null) {
                        // For a message calling an operation, the chain from the receiving role's
                        // base classifier up to the operation's owner is added in the same way.
                        UClassifier super1 = operation.getOwner();
                        if (message.getReceiver() instanceof UClassifierRole) {
                            UClassifierRole role =
                                    (UClassifierRole) message.getReceiver();
                            collectGeneralizationClosure(super1, role.getBase(),
                                    topList, elements, topTable, referencedTable, visitedTable);
                        }
                    }
                }
            }
        }
        return elements;
    }

    private static void collectGeneralizationClosure(
            UGeneralizableElement child, UGeneralizableElement parent,
            List input, List output, Map topTable, Map referencedTable, Map visitedTable) {

        // Generalizations are handled before usages; both recurse back here, so a chain mixing the
        // two is followed from either kind of link.
        collectGeneralizations(child, parent, input, output, topTable, referencedTable, visitedTable);
        collectUsageDependencies(child, parent, input, output, topTable, referencedTable, visitedTable);
    }

    private static void collectGeneralizations(UGeneralizableElement child,
            UGeneralizableElement parent, List input, List output, Map topTable, Map referencedTable,
            Map visitedTable) {

        // Here parent is the classifier being climbed from and child the ancestor being sought.
        // Each generalization whose supertype is child is added directly. Otherwise, when child is
        // in the list AnonymousBoundChecker.collectAncestors builds for the supertype, the
        // generalization and the supertype's references are added and the search continues from
        // the supertype. Example: if C's generalization points to B, and B's collected list
        // contains A, then C to B is added and the search restarts at B, where a generalization
        // pointing to A is added directly.
        List elements = parent.getGeneralizations();
        for (Iterator ite = elements.iterator(); ite.hasNext();) {
            UGeneralization g = (UGeneralization) ite.next();
            UGeneralizableElement gParent = g.getSupertype();
            if (gParent == child) {
                addElementIfRelated(g, input, output, topTable, referencedTable, visitedTable);
            } else {
                List allChilds = AnonymousBoundChecker.collectAncestors(gParent, new ArrayList());
                if (allChilds.contains(child)) {
                    addElementIfRelated(g, input, output, topTable, referencedTable, visitedTable);
                    collectReferencedElements(gParent, input, output, topTable, referencedTable, visitedTable);
                    collectGeneralizationClosure(child, gParent, input, output, topTable, referencedTable, visitedTable);
                }
            }
        }
    }

    private static void collectUsageDependencies(UGeneralizableElement child,
            UGeneralizableElement parent, List input, List output, Map topTable, Map referencedTable,
            Map visitedTable) {
        // Same search as collectGeneralizations over usage dependencies; the first supplier of
        // each usage is taken as the next step and cast to UGeneralizableElement.
        List elements = parent.getClientDependencys();
        for (Iterator ite = elements.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (obj instanceof UUsage) {
                UUsage usage = (UUsage) obj;
                UGeneralizableElement usageParent = (UGeneralizableElement) usage.getSupplier().get(0);
                if (usageParent == child) {
                    addElementIfRelated(usage, input, output, topTable, referencedTable, visitedTable);
                } else {
                    List allChilds = AnonymousBoundChecker.collectAncestors(usageParent, new ArrayList());
                    if (allChilds.contains(child)) {
                        addElementIfRelated(usage, input, output, topTable, referencedTable, visitedTable);
                        collectReferencedElements(usageParent, input, output, topTable, referencedTable, visitedTable);
                        collectGeneralizationClosure(child, usageParent, input, output, topTable, referencedTable, visitedTable);
                    }
                }
            }
        }
    }

    /**
     * 要素と Presentation を Id をキーにしたマップにする。
     *
     * @param input
     *            対象の要素
     * @return Id から要素へのマップ
     */
    public static Map indexById(Collection input) {
        // Later entries with the same id overwrite earlier ones, and objects that are neither
        // UElement nor IUPresentation are left out.
        Map topTable = new HashMap();
        for (Iterator ite = input.iterator(); ite.hasNext();) {
            Object obj = ite.next();
            if (obj instanceof UElement) {
                UElement top = (UElement) obj;
                topTable.put(top.getId(), obj);
            } else if (obj instanceof IUPresentation) {
                IUPresentation top = (IUPresentation) obj;
                topTable.put(top.getId(), obj);
            }
        }
        return topTable;
    }

    private static void collectFromElement(Project p, UElement top, List pkgList, List elements,
            List result, Map elementTable, Map resultTable, List roots, Map visitedTable) {

        // Walks the XMI subset of top: diagrams contribute the models of their presentations, and
        // plain elements are dispatched directly.
        List subsets = top.getXMISubset();
        for (Iterator ire = subsets.iterator(); ire.hasNext();) {
            Object obj = ire.next();
            if (obj instanceof UDiagram) {
                List elements2 = ((UDiagram) obj).getPresentations();
                for (int index = 0; index < elements2.size(); index++) {
                    IUPresentation presentation = (IUPresentation) elements2.get(index);
                    UModelElement element2 = presentation.getModel();
                    if (element2 == null) {
                        continue;
                    }
                    // A submachine state pulls in the diagram of the machine it refers to; the
                    // resultTable test keeps that diagram from being listed twice when several
                    // states use the same machine.
                    if (element2 instanceof USubmachineState) {
                        UStateMachine stateMachine =
                                ((USubmachineState) element2).getSubmachine();
                        if (stateMachine == null) {
                            continue;
                        }
                        UDiagram diagram = stateMachine.getDiagram();
                        if (!resultTable.containsKey(diagram.getId())) {
                            addToCollections(diagram, result, resultTable);
                        }
                    } else if (element2 instanceof UDiagram) {
                        addElementIfRelated(top, elements, result, elementTable, resultTable, visitedTable);
                    }
                    // Every presentation with a model reaches the dispatcher, including submachine
                    // states and nested diagrams after their special handling.
                    dispatchElement(p, element2, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
                }
            }
            // Both tests run, so a diagram that is also a UElement is dispatched itself after its
            // presentations are handled.
            if (obj instanceof UElement) {
                dispatchElement(p, (UElement) obj, pkgList, elements, result,
                        elementTable, resultTable, roots, visitedTable);
            }
        }
    }

    private static void visitElement(Project p, UElement top, List pkgList, List elements,
            List result, Map elementTable, Map resultTable, List roots, Map visitedTable) {

        // Adding to the in-scope collections before walking the subset is what stops revisits,
        // because dispatchElement checks elementTable first; an element recorded earlier as an
        // outside reference is taken out of the result, since it now belongs to the export.
        addToCollections(top, elements, elementTable);
        removeFromCollections(top, result, resultTable);
        collectFromElement(p, top, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
    }

    private static void dispatchElement(Project p, UElement element,
            List pkgList, List elements, List result,
            Map elementTable, Map resultTable, List roots, Map visitedTable) {

        // Selected packages are walked and removed from the result; any other package is only
        // recorded as a reference, without walking its contents.
        if (element instanceof UPackage) {
            if (pkgList.contains(element)) {
                removeFromCollections(element, result, resultTable);
                collectFromElement(p, element, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
            } else {
                addElementIfRelated(element, elements, result, elementTable, resultTable, visitedTable);
            }
        } else if (containsPackage(findOwningPackage(roots, element), pkgList)) {
            if (!elementTable.containsKey(element.getId())) {
                visitElement(p, element, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
            }
        } else if (element instanceof UStateMachine) {
            UStateMachine stateMachine = (UStateMachine) element;
            if (stateMachine.getContext() != null
                    && elementTable.containsKey(stateMachine.getContext().getId())) {
                visitElement(p, element, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
            } else {
                addElementIfRelated(element, elements, result, elementTable, resultTable, visitedTable);
            }
        } else if (element instanceof UCollaboration) {
            UCollaboration collaboration = (UCollaboration) element;
            UClassifier classifier = collaboration.getRepresentedClassifier();
            UOperation operation = collaboration.getRepresentedOperation();
            // Likewise a collaboration joins when its represented classifier or operation is
            // already in scope; otherwise it is only recorded as a reference.
            if ((classifier != null && elementTable.containsKey(classifier.getId()))
                    || (operation != null && elementTable.containsKey(operation.getId()))) {
                visitElement(p, element, pkgList, elements, result, elementTable, resultTable, roots, visitedTable);
            } else {
                addElementIfRelated(element, elements, result, elementTable, resultTable, visitedTable);
            }
        } else if (element instanceof UComment) {
            // Do nothing.
        } else {
            addElementIfRelated(element, elements, result, elementTable, resultTable, visitedTable);
        }
    }

    /**
     * Records the element as an outside reference unless it is already in scope or already
     * recorded. References are expanded in every case, and visitedTable makes repeat expansion a
     * no-op.
     */
    private static void addElementIfRelated(UElement element, List elements,
            List result, Map elementTable, Map resultTable, Map visitedTable) {
        if (!elementTable.containsKey(element.getId())) {
            if (!resultTable.containsKey(element.getId())) {
                addToCollections(element, result, resultTable);
                // A newly recorded ER model also brings in its datatype, domain and schema
                // packages together with the built-in data types.
                if (element instanceof UModel) {
                    UModel model = (UModel) element;
                    if (SimpleModel.isERModel(model)) {
                        collectERModelElements(model, elements, result, elementTable, resultTable, visitedTable);
                    }
                }
            }
        }
        collectReferencedElements(element, elements, result, elementTable, resultTable, visitedTable);
    }

    private static void collectERModelElements(UModel model,
            List elements, List result, Map elementTable, Map resultTable, Map visitedTable) {
        SimpleModel sModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(model);
        // The datatype package comes from the model argument through SimpleUmlUtil, while the
        // built-in types are read from the current project's ER datatype model; every owned
        // element there is cast to UClassifier.
        addElementIfRelated(sModel.getERDatatype(), elements, result, elementTable, resultTable, visitedTable);
        List list = ModelQueries.getCurrentERDatatypeModel().getAllOwnedElements();
        for (int i = 0; i < list.size(); i++) {
            UClassifier classifier = (UClassifier) list.get(i);
            // Only types whose names ERUtilities reports as built in are added.
            if (ERUtilities.isBuiltInDataType(classifier.getNameString())) {
                addElementIfRelated(classifier, elements, result, elementTable, resultTable, visitedTable);
            }
        }
        addElementIfRelated(sModel.getERDomain(), elements, result, elementTable, resultTable, visitedTable);
        addElementIfRelated(sModel.getERSchema(), elements, result, elementTable, resultTable, visitedTable);
    }

    /**
     * List.remove drops the first equal occurrence, and the map entry is removed by id, so both
     * collections stay aligned when the element was added once through addToCollections.
     */
    private static void removeFromCollections(UElement element, List list, Map table) {
        if (element == null || list == null || table == null) {
            return;
        }
        list.remove(element);
        table.remove(element.getId());
    }

    /**
     * Null arguments make both helpers do nothing, which covers a submachine whose diagram is
     * absent.
     */
    private static void addToCollections(UElement element, List list, Map table) {
        if (element == null || list == null || table == null) {
            return;
        }
        list.add(element);
        table.put(element.getId(), element);
    }

    private static boolean containsPackage(UPackage element, List pkgList) {
        return pkgList.contains(element);
    }

    private static void collectReferencedElements(UElement element, List input,
            List output, Map topTable, Map referencedTable, Map visitedTable) {

        // visitedTable works as a set keyed by id and its values are not read; the id is marked
        // before the references are walked, so a cycle through references ends on its second
        // visit.
        if (visitedTable.get(element.getId()) != null) {
            return;
        }
        visitedTable.put(element.getId(), "");

        List elements = element.getXMIReferenceElements();
        for (Iterator ite = elements.iterator(); ite.hasNext();) {
            UElement child = (UElement) ite.next();
            if (child == null) {
                continue;
            }

            // Each reference goes through addElementIfRelated, which calls back here, so
            // references are followed transitively.
            addElementIfRelated(child, input, output, topTable, referencedTable, visitedTable);
        }
    }

    /**
     * Same keying as indexById, but over every entity of the root; a later entity with a duplicate
     * id replaces an earlier one.
     */
    public static HashMap mapElementsById(EntityRoot entityRoot) {
        HashMap map = new HashMap();
        Iterator i = entityRoot.entityIterator();
        while (i.hasNext()) {
            Object obj = i.next();
            if (obj instanceof UElement) {
                UElement elem = (UElement) obj;
                map.put(elem.getId(), obj);
            } else if (obj instanceof IUPresentation) {
                IUPresentation p = (IUPresentation) obj;
                map.put(p.getId(), obj);
            }
        }
        return map;
    }

    public static List findInconsistentElements(EntityStore store) {
        // Each failing check appends its offender, so the same object can appear several times in
        // the result.
        List ret = new ArrayList();
        // Behaviors are collected once up front so the many findOwningPackage calls below don't
        // each walk the model.
        List elements = getAllBehaviors(store);
        for (Iterator i = store.getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UNamespace) {
                UNamespace namespace = (UNamespace) obj;
                List ownerships = namespace.getOwnedElementOwnerships();
                for (Iterator ownershipIte = ownerships.iterator(); ownershipIte.hasNext();) {
                    UElementOwnership ownership = (UElementOwnership) ownershipIte.next();
                    // An ownership is consistent when it, its namespace and its owned element are
                    // all in the store, it points back to this namespace, and the owned element
                    // names both this ownership and this namespace as its own. The namespace is
                    // added once per failing ownership.
                    if (!store.containsEntity(ownership)
                            || !store.containsEntity(ownership.getNamespace())
                            || !store.containsEntity(ownership.getOwnedElement())
                            || ownership.getNamespace() != namespace
                            || ownership.getOwnedElement().getNamespaceOwnership() != ownership
                            || ownership.getOwnedElement().getNamespace() != namespace) {
                        ret.add(namespace);
                    }
                }
            }
            // Not chained to the namespace test above, so a classifier that is also a namespace
            // gets both sets of checks.
            if (obj instanceof UClassifier) {
                UClassifier classElement = (UClassifier) obj;
                Iterator iterator2 = classElement.getAssociationEnds().iterator();
                while (iterator2.hasNext()) {
                    UAssociationEnd end = (UAssociationEnd) iterator2.next();
                    // An association end is expected to sit in the same package that owns its
                    // classifier, as found by findOwningPackage.
                    if (end.getNamespace() != findOwningPackage(elements, classElement)) {
                        logger.warn("end's ns != type's ns");
                        ret.add(end);
                    }
                    if (!store.containsEntity(end)) {
                        logger.warn("class's end isn't in entityStore");
                        ret.add(end);
                    }
                    if (end.getType() != classElement) {
                        logger.warn("class's end's type isn't equals");
                        ret.add(end);
                    }
                    UAssociation ass = end.getAssociation();
                    if (ass == null) {
                        logger.info("class's end's association is null");
                        ret.add(end);
                    } else if (!store.containsEntity(ass)) {
                        logger.warn("class's end's association isn't in entityStore");
                        ret.add(end);
                    }

                    // Without an association there is no opposite end.
                    UAssociationEnd cEnd = ass != null ? getOppositeEnd(end) : null;

                    // The association must live in the namespace of the type of at least one of
                    // its two ends.
                    if (ass != null && cEnd != null && cEnd.getType() != null) {
                        if (ass.getNamespace() != end.getType().getNamespace()
                                && ass.getNamespace() != cEnd.getType().getNamespace()) {
                            logger.info("ass's ns isn't end's type's ns");
                            ret.add(ass);
                        }
                    }

                    // With no association the opposite end is null as well, so that end is
                    // reported a second time here.
                    if (cEnd == null) {
                        logger.warn("class's cEnd is null");
                        ret.add(end);
                    } else {
                        // The checks on the opposite end stop at the first failure, because each
                        // later one reads what the earlier one verified.
                        if (!store.containsEntity(cEnd)) {
                            logger.warn("class's cEnd's isn't in entityStore");
                            ret.add(cEnd);
                        } else if (cEnd.getType() == null) {
                            logger.warn("class's cEnd's type is null");
                            ret.add(cEnd);
                        } else if (!store.containsEntity(cEnd.getType())) {
                            logger.warn("class's cEnd's type isn't in entityStore");
                            ret.add(cEnd);
                        } else if (cEnd.getNamespace() != findOwningPackage(elements, cEnd.getType())) {
                            logger.warn("end's ns != type's ns");
                            ret.add(cEnd);
                        }
                    }
                }
            } else if (obj instanceof UElementOwnership) {
                UElementOwnership ownership = (UElementOwnership) obj;
                // The ownership is reported when either side is null or not in the store, or when
                // its namespace doesn't list it.
                if (ownership.getNamespace() == null || !store.containsEntity(ownership.getNamespace())
                        || ownership.getOwnedElement() == null || !store.containsEntity(ownership.getOwnedElement())
                        || !ownership.getNamespace().getOwnedElementOwnerships().contains(ownership)) {
                    ret.add(ownership);
                }
            } else if (obj instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation note = (INoteAnchorPresentation) obj;
                // The comment and the element behind the anchored presentation must list each
                // other: the element's annotated-element inverse holds the comment and the
                // comment's annotated elements hold the element.
                UComment comment = (UComment) note.getNotePresentation().getModel();
                UModelElement element = note.getTargetPresentation().getModel();
                if (!(element.getAnnotatedElementInv().contains(comment) && comment.getAnnotatedElement().contains(
                        element))) {
                    logger.warn("UComment has error");
                    ret.add(comment);
                }
            } else if (obj instanceof UDiagram) {
                UDiagram diagram = (UDiagram) obj;

                List list = diagram.getPresentations(); // p is presentation
                Iterator ite = list.iterator();
                while (ite.hasNext()) {
                    // One stored-missing presentation is enough; the break keeps the diagram from
                    // being added once per missing presentation.
                    IUPresentation p = (IUPresentation) ite.next();
                    if (!store.containsEntity(p)) {
                        logger.warn("Diagram's p not in entityStore:  " + p);
                        ret.add(diagram);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the first connection that is not end by identity, which in a binary association is
     * the other end; null when every connection is end.
     */
    private static UAssociationEnd getOppositeEnd(UAssociationEnd end) {
        for (int i = 0; i < end.getAssociation().getConnections().size(); i++) {
            if (end.getAssociation().getConnection(i) != end) {
                return end.getAssociation().getConnection(i);
            }
        }
        return null;
    }

    public static List findInconsistentPresentations(EntityStore store) {
        List ret = new ArrayList();
        for (Iterator i = store.getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof IUPresentation) {
                IUPresentation p = (IUPresentation) obj;
                // Client and server links must be symmetric: each client must list this
                // presentation among its servers, and each server among its clients. Null partners
                // or null lists are not reported.
                for (int j = 0; j < p.getClients().size(); j++) {
                    IUPresentation clientP = (IUPresentation) p.getClients().get(j);
                    if (clientP != null && clientP.getServers() != null && !clientP.getServers().contains(p)) {
                        logger.warn("clientPs doesn't has it as server");
                        ret.add(p);
                    }
                }
                for (int j = 0; j < p.getServerNum(); j++) {
                    IUPresentation serverP = p.getServer(j);
                    if (serverP != null && serverP.getClients() != null && !serverP.getClients().contains(p)) {
                        logger.warn("serverPs doesn't has it as client");
                        ret.add(p);
                    }
                }

                // The diagram checks use continue, so a presentation failing them skips the model
                // checks and is not reported twice for them.
                UDiagram d = p.getDiagram();
                if (d == null) {
                    logger.warn("presentation's dgm is null");
                    ret.add(p);
                    continue;
                } else if (!store.containsEntity(d)) {
                    logger.warn("presentation's dgm is not in entityStore");
                    ret.add(p);
                    continue;
                } else if (!d.getPresentations().contains(p)) {
                    logger.warn("presentation's dgm don't has the presentation");
                    ret.add(p);
                    continue;
                }

                // These presentation kinds are not checked against a model; RectPresentation is
                // tested by exact class, so its subclasses still get the model checks.
                if (p instanceof IImagePresentation
                        || p instanceof ILinePresentation
                        || p instanceof INoteAnchorPresentation
                        || p instanceof ITextPresentation
                        || p instanceof IActivationPresentation
                        || p.getClass().equals(RectPresentation.class)) {
                    // A generalization presentation with more than three servers has an index 3,
                    // and the server there must be a generalization group presentation; with four
                    // servers, server 3 is the one tested.
                    if (p instanceof IGeneralizationPresentation
                            && p.getServerNum() > 3
                            && !(p.getServer(3) instanceof IGeneralizationGroupPresentation)) {
                        logger.warn("generalizationPs's server3 isn't generalizationGroupPs");
                        ret.add(p);
                    }
                } else {
                    // Every other presentation must have a model that is in the store and lists it
                    // among its presentations.
                    UModelElement model = p.getModel();
                    if (model == null) {
                        logger.warn("presentation's model is null");
                        ret.add(p);
                        continue;
                    } else if (!store.containsEntity(model)) {
                        logger.warn("presentation's model is not in entityStore");
                        ret.add(p);
                        continue;
                    } else if (!model.getPresentations().contains(p)) {
                        logger.warn("presentation's model don't has the presentation");
                        ret.add(p);
                        continue;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * @param store
     *            store
     * @param uuid
     *            uuid
     * @return List
     */
    public static List findElementsByUidOrId(EntityStore store, String uuid) {
        // Matches on either uid or id and collects every match, so a value equal to one entity's
        // uid and another's id returns both; the value itself must be non-null because equals is
        // called on it.
        List elements = new ArrayList();
        for (Iterator iter = store.getEntityIterator(); iter.hasNext();) {
            Object obj = iter.next();

            if (obj instanceof UElement) {
                UElement element = (UElement) obj;
                if (uuid.equals(element.getUid()) || uuid.equals(element.getId())) {
                    elements.add(element);
                }
            } else if (obj instanceof IUPresentation) {
                IUPresentation element = (IUPresentation) obj;
                if (uuid.equals(element.getUid()) || uuid.equals(element.getId())) {
                    elements.add(element);
                }
            }
        }
        return elements;
    }

    /**
     * 指定したクラスのオブジェクトのList
     *
     * @param store
     *            store
     * @param classSimpleName
     *            classSimpleName
     * @return List
     */
    public static List findObjectsByClassSimpleName(EntityStore store, String classSimpleName) {
        List elements = new ArrayList();
        for (Iterator iter = store.getEntityIterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj == null) {
                continue;
            }
            // Class.getName keeps the outer name of a nested class, so "a.b.Outer$Inner" becomes
            // "Outer$Inner" after the last dot, and a class in the default package, where
            // lastIndexOf gives -1, keeps its whole name through substring(0).
            String fullClassName = obj.getClass().getName();
            // クラス名が大文字小文字の違いを除いて一致すればよい。
            int indexOfLastDot = fullClassName.lastIndexOf(".");
            String simpleClassName = fullClassName.substring(indexOfLastDot
                    + 1);
            if (simpleClassName.equalsIgnoreCase(classSimpleName)) {
                elements.add(obj);
            }
        }
        return elements;
    }

    /**
     * Every comment entity of the root in iteration order, whatever it annotates.
     */
    public static List getComments(EntityRoot entityRoot) {
        List ret = new ArrayList();
        for (Iterator iter = entityRoot.entityIterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof UComment) {
                ret.add(object);
            }
        }
        return ret;
    }

    /** The presentations held in the entity root, in its iteration order. */
    public static List getPresentations(EntityRoot entityRoot) {
        List ret = new ArrayList();
        for (Iterator iter = entityRoot.entityIterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof IUPresentation) {
                ret.add(object);
            }
        }
        return ret;
    }

    public static List getDiagramsByType(EntityRoot entity, String type) {
        List ret = new ArrayList();
        for (Iterator iter = entity.entityIterator(); iter.hasNext();) {
            Object object = iter.next();
            // The diagram type is compared with exact, case-sensitive equals.
            if (object instanceof UDiagram && ((UDiagram) object).getDiagramType().equals(type)) {
                ret.add(object);
            }
        }
        return ret;
    }

    public static List getHiddenDependencyPresentations(EntityRoot entity) {
        List ret = new ArrayList();
        for (Iterator iter = entity.entityIterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof UTaggedValue) {
                UTaggedValue val = (UTaggedValue) object;
                // Keeps tagged values whose tag is named "hiddenDependency" and whose owning
                // element has presentations; only the first presentation of each owner is added.
                if (val.getTag().getName().equals("hiddenDependency")
                        && val.getInvTaggedValue() != null && !val.getInvTaggedValue().getPresentations().isEmpty()) {
                    ret.add(val.getInvTaggedValue().getPresentations().get(0));
                }
            }
        }
        return ret;
    }

    public static UAssociationEnd resolveAssociationEnd(UConnectorEnd end) {
        if (end == null) {
            return null;
        }
        // When the role is not a property, or the connector has no base association, the connector
        // end is returned as is, which compiles because a UConnectorEnd is a UAssociationEnd.
        UConnectableElement role = end.getRole();
        UConnector association = (UConnector) end.getAssociation();
        if (!(role instanceof UProperty) || association == null || association.getBase() == null) {
            return end;
        }
        UProperty property = (UProperty) role;
        // The end's position in the connector decides which end of the base association is picked
        // for a self-association; -1 from indexOf is treated like any non-zero index.
        int i = association.getConnections().indexOf(end);
        return resolveEnd(property.getType(), association.getBase(), i);
    }

    /**
     * Finds the classifier's own end on the given association; null for a null classifier or when
     * the classifier has no end on it.
     */
    private static UAssociationEnd resolveEnd(UClassifier classifier, UAssociation association, int i) {
        UAssociationEnd result = null;
        if (classifier != null) {
            for (Iterator ite = classifier.getAssociationEnds().iterator(); ite.hasNext();) {
                UAssociationEnd end = (UAssociationEnd) ite.next();
                if (end.getAssociation() == association) {
                    // In a self-association both ends belong to the classifier, so the end found
                    // first can't tell them apart; the index picks instead: 0 gives connection 0
                    // and any other value, such as 1, gives connection 1.
                    if (isSelfAssociation(classifier, association)) {
                        result = (i == 0) ? association.getConnection(0) : association.getConnection(1);
                    } else {
                        result = end;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Compares the types of the first two connections by identity, so the association must have at
     * least two connections.
     */
    public static boolean isSelfAssociation(UClassifier classifier, UAssociation association) {
        if (classifier == null || association == null) {
            return false;
        }
        UAssociationEnd end1 = association.getConnection(0);
        UAssociationEnd end2 = association.getConnection(1);
        return end1.getType() == end2.getType();
    }

    /**
     * Only the project model's direct children are tested, so an ER model nested deeper is not
     * found.
     */
    private static List getERModels(EntityRoot entity) {
        List list = new ArrayList(0);
        List all = getProjectModel(entity).getAllOwnedElements();
        for (Iterator i = all.iterator(); i.hasNext();) {
            Object object = i.next();
            if (object instanceof UModel && ERModelUtils.isERModel((UModel) object)) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * 現在のプロジェクトのERデータ型モデルを取得する。
     *
     * @return ERデータ型モデル
     */
    public static UModel getCurrentERDatatypeModel() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        return getERDatatypeModel(AppState.projectContext.getCurrentProject().doc);
    }

    public static UModel getERDatatypeModel(EntityStore store) {
        if (store == null) {
            return null;
        }
        return getERDatatypeModel(store.getRootEntity());
    }

    public static UModel getERDatatypeModel(EntityRoot e) {
        // The datatype package is derived from the first ER model; with no ER model the result is
        // null.
        UModel model = getERModel(e);
        if (model == null) {
            return null;
        }
        return ERModelUtils.getERDatatype(model);
    }

    public static UClassifier findERDataTypeByName(String name) {
        // Every owned element of the datatype model is cast to UClassifier, and a current project
        // with an ER datatype model is required.
        List elems = getCurrentERDatatypeModel().getAllOwnedElements();
        for (Iterator i = elems.iterator(); i.hasNext();) {
            UClassifier classifier = (UClassifier) i.next();
            if (classifier.getNameString().equals(name)) {
                return classifier;
            }
        }
        return null;
    }

    /**
     * 現在のプロジェクトのERモデル取得
     */
    public static UModel getCurrentERModel() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        return getERModelOf(AppState.projectContext.getCurrentProject().doc);
    }

    /**
     * ERモデル取得
     */
    public static UModel getERModelOf(EntityStore store) {
        if (store == null) {
            return null;
        }
        return getERModel(store.getRootEntity());
    }

    /**
     * プロジェクトモデル直下の最初のERモデルを返す。
     */
    public static UModel getERModel(EntityRoot e) {
        List list = getERModels(e);
        // Takes the first ER model in owned-element order when several exist.
        return !list.isEmpty() ? (UModel) list.get(0) : null;
    }

    /**
     * 現在のErDomainモデル取得 "Get current ERDomain model"
     */
    public static UModel getCurrentERDomainModel() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        return getERDomainModelOf(AppState.projectContext.getCurrentProject().doc);
    }

    /**
     * ErDomainモデル取得 "Get ERDomain model"
     */
    public static UModel getERDomainModelOf(EntityStore store) {
        if (store == null) {
            return null;
        }
        return getERDomainModel(store.getRootEntity());
    }

    /**
     * ErDomainモデル取得
     */
    public static UModel getERDomainModel(EntityRoot e) {
        UModel erModel = getERModel(e);
        if (erModel == null) {
            return null;
        }
        // The domain package is derived from the first ER model; with no ER model the result is
        // null.
        return ERModelUtils.getERDomain(erModel);
    }

    /**
     * 共通モデル（プロジェクトモデル直下の ER モデル）。インポート時のマージ元と先の対応付けに使う。
     */
    public static UModel getCommonModel(EntityStore store) {
        // Same result as getERModelOf for the same store.
        return getERModelOf(store);
    }

    public static UModel getCommonModel(EntityRoot e) {
        return getERModel(e);
    }

    /**
     * 型の伝播元となる ER データ型モデル。
     */
    public static UModel getPropagationModel(EntityStore store) {
        // Same result as getERDatatypeModel for the same store.
        return getERDatatypeModel(store);
    }

    public static UModel getPropagationModel(EntityRoot e) {
        return getERDatatypeModel(e);
    }

    /**
     * ドメインを持つ ER ドメインモデル。
     */
    public static UModel getAnalysisModel(EntityStore store) {
        // Same result as getERDomainModelOf for the same store.
        return getERDomainModelOf(store);
    }

    public static UModel getAnalysisModel(EntityRoot e) {
        return getERDomainModel(e);
    }

    /**
     * 共通モデルの最上位パッケージ（既定スキーマ）。
     */
    public static UPackage getTopPackage(UModel m) {
        // Same result as getDefaultSchemaPackage, including null for a null model.
        return getDefaultSchemaPackage(m);
    }

    public static UClassifier getDefaultERDataType() {

        // A current project with an ER datatype model is required, since both are used without a
        // null test.
        UClassifier modelTypeValue = null;
        UModel model = getCurrentERDatatypeModel();
        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;

        // The tagged value "jude.er.default.data.type" on the datatype model holds the id of the
        // chosen type in its body, which is resolved by scanning every entity of the store.
        if (model.getTaggedValue("jude.er.default.data.type") != null) {
            String modelID = model.getTaggedValue(
                    "jude.er.default.data.type").getValue().getBody();
            modelTypeValue = (UClassifier) findPresentationOrElementById(
                    store.getRootEntity(), modelID);
            if (modelTypeValue != null) {
                return modelTypeValue;
            } else {
                return findDefaultERDataType();
            }

        } else {
            return findDefaultERDataType();
        }
    }

    public static UClassifier getERDataTypeOrDefault(boolean isPropertyFirst) {

        // When true, the model's tagged value is skipped and only the property default is used;
        // otherwise the tagged choice is tried first.
        if (isPropertyFirst) {
            return findDefaultERDataType();
        }
        UClassifier modelDefaultType = getDefaultERDataType();
        return modelDefaultType != null ? modelDefaultType
                : findDefaultERDataType();

    }

    public static UClassifier findDefaultERDataType() {
        UClassifier clazz = null;
        ERDataTypeProperty inst = ERDataTypeProperty.getInstance();
        List list = getCurrentERDatatypeModel().getAllOwnedElements();
        String templateName = inst.getTemplateName();
        String[] dataTypes = inst.getDataTypeItems(templateName);
        // Each type of the datatype model is checked against every data type item of the current
        // template: it is returned when its name equals an item's label and that item is marked
        // default. The outer loop follows model order, so among several defaults the first in
        // model order wins. Example: items A and B with only B marked default and labelled INT
        // return the first type named INT.
        for (int i = 0; i < list.size(); i++) {
            clazz = (UClassifier) list.get(i);
            for (int j = 0; j < dataTypes.length; j++) {
                String name = inst.getLabel(dataTypes[j]);
                if (clazz.getNameString().equals(name) && inst.isDefault(dataTypes[j])) {
                    return clazz;
                }
            }
        }
        return null;
    }

    /**
     * ERドメインモデルに格納されているClassifierをListで返す。
     *
     * @return ERClassifierList
     */
    public static List getERClassifiers() {
        // Walks the current ER domain model with OwnedElementCollector.collectOwnedElements and
        // keeps classifiers only; with no domain model the list is empty.
        List erClassifierList = new ArrayList();
        UModel erModel = getCurrentERDomainModel();
        if (erModel == null) {
            return erClassifierList;
        }
        List list = OwnedElementCollector.collectOwnedElements(erModel, new ArrayList());
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof UClassifier) {
                erClassifierList.add(object);
            }
        }
        return erClassifierList;
    }

    public static List getAllERClassifiers() {
        // Same filter as getERClassifiers, but over the list
        // OwnedElementCollector.collectAllOwnedElements returns for the domain model.
        List erClassifierList = new ArrayList();
        UModel erModel = getCurrentERDomainModel();
        if (erModel == null) {
            return erClassifierList;
        }
        List list = OwnedElementCollector.collectAllOwnedElements(erModel);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            if (object instanceof UClassifier) {
                erClassifierList.add(object);
            }
        }
        return erClassifierList;
    }

    public static UClassifier findERDomainByName(String name) {
        // Searches the getERClassifiers result; the first exact name match wins.
        List classifiers = getERClassifiers();
        Iterator iter = classifiers.iterator();
        while (iter.hasNext()) {
            UClassifier classifier = (UClassifier) iter.next();
            if (classifier.getNameString().equals(name)) {
                return classifier;
            }
        }
        return null;
    }

    /**
     * 現在のERモデルのデフォルトスキーマにあるERDiagramを取得する。
     */
    public static UERDiagram getERDiagram() {
        // getDefaultSchemaPackage accepts null, so a project without an ER model yields null here
        // without a separate test.
        UPackage pkg = getDefaultSchemaPackage(getCurrentERModel());
        if (pkg == null) {
            return null;
        }
        return ERDiagramFinder.findERDiagram(pkg);
    }

    /**
     * ERモデルのデフォルトスキーマにあるEREntityのリストを返す
     *
     * @return EREntity
     */
    public static List getEREntities() {
        List entities = new ArrayList();
        UModel model = getCurrentERModel();
        if (model == null) {
            return entities;
        }
        UPackage defaultSchema = getDefaultSchemaPackage(model);
        if (defaultSchema == null) {
            return entities;
        }
        // Only direct children of the default schema are tested, and only ER entities are kept.
        List modelElements = defaultSchema.getAllOwnedElements();
        Iterator iter = modelElements.iterator();
        while (iter.hasNext()) {
            Object uelement = iter.next();
            if (uelement instanceof EREntity) {
                entities.add(uelement);
            }
        }
        return entities;
    }

    /**
     * スキーマビューに表示するダイアグラムの抽出を行う。<br>
     * Activityダイアグラムとマインドマップはフラグで判別する。<br>
     *
     * @param entity
     * @param type
     *            get diagram in the diagram type
     * @param requiresFlowChart
     * @param requiresDataFlowDiagram
     *            false:without dfd and flow chart diagrams
     * @return List
     */
    public static List filterDiagrams(EntityRoot entity,
            String type,
            boolean requiresFlowChart,
            boolean requiresDataFlowDiagram, boolean requiresTraceabilityMapDiagram) {
        List ret = new ArrayList();
        List diagrams = getDiagramsByType(entity, type);
        for (int i = 0; i < diagrams.size(); i++) {
            UDiagram diagram = (UDiagram) diagrams.get(i);
            // For activity diagrams the flow chart flag takes precedence over the data flow flag:
            // with it only flow charts pass, with only the data flow flag only data flow diagrams
            // pass, and with neither both kinds are dropped. Example: both flags true drops a data
            // flow diagram that is not a flow chart.
            if (diagram instanceof UActivityDiagram) {
                if (requiresFlowChart) {
                    if (FlowChartChecker.isFlowChart(diagram)) {
                        ret.add(diagram);
                    }
                    continue;
                } else if (requiresDataFlowDiagram) {
                    if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                        ret.add(diagram);
                    }
                    continue;
                }
                if (DataFlowDiagramChecker.isDfdDiagram(diagram) || FlowChartChecker.isFlowChart(diagram)) {
                    continue;
                } else {
                    ret.add(diagram);
                }
            } else if ((diagram instanceof UMindMapDiagram)) {

                // Mind maps split the same way: with the flag only traceability maps pass, without
                // it they are dropped; every other diagram of the requested type always passes.
                if (requiresTraceabilityMapDiagram) {
                    if (ERModelUtils.isTraceabilityMap(diagram)) {
                        ret.add(diagram);
                    }
                    continue;
                } else {
                    if (ERModelUtils.isTraceabilityMap(diagram)) {
                        continue;
                    }
                }
                ret.add(diagram);
            } else {
                ret.add(diagram);
            }

        }
        return ret;
    }

    /**
     * Climbs the namespace chain and returns true when the namespace or any ancestor is the
     * current ER model, its datatype or domain model, or its schema; reaching a null namespace
     * gives false. The four packages are looked up again at every level of the climb.
     */
    public static boolean isSpecialNamespace(UNamespace namespace) {
        if (namespace == null) {
            return false;
        }
        if (namespace == ModelQueries.getCurrentERModel() || namespace == ModelQueries.getCurrentERDatatypeModel() || namespace ==
                ModelQueries.getCurrentERDomainModel() || namespace == ModelQueries.getERSchema()) {
            return true;
        }
        return isSpecialNamespace(namespace.getNamespace());
    }

    public static UPackage getERSchema() {
        if (AppState.projectContext == null || AppState.projectContext.getCurrentProject() == null) {
            return null;
        }
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        if (store == null) {
            return null;
        }
        // The schema is derived from the first ER model of the current store; each missing step
        // returns null.
        UModel model = getERModel(store.getRootEntity());
        if (model == null) {
            return null;
        }
        UPackage schema = ERModelUtils.getERSchema(model);
        return schema;
    }

    public static List getAllPackages(EntityStore store) {
        if (store != null) {
            return getPackages(store.getRootEntity());
        } else {
            return new ArrayList();
        }
    }

    /**
     * Every package entity of the root is returned regardless of nesting, models included because
     * a UModel is a UPackage; a null root gives an empty list.
     */
    public static List getPackages(EntityRoot entity) {
        List list = new ArrayList();
        if (entity != null) {
            for (Iterator i = entity.entityIterator(); i.hasNext();) {
                Object object = i.next();
                if (object instanceof UPackage) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    public static UClassifier findNamedClassifier(UNamespace namespace, String name) {
        if (namespace == null || name == null) {
            return null;
        }
        // Direct owned elements only, each cast to UModelElement; ClassifierUtil decides which
        // count, and the first exact name match wins.
        List uElements = namespace.getAllOwnedElements();
        for (Iterator i = uElements.iterator(); i.hasNext();) {
            UModelElement obj = (UModelElement) i.next();
            if (ClassifierUtil.isNamedClassifier(obj)) {
                UClassifier classifier = (UClassifier) obj;
                if (classifier.getNameString().equals(name)) {
                    return classifier;
                }
            }
        }
        return null;
    }

    public static UClassifier findExternalEntityByName(UNamespace namespace, String name) {
        if (namespace == null || name == null) {
            return null;
        }
        // Direct owned elements only; the first classifier that ERModelUtils reports as an
        // external entity and has the exact name is returned.
        List uElements = namespace.getAllOwnedElements();
        for (Iterator i = uElements.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UClassifier && ERModelUtils.isExternalEntity((UClassifier) obj)) {
                UClassifier classifier = (UClassifier) obj;
                if (classifier.getNameString().equals(name)) {
                    return classifier;
                }
            }
        }
        return null;
    }
}

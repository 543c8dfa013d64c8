/*
 * Merges one project (copyData) into another (masterData) and leaves matching, ID copying and skip
 * decisions to subclasses through abstract methods. A run starts at mergeRoot, which pairs the
 * project model and root comments of both sides with findMatch. Matched pairs are merged children
 * first through their getMergeSubset lists, and unmatched copy elements are added to the master
 * root together with their owned parts and then re-parented. For the project model, profile tags,
 * stereotype definitions and user icons are carried over as well. postProcess then repairs the
 * whole store, and ensureUniqueIds renumbers repeated IDs at the very end.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.jomt.jview.AssociationLinkItem;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityGraph;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconInfo;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * マージ処理の共通部分を実装する抽象クラス
 */
public abstract class MergeStrategy {

    /**
     * Only two places use this logger in this class: the error report when a presentation cannot
     * be rebound, and the debug line at the end of a profile merge.
     */
    private static final Logger logger = LoggerFactory.getLogger(MergeStrategy.class);

    /**
     * 指定されたパスをもつパッケージのIDリストを作成する。
     *
     * @param aEntityRoot
     *            エンティティルート
     * @param aFilterPaths
     *            フィルタ
     * @return IDの List
     */
    public List findPackageIds(EntityRoot aEntityRoot, String[] aFilterPaths) {
        // Paths that resolve to no package are skipped, so the result can be shorter than
        // aFilterPaths. It keeps the input order, and duplicates are not removed.
        List pkgIds = new ArrayList();
        for (int i = 0; i < aFilterPaths.length; ++i) {
            UPackage model = ModelQueries.findPackageByPath(aEntityRoot, aFilterPaths[i]);
            if (model != null) {
                pkgIds.add(model.getId());
            }
        }
        return pkgIds;
    }

    /**
     * anElement とマッチするものを targetElements の中から見つける。
     */
    public Object findMatch(Object anElement, List targetElements) {
        // A null element or a null list gives null instead of an exception. Otherwise the first
        // target in list order for which isMatch holds is returned, so when two candidates both
        // match, the earlier one wins.
        if (anElement == null || targetElements == null) {
            return null;
        }
        for (Object e : targetElements) {
            // The element of interest is always passed first to isMatch, so subclasses may treat
            // the two arguments differently.
            if (isMatch(anElement, e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 二つのオブジェクトがマッチするかどうかを返す。
     */
    public abstract boolean isMatch(Object both, Object other);

    /**
     * largerList の中で anElement とマッチするものがあるかどうかを調べて返す。
     * 
     * @param elementOfInterest
     *            注目しているシステムから得られた要素
     */
    protected abstract boolean isMatchWithin(Object elementOfInterest,
            Object anElement, List largerList);

    /**
     * どのマッピングにも含まれていないパッケージを全て返す。
     */
    public List collectUnmappedPackages(HashMap mapping, EntityRoot copyData,
            String[] filterPaths) {

        // With no filter paths nothing is reported, even when some packages are unmapped.
        if (filterPaths == null || filterPaths.length == 0) {
            return new ArrayList();
        }

        List unmappedPackages = new ArrayList();
        // Every entity of copyData is visited, but only packages are considered.
        for (Iterator i = copyData.entityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UPackage) {
                UPackage pkg = (UPackage) obj;
                // ER sub-packages are never reported, whatever their mapping.
                if(ERModelUtils.isERSubPackage(pkg)) {
                    continue;
                }
                // A package counts as mapped when mapping.get on its ID returns non-null. A key
                // that is present with a null value therefore also counts as unmapped.
                if (lookupById(pkg, mapping) == null) {
                    // Only an exact full-name match with a filter path excludes a package. A
                    // package nested under a filtered one has a different full name, so it is
                    // still reported when unmapped.
                    if (!Arrays.asList(filterPaths).contains(pkg.getFullName())) {
                        unmappedPackages.add(pkg);
                    }
                }
            }
        }
        return unmappedPackages;
    }

    /**
     * エイリアスの重複チェックを行い違反しているものがあれば、それを示すレポートを作成する。
     */
    public String buildAliasConflictReport(EntityStore masterData,
            EntityRoot copyData) {
        // Pairs are appended as "(copyName, masterName )" lines. An empty result means no
        // conflicting alias was found among mergeable types.
        StringBuilder buf = new StringBuilder();
        // reportCount is checked before it is incremented, and the test is "greater than". Pairs
        // are written while the count is 0 through 10, so up to eleven pairs appear. The twelfth
        // conflict appends "more..." and returns at once.
        int reportLimit = 10;
        int reportCount = 0;
        for (Iterator i = copyData.entityIterator(); i.hasNext();) {
            Object src = i.next();
            // Only use cases and the classifier kinds accepted by isMergeableType take part, on
            // both the copy side and the master side.
            if (!isMergeableType(src)) {
                continue;
            }
            UModelElement srcElement = (UModelElement) src;
            // The check needs an alias tag on both elements. Elements without one are never
            // reported.
            UTaggedValue srcAlias = SimpleModelElement.getTaggedValue(srcElement, "alias");
            if (srcAlias != null) {
                String srcStr = srcAlias.getValue().getBody();
                // For each aliased copy element the whole master store is scanned again, so the
                // cost grows with the product of both store sizes.
                for (Iterator j = masterData.getEntityIterator(); j.hasNext();) {
                    Object dest = j.next();
                    if (!(isMergeableType(dest))) {
                        continue;
                    }
                    UModelElement destElement = (UModelElement) dest;
                    UTaggedValue destAlias = SimpleModelElement.getTaggedValue(destElement, "alias");
                    // A pair that isMatch accepts is treated as the same element arriving from
                    // both sides, so an equal alias there is not a conflict.
                    if (destAlias != null && !isMatch(srcElement, destElement)) {
                        String destStr = destAlias.getValue().getBody();
                        // Aliases are compared with exact, case-sensitive String equality of the
                        // tag bodies.
                        if (srcStr.equals(destStr)) {
                            if (reportCount > reportLimit) {
                                buf.append("more...");
                                return buf.toString();
                            }
                            ++reportCount;
                            buf.append("(").append(srcElement.getFullName())
                                    .append(", ").append(
                                            destElement.getFullName()).append(
                                            " )\n");
                        }
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * copyData をマージする。
     * 
     * @param mergedPresentations
     *            マージされたプレゼンテーションのマップ
     * @param removedPresentations
     *            削除されたプレゼンテーションのマップ
     */
    public abstract List merge(EntityRoot masterData, EntityRoot copyData,
            HashMap elements, HashMap mergedPresentations,
            HashMap removedPresentations, HashMap idMap, boolean withLayout);

    /**
     * elementの代理オブジェクトをidManager内部の情報から返す。
     * 
     * @param element
     *            変換前オブジェクト
     * @return 代理オブジェクト（存在しないければnull）
     */
    protected Object lookupById(Object element, HashMap idManager) {
        // Element IDs and presentation IDs are looked up in the same map. Any other object yields
        // null without touching the map.
        if (element instanceof UElement) {
            return idManager.get(((UElement) element).getId());
        } else if (element instanceof IUPresentation) {
            return idManager.get(((IUPresentation) element).getId());
        }
        return null;
    }

    /**
     * refObject とマッチするものを targetObjects の中から見つける。
     * 
     * @param refObject
     *            比較の基準になるオブジェクト
     * @param targetObjects
     *            比較対象のオブジェクトの Iterator
     * @return refObject とマッチするものの Object、ない場合は null
     */
    protected Object findEquivalent(Object refObject, Iterator targetObjects) {
        // The iterator is consumed up to and including the match, or to its end, so each lookup
        // needs a fresh iterator. A null iterator, or a reference that is neither an element nor a
        // presentation, gives null.
        if (targetObjects == null) {
            return null;
        }
        if (refObject instanceof UElement) {
            return findEquivalentElement((UElement) refObject, targetObjects);
        }
        if (refObject instanceof IUPresentation) {
            return findEquivalentPresentation(
                    (IUPresentation) refObject, targetObjects);
        }
        return null;
    }

    /**
     * 指定された UElement と等価な要素を返す。
     * @param refElement 基準となる要素
     * @param targetElements 比較対象の要素
     * @return 等価な要素。なければ null
     */
    private Object findEquivalentElement(UElement refElement,
            Iterator targetElements) {
        // Entries that are not UElement are skipped. The first candidate that equivalentByID
        // accepts is returned.
        while (targetElements.hasNext()) {
            Object obj = targetElements.next();
            if (!(obj instanceof UElement)) {
                continue;
            }
            UElement candidate = (UElement) obj;
            if (refElement.equivalentByID(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * @param refPresentation
     *            基準となるプレゼンテーションオブジェクト
     * @param targetPresentations
     *            比較対象のプレゼンテーションオブジェクトの Iterator
     * @return refPresentation と同じIDのもの、ない場合は null
     */
    private Object findEquivalentPresentation(IUPresentation refPresentation,
            Iterator targetPresentations) {

        // Presentations match on exact ID string equality. refId must not be null, because equals
        // is called on it.
        String refId = refPresentation.getId();
        while (targetPresentations.hasNext()) {
            Object obj = targetPresentations.next();
            if (!(obj instanceof IUPresentation)) {
                continue;
            }
            IUPresentation candidate = (IUPresentation) obj;
            if (refId.equals(candidate.getId())) {
                return candidate;
            }
        }
        return null;
    }

    protected abstract List mergeIntoStore(EntityStore masterData, EntityRoot copyData, List remaining);

    /**
     * ルートパッケージの特殊性を考慮しつつマージ（再帰）する。
     */
    public void mergeRoot(EntityStore masterData, EntityRoot copyData,
            HashMap idManager, List remaining, boolean marksId, boolean installMergeMarks) {
        // Despite its name, srcRoot is the master root. Master elements serve as the match
        // candidates, and the copy elements drive the loop in mergeElementLists.
        EntityRoot srcRoot = masterData.getRootEntity();
        List srcElements = collectRootElements(srcRoot);
        List destElements = collectRootElements(copyData);
        if (destElements != null) {
            // Copy elements are indexed by ID to serve as the mapping. idManager travels down as
            // mergeManager, and a null parent marks the top level for mergeChildElement.
            mergeElementLists(masterData, ModelQueries
                .mapElementsById(copyData), idManager, srcElements,
                destElements, remaining, null, marksId, installMergeMarks);
        }
    }

    /**
     * Builds the top-level merge units: the project model first, then the root comments. Deeper
     * elements are reached through getMergeSubset inside mergeElement.
     */
    private List collectRootElements(EntityRoot rootEntity) {
        List elements = new ArrayList();
        elements.add(ModelQueries.getProjectModel(rootEntity));
        elements.addAll(ModelQueries.getComments(rootEntity));
        return elements;
    }

    /**
     * マッチしたものは再帰的にマージし、マッチするものがなかったものは再帰的に追加する。
     */
    private void mergeElementLists(EntityStore masterData, HashMap mapping, HashMap mergeManager,
            List srcElements, List destElements, List result, UElement parentElement, boolean marksId, boolean installMergeMarks) {

        // Each copy element is tried in list order against the remaining master candidates.
        // srcElements is modified in place by the removal below.
        for (UElement destElement : (List<UElement>)destElements) {
            UElement srcElement = (UElement) findMatch(destElement, srcElements);
            if (srcElement != null) {
                mergeElement(masterData, mapping, mergeManager, destElement, srcElement, result, parentElement, marksId, installMergeMarks);
                // A master element that has been matched is removed, so a second copy element that
                // would also match it falls through to being added as new.
                srcElements.remove(srcElement);
            } else {
                // An unmatched copy element is added to the master store with all its children and
                // is attached to parentElement.
                mergeChildElement(masterData, mapping, mergeManager, destElement, result, parentElement, marksId, installMergeMarks);
            }
        }
    }

    /**
     * マッチした要素同士を子要素ごとマージする。
     * プロジェクトのモデルの場合はプロファイルとユーザアイコンもマージする。
     */
    private void mergeElement(EntityStore masterData, HashMap mapping, HashMap mergeManager, 
            UElement destElement, UElement srcElement, List result, UElement parentElement, boolean marksId, boolean installMergeMarks) {

        // Children are merged before the element itself. srcElement is passed as the parent, so
        // unmatched copy children are attached under the master element.
        List destChildren = destElement.getMergeSubset();
        List srcChildren = srcElement.getMergeSubset();
        mergeElementLists(masterData, mapping, mergeManager, srcChildren, destChildren, result, srcElement, marksId, installMergeMarks);

        // merged comes from the subclass rule. When true, attribute copying is skipped below, but
        // presentations are still moved and copyId is still called.
        boolean merged = shouldSkipMerge(destElement, mergeManager, result, marksId);
        // For the project model, profile tags are always copied. Profiles merge only while merged
        // is still false. Afterwards merged is forced to true, so the project model never goes
        // through mergeAttributes.
        if (srcElement == ModelQueries.getProjectModel(masterData)) {
            copyProfileTags((UModel) srcElement, (UModel) destElement);
            mergeProfiles(masterData, (UModel) srcElement, (UModel) destElement, merged, installMergeMarks);            
            mergeUserIcons((UModel) srcElement, (UModel) destElement, merged, masterData);            
            merged = true;
        }
        // Presentations move from the copy element to the master element before IDs are aligned.
        moveRelatedPresentations(masterData, mapping, result, srcElement, destElement);

        if (!merged) {
            // A generalization or usage takes the copy element's ID here. Other classifiers
            // instead get their primitive generalizations registered in the master root.
            if ((srcElement instanceof UGeneralization) || (srcElement instanceof UUsage) ) {
                srcElement.setId(destElement.getId());
            }else if (destElement instanceof UClassifier) {
                addPrimitiveGeneralizations(masterData.getRootEntity(), (UClassifier) destElement);
            }
        }
        
        // copyId is called before the early return, so IDs are aligned even for elements whose
        // merge is skipped.
        copyId(srcElement, destElement, merged);
        
        if (merged) {
            return;
        }
        // Stereotypes, tagged values and attributes are taken from the copy element only when the
        // merge was not skipped.
        mergeAttributes(masterData, srcElement, destElement);
        
        if (srcElement instanceof UBehavioralFeature) {
            // パラメータのタイプがマージ後に直っていないものを修正する
            List params = ((UBehavioralFeature) srcElement).getParameters();
            // Primitive types and types already stored in master are left as they are. If no
            // master element with an equivalent ID exists, the parameter keeps its old type.
            for (UParameter param : (List<UParameter>)params) {
                UClassifier type = param.getType();
                if (type instanceof UPrimitive || masterData.containsEntity(type)) {
                    continue;
                }
                // This scans the whole master store once for each parameter that needs a new type.
                UClassifier mclf = (UClassifier) findEquivalent(type, masterData.getEntityIterator());
                if (mclf != null) {
                    // The inverse link on the old type is dropped and the one on the master type
                    // is added before setType, so both sides of the type relation stay consistent.
                    type.removeTypeInv(param);
                    mclf.addTypeInv(param);
                    param.setType(mclf);
                }
            }
        }
    }

    /**
     * pDestination の JUDE/Profile タグ付き値を pSource に設定する。
     * <p>
     * 
     * @param pSource
     *            設定先のUMLモデル
     * @param pDestination
     *            タグ付き値を読み出すUMLモデル
     */
    private void copyProfileTags(UModel pSource, UModel pDestination) {
        // Only tagged values whose name starts with the profile prefix are copied, by name,
        // through the master model's simple wrapper. startsWith is case sensitive.
        SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(pSource);

        List tagList = pDestination.getTaggedValue();

        for (Iterator tagsIt = tagList.iterator(); tagsIt.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) tagsIt.next();
            String key = taggedValue.getTag().getName();
            if (key.startsWith("jude.profile.")) {
                simpleModel.setTaggedValue(taggedValue.getTag().getName(),
                        taggedValue.getValue().getBody());
            }
        }
    }

    /**
     * ユーザアイコン情報をマージする。
     * <p>
     * 
     * @param pSource
     *            UMLモデル
     * @param pDestination
     *            ユーザアイコン情報を読み出すUMLモデル
     */
    private void mergeUserIcons(UModel pSource, UModel pDestination, boolean merged, EntityStore store) {

        // The project icon info is loaded from the store before it is read, so projectUII reflects
        // the master store. mergeUII is decoded from the copy model's tag.
        MMUserIconManager.instance().initializeProjectUserIconInfo((JomtEntityStore) store);
        MMUserIconInfo projectUII = MMUserIconManager.instance()
        .getProjectUserIconInfo(); // マージ先のユーザアイコン情報
        MMUserIconInfo mergeUII = getUserIconInfo(pDestination);

        // Without icon info on either side, the method leaves the project untouched and writes
        // nothing.
        if (projectUII == null || mergeUII == null) {
            return;
        }

        List list = mergeUII.getUserIcons();
        Iterator itUserIcons = list.iterator();
        boolean dirty = false;
        // Icons are matched by UUID. An icon that the project already has is never updated, even
        // if its content differs. Only new UUIDs are added.
        while (itUserIcons.hasNext()) {
            UserIcon userIcon = (UserIcon) itUserIcons.next();
            UserIcon mergeUserIcon = projectUII.getUserIcon(userIcon
                    .getUuid());
            if (mergeUserIcon == null) {
                projectUII.addUserIcon(userIcon);
                dirty = true;
            }
        }
        // The store is written back only when at least one icon was added.
        if (dirty) {
            MMUserIconManager.instance().writeProjectUserIconInfo(store);
        }
    }

    /**
     * モデルからユーザアイコン情報を取得する。
     * <P>
     * 
     * @param copyModel
     *            対象のモデル
     * @return ユーザアイコン情報
     */
    private MMUserIconInfo getUserIconInfo(UModel copyModel) {
        // Returns null when the copy model has no icon tag or the tag has no value. Otherwise it
        // decodes the body and takes the entry stored under the same key as the tag.
        UTaggedValue taggedValueUII = SimpleModelElement.getTaggedValue(
                copyModel, "jude.usericons"); // マージ元のユーザアイコン情報
        if (taggedValueUII != null && taggedValueUII.getValue() != null) {
            // エンコード文字列からデコードする
            return (MMUserIconInfo) MMUserIconManager.decodeUserIconInfo(taggedValueUII.getValue().getBody())
                    .get("jude.usericons");
        }
        return null;
    }

    /**
     * UMLプロファイルをマージする。<br>
     * merged が真の場合は何もしない。<br>
     * 同じUUIDで内容が異なる定義は置き換える。
     * <p>
     * 
     * @param pSource
     *            マージ先のUMLモデル
     * @param pDestination
     *            マージ元のUMLモデル
     */
    private void mergeProfiles(EntityStore entityStore, UModel pSource, UModel pDestination, boolean merged, boolean kepProfileDefined) {
        // Profiles are left alone entirely when the element's merge was skipped.
        if (merged) {
            return;
        }

        // The default profile is ensured before getProfile is called, and the store is registered
        // through addObsever before any definition changes.
        UMLProfileManager.instance().ensureDefaultUMLProfile();
        JomtUtilities.addObsever(entityStore);
        
        UMLProfile projectProfile = UMLProfileManager.instance().getProfile("jude.profiles");
        UMLProfile mergeProfile = getModelProfile(pDestination);

        // When the copy profile has no stereotype definitions, the project profile is not touched,
        // even when obsolete definitions would otherwise be removed.
        if (projectProfile != null && mergeProfile != null
                && !mergeProfile.getAllStereotypeDefinitions().isEmpty()) {
            // When the flag is false, the project keeps only the UUIDs present in the copy. For
            // example, a project {A,B} merged with a copy {B,C} first loses A, then gains C, and B
            // is updated if it differs, giving {B,C}. When the flag is true the same inputs give
            // {A,B,C}.
            if (!kepProfileDefined) {
                removeObsoleteStereotypes(projectProfile, mergeProfile);
            }
            
            mergeStereotypes(projectProfile, mergeProfile);
            
            // The updated project profile is stored back under the same key it was read from.
            Map map = new HashMap();
            map.put("jude.profiles", projectProfile);
            UMLProfileManager.instance().store(entityStore, map);
            logger.debug("merge profile end"); 
        }
    }

    /**
     * マージ元のプロファイルに定義されていないステレオタイプをプロジェクトのプロファイルから削除する。
     */
    private void removeObsoleteStereotypes(UMLProfile projectProfile,
            UMLProfile mergeProfile) {

        // The definitions are copied to an array first, so removing them during the loop does not
        // disturb the iteration.
        Object[] stereotypeDefinitions = projectProfile
                .getAllStereotypeDefinitions().toArray();
        for (int i = 0; i < stereotypeDefinitions.length; i++) {
            StereotypeDefinition projectDefinition = (StereotypeDefinition) stereotypeDefinitions[i];
            if (mergeProfile.getStereotypeDefinition(projectDefinition
                    .getUuid()) == null) {
                projectProfile.removeStereotypeDefinition(projectDefinition);
            }
        }
    }

    /**
     * マージ元のステレオタイプ定義をプロジェクトのプロファイルに追加し、同じUUIDで内容が異なるものは定義を置き換える。
     */
    private void mergeStereotypes(UMLProfile projectProfile,
            UMLProfile mergeProfile) {

        // New UUIDs are added using the copy's definition object itself. For existing UUIDs the
        // project's object is kept, and its fields are overwritten.
        List<StereotypeDefinition> mergetraverser = (List<StereotypeDefinition>) mergeProfile
                .getAllStereotypeDefinitions();

        for (final StereotypeDefinition stereotypeDefinition : mergetraverser) {
            StereotypeDefinition projectDefinition = projectProfile
                    .getStereotypeDefinition(stereotypeDefinition.getUuid());
            if (projectDefinition == null) {
                projectProfile.addStereotypeDefinition(stereotypeDefinition);
            } else {
                // Definitions that equals already accepts are skipped, so no setter or
                // notification runs for them.
                if (!projectDefinition.equals(stereotypeDefinition)) {
                    projectDefinition.setDefinition(stereotypeDefinition
                            .getDefinition());
                    projectDefinition.setMetaModel(stereotypeDefinition
                            .getMetaModel());
                    projectDefinition.setStereotype(stereotypeDefinition
                            .getStereotype());
                    projectDefinition.setIconContent(stereotypeDefinition.getIconContent());
                    // Observers are notified once, after all four fields have been replaced.
                    projectDefinition.notifyObservers();                    
                }
            }
        }
    }

    /**
     * モデルのタグ付き値からUMLプロファイルをデコードして返す。
     * 
     * @param model1
     *            対象のモデル
     * @return UMLプロファイル。なければ null
     */
    protected UMLProfile getModelProfile(UModel model1) {
        // Returns null when the model has no profile tag or the tag has no value. The decoded map
        // is read under the same key as the tag.
        UTaggedValue value = SimpleModelElement.getTaggedValue(model1,
                "jude.profiles");
        if (value != null && value.getValue() != null) {
            String body = value.getValue().getBody();
            // プロファイルのエンコード文字列からデコードする
            return (UMLProfile) UMLProfileManager.instance().decode(body).get("jude.profiles");
        }
        return null;
    }

    /**
     * refObject と targetObject の間でIDを揃える。
     */
    protected abstract void copyId(UElement refObject,
            UElement targetObject, boolean merged);

    /**
     * srcElement のマージを省略するかどうかを返す。
     */
    protected abstract boolean shouldSkipMerge(UElement srcElement, HashMap mergeManager,
            List result, boolean marksId);   

    /**
     * ref に other をマージする。
     */
    protected void mergeAttributes(EntityStore masterData, UElement ref,
            UElement other) {
        
        // The target is marked modified before any change, even when only copyAttributes applies.
        EntityStore.markModified(ref);
    
        // Stereotypes and tagged values are replaced only when both sides are model elements.
        // Plain elements go straight to copyAttributes.
        if (ref instanceof UModelElement
                && other instanceof UModelElement) {
            mergeStereotypesAndTaggedValues(masterData, (UModelElement) ref,
                        (UModelElement) other);
        }
        // copyAttributes runs after the stereotypes and tags have been replaced.
        ref.copyAttributes(other);
    }

    private void mergeStereotypesAndTaggedValues(EntityStore masterData, 
        UModelElement ref, UModelElement other) {
        // Stereotypes are replaced, not unioned. The target loses all its stereotypes and then
        // gets the copy's stereotypes back by their name strings.
        final SimpleModelElement simpleRef = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ref);
        simpleRef.removeAllStereotypes();
        List stereotypes = other.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            UStereotype sterotype = (UStereotype) stereotypes.get(i);
            simpleRef.addStereotype(sterotype.getNameString());
        }

        simpleRef.removeAllTaggedValues();
        // The copy's tag list is snapshotted, because each tag is removed from other inside the
        // loop.
        Object[] taggedValues = other.getTaggedValue().toArray();
        for (int i = 0; i < taggedValues.length; i++) {
            final UTaggedValue tag = (UTaggedValue) taggedValues[i];
        
            // タグ付き値を other から ref に移す
            masterData.addEntity(tag);
            // Each tagged value object is moved rather than duplicated: it is stored in master,
            // its inverse is pointed at ref, it is added to ref, and then it is removed from
            // other.
            tag.setInvTaggedValue(ref);
            ref.addTaggedValue(tag);
        
            other.removeTaggedValue(tag);
        }
    }

    /**
     * マッチしなかった要素を子要素ごと追加し、親を付け替える。
     */
    private void mergeChildElement(EntityStore masterData, HashMap mapping,
        HashMap mergeManager, UElement foreignElement, List result,
        UElement parentElement, boolean marksId, boolean installedMergeMarks) {

        // An empty candidate list means none of the children can match, so every descendant is
        // also added as new, with foreignElement as its parent.
        mergeElementLists(masterData, mapping, mergeManager, new ArrayList(),
            foreignElement.getMergeSubset(), result, foreignElement, marksId, installedMergeMarks);
        
        // Descendants are added before the element itself, because the recursion above runs first.
        addElementWithOwned(masterData.getRootEntity(), foreignElement);
        // parentElement is null for unmatched elements at the top level.
        SimpleUmlUtil.getSimpleUml(foreignElement).changeMergeParent(parentElement);
    }

    /**
     * 指定された要素を、指定されたルートエンティティに追加する。
     * <p>
     * 
     * @param rootEntity
     *            EntityRoot
     * @param element
     *            UElement
     */
    protected void addElementWithOwned(EntityRoot rootEntity, UElement element) {
        // The element is always added, but owned parts are added only for model elements.
        rootEntity.addEntity(element);
        if (!(element instanceof UModelElement)) {
            return;
        }

        UModelElement model = (UModelElement) element;
        if (model.getNamespaceOwnership() != null) {
            rootEntity.addEntity(model.getNamespaceOwnership());
        }
        List stereotypes = model.getStereotypes();
        if (stereotypes != null) {
            // Each stereotype goes through the same routine, so its own tags and ownership are
            // added too.
            for (int i=0; i<model.getStereotypes().size(); i++) {
                addElementWithOwned(rootEntity, (UStereotype) model
                        .getStereotypes().get(i));
            }
        }
        
        // Tagged values are added directly, without recursing into them.
        Iterator ite = model.getTaggedValue().iterator();
        while (ite.hasNext()) {
            UTaggedValue taggedValue = (UTaggedValue) ite
                    .next();
            rootEntity.addEntity(taggedValue);
        }
        // For an operation, each parameter is added together with its namespace ownership, its
        // tagged values and its stereotypes.
        if (model instanceof UOperation) {
            UOperation operation = (UOperation) model;
            List parameters = operation.getParameters();
            if (parameters != null) {
                Iterator iterator = parameters.iterator();
                for (; iterator.hasNext();) {
                    UParameter parameter = (UParameter) iterator.next();
                    rootEntity.addEntity(parameter);
                    rootEntity.addEntity(parameter
                            .getNamespaceOwnership());

                    // ite is reused here for the parameter's tagged values, after the element's
                    // own tags have already been consumed.
                    ite = parameter.getTaggedValue().iterator();
                    while (ite.hasNext()) {
                        UTaggedValue tv = (UTaggedValue) ite
                                .next();
                        rootEntity.addEntity(tv);
                    }
                    List stereotypeList = parameter.getStereotypes();
                    for (Iterator stereotypeIt = stereotypeList
                            .iterator(); stereotypeIt.hasNext();) {
                        UStereotype stereotype = (UStereotype) stereotypeIt
                                .next();
                        rootEntity.addEntity(stereotype);
                    }
                }
            }
        } else if (model instanceof UTransition) {
            UTransition transition = (UTransition) model;
            // A transition's trigger and guard are added only when they are present.
            if (transition.getTrigger() != null) {
                rootEntity.addEntity(transition.getTrigger());
            }
            if (transition.getGuard() != null) {
                rootEntity.addEntity(transition.getGuard());
            }
        } else if (model instanceof UClassifier) {
            // For classifiers, addPrimitiveGeneralizations registers their generalizations to
            // primitive types.
            addPrimitiveGeneralizations(rootEntity, (UClassifier) model);
        }
    }

    /**
     * パラメータが所有するクラスについて、プリミティブ型への Generalization を追加する。
     * @param entityRoot
     * @param model
     */
    private void addPrimitiveGeneralizations(EntityRoot entityRoot, UClassifier model) {
        // Only classifiers owned by a parameter are handled. Any other classifier returns at once.
        if(model.getOwningParameter()==null) {
            return;
        }

        List gens = model.getGeneralizations();
        for (Iterator it = gens.iterator(); it.hasNext();) {
            UGeneralization generalization = (UGeneralization) it.next();
            // Only generalizations whose supertype is primitive are added, together with their
            // namespace ownership when there is one.
            if(!(generalization.getSupertype() instanceof UPrimitive)){
                continue;
            }
            entityRoot.addEntity(generalization);
            if (generalization.getNamespaceOwnership() != null) {
                entityRoot.addEntity(generalization
                        .getNamespaceOwnership());
            }
        }
    }

    /**
     * dstObj のプレゼンテーションを srcObj に付け替える。
     */
    protected void moveRelatedPresentations(EntityStore masterData, HashMap mergeManager,
            List result, UElement srcObj, UElement dstObj) {
        // ref is the copy element (dstObj) and other is the master element (srcObj), so
        // presentations move from copy to master. Anything that is not a model element on both
        // sides is ignored.
        if (!((dstObj instanceof UModelElement) && (srcObj instanceof UModelElement))) {
            return;
        }
        UModelElement ref = (UModelElement) dstObj;
        UModelElement other = (UModelElement) srcObj;
       List presentations = ref.getPresentations();
        if (presentations == null || presentations.isEmpty()){
            return;
        }
        
       EntityStore.markModified(srcObj);
       
       final UModelElement target = other;
       
       // Walking from the end keeps the lower indices valid while ref's list shrinks as each
       // presentation is removed.
       for(int i=presentations.size()-1; i>=0; i--){
           IUPresentation presentation = (IUPresentation) presentations.get(i);
           
           EntityStore.markModified(presentation);

           try {
               // Presentations bound to a diagram element are rebound with setDiagram, and all
               // others with setModel.
               if ( target instanceof UDiagram ) {
                   presentation.setDiagram((UDiagram)target);
               } else {
                   presentation.setModel(target);
               }
               // The presentation leaves ref only after the setter succeeds. On
               // IllegalModelTypeException it stays on ref, the error is logged, and the loop
               // continues.
               ref.removePresentation(presentation);
               target.addPresentation(presentation);
               
           } catch (IllegalModelTypeException e) {
               logger.error("error has occurred.", e);
           }
       }
    }

    /**
     * mmStore にプレゼンテーションをすべて入れる。
     */
    public void storePresentations(EntityStore mmStore, EntityRoot copyData) {
        // Every presentation entity of copyData is added to mmStore. Model elements are not
        // copied.
        for (Iterator i = copyData.entityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof IUPresentation) {
                mmStore.addEntity((IUPresentation) obj);
            }
        }
    }

    /**
     * マージ後の要素のリストに対して、マージ後の正しさを回復するために必要な処理を行う。
     */
    public void postProcess(EntityStore masterData, final List remaining,
            final List createdRelations) {

        // The store array is a snapshot, so entities added during this pass are not visited by
        // these two loops.
        StateEditable[] entities = masterData.getRootEntity().getStoreArray();

        // 同一エイリアスを禁止する
        for (int i = 0; i < entities.length; i++) {
            StateEditable data = entities[i];
            // Duplicate aliases are checked only for ER entities, ER attributes and domain
            // classifiers other than subsystems.
            if (!isDomainElement(data)) {
                continue;
            }
            UModelElement element = (UModelElement) data;
            SimpleModelElement simple = (SimpleModelElement) SimpleUmlUtil
                    .getSimpleUml(element);
            simple.checkToForbidSameAlias3();
        }

        for (int i = 0; i < entities.length; i++) {
            StateEditable target = entities[i];
            if (target instanceof UModelElement) {
                UModelElement ref = (UModelElement) target;
                // Every model element first loses the client and supplier dependencies that are
                // not in the store, before its type-specific repair runs.
                removeUnstoredDependencies(masterData, ref);
                if (target instanceof UInstance) {
                    ((SimpleInstance) SimpleUmlUtil
                            .getSimpleUml((UInstance) target)).updateAllSlots();
                } else if (target instanceof UDiagram) {
                    ((SimpleDiagram) SimpleUmlUtil
                            .getSimpleUml((UDiagram) target)).resetFrameObserveDiagramPresenations();
                } else if (target instanceof UActivityGraph) {
                    removeInconsistentSubStates((UActivityGraph) ref);
                    // 自分自身を含む循環したサブマシンがなくなるまで除去する
                    boolean cont = true;
                    // Each call cuts at most one cycle, so the loop repeats until a scan finds
                    // none.
                    while (cont) {
                        cont = removeNestedSubmachines((UActivityGraph) ref);
                    }
                } else if (ref instanceof ERAttribute) {
                    final ERAttribute att = (ERAttribute) ref;
                    final SimpleERAttribute simple = 
                        (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(att);
                    // Foreign keys are adjusted first. A primary key that references no other
                    // primary key then pushes its type to every foreign key referencing it.
                    simple.adjustFKs();
                    
                    if (att.isPrimaryKey()) {
                        final ERAttribute pk = att.getReferencedPrimaryKey();
                        if (pk == null) {
                            for (ERAttribute fk : (List<ERAttribute>) att.getReferencedForeignKeys()) {
                                final SimpleERAttribute s = 
                                    (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(fk);
                                s.setType(att.getType());
                            }
                            // 連動
                            final SimpleERAttribute dummy = 
                                (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(att);
                            // Each value is set to its own current value, so whatever the setters
                            // do on assignment runs again for the primary key.
                            dummy.setDefault(dummy.getDefault());
                            dummy.setLengthAndPrecision(dummy.getLengthAndPrecision());
                        }
                    }
                } else if (ref instanceof ERRelationship) {
                    final ERRelationship erRelationship = (ERRelationship) ref;

                    // checkMap keeps one foreign key per referenced primary key. For example, f1
                    // with an identified attribute and f2 without one, both referencing P: f1 is
                    // stored first, f2 replaces it, and f1 is removed below. When both have an
                    // identified attribute or neither does, the first one stays.
                    final Map checkMap = new HashMap();
                    final Object[] fkArray = 
                        erRelationship.getFKs().toArray();
                    for (int j = 0; j < fkArray.length; ++j) {
                        final ERAttribute fk = 
                            (ERAttribute) fkArray[j];
                        final ERAttribute pk = fk.getReferencedPrimaryKey();
                        // Foreign keys without a referenced primary key are not entered in
                        // checkMap, so the loop below removes them as well.
                        if (pk == null) {
                            continue;
                        }
                        
                        if (!checkMap.containsKey(pk)) {
                            checkMap.put(pk, fk);
                        } else {
                            // 主キーごとに一つの外部キーだけを残す（識別属性を持たないものを優先する）
                            final ERAttribute f = (ERAttribute) checkMap.get(pk);
                            if (f.getIdentifiedAttribute() != null && fk.getIdentifiedAttribute() == null) {
                                checkMap.put(pk, fk);
                            }
                        }
                    }
                    final Object[] allFK = 
                        erRelationship.getFKs().toArray();
                    for (int j = 0; j < allFK.length; ++j) {
                        final ERAttribute fk = 
                            (ERAttribute) allFK[j];
                        // A foreign key survives only when it is a value in checkMap. The rest are
                        // removed through their simple wrapper.
                        if (!checkMap.values().contains(fk)) {
                            SimpleUmlUtil.getSimpleUml(fk).remove();
                        }
                    }
                    
                } else if (ref instanceof UDependency
                        && ERModelUtils.isMatrixValue((UDependency) ref)) {
                    final UDependency d = (UDependency) target;
                    // Only the first client and the first supplier are used. The cast assumes that
                    // each list has at least one entry.
                    final UModelElement client = 
                        (UModelElement) d.getClient().get(0);
                    final UModelElement supplier = 
                        (UModelElement) d.getSupplier().get(0);
                    MatrixUtilities.setForAllCells(masterData, client, supplier, d);
                } else if (ref instanceof UGeneralizableElement) {
                    final UGeneralizableElement sup = (UGeneralizableElement) ref;
                    // Classifiers, and other generalizable elements, drop operation references
                    // from actions whose receiver role is not based on a type owning the
                    // operation.
                    clearForeignOperationActions(sup);
                }
                // The inverse of annotated elements is reset for every model element, whatever
                // branch ran above.
                SimpleModelElement.resetAnnotatedElementInv(ref);
            } else if (target instanceof IConnectorPresentation) {
                final IConnectorPresentation conn = (IConnectorPresentation) target;
                // A connector presentation that fails isConnectorValid is removed.
                if (!(isConnectorValid(conn))) {
                    conn.remove();
                }
            } else if (target instanceof IDependencyPresentation) {
                final IDependencyPresentation dep = (IDependencyPresentation) target;
                UDependency dependency = (UDependency) dep.getModel();
                // A hidden dependency shown between two classifier presentations gets hidden
                // dependencies created in both directions, covering each side's partners.
                if (SimpleDependency.isHideDependency(dependency)
                        && dep.getServer(0) instanceof IClassifierPresentation
                        && dep.getServer(1) instanceof IClassifierPresentation) {
                    final IClassifierPresentation firstServer = (IClassifierPresentation) dep
                            .getServer(0);
                    final IClassifierPresentation secondServer = (IClassifierPresentation) dep
                            .getServer(1);
                    createHiddenDependencies(firstServer, secondServer);
                    createHiddenDependencies(secondServer, firstServer);
                }
            } else if (target instanceof IContainmentPresentation) {
                IContainmentPresentation containment = (IContainmentPresentation) target;
                if (!shouldKeepContainment(containment)) {
                    containment.remove();
                }
            } else if (target instanceof CompositeJomtPresentation) {
                CompositeJomtPresentation composite = (CompositeJomtPresentation) target;
                // Composite clients that are not in the master store are dropped. The client list
                // is snapshotted because it shrinks during the loop.
                Object[] objects = composite.getElements().toArray();
                for (int j = 0; j < objects.length; j++) {
                    IUPresentation client = (IUPresentation) objects[j];
                    if (!masterData.containsEntity(client)) {
                        composite.removeClient(client);
                    }
                }
            } else if (target instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation anchor = (INoteAnchorPresentation) target;
                if (!isNoteAnchorValid(anchor)) {
                    anchor.remove();
                }
            }
        }

        // The store array is taken again, so it reflects entities removed or added by the loop
        // above.
        StateEditable[] rootEntities = masterData.getRootEntity()
                .getStoreArray();
        for (int i = 0; i < rootEntities.length; i++) {
            StateEditable data = rootEntities[i];
            if (data instanceof UMatrixDiagram) {
                UMatrixDiagram diagram = (UMatrixDiagram) data;
                fixMatrixHeaders(diagram);
            } else if (data instanceof UConstraint) {
                UConstraint constraint = (UConstraint) data;
                Iterator iterator = constraint.getConstrainedElements()
                        .iterator();
                // ストアにない最初の制約対象だけを削除する
                while (iterator.hasNext()) {
                    UModelElement element = (UModelElement) iterator.next();
                    if (!masterData.containsEntity(element)) {
                        SimpleUmlUtil.getSimpleUml(element).remove();
                        break;
                    }
                }
            } else if (data instanceof UMindMapDiagram
                    && ERModelUtils.isTraceabilityMap((UMindMapDiagram) data)) {
                UMindMapDiagram diagram = (UMindMapDiagram) data;
                // The traceability map is rebuilt by a command that runs without its own
                // transaction.
                final UpdateTraceabilityViewCommand command = new UpdateTraceabilityViewCommand();
                command.setUseTransaction(false);
                command.setDiagram(diagram);
                command.execute();
            } else if (data instanceof UModelElementTable) {
                UModelElementTable table = (UModelElementTable) data;
                SimpleUModelElementTable simple = (SimpleUModelElementTable) SimpleUmlUtil
                        .getSimpleUml(table);

                boolean parentVisible = table
                        .isParentVisible();
                boolean subPackageRequirementsVisible = table
                        .isSubpackageRequirementsVisible();
                
                // A level of -1 is passed when all hierarchy levels are shown. Otherwise the
                // table's stored level is used.
                int level = table.getHierarchyValue();
                boolean allHierarchy = table.isAllHierarchy();
                if (allHierarchy) {
                    level = -1;
                }
                List result = ModelElementTableUtilities.getTableModelElements(
                        masterData, table.getNamespace(),
                        parentVisible,
                        subPackageRequirementsVisible, allHierarchy, level);
                // All rows are discarded and rebuilt from the current query. Only classifiers from
                // the result get a row.
                simple.removeAllPresentation();
                for (Iterator iterator = result.iterator(); iterator.hasNext();) {
                    Object element = iterator.next();
                    if (element instanceof UClassifier) {
                        simple.createTableRowPresentation((UClassifier) element);

                    }
                }
            }
        }
        // IDs are made unique last, after the hidden dependencies, header cells and table rows
        // created above.
        ensureUniqueIds(rootEntities);
    }

    /**
     * IDが重複する要素に対して、重複しない新しいIDを割り振る。
     * <p>
     * 後に現れた要素のIDを付け替える。
     * 
     * @param entities プロジェクトデータ
     */
    private void ensureUniqueIds(StateEditable[] entities) {
        // The first entity with a given ID keeps it, and each later one gets a fresh ID. For
        // example, IDs a, b, a: the third entity receives UniqueIdGenerator.nextId(), and that new
        // ID is added to the set as well.
        final Set<Object> idSet = new HashSet<Object>();
        
        for (StateEditable data : entities) {
            String id = getIdOf(data);
            
            if (idSet.contains(id)) {
                id = UniqueIdGenerator.nextId();
                // Entities that are neither presentations nor elements fall back to getIdOf's
                // default. setIdOf ignores them, so they are never changed.
                setIdOf(data, id);
            }
            idSet.add(id);
        }
    }
    
    /**
     * Only presentations and elements are renumbered. Other entities pass through without any
     * change.
     */
    private void setIdOf(StateEditable data, String id) {
        if (data instanceof IUPresentation) {
            IUPresentation pre = (IUPresentation) data;
            pre.setId(id);
        } else if (data instanceof UElement) {
            UElement element = (UElement) data;
            element.setId(id);
        }
    }
    
    /**
     * プレゼンテーションまたは要素のIDを返す。どちらでもなければ空文字列を返す。
     * 
     * @param data
     * @return ID
     */
    private String getIdOf(StateEditable data) {
        String id = "";
        if (data instanceof IUPresentation) {
            IUPresentation pre = (IUPresentation) data;
            id = pre.getId();
        } else if (data instanceof UElement) {
            UElement element = (UElement) data;
            id = element.getId();
        }
        return id;
    }
    
    /**
     * The anchor is valid only when its target presentation shows the annotated element, or the
     * owner of that element when it is a feature. The target presentation must be non-null.
     */
    private boolean isNoteAnchorValid(INoteAnchorPresentation anchor) {
        // アンカーの接続先が注釈対象の要素（フィーチャの場合はその所有者）のプレゼンテーションかどうかを調べる
        UModelElement annotation = anchor.getAnnotatedElement();
        
        UModelElement targetModel = null;
        if (annotation instanceof UFeature) {
            targetModel = (UModelElement) ((UFeature)annotation).getOwner();
        }
        else {
            targetModel = annotation;
        }

        if (anchor.getTargetPresentation().getModel() != targetModel) {
            return false;
        }
        return true;
    }

    /**
     * 受信側の型がその操作を持たないアクションから操作の参照を外す。
     * 
     * @param inheritor
     */
    private void clearForeignOperationActions(UGeneralizableElement inheritor) {
        // Checks the inheritor's ancestors plus the inheritor itself. For example, with B extends
        // A and an operation on A, an action whose receiver role is based on B keeps it, because A
        // is among B's ancestors. A role based on an unrelated class C has its operation cleared.
        List classifiers = AnonymousBoundChecker.collectAncestors(inheritor, new ArrayList());
        classifiers.add(inheritor);
        for (Iterator it = classifiers.iterator(); it.hasNext();) {
            Object type = it.next();
            // Ancestors that are not classifiers are skipped.
            if (!(type instanceof UClassifier)) {
                continue;
            }
            final UClassifier clf = (UClassifier) type;
            // Operations and their actions are snapshotted before setOperation(null) can change
            // the inverse lists.
            final Object[] operations = clf.getBehavioralFeatures()
                    .toArray();
            for (int i = 0; i < operations.length; i++) {
                UOperation op = (UOperation) operations[i];
                final Object[] actions = op.getOperationInv()
                        .toArray();
                for (int j = 0; j < actions.length; j++) {
                    final UAction action = (UAction) actions[j];
                    final UMessageEnd receiver = action.getMessage().getReceiver();
                    // Only receivers that are classifier roles are examined. Actions with other
                    // receivers keep their operation.
                    if (receiver instanceof UClassifierRole) {
                        final UClassifierRole roll = (UClassifierRole) receiver;
                        final UClassifier base = roll.getBase();
                        if (base == type) {
                            continue;
                        }
                        if (AnonymousBoundChecker.collectAncestors(base,
                                new ArrayList()).contains(type)) {
                            continue;
                        }
                        ((SimpleAction) SimpleUmlUtil.getSimpleUml(action)).setOperation(null);
                    }
                }
            }
        }
    }
   
    /**
     * エンティティがデータを扱う要素かどうかを調べる。
     */
    private boolean isDomainElement(StateEditable ent) {
        // ER entities and ER attributes always count. Classifiers count when their simple wrapper
        // reports domain. Subsystems never count, and neither does anything else.
        if (ent instanceof EREntity) {
            return true;
        }
        if (ent instanceof ERAttribute) {
            return true;
        }
        if (ent instanceof UClassifier) {
            UClassifier clf = (UClassifier) ent;
            if (clf instanceof USubsystem) {
                return false;
            }
            final SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(clf);
            if (sc.isDomain()) {
                return true;
            }
        }
        return false;
    }

    /**
     * コンテインメントを表示すべきかどうかを調べた結果を返す。
     */
    private boolean shouldKeepContainment(IContainmentPresentation containment) {
        IUPresentation csup = containment.getChildPresentation();
        IUPresentation psup = containment.getParentPresentation();
        // Any other containment on the child presentation that has the same child rejects this
        // one.
        Iterator i = csup.getClients().iterator();
        while (i.hasNext()) {
            Object obj = i.next();

            if (!(obj instanceof IContainmentPresentation)) {
                continue;
            }
            // 同じ子を持つ別のコンテインメントがあれば残さない
            IContainmentPresentation clientCont = (IContainmentPresentation) obj;
            if (clientCont != containment
                    && clientCont.getChildPresentation() == csup) {
                return false;
            }
        }

        // The containment is kept only when the child model's namespace is exactly the parent
        // presentation's model.
        return csup != null && csup.getModel() != null && psup != null
                && csup.getModel().getNamespace() == psup.getModel();
    }

    /**
     * ストアに存在しない依存関係を要素から外す。
     */
    private void removeUnstoredDependencies(EntityStore masterData, UModelElement model) {
        // The client and supplier dependency lists are each snapshotted before unstored entries
        // are removed from the model.
        Object[] dependencies = model.getClientDependencys()
                .toArray();
        for (int i = 0; i < dependencies.length; i++) {
            UDependency dep = (UDependency) dependencies[i];
            if (!masterData.containsEntity(dep)) {
                model.removeClientDependency(dep);
            }
        }
        Object[] supplierDependencies = model.getSupplierDependencys().toArray();
        for (int i = 0; i < supplierDependencies.length; i++) {
            UDependency dep = (UDependency) supplierDependencies[i];

            if (!masterData.containsEntity(dep)) {
                model.removeSupplierDependency(dep);
            }
        }
    }

    private boolean removeNestedSubmachines(UActivityGraph target) {
        // 親のアクティビティグラフをたどり、自分自身に戻る場合は循環とみなす
        UActivityGraph subGraph = target;
        final Set<UActivityGraph> visited = new HashSet<UActivityGraph>();
        // Walks parent graphs until none is found or a graph repeats. A chain that loops back to
        // some ancestor other than target ends without a cut; the check below only catches a
        // return to target itself.
        while (subGraph != null && visited.add(subGraph)) {
            // Each step moves to the graph of the diagram showing the first process box of the
            // current graph.
            subGraph = getParentActivityGraph(subGraph);
            if (subGraph == target) {
                // プロセスボックスのサブマシン参照をすべて外す
                final SimpleActivityGraph simple = (SimpleActivityGraph) SimpleUmlUtil.getSimpleUml(target);
                // Every process box of target loses its submachine reference, and the method
                // returns true so the caller scans again.
                Object[] processBoxes = getProcessBoxes(target);
                for (int j = 0; j < processBoxes.length; ++j) {
                        simple.removeSubmahinceInv((USubmachineState)processBoxes[j]);
                }
                return true;
            }
        }
        return false;
    }
    /**
     * subGraph の最初のプロセスボックスが表示されているアクティビティ図のアクティビティグラフを返す。
     * 存在しなければ null を返す。
     */
    private UActivityGraph getParentActivityGraph(UActivityGraph subGraph) {
        // Only the first process box is used. Its first presentation on an activity diagram
        // decides the parent graph.
        Object[] processBoxes = getProcessBoxes(subGraph);
        if (processBoxes.length > 0) {
            final USubactivityState box = (USubactivityState)processBoxes[0];
            Iterator i = box.getPresentations().iterator();
            while (i.hasNext()) {
                IUPresentation pre = (IUPresentation)i.next();
                if (pre.getDiagram() instanceof UActivityDiagram) {
                    return ((UActivityDiagram)pre.getDiagram()).getActivityGraph();
                }
            }
        }
        return null;
    }

    /**
     * 最初のプロセスボックスと異なるコンテナに属するサブマシン参照を外す。
     * @param activityGraph 対象
     */
    private void removeInconsistentSubStates(UActivityGraph activityGraph) {
        // The container of the first box is the reference. For example, boxes s1 and s2 in c1 and
        // s3 in c2: s3 is detached. If the first box has no container, commonParent stays null and
        // the next box's container becomes the reference.
        Object[] processBoxes = getProcessBoxes(activityGraph);
        
        UCompositeState commonParent = null;
        for (int j = 0; j < processBoxes.length; ++j) {
            final USubactivityState s = (USubactivityState)processBoxes[j];
            if (commonParent == null) {
                commonParent = s.getContainer();
            } else {
                if (commonParent != s.getContainer()) {
                    ((SimpleActivityGraph) SimpleUmlUtil.getSimpleUml(activityGraph)).removeSubmahinceInv(s);                
                }
            }
        }
    }

    private Object[] getProcessBoxes(UActivityGraph activityGraph) {
        // Collects the states in the graph's submachine inverse list that are subactivity states
        // marked as process boxes, in list order.
        final List atomicStates = new ArrayList();
        Object[] os = activityGraph.getSubmahinceInvs().toArray();
        for (int j = 0; j < os.length; ++j) {
            final Object u = os[j];
            if (!(u instanceof USubactivityState)) {
                continue;
            }
            if (!ERModelUtils.isProcessBox((UModelElement)u)) {
                continue;
            }
            atomicStates.add(u);
        }
        return atomicStates.toArray();
    }

    /**
     * 図をモデルとするヘッダセルについて、下位のヘッダセルを作り直す。
     */
    private void fixMatrixHeaders(UMatrixDiagram diagram) {
        // Both row and column headers are checked. Only headers whose model is a diagram get their
        // sub-headers rebuilt, and auto values are recalculated for the whole matrix afterwards.
        List unLockedHeaders = new ArrayList();
        unLockedHeaders.addAll(diagram.getRowHeaders());
        unLockedHeaders.addAll(diagram.getColumnHeaders());

        Object[] headerArray = unLockedHeaders.toArray();
        for (int j = 0; j < headerArray.length; j++) {
            IHeaderCellPresentation header = (IHeaderCellPresentation) headerArray[j];
            Object portrait = header.getModel();
            if (portrait instanceof UDiagram) {                
                // Stale sub-headers are removed before new ones are created, so a removed entry
                // cannot be counted as present when the cells are regenerated.
                removeStaleHeaders(header);
                createHeaderCells(header);
                continue;
            }
        }
        ((SimpleMatrixDiagram) (Object) SimpleUmlUtil.getSimpleUml(diagram)).updateAllAutoCellValues();
    }
    
    /**
     * 図に表示されていない要素のヘッダセルを削除する。
     * @param header
     */
    private void removeStaleHeaders(IHeaderCellPresentation header) {
        // A sub-header is stale when none of its model's presentations are among the presentations
        // of the header's model. Its value cells are detached before the header is removed.
        List modelPreList = header.getModel().getPresentations();
        
        Object[] hs = header.getAllSubElements().toArray();
        for (int k=0; k < hs.length; k++) {
            IHeaderCellPresentation entry = (IHeaderCellPresentation) hs[k];
            if (!hasPresentationIn(modelPreList, entry.getModel())) {
                removeValueCells(entry);
                entry.remove();
            }
        }
    }

    // ヘッダに対応する値セルをモデルから切り離す
    private void removeValueCells(IHeaderCellPresentation entry) {
        // A column header's cells are found by walking every row header, and a row header's cells
        // by walking every column header.
        UMatrixDiagram d = (UMatrixDiagram) entry.getDiagram();
        if (entry.isColumnHeader()) {
            for (int i = 0; i < d.getRowCount(); i++) {
                IUPresentation cell = d.getValueCell(d.getRowHeader(i), entry);
                detachPresentation(cell);
            }
        } else {
            for (int i = 0; i < d.getColumnCount(); i++) {
                IUPresentation cell = d.getValueCell(entry, d.getColumnHeader(i));
                detachPresentation(cell);
            }
        }
    }

    private void detachPresentation(IUPresentation p) {
        // Null cells and cells with no model are ignored. Otherwise the link is cut on both sides,
        // and an IllegalModelTypeException from setModel is swallowed after the model side has
        // already been cut.
        if (p == null || p.getModel() == null) {
            return;
        }
        p.getModel().removePresentation(p);
        try {
            p.setModel(null);
        } catch (IllegalModelTypeException e) {
        }
    }

    /**
     * 要素のプレゼンテーションのいずれかが指定されたリストに含まれるかどうかを判定する。
     * <p>
     * @param presentations 対象プレゼンテーションリスト
     * @param model 対象要素
     * @return 指定されるリストが要素のプレゼンテーションを含むとき真
     */
    private boolean hasPresentationIn(List presentations, UModelElement model) {
        // Membership is tested with List.contains, so it uses equals on the presentations.
        List preList = model.getPresentations();
        for (Iterator it=preList.iterator(); it.hasNext();) {
            Object realInPort = it.next();
            if (presentations.contains(realInPort)) {
                return true;
            }
        }
        return false;
    }

    /**
     * header のモデルのプレゼンテーションのうちヘッダセル以外のものについて、そのモデルのヘッダセルを生成する。
     * @param header
     */
    private void createHeaderCells(IUPresentation header) {
        Object[] ps = header.getModel().getPresentations().toArray();
        for (int i=0; i<ps.length; i++) {
            IUPresentation p = (IUPresentation) ps[i];

            // Header cells among the model's presentations are skipped, so only real views of the
            // model produce header cells.
            if (p instanceof IHeaderCellPresentation) {
                continue;
            }
            
            SimpleMatrixDiagram simple = (SimpleMatrixDiagram) (Object) SimpleUmlUtil
                    .getSimpleUml(header.getDiagram());
            simple.createHeaderCellPresentation(header, p.getModel());
        }
    }

    /**
     * source のパートナーから target への非表示の依存関係をつくる。
     * @param source 関係元
     * @param target 関係先
     */
    private void createHiddenDependencies(IClassifierPresentation source, IClassifierPresentation target) {
        // Each created dependency runs immediately as a non-undoable command on target's diagram,
        // with fixed end values and hidden visibility.
        Iterator i = findUnlinkedPartners(source, target).iterator();
        while (i.hasNext()) {
            IUPresentation partner = (IUPresentation)i.next();
            IDependencyPresentation dp = new DependencyPresentation();
            dp.setSourceEnd(0.5, 0.3);
            dp.setTargetEnd(0.5, 0.3);
            dp.setVisibility(false);
            CreateHiddenDependencyCommand command = new CreateHiddenDependencyCommand();
            command.setUndoable(false);
            command.setDependencyPresentation(dp);
            command.setTargetPresentation(target);
            command.setSourcePresentation((IJomtPresentation) partner);
            command.setDiagram(target.getDiagram());
            command.execute();
        }
    }
    
    /**
     * A partner of source is included unless it is target itself or already a partner of target.
     */
    private List findUnlinkedPartners(IClassifierPresentation source, IClassifierPresentation target) {
        List unlinked = new ArrayList();

        Iterator partners = source.getPartner().iterator();
        while (partners.hasNext()) {
            IClassifierPresentation p = (IClassifierPresentation)partners.next();
            if (p == target) continue;
            if (target.getPartner().contains(p)) continue;
            unlinked.add(p);
        }
        return unlinked;
    }

    /**
     * コネクタが有効かどうかを調べ、その結果を返す。
     */
    private boolean isConnectorValid(IConnectorPresentation con) {
        // Collects the distinct containers reached by the servers and accepts exactly one. Two
        // parts in the same container give one and are valid. Parts in different containers give
        // two and are invalid. With no container collected the size is 0, so the connector is
        // invalid.
        Set containers = new HashSet();
        for (Iterator i = con.getServers().iterator(); i.hasNext();) {
            ILabelPresentation sup = (ILabelPresentation) i.next();
            // A visible connector whose server is hidden fails at once.
            if (con.isVisibility()) {
                if (!sup.getVisibility()) {
                    // 接続先が表示されていないのにコネクタが表示されているものは無効とする。
                    return false;
                }
            }

            if (sup instanceof IPartPresentation) {
                containers.add(sup.getContainer());
            } else if (sup instanceof IPortPresentation) {
                // A port must have exactly one server. That server adds its container when it is a
                // part, or itself when it is a classifier presentation.
                if (sup.getServerNum() != 1) {
                    return false;
                }
                IUPresentation realization = sup
                        .getServer(0);
                if (realization instanceof IPartPresentation) {
                    containers.add(((IPartPresentation) realization)
                            .getContainer());
                } else if (realization instanceof IClassifierPresentation) {
                    containers.add(realization);
                }
            } else {
                // Any server that is neither a part nor a port makes the connector invalid.
                return false;
            }
        }
        if (containers.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * マージ可能な要素型かどうか。
     */
    private boolean isMergeableType(Object object) {
        // Use cases are accepted before the classifier test. Other classifiers are accepted unless
        // they are one of the excluded kinds below.
        if (object instanceof UUseCase) {
            return true;
        }
        if (!(object instanceof UClassifier)) {
            return false;
        }
        if (object instanceof UArtifact) {
            return false;
        }
        if (object instanceof UClassifierInState) {
            return false;
        }
        if (object instanceof UClassifierRole) {
            return false;
        }
        if (object instanceof UComponent) {
            return false;
        }
        if (object instanceof UDataType) {
            return false;
        } 
        if (object instanceof UNode) {
            return false;
        }
        if (object instanceof USignal) {
            return false;
        }
        if (object instanceof USubsystem) {
            return false;
        }
        return true;
    }
    
    /**
     * IDの対応表を作成する。デフォルトでは空のマップを返す。
     */
    public HashMap createIdMap(final EntityRoot masterData,
            final EntityRoot copyData, final HashMap elements, final List remaining) {
    	// Subclasses that need an ID mapping override this. The base version keeps no state.
    	return new HashMap();
    }
    
    /**
     * key のIDに対応する値が Boolean の true であれば真を返す。
     * @return 対応する値が true であれば真
     */
    public boolean isMarkedTrue(Object key, HashMap markings) {
        // A missing key, a non-Boolean value, or a key that is neither a presentation nor an
        // element yields false.
        Object v = null;
        if (key instanceof IUPresentation) {
            v = markings.get(((IUPresentation) key).getId());
        } else if (key instanceof UElement) {
            v = markings.get(((UElement) key).getId());
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        return false;
    }
 
    public void processMappings(HashMap idManager, List mappings, List elemList) {
    	// デフォルトでは何もしない
    }
    
    /**
     * マージで解消できない（一般にマージ先の構造に影響を及ぼす）差分があるかどうかを調べる。
     * <p>
     * @param item チェックする差分
     * @return 重大な差異がある場合にtrue
     */
    public boolean isIncompatibleChange(DiffItem item) {
        // Only association link items are judged. Every other diff item is treated as compatible.
        if (!(item instanceof AssociationLinkItem)) {
            return false;
        }

        Object old = item.getBaseObject();
        Object current = item.getComparedObject();

        if (old instanceof UModel && current instanceof UModel) {
            SimpleModel oldSimple = (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) old);
            SimpleModel currentSimple = (SimpleModel) SimpleUmlUtil.getSimpleUml((UModel) current);
            // Two models whose ER flag differs are always incompatible. Models with the same flag
            // continue to the type checks below.
            if (oldSimple.isERModel() != currentSimple.isERModel()) {
                return true;    // ERモデルかどうかが異なる
            }
        }

        // Mind maps, element tables and association classes are incompatible whenever both sides
        // are of that kind. Other elements are incompatible when their concrete classes differ.
        if ((old instanceof UMindMapDiagram) && (current instanceof UMindMapDiagram)) {
            return true;
        } 
        else if ((old instanceof UModelElementTable) && (current instanceof UModelElementTable)) {
            return true;
        } 
        else if ((old instanceof UAssociationClass) && (current instanceof UAssociationClass)) {
            return true;    // 関連クラス
        } 
        else if ((old instanceof UElement) && (current instanceof UElement)) {
            if (! old.getClass().equals(current.getClass())) {
                return true;        // 要素の型が異なる
            }
        }
        return false;
    }
    
    /**
     * Hideとして残っているdependencyの内、プレゼンテーションが
     * 存在しないものを削除する。
     * 
     * @param masterData
     */
    public void removeHiddenDependencies(EntityStore masterData, EntityRoot copyData) {
        // The master root is swapped out for copyData so the simple wrappers act on the copy, and
        // it is restored at the end.
        final EntityRoot temp = masterData.getRootEntity();
        
        masterData.setRootEntity(copyData);
        
        // Candidates are collected first and removed afterwards, so the entity iterator is not
        // disturbed by removal.
        List deleteList = new ArrayList();
        Iterator i = copyData.entityIterator();
        while (i.hasNext()) {
            Object target = i.next();
            if (target instanceof UDependency) {
                UDependency d = (UDependency) target;
                if (SimpleDependency.isHideDependency((UDependency) target)) {
                    if (d.getPresentations().isEmpty()) {
                        // Only hidden dependencies with no presentations that are not matrix
                        // values are deleted.
                        if (!ERModelUtils.isMatrixValue(d))
                            deleteList.add(target);
                    }
                }
            }
        }
        SimpleUmlUtil.setEntityStore(masterData);
        i = deleteList.iterator();
        while (i.hasNext()) {
            UDependency d2 = (UDependency) i.next();
            SimpleUmlUtil.getSimpleUml(d2).remove();
        }
        masterData.setRootEntity(temp);
    }

    public void copyFrameIds(EntityStore masterData, EntityRoot copyData) {
        // Despite the names, copyDiagrams comes from master and newDiagrams from the copy. Each
        // copy frame takes the ID of the matching master frame.
        final List copyDiagrams = ModelQueries.getDiagrams(masterData);
        final List newDiagrams = ModelQueries.getDiagrams(copyData);
        Iterator i = copyDiagrams.iterator();
        while (i.hasNext()) {
            UDiagram d1 = (UDiagram) i.next();
            UDiagram d2 = (UDiagram) findMatch(d1, newDiagrams);
            if (d2 == null) {
                continue;
            }
            IUPresentation p1 = SimpleDiagram.getFramePresentation(d1);
            IUPresentation p2 = SimpleDiagram.getFramePresentation(d2);
            // IDs are copied only when both diagrams have a frame presentation.
            if (p1 != null && p2 != null) {
                p2.setId(p1.getId());
            }
        }
    }
    
    
    /**
     * 二つの要素またはプレゼンテーションのIDを揃える。
     * isToFile が偽の場合はIDの変更を履歴に記録して refObject のIDを置き換える。
     * 
     * @param isToFile
     * @param refObject
     *            元要素
     * @param targetObject
     *            対応する要素
     */
    protected void copyIdBetween(boolean isToFile, Object refObject, Object targetObject) {
        // For ref "a" and target "b": with isToFile true, target becomes "a". With false, the
        // history records "a" to "b" and ref becomes "b". Mixed kinds, such as an element paired
        // with a presentation, are ignored.
        if (refObject instanceof UElement && targetObject instanceof UElement) {
            final UElement org = (UElement) refObject;
            final UElement tmp = (UElement) targetObject;
            if (isToFile) {
                tmp.setId(org.getId());
            } else {
                ModifyHistoryManager.getManager().changeId(org.getId(),tmp.getId());
                org.setId(tmp.getId()); // 今のインスタンスのIDを置き換える
            }
        } else if (refObject instanceof IUPresentation && targetObject instanceof IUPresentation) {
            final IUPresentation org = (IUPresentation) refObject;
            final IUPresentation tmp = (IUPresentation) targetObject;
            if (isToFile) {
                tmp.setId(org.getId());
            } else {
                ModifyHistoryManager.getManager().changeId(org.getId(),tmp.getId());
                org.setId(tmp.getId());
            }
        }
    }

    /**
     * current の所有者とそのインスタンスのプレゼンテーションについて、サブアイテムのフォントカラーIDを置換する。
     * 
     * @param idManager
     *            プレゼンテーションを値に持つマップ
     * @param replaced
     *            フィーチャ
     * @param current
     *            所有者を調べるフィーチャ
     */
    public void replaceFontColorIds(HashMap idManager, UFeature replaced, UFeature current) {
        // usePs holds the owner's presentations. hidePs adds the presentations of UObject entries
        // in the owner's getClassifierInv list.
        final List usePs = current.getOwner().getPresentations();
        final List hidePs = new ArrayList();
        
        for (Object obj : current.getOwner().getClassifierInv()) {
            if (!(obj instanceof UObject)) {
            	continue;
            }
            hidePs.addAll(((UObject) obj).getPresentations());
        }
        
        // Only map values that are presentations in either list get their sub-item font color IDs
        // switched from current to replaced.
        Iterator i = idManager.keySet().iterator();
        while (i.hasNext()) {
        	Object key = i.next();
            Object p = idManager.get(key);
            if (p instanceof IUPresentation) {
                if (usePs.contains(p) || hidePs.contains(p)) {
                    ((IUPresentation) p).replaceSubItemFontColorId(current, replaced);
                }
            }
        }
    }

}

/*
 * Static helpers over diagram presentations. They duplicate arrays of presentations and rewire the
 * copies' container, mind-map, combined-fragment, header-cell, activation and termination links so
 * that these point at copies instead of originals. They widen or prune selections so that
 * association classes, shared generalization and containment groups, and attached relations travel
 * with their ends. They also compute union bounding rectangles, optionally enlarged for outside
 * labels and floating icons, and AWT paths for line-like presentations, along with text, settings
 * and frame-geometry helpers. The copy routines rely on an original and its copy sharing the same
 * index in parallel arrays or lists, and each relinking step finds a copy by calling indexOf on
 * the original.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityClipboard;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presentationを扱うためのユーティリティーメソッド集です。
 *
 */
public class PresentationUtil {

    /**
     * Amount, in diagram units, by which a bounds rectangle is pushed up and widened to take in a
     * hyperlink icon; the mini-icon allowances also use it as the space for the first icon.
     */
    private static final double HYPERLINK_OFFSET = 15;
    /**
     * Width allowed per additional mini icon, 15 + 5 = 20; e.g. three mini icons without a
     * hyperlink icon widen a rectangle by 15 + 2 × 20 = 55.
     */
    private static final double MINI_ICON_OFFSET = HYPERLINK_OFFSET + 5;
    /**
     * Tag names reserved by the application; isInvalidateTaggedValue compares a name against these
     * with an exact, case-sensitive match.
     */
    private static final String[] JUDE_TEAM_DEFINED_TAGGED_VALUE = new String[] {
        "create_description", "load-policy", "alias", "derive", "biz_flow_chart", "uuid",
        "jude.hyperlink"
    };

    private static final Logger logger = LoggerFactory.getLogger(PresentationUtil.class);

    /**
     * Presentationの配列のコピーを取得します。
     *
     * @param orgPs オリジナルのPresentation配列
     * @return Presentation配列のコピー
     */
    public static IUPresentation[] getCopy(IUPresentation[] orgPs, boolean isInsteadOfModel) {
        // The copy has the same length as the input so that position i of the copy always
        // corresponds to position i of the original, which every later relinking step depends on.
        // Its runtime type is UPresentation[], so storing a clone that is not a UPresentation
        // raises ArrayStoreException, and the catch below logs it.
        IUPresentation[] ps = new UPresentation[orgPs.length];

        for (int i = 0; i < orgPs.length; i++) {
            IUPresentation orgP = orgPs[i];
            // Null entries stay null in the copy, which keeps the indices of the two arrays
            // aligned.
            if (orgP == null) {
                logger.debug("orgPs==null  {}", i);
                continue;
            }
            // A clone that fails with a runtime exception is logged and its slot stays null; the
            // reference pass below skips any pair involving such a null.
            try {
                IUPresentation p = (IUPresentation) orgP.clone();
                ps[i] = p;
            } catch (RuntimeException ex) {
                logger.error("error has occurred.", ex);
            }
        }

        // Container and sub-element links are rebuilt first, using the original array to map each
        // original to the copy at the same index; reference resetting follows once these links
        // exist.
        setContianerRelation(orgPs, ps);

        // Every copy is asked, for every original/copy pair, to swap references to that original
        // for the matching copy, an n × n pass; three non-null elements make 9 calls.
        for (int i = 0; i < ps.length; i++) {
            for (int j = 0; j < ps.length; j++) {
                if (ps[i] != null && ps[j] != null && orgPs[j] != null) {
                    ps[i].resetPReference(orgPs[j], ps[j]);
                }
            }
        }
        return ps;
    }

    /**
     * Presentation同士のParent-Child関係を構築します。
     *
     * @param ops 複製元のPresentation
     * @param nps 複製先のPresentation
     */
    private static void setContianerRelation(IUPresentation[] ops, IUPresentation[] nps) {
        // The originals are wrapped in a list only to use indexOf, which maps an original to the
        // index of its copy in nps; indexOf compares with equals and returns the first match.
        List opl = new ArrayList<>(Arrays.asList(ops));

        for (int i = 0; i < opl.size(); ++i) {
            // Every non-null original must be an IJomtPresentation or this cast fails; a null
            // entry passes the cast and matches no branch.
            IJomtPresentation ojp = (IJomtPresentation) opl.get(i);

            // The types are tested in this order and only the first match is handled, so an
            // element that is both a package and one of the rectangle kinds is treated as a
            // package.
            if (ojp instanceof IPackagePresentation) {
                setContainerRelationForPackage(nps, opl, i);
            } else if (ojp instanceof IComponentPresentation
                       || ojp instanceof INodePresentation
                       || ojp instanceof INodeInstancePresentation
                       || ojp instanceof IComponentInstancePresentation
                       || ojp instanceof IClassifierPresentation
                       || ojp instanceof IPartPresentation) {
                setContainerRelationForRectPresentation(nps, opl, i);
            } else if (ojp instanceof IMMTopicPresentation) {
                setRelationForMMTopic(nps, opl, i);
            } else if (ojp instanceof IMMEdgePresentation) {
                setRelationForMMEdge(nps, opl, i);
            } else if (ojp instanceof IMMBoundaryPresentation) {
                setRelationForMMBoundary(nps, opl, i);
            } else if (ojp instanceof ICombinedFragmentPresentation) {
                setRelationForCombinedFragment(nps, opl, i);
            } else if (ojp instanceof IHeaderCellPresentation) {
                setContainerRelationForHeaderCellPs(nps, opl, i);
            }
        }
    }

    /**
     * ICombinedFragmentPresentationにSubElemantを設定します。
     *
     * @param nps
     * @param opl
     * @param i
     */
    private static void setRelationForCombinedFragment(IUPresentation[] nps,
                                                       List opl, int i) {
        // Sub-elements are read from the original, because the copy's list is what is being built;
        // each one found in the copied set is added to the copy as the copy at its index.
        ICombinedFragmentPresentation ojp =
                (ICombinedFragmentPresentation) opl.get(i);
        ICombinedFragmentPresentation njp =
                (ICombinedFragmentPresentation) nps[i];

        List subElements = ojp.getAllSubElements();
        for (int j = 0; j < subElements.size(); j++) {
            int index = opl.indexOf(subElements.get(j));
            // Sub-elements outside the copied set (index -1) are skipped, as are indices past the
            // end of nps.
            if (index == -1 || index > nps.length - 1) {
                continue;
            }
            IJomtPresentation nsj = (IJomtPresentation) nps[index];
            // A null copy, coming from a null or failed clone, is skipped on either side of the
            // link.
            if (nsj == null || njp == null) {
                continue;
            }
            njp.addSubElement(nsj);
        }
    }

    /**
     * Points a copied boundary at the copy of its topic. The copy's current topic is searched for
     * among the originals; if found, the copy at the same index replaces it, otherwise the topic
     * is cleared so the copy does not link to a presentation outside the copied set.
     */
    private static void setRelationForMMBoundary(IUPresentation[] nps, List opl,
            int i) {
        IMMBoundaryPresentation njp = (IMMBoundaryPresentation) nps[i];
        int index = opl.indexOf(njp.getTopic());
        if (index >= 0 && index < nps.length) {
            njp.setTopic((IMMTopicPresentation) nps[index]);
        } else {
            njp.setTopic(null);
        }
    }

    /**
     * Relinks a copied mind-map topic's parent, edge, boundary and children to copies. Each single
     * link whose target was not copied is cleared, and children that were not copied are dropped.
     */
    private static void setRelationForMMTopic(IUPresentation[] nps, List opl,
            int i) {
        IMMTopicPresentation njp = (IMMTopicPresentation) nps[i];

        int index = opl.indexOf(njp.getParent());
        if (index >= 0 && index < nps.length) {
            njp.setParent((IMMTopicPresentation) nps[index]);
        } else {
            njp.setParent(null);
        }

        index = opl.indexOf(njp.getEdge());
        if (index >= 0 && index < nps.length) {
            njp.setEdge((IMMEdgePresentation) nps[index]);
        } else {
            njp.setEdge(null);
        }
        
        // The boundary is remapped only when one is set; a topic without a boundary is left as it
        // is.
        if (njp.getBoundary() != null) {
            index = opl.indexOf(njp.getBoundary());
            if (index >= 0 && index < nps.length) {
                njp.setBoundary((IMMBoundaryPresentation) nps[index]);
            } else {
                njp.setBoundary(null);
            }
        }

        // Children not in the copied set are dropped, so a copied topic keeps only copied
        // children, in their original order.
        List newChildren = new ArrayList<>();
        for (IMMTopicPresentation child : (List<IMMTopicPresentation>) njp.getChildren()) {
            index = opl.indexOf(child);
            if (index >= 0 && index < nps.length) {
                newChildren.add(nps[index]);
            }
        }
        njp.setChildren(newChildren);
    }

    /**
     * Relinks a copied mind-map edge to the copy of its parent topic, or clears the parent when
     * that topic was not copied.
     */
    private static void setRelationForMMEdge(IUPresentation[] nps, List opl,
            int i) {
        IMMEdgePresentation njp = (IMMEdgePresentation) nps[i];

        int index = opl.indexOf(njp.getParentTopic());
        if (index >= 0 && index < nps.length) {
            // When a style map exists, a snapshot is taken before setParentTopic and reapplied
            // afterwards, so the copy's styles after re-parenting match those before it.
            HashMap m = null;
            if (njp.getStyleMap() != null) {
                m = new HashMap(njp.getStyleMap());
                njp.setParentTopic((IMMTopicPresentation) nps[index]);
                njp.setStyles(m);
            } else {
                njp.setParentTopic((IMMTopicPresentation) nps[index]);
            }
        } else {
            njp.setParentTopic(null);
        }
    }

    /**
     * Rebuilds a copied package's contents: each copied sub-element gets the package copy as its
     * container and is added to it.
     */
    private static void setContainerRelationForPackage(IUPresentation[] nps,
                                                       List opl, int i) {
        IPackagePresentation ojp = (IPackagePresentation) opl.get(i);
        IPackagePresentation njp = (IPackagePresentation) nps[i];
        List subElements = ojp.getAllSubElements();
        for (int k = 0; k < subElements.size(); k++) {
            int index = opl.indexOf(subElements.get(k));
            if (index == -1 || index > nps.length - 1) {
                continue;
            }
            IJomtPresentation nsj = (IJomtPresentation) nps[index];
            nsj.setContainer(njp);
            njp.addSubElement(nsj);
            // For subsystems, each sub-element keeps its role. It goes to the copy's specification
            // list when the original listed it as a specification element, otherwise to the
            // realization list.
            if (ojp instanceof ISubsystemPresentation) {
                ISubsystemPresentation oss = (ISubsystemPresentation) ojp;
                ISubsystemPresentation nss = (ISubsystemPresentation) njp;
                if (oss.getAllSpecificationElements().contains(subElements.get(k))) {
                    nss.addSpecificationElement(nsj);
                } else {
                    nss.addRealizationElement(nsj);
                }
            }
        }
    }

    /**
     * IHeaderCellPresentationにSubElemantを設定します。
     *
     * @param nps
     * @param opl
     * @param i
     */
    private static void setContainerRelationForHeaderCellPs(IUPresentation[] nps,
                                                            List opl, int i) {
        // Rebuilds header-cell nesting on the copy. Sub-elements are cast to
        // IHeaderCellPresentation, so every copied sub-element of a header cell must itself be a
        // header cell.
        IHeaderCellPresentation ojp = (IHeaderCellPresentation) opl.get(i);
        IHeaderCellPresentation njp = (IHeaderCellPresentation) nps[i];

        List subElements = ojp.getAllSubElements();
        for (int k = 0; k < subElements.size(); k++) {
            int index = opl.indexOf(subElements.get(k));
            if (index == -1 || index > nps.length - 1) {
                continue;
            }
            IHeaderCellPresentation nsj = (IHeaderCellPresentation) nps[index];

            nsj.setParent(njp);
            njp.addSubElement(nsj);
        }
    }

    private static void setContainerRelationForRectPresentation(
            IUPresentation[] nps, List opl, int i) {
        // Components, nodes, their instances, classifiers and parts are all handled through the
        // SubElementContainer view; the copy is also cast to IRectPresentation to serve as each
        // sub-element's container.
        SubElementContainer ojp = (SubElementContainer) opl.get(i);
        SubElementContainer njp = (SubElementContainer) nps[i];

        List subElements = ojp.getAllSubElements();
        for (int k = 0; k < subElements.size(); k++) {
            int index = opl.indexOf(subElements.get(k));
            if (index == -1 || index > nps.length - 1) {
                continue;
            }
            IJomtPresentation nsj = (IJomtPresentation) nps[index];

            nsj.setContainer((IRectPresentation) njp);
            njp.addSubElement(nsj);

        }
    }

    /**
     * Activation同士のActivation-TerminationPresentationの関係を設定します。
     *
     * @param ops 複製元のPresentation
     * @param nps 複製先のPresentation
     */
    public static void setActivationRelation(List ops, List nps) {
        // ops and nps are parallel lists of originals and copies. For each copied activation, the
        // chain of first left activations is followed from the original until it reaches one that
        // was also copied. The copy of that activation is then linked as the new activation's
        // left, and the new activation as its right.
        for (int i = 0; i < ops.size(); i++) {
            IUPresentation presen = (IUPresentation) ops.get(i);
            if (presen instanceof IActivationPresentation) {
                IActivationPresentation nap = (IActivationPresentation) nps.get(i);
                IActivationPresentation oap = (IActivationPresentation) presen;
                IActivationPresentation lap = null;
                boolean isOn = false;
                // Worked case: original A's first left activation B was not copied, but B's first
                // left activation C was. The loop moves oap to B, finds C in ops and stops, so A's
                // copy is linked to C's copy. With no left activation, lap ends as null and no
                // left link is made.
                while (!isOn) {
                    List las = oap.getAllLeftActivation();
                    if (las.size() > 0) {
                        lap = (IActivationPresentation) las.get(0);
                        if (!ops.contains(lap)) {
                            oap = lap;
                        } else {
                            isOn = true;
                        }
                    } else {
                        lap = null;
                        isOn = true;
                    }
                }

                if (lap != null) {
                    IActivationPresentation npap = (IActivationPresentation) nps.get(
                            ops.indexOf(lap));
                    nap.addLeftActivation(npap);
                    npap.addRightActivation(nap);
                }

                // oap may have advanced along the chain, so the related termination is taken from
                // the last activation visited; it is the original's own only when its first left
                // activation was copied or absent. The termination is linked only when it was
                // copied too.
                ITerminationPresentation orignTp = oap.getRelatedTp();
                if (orignTp != null && ops.contains(orignTp)) {
                    ITerminationPresentation nptp = (ITerminationPresentation) nps.get(
                            ops.indexOf(orignTp));
                    nap.setRelatedTp(nptp);
                    nptp.setRelatedAp(nap);
                }
            }
        }
        // Positions are realigned only after all links exist, since setLocation reads the left
        // activations that were just set.
        setLocation(nps);
    }

    /**
     * DuplicatedPresentationsのlocationを設定します。
     *
     * @param nps DuplicatedPresentations
     */
    public static void setLocation(List nps) {
        // For each activation that has a left activation, the first left one is shifted
        // horizontally so that its right edge meets this activation's x. E.g. x = 100 and a left
        // maxX of 90 move the left one by +10; the vertical position is unchanged.
        for (int i = 0; i < nps.size(); i++) {
            IUPresentation nPresen = (IUPresentation) nps.get(i);
            if (nPresen instanceof IActivationPresentation) {
                IActivationPresentation nap = (IActivationPresentation) nPresen;
                List las = nap.getAllLeftActivation();
                if (las.size() > 0) {
                    IActivationPresentation la = (IActivationPresentation) las.get(0);
                    double offset = nap.getLocation().x - la.getMaxX();
                    la.move(new Vec2d(offset, 0));
                }
            }
        }
    }

    /**
     * presentations配列に関連するプレゼンテーションをマージした配列を返します。
     *
     * @param presentations 配列
     * @return presentations配列に関連するプレゼンテーションをマージした配列
     */
    public static IUPresentation[] getAllRelatedPresenations(IUPresentation[] presentations) {
        // A set gathers the input plus each topic's related presentations, so duplicates collapse.
        Set curTopicRelation = new HashSet();
        curTopicRelation.addAll(Arrays.asList(presentations));

        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IMMTopicPresentation) {
                curTopicRelation.addAll(
                        getAllRelatedPresentationOfTopic((IMMTopicPresentation) presentations[i],
                                                         new HashSet()));
            }
        }

        // The result lists the input first, in order and without duplicates, then appends the
        // related presentations not already present; those follow the set's iteration order, which
        // HashSet does not fix.
        List rst = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!rst.contains(presentations[i])) {
                rst.add(presentations[i]);
            }
        }
        for (IUPresentation p : (Set<IUPresentation>) curTopicRelation) {
            if (!rst.contains(p)) {
                rst.add(p);
            }
        }

        return (IUPresentation[]) rst.toArray(new IUPresentation[0]);
    }

    /**
     * MMTopicpresentationに関連するプレゼンテーションの配列を返します。
     *
     * @param topic MMTopicpresentation
     * @param rst 結果を格納するSet
     * @return MMTopicpresentationに関連するプレゼンテーションの配列
     */
    public static Collection getAllRelatedPresentationOfTopic(
            IMMTopicPresentation topic, Set rst) {
        // Adds the topic, its edge and boundary when set, and the same for every descendant, depth
        // first, into the given set, which is also returned; passing one shared set lets several
        // roots accumulate into it.
        rst.add(topic);

        if (topic.getEdge() != null) {
            rst.add(topic.getEdge());
        }

        if (topic.getBoundary() != null) {
            rst.add(topic.getBoundary());
        }

        for (IMMTopicPresentation child : (List<IMMTopicPresentation>) topic.getChildren()) {
            getAllRelatedPresentationOfTopic(child, rst);
        }
        return rst;
    }

    /**
     * Returns true for anything that is neither a port nor a binary relation, and for note
     * anchors; other ports and binary relations give false.
     */
    public static boolean needIsolated(IUPresentation presentation) {
        if (!(presentation instanceof IPortPresentation)
            && !(presentation instanceof BinaryRelationPresentation)) {
            return true;
        }
        if (presentation instanceof NoteAnchorPresentation) {
            return true;
        }
        return false;
    }

    /**
     * listの中にAssociationClassAnchorPresentationを持つものがあるかを returnする。
     *
     * @param list ListIterator
     *
     * @return true：AssociationClassAnchorPresentationを持たない false：AssociationClassAnchorPresentationを持つ
     */
    public static boolean isIsolated(ListIterator list) {
        // Consumes the iterator. Returns false as soon as an association-class anchor is seen, and
        // true if none is found, including for an empty iterator.
        boolean isolated = true;
        while (list.hasNext()) {
            Object obj = list.next();
            if (obj instanceof IAssociationClassAnchorPresentation) {
                return false;
            }
        }
        return isolated;
    }

    /**
     * クリップボード内のUPresentationのみの配列を得る。
     *
     * @param contents クリップボード
     * @return　クリップボード内のUPresentationのみの配列
     */
    public static IUPresentation[] getClipedPresentations(EntityClipboard contents) {
        // A null clipboard gives an empty array, and entries that are not presentations are
        // skipped. The array is typed UPresentation[], so each collected presentation must be a
        // UPresentation.
        List<IUPresentation> ps = new ArrayList<>();
        if (contents != null) {
            Iterator iterator = contents.getEntityIterator();
            while (iterator.hasNext()) {
                Object clipedItem = iterator.next();
                if (clipedItem instanceof IUPresentation) {
                    ps.add((IUPresentation) clipedItem);
                }
            }
        }
        return ps.toArray(new UPresentation[ps.size()]);
    }

    /**
     * 図で使用可能なもっとも小さい深さを取得します。
     *
     * @param diagram 図
     * @return 図で使用可能ななもっとも小さい深さ
     */
    public static int getMinDepth(UDiagram diagram) {
        // Both depth queries delegate to PresentationDepthUtil over all presentations of the
        // diagram.
        return PresentationDepthUtil.minDepth((Collection) diagram.getPresentations());
    }

    /**
     * 図で使用可能なもっとも大きい深さを取得します。
     *
     * @param diagram 図
     * @return 図で使用可能ななもっとも大きい深さ
     */
    public static int getMaxDepth(UDiagram diagram) {
        return PresentationDepthUtil.maxDepth(diagram.getPresentations());
    }

    /**
     * 渡されたIUPresentationのクライアント・サーバ関係がすべてその中で閉じているかチェックします。
     *
     * @param ps チェックするIUPresentation
     * @return true:成立 false:不成立
     */
    public static boolean isCloseSet(List ps) {
        // Returns false at the first client or server of any listed presentation that is not
        // itself in the list; null links are ignored and an empty list counts as closed. Each
        // check is a linear contains, so the cost grows with the square of the list size.
        for (int i = 0; i < ps.size(); i++) {
            IUPresentation p = (IUPresentation) ps.get(i);
            if (p.hasClient()) {
                ListIterator li = p.getClients().listIterator();
                while (li.hasNext()) {
                    IUPresentation cp = (IUPresentation) li.next();
                    if (cp != null && !ps.contains(cp)) {
                        return false;
                    }
                }
            }
            if (p.hasServer()) {
                ListIterator li = p.getServers().listIterator();
                while (li.hasNext()) {
                    IUPresentation cp = (IUPresentation) li.next();
                    if (cp != null && !ps.contains(cp)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static IUPresentation[] getValidAssociationClass(
            IUPresentation[] ps) {
        // Drops incomplete association-class parts from ps. When nothing is dropped, the same
        // array instance is returned rather than a copy.
        IUPresentation[] validPs = null;
        List rmPresentations = removeAssociationClassParts(ps);
        if (rmPresentations.size() > 0) {
            List rst = new ArrayList(Arrays.asList(ps));
            for (int i = 0; i < rmPresentations.size(); i++) {
                // List.remove removes only the first equal element, so a part that appears twice
                // in ps loses one occurrence per listed removal.
                rst.remove(rmPresentations.get(i));
            }
            validPs = (IUPresentation[]) rst.toArray(new IUPresentation[0]);
        } else {
            validPs = ps;
        }
        return validPs;
    }

    /**
     * psに含まれるAssociationClassの部品を取り除いたリストを返す。
     * @param ps
     * @return 取り除かれた部品のリスト
     */
    private static List removeAssociationClassParts(IUPresentation[] ps) {
        // An association path is marked for removal when either end is null or not in ps.
        List psList = Arrays.asList(ps);
        List rst = new ArrayList();
        for (int i = 0; i < psList.size(); i++) {
            if (ps[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation path =
                        (IAssociationPathPresentation) ps[i];
                IUPresentation sp = path.getSourcePresentation();
                IUPresentation tp = path.getTargetPresentation();
                if (sp == null || tp == null
                    || !psList.contains(sp) || !psList.contains(tp)) {
                    if (!rst.contains(path)) {
                        rst.add(path);
                    }
                }
                continue;
            }

            // An association class is kept only if at least one of its anchors leads to a path
            // with both ends in ps. E.g. a class whose single path joins A and B is removed when B
            // is not selected.
            if (ps[i] instanceof IAssociationClassPresentation) {
                IAssociationClassPresentation acp =
                        (IAssociationClassPresentation) ps[i];
                List anchorPs = acp.getAssociationClassAnchorPresentations();
                if (anchorPs == null || anchorPs.size() <= 0) {
                    if (!rst.contains(acp)) {
                        rst.add(acp);
                    }
                    return rst;
                }

                boolean needRemove = true;
                for (int j = 0; j < anchorPs.size(); j++) {
                    IAssociationClassAnchorPresentation apn =
                            (IAssociationClassAnchorPresentation) anchorPs.get(j);
                    IAssociationPathPresentation pathP =
                            (IAssociationPathPresentation) apn.
                            getAssociationPathPresentation();
                    IUPresentation sp = pathP.getSourcePresentation();
                    IUPresentation tp = pathP.getTargetPresentation();
                    if (sp != null && tp != null
                        && psList.contains(sp) && psList.contains(tp)) {
                        needRemove = false;
                        break;
                    }
                }
                if (needRemove) {
                    if (!rst.contains(acp)) {
                        rst.add(acp);
                    }
                }
            }
        }
        return rst;
    }

    /**
     * AssociationClassの部品を取り除かれたpsのAssociationClassの部品を付加したリストを返す。
     * @param ps
     * @return 部品のリスト
     */
    public static IUPresentation[] addAssociationClassParts(IUPresentation[] ps) {
        // Appends the missing association-class parts after the original elements, preserving
        // their order; when nothing is missing, the input array itself is returned. The new array
        // is UPresentation[], so the added parts must be UPresentation instances.
        IUPresentation[] allPs = null;
        List addPresentations = getAssociationClassParts(ps);
        if (addPresentations.size() > 0) {
            allPs = new UPresentation[ps.length + addPresentations.size()];
            System.arraycopy(ps, 0, allPs, 0, ps.length);
            for (int i = 0; i < addPresentations.size(); i++) {
                allPs[ps.length + i] = (IUPresentation) addPresentations.get(i);
            }
        } else {
            allPs = ps;
        }
        return allPs;
    }

    /**
     * 渡されたIUPresentationからAssociationClassの部品を返す
     * 不完全なAssociationClassがps中にあれば、部品から除く
     *
     * @param ps チェックするIUPresentation
     * @return ps中のAssociationClassからAssociationClassAnchor部品のリスト
     */
    private static List getAssociationClassParts(IUPresentation[] ps) {
        // For a selected path, each anchor and each association class it leads to that is not
        // already selected is collected once.
        List psList = Arrays.asList(ps);
        List rst = new ArrayList();
        for (int i = 0; i < psList.size(); i++) {
            if (ps[i] instanceof IAssociationPathPresentation) {
                IAssociationPathPresentation path =
                        (IAssociationPathPresentation) ps[i];
                List anchorPs = path.getAssociationClassAnchorPresentations();
                if (anchorPs == null || anchorPs.size() <= 0) {
                    continue;
                }

                for (int j = 0; j < anchorPs.size(); j++) {
                    IAssociationClassAnchorPresentation apn =
                            (IAssociationClassAnchorPresentation) anchorPs.get(j);
                    IUPresentation pp = apn.getAssociationClassPresentation();
                    if (!psList.contains(apn) && !rst.contains(apn)) {
                        rst.add(apn);
                    }
                    if (!psList.contains(pp) && !rst.contains(pp)) {
                        rst.add(pp);
                    }
                }
            } else if (ps[i] instanceof IAssociationClassPresentation) {
                // For a selected association class the lookup runs in reverse: each anchor, and
                // the path it anchors to, is collected when not selected.
                IAssociationClassPresentation acp =
                        (IAssociationClassPresentation) ps[i];
                List anchorPs = acp.getAssociationClassAnchorPresentations();
                if (anchorPs == null || anchorPs.size() <= 0) {
                    return rst;
                }

                for (int j = 0; j < anchorPs.size(); j++) {
                    IAssociationClassAnchorPresentation apn =
                            (IAssociationClassAnchorPresentation) anchorPs.get(j);
                    IUPresentation pp = apn.getAssociationPathPresentation();
                    if (!psList.contains(apn) && !rst.contains(apn)) {
                        rst.add(apn);
                    }
                    if (!psList.contains(pp) && !rst.contains(pp)) {
                        rst.add(pp);
                    }
                }
            }
        }
        return rst;
    }

    /**
     * groupに含まれるGeneralizationGroupPresent, ContainmentGroupPresentationの グループを取り除かれたpsのpsに付加したリストを返す。
     * @param ps
     * @return 部品のリスト
     */
    public static IUPresentation[] addGroup(IUPresentation[] ps) {
        // Uses the same append pattern as addAssociationClassParts, here for the group
        // presentations of shared generalizations and containments.
        IUPresentation[] allPs = null;
        List addPresentations = getGroup(ps);
        if (addPresentations.size() > 0) {
            allPs = new UPresentation[ps.length + addPresentations.size()];
            System.arraycopy(ps, 0, allPs, 0, ps.length);
            for (int i = 0; i < addPresentations.size(); i++) {
                allPs[ps.length + i] = (IUPresentation) addPresentations.get(i);
            }
        } else {
            allPs = ps;
        }
        return allPs;
    }

    /**
     * 渡されたIUPresentationからgroupを返す
     *
     * @param ps チェックするIUPresentation
     * @return ps中のGeneralizationGroupPresentation, ContainmentGroupPresentationのGroup
     */
    private static List getGroup(IUPresentation[] ps) {
        List rst = new ArrayList();
        for (int i = 0; i < ps.length; i++) {
            // Only shared generalizations and containments contribute, and each distinct group is
            // listed once even when several of its members are selected.
            if (ps[i] instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation gPres =
                        (IGeneralizationPresentation) ps[i];
                if (!gPres.isShared()) {
                    continue;
                }

                IGeneralizationGroupPresentation gpPres =
                        gPres.
                        getSharedGroup();
                if (!rst.contains(gpPres)) {
                    rst.add(gpPres);
                }
                continue;
            }
            if (ps[i] instanceof IContainmentPresentation) {
                IContainmentPresentation cPres =
                        (IContainmentPresentation) ps[i];
                if (!cPres.isShared()) {
                    continue;
                }

                IContainmentGroupPresentation cpPres =
                        cPres.getSharedGroup();
                if (!rst.contains(cpPres)) {
                    rst.add(cpPres);
                }
            }
        }
        return rst;
    }

    public static Rectangle2D getBoundsRect(IUPresentation[] ps,
                                            boolean disableIgnoredIndexPackage) {
        // Array form of the Collection overload; it returns that overload's Rectangle2d through
        // the Rectangle2D return type.
        return getBoundsRect(
                (List) Arrays.asList(ps), disableIgnoredIndexPackage);
    }

    /**
     * フローティングアイコン（HyperlinkIcon）の幅を考慮したRectangle2dを得られる
     *
     * @param ps
     */
    public static Rectangle2D getBoundsRectWithHyperIcon(IUPresentation[] ps) {
        // These array forms wrap the input with Arrays.asList and delegate to the List overloads
        // below.
        return getBoundsRectWithHyperIcon(Arrays.asList(ps));
    }

    /**
     * フローティングアイコン（MiniIcon）の幅を考慮したRectangle2dを得られる
     *
     * @param ps
     */
    public static Rectangle2D getBoundsRectWithMiniIcon(IUPresentation[] ps) {
        return getBoundsRectWithMiniIcon(Arrays.asList(ps));
    }

    /**
     * フローティングアイコン（HyperlinkIcon, MiniIcon）の幅を考慮したRectangle2dを得られる
     *
     * @param ps
     */
    public static Rectangle2D getBoundsRectWithHyperIconAndMiniIcon(IUPresentation[] ps) {
        return getBoundsRectWithHyperIconAndMiniIcon(Arrays.asList(ps));
    }

    /**
     * Builds an AWT path tracing a line-like presentation. It returns null when the presentation
     * has no drawable path, has fewer than two points, or is a mind-map element hidden by folding.
     * The argument must be an IJomtPresentation for the first check's cast, and the type tests run
     * in order with the first match winning.
     */
    public static Path2D getPath2d(IUPresentation presentation) {
        if(isIgnoredMMElements((IJomtPresentation) presentation)){
            return null;
        }
        if(presentation instanceof ITimeConstraintPresentation){
            Pnt2d[] cpList = ((ITimeConstraintPresentation)presentation).getPoints();
            if(cpList == null || cpList.length <2){
                return null;
            }
            // Time constraints are traced as straight segments through all of their points.
            Path2D path = new Path2D.Double();
            path.moveTo(cpList[0].x, cpList[0].y);
            for (int i = 1; i < cpList.length; i++) {
                path.lineTo(cpList[i].x, cpList[i].y);
            }
            return path;
        }
        if(presentation instanceof PolyLinePresentation){
            Pnt2d[] points = ((IPolyLinePresentation)presentation).getPoints();
            if(points == null || points.length<2){
                return null;
            }
            Path2D path = new Path2D.Double();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                path.lineTo(points[i].x, points[i].y);
            }
            return path;
        }
        if(presentation instanceof BinaryRelationPresentation){
            IBinaryRelationPresentation relPs = (IBinaryRelationPresentation) presentation;
            // Binary relations take their points from the first non-null array among outer points,
            // all points and plain points, in that order.
            Pnt2d[] points = relPs.getOuterPoints();
            if(points == null){
                points = relPs.getAllPoints();
            }
            if(points == null){
                points = relPs.getPoints();
            }
            if(points == null || points.length<2){
                return null;
            }
            // Curved relations and mind-map links with more than two points become one cubic
            // Bézier: it starts at the first point, uses the second and second-to-last points as
            // controls, and ends at the last. With points p0..p4, p2 is not used; two points give
            // a straight segment.
            if ((relPs.isCurve() || presentation instanceof MMLinkPresentation)
                    && points.length > 2) {
                Pnt2d p1 = points[0];
                Pnt2d p2 = points[1];
                Pnt2d p3 = points[points.length - 2];
                Pnt2d p4 = points[points.length - 1];

                Path2D path = new Path2D.Double();
                path.moveTo(p1.x, p1.y);
                path.curveTo(p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);

                return path;
            }
            Path2D path = new Path2D.Double();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                path.lineTo(points[i].x, points[i].y);
            }
            return path;
        }
        if(presentation instanceof PathPresentation){
            IPathPresentation relPs = (IPathPresentation) presentation;
            Path2D path = null;

            // Paths use their outer points, falling back to all points.
            Pnt2d[] points = relPs.getOuterPoints();
            if(points == null){
                points = relPs.getAllPoints();
            }
            if(points == null || points.length<2){
                return null;
            }
            path = new Path2D.Double();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++) {
                path.lineTo(points[i].x, points[i].y);
            }
            return path;
        }
        if(presentation instanceof LinePresentation){
            // Plain lines are traced from their start location to their end location.
            Path2D path = new Path2D.Double();
            path.moveTo(((LinePresentation)presentation).getStartLocation().x,((LinePresentation)presentation).getStartLocation().y);
            path.lineTo(((LinePresentation)presentation).getEndLocation().x,((LinePresentation)presentation).getEndLocation().y);
            return path;
        }
        return null;
    }

    /**
     * Presentationをすべて含むRectangle2dを取得します。
     *
     * @param ps Presentations
     * @return Presentationの矩形
     */
    public static Rectangle2d getBoundsRect(Collection ps,
                                            boolean disableIgnoredIndexPackage) {
        // Unions the bounds of the presentations that count as drawn, and returns the default
        // Rectangle2d when none qualifies.
        Rectangle2d boundsRect = new Rectangle2d();
        boolean initFlag = true;
        for (Object obj : ps) {
            if (!(obj instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation presentation = (IJomtPresentation) obj;
            // Hidden frames are skipped, as are top swimlanes whose partition is not a dimension;
            // the model of such a swimlane must be a UPartition.
            if ((presentation instanceof IFramePresentation
                 && !((IFramePresentation) presentation).getVisibility())
                || (presentation instanceof SwimlanePresentation
                && ((SwimlanePresentation) presentation).isTop()
                && !((UPartition) (presentation.getModel())).isDimension())) {
                continue;
            }
            // Mind-map elements hidden by folding are excluded only when the caller asks for it.
            if (disableIgnoredIndexPackage && isIgnoredMMElements(presentation)) {
                continue;
            }


            Rectangle2d bRect;
            // Classifiers contribute bounds that include their parameter area.
            if (presentation instanceof IClassifierPresentation) {
                bRect = ((IClassifierPresentation) presentation).
                        getBoundsRectWithParameter();
            } else {
                bRect = presentation.getBoundsRect();
            }
            if (bRect.isEmpty()) {
                continue;
            }
            //流れるアイテムの場合、外側に表示されるラベルの分を矩形に含める
            resizeOutsideNameForFlowElement(presentation, bRect);

            // The first non-empty rectangle replaces the default instead of being unioned with it,
            // so the default rectangle's position does not pull the result toward it.
            if (initFlag) {
                boundsRect.setRect(bRect);
                initFlag = false;
            } else {
                boundsRect.add(bRect);
            }
        }
        return boundsRect;
    }

    /**
     * Applies the same filtering and label growth as getBoundsRect, without the folded mind-map
     * exclusion.
     */
    public static Rectangle2d getBoundsRectForHyperlinkIconPopUp(IUPresentation[] psArray) {
        Rectangle2d rst = new Rectangle2d();
        boolean initFlag = true;
        List ps = Arrays.asList(psArray);
        for (int i = 0; i < ps.size(); i++) {
            if (!(ps.get(i) instanceof IJomtPresentation)) {
                DebugFlags.impossibleAction();
            }
            IJomtPresentation currentJp = (IJomtPresentation) ps.get(i);
            if ((currentJp instanceof IFramePresentation
                 && !((IFramePresentation) currentJp).getVisibility())
                || (currentJp instanceof SwimlanePresentation
                    && ((SwimlanePresentation) currentJp).isTop()
                    && !((UPartition) (currentJp.getModel())).isDimension())) {
                continue;
            }
            Rectangle2d bRect;
            if (currentJp instanceof IClassifierPresentation) {
                bRect = ((IClassifierPresentation) currentJp).
                        getBoundsRectWithParameter();
            } else {
                bRect = currentJp.getBoundsRect();
            }
            if (bRect.isEmpty()) {
                continue;
            }
            //流れるアイテムの場合、外側に表示されるラベルの分を矩形に含める
            resizeOutsideNameForFlowElement(currentJp, bRect);
            if (initFlag) {
                rst.setRect(bRect);
                initFlag = false;
            } else {
                rst.add(bRect);
            }
        }
        return rst;
    }


    /**
     * Decides whether a mind-map element is hidden by folding. A topic is hidden when it is not
     * shown with folding; an edge when its parent topic is not shown or is folded; a boundary when
     * its topic is not shown; a link when either end topic is not shown. Other presentations and
     * missing topics give false.
     */
    private static boolean isIgnoredMMElements(IJomtPresentation presentation) {
        if(presentation instanceof IMMTopicPresentation){
            if(!((IMMTopicPresentation)presentation).isShowWithFolded()){
                return true;
            }
        }else if(presentation instanceof IMMEdgePresentation){
            IMMEdgePresentation edgePs = (IMMEdgePresentation) presentation;
            if(edgePs.getParentTopic() != null &&
               (!edgePs.getParentTopic().isShowWithFolded()
                || edgePs.getParentTopic().isFolded())){
                return true;
            }
        }else if(presentation instanceof IMMBoundaryPresentation){
            IMMBoundaryPresentation boundaryPs = (IMMBoundaryPresentation) presentation;
            if(boundaryPs.getTopic() != null
                && !boundaryPs.getTopic().isShowWithFolded()){
                return true;
            }
        } else if (presentation instanceof IMMLinkPresentation) {
            IMMLinkPresentation linkPs = (IMMLinkPresentation) presentation;
            if((linkPs.getTargetTopic() != null && !linkPs.getTargetTopic().isShowWithFolded())
                    || (linkPs.getSourceTopic() != null && !linkPs.getSourceTopic().isShowWithFolded())){
                return true;
            }
        }
        return false;
    }

    /**
     * HyperlinkIconの幅を含むRectangle2dを得られる
     *
     * @param ps
     */
    public static Rectangle2d getBoundsRectWithHyperIcon(List ps) {
        // Works like getBoundsRect, but without the swimlane, classifier-parameter and mind-map
        // handling; each rectangle is grown for a hyperlink icon when one is shown.
        Rectangle2d rst = new Rectangle2d();
        boolean isFirst = true;
        for (int i = 0; i < ps.size(); i++) {
            if (!(ps.get(i) instanceof IJomtPresentation)) {
                DebugFlags.impossibleAction();
            }
            IJomtPresentation currentJp = (IJomtPresentation) ps.get(i);
            if (currentJp instanceof IFramePresentation
                && !((IFramePresentation) currentJp).getVisibility()) {
                continue;
            }
            Rectangle2d bRect = currentJp.getBoundsRect();
            if (bRect.isEmpty()) {
                continue;
            }
            //流れるアイテムの場合、外側に表示されるラベルの分を矩形に含める
            resizeOutsideNameForFlowElement(currentJp, bRect);
            // HyperlinkIconの場合
            if (PresentationUtil.hasHyperlinkIcon(currentJp)) {
                // The rectangle gains HYPERLINK_OFFSET above and to the right while keeping its
                // left and bottom edges, so (10, 40, 100, 30) becomes (10, 25, 115, 45).
                bRect.setRect(bRect.x, bRect.y - HYPERLINK_OFFSET,
                    bRect.width + HYPERLINK_OFFSET, bRect.height + HYPERLINK_OFFSET);
            }

            if (isFirst) {
                rst.setRect(bRect);
                isFirst = false;
            } else {
                rst.add(bRect);
            }
        }
        return rst;
    }

    /**
     * MiniIconの幅を含むRectangle2dを得られる
     *
     * @param ps
     */
    public static Rectangle2d getBoundsRectWithMiniIcon(List ps) {
        Rectangle2d rst = new Rectangle2d();
        boolean isFirst = true;
        for (int i = 0; i < ps.size(); i++) {
            if (!(ps.get(i) instanceof IJomtPresentation)) {
                DebugFlags.impossibleAction();
            }
            IJomtPresentation currentJp = (IJomtPresentation) ps.get(i);
            if (currentJp instanceof IFramePresentation
                && !((IFramePresentation) currentJp).getVisibility()) {
                continue;
            }
            Rectangle2d bRect = currentJp.getBoundsRect();
            if (bRect.isEmpty()) {
                continue;
            }
            //流れるアイテムの場合、外側に表示されるラベルの分を矩形に含める
            resizeOutsideNameForFlowElement(currentJp, bRect);

            // MiniIconの場合
            if (PresentationUtil.hasMiniIcon(currentJp)) {
                // One mini icon needs only HYPERLINK_OFFSET, and each further icon adds
                // MINI_ICON_OFFSET. With 3 icons, width 100 becomes 100 + 15 + 2 × 20 = 155, and
                // the top moves up by 15.
                int miniIconSize = currentJp.getMiniIcons().size();
                bRect.setRect(bRect.x, bRect.y - HYPERLINK_OFFSET,
                    bRect.width + HYPERLINK_OFFSET + ((miniIconSize - 1) * MINI_ICON_OFFSET),
                    bRect.height + HYPERLINK_OFFSET);
            }
            if (isFirst) {
                rst.setRect(bRect);
                isFirst = false;
            } else {
                rst.add(bRect);
            }
        }
        return rst;
    }

    /**
     * Combines both allowances. With a hyperlink icon, every mini icon adds MINI_ICON_OFFSET
     * beyond the hyperlink's 15, so 3 mini icons widen the rectangle by 15 + 3 × 20 = 75. Without
     * one, the first mini icon takes the 15 slot, as in getBoundsRectWithMiniIcon.
     */
    public static Rectangle2d getBoundsRectWithHyperIconAndMiniIcon(List ps) {
        Rectangle2d rst = new Rectangle2d();
        boolean isFirst = true;
        for (int i = 0; i < ps.size(); i++) {
            if (!(ps.get(i) instanceof IJomtPresentation)) {
                DebugFlags.impossibleAction();
            }
            IJomtPresentation currentJp = (IJomtPresentation) ps.get(i);
            if (currentJp instanceof IFramePresentation
                && !((IFramePresentation) currentJp).getVisibility()) {
                continue;
            }
            Rectangle2d bRect = currentJp.getBoundsRect();
            if (bRect.isEmpty()) {
                continue;
            }
            //流れるアイテムの場合、外側に表示されるラベルの分を矩形に含める
            resizeOutsideNameForFlowElement(currentJp, bRect);
            // HyperlinkIconの場合
            if (PresentationUtil.hasHyperlinkIcon(currentJp)) {
                // MiniIconの場合
                if (PresentationUtil.hasMiniIcon(currentJp)) {
                    int miniIconSize = currentJp.getMiniIcons().size();
                    bRect.setRect(bRect.x, bRect.y - HYPERLINK_OFFSET,
                        bRect.width + HYPERLINK_OFFSET + ((miniIconSize) * MINI_ICON_OFFSET), bRect.height + HYPERLINK_OFFSET);
                }
                else{
                    bRect.setRect(bRect.x, bRect.y - HYPERLINK_OFFSET,
                        bRect.width + HYPERLINK_OFFSET, bRect.height + HYPERLINK_OFFSET);
                }
            }
            else {
                // MiniIconの場合
                if (PresentationUtil.hasMiniIcon(currentJp)) {
                    int miniIconSize = currentJp.getMiniIcons().size();
                    bRect.setRect(bRect.x, bRect.y - HYPERLINK_OFFSET,
                        bRect.width + HYPERLINK_OFFSET + ((miniIconSize - 1) * MINI_ICON_OFFSET), bRect.height + HYPERLINK_OFFSET);
                }
            }

            if (isFirst) {
                rst.setRect(bRect);
                isFirst = false;
            } else {
                rst.add(bRect);
            }
        }
        return rst;
    }


    /**
     * A hyperlink icon counts only when the diagram icon setting is on and the presentation has at
     * least one hyperlink.
     */
    private static boolean hasHyperlinkIcon(IJomtPresentation currentJp) {
        if (!AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility")) {
            return false;
        }
        return HyperlinkHelper.collectHyperlinks(currentJp).size() > 0;
    }

    /**
     * Mini icons count only when their visibility setting is on and the list is non-null and
     * non-empty.
     */
    private static boolean hasMiniIcon(IJomtPresentation currentJp) {
        if (!AppState.settings.getBoolean("mini_icon.diagram_icon_visibility")) {
            return false;
        }
        List currentJpMiniIcons = currentJp.getMiniIcons();
        return (currentJpMiniIcons != null && currentJpMiniIcons.size() > 0);
    }

    /**
     * IJomtPresentationの集合（渡された第一パラメータ）から、 一番左上の点を取得できるメソッドになります。
     *
     * @param ps ps
     * @return Pnt2d
     */
    public static Pnt2d getLeftTopPoint(List ps) {
        // Starts at the origin, so each coordinate of the result is the smaller of 0 and the
        // minimum over the locations; locations (5, 8) and (-3, 12) give (-3, 0). Entries that are
        // not presentations are ignored.
        Pnt2d leftTopPoint = new Pnt2d(0, 0);
        // 一番左上の座標を収める
        for (int i = 0; i < ps.size(); i++) {
            if (ps.get(i) instanceof IJomtPresentation) {
                Pnt2d curLocation = ((IJomtPresentation) ps.get(i)).getLocation();
                if (curLocation.getX() < leftTopPoint.getX()) {
                    leftTopPoint.x = curLocation.getX();
                }
                if (curLocation.getY() < leftTopPoint.getY()) {
                    leftTopPoint.y = curLocation.getY();
                }
            }
        }
        return leftTopPoint;
    }

    /**
     * 呼び出されたプレゼンテーションとともに独立に移動が可能なリレーションを追加したリストを返します。
     *
     * @param ps プレゼンテーションの配列
     * @return プレゼンテーションとともに独立に移動可能なリレーションを追加した配列
     */
    public static List addRelationsMoveTogether(IUPresentation[] ps) {
        // Starts from a copy of ps and appends the relations attached to selected rectangles whose
        // two ends will also move. Relations attached to a pin of a rectangle are reached through
        // the pin's own clients.
        List rst = new ArrayList();
        rst.addAll(Arrays.asList(ps));

        for (int i = 0; i < ps.length; i++) {
            IUPresentation srcPs = ps[i];
            if (srcPs instanceof IRectPresentation) {
                List clients = srcPs.getClients();
                for (Object o : clients) {
                    IUPresentation pres = (IUPresentation) o;
                    if (pres instanceof IPinPresentation) {
                        List pinClients = pres.getClients();
                        for (Object p : pinClients) {
                            IUPresentation pinClientPres = (IUPresentation) p;
                            // rst grows during the scan, so a relation added earlier counts as a
                            // moving end for the relations checked after it.
                            if (isRelationMoveTogether(pinClientPres, rst)) {
                                rst.add(pinClientPres);
                            }
                        }
                    } else {
                        if (isRelationMoveTogether(pres, rst)) {
                            rst.add(pres);
                        }

                    }
                }
            }
        }
        return rst;
    }

    /**
     * A binary relation qualifies when it is not yet in rst and both of its ends move; anything
     * else gives false.
     */
    private static boolean isRelationMoveTogether(IUPresentation p, List rst) {
        if (p instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation brp =
                    (IBinaryRelationPresentation) p;
            if (rst.contains(brp)) {
                return false;
            }
            IUPresentation spre = brp.getSourcePresentation();
            IUPresentation tpre = brp.getTargetPresentation();
            if (isEndMove(spre, rst) && isEndMove(tpre, rst)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An end moves when it is in rst, or when it is a pin whose parent presentation is in rst.
     */
    private static boolean isEndMove(IUPresentation p, List rst) {
        if (rst.contains(p)) {
            return true;
        }
        if (p instanceof IPinPresentation) {
            IPinPresentation pinp = (IPinPresentation) p;
            IUPresentation container = (IUPresentation) pinp.getParentPresentation();
            if (rst.contains(container)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The List overloads convert to UPresentation[], so every element must be a UPresentation or
     * toArray throws ArrayStoreException.
     */
    public static List addRelationsMoveTogether(List rst) {
        return addRelationsMoveTogether((IUPresentation[]) rst.toArray(new UPresentation[0]));
    }

    public static List removeRelationsNotMoveTogether(List rst) {
        return removeRelationsNotMoveTogether((IUPresentation[]) rst.toArray(new UPresentation[0]));
    }

    /**
     * Removes binary relations, except duration constraints, that have an end that does not move.
     * Removal happens during the scan, so a relation that ends on a relation removed earlier in ps
     * also fails the check.
     */
    public static List removeRelationsNotMoveTogether(IUPresentation[] ps) {
        List rst = new ArrayList();
        rst.addAll(Arrays.asList(ps));

        for (int i = 0; i < ps.length; i++) {
            IUPresentation srcPs = ps[i];
            if (srcPs instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation bRel =
                        (IBinaryRelationPresentation) srcPs;
                if (!(bRel instanceof IDurationConstraintPresentation)) {
                    IUPresentation sp = bRel.getSourcePresentation();
                    IUPresentation tp = bRel.getTargetPresentation();
                    if (!isEndMove(sp, rst) || !isEndMove(tp, rst)) {
                        rst.remove(bRel);
                    }
                }
            }
        }
        return rst;
    }

    /**
     * Maps a visibility to its UML marker: package ~, private -, protected #, public +. Null or
     * any other kind gives an empty string.
     */
    protected static String getVisibilityKindString(UVisibilityKind vk) {
        String viString = "";
        if (vk != null) {
            if (vk.equals(UVisibilityKind.PACKAGE)) {
                viString = "~";
            } else if (vk.equals(UVisibilityKind.PRIVATE)) {
                viString = "-";
            } else if (vk.equals(UVisibilityKind.PROTECTED)) {
                viString = "#";
            } else if (vk.equals(UVisibilityKind.PUBLIC)) {
                viString = "+";
            }
        }
        return viString;
    }

    /**
     * Concatenates stereotype names, each in double angle brackets; names A and B give <<A>><<B>>.
     * Every element must be a UStereotype.
     */
    protected static String getStereotypesString(List stNames) {
        String stString = "";
        UStereotype st = null;
        for (int i = 0; i < stNames.size(); ++i) {
            st = (UStereotype) stNames.get(i);
            stString = stString + "<<" + st.getName().getName() + ">>";
        }
        return stString;
    }

    /**
     * Wraps each constraint name in braces after escaping its line breaks, and leaves out names
     * beginning with the three condition prefixes. E.g. constraints x > 0 and PRECONDITION:y give
     * {x > 0}.
     */
    protected static String getConstraintsString(List ctNames) {
        String ctString = "";
        UConstraint st = null;
        for (int i = 0; i < ctNames.size(); ++i) {
            st = (UConstraint) ctNames.get(i);
            String cName = st.getName().getName();
            // 事前・事後・本体条件は表示しない
            if (cName.startsWith("PRECONDITION:")
                || cName.startsWith("POSTCONDITION:")
                || cName.startsWith("BODYCONDITION:")) {
                continue;
            }
            ctString = ctString + "{" + dealConstraintString(st.getName().getName()) + "}";
        }
        return ctString;
    }

    /**
     * Replaces each line break with the two characters backslash and n so that the text fits on
     * one line. split drops trailing empty strings, so a trailing line break disappears, and an
     * empty text stays empty.
     */
    public static String dealConstraintString(String cText) {

        StringBuilder rTmp = new StringBuilder();
        String[] textArray = cText.split("\n");
        int i = 0;
        // Every line but the last gets the escape; the last line is appended after the loop, using
        // the index the loop leaves in i.
        for (i = 0; i < textArray.length - 1; i++ ) {
            rTmp.append(textArray[i] + "\\n");
        }
        rTmp.append(textArray[i]);
        return rTmp.toString();
    }

    /**
     * ListからPresentatation配列に変換します。
     *
     * @param value リスト
     * @return Presentatation配列
     */
    public static IUPresentation[] toPresentationArray(List value) {
        // The target array is UPresentation[], so each element must be a UPresentation.
        return (IUPresentation[]) value.toArray(new UPresentation[value.size()]);
    }

    /**
     * 複合親を持つ子の部品を配列から取り除きます。
     *
     * @param ps
     *            すべての要素
     */
    public static IUPresentation[] removeChildPresentations(
            IUPresentation[] ps) {
        // Elements with a composite parent are collected first and removed afterwards, so the list
        // is not changed while it is being iterated; removeAll drops every equal occurrence.
        List psList = new ArrayList(Arrays.asList(ps));
        List removePres = new ArrayList();

        for (Iterator i = psList.iterator(); i.hasNext();) {
            IUPresentation temp = (IUPresentation) i.next();
            if (temp instanceof IJomtPresentation) {
                IJomtPresentation jtemp = (IJomtPresentation) temp;
                if(jtemp.getCompositeParent() != null){
                    removePres.add(jtemp);
                }
            }
        }
        psList.removeAll(removePres);
        return toPresentationArray(psList);
    }

    /**
     * Frameを取り除いた配列を返す
     *
     * @param ps すべての要素
     */
    public static IUPresentation[] removeFramePresentations(
            IUPresentation[] ps) {
        // Each frame in ps removes one equal occurrence from the copy, so repeated frames are all
        // removed.
        List psList = new ArrayList(Arrays.asList(ps));

        for (int i = 0; i < ps.length; i++) {
            if (ps[i] instanceof IFramePresentation) {
                psList.remove(ps[i]);
            }
        }
        return toPresentationArray(psList);
    }

    /**
     * @param ps すべての要素
     * @param diagram アクティビティ図
     * @return 縦横それぞれの先頭のSwimlaneを取り除いた配列
     */
    public static IUPresentation[]
            removeTopSwimlanes(IUPresentation[] ps, UActivityDiagram diagram) {
        // Removes presentations whose model is the first partition found with either boolean
        // argument, and keeps presentations without a model. Both lookups are repeated for each
        // element.
        List psList = new ArrayList(Arrays.asList(ps));

        for (int i = 0; i < ps.length; i++) {
            if (ps[i].getModel() != null) {
                if (DiagramBoundsChecker.findFirstPartition(diagram, true) == ps[i].getModel()
                    || DiagramBoundsChecker.findFirstPartition(diagram, false) == ps[i].getModel()) {
                    psList.remove(ps[i]);
                }
            }
        }
        return toPresentationArray(psList);
    }

    /**
     * @param presentations 一覧対象presentation配列
     * @param pnt2d 点
     * @return pnt2dがclassifierRolePresentationの上に乗ているかを調べ乗ているならそれを返す。
     */
    public static IClassifierRolePresentation getFronterEnteredClassifierRole(List presentations,
                                                                              Pnt2d pnt2d) {
        // Collects classifier-role presentations whose bounds contain the point and returns the
        // frontmost of them, or null when none does. Every element must be an IJomtPresentation.
        List enteredClassifierRole = new ArrayList();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            IJomtPresentation obj = (IJomtPresentation) i.next();
            if (obj instanceof IClassifierRolePresentation) {
                if (obj.getBoundsRect().contains(pnt2d)) {
                    enteredClassifierRole.add(obj);
                }
            }
        }
        if (getFrontestPresentation(enteredClassifierRole) != null) {
            return (IClassifierRolePresentation) getFrontestPresentation(enteredClassifierRole);
        }
        return null;
    }

    /**
     * @param psCollection 一覧対象presentation集合
     * @return depthが一番小さい（一番前）にあるpresentationを返す。
     */
    public static IJomtPresentation getFrontestPresentation(Collection psCollection) {
        // The smallest depth counts as frontmost, and ties keep the earlier element because the
        // comparison is strict; depths 3, 1, 1 select the second element. Non-presentations are
        // ignored, and an empty collection gives null.
        IJomtPresentation resultP = null;
        for (Iterator i = psCollection.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof IJomtPresentation) {
                IJomtPresentation currentP = (IJomtPresentation) obj;
                if (resultP == null) {
                    resultP = currentP;
                    continue;
                }
                if (currentP.getDepth() < resultP.getDepth()) {
                    resultP = currentP;
                    continue;
                }
            }
        }
        return resultP;
    }

    /**
     * Reads a numeric offset setting. An unset key gives 10, values are clamped to 0..20 (25 gives
     * 20, -3 gives 0), and a non-numeric value is logged and raised as IllegalStateException.
     */
    public static double getOffset(String offsetKey) {
        // デフォルトのオフセット
        double offset = 10;
        // offsetKeyに設定されたオフセットを取得する。未設定の場合はデフォルト値を使い、0～20の範囲に収める。
        String offsetString = AppState.settings.getString(offsetKey);
        try {
            if (offsetString == null) {
                return offset;
            }
            offset = Double.parseDouble(offsetString);
            if (offset < 0) {
                offset = 0;
            } else if (offset > 20) {
                offset = 20;
            }
        } catch (NumberFormatException e) {
            logger.error("The key '{}' isn't number. Please set number format", offsetKey);
            throw new IllegalStateException("The key '" + offsetKey + "' isn't number. Please set number format.");
        }
        return offset;
    }

    /**
     * Reads the setting on every call, so a change applies at the next call.
     */
    public static boolean isShowTaggedValueOnDiagram() {
        return AppState.settings.getBoolean("ui.editor.show_tagged_value_function");
    }

    /**
     * @param name
     * @return true if it belongs to the group of tags reserved by the application
     */
    public static boolean isInvalidateTaggedValue(String name) {
        // The array check is an exact, case-sensitive match on name, while the two prefix checks
        // use the lower-cased name, and the last check is an exact match. E.g.
        // Create_Description_1 lower-cases to the create_description prefix and is reserved.
        String tagName = name.toLowerCase();
        if (Arrays.asList(JUDE_TEAM_DEFINED_TAGGED_VALUE).contains(name) || tagName.startsWith("jude.")
            || tagName.startsWith("create_description") || name.equals("_jude.profiles_obfuscated")) {
            return true;
        }
        return false;
    }

    /**
     * Notation type 1 is normal unless the model is a sequence icon role, and that check needs the
     * model to be a UClassifierRole. Type 2 is normal unless its custom icon is valid, and other
     * types are always normal.
     */
    public static boolean isNormalNotation(IJomtPresentation ps) {
        if ((ps.getNotationType() == 1
             && ClassifierUtil.isSequenceIconRole((UClassifierRole) ps.getModel()))
            || (ps.getNotationType() == 2 && isValidCustomIcon(ps))) {

            return false;
        }
        return true;
    }

    /**
     * A custom icon is valid when the profile manager has a stereotype definition for the icon ID
     * and that definition accepts the model, diagram and stereotype; a null presentation gives
     * false.
     */
    public static boolean isValidCustomIcon(IJomtPresentation ps) {
        if (ps != null) {
            StereotypeDefinition sdef =
                UMLProfileManager.instance().getStereotypeDefinition(ps.getIconID());
            return (sdef != null
                    && sdef.isValidIcon(ps.getModel(), ps.getDiagram(), ps.getStereotype()));
        } else {
            return false;
        }
    }

    //FloatingLabelが表示されているかを返す
    private static boolean isShownFloatingLabel(ILabelPresentation labelPs) {
        // A label counts as shown when it exists and its text is not empty.
        return labelPs != null && !"".equals(labelPs.getLabel());
    }
    /**
     * Grows bRect in place to cover names and labels drawn outside flow elements; other
     * presentations leave it unchanged.
     */
    private static void resizeOutsideNameForFlowElement(IJomtPresentation jp,
            Rectangle2d bRect) {
        if (jp instanceof IActionStatePresentation) {
            IActionStatePresentation asp = (IActionStatePresentation) jp;
            VectorIconDefinition stereoIcon =
                    VectorIconDefinition.getIcon(asp.getStereotype());
            if (stereoIcon != null) {
                // Only action states whose stereotype icon puts the name outside are enlarged,
                // always by the name height added at the bottom.
                if (!stereoIcon.isNameInside()) {
                    double floatingNameWidth = asp.getNameWidth();
                    // A name wider than the shape widens the rectangle around the shape's center:
                    // center x 50, name width 80 and shape width 60 give x = 10 and width 80.
                    if (floatingNameWidth > asp.getWidth()) {
                        //名前の幅が図形より広い場合、横幅を名前の幅に合わせる
                        bRect.setRect(asp.getCenterX()
                                - floatingNameWidth / 2, bRect.y,
                                floatingNameWidth, bRect.height + asp.getNameHeight());
                    } else {
                        bRect.setRect(bRect.x, bRect.y,
                                bRect.width, bRect.height
                                        + asp.getNameHeight());
                    }
                }
            }
        } else if (jp instanceof IObjectFlowStatePresentation) {
            IObjectFlowStatePresentation stateP = (IObjectFlowStatePresentation) jp;
            if (isShownFloatingLabel(stateP.getEffectPresentation())) {
                bRect.add(stateP.getEffectPresentation().getRect());
            }
            if (isShownFloatingLabel(stateP.getOrderingPresentation())) {
                bRect.add(stateP.getOrderingPresentation().getRect());
            }
            if (isShownFloatingLabel(stateP.getUpperBoundPresentation())) {
                bRect.add(stateP.getUpperBoundPresentation().getRect());
            }
            if (isShownFloatingLabel(stateP.getControlPresentation())) {
                bRect.add(stateP.getControlPresentation().getRect());
            }
            // The exception label is tested by height rather than text, and is added only when it
            // is taller than 1.
            if (stateP.getExceptionPresentation() != null
                    && stateP.getExceptionPresentation().getHeight() > 1) {
                bRect.add(stateP.getExceptionPresentation().getRect());
            }
            if (isShownFloatingLabel(stateP.getStreamPresentation())) {
                bRect.add(stateP.getStreamPresentation().getRect());
            }
            // Pins also have state and name labels that may sit outside the shape.
            if (stateP instanceof IPinPresentation) {
                IPinPresentation pinP = (IPinPresentation) stateP;
                if (isShownFloatingLabel(pinP.getStatePresentation())) {
                    bRect.add(pinP.getStatePresentation().getRect());
                }
                if (isShownFloatingLabel(pinP.getNamePresentation())) {
                    bRect.add(pinP.getNamePresentation().getRect());
                }
            }
        }
    }

    /**
     * Collects what goes with deleting a path: the path, all of its anchors and, for each anchor
     * whose association class has only that one anchor, the class and its clients, recursing into
     * client paths. The list may contain duplicates.
     */
    public static List getDeletedAssociationPathPresentations(IAssociationPathPresentation path) {
        List rst = new ArrayList();
        rst.add(path);

        List acPresentations = path.getAssociationClassAnchorPresentations();
        rst.addAll(acPresentations);

        for (int i = 0; i < acPresentations.size(); i++) {
            AssociationClassAnchorPresentation ac =
                    (AssociationClassAnchorPresentation) acPresentations.get(i);
            AssociationClassPresentation acp =
                    (AssociationClassPresentation) ac.
                    getAssociationClassPresentation();

            List allAcAnchors = acp.getAssociationClassAnchorPresentations();
            // A class that still has other anchors stays attached to another path, so neither it
            // nor its clients are collected.
            if (allAcAnchors.size() != 1) {
                continue;
            }

            rst.add(acp);

            for (int j = 0; j < acp.getClients().size(); j++) {
                Object client = acp.getClients().get(j);
                if (client instanceof IAssociationPathPresentation) {
                    rst.addAll(getDeletedAssociationPathPresentations(
                        (IAssociationPathPresentation) acp.getClients().get(j)));
                } else {
                    rst.add(acp.getClients().get(j));
                }
            }
        }

        return rst;
    }

    /**
     * 渡されたPresentationがFeatureを所有(containment)可能か判定する.
     *
     * @param rectp
     *            テスト対象のPresentation
     * @return 所有可能ならtrue
     */
    public static boolean isFeatureValidContainer(IRectPresentation rectp) {
        // Only classifier presentations can own features, and use cases, requirements and test
        // cases are excluded from them.
        boolean result = false;
        if (rectp instanceof IClassifierPresentation) {
            if (rectp instanceof IUseCasePresentation) {
                return result;
            } else if (rectp instanceof IRequirementPresentation) {
                return result;
            } else if (rectp instanceof ITestCasePresentation) {
                return result;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Resizes the diagram's first frame presentation, if there is one.
     */
    public static void updateFrame(UDiagram d) {
        IFramePresentation fp = getFramePresentation(d);
        if(fp != null){
            fp.resize();
        }
    }

    private static IFramePresentation getFramePresentation(UDiagram d) {
        for (Object p : d.getPresentations()) {
            if (p instanceof IFramePresentation) {
                return (IFramePresentation) p;
            }
        }
        return null;
    }

    /**
     * Creates a frame presentation from a class named in the properties. Missing properties or a
     * missing key give null, and any failure to load, instantiate or cast prints the stack trace
     * and gives null; newInstance needs an accessible no-argument constructor.
     */
    public static IFramePresentation getFramePresentation() {
        IFramePresentation rst = null;
        ConfigReader props = MessageBundles.getJudeProps();
        if (props != null) {
            try {
                String fpStr = props.getProperty("jude.frame_presentation");
                if (fpStr == null) {
                    return rst;
                }
                Class fpc = Class.forName(fpStr);
                rst = (FramePresentation) fpc.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
                return rst;
            }
        }
        return rst;
    }

    /**
     * Returns the owned attributes whose type equals type; type must not be null because equals is
     * called on it.
     */
    public static List getSameTypeProperty(UClassifier context, UModelElement type) {
        List rst = new ArrayList();
        List<UProperty> props = context.getOwnedAttributes();
        for (UProperty property : props) {
            UModelElement pType = property.getType();
            if (type.equals(pType)) {
                rst.add(property);
            }
        }
        return rst;
    }

    /**
     * Filters getSameTypeProperty down to composite properties; the next method keeps the
     * non-composite ones.
     */
    public static List getSameTypeCompositeProp(UClassifier context, UModelElement type) {
        List rst = new ArrayList();
        List<UProperty> props = getSameTypeProperty(context, type);
        for (UProperty property : props) {
            if (property.isComposite()) {
                rst.add(property);
            }
        }
        return rst;
    }

    public static List getSameTypeNonCompositeProp(UClassifier context, UModelElement type) {
        List rst = new ArrayList();
        List<UProperty> props = getSameTypeProperty(context, type);
        for (UProperty property : props) {
            if (!property.isComposite()) {
                rst.add(property);
            }
        }
        return rst;
    }

    /**
     * Only the first server is checked, and a presentation with no server gives false.
     */
    public static boolean isFramePresentationClient(IUPresentation presentation) {
        return presentation.getServerNum() > 0 && presentation.getServer(0) instanceof IFramePresentation;
    }

    /**
     * Snaps a state vertex to the frame edge named by its position style and returns its new
     * top-left corner. Both frame styles are removed on every call; when no position is set, x and
     * y pass through unchanged.
     */
    public static Pnt2d adjustLocationByPosition(IStateVertexPresentation ps,
                                                 Rectangle2d fbRect,
                                                 double x,
                                                 double y) {
        double centerX = x + ps.getWidth() / 2;
        double centerY = y + ps.getHeight() / 2;
        String position =
                ps.getStyleMapFromKey("frame_element.position");
        ps.removeStyleMap("frame_element.position");
        ps.removeStyleMap("frame_element.source_frame.location");
        // For west and east, the center is fixed on that vertical edge and clamped vertically
        // within the frame; for north and south, it is fixed on the horizontal edge and clamped
        // horizontally. An unknown position leaves the point unchanged.
        if (position != null && !"".equals(position)) {
            // Worked case: a 20 × 20 vertex at (5, 300), a frame spanning 0..200 in both
            // directions and position west. The center (15, 310) becomes (0, 200), which gives the
            // top-left corner (-10, 190).
            if ("west".equals(position)) {
                if (centerX != fbRect.getMinX()) {
                    centerX = fbRect.getMinX();
                }

                if (centerY < fbRect.getMinY()) {
                    centerY = fbRect.getMinY();
                } else if (centerY > fbRect.getMaxY()) {
                    centerY = fbRect.getMaxY();
                }
            } else if ("east".equals(position)) {
                if (centerX != fbRect.getMaxX()) {
                    centerX = fbRect.getMaxX();
                }

                if (centerY < fbRect.getMinY()) {
                    centerY = fbRect.getMinY();
                } else if (centerY > fbRect.getMaxY()) {
                    centerY = fbRect.getMaxY();
                }
            } else if ("north".equals(position)) {
                if (centerX < fbRect.getMinX()) {
                    centerX = fbRect.getMinX();
                } else if (centerX > fbRect.getMaxX()) {
                    centerX = fbRect.getMaxX();
                }

                if (centerY != fbRect.getMinY()) {
                    centerY = fbRect.getMinY();
                }
            } else if ("south".equals(position)) {
                if (centerX < fbRect.getMinX()) {
                    centerX = fbRect.getMinX();
                } else if (centerX > fbRect.getMaxX()) {
                    centerX = fbRect.getMaxX();
                }

                if (centerY != fbRect.getMaxY()) {
                    centerY = fbRect.getMaxY();
                }
            }
        }
        return new Pnt2d(centerX - ps.getWidth() / 2,
                         centerY - ps.getHeight() / 2);
    }
}

/*
 * Prunes sets of diagram presentations so that the kept set has no links leading outside it.
 * collectRemovable drops or isolates presentations whose clients or servers fall outside the set.
 * collectRemovableClosure picks the starting set and repeats that pass until the set stops
 * shrinking. copyPresentations runs the closure over copied presentations with note handling off,
 * and removeInvalidPresentations runs it over clipboard content with note handling on. The other
 * helpers strip hidden dependencies, label relations and binary relations around classifier
 * presentations, and match note anchor visibility to its relation. Every method is static and
 * changes the shared presentation and model objects in place.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityClipboard;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * 不要なプレゼンテーションを削除するクラス。
 * 
 */
public class PresentationCleaner {

    /**
     * 削除可能なプレゼンテーションをリストから取得します。
     * 
     * @param presentations
     *            対象となるプレゼンテーションのリスト
     * @param trick
     *            ノート注釈の切り離しとクライアントの孤立化を行う場合はtrue、それ以外はfalse
     * @return 残すプレゼンテーションのリスト
     */
    protected static List collectRemovable(List presentations, boolean trick) {

        IUPresentation pre;
        IUPresentation client;
        boolean needIsolate;
        // Collects clients detached in the first pass that PresentationUtil.needIsolated did not
        // flag; they are isolated together only after the server-side pass below has run.
        List list = new ArrayList(0);

        // プレゼンテーションを全て新しいリストに取得
        List presentations_ = new ArrayList(presentations);

        // Loops over the caller's list while removing only from the copy presentations_, so
        // removals never shift the indices of this loop; presentations_ is the kept set that is
        // returned.
        for (int i = 0; i < presentations.size(); ++i) {
            pre = (IUPresentation) presentations.get(i);

            // クライアントを参照しているプレゼンテーションの場合
            if (pre.hasClient()) {
                // Outside clients are gathered into removes first and handled afterwards, so the
                // client list is not modified by removeServer while its iterator is open; null
                // clients and clients already in the set are skipped.
                ListIterator iter = pre.getClients().listIterator();
                List removes = new ArrayList();

                while (iter.hasNext()) {
                    client = (IUPresentation) iter.next();
                    // リストになく、nullでもない場合
                    if (null != client && !presentations_.contains(client)) {
                        removes.add(client);
                    }
                }

                for (int r = 0; r < removes.size(); ++r) {
                    client = (IUPresentation) removes.get(r);

                    // With trick on, an outside note anchor starts an annotation cleanup. If pre's
                    // model is a comment, an anchor whose target is pre itself goes through
                    // detachNoteAnnotation, and an anchor with any other target has its annotated
                    // element dropped from the comment through removeNoteAnchor. An anchor with a
                    // null target is left alone. If pre is not a note, the note's comment is
                    // detached from pre's model.
                    if (trick == true && client instanceof INoteAnchorPresentation) {

                        //ノートアンカーが付いた要素の注釈を切り離す

                        UModelElement noteElem = pre.getModel();
                        if (noteElem instanceof UComment) { //ノートの場合

                            IUPresentation noteTarget = ((INoteAnchorPresentation) client).getTargetPresentation();

                            if (noteTarget != null) {
                                if (noteTarget == pre) {
                                    //アンカーの終点がこのノートの場合
                                    detachNoteAnnotation(client, noteElem);
                                } else {
                                    //ノート終点
                                    removeNoteAnchor(client, noteElem);
                                }
                            }

                        } else {
                            //ノート以外
                            detachNoteAnnotation(client, noteElem);
                        }

                    }

                    //クライアントからこのプレゼンテーションへの参照を外す
                    client.removeServer(pre);

                    // With trick off the client is only unhooked from pre; with trick on it is
                    // isolated at once when needIsolated says so, and is otherwise deferred to
                    // list.
                    if (trick == true) {
                        if (PresentationUtil.needIsolated(client)) {
                            client.isolate();

                        } else {
                            // 後でまとめて孤立化する
                            list.add(client);
                        }
                    }
                    if (presentations_.contains(client)) {
                        presentations_.remove(client);
                    }
                }
            }

            // Generalizationグループ/Containmentグループのプレゼンテーションの場合
            if ((pre instanceof IGeneralizationGroupPresentation)
                    || (pre instanceof IContainmentGroupPresentation)) {
                // 参照しているプレゼンテーション無しで残っても意味がないので除く
                if (false == pre.hasClient()) {
                    presentations_.remove(pre);
                }
            }
        }

        // Second pass looks the other way: a presentation with any non-null server outside the set
        // is dropped from the kept set and isolated, except the three node kinds excluded here.
        for (int i = 0; i < presentations.size(); ++i) {
            pre = (IUPresentation) presentations.get(i);

            //ActivityParameterNode、EntryPoint、ExitPointはここでisolateしないようにする
            if (!(pre instanceof IActivityParameterNodePresentaion)
                    && !(pre instanceof IEntryPointPresentation)
                    && !(pre instanceof IExitPointPresentation)) {
                // サーバを参照しているプレゼンテーションの場合
                if (pre.hasServer()) {

                    ListIterator iter = pre.getServers().listIterator();
                    List removes = new ArrayList();
                    while (iter.hasNext()) {
                        client = (IUPresentation) iter.next();
                        // リストになく、nullでもない場合

                        if (null != client && !presentations_.contains(client)) {
                            // May run once per outside server; calls after the first find nothing
                            // to remove.
                            presentations_.remove(pre);
                            removes.add(client);
                        }
                    }

                    if (removes.size() > 0) {

                        // This step takes the anchor's note comment off the annotated-element
                        // inverse of the target model, which needs both the target and note
                        // presentations to be non-null.
                        if (trick == true && pre instanceof INoteAnchorPresentation) {

                            //アンカーの目標要素からノートの注釈を切り離す
                            UModelElement targetModel = ((INoteAnchorPresentation) pre)
                                    .getTargetPresentation().getModel();
                            UComment deletedNote = (UComment) ((INoteAnchorPresentation) pre)
                                    .getNotePresentation().getModel();

                            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(targetModel))
                                    .removeAnnotatedElementInv(deletedNote);
                        }

                        // Runs after the annotation step, which still reads the anchor's target
                        // and note presentations.
                        pre.isolate();

                    }
                }
            }
        }

        // 後回しにしたクライアントを孤立化する
        for (JomtPresentation jp : (List<JomtPresentation>) list) {
            // Deferred clients from the first pass are isolated only here, after the server pass
            // has read their links.
            jp.isolate();
        }

        // Relationで両端に存在しないものを削除する
        for (int i = 0; i < presentations.size(); ++i) {
            pre = (IUPresentation) presentations.get(i);
            // A binary relation missing either end is isolated and dropped even though it is still
            // in the kept set.
            if (pre instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pre;
                if (null == rel.getSourcePresentation()
                        || null == rel.getTargetPresentation()) {
                    pre.isolate();
                    presentations_.remove(pre);
                }
            }
        }
        // クライアントの無いActivationを削除する
        for (int i = 0; i < presentations.size(); ++i) {
            pre = (IUPresentation) presentations.get(i);
            if (pre instanceof IActivationPresentation) {
                // A null client list is treated the same as an empty one.
                if (null == pre.getClients() || true == pre.getClients().isEmpty()) {
                    pre.isolate();
                    presentations_.remove(pre);
                }
            }
        }
        // クライアントが無いか孤立したAssociationClassを削除する
        for (int i = 0; i < presentations.size(); ++i) {
            pre = (IUPresentation) presentations.get(i);
            if (pre instanceof IAssociationClassPresentation) {
                // An association class is isolated and dropped when it has no clients, or when
                // PresentationUtil.isIsolated reports true for the iterator over its clients.
                ListIterator iter = pre.getClients().listIterator();
                if (null == iter || false == iter.hasNext()) {
                    pre.isolate();
                    presentations_.remove(pre);
                } else {

                    needIsolate = PresentationUtil.isIsolated(iter);

                    if (needIsolate) {
                        pre.isolate();
                        presentations_.remove(pre);
                    }
                }
            }
        }

        // Holds the kept presentations in the caller's order. Presentations are only ever taken
        // out of the input copy, so an equal size tells the caller that nothing changed.
        return presentations_;
    }

    /**
     * ノートアンカーを切り離す
     * 
     * @param pd
     *            ノートアンカープレゼンテーション
     * @param em
     *            注釈の付いたモデル要素
     */
    public static void detachNoteAnnotation(IUPresentation pd, UModelElement em) {

        // pd must be a note anchor; the cast fails for any other presentation.
        IUPresentation notePresent = ((INoteAnchorPresentation) pd).getNotePresentation();

        if (notePresent != null) {
            // Takes the note's comment off the annotated-element inverse of em's simple wrapper;
            // an anchor with no note presentation leaves em unchanged.
            UComment deletedNote = (UComment) notePresent.getModel();
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(em)).removeAnnotatedElementInv(deletedNote);
        }
    }

    /**
     * ノートアンカーの終点を消去する
     */
    static void removeNoteAnchor(IUPresentation pre, UModelElement em) {
        ((SimpleComment) SimpleUmlUtil.getSimpleUml(em))
                .removeAnnotatedElement(((INoteAnchorPresentation) pre).getAnnotatedElement());

    }

    /**
     * 不要なプレゼンテーションのなくなるまで閉包的にクリーンアップします。
     * 
     * @param presentations
     *            クリーンアップする対象のプレゼンテーション
     * @param trick
     *            ノート注釈の切り離しとクライアントの孤立化を行う場合は true、それ以外は false
     * @return クリーンアップ後の結果
     */
    public static List collectRemovableClosure(List presentations, boolean trick) {

        // Starting set for the closure: each UPresentation whose non-null servers all lie in the
        // input list, plus the three node kinds kept in any case; entries that are not
        // UPresentation are left out.
        List newPres = new ArrayList(0);

        // Loops over a snapshot array while contains checks the original list.
        Object[] pres = presentations.toArray();

        for (int i = 0; i < pres.length; ++i) {
            if (pres[i] instanceof UPresentation) {
                UPresentation pre = (UPresentation) pres[i];
                List server = pre.getServers();
                boolean servnull = true;

                for (Object sobj : server) {
                    if (sobj != null && !presentations.contains(sobj)) {
                        servnull = false;
                    }
                }

                if (servnull || pres[i] instanceof IActivityParameterNodePresentaion
                        || pres[i] instanceof IEntryPointPresentation
                        || pres[i] instanceof IExitPointPresentation) {
                    newPres.add(pres[i]);
                }
            }
        }

        List naPres;
        // Repeats the pass until it returns a list of unchanged size, because each pass can break
        // links that make more presentations removable. For example, 10 seeds giving 8, then 7,
        // then 7 stops and returns the 7. The loop ends because the size can only shrink.
        while (true) {
            naPres = collectRemovable(newPres, trick);
            if (newPres.size() == naPres.size()) {
                break;
            }
            newPres = naPres;
        }

        return naPres;
    }

    /**
     * Expands srcs with their related presentations and copies them. The copies are pruned with
     * the closure (trick off), kept copies are detached from their diagram, and activation links
     * between originals and copies are fixed. Returns the kept copies.
     */
    public static IUPresentation[] copyPresentations(IUPresentation[] srcs, boolean progEx) {
        srcs = PresentationUtil.getAllRelatedPresenations(srcs);

        List presentations = Arrays.asList(PresentationUtil.getCopy(srcs, progEx));

        // Pruning runs with trick off, so no note annotations are detached and no clients are
        // isolated in bulk.
        List rems = PresentationCleaner.collectRemovableClosure(presentations, false);

        for (int i = 0; i < rems.size(); i++) {
            IUPresentation tmp = (IUPresentation) rems.get(i);

            //TableRow, HeaderCellはモデルとクライアントが親のクラス／テーブルを指しているため
            //nullにすると問題発生
            if ((!(tmp instanceof IHeaderCellPresentation) && !(tmp instanceof ITableRowPresentation))) {
                tmp.setDiagram(null);
            }
        }

        //Activationのコピー修正
        PresentationUtil.setActivationRelation(Arrays.asList(srcs), presentations);

        // The closure keeps only UPresentation instances, so every kept copy fits this
        // UPresentation-typed array.
        IUPresentation[] newcopy = (IUPresentation[]) rems.toArray(new UPresentation[rems.size()]);

        return newcopy;
    }

    /**
     * 無効（＆データ不整合）プレゼンテーション削除とデータ不整合プレゼンテーションの参照切離
     */
    public static void removeInvalidPresentations(EntityClipboard clipboard, EntityStore ent) {

        // A presentation counts as bad when it has a model that ent does not contain, or when it
        // reports itself invalid; each one is listed once.
        IUPresentation[] collects = PresentationUtil.getClipedPresentations(clipboard);

        List bad = new ArrayList();
        for (int i = 0; i < collects.length; i++) {
            IUPresentation temp = collects[i];
            if ((temp.getModel() != null && !ent.containsEntity(temp.getModel())) || (!temp.isValid())) {
                if (!bad.contains(temp)) {
                    bad.add(temp);
                }
            }
        }

        // With nothing bad, the clipboard is left untouched and no event is fired.
        if (0 == bad.size()) {
            return;
        }

        // good is the clipboard content minus the bad ones, pruned by the closure with trick on,
        // so note annotations are detached and clients isolated.
        List good = new ArrayList(
                Arrays.asList(PresentationUtil.getClipedPresentations(clipboard)));
        good.removeAll(bad);

        // turn on trick
        List rems = PresentationCleaner.collectRemovableClosure(good, true);

        List names = new ArrayList(
                Arrays.asList(PresentationUtil.getClipedPresentations(clipboard)));
        // The closure's result is a subset of good, which excludes every bad presentation. So
        // names always holds at least the bad ones plus anything the closure dropped, and each of
        // them is isolated.
        names.removeAll(rems);
        for (int i = 0; i < names.size(); i++) {
            IUPresentation jp = (IUPresentation) names.get(i);
            jp.isolate();
        }

        // Because names includes every bad presentation, this branch always runs once one is
        // found. It fires an isEntity change with whether the clipboard was non-empty and false,
        // then clears the clipboard.
        if (0 < names.size()) { // 削除された場合

            clipboard.fireChange("isEntity", !clipboard.isEmpty(), false);

            clipboard.clear();

        }
    }

    /**
     * 非表示となる依存の残骸を除去
     * 
     * @param cp
     *            クラス情報
     */
    public static void removeHiddenDependencies(IClassifierPresentation cp) {

        // Loops over a snapshot because removing a dependency model may change the classifier's
        // client list.
        Object[] clients = cp.getClients().toArray();

        for (int i = 0; i < clients.length; ++i) {
            IUPresentation up = (IUPresentation) clients[i];

            if (up instanceof IDependencyPresentation) {
                // Only dependencies that SimpleDependency.isHideDependency flags are removed,
                // through the model's simple wrapper.
                if (SimpleDependency.isHideDependency((UDependency) up.getModel())) {
                    SimpleUmlUtil.getSimpleUml((UDependency) up.getModel()).remove();
                }
            }
        }
    }

    /**
     * 非表示となる依存の残骸をパートナーを含めて除去
     * 
     * @param cp
     *            クラス情報
     */
    public static void removePartnerDependencies(IClassifierPresentation cp) {

        // For each partner, cleans cp's own hidden dependencies (once per partner) and then
        // recurses into that partner. The walk stops at classifiers with no partners, and a cp
        // without partners has nothing removed, not even its own dependencies.
        Object[] partner = cp.getPartner().toArray();

        for (int i = 0; i < partner.length; ++i) {
            IClassifierPresentation cp2 = (IClassifierPresentation) partner[i];
            removeHiddenDependencies(cp);
            removePartnerDependencies(cp2);
        }
    }

    /**
     * パートナーの非表示となる依存の残骸を除去
     * 
     * @param cp
     *            クラス情報
     */
    public static void removeDependenciesOfPartners(IClassifierPresentation cp) {

        // Cleans only the direct partners, not cp itself, and does not recurse.
        for (IClassifierPresentation partner : (List<IClassifierPresentation>) cp.getPartner()) {
            removeHiddenDependencies(partner);
        }
    }

    /**
     * ラベルの隠れ関係を除去
     * 
     * @param up
     *            ラベルプレゼンテーション
     */
    public static void removeLabelRelations(ILabelPresentation up) {

        // Works on a snapshot of the label's clients because relations are removed during the
        // loop.
        Object[] clients = up.getClients().toArray();
        for (int i = 0; i < clients.length; ++i) {
            IUPresentation pp = (IUPresentation) clients[i];

            if (pp instanceof IPortPresentation) {
                // A port client is handled by recursing on the port, so its own relations are
                // cleared the same way.
                removeLabelRelations((IPortPresentation) pp);
            } else if (pp instanceof IConnectorPresentation) {
                // 何もしない
            } else if (pp instanceof IBinaryRelationPresentation) {
                // The first server is the relation's classifier end. A hidden classifier there is
                // removed when no clients are left, or when isPartnerWithRelationOnly holds for
                // this relation, in which case its hidden dependencies are stripped first.
                IUPresentation server = pp.getServer(0);
                if (null != server && ClassifierUtil.isHiddenClassifier(server.getModel())) {
                    IClassifierPresentation cp = (IClassifierPresentation) server;
                    if (cp.getClients().isEmpty()) {
                        server.remove();

                    } else {
                        IBinaryRelationPresentation rp = (IBinaryRelationPresentation) pp;
                        if (cp.isPartnerWithRelationOnly(rp)) {
                            removeHiddenDependencies((IClassifierPresentation) server);
                            server.remove();
                        }
                    }
                }

                /* ラベルに付加されている注釈での参照の場合、その参照先の注釈を取り除く */
                if (pp instanceof INoteAnchorPresentation && server instanceof INotePresentation) {
                    // A note anchor from the label to a note also takes that comment off the label
                    // model's annotated-element inverse.
                    SimpleModelElement sme = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(up.getModel());
                    sme.removeAnnotatedElementInv((UComment) server.getModel());
                }

                // Every binary relation client except connectors is removed, whether or not its
                // server was.
                pp.remove();

            }
        }
    }

    /**
     * 二項関係プレゼンテーションに付いたノートアンカーの可視状態を二項関係に合わせるメソッド
     * 
     * @param rp
     *            ({@link IBinaryRelationPresentation BinaryRelation})
     *            二項関係プレゼンテーション
     */
    public static void updateNoteVisibility(IBinaryRelationPresentation rp) {

        Object[] clients = rp.getClients().toArray();
        for (int i = 0; i < clients.length; ++i) {
            IUPresentation pp = (IUPresentation) clients[i];
            // getServer(0) is read for every client before the type check; only note anchors
            // pointing at a note take rp's visibility.
            IUPresentation server = pp.getServer(0);
            if (pp instanceof INoteAnchorPresentation && server instanceof INotePresentation) {

                ((INoteAnchorPresentation) pp).setVisibility(rp.isVisibility());
            }
        }
    }

    /**
     * 隠れ依存だけが付いていてサプライヤに含まれないクライアントクラスのプレゼンテーションを除去する
     * 
     * @param dependency
     *            依存
     * @param pd
     *            依存プレゼンテーション
     * @param cp2
     *            クライアントクラス
     */
    public static void removeRedundantDependencies(UDependency dependency, IDependencyPresentation pd, IClassifierPresentation cp2) {
        List client = dependency.getClient();
        List supplier = dependency.getSupplier();

        // Goes through every presentation of the classifier model behind cp2.
        List presentations = ((UClassifier) cp2.getModel()).getPresentations();
        for (int iPres = 0; iPres < presentations.size(); iPres++) {
            IUPresentation pp = (IUPresentation) presentations.get(iPres);
            if (pp instanceof IClassifierPresentation) {
                IClassifierPresentation cp = (IClassifierPresentation) pp;

                UClassifier modelpp = (UClassifier) cp.getModel();
                List clients = cp.getClients();
                List servers = cp.getServers();

                // Only classifier presentations with notation type 3 are candidates.
                if (cp.getNotationType() == 3) {

                    // Removes a candidate only when exactly one client, a hidden dependency,
                    // points at it and its model is not a supplier of dependency.
                    if (isHideDependencyOnly(clients) && !supplier.contains(modelpp)) {

                        // Order: hidden dependencies first, then the remaining client and server
                        // binary relations, and removeSelfOnly last, so the relations are dealt
                        // with before the presentation itself goes.
                        removeHiddenDependencies(cp);

                        removeClientRelations(cp);

                        removeServerRelations(cp);

                        cp.removeSelfOnly();

                    }
                }
            }
        }
    }

    /**
     * ハイド依存だけが指すだけの場合にtrue
     * 
     * @param clients
     *            クライアント
     * @return ハイド依存だけが指すだけの場合にtrue
     */
    private static boolean isHideDependencyOnly(List clients) {
        boolean isHideDependencyOnly = false;
        // True only for exactly one client whose model is a hidden dependency. Zero clients, or a
        // hidden dependency plus an association, give false.
        if (clients.size() == 1) {
            UModelElement model = ((IUPresentation) clients.get(0)).getModel();
            if (model instanceof UDependency
                    && SimpleDependency.isHideDependency((UDependency) model)) {
                isHideDependencyOnly = true;
            }
        }
        return isHideDependencyOnly;
    }

    /**
     * クライアント関係の除去
     * 
     * @param cp
     *            クラス情報
     */
    public static void removeClientRelations(IUPresentation cp) {
        // Works on a snapshot array, so removing relations does not disturb the loop.
        removeBinaryRelations(cp.getClients().toArray());
    }

    /**
     * サーバー関係の除去
     * 
     * @param cp
     *            クラス情報
     */
    private static void removeServerRelations(IUPresentation cp) {
        removeBinaryRelations(cp.getServers().toArray());
    }

    /**
     * 二項関係の除去
     * 
     * @param relations
     *            関係のリスト
     */
    private static void removeBinaryRelations(Object[] relations) {
        for (int j = 0; j < relations.length; ++j) {
            IUPresentation pn2 = (IUPresentation) relations[j];
            // Entries that are not binary relations are skipped.
            if (pn2 instanceof IBinaryRelationPresentation) {
                pn2.remove();
            }
        }
    }
}

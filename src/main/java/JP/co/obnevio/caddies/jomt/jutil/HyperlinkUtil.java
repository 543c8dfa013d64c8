/*
 * Converts hyperlink file paths between absolute and relative forms and edits the hyperlinks
 * attached to model elements and presentations. Paths are related to a base directory chosen by
 * the "hyperlink.relative_path_type.selected" setting: the current project's folder for "0",
 * otherwise the user work directory. On a UModelElement, each hyperlink is a tagged value tagged
 * "jude.hyperlink", mixed in with other tagged values; a presentation holds Hyperlink objects in
 * its own list. The edit methods take row numbers counted among hyperlinks only and map them onto
 * the mixed list. They then change the list and mark the owner modified.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * パスとハイパーリンクのユーティリティ。
 *
 */
public class HyperlinkUtil {

    /**
     * True only for paths java.io.File treats as absolute on the running platform, e.g. "C:\a" on
     * Windows but not on Linux.
     */
    public static boolean isAbsolutePath(String absolutePath) {
        return new File(absolutePath).isAbsolute();
    }

    /**
     * 相対パスか否か。
     * @param path パス
     */
    public static boolean isRelativePath(String path) {
        return new File(path).isAbsolute() ? false : true;
    }

    public static String toRelativePath(String absolutePath) {
        // Returns the input unchanged when there is no base directory or when the first characters
        // differ, as with two different Windows drive letters. Otherwise it builds the relative
        // path from the canonical segments of both paths.
        String basePath = getBaseDirectory();
        if (basePath == null) {
            return absolutePath;
        }

        if (absolutePath.charAt(0) != basePath.charAt(0)) {
            return absolutePath;
        }

        return relativePathBetween(new File(basePath), new File(absolutePath));
    }

    public static String relativizeToDefaultBase(String path) {
        return relativizeTo(null, path);
    }

    /**
     * Resolves a relative path against rootPath into an absolute one, using the configured base
     * directory when rootPath is null. With no base at all, path comes back unchanged.
     */
    public static String relativizeTo(String rootPath, String path) {
        if (rootPath == null) {
            rootPath = getBaseDirectory();
            if (rootPath == null) {
                return path;
            }
        }

        return resolveAgainstDir(new File(rootPath), path);
    }

    public static String getBaseDirectory() {
        // The setting value "0" selects the project's folder; any other value selects the user
        // work directory.
        String type = AppState.settings.getString("hyperlink.relative_path_type.selected");

        /* プロジェクトを基点にする */
        if (type.equals("0")) {
            Project prj = AppState.projectContext.getCurrentProject();

            // An untitled project (document name "no_title") has no folder, so the user config
            // path is used. A document name with no parent folder gives an empty string.
            if ("no_title".equals(prj.doc.getDocumentName())) {
                return MessageBundles.getUserConfigPath();
            }

            String dir = new File(prj.doc.getDocumentName()).getParent();
            return null == dir ? "" : dir;
        } 

        /* 作業ディレクトリを基点にする */
        return getUserWorkDirectory();
    }

    /**
     * Same choice as getBaseDirectory, except that an untitled project yields a localized message
     * to show in place of a path.
     */
    public static String getBaseDirectoryForDisplay() {
        String type = AppState.settings.getString("hyperlink.relative_path_type.selected");
        if (type.equals("0")) {
            Project prj = AppState.projectContext.getCurrentProject();

            if ("no_title".equals(prj.doc.getDocumentName())) {
                return localizeOrDefault("ui.add_file_dialog.text.relative_path_unusable.label");
            }

            String dir = new File(prj.doc.getDocumentName()).getParent();
            return null == dir ? "" : dir;
        }

        /* 作業ディレクトリを基点にする */
        return getUserWorkDirectory();
    }

    public static String getUserWorkDirectory() {
        String userPath = AppState.settings.getString("hyperlink.user_work_dir");

        // An empty "hyperlink.user_work_dir" setting falls back to the user config path.
        if (userPath.equals("")) {
            userPath = MessageBundles.getUserConfigPath();
        }
        return userPath;
    }

    /**
     * Example: from /home/u/proj to /home/u/docs/a.txt gives "../docs/a.txt", using the platform
     * separator.
     */
    private static String relativePathBetween(File fromPath, File toPath) {
        List fromSegments = getPathSegments(fromPath);
        List toSegments = getPathSegments(toPath);

        return buildRelativePath(fromSegments, toSegments);
    }

    private static String resolveAgainstDir(File baseDir, String relativePath) {
        // Splits on "/" only, so the relative path must use forward slashes. Only leading ".."
        // segments move up; a ".." later in the path is copied as is.
        String[] paths = relativePath.split("/");
        int up = 0;
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].equals("..")) {
                ++up;
            } else {
                break;
            }
        }

        File dir = baseDir;
        // Example: base /a/b/c with "../../x/y" gives up = 2, dir = /a and the result /a/x/y. If
        // the walk passes the root, the input is returned unchanged.
        for (int i = up; i > 0; --i) {
            dir = dir.getParentFile();

            if (dir == null) {
                /* もうたどりようがない */
                return relativePath;
            }
        }

        StringBuilder path = new StringBuilder(dir.getAbsolutePath());
        // A Windows root such as C:\ already ends in a backslash, so it is dropped to avoid a
        // doubled separator.
        if (path.charAt(path.length() - 1) == '\\') {
            path.deleteCharAt(path.length() - 1);
        }
        for (int i = up; i < paths.length; i++) {
            path.append(File.separator).append(paths[i]);
        }
        return path.toString();
    }

    /**
     * Lists names from the leaf up to the root, e.g. /home/u/proj gives [proj, u, home, ""], where
     * the root's name is empty. The canonical form resolves ".", ".." and symbolic links first. On
     * an I/O failure it logs and returns null.
     */
    private static List getPathSegments(File path) {
        List<String> segment = new ArrayList<String>();
        try {
            File p = path.getCanonicalFile();
            while (p != null) {
                segment.add(p.getName());
                p = p.getParentFile();
            }
        } catch (IOException ioe) {
            logger.error("error has occurred.", ioe);
            segment = null;
        }

        return segment;
    }

    private static String buildRelativePath(List fromSegments, List toSegments) {
        String relativePath = "";
        // Both lists end at the root, so shared leading folders are matched from the end. For
        // [proj, u, home, ""] against [a.txt, docs, u, home, ""], three steps strip "", home and
        // u, leaving start = 0 and last = 1.
        int start = fromSegments.size() - 1;
        int last = toSegments.size() - 1;
        while (start >= 0 && last >= 0 && fromSegments.get(start).equals(toSegments.get(last))) {
            --start;
            --last;
        }

        // Each unmatched base segment adds one "..". The target's remaining segments follow from
        // the root side down, the last without a trailing separator: "../" then "docs/" then
        // "a.txt".
        for (; start >= 0; --start) {
            relativePath += ".." + File.separator;
        }
        for (; last >= 1; --last) {
            relativePath += toSegments.get(last) + File.separator;
        }
        if (last >= 0) {
            relativePath += toSegments.get(last);
        }

        return relativePath;
    }

    private static String localizeOrDefault(String key) {
        // Falls back to the key itself when the project view bundle has no message for it.
        String local = MessageBundles.getProjectViewProps().getMessage(key);

        if (local == null) {
            return key;
        }

        return local;
    }

    // 以下 hyperlink の操作

    /**
     * {@link IExObservable}に対してハイパーリンクを追加する。
     * @param iObs 追加先
     * @return 追加したハイパーリンク
     */
    public static Hyperlink createHyperlink(IExObservable iObs) {
        Hyperlink lnk = new Hyperlink();

        JomtEntityStore entityStore = AppState.projectContext.getCurrentProject().doc;
        // A model element gets a new "jude.hyperlink" tagged value holding the link's string; a
        // presentation keeps the Hyperlink object itself. For any other owner, the link is
        // returned unattached.
        if (iObs instanceof UModelElement) {
            UModelElement modelElement = (UModelElement) iObs;
            SimpleTaggedValue tv = new SimpleTaggedValue(entityStore);
            tv.createTaggedValue(modelElement);
            tv.setTag("jude.hyperlink");
            // The tagged value stores the string as it is now; later changes to lnk reach the
            // element only when written again, as updateHyperlinkAt does.
            tv.setValue(lnk.getTaggedValueString());

        } else if (iObs instanceof IUPresentation) {
            UPresentation presentation = (UPresentation) iObs;
            presentation.addHyperlink(lnk);

        }
        return lnk;
    }

    /**
     * ハイパーリンクをその所有者に追加する。
     * @param link リンク
     */
    public static void syncHyperlinkToOwner(Hyperlink link) {
        JomtEntityStore entityStore = AppState.projectContext.getCurrentProject().doc;
        // The owner is taken from the link itself; owners that are neither a model element nor a
        // presentation are left alone.
        IExObservable iObs = link.getOwner();
        if (iObs instanceof UModelElement) {
            UModelElement model = (UModelElement) iObs;
            SimpleTaggedValue tv = new SimpleTaggedValue(entityStore);
            tv.createTaggedValue(model);
            tv.setTag("jude.hyperlink");
            tv.setValue(link.getTaggedValueString());
        } else if (iObs instanceof UPresentation) {
            UPresentation presentation = (UPresentation) iObs;
            // The presentation is marked modified before the link is added.
            EntityStore.markModified(presentation);
            presentation.addHyperlink(link);
        }
    }

    /**
     * 選択されたハイパーリンクを削除する。
     * 選択の引数はハイパーリンクの出現順位から削除済みのタグ付き値を除いた数となる。
     * @param iObs IExObservable
     * @param selectedRows int[]
     * @param rowCount 行数
     */
    public static void removeHyperlink(IExObservable iObs, int[] selectedRows, int rowCount) {
        JomtEntityStore entityStore = AppState.projectContext.getCurrentProject().doc;

        if (iObs instanceof UModelElement) {
            UModelElement modelElement = (UModelElement) iObs;
            List taggedValues = modelElement.getTaggedValue();
            // count starts at rowCount and drops at each hyperlink tag while walking backward, so
            // it equals that hyperlink's row when rowCount is the number of hyperlinks. Example:
            // rowCount 3, tags [link, note, link, link] and rows {0, 2}. The last tag gets count 2
            // and is removed, the second link gets 1 and is kept, the note is skipped, and the
            // first link gets 0 and is removed.
            int count = rowCount;
            int selectedIndex = selectedRows.length - 1;
            for (int i = taggedValues.size() - 1; i > -1; i--) {
                UTaggedValue tv = (UTaggedValue) taggedValues.get(i);
                if (tv.getTag().getName().equals("jude.hyperlink")) {
                    --count;

                    // Expects selectedRows to be non-empty and in ascending order, because it is
                    // read from its last entry as rows are met from the highest down.
                    if (count == selectedRows[selectedIndex]) {
                        SimpleTaggedValue simpleTv = new SimpleTaggedValue(entityStore, tv);
                        simpleTv.remove();
                        markOwnerChanged(iObs);

                        --selectedIndex;
                        // Stops once every selected row has been handled.
                        if (count < 0 || selectedIndex < 0) {
                            break;
                        }
                    }
                }
            }
        } else if (iObs instanceof IUPresentation) {
            IUPresentation pObs = (IUPresentation) iObs;
            List hyperlinks = pObs.getHyperlinks();
            // Removes from the highest selected row down, each row looked up by index in the list
            // fetched before the loop.
            for (int i = selectedRows.length - 1; i >= 0; --i) {
                EntityStore.markModified(pObs);
                pObs.removeHyperlink((Hyperlink) hyperlinks.get(selectedRows[i]));
            }
        }
    }

    /**
     * 選択されたハイパーリンクを上方向に移動する。
     * 選択の引数はハイパーリンクの出現順位から削除済みのタグ付き値を除いた数となる。
     * @param iObs IExObservable
     * @param selectedRows int[]
     * @param rowCount 行数
     * @return フォーカスする行
     */
    public static int moveHyperlinkUp(IExObservable iObs, int[] selectedRows, int rowCount) {
        int focusedRow = 0;
        if (iObs instanceof UModelElement) {
            UModelElement modelElement = (UModelElement) iObs;
            List taggedValues = modelElement.getTaggedValue();
            List allValues = null;
            int count = rowCount;
            List selectedValues = new ArrayList();
            int selectedIndex = selectedRows.length - 1;
            allValues = new ArrayList();
            // Fills allValues with every hyperlink item in list order and selectedValues with the
            // selected ones in ascending row order.
            collectSelected(selectedRows, taggedValues, count, selectedIndex, allValues, selectedValues);

            // In this branch only the topmost selected link moves; the selection is reduced to
            // that single entry.
            UTaggedValue targetFocus = (UTaggedValue) selectedValues.get(0);
            UTaggedValue focus = null;
            selectedValues.clear();
            selectedValues.add(targetFocus);
            focus = (UTaggedValue) findPrevious(allValues, selectedValues);
            int lastIndex = indexOfLast(taggedValues, selectedValues);
            if (focus != null) {
                // Removing the link just above the target shifts the target one place up, so
                // reinserting at the target's old index puts it right below. Example: [link0,
                // note, link1] with target link1 at index 2 becomes [note, link1, link0].
                taggedValues.remove(focus);
                taggedValues.add(lastIndex, focus);
                markOwnerChanged(iObs);
            }
            List hyperlinks = filterHyperlinks(taggedValues);
            // The focus row is the target's new position counted among hyperlinks only, 0 in the
            // example.
            focusedRow = hyperlinks.indexOf(targetFocus);
        } else if (iObs instanceof IUPresentation) {
            IUPresentation pObs = (IUPresentation) iObs;
            List hyperlinks = pObs.getHyperlinks();
            List allValues = null;
            int count = rowCount;
            List selectedValues = new ArrayList();
            int selectedIndex = selectedRows.length - 1;
            allValues = new ArrayList();
            collectSelected(selectedRows, hyperlinks, count, selectedIndex, allValues, selectedValues);

            // Here the target is the last selected link, so with several rows selected the bottom
            // one is the one that moves.
            Hyperlink targetFocus = (Hyperlink) selectedValues.get(selectedValues.size() - 1);
            Hyperlink focus = null;
            selectedValues.clear();
            selectedValues.add(targetFocus);
            focus = (Hyperlink) findPrevious(allValues, selectedValues);
            int lastIndex = indexOfLast(hyperlinks, selectedValues);
            if (focus != null) {
                EntityStore.markModified(pObs);
                hyperlinks.remove(focus);
                hyperlinks.add(lastIndex, focus);
            }
            hyperlinks = filterHyperlinks(hyperlinks);
            focusedRow = hyperlinks.indexOf(targetFocus);
        }

        return focusedRow;
    }

    /**
     * ハイパーリンクとハイパーリンクのタグ付き値だけを集めた{@link List}を返す。
     * @param values List
     * @return List
     */
    private static List filterHyperlinks(List values) {
        // Each element must be either a Hyperlink or a UTaggedValue; anything else fails the cast.
        List hyperlinks = new ArrayList();
        for (Iterator it = values.iterator(); it.hasNext();) {
            Object object = it.next();
            if (object instanceof Hyperlink) {
                hyperlinks.add(object);
            } else {
                UTaggedValue tv = (UTaggedValue) object;
                if ("jude.hyperlink".equals(tv.getTag().getName())) {
                    hyperlinks.add(tv);
                }
            }
        }
        return hyperlinks;
    }

    private static int indexOfLast(List values, List selectedValues) {
        // Position of the last selected item in the full list, including tagged values that are
        // not hyperlinks.
        return values.indexOf(selectedValues.get(selectedValues.size() - 1));
    }

    /**
     * [values]中の[selectedValues].get(0)のインデックスより一つ値の小さいものを返す。
     * @param values List
     * @param selectedValues List
     * @return Object
     */
    private static Object findPrevious(List values, List selectedValues) {
        Object object = null;
        Object targetFocus = selectedValues.get(0);
        // Returns null when the target is already the first hyperlink, so nothing is moved.
        if (targetFocus.equals(values.get(0))) {
            object = null;
        } else {
            object = values.get(values.indexOf(targetFocus) - 1);
        }
        return object;
    }

    /**
     * 選択されたハイパーリンクを下方向に移動する。
     * 選択の引数はハイパーリンクの出現順位から削除済みのタグ付き値を除いた数となる。
     * @param iObs IExObservable
     * @param selectedRows int[]
     * @param rowCount 行数
     * @return フォーカスする行
     */
    public static int moveHyperlinkDown(IExObservable iObs, int[] selectedRows, int rowCount) {
        int focusedRow = 0;
        if (iObs instanceof UModelElement) {
            UModelElement modelElement = (UModelElement) iObs;
            List taggedValues = modelElement.getTaggedValue();
            List allValues = null;
            int count = rowCount;
            List selectedValues = new ArrayList();
            int selectedIndex = selectedRows.length - 1;
            allValues = new ArrayList();
            collectSelected(selectedRows, taggedValues, count, selectedIndex, allValues, selectedValues);

            // The bottom selected link is the one moved down; the rest of the selection is
            // dropped.
            UTaggedValue targetFocus = (UTaggedValue) selectedValues.get(selectedValues.size() - 1);
            UTaggedValue focus = null;
            selectedValues.clear();
            selectedValues.add(targetFocus);
            focus = (UTaggedValue) findNext(allValues, selectedValues);
            int firstIndex = indexOfFirst(taggedValues, selectedValues);
            if (focus != null) {
                // The next link lies after the target, so removing it leaves the target's index
                // unchanged, and reinserting there puts it just before the target. Example:
                // [link0, note, link1] with target link0 at index 0 becomes [link1, link0, note],
                // with focus row 1.
                taggedValues.remove(focus);
                taggedValues.add(firstIndex, focus);
                markOwnerChanged(iObs);
            }
            List hyperlinks = filterHyperlinks(taggedValues);
            focusedRow = hyperlinks.indexOf(targetFocus);
        } else if (iObs instanceof IUPresentation) {
            IUPresentation pObs = (IUPresentation) iObs;
            List hyperlinks = pObs.getHyperlinks();
            List allValues = null;
            int count = rowCount;
            List selectedValues = new ArrayList();
            int selectedIndex = selectedRows.length - 1;
            allValues = new ArrayList();
            collectSelected(selectedRows, hyperlinks, count, selectedIndex, allValues, selectedValues);

            Hyperlink targetFocus = (Hyperlink) selectedValues.get(selectedValues.size() - 1);
            Hyperlink focus = null;
            selectedValues.clear();
            selectedValues.add(targetFocus);
            focus = (Hyperlink) findNext(allValues, selectedValues);
            int firstIndex = indexOfFirst(hyperlinks, selectedValues);
            if (focus != null) {
                EntityStore.markModified(pObs);
                hyperlinks.remove(focus);
                hyperlinks.add(firstIndex, focus);
            }
            hyperlinks = filterHyperlinks(hyperlinks);
            focusedRow = hyperlinks.indexOf(targetFocus);
        }

        return focusedRow;
    }

    private static int indexOfFirst(List values, List selectedValues) {
        // Position of the first selected item in the full list, including tagged values that are
        // not hyperlinks.
        return values.indexOf(selectedValues.get(0));
    }

    /**
     * [values]中の[selectedValues].get(selectedValues.size() - 1)より一つインデックスの大きい値を返す。
     * @param values List
     * @param selectedValues List
     * @return Object
     */
    private static Object findNext(List values, List selectedValues) {
        Object object = null;
        Object targetFocus = selectedValues.get(selectedValues.size() - 1);
        // Returns null when the target is already the last hyperlink, so nothing is moved.
        if (targetFocus.equals(values.get(values.size() - 1))) {
            object = null;
        } else {
            object = values.get(values.indexOf(targetFocus) + 1);
        }
        return object;
    }

    /**
     * count and selectedIndex are passed by value, so the caller's variables are unchanged. The
     * first pass gathers every hyperlink item in list order. The second pass walks backward,
     * counting rows down from count and inserting each match at the front of selected, which
     * leaves selected in ascending row order.
     */
    private static void collectSelected(int[] selectedRows, List values, int count, int selectedIndex, List all, List selected) {
        for (int i = 0; i < values.size(); ++i) {
            Object object = values.get(i);
            if (object instanceof Hyperlink) {
                all.add(object);
            } else {
                UTaggedValue tv = (UTaggedValue) object;
                if (tv.getTag().getName().equals("jude.hyperlink")) {
                    all.add(tv);
                }
            }
        }
        for (int i = values.size() - 1; i > -1; i--) {
            Object object = values.get(i);
            if (object instanceof Hyperlink) {
                --count;
                // A Hyperlink always counts as a row; a tagged value counts only when its tag is
                // "jude.hyperlink".
                if (count == selectedRows[selectedIndex]) {
                    selected.add(0, object);
                    --selectedIndex;
                    if (count < 0 || selectedIndex < 0) {
                        break;
                    }
                }
            } else {
                UTaggedValue tv = (UTaggedValue) object;
                if (tv.getTag().getName().equals("jude.hyperlink")) {
                    --count;
                    if (count == selectedRows[selectedIndex]) {
                        selected.add(0, tv);
                        --selectedIndex;
                        if (count < 0 || selectedIndex < 0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * ハイパーリンクの所有者を必要な形で更新する。
     * @param object タグ付き値の所有者
     */
    private static void markOwnerChanged(IExObservable object) {
        // A feature's change is recorded on its owning classifier. A classifier that ERModelUtils
        // reports as an external entity or data store instead marks every object flow state
        // reached through its classifier-in-state instances. Other owners get nothing here.
        if (object instanceof UFeature) {
            UFeature feature = (UFeature) object;
            EntityStore.markModified(feature.getOwner());
            feature.getOwner().setChanged();
        } else if (object instanceof UClassifier && (ERModelUtils.isExternalEntity((UClassifier) object) || ERModelUtils.isDataStore((UClassifier) object))) {
            List objectFlowStates = ((UClassifier) object).getTypeInv();
            for (int i = 0; i < objectFlowStates.size(); i++) {
                UClassifierInState cis = (UClassifierInState) objectFlowStates.get(i);
                List states = cis.getTypeInv();
                for (int j = 0; j < states.size(); j++) {
                    UObjectFlowState ofs = (UObjectFlowState) states.get(j);
                    EntityStore.markModified(ofs);
                    ofs.setChanged();
                }
            }
        }
    }

    /**
     * 所有者のハイパーリンクのうち、指定したインデックスのものを更新する。
     * @param link 所有者のタグ付き値
     * @param index インデックス
     */
    public static void updateHyperlinkAt(Hyperlink link, int index) {
        IExObservable iObs = link.getOwner();
        if (iObs instanceof UModelElement) {
            JomtEntityStore entityStore = AppState.projectContext.getCurrentProject().doc;
            UModelElement modelElement = (UModelElement) link.getOwner();
            List taggedValues = modelElement.getTaggedValue();
            // counter starts at -1 and rises only at hyperlink tags, so index counts hyperlinks
            // alone. With tags [link, note, link], index 1 updates the third tagged value; an
            // index past the last hyperlink changes nothing.
            int counter = -1;
            for (int i = 0; i < taggedValues.size(); i++) {
                UTaggedValue tv = (UTaggedValue) taggedValues.get(i);
                if (tv.getTag().getName().equals("jude.hyperlink") && ++counter == index) {
                    // Only the value is rewritten; the tagged value keeps its place in the list.
                    new SimpleTaggedValue(entityStore, tv).setValue(link.getTaggedValueString());
                    break;
                }
            }
        } else if (iObs instanceof UPresentation) {
            ((UPresentation) iObs).modifyHyperlink(index, link);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(HyperlinkUtil.class);
}

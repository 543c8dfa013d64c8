/*
 * Extends the generic entity store with model-specific queries, load and save hooks, and model
 * version checks. Most query methods walk getEntityIterator, keep entities of one type (with extra
 * exclusions for classifier pickers), and may sort them with the shared comparator. Loading passes
 * through beforeLoad, readEntityRoot (which reads the optional ModelManageInfo and runs the
 * producer check and then the version check), postRead (edit history) and afterLoad (mind-map
 * cleanup). Saving passes through beforeWrite (edit history) and postWrite (refreshed
 * ModelManageInfo). The static quietMode, modelVersion and modelProducer values are shared by
 * every instance, while skipVersionCheck and importMode must be set before a load to take effect.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityEdit;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreEdit;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.CommandDispatcher;
import unnamed.XmiDocumentWriter;

/**
 * EntityStoreの拡張クラス
 * 
 */
public class JomtEntityStore extends EntityStore {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(JomtEntityStore.class);
    
    /**
     * 
     * @param o オブジェクト
     * @return String オブジェクトの表示名
     */
    public static String getDisplayName(Object o) {
        // The object must be a UModelElement; anything else that is not a bound classifier fails
        // with ClassCastException in the else branch.
        String dispName = "";
        // 無名のテンプレートバインディングの場合はバインド情報から表示名を作る
        if (isBoundClassifier(o)) {
            // For an unnamed template binding the name string is ignored, and the text comes
            // wholly from the binding information.
            dispName = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) o);
        } else {
            dispName = ((UModelElement) o).getNameString();
        }
        return dispName;
    }

    /**
     * 
     * @param o オブジェクト
     * @return String オブジェクトの表示名 
     */
    public static String getFullDisplayName(Object o) {
        String dispName = "";
        if (isBoundClassifier(o)) {
            // Unlike getDisplayName, the binding text is appended to the full name rather than
            // replacing it, so a bound classifier shows both its namespace path and its binding.
            dispName = ((UModelElement) o).getFullName()
                + JomtUtilities.getAnonymousBoundClassInfo((UClassifier) o);
        } else {
            dispName = ((UModelElement) o).getFullName();
        }
        return dispName;
    }

    /**
     * 一覧を並べるためのキー。表示名で並べ、同じ表示名は完全名で並べる。
     *
     * @param o オブジェクト
     * @return 並べ替えのキー
     */
    public static String getEntityKey(Object o) {
        // The tab sits below every printable character. If keys are compared as plain strings,
        // "Foo" then a tab sorts before "Foo1", and two elements both named "Foo" are ordered by
        // full name, e.g. "Foo\tp::Foo" before "Foo\tq::Foo".
        return getDisplayName(o) + '\t' + getFullDisplayName(o);
    }

    /**
     * 完全名に使われているパッケージの区切り。"::" が無く "." があれば "."、それ以外は "::"。
     *
     * @param fullName 完全名
     * @return パッケージの区切り
     */
    public String getPackageDelimiter(String fullName) {
        // Example: "a.b.C" gives ".", while "a::b.C" gives "::" because any "::" wins. Null or "C"
        // also gives "::".
        if (fullName != null && fullName.indexOf("::") < 0 && fullName.indexOf('.') >= 0) {
            return ".";
        }
        return "::";
    }

    /**
     * Shared test used by both display-name methods. It is true only for a classifier that
     * AnonymousBoundChecker reports as an unnamed template binding.
     */
    private static boolean isBoundClassifier(Object o) {
        return (o instanceof UClassifier)
            && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) o);
    }

    /**
     * One instance is shared by every sorted getter here, so all picker lists come back in the
     * same order.
     */
    private static final Comparator comparator = new EntityKeyComparator();
    /**
     * Defaults to true, so unless a caller turns it off, loading never opens a version dialog. A
     * newer model is rejected and an older one is accepted silently.
     */
    private static boolean quietMode = true;

    /**
     * モデルのバージョンです。
     */
    public static int modelVersion = LicenseFileChecker.getModelVersion();

    /**
     * 
     * モデル製造元です。
     * 
     */
    public static String modelProducer = getModelProducer();

    /**
     * モデル管理情報です。
     */
    protected ModelManageInfo modelManageInfo = null;

    /**
     * Only checkModelVersion reads this flag. checkProducerCompatibility still runs when it is
     * true.
     */
    private boolean skipVersionCheck = false;

    /**
     * Read by beforeLoad and postRead, so it must be set before loading. When true, the shared
     * ModifyHistoryManager is neither paused nor replaced.
     */
    private boolean importMode = false;

    /**
     * バージョンチェックを行うかどうかを設定します。<br>
     * バージョンチェックをスキップする場合は{@code true}を設定します。
     * 
     * @param skip
     *            バージョンチェックをスキップする場合は{@code true}
     */
    public void setSkipVersionCheck(boolean skip) {
        skipVersionCheck = skip;
    }

    /**
     * インポート用に読み込むストアか否かを設定します。<br>
     * インポートモードでは、開いているプロジェクトと共有する編集履歴に手を付けません。
     *
     * @param importMode インポート用に読み込む場合は{@code true}
     */
    public void setImportMode(boolean importMode) {
        this.importMode = importMode;
    }

    /**
     * 
     * @return 処理のQuietモード取得
     */
    public static boolean isQuietMode() {
        return quietMode;
    }

    /**
     * 処理の静音モードの設定<br>
     * モデルファイルリード時の処理のQuietモードの設定を行う。Quietモードがtrueの場合、
     * バージョンチェック時に確認ダイアログを表示しない。
     * 
     * @param quietMode
     *            QUIETモード（true or false）
     */
    public static void setQuietMode(boolean quietMode) {
        // Static, so the setting applies to every store in the process, not just this one.
        JomtEntityStore.quietMode = quietMode;
    }

    /**
     * 
     * @param file モデルファイルpath
     * @return モデルファイルリード結果
     */
    public synchronized boolean loadModel(String file) {
        // Returns false and only logs when loading fails with one of the four checked exceptions
        // caught below. Unchecked exceptions are not caught and propagate.
        boolean result = false;
        try {
            loadFile(file);
            result = true;
            // Only reached after loadFile succeeds, so a failed load leaves the previous document
            // name in place.
            documentName = "no_title";
        } catch (java.lang.ClassNotFoundException e) {
            logger.error("error has occurred", e);
        } catch (IOException e) {
            logger.error("error has occurred", e);
        } catch (CancelException e) {
            logger.error("error has occurred", e);
        } catch (NonCompatibleException e) {
            logger.error("error has occurred", e);
        }
        return result;
    }

    /**
     * デフォルトモデルのパス取得
     * 
     * @return path
     */
    public String getDefaultModelPath() {
        // The per-user copy wins. The installed copy is used when the user file is absent or
        // unreadable, and that fallback path is returned without checking that it exists.
        String path = getUserModelPath();
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            path = getInstalledModelPath();
        }

        return path;
    }

    private String getInstalledModelPath() {
        // The installed path is used as returned, with no separator added, unlike getUserModelPath
        // which appends File.separator itself.
        return buildModelPath(JomtUtilities2.getInstalledPath());
    }

    private String getUserModelPath() {
        return buildModelPath(MessageBundles.getUserConfigPath() + File.separator);
    }

    private String buildModelPath(String base) {
        StringBuilder sb = new StringBuilder(base);
        // Result is base + default model name + extension; e.g. base "/cfg/" and name "default"
        // give "/cfg/default" followed by the chosen extension constant.
        sb.append(getDefaultModelName());
        sb.append(getModelExtension());
        return sb.toString();
    }

    private String getDefaultModelName() {
        // Read from the configuration on every call, so a changed property takes effect on the
        // next lookup.
        return MessageBundles.getJudeProps().getProperty("jude.default.model");
    }

    private String getModelExtension() {
        String extension;
        // The producer code "A.T" selects the JUTH extension. Every other producer code gets the
        // ASTA one.
        if (modelProducer.equals("A.T")) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else {
            extension = Project.FILE_EXTENTION_ASTA;
        }
        return extension;
    }

    /**
     * 
     * @param name 要素名
     * @return　Iterator
     */
    @SuppressWarnings("unchecked") public Iterator findByName(String name) {
        // Lookup order: a primitive type name short-circuits and returns only that primitive.
        // Otherwise the result holds every classifier whose name matches exactly, plus unnamed
        // template bindings whose binding text matches, in iteration order.
        List list = new ArrayList();
        UPrimitive primitive = JUPrimitive.getPrimitive(name);
        if (primitive != null) {
            list.add(primitive);
            return list.iterator();
        }
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof UClassifier)) {
                continue;
            }
            if (((UClassifier) obj).getNameString().equals(name)) {
                list.add(obj);
            } else {
                // 名前が一致しない場合は無名のテンプレートバインディングの表示名で確認
                if (AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) obj)) {
                    String boundName = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) obj);
                    // When the query has no '?', wildcard arguments are stripped from the binding
                    // text before comparing. For example, a query "Map<String>" then matches a
                    // binding whose text is "Map<String,?>".
                    if (name.indexOf("?") == -1) {
                        boundName = stripGenerics(boundName);
                    }
                    // 先頭の一文字を除いた表示名とも比較
                    if (name.equals(boundName)
                        || (boundName.length() > 1 && name.equals(boundName.substring(1)))) {
                        list.add(obj);
                    }
                }
            }
        }
        return list.iterator();
    }

    /**
     * Keeps the text up to the last '>' and drops wildcard arguments. "List<?>" has only
     * wildcards, so every '?' goes, giving "List<>". "Map<String,?>" is mixed, so only ",?" is
     * removed, giving "Map<String>".
     */
    private String stripGenerics(String boundName) {
        String ret = "";
        String[] split = null;
        String str = null;
        // The span runs from the first '<' to the last '>', so nested brackets are checked as one
        // span: "A<B<?>>" counts as all-wildcard and becomes "A<B<>>". A name with no '<' yields
        // an empty string.
        while (boundName.indexOf("<") != -1) {
            int lastIndex = boundName.indexOf("<");
            int endIndex = boundName.lastIndexOf(">");
            split = boundName.substring(lastIndex + 1, endIndex).split(",");
            boolean isAllWildcard = true;

            for (int i = 0; i < split.length; i++) {
                if (split[i].indexOf("?") == -1) {
                    isAllWildcard = false;
                    break;
                }
            }
            str = boundName.substring(0, endIndex + 1);
            if (isAllWildcard) {
                ret += str.replaceAll("\\?", "");
            } else {
                ret += str.replaceAll(",\\?", "");
            }

            boundName = boundName.substring(endIndex + 1);
        }
        return ret;

    }
    
    /**
     * 
     * @param name 要素名
     * @return Iterator
     */
    @SuppressWarnings("unchecked") public Iterator findClassifiersByName(String name) {
        // Unlike findByName, a matching primitive does not end the search. The result holds the
        // primitive first, then classifiers with the same exact name, and unnamed bindings are not
        // matched here.
        List list = new ArrayList();
        UPrimitive primitive = JUPrimitive.getPrimitive(name);
        if (primitive != null) {
            list.add(primitive);
        }
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof UClassifier)) {
                continue;
            }
            UClassifier c = (UClassifier) obj;
            if (c.getNameString().equals(name)) {
                list.add(c);
            }
        }
        return list.iterator();
    }

    /**
     * 
     * @return List モデル中のコンポーネント
     */
    @SuppressWarnings("unchecked") public List getComponents() {
        // Like the other single-type getters in this class, this walks the whole store on each
        // call and returns a fresh, unsorted list in iteration order; subtypes of the type are
        // included.
        List components = new ArrayList();
        for (Iterator iter = getEntityIterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj instanceof UComponent) {
                components.add(obj);
            }
        }
        return components;
    }

    /**
     * 
     * @return List モデル中のアーティファクト
     */
    @SuppressWarnings("unchecked")
    public List getArtifacts() {
        List artifacts = new ArrayList();
        for (Iterator iter = getEntityIterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj instanceof UArtifact) {
                artifacts.add(obj);
            }
        }
        return artifacts;
    }

    /**
     * 
     * @return List モデル種中のクラスファイア
     */
    @SuppressWarnings("unchecked") public List getClassifiers() {
        // A lighter filter than collectClassifiers. It drops roles, components, nodes and
        // artifacts, but keeps template-parameter classifiers and all use cases, and does not
        // sort.
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof UClassifier)) {
                continue;
            }
            if ((obj instanceof UClassifierRole) || (obj instanceof UComponent)
                || (obj instanceof UNode) || (obj instanceof UArtifact)) {
                continue;
            }
            all.add(obj);
        }
        return all;
    }

    /**
     * UPackagesが含まれているリスト オブジェクト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getPackages() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UPackage) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * プロジェクトモデルが所有する全パッケージの取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getAllPackages() {
        List list = new ArrayList();
        // Only what getAllOwnedElements of the root entry "ProjectModel" yields is seen, whereas
        // getPackages scans every entity in the store.
        Iterator it = ((UModel) rootEntity.getEntry("ProjectModel")).getAllOwnedElements()
            .iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof UPackage) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * 
     * @return リスト 名前によるソート
     */
    @SuppressWarnings("unchecked")
    public List getSortedClassifiers() {
        List all = collectClassifiers();
        // Sorts the freshly built list in place, so each caller gets its own list to change.
        Collections.sort(all, comparator);
        return all;
    }

    /**
     * 
     * @return リスト インターフェースのソート
     */
    @SuppressWarnings("unchecked")
    public List getInterfaces() {
        List allAll = new ArrayList();
        List all = collectClassifiers();
        for (Iterator i = all.iterator(); i.hasNext();) {
            UClassifier clazz = (UClassifier) i.next();
            // Interfaces are recognised by stereotype text compared without case, so "Interface"
            // also matches. The input has already passed the exclusions in collectClassifiers.
            if ("interface".equalsIgnoreCase(clazz.getStereotypeString())) {
                allAll.add(clazz);
            }
        }
        Collections.sort(allAll, comparator);
        return allAll;
    }

    /**
     * 
     * @param parent 親モデル要素
     * @return リスト 親モデル要素の名前ソート
     */
    @SuppressWarnings("unchecked")
    public List getSortedClassifiersFor(UModelElement parent) {
        List all = collectClassifiersFor(parent);
        Collections.sort(all, comparator);
        return all;
    }

    /**
     * 
     * @return リスト アクティビティ・ダイアグラムの名前ソート
     */
    @SuppressWarnings("unchecked")
    public List getSortedActivityDiagrams() {
        List all = collectActivityDiagrams();
        Collections.sort(all, comparator);
        return all;
    }

    /**
     * 
     * @return リスト ステートチャートダイアグラムのソート
     */
    @SuppressWarnings("unchecked")
    public List getSortedStateChartDiagrams() {
        List all = collectStateChartDiagrams();
        Collections.sort(all, comparator);
        return all;
    }

    @SuppressWarnings("unchecked")
    private List collectStateChartDiagrams() {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            // Activity diagrams are skipped even when they are also statechart diagrams, so each
            // appears only in the activity list.
            if (!(obj instanceof UStateChartDiagram) || (obj instanceof UActivityDiagram)) {
                continue;
            }
            all.add(obj);
        }
        return all;
    }

    
    /**
     * 
     * @return List アクティビティダイアグラムの取得
     */
    @SuppressWarnings("unchecked")
    private List collectActivityDiagrams() {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UActivityDiagram) {
                all.add(obj);
            }
        }
        return all;
    }
    
    /**
     * 
     * @return List 全クラスファイアのリストを取得
     */
    @SuppressWarnings("unchecked")
    private List collectClassifiers() {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (!(obj instanceof UClassifier)) {
                continue;
            }
            // クラスファイアーから、以下の条件は除外
            // (1-1)ClassifierRole
            // (1-2)Component
            // (1-3)Node
            // (1-4)Artifact
            // (2)テンプレート・バインディングの仮引数側のクラス(所有者がTemplateParameter)を除外
            if ((obj instanceof UClassifierRole)
                || (obj instanceof UComponent)
                || (obj instanceof UNode)
                || (obj instanceof UArtifact)
                || (((UClassifier) obj).getOwningParameter() != null)) {
                continue;
            }
            // Use cases join the list only when the configuration flag allows them as base
            // classes. The flag is read again for every use case met.
            if (obj instanceof UUseCase) {
                if (isUseCaseBaseAllowed()) {
                    all.add(obj);
                }
            } else {
                all.add(obj);
            }
        }
        return all;
    }

    /**
     * 追加のクラスファイアーの除去
     * 
     * @param classifiers 追加のクラスファイア
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    private List removeExtensionClassifiers(List classifiers) {
        // Works on a copy, so the caller's list is never changed. The original list drives the
        // loop, so removing from the copy does not disturb the iteration.
        List list = new ArrayList();
        list.addAll(classifiers);

        String tags = MessageBundles.getJudeProps().getProperty("extension.classifier.list");

        // With the property missing or empty, nothing is filtered and the copy is returned as is.
        if (tags == null || tags.equals("")) {
            return list;
        }

        // Example: with "extension.classifier.list" set to "a,b", a classifier carrying tag b with
        // value "true" is removed. One carrying b with value "false", or only tag c, stays.
        String[] taggedValues = CollectionUtil.splitByDelimiters(tags, ",");

        for (int i = 0; i < classifiers.size(); i++) {
            UClassifier classifier = (UClassifier) classifiers.get(i);

            List taggedValueList = classifier.getTaggedValue();
            for (int j = 0; j < taggedValueList.size(); j++) {
                UTaggedValue taggedValue = (UTaggedValue) taggedValueList.get(j);
                if (!taggedValue.getValue().getBody().equals("true")) {
                    continue;
                }

                String tagName = taggedValue.getTag().getName();
                for (int k = 0; k < taggedValues.length; k++) {
                    if (!tagName.equals(taggedValues[k])) {
                        continue;
                    }

                    list.remove(classifier);
                    // Stops at the first matching name. The outer loop still visits the
                    // classifier's other tagged values, and a second remove does nothing because
                    // the copy no longer holds it.
                    break;
                }
            }
        }

        return list;
    }

    /**
     * 型として選べる既定のクラスファイア（Java のプリミティブ型）
     *
     * @return リスト
     */
    public List getDefaultClassifiers() {
        // Returns a new mutable list on each call, in the order boolean, byte, char, short, int,
        // long, float, double.
        return new ArrayList(Arrays.asList(new UClassifier[] {JUPrimitive.BOOLEAN, JUPrimitive.BYTE,
            JUPrimitive.CHAR, JUPrimitive.SHORT, JUPrimitive.INT, JUPrimitive.LONG, JUPrimitive.FLOAT,
            JUPrimitive.DOUBLE}));
    }

    /**
     * getClassifiers が除くコンポーネント・ノード・成果物（パーティションが表せるもの）
     *
     * @return 名前順のリスト
     */
    @SuppressWarnings("unchecked")
    public List getAdditionalClassifierList() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            // Collects the component, node and artifact types that getClassifiers leaves out,
            // sorted like the other picker lists.
            if ((obj instanceof UComponent) || (obj instanceof UNode) || (obj instanceof UArtifact)) {
                list.add(obj);
            }
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * クラスファイアーの可視化を実行
     *
     * @param parent 親モデル要素
     * @return List クラスファイアーのリストを取得
     */
    @SuppressWarnings("unchecked")
    public List getVisibleClassifiers(UModelElement parent) {
        // Pipeline: collect for the parent and sort, drop classifiers flagged by extension tags,
        // then sort the filtered copy again.
        List allClassifiers = getSortedClassifiersFor(parent);
        allClassifiers = removeExtensionClassifiers(allClassifiers);
        Collections.sort(allClassifiers, comparator);
        return allClassifiers;
    }

    /**
     * クラスファイアーの収集を実行
     * 
     * @param parent 親モデル要素
     * @return List クラスファイアーのリストを取得
     */
    @SuppressWarnings("unchecked")
    private List collectClassifiersFor(UModelElement parent) {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            // An instance parent narrows the list to one type: a component instance sees only
            // components and a node instance only nodes. Neither case reaches the classifier
            // filtering below.
            if (parent instanceof UComponentInstance) {
                if (obj instanceof UComponent) {
                    all.add(obj);
                }
                continue;
            } else if (parent instanceof UNodeInstance) {
                if (obj instanceof UNode) {
                    all.add(obj);
                }
                continue;
            }
            if (!(obj instanceof UClassifier)) {
                continue;
            }
            // クラスファイアーから、以下の条件は除外
            // (1-1)UClassifierRole
            // (1-2)UComponent
            // (1-3)UNode
            // (1-4)UArtifact
            // (1-5)UClassifierInState
            // 2)テンプレート・バインディングの仮引数側のクラス(所有者がTemplateParameter)を除外
            if ((obj instanceof UClassifierRole)
                || (obj instanceof UComponent)
                || (obj instanceof UNode)
                || (obj instanceof UArtifact)
                || (obj instanceof UClassifierInState)
                || (((UClassifier) obj).getOwningParameter() != null)) {
                continue;
            }

            if (obj instanceof UUseCase) {
                // By operator precedence this reads as partition parent OR (flag set AND parent
                // not an object). A partition always accepts use cases, while an object parent
                // that is not a partition never does.
                if ((parent instanceof UPartition) || isUseCaseBaseAllowed()
                    && !(parent instanceof UObject)) {
                    all.add(obj);
                }
            } else {
                all.add(obj);
            }
        }
        return all;
    }

    private boolean isUseCaseBaseAllowed() {
        // Any exception while reading the configuration counts as not allowed. Only a value equal
        // to "true", ignoring case, returns true.
        ConfigReader judeProps = MessageBundles.getJudeProps();
        try {
            String isAllow = judeProps.getProperty("basic.seq_col.allow_usecase_base_class");
            if (!"true".equalsIgnoreCase(isAllow)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * List オペレーションのリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getOperations() {
        List ops = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UOperation) {
                ops.add(obj);
            }
        }
        return ops;
    }

    /**
     * 
     * @return List ユースケースのリスト取得
     */
    @SuppressWarnings("unchecked")
    public List getUseCases() {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UUseCase) {
                all.add(obj);
            }
        }
        return all;
    }

    /**
     * オブジェクトのリスト 取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getObjects() {
        List all = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UObject) {
                all.add(obj);
            }
        }
        return all;
    }

    /**
     * 
     * @return リスト オペレーションのソート
     */
    @SuppressWarnings("unchecked")
    public List getSortedOperations() {
        List all = getOperations();
        Collections.sort(all, comparator);
        return all;
    }

    /**
     * 修飾名取得
     * 
     * @param e オブジェクト
     * @return 修飾名
     */
    public String getQualifiedName(UModelElement e) {
        String qName = e.toString();
        // Elements of other kinds return their toString alone, with no namespace prefix.
        if ((e instanceof UClassifier) || (e instanceof UFeature) || (e instanceof UPackage)) {
            UNamespace n = e.getNamespace();
            // Example: an operation op in class C nested in class Outer of package p, with
            // toString giving those names, builds "C # op", then "Outer # C # op". The loop stops
            // at package p, and the next loop gives "p / Outer # C # op".
            for (; n != null && !(n instanceof UPackage); n = n.getNamespace()) {
                qName = n.toString() + " # " + qName;
            }
            // Adds the first package and every namespace above it with " / ", up to but not
            // including the current project model.
            for (; n != null && !n.equals(ModelQueries.getCurrentProjectModel()); n = n
                .getNamespace()) {
                qName = n.toString() + " / " + qName;
            }
        }
        return qName;
    }

    /**
     * フラグクリア
     */
    public void clearModified() {
        setModified(false);
    }

    /**
     * XML断片の読み込み
     * 
     * @param xml paste文字
     * @param reader リーダー
     * @param identifier ドキュメント名の接頭辞
     * @exception IOException
     * @exception ClassNotFoundException
     * @exception BadTransactionException
     * @exception SAXException
     */
    public void loadFragment(String xml, EntityXmlReader reader, String identifier)
        throws IOException, ClassNotFoundException, BadTransactionException, SAXException {
        // The transaction state is checked with code 3 before the reader or the store is touched.
        // If that throws BadTransactionException, nothing is parsed.
        checkTransaction(3);
        reader.setRoot(getRootEntity());
        reader.finish();
        InputSource src = new InputSource(new BufferedReader(new StringReader(xml)));

        // Resize suppression and the CollectionUtil flag are on only around parsing, and the
        // finally block resets both, so a failed parse still leaves them off.
        JomtPresentation.setSuppressResize(true);
        CollectionUtil.setFlag(true);
        String name = null;
        try {
            name = reader.parseXml(src);
        } finally {
            CollectionUtil.setFlag(false);
            JomtPresentation.setSuppressResize(false);
        }
        // Only reached if parsing succeeds. The document name is the identifier prefix followed by
        // the parser's result; e.g. "copy_" and "Model1" give "copy_Model1".
        setDocumentName(identifier + name);
    }

    /**
     * エンティティストアにローダーをセット
     * 
     * @param loader 入力ストリーム
     * @exception BadTransactionException
     * @exception IOException
     * @exception SAXException
     */
    public void loadWith(EntityStoreLoader loader) throws BadTransactionException, IOException,
        SAXException {
        // Uses the same transaction check as loadFragment, after which the loader fills this store
        // directly.
        checkTransaction(3);
        loader.read(this);
        loader = null;
    }

    /**
     * モデルに変更があるかのフラグ
     * 
     * @param b フラグ
     */
    @Override
    public void setModified(boolean b) {
        super.setModified(b);
    }

    /** モデルリード前の処理 */
    @Override
    protected void beforeLoad() {
        // 編集履歴の記録を停止
        if (!importMode) {
            // Pauses recording in the shared history for the load. Nothing in this class turns
            // recording back on afterwards.
            ModifyHistoryManager.getManager().setIsRecord(false);
        }
    }

    private void cleanupMindMapTopics() {
        // Iterates over an array snapshot because removeEntity below changes the entity list
        // during the walk.
        Object[] objs = getEntityList().toArray();
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            if (o == null) {
                continue;
            }
            if (o instanceof UMindMapDiagram) {
                List removeList = new ArrayList();
                UMindMapDiagram d = (UMindMapDiagram) o;
                List presentations = d.getPresentations();
                List floatingTopics = d.getFloatingTopics();
                // Floating topics that the diagram no longer presents are queued for removal.
                if (!presentations.containsAll(floatingTopics)) {
                    removeList = new ArrayList();
                    for (Iterator it = floatingTopics.iterator(); it.hasNext();) {
                        IMMTopicPresentation ft = (IMMTopicPresentation) it.next();
                        if (!presentations.contains(ft)) {
                            removeList.add(ft);
                        }
                    }
                }
                for (Iterator it = presentations.iterator(); it.hasNext();) {
                    UPresentation p = (UPresentation) it.next();
                    if (!(p instanceof IMMTopicPresentation)) {
                        continue;
                    }
                    IMMTopicPresentation topic = (IMMTopicPresentation) p;
                    // Presented topics that isOrphanTopic flags are queued as well.
                    if (!isOrphanTopic(topic, d)) {
                        continue;
                    }
                    removeList.add(topic);
                }

                List deadkids = new ArrayList();
                for (Iterator it = presentations.iterator(); it.hasNext();) {
                    UPresentation p = (UPresentation) it.next();
                    if (!(p instanceof IMMTopicPresentation)) {
                        continue;
                    }
                    IMMTopicPresentation topic = (IMMTopicPresentation) p;
                    // A presented topic whose last entry in getAllParents is already queued is
                    // queued too. This is a single pass, so it only catches children of topics
                    // queued by the two passes above.
                    List parents = topic.getAllParents();
                    if (parents.size() > 0) {
                        IMMTopicPresentation topic_parent =
                            (IMMTopicPresentation) parents.get(parents.size() - 1);
                        if (removeList.contains(topic_parent)) {
                            deadkids.add(topic);
                        }
                    }
                }
                removeList.addAll(deadkids);

                // One transaction per mind-map diagram, opened even when nothing is queued, so all
                // removals for a diagram commit together.
                startTransaction();
                for (Iterator it = removeList.iterator(); it.hasNext();) {
                    IMMTopicPresentation orphan = (IMMTopicPresentation) it.next();
                    if (orphan == null) {
                        d.removePresentation(orphan);
                        d.removeFloatingTopic(orphan);
                        continue;
                    }
                    // A topic attached by an edge loses that edge from both the diagram and the
                    // store. A topic with no edge is taken off the floating list instead, and then
                    // the topic itself leaves the diagram and the store.
                    IMMEdgePresentation edge = orphan.getEdge();
                    if (edge != null) {
                        d.removePresentation(edge);
                        removeEntity(edge);
                    } else {
                        d.removeFloatingTopic(orphan);
                    }
                    d.removePresentation(orphan);
                    removeEntity(orphan);
                }
                commitTransaction();
            }
        }
    }

    private boolean isOrphanTopic(IMMTopicPresentation topic, UMindMapDiagram d) {
        List floatingTopics = d.getFloatingTopics();
        boolean result = false;
        // Root-flagged topics are orphans when they are neither the diagram's root nor floating.
        // Other topics are orphans only when floating, on the right side and at exactly (0,0), so
        // such a topic at (0,5) is kept.
        if (topic.isRoot()) {
            if ((topic != d.getRoot()) && !floatingTopics.contains(topic)) {
                result = true;
            }
        } else if (floatingTopics.contains(topic) && topic.isPositionRight()
            && (topic.getLocation().getX() == 0) && (topic.getLocation().getY() == 0)) {
            result = true;
        }
        return result;
    }

    @Override
    protected void afterLoad() {
        // Runs after every load, imports included, since it does not look at importMode.
        cleanupMindMapTopics();
    }

    /**
     * objectinputの設定および履歴読み出し
     * 
     * @param in モデルファイル
     */
    @Override
    protected void postRead(ObjectInput in) {
        // モデルリード後処理 (インポート時は現在のプロジェクトの履歴を残す)
        if (!importMode) {
            // Consumes one object from the stream as the edit history, but only outside import
            // mode.
            readModifyHistory(in);
        }
    }

    /**
     * エンティティルートのリード
     * 
     * @param in エンティティルート
     * @return エンティティルート
     * @exception ClassNotFoundException
     * @exception IOException
     * @throws NonCompatibleException
     * @throws CancelException
     */
    @Override
    protected EntityRoot readEntityRoot(ObjectInput in) throws ClassNotFoundException, IOException,
        CancelException, NonCompatibleException {

        SecurityManager security = System.getSecurityManager();
        System.setSecurityManager(null);

        try {
            // ModelManageInfo (バージョンチェック)
            Object Obj = in.readObject();
            // When the stream starts with a ModelManageInfo, it is stored and checked, and either
            // check can throw and abort the load. The next object is then taken as the root;
            // otherwise the first object itself is cast to EntityRoot and modelManageInfo keeps
            // its previous value.
            if (Obj instanceof ModelManageInfo) {
                modelManageInfo = (ModelManageInfo) Obj;
                checkCompatibility(modelManageInfo);
                Obj = in.readObject();
            }
            return (EntityRoot) Obj;

        } finally {
            System.setSecurityManager(security);
        }
    }

    /**
     * オブジェクトの読み出し（バイナリo/s用）
     * 
     * @param in objectinput
     * @return オブジェクト
     */
    @Override
    protected Object readValue(ObjectInput in) throws ClassNotFoundException, IOException {
        // Consumes one object either way, but returns it only when it is a ModelManageInfo;
        // anything else becomes null.
        Object val = in.readObject();
        if (val instanceof ModelManageInfo) {
            return val;
        }
        return null;
    }

    /**
     * XMI として書き出す（SelectiveXmiWriter はフィルタした要素だけを書く）。
     *
     * @param writer 出力先
     */
    public void write(XmiDocumentWriter writer) throws SAXException, IOException {
        // The writer is handed this store and pulls the entities from it itself.
        writer.read(this);
    }

    /**
     * モデルの互換性チェック
     * 
     * @param info モデル管理情報
     * @exception CancelException
     * @exception NonCompatibleException
     */
    protected void checkCompatibility(ModelManageInfo info) throws CancelException,
        NonCompatibleException {
        // The producer check runs first, so an incompatible producer fails before any version
        // dialog could appear. Both checks read the modelManageInfo field, not the info argument.
        checkProducerCompatibility();
        checkModelVersion();
    }

    private void checkModelVersion() throws CancelException, NonCompatibleException {

        // Returns before any comparison when checks are skipped or no info was read, so a file
        // without ModelManageInfo always passes.
        if (skipVersionCheck || modelManageInfo == null) {
            return;
        }

        int currentModelVerint = modelManageInfo.getCurrentModelVersion();
        MessageBundles.getAppMessages();

        // Example: app version 4 reading a file marked 5 takes this branch with args ["5", "4"].
        // In quiet mode or with the inherited autoSave set it fails at once; otherwise it asks the
        // user.
        if (isNewerVersion(currentModelVerint)) {

            String[] args = new String[2];
            args[0] = Integer.toString(currentModelVerint);
            args[1] = Integer.toString(modelVersion);
            if (autoSave || quietMode) {
                String format = MessageView.formatMessage("app", "tell_no_merge_newer_model_error.message", args);
                throw new NonCompatibleException(format);
            }
            // A one-element array lets the task on the event thread hand back the dialog's choice.
            // 0 continues the load and any other value cancels it.
            int[] alertResult = new int[1];
            runOnEventThread(new UseLaterErrorTask(this, alertResult, args));

            if (alertResult[0] != 0) {
                throw new CancelException();
            }

            // Accepting a newer model does not fail the load. It fires a "readonly" property
            // change from false to true on the inherited changeSupport.
            changeSupport.firePropertyChange("readonly", false, true);

        } else if (isOlderVersion(currentModelVerint)) {
            // Older models are accepted without a prompt in quiet or autosave mode. postWrite
            // raises their stored version when they are saved.
            if (quietMode || autoSave) {
                return;
            }

            int[] alertResult = new int[1];
            runOnEventThread(new UseOlderErrorTask(this, currentModelVerint, alertResult));
            if (alertResult[0] != 0) {
                throw new CancelException();
            }
        }
    }

    private void runOnEventThread(Runnable run) {
        // Dialogs must run on the Swing event thread. invokeAndWait blocks the loading thread
        // until the task finishes, so a normally completing task has filled the result array
        // before checkModelVersion reads it.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException e) {
                // 何もしない
            } catch (InvocationTargetException e) {
                // 何もしない
            }
        }
    }

    private boolean isOlderVersion(int currentModelVerint) {
        // Compares against this application's static modelVersion. Equal versions are neither
        // older nor newer, so they pass both checks.
        return currentModelVerint < modelVersion;
    }

    private boolean isNewerVersion(int currentModelVerint) {
        return currentModelVerint > modelVersion;
    }

    private void checkProducerCompatibility() throws NonCompatibleException {
        // No info, or no recorded producer, means no producer restriction.
        if (modelManageInfo == null) {
            return;
        }

        String currentModelProd = modelManageInfo.getCurrentModelProducer();

        if (currentModelProd == null) {
            return;
        }

        // Each branch pairs this application's producer code with recorded producer codes rejected
        // by NonCompatibleException; e.g. producer "J.P.A" rejects files recorded as "Z.E", "J.M"
        // or "A.T".
        if (modelProducer.equals("J.P.A")) {
            if (currentModelProd.equals("Z.E") || currentModelProd.equals("J.M")
                || currentModelProd.equals("A.T")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("Z.E")) {
            if (!currentModelProd.equals("Z.E") || currentModelProd.equals("J.M")
                || currentModelProd.equals("A.T")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("J.C") || modelProducer.equals("J.P")
            || modelProducer.equals("J.E")) {
            if (currentModelProd.equals("Z.E") || currentModelProd.equals("J.P.A")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("A.C") || modelProducer.equals("A.U")
            || modelProducer.equals("A.E")) {
            if (currentModelProd.equals("Z.E") || currentModelProd.equals("J.P.A")
                || currentModelProd.equals("A.Y")) {
                throw new NonCompatibleException();
            }
        } else if (currentModelProd.equals("J.M") || modelProducer.equals("A.T")) {
            if (currentModelProd.equals("Z.E") || currentModelProd.equals("J.P.A")
                || currentModelProd.equals("A.Y")) {
                throw new NonCompatibleException();
            }
        } else if (modelProducer.equals("A.Y")) {
            if (currentModelProd.equals("Z.E") || currentModelProd.equals("A.C")
                || currentModelProd.equals("A.U") || currentModelProd.equals("A.P")
                || currentModelProd.equals("A.P") || currentModelProd.equals("J.C")
                || currentModelProd.equals("J.P") || currentModelProd.equals("J.P.A")
                || currentModelProd.equals("J.B")) {
                throw new NonCompatibleException();
            } 
        }
    }

    private void readModifyHistory(ObjectInput in) {
        try {
            // Any failure, including a missing object or one of another type, sets the shared
            // manager to null rather than aborting the load.
            ModifyHistoryManager.setManager((ModifyHistoryManager) in.readObject());
        } catch (Throwable ex) {
            ModifyHistoryManager.setManager(null);
        }
    }

    /**
     * out objectオーバライドの実行
     * 
     * @param out objectout
     * @exception IOException
     */
    @Override
    protected void postWrite(ObjectOutputStream out) throws IOException {
        // モデル管理情報が無い場合
        if (modelManageInfo == null) {
            // First save of a model without info. Current and max version both become the
            // application's version, and the producer, a version-history entry and the time are
            // recorded.
            modelManageInfo = new ModelManageInfo();
            modelManageInfo.setCurrentModelVersion(modelVersion);
            modelManageInfo.setMaxModelVersion(modelVersion);
            modelManageInfo.setCurrentModelProducer(modelProducer);
            modelManageInfo.addJudeVersionHistory(LicenseFileChecker.getEditionAndVersion());
            modelManageInfo.setLastModifiedTime(Calendar.getInstance().getTimeInMillis());
            out.writeObject(modelManageInfo);
            return;
        }

        // モデル管理情報がある場合
        int currentModelVerint = modelManageInfo.getCurrentModelVersion();
        int maxModelVerint = modelManageInfo.getMaxModelVersion();

        // 古いバージョンのモデルを最新バージョンに更新する。
        if (isOlderVersion(currentModelVerint)) {
            modelManageInfo.setCurrentModelVersion(modelVersion);
            currentModelVerint = modelVersion;
        }

        // 最大モデルVerを超えている場合は更新する。
        if (currentModelVerint > maxModelVerint) {
            modelManageInfo.setMaxModelVersion(currentModelVerint);
        }
        // The producer is always overwritten with this application's, and each save appends one
        // more entry to the version history.
        modelManageInfo.setCurrentModelProducer(modelProducer);
        modelManageInfo.addJudeVersionHistory(LicenseFileChecker.getEditionAndVersion());
        modelManageInfo.setLastModifiedTime(Calendar.getInstance().getTimeInMillis());
        out.writeObject(modelManageInfo);
    }

    /**
     * objectoutputstreamの実行
     * 
     * @param out objectoutputstream
     * @exception IOException
     */
    @Override
    protected void beforeWrite(ObjectOutputStream out) throws IOException {
        // 編集履歴の出力
        writeModifyHistory(out);
    }

    private void writeModifyHistory(ObjectOutputStream out) throws IOException {
        // Writes the shared manager, possibly null, as a single object; readModifyHistory reads
        // one object back.
        out.writeObject(ModifyHistoryManager.getManager());
    }

    /**
     * 編集の作成
     * 
     * @return 編集
     */
    @Override
    protected EntityStoreEdit createEdit() {
        // Every edit of this store is created as a JomtEntityStore$JomtEntityStoreEdit bound to
        // this store.
        return new JomtEntityStore$JomtEntityStoreEdit(this);
    }

    /**
     * エンティティストアの名前を付けて保存
     * 
     * @param file ファイル
     * @exception IOException
     * @exception BadTransactionException
     * @exception SaveFailedException
     */
    @Override
    public void saveAs(String file) throws IOException, BadTransactionException,
        SaveFailedException {
        // Same as saveTo with the flag set to true.
        saveTo(file, true);
    }

    /**
     * エンティティストアの指定ファイルの保存先
     * 
     * @param file ファイル
     * @param flag 保存モード
     * @exception IOException
     * @exception BadTransactionException
     * @exception SaveFailedException
     */
    @Override
    public void saveTo(String file, boolean flag) throws IOException, BadTransactionException,
        SaveFailedException {
        // Remembers the recording state so that it is restored exactly, not forced on, after the
        // save.
        boolean isRecod = ModifyHistoryManager.getManager().isRecord();
        try {
            // Command dispatching and history recording are suppressed only while the superclass
            // saves. The finally block resets both even when saving throws.
            CommandDispatcher.suppressed = true;
            ModifyHistoryManager.getManager().setIsRecord(false);
            super.saveTo(file, flag);
        } catch (IOException e) {
            throw e;
        } catch (BadTransactionException e) {
            throw e;
        } catch (SaveFailedException e) {
            throw e;
        } finally {
            CommandDispatcher.suppressed = false;
            ModifyHistoryManager.getManager().setIsRecord(isRecod);
        }
    }

    /**
     * 編集をエンティティストアに追加し、編集履歴に記録
     * 
     * @param e 編集
     */
    @Override
    protected void addEdit(EntityEdit e) {
        super.addEdit(e);
        // The edit reaches the history only after the superclass has added it, and only when
        // transactionDepth is 0. Edits made inside an open transaction are therefore not recorded
        // one by one.
        recordHistory(e.entity, e.getOperation());
    }

    private void recordHistory(Object entity, int type) {
        if (transactionDepth == 0) {
            ModifyHistoryManager.getManager().addHistory(entity, type);
        }
    }

    /**
     * モデル情報取得
     * 
     * @return モデル情報
     */
    public ModelManageInfo getModelManageInfo() {
        return modelManageInfo;
    }

    /**
     * モデル情報設定
     * 
     * @param modelManageInfo モデル管理情報
     */
    public void setModelManageInfo(ModelManageInfo modelManageInfo) {
        this.modelManageInfo = modelManageInfo;
    }

    /**
     * モデル製造元<br>
     * <p>
     * 設定から次のキーでモデル製造元を読み出して返す。
     * <ul>
     * <li>model.producer</li>
     * </ul>
     * </p>
     * 
     * @return モデル製造元
     */
    private static String getModelProducer() {
        // Called only to initialise the static modelProducer, so later changes to the property do
        // not affect it.
        return MessageBundles.getJudeProps().getProperty("model.producer");
    }

    /**
     * コネクタの関連のソート済みリスト取得
     * 
     * @param from コネクタ
     * @return リスト
     */
    @SuppressWarnings("unchecked") public List getConnectors(UConnector from) {
        List all = ConnectorAssociations.getConnectorAssociations(from);
        // Sorts the list returned by ConnectorAssociations in place before returning it.
        Collections.sort(all, comparator);
        return all;
    }

    /**
     * クラスファイアロールのリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getClassifierRoles() {
        List cRoles = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UClassifierRole) {
                cRoles.add(obj);
            }
        }
        return cRoles;
    }

    /**
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getNodeInstances() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UNodeInstance) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * オブジェクトフロー状態のリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getObjectFlowStates() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UObjectFlowState) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * コメントのリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getComments() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UComment) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * アクション状態のリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getActionStates() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UActionState) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getCompositeStates() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UCompositeState) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * ノードの取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getNodes() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UNode) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * 
     * @return リスト コンポーネントインスタンスのリスト取得
     */
    @SuppressWarnings("unchecked")
    public List getComponentInstances() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UComponentInstance) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * ポートのリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getPorts() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof UPort) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * ERエンティティのリスト取得
     * 
     * @return リスト
     */
    @SuppressWarnings("unchecked")
    public List getEntities() {
        List list = new ArrayList();
        for (Iterator i = getEntityIterator(); i.hasNext();) {
            Object obj = i.next();
            // Only EREntity instances are returned, not every entity in the store.
            if (obj instanceof EREntity) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * 編集許可フラグ true:許可 or false:不可 再定義を許可
     * 
     * @return 編集許可フラグ true:許可 or false:不可
     */
    @Override
    protected boolean isEditAllowed() {
        // Without a validator every edit is allowed, and the superclass check is skipped.
        if (!hasValidator()) {
            return true;
        }

        // Walks every edit in the current edit, and the first rejected one fails the whole check.
        for (Iterator i = currentEdit.iterator(); i.hasNext();) {
            EntityEdit edit = (EntityEdit) i.next();
            StateEditable entity = edit.getEntity();

            if (entity instanceof UDependency) {
                UDependency dep = (UDependency) entity;
                // Only dependencies that are not hidden, or that are matrix values, are inspected.
                // One whose first client is read-only is rejected for operation codes 0 and 2, and
                // for other codes isEditPermitted decides.
                if (!SimpleDependency.isHideDependency(dep)
                    || ERModelUtils.isMatrixValue(dep)) {

                    if (!dep.getClient().isEmpty()
                        && ((UModelElement) dep.getClient().get(0)).isReadOnly()) {
                        if (edit.getOperation() == 0
                            || edit.getOperation() == 2) {
                            return false;
                        } else if (!isEditPermitted(edit)) {
                            return false;
                        }
                    }
                }
            }
        }
        // Every edit passed the dependency check, so the superclass has the final say.
        return super.isEditAllowed();
    }

}

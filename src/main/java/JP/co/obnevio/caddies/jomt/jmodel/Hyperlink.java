/*
 * Holds one hyperlink attached to an owner. It has a type (file, URL or model element), a name, a
 * path and a comment, and writes them into a comma-joined "key=value" tagged-value string, which
 * toString also returns. For model links the name holds an element id. getExObservable resolves
 * that id against the current project's root entity. getHyperlinkName, getHyperlinkPath,
 * getDisplayIcon and getDisplayName branch on the type and on what the lookup returns to build
 * labels, namespace paths and icons. The owner is transient and not part of equality, and
 * setComment and setPath URL-decode what they receive.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IconData;

/**
 * ハイパーリンクを表すクラスです。
 */
public class Hyperlink implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across recompiles as long as
     * the serialized fields stay compatible.
     */
    private static final long serialVersionUID = 7686931783625932084L;

    // フィールド
    //------------------------------

    /**
     * 文字列表現上での区切り文字を表す。
     */
    public static final String SEPARATOR = ",";

    /**
     * 参照先種別：ファイルを表す。
     */
    public static final String FILE = "file";

    /**
     * 参照先種別：URLを表す。
     */
    public static final String URL = "url";

    /**
     * 参照先種別：モデル要素を表す。
     */
    public static final String MODEL = "model";

    /**
     * ハイパーリンク種別を表す。
     */
    private String type = "";

    /**
     * ハイパーリンク名を表す。<br>
     * ハイパーリンク種別がファイルの場合は「ファイル名」。<br>
     * ハイパーリンク種別がURLの場合は「URL」。<br>
     * ハイパーリンク種別がモデル要素の場合は「参照モデル要素ID」。<br>
     */
    private String name = "";

    /**
     * ファイルのパスを表す。<br>
     * ハイパーリンク種別がファイルの場合は「ファイルパス」。<br>
     * ハイパーリンク種別がURLの場合は空。<br>
     * ハイパーリンク種別がモデル要素の場合は空。<br>
     */
    private String path = "";

    /**
     * コメントを表す。
     */
    private String comment = "";

    /**
     * The element this hyperlink belongs to. Being transient, it is null after deserialization
     * until setOwner runs again. It is ignored by equals and by the copy constructor.
     */
    private transient IExObservable owner;

    // メソッド
    //------------------------------
    /**
     * 新しいインスタンスを構築します。<br>
     */
    public Hyperlink() {
    }

    /**
     * 新しいインスタンスを構築します。<br>
     * 
     * @param src コピー元のハイパーリンク
     */
    public Hyperlink(Hyperlink src) {
        // Copies the four persisted fields only, so the new instance has a null owner, unlike
        // setValue, which also copies the owner.
        this.type = src.getType();
        this.name = src.getName();
        this.path = src.getPath();
        this.comment = src.getComment();
    }

    /**
     * ハイパーリンクのタグ付き値の値を取得する。
     * 
     * @return ハイパーリンクのタグ付き値の値
     */
    public String getTaggedValueString() {
        // Fields are written in the fixed order type, name, path, comment, joined by SEPARATOR;
        // e.g. a file link named a.txt in docs with no comment gives
        // "type=file,name=a.txt,path=docs,comment=".
        StringBuilder buf = new StringBuilder();
        buf.append("type=" + type);
        buf.append(SEPARATOR);
        buf.append("name=" + name);
        buf.append(SEPARATOR);
        buf.append("path=" + path);
        buf.append(SEPARATOR);
        buf.append("comment=" + comment);
        return buf.toString();
    }

    /**
     * 参照先のIExObservableを取得する。
     * 
     * @return 参照先のIExObservable
     */
    public IExObservable getExObservable() {
        // Looks the name up as an id among both presentations and model elements of the current
        // project's document, so an open current project is required.
        IExObservable exObservable = ModelQueries.findPresentationOrElementById(AppState.projectContext
                .getCurrentProject().doc.getRootEntity(), name);
        // A tagged value owned by a use case stands for a use-case description; when no built-in
        // description templates exist it is treated as unresolved and null is returned, which the
        // display methods turn into the no-reference label or no icon.
        if (exObservable instanceof UTaggedValue) {
            UTaggedValue tv = (UTaggedValue) exObservable;
            if (tv.getInvTaggedValue() instanceof UUseCase) {
                if (UCDescriptionTemplate.getBuiltInTemplates().size() == 0) {
                    exObservable = null;
                }
            }
        }
        return exObservable;
    }

    // メソッドのオーバーライド
    //------------------------------
    /**
     * オブジェクトの文字列表現を取得します。
     * 
     * @return オブジェクトの文字列表現
     */
    public String toString() {
        // The string form is the tagged-value string, so printing a hyperlink shows exactly what
        // getTaggedValueString produces.
        return getTaggedValueString();
    }

    /**
     * コピー元のハイパーリンクの値を設定します。<br>
     * 
     * @param hyperlink コピー元のハイパーリンク
     */
    public void setValue(Hyperlink hyperlink) {
        // Unlike the copy constructor this also takes over the owner, and it assigns fields
        // directly, so no URL decoding happens here.
        this.type = hyperlink.getType();
        this.owner = hyperlink.getOwner();
        this.name = hyperlink.getName();
        this.path = hyperlink.getPath();
        this.comment = hyperlink.getComment();
    }

    // プロパティのアクセッサ
    //------------------------------
    /**
     * コメントを取得します。<br>
     * 
     * @return コメント
     */
    public String getComment() {
        return comment;
    }

    /**
     * コメントを設定します。<br>
     * 
     * @param comment コメント
     */
    public void setComment(String comment) {
        // The comment is URL-decoded on every set; a null result from urlDecode becomes the empty
        // string, keeping the field non-null for equals and getDisplayName.
        this.comment = CollectionUtil.urlDecode(comment);
        if (this.comment == null) {
            this.comment = "";
        }
    }

    /**
     * ハイパーリンク名を取得します。<br>
     * 
     * @return ハイパーリンク名
     */
    public String getName() {
        return name;
    }

    /**
     * ハイパーリンク名を設定します。<br>
     * 
     * @param name ハイパーリンク名
     */
    public void setName(String name) {
        // Stored as given with no decoding; null becomes the empty string.
        this.name = name;
        if (this.name == null) {
            this.name = "";
        }
    }

    /**
     * ハイパーリンクのオーナーを取得します。<br>
     * 
     * @return ハイパーリンクのオーナー
     */
    public IExObservable getOwner() {
        return owner;
    }

    /**
     * ハイパーリンクのオーナーを設定します。<br>
     * 
     * @param newOwner ハイパーリンクのオーナー
     */
    public void setOwner(IExObservable newOwner) {
        this.owner = newOwner;
    }

    /**
     * ファイルのパスを取得します。<br>
     * 
     * @return ファイルのパス
     */
    public String getPath() {
        return path;
    }

    /**
     * ファイルのパスを設定します。<br>
     * 
     * @param path ファイルのパス
     */
    public void setPath(String path) {
        // checkPlusForFilePath runs before URL decoding, which may turn '+' into a space, so plus
        // signs in file paths are dealt with first; a null result becomes the empty string.
        this.path = CollectionUtil.urlDecode(JomtUtilities.checkPlusForFilePath(path));
        if (this.path == null) {
            this.path = "";
        }
    }

    /**
     * ハイパーリンク種別を取得します。<br>
     * 
     * @return ハイパーリンク種別
     */
    public String getType() {
        return type;
    }

    /**
     * ハイパーリンク種別を設定します。<br>
     * 
     * @param type ハイパーリンク種別
     */
    public void setType(String type) {
        // Null becomes the empty string, keeping getType() non-null for the getType().equals(...)
        // checks in the display methods.
        this.type = type;
        if (this.type == null) {
            this.type = "";
        }
    }

    /**
     * ハイパーリンク名を取得する。
     * 
     * @return ハイパーリンク名
     */
    public String getHyperlinkName() {
        String ret = "";
        // File and URL links show the stored name directly; model links resolve the target and
        // derive a label from its kind.
        if (!getType().equals(Hyperlink.MODEL)) {
            ret = getName();
        } else {
            IExObservable exObservable = getExObservable();
            if (exObservable == null) {
                // Unresolved target: the localized no-reference label, or the key itself if the
                // bundle lacks it.
                ret = getTitle("projectview.item.no_reference.label");
            } else if (exObservable instanceof IUPresentation) {
                // Mind-map topics and text presentations are labelled with their label text.
                if (exObservable instanceof IMMTopicPresentation || exObservable instanceof ITextPresentation) {
                    ret = ((ITextPresentation) exObservable).getLabel();
                } else if (exObservable instanceof IImagePresentation) {
                    // Image presentations are labelled with the image title followed by location
                    // and scale, e.g. "<title>(x y scaleX scaleY)" with the four numbers separated
                    // by spaces.
                    StringBuilder buf = new StringBuilder();
                    Pnt2d loc = ((IImagePresentation) exObservable).getLocation();
                    IconData icon = ((IImagePresentation) exObservable).getImage();
                    buf.append(getTitle("uml.image_presentation.label"));
                    buf.append("(");
                    buf.append(loc.getX());
                    buf.append(" ");
                    buf.append(loc.getY());
                    buf.append(" ");
                    buf.append(icon.getScaleX());
                    buf.append(" ");
                    buf.append(icon.getScaleY());
                    buf.append(")");
                    ret = buf.toString();
                } else {
                    UModelElement model = ((IUPresentation) exObservable).getModel();
                    // Classifiers accepted by isUnnamedTemplateBinding are labelled with
                    // getAnonymousBoundClassInfo instead of their name.
                    if (model instanceof UClassifier
                            && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) ((IUPresentation) exObservable).getModel())) {
                        ret = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) (((IUPresentation) exObservable).getModel()));
                    } else if (model instanceof UObjectFlowState) {
                        UClassifier type = ((UObjectFlowState) model).getType();
                        if (type instanceof UClassifierInState) {
                            UClassifier inState = ((UClassifierInState) type).getType();
                            if (inState != null) {
                                ret = inState.getNameString();
                            } else {
                                ret = ((IUPresentation) exObservable).getName();
                            }
                        } else {
                            ret = ((IUPresentation) exObservable).getName();
                        }
                    } else {
                        ret = ((IUPresentation) exObservable).getName();
                    }
                }
            } else if (exObservable instanceof UModelElement) {
                if (exObservable instanceof UClassifier
                        && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) exObservable)) {
                    ret = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) exObservable);
                } else {
                    ret = ((UModelElement) exObservable).getNameString();
                }
            } else if (exObservable instanceof UTaggedValue) {
                // A use-case description target gets a fixed localized label.
                ret = getTitle("uml.usecase_description.label");
            }
            // Newlines in any resolved label become spaces so the name fits one line; this runs
            // only for model links.
            ret = ret.replaceAll("\n", " ");
        }
        return ret;
    }

    /**
     * ハイパーリンクパスを取得する。
     * 
     * @return ハイパーリンクパス
     */
    public String getHyperlinkPath() {
        String ret = "";
        // Non-model links return the stored path field, which for file links is the directory.
        if (!getType().equals(Hyperlink.MODEL)) {
            ret = getPath();
        } else {
            IExObservable exObservable = getExObservable();
            if (exObservable == null) {
                ret = "";
            } else {
                // Presentations take the namespace of their diagram, model elements their own; any
                // other target leaves it null and skips the namespace part.
                UNamespace namespace = null;
                if (exObservable instanceof IUPresentation) {
                    namespace = ((IUPresentation) exObservable).getDiagram().getNamespace();
                } else if (exObservable instanceof UModelElement) {
                    namespace = ((UModelElement) exObservable).getNamespace();
                }
                if (namespace != null) {
                    String namespaceName = "";
                    // ER elements get a path that leaves out the schema package; see
                    // createFullPathNameWithoutScheam.
                    if (isERRelated(exObservable)) {
                        namespaceName = createFullPathNameWithoutScheam(namespace);
                    } else {
                        namespaceName = namespace.getFullName();
                    }
                    // Everything up to the first "::" is dropped, removing the top-level name:
                    // "Root::pkg::sub" becomes "pkg::sub", while a name without "::" leaves the
                    // result empty.
                    int index = namespaceName.indexOf("::");
                    if (index != -1) {
                        ret = namespaceName.substring(index + 2);
                    }
                }
                // Presentations append their diagram name, giving e.g. "pkg::sub::Main", or just
                // "Main" when the namespace part is empty.
                if (exObservable instanceof IUPresentation) {
                    String diagramName = ((IUPresentation) exObservable).getDiagram().getNameString();
                    if (ret.equals("")) {
                        ret += diagramName;
                    } else {
                        ret += "::" + diagramName;
                    }
                } else if (exObservable instanceof UTaggedValue) {
                    // A use-case description shows the name of the element owning the tagged
                    // value, replacing any namespace part.
                    ret = ((UTaggedValue) exObservable).getInvTaggedValue().getNameString();
                }
            }
        }
        return ret;
    }

    /**
     * True for ER entities, attributes, relationship ends, entity presentations and ER diagrams,
     * the targets that use the schema-free path.
     */
    private boolean isERRelated(IExObservable newExObservable) {
        if (newExObservable instanceof EREntity || newExObservable instanceof ERAttribute
                || newExObservable instanceof ERRelationshipEnd
                || newExObservable instanceof EREntityPresentation
                || newExObservable instanceof UERDiagram) {
            return true;
        }
        return false;
    }

    /**
     * Walks up from the namespace, prepending "::name" per level until it meets an ER schema
     * package or an ER model, which the loop relies on finding among the ancestors. At an ER
     * model, that model's name is prepended. At a schema, the schema's own name is skipped and its
     * parent's full name is prepended. E.g. package P inside schema S, whose parent's full name is
     * "R::M", gives "R::M::P", which getHyperlinkPath then trims to "M::P".
     */
    private String createFullPathNameWithoutScheam(UNamespace namespace) {
        StringBuilder path = new StringBuilder();
        UNamespace tmp = namespace;
        while (true) {
            if (isERScheam(tmp)) {
                break;
            }
            if (isERModel(tmp)) {
                break;
            }
            path.insert(0, tmp.getNameString());
            path.insert(0, "::");
            tmp = tmp.getNamespace();
        }
        if (isERModel(tmp)) {
            path.insert(0, tmp.getNameString());
        }
        if (isERScheam(tmp)) {
            path.insert(0, tmp.getNamespace().getFullName());
        }
        return path.toString();
    }

    /**
     * True only for a UModel that ERModelUtils recognises as an ER model.
     */
    private boolean isERModel(UNamespace tmp) {
        if (!(tmp instanceof UModel)) {
            return false;
        }
        if (ERModelUtils.isERModel((UModel) tmp)) {
            return true;
        }
        return false;
    }

    /**
     * True only for a UPackage that ERModelUtils recognises as a schema.
     */
    private boolean isERScheam(UNamespace tmp) {
        if (!(tmp instanceof UPackage)) {
            return false;
        }
        if (ERModelUtils.isSchema((UPackage) tmp)) {
            return true;
        }
        return false;
    }

    /**
     * ハイパーリンクコメントを取得する。
     * 
     * @return ハイパーリンクコメント
     */
    public String getHyperlinkComment() {
        String comment = getComment();
        return comment;
    }

    /**
     * Reads a display string from the project-view message bundle; a missing key falls back to the
     * key itself, so labels never come back null.
     */
    private static String getTitle(String key) {
        String val = MessageBundles.getProjectViewProps().getProperty(key);
        if (val == null) {
            val = key;
        }
        return val;
    }

    /**
     * ハイパーリンクアイコンを取得する。
     * 
     * @return ハイパーリンクアイコン
     */
    public Icon getDisplayIcon() {
        Icon hlIcon = null;
        String type = getType();
        if (type.equals(FILE)) {
            String strFile = getPath() + System.getProperty("file.separator") + getName();
            File fml = new File(strFile);
            File file = null;
            try {
                file = fml.getCanonicalFile();
            } catch (IOException e) {
                logger.error("error has occurred.", e);
            }
            if (file != null && file.canRead()) {
                hlIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
            }
        } else if (type.equals(URL)) {
                // URL links always get the browser icon.
                hlIcon = IconFactory.browserIcon();
        } else if (type.equals(MODEL)) {
            IExObservable exObservable = getExObservable();
            if (exObservable instanceof IUPresentation) {
                // Mind-map topics get a fixed icon; object presentations get the object icon on
                // collaboration diagrams and the classifier-role icon elsewhere; other
                // presentations use their model element's icon.
                if (exObservable instanceof IMMTopicPresentation) {
                    hlIcon = IconFactory.mindmapTopicIcon();
                } else if (exObservable instanceof IObjectPresentation) {
                    if (((IObjectPresentation) exObservable).getDiagram().getDiagramType().equals("Collaboration Diagram")) {
                        hlIcon = IconFactory.objectIcon();
                    } else {
                        hlIcon = IconFactory.classifierRoleIcon();
                    }
                } else {                    
                    hlIcon = IconFactory.getElementIcon(((IUPresentation) exObservable).getModel());
                }
            } else if (exObservable instanceof UModelElement) {
                hlIcon = IconFactory.getElementIcon((UModelElement) exObservable);
            } else if (exObservable instanceof UTaggedValue) {
                // Use-case descriptions get the default description icon; unresolved or unhandled
                // targets leave the icon null.
                hlIcon = IconFactory.defaultDescriptionIcon();
            }
        }
        return hlIcon;
    }

    /**
     * ハイパーリンク表示名を取得する。<br>
     * 
     * @return ハイパーリンク表示名
     */
    public String getDisplayName() {
        // A non-empty comment overrides every other display name.
        if (!getComment().equals("")) {
            return getComment();
        }
        if (getType().equals(MODEL)) {
            IExObservable exObservable = getExObservable();
            if (exObservable == null) {
                return getTitle("projectview.item.no_reference.label");
            } else if (exObservable instanceof IUPresentation) {
                String name = null;
                if (exObservable instanceof IMMTopicPresentation) {
                    return ((IMMTopicPresentation) exObservable).getLabel()
                            + " " + getTitle("projectview.item.diagram_element.label");
                }
                UModelElement model = ((IUPresentation) exObservable).getModel();
                if (model instanceof UClassifier
                        && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) ((IUPresentation) exObservable).getModel())) {
                    name = JomtUtilities.getAnonymousBoundClassInfo((UClassifier) (((IUPresentation) exObservable).getModel()));
                } else if (model instanceof UObjectFlowState) {
                    UClassifier type = ((UObjectFlowState) model).getType();
                    if (type instanceof UClassifierInState) {
                        UClassifier inState = ((UClassifierInState) type).getType();
                        if (inState != null) {
                            name = inState.getNameString();
                        } else {
                            name = ((IUPresentation) exObservable).getName();
                        }
                    } else {
                        name = ((IUPresentation) exObservable).getName();
                    }
                } else {
                    name = ((IUPresentation) exObservable).getName();
                }
                // Presentation names carry the localized diagram-element suffix after a space,
                // which sets them apart from model element names.
                return name + " " + getTitle("projectview.item.diagram_element.label");
            } else if (exObservable instanceof UModelElement) {
                if (exObservable instanceof UClassifier
                        && AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) exObservable)) {
                    return JomtUtilities.getAnonymousBoundClassInfo((UClassifier) exObservable);
                } else {
                    return ((UModelElement) exObservable).getNameString();
                }
            } else if (exObservable instanceof UTaggedValue) {
                UTaggedValue tv = (UTaggedValue) exObservable;
                // Use-case descriptions read "<description title> - <name of the owning element>".
                return getTitle("uml.usecase_description.label")
                        + " - " + tv.getInvTaggedValue().getNameString();
            }
        }
        // File and URL links, and model targets of an unhandled kind, fall back to the stored
        // name, which for model links is the element id.
        return getName();
    }

    /* (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof Hyperlink) {
            Hyperlink hyperlink = (Hyperlink) obj;
            // Two hyperlinks are equal when type, name, path and comment all match; the owner is
            // not compared, so the same link on different owners compares equal.
            if (equals(type, hyperlink.getType()) && equals(name, hyperlink.getName())
                    && equals(path, hyperlink.getPath()) && equals(comment, hyperlink.getComment())) {
                ret = true;
            }
        }
        return ret;
    }

    private boolean equals(Object a, Object b) {
        // Null-safe comparison: equal when both are null, or when a is non-null and a.equals(b).
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    /**
     * Used only by getDisplayIcon to log canonicalization failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(Hyperlink.class);
}

package JP.co.obnevio.caddies.jomt.jutil;
import JP.co.obnevio.caddies.golf.view.swing.CustomizeToolBar;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JomtUtilities {

    /**
     *
     * データトランスファー用の DataFlavor
     */
    public static DataFlavor dataFlavor;

    /**
     * Tags the element when adding, or untags it when removing. An empty first stereotype entry
     * applies the change whatever stereotypes the element has. Otherwise the change runs once for
     * every pair of an element stereotype and a listed name whose text matches.
     */
    private static void applyTaggedValueByStereotype(final String tag,
            final String[] stereotypes, final String value,
            final UModelElement uModelElement, final boolean adds) {

        if ((stereotypes != null) && stereotypes[0].equals("")) {
            updateTaggedValue(tag, value, adds, (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement), uModelElement);
        } else {
            for (UStereotype uStereotype : (List<UStereotype>) uModelElement.getStereotypes()){
                for (int i = 0; i < stereotypes.length; i++) {
                    if ((stereotypes[i].equals(uStereotype.toString()))
                            || (stereotypes == null)) {
                        updateTaggedValue(tag, value, adds,
                                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement), uModelElement);
                    }
                }
            }
        }
    }

    /**
     * When adding, the tag is set on the given wrapper. When removing, the tag is removed only if
     * one of the element's tagged values matches both this tag and this value, so a tag holding a
     * different value is kept.
     */
    private static void updateTaggedValue(final String tag, final String value,
            final boolean adds, final SimpleModelElement simpleModelElement,
            final UModelElement uModelElement) {
        if (adds) {

            simpleModelElement.setTaggedValue(tag, value);
        } else {
            SimpleModelElement simpleModelElement2 = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(uModelElement);
            for (int i = 0; i < uModelElement.getTaggedValue().size(); i++) {
                String taggedTag = ((UTaggedValue) uModelElement.getTaggedValue().get(i)).getTag().toString();
                String taggedValue = ((UTaggedValue) uModelElement.getTaggedValue().get(i)).getValue().toString();
                if ( taggedTag.equals(tag)
                        && taggedValue.equals(value)) {
                    simpleModelElement2.removeTaggedValue(tag);
                }
            }
        }
    }

    /**
     *
     * プロジェクトのフォントをダイアグラム上の各プレゼンテーションに適用する
     */
    static public void setProjectFontForPss(UDiagram diagram){
        // Only presentations that support the "font" style key are changed. Text presentations
        // keep their own font.
        List pss = diagram.getPresentations();
        for(int i=0;i<pss.size();i++){
            UPresentation ps = (UPresentation)pss.get(i);

            if (ps.isSupportedStyleKey("font")){
                if (!(ps instanceof TextPresentation)){
                    PresentationShapeChecks.setFont(ps, FontCache.toJFont(TextMetrics.getProjectFont()));
                }
            }
        }
    }

    /**
     * 特殊な表記デザインに対応するためのメソッド。 指定した Font をベースフォントに、強制的にフォントデザインを変更した
     * Font を返却する。
     *
     * @param ps
     *            LabelPresentation
     * @param isAbstract
     *            isAbstract
     * @return 指定した設定を反映した Font
     */
    static public Font getFontForOperation(
            final ILabelPresentation ps,
            final boolean  isAbstract) {
        // Abstract adds italic to a bold or plain font, and non-abstract removes italic while
        // keeping bold. Since AWT has only these four styles, a font that already has the wanted
        // style is returned unchanged.
        Font currentFont = ps.getFont();
        if (isAbstract) {
            if (currentFont.getStyle() == (Font.BOLD)) {
                currentFont = ps.getFont().deriveFont(Font.BOLD | Font.ITALIC);
            } else {
                if (currentFont.getStyle() == (Font.PLAIN)) {
                    currentFont = ps.getFont().deriveFont(Font.ITALIC);
                }
            }
        } else {
            if (currentFont.getStyle() == (Font.BOLD | Font.ITALIC)) {
                currentFont = ps.getFont().deriveFont(Font.BOLD);
            } else {
                if (currentFont.getStyle() == (Font.ITALIC)) {
                    currentFont = ps.getFont().deriveFont(Font.PLAIN);
                }
            }
        }
        return currentFont;
    }

    /**
     * 抽象クラスのフォントの場合に取得するか否か。
     *
     * @param ps
     *            LabelPresentation
     * @param isAbstract
     *            isAbstract
     * @return Font
     */
    static public Font getFontForLabel(
            final ILabelPresentation ps, final boolean isAbstract) {
        // For an abstract label the style is replaced by bold, which also drops any italic.
        // Otherwise the presentation's font is returned untouched.
        Font currentFont = ps.getFont();
        if (isAbstract) {
            currentFont = ps.getFont().deriveFont(
                    Font.BOLD);
        }
        return currentFont;
    }

    /**
     * 関連クラスの線分を取得する
     * @param ps
     * @return IAssociationClassAnchorPresentation
     */
    static public IAssociationClassAnchorPresentation getAnchorPs(
            final IAssociationClassPresentation ps) {

        // Returns the first client that is an anchor, or null when the association class has none.
        for (IUPresentation iu : (List<IUPresentation>) ps.getClients()){
            if (iu instanceof IAssociationClassAnchorPresentation) {
                return (IAssociationClassAnchorPresentation) iu;
            }
        }
        return null;
    }

    /**
     * 関連パスに付いている関連クラスの線分を、指定された presentation 要素に加えて返す
     */
    static public IUPresentation[] setAssociationClassAnchor(IUPresentation[] ups){
        // Anchors of selected association paths come first, followed by every given presentation.
        // An anchor that was already selected appears twice.
        List<IUPresentation> selectedPsList = new ArrayList<IUPresentation>();
        for (int i=0;i<ups.length;i++){
            IUPresentation up = ups[i];
            if (up instanceof IAssociationPathPresentation){
                selectedPsList.addAll(((IAssociationPathPresentation)up).getAssociationClassAnchorPresentations());
            }
        }

        selectedPsList.addAll(Arrays.asList(ups));
        // Every collected element must be a UPresentation, or toArray throws ArrayStoreException.
        return (UPresentation[]) selectedPsList.toArray(new UPresentation[selectedPsList.size()]);
    }

    /**
     * Returns the image unchanged if it already fits within maxWidth by maxHeight. Otherwise it is
     * scaled so the longer side keeps its limit and the other side shrinks by the aspect ratio.
     * For example, a 200x100 image with a 32x32 limit gives a ratio of 0.5 and becomes 32x16. A
     * 100x200 image gives a ratio of 2 and becomes 16x32.
     */
    public static Image changeIconImageScale(Image defaultImage, int maxWidth, int maxHeight) {
        if (defaultImage == null) {
            return null;
        }
        // AWT returns -1 while the size is still unknown, and -1 passes the fit test below, so
        // such an image is returned as is.
        int imageWidth = defaultImage.getWidth(null);
        int imageHeight = defaultImage.getHeight(null);
        if (imageWidth <= maxWidth && imageHeight <= maxHeight) {
            return defaultImage;
        }

        float aspectRatioVal = (float) imageHeight / imageWidth;
        if (aspectRatioVal >= 1) {
            maxWidth = Math.round(maxWidth / aspectRatioVal);
        } else {
            maxHeight = Math.round(maxHeight * aspectRatioVal);
        }
        return defaultImage.getScaledInstance(maxWidth, maxHeight, Image.SCALE_SMOOTH);
    }

    /**
     * Like the two checks below, this returns true for an empty list.
     */
    public static boolean isAllOperations(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UOperation)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllAttributes(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UAttribute)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllTemplateParamters(List elems) {
        for (UElement elem : (List<UElement>)elems) {
            if (!(elem instanceof UClassifierTemplateParameter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hidden only for target "Y".
     */
    public static boolean isShowTemplateParameter() {
        return !(MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * 言語の表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowLanguage() {
        // Shown only for targets "U" and "P".
        return (MessageBundles.getTargetName().equals("U")
                || MessageBundles.getTargetName().equals("P"));
    }

    /**
     * ハイパーリンクの表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowHyperlink() {
        // Hidden only for target "J".
        return !(MessageBundles.getTargetName().equals("J"));
    }

    /**
     * タグ付き値の表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowTaggedValue() {
        // Shown only for targets "P" and "Y", and isShowStereotype below uses the same rule.
        return (MessageBundles.getTargetName().equals("P")
                || MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * スタレオタイプの表示制御を行う
     * @return trueの場合は表示可能
     */
    public static boolean isShowStereotype() {
        return (MessageBundles.getTargetName().equals("P")
                || MessageBundles.getTargetName().equals("Y"));
    }

    /**
     * カスタマイズツールバーの表示更新を行う（on/off)。
     */
    public static void updateCustomizeToolBar() {

//      ツールバー項目の表示コントロール
        for (DiagramView view : (List<DiagramView>) AppState.uiState.getDiagramViews()) {
            CustomizeToolBar toolBar = (CustomizeToolBar) view.getToolBar();
            // Views without a toolbar are skipped, so reload runs only on existing toolbars.
            if (toolBar == null) {
                continue;
            }
            toolBar.reload();
        }
    }

    /**
     * elString[1] holds a namespace path that is resolved from the project model downwards. When
     * it is null, the project model itself is returned.
     */
    public static UNamespace getNamespace(final String[] elString) {

        UNamespace enames = ModelQueries.getProjectModel(
                AppState.projectContext.getCurrentProject().doc.getRootEntity());

        if (elString[1] != null) {
            String[] space = splitNamespace(elString[1]);
            for (int i = 0; i < space.length; i++) {
                // Empty segments are skipped, so a doubled separator does not add a level.
                if ((space[i] == null)
                        || space[i].equals("")) {
                    continue;
                }
                UNamespace name = ModelQueries.findNamespaceByName(
                            enames, space[i]);
                // A missing segment is created. It becomes a class when the current parent is a
                // classifier and a package otherwise, so every later segment is created under it.
                if (name == null) {
                    if (enames instanceof UClassifier) {
                        name = createNewClassModel(enames, space[i]);
                    } else {
                        name = createNewPackageModel(enames, space[i]);
                    }
                    enames = name;
                } else if (ModelQueries.isSpecialNamespace(name)) {
                    return name;
                } else {
                    enames = name;
                }
            }
        }
        return enames;
    }

    public static UPackage createNewPackageModel(
            final UNamespace umodel, final String name) {
        // Each factory below creates the element in the current project's store under the given
        // parent.
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        // The parent is cast to UPackage, so it must be a package.
        return new SimplePackage(doc).createPackage((UPackage) umodel, name);
    }

    public static UClassifier createNewClassModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(umodel, name);
    }

    public static UClassifier createNewClassModel(
            final UNamespace umodel, final String modelType, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleClass(doc).createClass(umodel, modelType, name);
    }

    public static UComponent createNewComponentModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleComponent(doc).createComponent(umodel, name);
    }

    public static UNode createNewNodeModel(
            final UNamespace umodel, final String name) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;
        return new SimpleNode(doc).createNode(umodel, name);
    }

    /**
     * True only for a rectangle that has no model element and is not an activation, label,
     * boundary or termination presentation.
     */
    public static boolean isRect(final IUPresentation presentation) {
        if (presentation instanceof IRectPresentation) {
            if (!(presentation instanceof IActivationPresentation)
                    && !(presentation instanceof ILabelPresentation)
                    && !(presentation instanceof IMMBoundaryPresentation)
                    && !(presentation instanceof ITerminationPresentation)
                    && presentation.getModel() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * システムプロパティ(ER Entity Type)取得
     *
     * @return List EREntityTypeリスト
     */
    public static List getSysPropEREntityTypes() {

        // Names are read from indexes 0 to the count minus 1, and empty names are skipped. A count
        // of zero or less gives an empty list.
        List result = new ArrayList();
        int erEntityNum = AppState.settings.getIntProperty(
                "er.entity.type.num");
        for (int i = 0; i < erEntityNum; i++) {
            String entityName = AppState.settings.getProperty(
                    "er.entity.type.name." + i);
            if (!"".equals(entityName)) {
                result.add(entityName);
            }
        }
        return result;
    }

    public static void setInitialValueVisibility(final UDiagram diagram) {

        // Copies the class display settings into the diagram's style map. Each style key is paired
        // with its own settings key.
        diagram.addStyleMap(
                "attribute.compartment.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_visibility"));
        diagram.addStyleMap(
                "operation.compartment.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_visibility"));
        // Visibility kind is always shown, whatever the settings say.
        diagram.addStyleMap(
                "visibility.kind.visibility", "true");
        diagram.addStyleMap(
                "attribute.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_type_visibility"));
        diagram.addStyleMap(
                "attribute.initial.value.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_initial_value_visibility"));
        diagram.addStyleMap(
                "attribute.stereotype.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_stereotype_visibility"));
        diagram.addStyleMap(
                "attribute.constraint.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_constraint_visibility"));
        diagram.addStyleMap(
                "operation.return.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_return_type_visibility"));
        diagram.addStyleMap(
                "operation.parameter.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_visibility"));
        diagram.addStyleMap(
                "operation.parameter.type.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_type_visibility"));
        diagram.addStyleMap(
                "operation.parameter.directionkind.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_param_direction_visibility"));
        diagram.addStyleMap(
                "operation.stereotype.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_stereotype_visibility"));
        diagram.addStyleMap(
                "operation.constraint.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_constraint_visibility"));
        diagram.addStyleMap(
                "public.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_public_visibility"));
        diagram.addStyleMap(
                "protected.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_protected_visibility"));
        diagram.addStyleMap(
                "package.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_package_visibility"));
        diagram.addStyleMap(
                "private.attribute.visibility",
                AppState.settings.getProperty(
                        "uml.class.attribute_private_visibility"));
        diagram.addStyleMap(
                "public.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_public_visibility"));
        diagram.addStyleMap(
                "protected.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_protected_visibility"));
        diagram.addStyleMap(
                "package.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_package_visibility"));
        diagram.addStyleMap(
                "private.operation.visibility",
                AppState.settings.getProperty(
                        "uml.class.method_private_visibility"));

    }

    /**
     *
     * SysML ダイアグラムの初期表示状態を設定する。
     *
     * @param diagram
     *           システムプロパティを設定するダイアグラム
     */
    public static void setRequirementInitialValueVisibility(final UDiagram diagram) {

        // The requirement and test case compartments are set from the SysML settings.
        diagram.addStyleMap(
            "requirement.compartment.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.detail_compartment_visibility"));
        diagram.addStyleMap(
            "requirement.text.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.text_visibility"));
        diagram.addStyleMap(
            "requirement.id.visibility",
            AppState.settings.getProperty(
                    "sysml.requirement.id_visibility"));
        diagram.addStyleMap(
                "testcase.compartment.visibility",
            AppState.settings.getProperty(
                    "sysml.testcase.detail_compartment_visibility"));
    }

    /**
     * クラス図要素上の属性または操作を表すノードかどうかを判定する
     *
     * @param view
     * @return 属性または操作で、かつクラス図要素上にある場合は true
     */
    public static boolean isFeatureNode(AbstractLabelView view) {
        // The view's user object must be a ModelElementUserObject, or this cast throws
        // ClassCastException.
        ModelElementUserObject psu = (ModelElementUserObject) view.getUserObject();
        // Both conditions are required, so an attribute or operation shown on any other kind of
        // presentation returns false.
        if ((psu.getElement() instanceof UAttribute
                || psu.getElement() instanceof UOperation)
                && psu.getPresentation() instanceof IClassifierPresentation) {
            return true;
        }
        return false;
    }

}

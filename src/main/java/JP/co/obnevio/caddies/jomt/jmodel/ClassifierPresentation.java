/*
 * Keeps the diagram presentation of a UML classifier: which attributes, operations and their parts
 * are shown, how big the box or icon must be, and how nested sub-elements, attached ports,
 * connectors and interface partners move and stack with it. Sizes come from label and feature
 * strings measured with TextMetrics. They flow through getDefaultWidth and getDefaultHeight into
 * resize and getClassResizeRect, which also stretches the box around sub-elements. Most visibility
 * setters call setChanged, store the flag and call resize, and update runs resize, the
 * italic-name, body and partner refresh in turn before notifying observers. The flags are saved to
 * and restored from a Hashtable state map, compared and copied between presentations, and given
 * defaults during deserialization. Interface partners linked by hidden dependencies are placed
 * around a center partner shown in notation type 1.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.FontCache;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

/**
 * 分類子プレゼンテーションクラス。
 *
 */
public class ClassifierPresentation extends LabelPresentation implements
        IClassifierPresentation {


    /**
     * Serial Version UID
     */
    @SuppressWarnings("hiding")
    static final long serialVersionUID = -6727406759728391645L;

    /**
     * 全属性表示 / 非表示設定。
     */
    protected boolean allAttributeVisibility = true;

    /**
     * 全操作(メソッド)表示 / 非表示設定。
     */
    protected boolean allOperationVisibility = true;

    /**
     * 可視性表示 / 非表示設定。
     */
    protected boolean visibilityKindVisibility = true;

    /**
     * 属性型表示 / 非表示設定。
     */
    protected boolean attributeTypeVisibility = true;

    /**
     * 属性ステレオタイプ表示 / 非表示設定
     */
    protected boolean attributeStereotypeVisibility = true;

    /**
     * 操作ステレオタイプ表示 / 非表示設定
     */
    protected boolean operationStereotypeVisibility = true;

    /**
     * パラメーター表示 / 非表示設定。
     */
    protected boolean parameterVisibility = true;

    /**
     * パラメーター型表示 / 非表示設定。
     */
    protected boolean parameterTypeVisibility = true;

    /**
     * 戻り型表示 / 非表示設定。
     */
    protected boolean returnTypeVisibility = true;

    /**
     * 名前をイタリック体で表示するか否かの設定。
     */
    protected boolean isClassNameItalic = false;

    /**
     * アクティブ設定。
     */
    protected boolean isActive = false;

    /**
     * パス表示 / 非表示設定。
     */
    protected int pathVisibility = 0;

    /**
     * 属性初期値表示 / 非表示設定。
     */
    protected boolean attributeInitValueVisibility = true;

    /**
     * 属性制約表示/非表示設定
     */
    protected boolean attributeConstraintVisibility = true;

    /**
     * 操作制約表示/非表示設定
     */
    protected boolean operationConstraintVisibility = true;

    /**
     * クラステンプレートパラメータ表示 / 非表示プロパティ
     */
    protected boolean templateParameterVisibility = true;

    /**
     * クラステンプレートパラメータの複数行表示プロパティ
     */
    protected boolean isTemplateParameterMutiline = false;

    /**
     * クラステンプレートネストしているパラメータ表示 / 非表示プロパティ
     */
    protected boolean boundClassTemplateParameterVisibility = true;

    /**
     * クラステンプレートネストしているパラメータの名称も含めた表示 / 非表示プロパティ
     */
    protected boolean boundClassTemplateParameterNameVisibility = false;

    /**
     * テンプレートパラメータの名前間のセパレータ
     */
    public static final String TEMPLATE_PARAMETER_SEPARATOR = ", "; //$NON-NLS-1$

    /**
     * 名前ブロックのプレゼンテーショントップ位置からのオフセット値。
     */
    public static final double NAME_BT_OFFSET = 4.0;

    /**
     * 名前ブロックのプレゼンテーション底辺からのオフセット値。
     */
    public static final double NAME_BB_OFFSET = 4.0;

    /**
     * 名前ブロック行間のオフセット値。
     */
    public static final double LINE_OFFSET = 0.0;

    /**
     * 属性ブロックのプレゼンテーショントップ位置からのオフセット値。
     */
    public static final double ATTR_BT_OFFSET = 4.0;

    /**
     * 属性ブロックのプレゼンテーション底辺からのオフセット値。
     */
    public static final double ATTR_BB_OFFSET = 4.0;

    /**
     * 操作(メソッド)ブロックのプレゼンテーショントップ位置からのオフセット値。
     */
    public static final double METHOD_BT_OFFSET = 4.0;

    /**
     * 操作(メソッド)ブロックのプレゼンテーション底辺からのオフセット値。
     */
    public static final double METHOD_BB_OFFSET = 7.0;

    /**
     * 下線のオフセット値。
     */
    public static final double UNDERLINE_OFFSET = 0.5;

    /**
     * 子領域のプレゼンテーション水平方向の内線からのオフセット値。
     */
    public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15.0;

    /**
     * 子領域のプレゼンテーション垂直方向の内線からのオフセット値。
     */
    public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15.0;

    /**
     * 子要素のオフセット値
     */
    public static final double PART_BLOCK_OFFSET = 60.0;

    /**
     * クラス・スコープを表す文字列。
     */
    public static final String CLASSIFIER_SCOPE = "Classifier"; //$NON-NLS-1$

    /**
     * インスタンス・スコープを表す文字列。
     */
    public static final String INSTANCE_SCOPE = "Instance"; //$NON-NLS-1$

    /**
     * ハイパーリンクアイコンの幅。
     */
    public static final double HYPERICON_WIDTH = 15.0;

    /**
     * ハイパーリンクアイコンの高さ。
     */
    public static final double HYPERICON_HEIGHT = 15.0;

    /**
     * ハイパーリンクアイコンのオフセット。
     */
    public static final double HYPERICON_OFFSET = 5.0;

    /**
     * Padding around template-parameter text: twice the width offset is added to the measured
     * width, and the height offset is added once per row and once more overall, as
     * getTemplateParameterMaxWidth and getTemplateParameterMaxHeight show.
     */
    public static final int TEMPLATE_PARAM_WIDTH_OFFSET = 4;
    public static final int TEMPLATE_PARAM_HEIGHT_OFFSET = 2;

    /**
     * 名前のフォント。
     *
     * @deprecated
     */
    @Deprecated
    public Font nameFont = null;

    /**
     * アイコン表記設定。
     *
     * @deprecated
     */
    @Deprecated
    private boolean iconNotation = false;

    /**
     * 非表示フィーチャーの ID リスト。
     */
    protected List invisibleFeatures = null;

    // クラス種別
    protected int classType = 0;

    /**
     * インターフェースの表現種別
     */
    protected int interfaceType = 0;

    /**
     * Child presentations held inside this classifier. addSubElement sets their container to this,
     * resize grows the box around them through getInnerBodyBlockRect, and move and setDepth carry
     * them along. clone gives the copy an empty list, and readObject replaces a null list.
     */
    protected List subElements = new ArrayList(0);

    /**
     * True when the name is hidden. isNameVisibility returns its negation, and updatePartnerName
     * toggles it for interfaces and their partners.
     */
    protected boolean isHideName;

    /**
     * Used only to log a failure of the reflective lookup in getVisibleStereotypes.
     */
    private static final Logger logger = LoggerFactory.getLogger(ClassifierPresentation.class);

    /**
     * @return
     */
    public boolean isBindedByUMLNotation() {
        // Returns true unconditionally for every classifier presentation.
        return true;
    }

    /**
     * フィーチャーが表示されているか否かを返します。
     * @param feature フィーチャー
     * @return
     */
    public boolean isFeatureVisible(UFeature feature) {
        // 非表示属性名リストに属性 ID が含まれていないか調べます
        String id = feature.getId();
        // A feature is hidden if its ID is in this presentation's hide list or if its visibility
        // kind is filtered out. A null list means nothing was hidden one by one.
        if (invisibleFeatures != null) {
            for (String invisibleId : (List<String>) invisibleFeatures) {
                if (invisibleId.equals(id)) {
                    return false;
                }
            }
        }

        // 要求された可視性がフィルタされていないか調べます
        if (!isVisibilityKindVisible(feature)) {
            return false;
        }

        // 可視性 OK
        return true;
    }

    /**
     * ここで渡される要素は必ずAttributeもしくはOperationのインターフェースを実装してる。
     */
    private boolean isVisibilityKindVisible(UFeature feature) {
        // Attributes and operations use separate visibility filters, so PRIVATE can be shown for
        // operations but hidden for attributes. A feature of any other type yields false.
        UVisibilityKind visibility = feature.getVisibility();
        if (feature instanceof UAttribute) {
            return isAttributeVisibilityKindVisible(visibility);
        } else if (feature instanceof UOperation) {
            return isOperationVisibilityKindVisible(visibility);
        }

        // ここには到達しない
        return false;
    }

    /**
     * 可視性が非表示でない一般的な場合は true が返ります。
     */
    private boolean isOperationVisibilityKindVisible(UVisibilityKind kind) {
        // Starts at false, so a kind other than PRIVATE, PROTECTED, PUBLIC and PACKAGE leaves the
        // operation hidden.
        boolean visible = false;
        if (kind.equals(UVisibilityKind.PRIVATE)) {
            visible = PresentationShapeChecks.isPrivateOperationVisible(this);
        } else if (kind.equals(UVisibilityKind.PROTECTED)) {
            visible = PresentationShapeChecks
                    .isProtectedOperationVisible(this);
        } else if (kind.equals(UVisibilityKind.PUBLIC)) {
            visible = PresentationShapeChecks.isPublicOperationVisible(this);
        } else if (kind.equals(UVisibilityKind.PACKAGE)) {
            visible = PresentationShapeChecks.isPackageOperationVisible(this);
        }
        return visible;
    }

    /**
     * 可視性が非表示でない一般的な場合は true が返ります。
     */
    private boolean isAttributeVisibilityKindVisible(UVisibilityKind kind) {
        // Same mapping as for operations, but each kind asks PresentationShapeChecks for the
        // attribute-side flag instead.
        boolean visible = false;
        if (kind.equals(UVisibilityKind.PRIVATE)) {
            visible = PresentationShapeChecks.isPrivateAttributeVisible(this);
        } else if (kind.equals(UVisibilityKind.PROTECTED)) {
            visible = PresentationShapeChecks.isProtectedAttributeVisible(this);
        } else if (kind.equals(UVisibilityKind.PUBLIC)) {
            visible = PresentationShapeChecks.isPublicAttributeVisible(this);
        } else if (kind.equals(UVisibilityKind.PACKAGE)) {
            visible = PresentationShapeChecks.isPackageAttributeVisible(this);
        }
        return visible;
    }

    /**
     * すべての非表示属性の設定をリセットします。
     */
    public void removeAllInvlisibleFeatures() {
        // Does nothing when no list exists, so no change is signalled and no resize happens.
        if (invisibleFeatures != null) {
            // The presentation is marked changed before the list is cleared and the box is resized
            // to show the features again.
            setChanged();
            invisibleFeatures.clear();
            resize();
        }
    }

    /**
     * フィーチャーの表示/非表示を設定します。
     * 表示する場合は非表示属性名リストから削除し、
     * 非表示にする場合は非表示属性名リストに追加します。
     *
     * @param feature
     */
    public void setFeatureVisibility(UFeature feature, boolean visible) {
        // Returns early when the feature is already in the requested state as judged by
        // isFeatureVisible, which also applies the visibility-kind filter. A feature hidden only
        // by that filter therefore already counts as invisible, and a request to hide it adds no
        // ID.
        if (visible == isFeatureVisible(feature)) {
            return;
        }

        setChanged();

        // The list is created on the first hide. storeState records whether it exists, so a null
        // list and an empty list stay distinct.
        if (invisibleFeatures == null) {
            invisibleFeatures = new ArrayList();
        }

        // 非表示属性リストに属性IDを登録します
        if (visible) {
            // Showing removes the ID (List.remove(Object) removes the first match), and hiding
            // appends it. An already hidden feature never reaches the add, because of the early
            // return above.
            invisibleFeatures.remove(feature.getId());
        } else {
            invisibleFeatures.add(feature.getId());
        }
        // The box is recomputed because the number of drawn feature rows changed.
        resize();
    }

    /**
     * デフォルトモデルの妥当性を検証します。
     * 
     * @param model デフォルトモデル
     */
    @Override
    public boolean isValidModel(UModelElement model) {
        // Only classifiers are accepted. Any other model element is rejected before the superclass
        // check.
        if (!(model instanceof UClassifier)) {
            return false;
        }
        return super.isValidModel(model);
    }

    private void updateNameFont() {
        // The italic name follows the abstract flag of the model classifier. The cast needs a
        // UClassifier model, the same type isValidModel requires.
        boolean nuance = ((UClassifier) model).isAbstract();
        if (this.isClassNameItalic != nuance) {
            setChanged();
            setClassNameItalic(nuance);
        }
    }

    /**
     * 「名前をイタリック体」設定を変更します。
     *
     * @param isClassNameItalic
     */
    public void setClassNameItalic(boolean isClassNameItalic) {
        // Unlike setClassNameFont, this marks the presentation changed, even when the value is the
        // same.
        setChanged();
        this.isClassNameItalic = isClassNameItalic;
    }

    /**
     * 名前をイタリック体にするか否かを設定します。
     * @param isClassNameItalic
     */
    public void setClassNameFont(boolean isClassNameItalic) {
        // Stores the flag without marking the presentation changed.
        this.isClassNameItalic = isClassNameItalic;
    }

    /**
     * クラス名称フォントを返します。
     *
     * @return Font
     */
    public Font getNameFont() {
        // The base font from the presentation style has its style replaced according to the italic
        // flag and the bold setting, then is resolved through FontCache.
        JFont l_font = PresentationShapeChecks.getFont(this);

        // Application-wide setting: when true, every classifier name is drawn bold, combined with
        // italic for abstract classifiers; for example italic and bold give BOLDITALIC.
        boolean bold = AppState.settings.getBooleanOrDefault("basic.class.set_font_bold");
        if (this.isClassNameItalic) {
            // 斜体
            if (bold) {
                // 太字
                l_font.setFontStyle("BOLDITALIC");
            } else {
                // 斜体のみ
                l_font.setFontStyle("ITALIC");
            }
        } else {
            // 斜体ではない
            if (bold) {
                // 太字
                l_font.setFontStyle("BOLD");
            } else {
                // プレーン
                l_font.setFontStyle("PLAIN");
            }
        }

        return FontCache.getCachedFont(l_font);
    }

    /**
     * イタリック体です。
     *
     */
    public boolean getClassNameItalic() {
        return isClassNameItalic;
    }

    /**
     * プレゼンテーションの名前として表示されるユーザーが視認できる文字列の表現です。
     *
     * @return ユーザーが識別できる文字列 (空文字列の場合もあり)
     *
     */
    public String getLabel() {
        // isShowID always returns false, so the alias branch is never taken. The label is always
        // the display text, with or without a path.
        String returnLabel = "";

        if (isShowID() && !isShowName()) { // ID
            returnLabel = getAliasName();
        } else {
            // 名前（空文字列でもよい）
            returnLabel = AliasResolver.getDisplayText(this);

            // pathVisibility 0 keeps the bare name. 1 prefixes the owning namespace unless it is
            // the current project model. 2 replaces the label with the qualified name, and any
            // other value leaves the bare name.
            if (pathVisibility == 0) {
                // 非表示
            } else if (pathVisibility == 1) {
                // 親の名前空間をパスとして表示します。
                if (getModel() != null) {
                    UNamespace namespace = getModel().getNamespace();
                    if ((namespace != null) && (namespace != ModelQueries
                            .getCurrentProjectModel())) {
                        // Example: a class shown as Order in a namespace shown as sales becomes
                        // "sales::Order"; a class directly under the project model keeps just
                        // "Order".
                        returnLabel = AliasResolver.getDisplayText((Object) namespace)
                                + "::" + returnLabel; //$NON-NLS-1$

                    }
                }
            } else if (pathVisibility == 2) {
                // フルパスを表示します
                returnLabel = AliasResolver.getQualifiedName(getModel());
            }
        }

        return returnLabel;
    }

    /**
     * for test
     */
    public String getLabelForDBTest() {
        // Returns the raw label field, not the computed getLabel result.
        return label;
    }

    /**
     * オブジェクトの最小値を計算します。
     *
     * @return
     */
    public double getMinWidth() {
        // The stereotypes interface, entity, boundary and control allow 20 units and all others
        // need 40. The box branch of getDefaultWidth never returns less than this.
        if (isInterface() || isEntity() || isBoundary() || isControl()) {
            return 20.0;
        } else {
            return 40.0;
        }
    }

    /**
     * オブジェクトの最小値を計算します。
     *
     * @return
     */
    public double getMinHeight() {
        // Entity, boundary and control allow 27.5. Everything else, interfaces included, needs 30.
        if (isEntity() || isBoundary() || isControl()) {
            return 27.5;
        } else {
            return 30.0;
        }
    }

    /**
     * アクティブプロパティを設定します。
     *
     * @param isActive
     */
    public void setActive(boolean isActive) {
        // Changes only on a real toggle, then resizes so the size matches the new state.
        if (this.isActive != isActive) {
            setChanged();
            this.isActive = isActive;
            resize();
        }
    }

    /**
     * アクティブ状態か否かを返します。
     *
     * @return
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * デフォルトの幅を取得します。
     *
     * @return 幅
     */
    public double getDefaultWidth() {
        // 名称を表示するのに必要な幅
        String label = getLabel();
        // Label width in the name font. Math.max with 0 only keeps a negative measurement from
        // reaching the box width.
        double labelwidth = TextMetrics.getStringWidth(getNameFont(), label);
        double nameWidth = Math.max(labelwidth, 0.0);

        String stereo = getStereotypeString();
        double labelAndIconWidth = 0.0;
        // Icon widths are used for the five listed stereotypes in notation type 1 and for
        // interfaces in notation type 3. Notation type 2 with a valid custom icon uses the icon
        // width, and anything else is sized as a box.
        if ((((stereo.equals("<<interface>>")) || (stereo.equals("<<actor>>"))
                || (stereo.equals("<<control>>"))
                || (stereo.equals("<<boundary>>"))
                || (stereo.equals("<<entity>>"))) && (notationType == 1))
                || ((notationType == 3)
                        && stereo.equals("<<interface>>"))) {
            // Despite the variable name, this is the icon width from getIconPreferStereotypeWidth,
            // for example 60 for a boundary.
            double iconHeight = getIconPreferStereotypeWidth();
            labelAndIconWidth = iconHeight;
        } else if ((notationType == 2) && isValidCustomIcon()) {
            labelAndIconWidth = getCustomIconWidth();
        } else {
            // The box width is the widest of stereotypes, name, visible attribute rows and visible
            // operation rows. Each feature row is widened by 20 when any feature has a hyperlink
            // icon shown.
            double boxWidth = Math.max(this.getStereotypesWidth(), nameWidth);
            if (this.allAttributeVisibility) {
                double attrWidth = this.getAttrMaxWidth();
                // ハイパーリンクを表示する場合
                if (this.isFeatureOwnHyperlinkAndVisble()) {
                    // HYPERICON_WIDTH 15 plus HYPERICON_OFFSET 5 leaves room for the link icon
                    // beside the row.
                    attrWidth += HYPERICON_WIDTH + HYPERICON_OFFSET;
                }
                boxWidth = Math.max(attrWidth, boxWidth);
            }
            if (this.allOperationVisibility) {
                double mthWidth = this.getMethodMaxWidth();
                // ハイパーリンクを表示する場合
                if (this.isFeatureOwnHyperlinkAndVisble()) {
                    mthWidth += HYPERICON_WIDTH + HYPERICON_OFFSET;
                }
                boxWidth = Math.max(mthWidth, boxWidth);
            }
            // 10 units of padding on each side. Example: a name 30 wide and a widest attribute 50
            // wide plus the 20-unit hyperlink allowance give 70, so the box is 90 wide.
            boxWidth = 10.0 + boxWidth + 10.0;

            // For class type 1, feature rows are dropped from the width: it becomes 100 plus the
            // wider of label and stereotypes, for example 130 for a 30-unit label.
            if (this.classType == 1) {
                // アクターの場合
                boxWidth = 100.0 + Math.max(labelwidth, this.getStereotypesWidth());
            }

            // getMinWidth sets the floor, so an empty class is still 40 wide, or 20 for the four
            // stereotypes listed there.
            labelAndIconWidth = Math.max(boxWidth, getMinWidth());
        }
        return labelAndIconWidth;
    }

    /**
     * Fixed icon widths per stereotype. An unlisted stereotype, or any other notation type, gives
     * 0.
     */
    private double getIconPreferStereotypeWidth() {
        String stereo = getStereotypeString();
        double iconWidth = 0.0;
        if (notationType == 1) {
            if (stereo.equals("<<interface>>")) {
                iconWidth = 20.0;
            } else if (stereo.equals("<<actor>>")) {
                iconWidth = 40.0;
            } else if (stereo.equals("<<control>>")) {
                iconWidth = 40.0;
            } else if (stereo.equals("<<boundary>>")) {
                iconWidth = 60.0;
            } else if (stereo.equals("<<entity>>")) {
                iconWidth = 40.0;
            }
        } else if (notationType == 3) {
            if (stereo.equals("<<interface>>")) {
                iconWidth = 20.0;
            }
        }
        return iconWidth;
    }

    /**
     * アイコン表記時の高さを取得します。
     */
    private double getIconPreferStereotypeHeight() {
        // Each icon height adds the label height for the name drawn below the icon; for example a
        // control icon with a 12-unit label is 52 high.
        String stereo = getStereotypeString();
        double iconHeight = 0.0;
        if (notationType == 1) {
            if (stereo.equals("<<interface>>")) {
                iconHeight = 20.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            } else if (stereo.equals("<<actor>>")) {
                iconHeight = 55.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            } else if (stereo.equals("<<control>>")) {
                iconHeight = 40.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            } else if (stereo.equals("<<boundary>>")) {
                iconHeight = 40.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            } else if (stereo.equals("<<entity>>")) {
                iconHeight = 40.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            }
        } else if (notationType == 3) {
            if (stereo.equals("<<interface>>")) {
                iconHeight = 20.0
                        + TextMetrics.getStringHeight(getFont(), getLabel());
            }
        }
        return iconHeight;
    }

    /**
     * デフォルトの高さを取得します。
     */
    public double getDefaultHeight() {
        // The label height uses the name font. It also sets the height of every attribute and
        // operation row below.
        double nameHeight = getLabelHeight();

        // 名称を表示するのに必要な高さ
        double boxHeight = NAME_BT_OFFSET + nameHeight;

        String stereo = getStereotypeString();
        double labelAndIconHeight = 0.0;
        // Same three-way choice as getDefaultWidth: stereotype icon, custom icon plus name, or a
        // box built from blocks.
        if ((((stereo.equals("<<interface>>")) || (stereo.equals("<<actor>>"))
                || (stereo.equals("<<control>>"))
                || (stereo.equals("<<boundary>>"))
                || (stereo.equals("<<entity>>"))) && (notationType == 1))
                || ((notationType == 3)
                        && stereo.equals("<<interface>>"))) {
            double iconHeight = getIconPreferStereotypeHeight();
            labelAndIconHeight = iconHeight;
        } else if ((notationType == 2) && isValidCustomIcon()) {
            // The name is drawn under the custom icon, so its height is added.
            labelAndIconHeight = getCustomIconHeight() + nameHeight;
        } else {

            // Box height example with a 12-unit label, no stereotype, two instance-scope
            // attributes and one operation: 4+12+0+4 = 20, attribute block 4+24+4 = 32, operation
            // block 4+12+7 = 23, total 75.
            boxHeight = boxHeight + getStereotypesHeight()
                    + NAME_BB_OFFSET;
            // Both blocks are computed for every class type, but only class type 0 adds them.
            double attrHeight = getAttrBlockHeight(nameHeight);
            double mthHeight = getMethodBlockHeight(nameHeight);
            if (this.classType == 0) {
                boxHeight = boxHeight + attrHeight + mthHeight;
            }
            // Class type 1 reserves PART_BLOCK_OFFSET, 60 units, instead of feature blocks.
            if (this.classType == 1) {
                boxHeight = boxHeight + PART_BLOCK_OFFSET;
            }
            // getMinHeight sets the floor, so a nearly empty box is still at least 27.5 or 30
            // high.
            labelAndIconHeight = Math.max(boxHeight, getMinHeight());
        }

        return labelAndIconHeight;
    }

    /**
     * Zero when operations are hidden. Otherwise it is top and bottom padding around one row per
     * listed operation, plus half a unit for each classifier-scope row to fit its underline.
     */
    private double getMethodBlockHeight(double nameHeight) {
        double mthBlockHeight = 0.0;
        if (this.allOperationVisibility) {
            mthBlockHeight += METHOD_BT_OFFSET;
            List operations = this.getOperationInfos();
            for (int i = 0; i < operations.size(); ++i) {
                List elements = (List) operations.get(i);
                mthBlockHeight += nameHeight + LINE_OFFSET;
                // Element 3 of the operation info holds the scope string that is compared with
                // CLASSIFIER_SCOPE.
                if (elements.get(3).equals(CLASSIFIER_SCOPE)) {
                    mthBlockHeight += UNDERLINE_OFFSET; // 下線分
                }
            }
            mthBlockHeight += METHOD_BB_OFFSET;
        }
        return mthBlockHeight;
    }

    /**
     * Same layout as the operation block, but with ATTR_BB_OFFSET 4 at the bottom instead of 7.
     * Rows come from getAttributeInfos.
     */
    protected double getAttrBlockHeight(double nameHeight) {
        double attrBlockHeight = 0.0;
        if (this.allAttributeVisibility) {
            attrBlockHeight += ATTR_BT_OFFSET;
            List attributes = this.getAttributeInfos();
            for (int i = 0; i < attributes.size(); ++i) {
                String[] elements = (String[]) attributes.get(i);
                attrBlockHeight += nameHeight + LINE_OFFSET;
                if (elements[3].equals(CLASSIFIER_SCOPE)) {
                    attrBlockHeight += UNDERLINE_OFFSET; // 下線分
                }
            }
            attrBlockHeight += ATTR_BB_OFFSET;
        }
        return attrBlockHeight;
    }

    /**
     * 属性ダミー値を取得します。 このユーテリティーは、ダミー属性表記する為に作られました。
     *
     * @param elements
     * @return ダミー属性値
     */
    public String getDummyDrawingAttrStr(String[] elements) {
        // Index positions into the attribute info array built by ClassifierPresentationUtil. Index
        // 7 (constraint) and 14 (package prefix) are used by number below. getAttrMaxWidth
        // measures the string built here.
        final int ELEMENTINFO_STEREO = 1;
        final int ELEMENTINFO_VISIBILITY = 0;
        final int ELEMENTINFO_DEFAULTVALUE = 5;
        final int ELEMENTINFO_NAME = 6;
        final int ELEMENTINFO_MULTIPLICITY = 13;
        final int ELEMENTINFO_TYPE = 12;
        final int ELEMENTINFO_PRIMARYKEY = 10;
        final int ELEMENTINFO_TAGGEDVALUE = 11;
        final int ATTRIBUTE_STR_LENGTH = 50;

        // Parts are joined in this order: primary key, visibility, package prefix with ::,
        // stereotype, name and multiplicity, " : " and type, " = " and initial value, constraint,
        // tagged values.
        StringBuilder dummyStr = new StringBuilder();

        // 主キー表示 / 非表示切替
        if (getPrimaryKeyVisibility()) {
            // Primary key text is shown only when the extension property is "true" and the array
            // has a non-null entry.
            if (elements[ELEMENTINFO_PRIMARYKEY] != null) {
                dummyStr.append(elements[ELEMENTINFO_PRIMARYKEY]);
                dummyStr.append(" "); //$NON-NLS-1$
            }
        }

        // 可視性表示 / 非表示切替
        if (visibilityKindVisibility) {
            dummyStr.append(elements[ELEMENTINFO_VISIBILITY]);
            dummyStr.append(" "); //$NON-NLS-1$
        }

        /* パッケージ名表示 */
        if (elements[14] != null) {
            // No flag governs the package prefix at index 14; a null entry means no prefix.
            dummyStr.append(elements[14]);
            dummyStr.append("::"); //$NON-NLS-1$
        }

        // ステレオタイプ表示 / 非表示切替
        if (attributeStereotypeVisibility) {
            // trim and the length test keep an empty stereotype from leaving a stray space.
            String stereoStr = elements[ELEMENTINFO_STEREO].trim();
            if (stereoStr.length() > 0) {
                dummyStr.append(stereoStr);
                dummyStr.append(" "); //$NON-NLS-1$
            }
        }

        // Multiplicity is appended directly after the name, with no separator.
        dummyStr.append(elements[ELEMENTINFO_NAME]);
        dummyStr.append(elements[ELEMENTINFO_MULTIPLICITY]);

        // 属性型表示 / 非表示切替
        if (attributeTypeVisibility) {
            dummyStr.append(" : "); //$NON-NLS-1$
            dummyStr.append(elements[ELEMENTINFO_TYPE]);
        }

        // 初期値表示 / 非表示切替
        if (attributeInitValueVisibility) {
            // A null or empty initial value adds nothing, even when initial values are shown.
            if ((elements[ELEMENTINFO_DEFAULTVALUE] != null) && !elements[ELEMENTINFO_DEFAULTVALUE]
                    .equals("")) { //$NON-NLS-1$

                // 長い初期値を表示しない設定の場合、50 文字を超える初期値は省略して表示する
                String attrStr = elements[ELEMENTINFO_DEFAULTVALUE];
                // Truncation happens only when the setting is the string "false" and the value is
                // longer than 50 characters. Then only the first 10 (50 / 5) are kept, so a
                // 60-character value becomes its first 10 characters plus "...".
                if (AppState.settings
                        .getProperty("basic.attribute_long_initial_value_visibility").equals("false") //$NON-NLS-1$
                        && attrStr.length() > ATTRIBUTE_STR_LENGTH) {
                    dummyStr.append(" = " + attrStr.substring(0, ATTRIBUTE_STR_LENGTH / 5) + "..."); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    dummyStr.append(" = " + elements[ELEMENTINFO_DEFAULTVALUE]); //$NON-NLS-1$
                }
            }
        }

        // 属性制約表示/非表示切替
        if (attributeConstraintVisibility) {
            // Constraint text at index 7 is appended after a space when present.
            if (elements[7] != null) {
                dummyStr.append(" "); //$NON-NLS-1$
                dummyStr.append(elements[7]);
            }
        }

        // Properties
        if (this.getAttributeTaggedValueVisibility()) {
            // Tagged values are shown only when that extension property is "true"; an empty entry
            // adds nothing.
            if (!elements[ELEMENTINFO_TAGGEDVALUE].equals("")) { //$NON-NLS-1$
                dummyStr.append(" "); //$NON-NLS-1$
                dummyStr.append(elements[ELEMENTINFO_TAGGEDVALUE]);
            }
        }

        return (dummyStr.toString());
    }

    /**
     * 属性のうちの最大幅を取得します。
     *
     * @return
     */
    public double getAttrMaxWidth() {
        // Widest attribute row in the plain presentation font, or 0 when there are no rows.
        double maxWidth = 0.0;
        List attributes = this.getAttributeInfos();

        for (int i = 0; i < attributes.size(); ++i) {
            String dummyStr = getDummyDrawingAttrStr((String[]) attributes.get(i));
            double tmpmaxWidth = TextMetrics.getStringWidth(getFont(), dummyStr);

            if (tmpmaxWidth > maxWidth) {
                maxWidth = tmpmaxWidth;
            }
        }
        return maxWidth;
    }

    /**
     * メソッドの製図ダミー値を取得します。 このメソッドは、ダミーの属性を表記する為に作られました。
     *
     * @param elements
     * @return ダミー属性値
     */
    public String getDummyDrawingMethodStr(List elements) {
        // Index positions into the operation info list: visibility, stereotype, constraint, return
        // type and name. Index 5 (the static flag) is read by getMethodMaxWidth.
        final int ELEMENTINFO_VISIBILITY = 0;
        final int ELEMENTINFO_STERE = 1;
        final int ELEMENTINFO_RETURN_TYPE = 8;
        final int ELEMENTINFO_NAME = 9;
        final int ELEMENTINFO_CONSTRAINT = 6;

        StringBuilder dummyStr = new StringBuilder();

        // 可視性表示設定
        if (this.visibilityKindVisibility) {
            dummyStr.append(elements.get(ELEMENTINFO_VISIBILITY));
            dummyStr.append(" "); //$NON-NLS-1$
        }

        // ステレオタイプ表示設定
        if (operationStereotypeVisibility) {
            // The stereotype entry is cast to String, so the info list must hold a String at index
            // 1.
            String stereoStr = ((String) elements.get(ELEMENTINFO_STERE)).trim();
            if (stereoStr.length() > 0) {
                dummyStr.append(stereoStr);
                dummyStr.append(" "); //$NON-NLS-1$
            }
        }

        // The parentheses are always written. The parameter text inside them depends on
        // parameterVisibility, and types and direction kinds are controlled separately.
        dummyStr.append(elements.get(ELEMENTINFO_NAME)); // 操作名
        dummyStr.append("("); //$NON-NLS-1$ // 操作名の後に（

        if (parameterVisibility) {
            dummyStr.append(ClassifierPresentationUtil.getAliasParameterString(elements,
                    parameterTypeVisibility, getParameterDirectionKindVisibility()));
        }

        dummyStr.append(")"); //$NON-NLS-1$

        // An empty return type suppresses the " : " separator, even when return types are shown.
        String returnElement = (String) elements.get(ELEMENTINFO_RETURN_TYPE);
        if (!returnElement.equals("") && returnTypeVisibility) { //$NON-NLS-1$
            dummyStr.append(" : "); //$NON-NLS-1$
            dummyStr.append(returnElement);
        }

        // 操作制約表示/非表示切替
        String method_constraint = (String) elements.get(ELEMENTINFO_CONSTRAINT);
        // The constraint is appended only when shown and non-empty.
        if (operationConstraintVisibility && !method_constraint.equals("")) { //$NON-NLS-1$
            dummyStr.append(" " + method_constraint); //$NON-NLS-1$
        }

        return (dummyStr.toString());
    }

    /**
     * メソッドのうちの最大幅を取得します。
     *
     * @return
     */
    public double getMethodMaxWidth() {
        // Static operations are measured in italic and others with italic removed, so each row's
        // width uses the font style chosen for it.
        double maxWidth = 0.0;
        List operations = this.getOperationInfos();

        for (int i = 0; i < operations.size(); ++i) {
            List elements = (List) operations.get(i);
            final int ELEMENTINFO_STATIC = 5;

            String dummyStr = getDummyDrawingMethodStr(elements);
            boolean isStatic = ((Boolean) elements.get(ELEMENTINFO_STATIC)).booleanValue();

            Font tmpNameFont = null;
            Font f = getFont();
            int style = f.getStyle();
            if (isStatic) {
                tmpNameFont = f.deriveFont(style | Font.ITALIC);
            } else {
                // (style | ITALIC) ^ ITALIC clears only the italic bit: BOLD|ITALIC (3) becomes
                // BOLD (1), and PLAIN (0) stays 0.
                tmpNameFont = f.deriveFont((style | Font.ITALIC) ^ Font.ITALIC);
            }
            double tmpmaxWidth = TextMetrics.getStringWidth(tmpNameFont, dummyStr);

            if (tmpmaxWidth > maxWidth) {
                maxWidth = tmpmaxWidth;
            }
        }
        return maxWidth;
    }

    /**
     * 属性情報配列のリストを取得します。
     *
     * @return エレメントが String[] 形式の配列のリスト
     */
    public List getAttributeInfos() {
        // Delegates to the utility. The result holds one String[] per row, in the index layout
        // read by getDummyDrawingAttrStr.
        return ClassifierPresentationUtil.getAttributeInfos(this);
    }

    /**
     * Staticで表記した，属性数を取得します。
     *
     * @return 属性数
     */
    public int getNumOfStaticAttr() {
        // Counts classifier-scope attributes straight from the model, not the listed rows. The
        // count is 0 when attributes are hidden or the notation type is 1 or 3.
        int numOfStaticAttr = 0;
        if (this.getAllAttributeVisibility()
                && this.notationType != 1
                && this.notationType != 3) {
            // Every structural feature is cast to UAttribute in the loop below.
            List attributes = ((UClassifier) this.model).getStructuralFeatures();
            for (int i = 0; i < attributes.size(); ++i) {
                if (((UAttribute) attributes.get(i)).getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
                    numOfStaticAttr++;
                }
            }
        }
        return numOfStaticAttr;
    }

    /**
     * Staticで表記した、操作数を取得します。
     *
     * @return 操作数
     */
    public int getNumOfStaticOp() {
        int numOfStaticOp = 0;
        if (this.getAllOperationVisibility()
                && this.notationType != 1
                && this.notationType != 3) {

            List operations = ((UClassifier) this.model).getBehavioralFeatures();
            for (int i = 0; i < operations.size(); ++i) {
                if (((UOperation) operations.get(i)).getOwnerScope().equals(UScopeKind.CLASSIFIER)) {
                    numOfStaticOp++;
                }
            }
        }
        return numOfStaticOp;
    }

    /**
     * getNumOfAttribute
     */
    public int getNumOfAttribute() {
        // Total from the model, ignoring every visibility setting; getNumOfMethod does the same
        // for operations.
        List attributes = ((UClassifier) (this.model)).getStructuralFeatures();
        return attributes.size();
    }

    /**
     * getNumOfMethod
     */
    public int getNumOfMethod() {
        List operations = ((UClassifier) (this.model)).getBehavioralFeatures();
        return operations.size();
    }

    /**
     * 表示される操作の情報のリストを取得します。
     *
     * @return 操作情報のリスト
     */
    public List getOperationInfos() {
        // Builds one info list per operation that passes isFeatureVisible, in model order.
        List<List> operations = new ArrayList<>();

        List<UOperation> operationModels = ((UClassifier) this.model).getBehavioralFeatures();

        for (int i = 0; i < operationModels.size(); ++i) {
            UOperation operation = operationModels.get(i);
            if (!isFeatureVisible(operation)) {
                continue;
            }
            List elementInfos = ClassifierPresentationUtil.getOperationInfo(operation);
            operations.add(elementInfos);
        }

        // Callers get a read-only view and cannot change the list.
        return Collections.unmodifiableList(operations);
    }

    /**
     * 属性全部の可視状態を設定します。
     *
     * @param allAttributeVisibility
     */
    public void setAllAttributeVisibility(boolean allAttributeVisibility) {
        // Changes only when the value differs and the class type is 0. For any other class type,
        // the attribute setting is left as it is.
        if (!(this.allAttributeVisibility == allAttributeVisibility)
                && !(this.classType != 0)) {
            setChanged();
            this.allAttributeVisibility = allAttributeVisibility;
            resize();
        }
    }

    /**
     * 全ての操作表示 / 非表示設定です。
     */
    public void setAllOperationVisibility(boolean allOperationVisibility) {
        // Unlike the attribute setter, no class-type condition applies here.
        if (!(this.allOperationVisibility == allOperationVisibility)) {
            setChanged();
            this.allOperationVisibility = allOperationVisibility;
            resize();
        }
    }

    /**
     * 可視性の表示 / 非表示設定です。
     *
     */
    public void setVisibilityKindVisibility(boolean visibilityKindVisibility) {
        if (!(this.visibilityKindVisibility == visibilityKindVisibility)) {
            setChanged();
            this.visibilityKindVisibility = visibilityKindVisibility;
            resize();
        }
    }

    /**
     * 属性の種別の表示 / 非表示設定です。
     *
     * @param attributeTypeVisibility
     */
    public void setAttributeTypeVisibility(boolean attributeTypeVisibility) {
        if (!(this.attributeTypeVisibility == attributeTypeVisibility)) {
            setChanged();
            this.attributeTypeVisibility = attributeTypeVisibility;
            resize();
        }
    }

    /**
     * set this flag
     *
     * @param operationStereotypeVisibility
     */
    public void setOperationStereotypeVisibility(boolean operationStereotypeVisibility) {
        if (!(this.operationStereotypeVisibility == operationStereotypeVisibility)) {
            setChanged();
            this.operationStereotypeVisibility = operationStereotypeVisibility;
            resize();
        }
    }

    /**
     * set this flag
     *
     * @param attributeStereotypeVisibility
     */
    public void setAttributeStereotypeVisibility(boolean attributeStereotypeVisibility) {
        if (!(this.attributeStereotypeVisibility == attributeStereotypeVisibility)) {
            setChanged();
            this.attributeStereotypeVisibility = attributeStereotypeVisibility;
            resize();
        }
    }

    /**
     * パラメータの表示 / 非表示設定を行ないます。
     *
     * @param parameterVisibility
     */
    public void setParameterVisibility(boolean parameterVisibility) {
        if (!(this.parameterVisibility == parameterVisibility)) {
            setChanged();
            this.parameterVisibility = parameterVisibility;
            resize();
        }
    }

    /**
     * パラメータの種別を設定します。
     *
     * @param parameterTypeVisibility
     */
    public void setParameterTypeVisibility(boolean parameterTypeVisibility) {
        if (!(this.parameterTypeVisibility == parameterTypeVisibility)) {
            setChanged();
            this.parameterTypeVisibility = parameterTypeVisibility;
            resize();
        }
    }

    @Override
    public void setParameterDirectionKindVisibility(boolean visible) {
        // The direction-kind flag is kept in style data through PresentationShapeChecks, not in a
        // field of this class.
        if (getParameterDirectionKindVisibility() != visible) {
            setChanged();
            PresentationShapeChecks.setDirectionKindVisible(this, visible);
            resize();
        }
    }

    /**
     * 戻り型の表示 / 非表示を設定します。
     *
     */
    public void setReturnTypeVisibility(boolean returnTypeVisibility) {
        if (!(this.returnTypeVisibility == returnTypeVisibility)) {
            setChanged();
            this.returnTypeVisibility = returnTypeVisibility;
            resize();
        }
    }

    /**
     * パスの表示 / 非表示を設定します。
     *
     */
    public void setPathVisibility(int pathVisibility) {
        // Accepts any int. getLabel acts on 1 and 2; any other value leaves the plain name.
        if (!(this.pathVisibility == pathVisibility)) {
            setChanged();
            this.pathVisibility = pathVisibility;
            resize();
        }
    }

    /**
     * 文字列で指定されたパス表示を設定します。
     */
    public void setPathVisibility(String str) {
        // Integer.parseInt throws NumberFormatException on non-numeric text before anything is
        // changed.
        int value = Integer.parseInt(str);
        setPathVisibility(value);
    }

    /**
     * set this flag
     *
     * @param attributeInitValueVisibility
     */
    public void setAttributeInitValueVisibility(boolean attributeInitValueVisibility) {
        if (!(this.attributeInitValueVisibility == attributeInitValueVisibility)) {
            setChanged();
            this.attributeInitValueVisibility = attributeInitValueVisibility;
            resize();
        }
    }

    /**
     * get flag
     */
    public boolean getAllAttributeVisibility() {
        return allAttributeVisibility;
    }

    /**
     * get flag
     */
    public boolean getAllOperationVisibility() {
        return allOperationVisibility;
    }

    /**
     * This method gets visibilityKindVisibility.
     *
     * @return boolean
     */
    public boolean getVisibilityKindVisibility() {
        return visibilityKindVisibility;
    }

    /**
     * for Propeties This method gets Property visibility.
     *
     * @return
     */
    public boolean getAttributeTaggedValueVisibility() {
        // Stored as an extension property string. Anything but exactly "true", null included,
        // means hidden.
        String val = getExtensionProperty("attributeTaggedValueVisibility");

        if (val == null) {
            return false;
        } else if (val.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get flag
     */
    public boolean getAttributeTypeVisibility() {
        return attributeTypeVisibility;
    }

    /**
     * get this flag
     */
    public boolean getAttributeStereotypeVisibility() {
        return attributeStereotypeVisibility;
    }

    /**
     * get this flag
     */
    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    /**
     * This method gets parameterVisibility
     *
     * @return boolean
     */
    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    /**
     * This method gets parameterTypeVisibility.
     *
     * @return
     */
    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    /**
     * This method gets directionKindVisibility.
     *
     * @return
     */
    public boolean getParameterDirectionKindVisibility() {
        // Read from the same style data that setParameterDirectionKindVisibility writes.
        return PresentationShapeChecks.isDirectionKindVisible(this);
    }

    /**
     * get flag
     *
     * @return
     */
    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    /**
     * This method is getPathVisibility
     *
     * @return int
     */
    public int getPathVisibility() {
        return pathVisibility;
    }

    /**
     * get flag
     */
    public boolean getAttributeInitValueVisibility() {
        return attributeInitValueVisibility;
    }

    /**
     * ユーテリティです。
     *
     * @return 名前のwidth
     */
    public double getNameWidth() {
        // Measures the model's display text in the name font. A null model or an empty name gives
        // 0.
        String nameStr = AliasResolver.getDisplayText((Object) model);

        // modelがnullの場合も考慮
        if ((model != null) && !"".equals(nameStr)) {
            double width = TextMetrics.getStringWidth(getNameFont(), nameStr);
            return width;
        } else {
            return 0.0;
        }
    }

    /**
     * この四角領域を見つけ出します。 名前、ステレオタイプ、属性、操作などを覆う範囲です。
     */
    public Rectangle2d getBoundsRect() {
        // In notation types 1 and 3, when the model can be shown as an icon, the bounds widen to
        // include the name drawn below the icon.
        Rectangle2d rect = super.getBoundsRect();
        if (((notationType == 1) || (notationType == 3))
                && hasIcon(this.model)) {
            double nameWidth = getNameWidth();
            double startx = getCenterX() - nameWidth / 2;
            double endx = startx + nameWidth;
            double nameHeight = getLabelHeight();
            double starty = getMaxY();
            // The name starts a quarter of its height below the shape's bottom. Example: bottom
            // 100, name height 12, name width 40, center x 50: the added area runs x 30 to 70 and
            // y 103 to 115.
            starty += nameHeight / 4;
            double endy = starty + nameHeight;
            rect.add(startx, starty);
            rect.add(endx, endy);
        }
        return rect;
    }

    /**
     * クラステンプレートを含めた領域を取得する
     */
    public Rectangle2d getBoundsRectWithParameter() {
        Rectangle2d rect = getBoundsRect();

        // Template parameters are drawn only in notation type 0 with the flag on. The union keeps
        // the left and bottom edges and extends right and up to the parameter box.
        if (notationType == 0 && templateParameterVisibility) {
            Rectangle2d tpRect = getTemplateParameterRect();
            double maxX = Math.max(rect.getMaxX(), tpRect.getMaxX());
            double minY = Math.min(rect.getMinY(), tpRect.getMinY());

            rect.add(rect.getMinX(), minY);
            rect.add(maxX, rect.getMaxY());
        }

        return rect;
    }

    /**
     * @return クラスの矩形を包含するための理想的な矩形
     */
    public Rectangle2d getTextScrollRect() {
        // Icon notations reuse getBoundsRect. Other notations build a rectangle from the top of
        // the shape that covers name and stereotypes, plus template parameters and wider feature
        // rows.
        if ((this.notationType == 1)
                || (this.notationType == 3)) {
            return this.getBoundsRect();
        } else {
            // Stereotypes count only in notation type 0 with stereotypes visible.
            double xstereo = 0.0;
            double ystereo = 0.0;
            if (this.stereotypeVisibility) {
                if (this.notationType == 0) {
                    xstereo = this.getStereotypesWidth();
                    ystereo = this.getStereotypesHeight();
                }
            }
            // for name
            double width = TextMetrics.getStringWidth(getFont(), getLabel());
            double x;

            // The width becomes the wider of stereotype and label text. The rectangle is centered
            // on the shape's center x.
            if (xstereo > width) {
                x = xstereo;
                width = x; // get Max Width
            }
            // x ends as the right edge: center minus half the width, plus the width.
            x = getCenterX() - width / 2;
            x += width;

            // for height
            double nameHeight = getLabelHeight();
            double y = getMinY();
            y += nameHeight + ystereo;
            // Example: center x 100, label width 40, top 50, name height 12, no stereotypes: the
            // rectangle is x 80, y 50, width 40, height 12.
            Rectangle2d temprec = new Rectangle2d(getCenterX() - width / 2, getMinY(), x - (getCenterX() - width / 2), y - (getMinY()));

            if (notationType == 0 && templateParameterVisibility) {
                Rectangle2d tpRect = getTemplateParameterRect();
                double maxX = Math.max(temprec.getMaxX(), tpRect.getMaxX());
                double minY = Math.min(temprec.getMinY(), tpRect.getMinY());

                temprec.add(temprec.getMinX(), minY);
                temprec.add(maxX, temprec.getMaxY());
            }

            // 属性・操作の幅も含める
            if ((classType != 1) && (notationType == 0)) {
                // Wider attribute or operation rows widen the rectangle evenly about the center,
                // but its height stays at the name band ending at y.
                if (this.allAttributeVisibility) {
                    double xattr = getAttrMaxWidth();
                    if (xattr > width) {
                        double xa = getCenterX() - xattr / 2;
                        double xb = xa + xattr;
                        temprec.add(xa, getMinY());
                        temprec.add(xb, y);
                    }
                }
                if (this.allOperationVisibility) {
                    double xmth = getMethodMaxWidth();
                    if (xmth > width) {
                        double xa = getCenterX() - xmth / 2;
                        double xb = xa + xmth;
                        temprec.add(xa, getMinY());
                        temprec.add(xb, y);
                    }
                }
            }

            return temprec;
        }

    }

    /**
     * 境界矩形の高さを返します。
     *
     * @return
     */
    public double getHeightAsIconWithLabel() {
        // Height of getBoundsRect, which in icon notations includes the name below the icon.
        Rectangle2d temprec = getBoundsRect();
        double topY = temprec.getMinY();
        double bottomY = temprec.getMaxY();
        return bottomY - topY;
    }

    /**
     * このクラスがアイコンになるかどうかを返します。
     *
     * @param model
     * @return
     */
    public static boolean hasIcon(UModelElement model) {
        // Delegates to ClassifierUtil.canBeIcon; isValidIcon applies the same test to this
        // presentation's model.
        return ClassifierUtil.canBeIcon(model);
    }

    /**
     * サイズの変更ができる最大の右側の幅を取得します。
     */
    public double getMaxResizeRightWidth() {
        // With no container, the right side is unlimited (Double.MAX_VALUE). Otherwise the limit
        // is the distance from this shape's left edge to a right edge, minus 15.
        double maxwidth = Double.MAX_VALUE;

        double rightedge;
        final double OFFSET = 15.0;
        if (container != null) {
            if (container instanceof ISubsystemPresentation) {
                ISubsystemPresentation subsys = (ISubsystemPresentation) container;
                // In a subsystem that shows details, its specification elements stop at the
                // subsystem's intersection x and other elements at its right edge. Without
                // details, the container's right edge applies.
                if (subsys.getDetailVisibility()) {
                    if (subsys.getAllSpecificationElements().contains(this)) {
                        rightedge = subsys.getIntersection().getX();
                    } else {
                        rightedge = subsys.getMaxX();
                    }
                } else {
                    rightedge = container.getMinX() + container.getWidth();
                }
            } else {
                rightedge = container.getMinX() + container.getWidth();
            }
            // Example: right edge 500, own left edge 300: the limit is 500 - 300 - 15 = 185.
            double minwidth = rightedge - getMinX() - OFFSET;
            maxwidth = minwidth;
        }
        return maxwidth;
    }

    /**
     * サイズの変更ができる最大の下側の高さを取得します。
     */
    public double getMaxResizeDownHeight() {
        double downedge;
        final double OFFSET = 15.0;

        if (container != null) {
            // Uses the container's bottom for every container type. Example: container top 0,
            // height 400, own top 100: 400 - 100 - 15 = 285.
            downedge = container.getLocation().getY() + container.getHeight();
            double nameHeight = getLocation().getY(); // TopEdge

            double maxheight = downedge - nameHeight - OFFSET;
            return maxheight;
        } else {
            return Double.MAX_VALUE; // 制限なしの場合
        }

    }

    /**
     * サイズの変更ができる最大の左側の幅を取得します。
     */
    public double getMaxResizeLeftWidth() {
        // Mirrors getMaxResizeRightWidth on the left: in a detailed subsystem, specification
        // elements use the subsystem's left edge and others its intersection x. minx ends holding
        // a width, measured from this shape's right edge, and stays unlimited with no container.
        double minx = Double.MAX_VALUE;
        final double OFFSET = 15.0;
        if (container != null) {
            if (container instanceof ISubsystemPresentation) {
                ISubsystemPresentation subsys = (ISubsystemPresentation) container;
                if (subsys.getDetailVisibility()) {
                    if (subsys.getAllSpecificationElements().contains(this)) {
                        minx = subsys.getMinX();
                    } else {
                        minx = subsys.getIntersection().getX();
                    }
                } else {
                    minx = container.getMinX();
                }
            } else {
                minx = container.getMinX();
            }

            // Example: own right edge 400, left limit 100: 400 - 100 - 15 = 285.
            double maxwidth = getMaxX() - minx - OFFSET;
            minx = maxwidth;
        }
        return minx;
    }

    /**
     * サイズの変更ができる最大の上側の高さを取得します
     */
    public double getMaxResizeUpHeight() {
        // Upward limit from this shape's bottom edge. In a detailed subsystem, non-specification
        // elements must stay below the subsystem's head name block.
        double minY = Double.MAX_VALUE;
        final double OFFSET = 15.0;

        if (container != null) {
            if (container instanceof ISubsystemPresentation) {
                ISubsystemPresentation subsys = (ISubsystemPresentation) container;
                if (subsys.getDetailVisibility()) {
                    if (subsys.getAllSpecificationElements().contains(this)) {
                        minY = subsys.getIntersection().getY();
                    } else {
                        minY = subsys.getMinY() + subsys.getHeadNameBlockHeight();
                    }
                } else {
                    minY = container.getMinY();
                }
            } else {
                minY = container.getMinY();
            }
            // Example: own bottom 300, top limit 80: 300 - 80 - 15 = 205; minY ends holding this
            // height.
            double maxhei = getMaxY() - minY - OFFSET;
            minY = maxhei;
        }
        return minY;
    }

    private List getPorts() {
        // Ports are the clients that implement IPortPresentation. A new list is returned, so
        // callers may remove items from it.
        List ports = new ArrayList();
        for (Object element : getClients()) {
            if (element instanceof IPortPresentation) {
                IPortPresentation port = IPortPresentation.class.cast(element);
                ports.add(port);
            }
        }
        return ports;
    }

    /*
     * 左右の辺上にあるポートを返します。
     */
    private List getSidePorts() {
        List sideports = new ArrayList();
        List ports = getPorts();
        for (Iterator i = ports.iterator(); i.hasNext();) {
            IPortPresentation port = (IPortPresentation) i.next();
            // A port counts as a side port only when its center x equals this shape's left or
            // right edge exactly.
            if ((port.getCenterX() == getMinX()) || (port.getCenterX() == getMaxX())) {
                sideports.add(port);
            }
        }
        return sideports;
    }

    /**
     * サイズの変更ができる最低の左側の幅を取得します。
     *
     * @see JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation#getMinResizeLeftWidth()
     */
    public double getMinResizeLeftWidth() {
        // Minimum width when dragging the left edge. It is at least the default width (20 for a
        // custom icon), wide enough to keep every sub-element inside, and wide enough to keep
        // ports on the other edges inside.
        double maxwidth = getDefaultWidth();
        if ((notationType == 2) && isValidCustomIcon()) {
            maxwidth = 20.0;
        }
        if (!subElements.isEmpty()) {
            Rectangle2d internalBox = getInnerBodyBlockRect();
            maxwidth = Math
                    .max(maxwidth, (getLocation().getX() + getWidth()) - internalBox.getX());
        }

        List nodeports = getPorts();
        nodeports.removeAll(getSidePorts()); // 左右の辺上にあるポートは除外

        // The leftmost remaining port must stay inside the shape: the width is at least max x
        // minus its center x, for example 200 - 150 = 50.
        IRectPresentation l_pointPresentation = getMostLeft(nodeports);
        if (l_pointPresentation != null) {
            double right = getMaxX() - l_pointPresentation.getCenterX();
            maxwidth = Math.max(maxwidth, right);
        }
        return maxwidth;
    }

    /**
     * サイズの変更ができる最低の上側の幅を取得します。
     *
     * @see JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation#getMinResizeUpHeight()
     */
    public double getMinResizeUpHeight() {
        // Minimum height when dragging the top edge: the default height (or 20 plus the name for a
        // custom icon), room for sub-elements measured from the bottom edge, and room down from
        // the topmost side port.
        double minheight = getDefaultHeight();
        if ((notationType == 2) && isValidCustomIcon()) {
            minheight = 20.0;
            minheight += getNameHeight();
        }

        if (!subElements.isEmpty()) {
            Rectangle2d internalBox = getInnerBodyBlockRect();
            minheight = Math
                    .max(minheight, (getLocation().getY() + getHeight()) - internalBox.getY());
        }

        List sideports = getSidePorts();
        IRectPresentation downPort = getMostTop(sideports);
        if (downPort != null) {
            // Example: own bottom 300 and topmost side port center at 240 require at least 60.
            double height = getMaxY() - downPort.getCenterY();

            minheight = Math.max(minheight, height);
        }

        return minheight;
    }

    /**
     * サイズの変更ができる最低の右側の幅を取得します。
     *
     * @see JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation#getMinResizeRightWidth()
     */
    public double getMinResizeRightWidth() {
        // Counterpart for the right edge: measured from the left edge to the inner body box's
        // right side and to the rightmost port that is not a side port.
        double minx = getDefaultWidth();
        if ((notationType == 2) && isValidCustomIcon()) {
            minx = 20.0;
        }

        if (!subElements.isEmpty()) {
            Rectangle2d internalBox = getInnerBodyBlockRect();
            minx = Math
                    .max(minx, (internalBox.getX() + internalBox.getWidth()) - getLocation().getX());
        }

        List nodeports = getPorts();
        nodeports.removeAll(getSidePorts()); // 左右の辺上にあるポートは除外
        IRectPresentation mostRightObj = getMostRight(nodeports);

        if (mostRightObj != null) {
            double left = mostRightObj.getCenterX() - getMinX();
            minx = Math.max(minx, left);
        }

        return minx;
    }

    /**
     * サイズの変更ができる最低の下側の幅を取得します。
     *
     * @see JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation#getMinResizeDownHeight()
     */
    public double getMinResizeDownHeight() {
        // Counterpart for the bottom edge: measured from the top edge to the inner body box's
        // bottom and to the lowest side port's center.
        double minminheight = getDefaultHeight();
        if ((notationType == 2) && isValidCustomIcon()) {
            minminheight = 20.0;
            minminheight += getNameHeight();
        }

        if (!subElements.isEmpty()) {
            Rectangle2d internalBox = getInnerBodyBlockRect();
            minminheight = Math.max(minminheight, (internalBox.getY() + internalBox.getHeight())
                    - getLocation().getY());
        }

        List sideports = getSidePorts();
        IRectPresentation lastObj = getMostBottom(sideports);
        if (lastObj != null) {
            double bottom = lastObj.getCenterY() - getMinY();
            minminheight = Math.max(minminheight, bottom);
        }

        return minminheight;
    }

    /**
     * オブザーバへの通知で呼ばれます。
     *
     * @param o
     * @param arg
     */
    public void update(Observable o, Object arg) {
        // オブザーバの通知が有効な場合のみ処理します
        if (isValid() == false) {
            return;
        }
        // Order matters: the size is recomputed first, then the italic flag, the notation switch
        // and auto-resize, then partner positions, before the superclass and observers are told.
        // Observers get the original argument; the superclass gets null.
        this.resize();
        updateNameFont();
        updateBody();
        updatePartner();
        super.update(o, null);
        notifyObservers(arg);
    }

    /**
     * Skipped completely for a valid custom icon in notation type 2, so neither the interface
     * notation switch nor auto-resize applies.
     */
    private void updateBody() {
        if ((notationType == 2) && isValidCustomIcon()) {
            return;
        }

        // 必要に応じてインターフェースの表記形式を変更します。
        if (ClassifierUtil.isInterfaceClassifier(getModel())) {
            // An interface in notation 1 that is the source of use dependencies but of no plain
            // dependency or realization switches to notation 3.
            if (needChangeToRequiredInterface() && (notationType == 1)) {
                // Icon => RequiredIcon
                notationType = 3;
            }
        }

        // Auto-resize only grows the shape up to the default size; a larger size chosen by the
        // user is kept.
        if (doAutoResize == true) {
            if (getHeight() < getDefaultHeight()) {
                setHeight(getDefaultHeight());
            }
            if (getWidth() < getDefaultWidth()) {
                setWidth(getDefaultWidth());
            }
        }
    }

    /**
     * プレゼンテーションのサイズを変更します。
     */
    public void resize() {
        // リサイズ抑制中はなにもしない
        if (suppressResize == true) {
            return;
        }

        // モデルが無い場合はなにもしない
        if (this.getModel() == null) {
            return;
        }

        // クラス種別によって処理を変える
        if ((this.getClassType() == 0)
                || (this.getClassType() == 2)
                || (this.getClassType() == 3)) {
            // Class types 0, 2 and 3 run the superclass resize first; other types, such as 1, skip
            // it.
            super.resize();
        }

        // The bounds before resizing are kept so attached ports can be moved relative to the
        // change.
        Rectangle2d temprec = this.getBoundsRect();

        // Special classes (entity, boundary or control icons with an editable stereotype) keep
        // their size and position.
        if (!isSpecialClass()) {
            Rectangle2d resizedRect = getClassResizeRect();
            setSize(resizedRect.getWidth(), resizedRect.getHeight());
            setLocation(new Pnt2d(resizedRect.getX(), resizedRect.getY()));
        }

        // Ports are adjusted from the old bounds to the new ones, then the container is resized.
        adjustAttachedClients(temprec, this.getBoundsRect());
        resizeContainer();
    }

    /**
     * リサイズ後の矩形を取得します
     */
    public Rectangle2d getClassResizeRect() {
        // Grows the shape to cover its sub-elements. The rectangle returned is the inner box
        // object, overwritten with the result.
        Rectangle2d box = getInnerBodyBlockRect();
        Pnt2d location = getLocation();

        double minx = 0;
        double miny = 0;
        double width = 0;
        double height = 0;

        // A zero-width inner box is taken to mean there are no sub-elements to enclose.
        if (box.getWidth() == 0) {
            // box が中身に入っていない場合、自分自身のサイズを変更
            if ((getNotationType() == 2) && (getIconID() != null)) {
                // A custom icon keeps its current size when auto-resize is off. With auto-resize
                // on, it takes the default size, even if that is smaller.
                width = (doAutoResize) ? getDefaultWidth() : getWidth();
                height = (doAutoResize) ? getDefaultHeight() : getHeight();
            } else {
                // Other notations never shrink below the default size.
                width = Math.max(getDefaultWidth(), getWidth());
                height = Math.max(getDefaultHeight(), getHeight());
            }

            box.setRect(location.x, location.y, width, height);
            return box;
        }

        // 中身が入っている場合は　box　を含むように　resize
        minx = Math.min(location.x, box.getX());
        // Union of the current shape and the inner box, with the default size as a floor. Example:
        // shape at (100,100) 80x60 and box at (90,70) 120x100 give (90,70) 120x100.
        miny = Math.min(location.y, box.getY());

        double maxx = Math.max(location.x + getWidth(), box.getX() + box.getWidth());
        double maxy = Math.max(location.y + getHeight(), box.getY() + box.getHeight());

        width = maxx - minx;
        height = maxy - miny;
        width = Math.max(width, getDefaultWidth());
        height = Math.max(height, getDefaultHeight());

        box.setRect(minx, miny, width, height);
        return box;

    }

    /**
     * 名前の高さを取得します。
     */
    public double getNameHeight() {
        // Uses getName in the plain font, unlike getLabelHeight, which measures the size label in
        // the name font.
        String s = getName();

        return TextMetrics.getStringHeight(getFont(), s);
    }

    /**
     * Height of the band above sub-elements: 4 + stereotypes + name + 4, for example 20 for a
     * 12-unit name with no stereotypes.
     */
    public double getNameAndStereotypeHeight() {
        final double TOP_OFFSET = NAME_BT_OFFSET;

        final double BOT_OFFSET = NAME_BB_OFFSET;

        double offset = TOP_OFFSET + getStereotypesHeight() + getNameHeight() + BOT_OFFSET;

        return offset;
    }

    /**
     * クラスの要素が入っている内部領域を渡します。
     */
    public Rectangle2d getInnerBodyBlockRect() {
        // Returns an empty rectangle when there are no sub-elements.
        Rectangle2d ret = new Rectangle2d();
        if (subElements.size() == 0) {
            return ret;
        }

        // The corners start at the infinities, so the first rectangular child sets all four.
        // Children that are not IRectPresentation are skipped.
        double[] corner = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY };
        for (int i = 0; i < subElements.size(); i++) {
            IUPresentation obj = (IUPresentation) subElements.get(i);
            if (obj instanceof IRectPresentation) {
                IRectPresentation rc = (IRectPresentation) obj;
                corner = getCorner(rc, corner);
            }
        }

        double minx = corner[0];
        double miny = corner[1];
        double maxx = corner[2];
        double maxy = corner[3];

        final double LEFT_MARGIN = 15;
        final double RIGHT_MARGIN = 15;
        final double BOTTOM_MARGIN = 15;

        // 15-unit margins on the left, right and bottom, and the name band on top. Example:
        // children spanning x 100 to 200 and y 150 to 250 with a 20-unit band give x 85, y 130,
        // width 130, height 135.
        double boxminx = minx - LEFT_MARGIN;
        double boxminy = miny - getNameAndStereotypeHeight();
        // Despite their names, these two values are the width and height passed to setRect.
        double boxmaxx = maxx - boxminx + RIGHT_MARGIN;
        double boxmaxy = maxy - boxminy + BOTTOM_MARGIN;

        ret.setRect(boxminx, boxminy, boxmaxx, boxmaxy);
        return ret;
    }

    /**
     * Updates the shared corner array in place and returns it, laid out as [min x, min y, max x,
     * max y].
     */
    private double[] getCorner(IRectPresentation rc, double[] corner) {
        Pnt2d location = rc.getLocation();

        double minx = corner[0];
        double miny = corner[1];
        double maxx = corner[2];
        double maxy = corner[3];

        if (location.getX() < minx) {
            corner[0] = location.getX();
        }

        if (((location.getX() + rc.getWidth()) > maxx)) {
            corner[2] = location.getX() + rc.getWidth();
        }

        if (location.getY() < miny) {
            corner[1] = location.getY();
        }

        if ((location.getY() + rc.getHeight()) > maxy) {
            corner[3] = location.getY() + rc.getHeight();
        }

        return corner;
    }

    /**
     * 子要素と、その子孫のサブ要素すべてを取得します。
     *
     * @param unionList
     * @return
     */
    public List getAllSubSubElements(List unionList) {
        // Direct children are added first, then each classifier child's whole subtree in turn.
        // Duplicates are not filtered.
        unionList.addAll(subElements);

        for (int i = 0; i < subElements.size(); i++) {
            IJomtPresentation subPs = (IJomtPresentation) subElements.get(i);

            if (subPs instanceof IClassifierPresentation) {
                unionList
                        .addAll(((IClassifierPresentation) subPs).getAllSubSubElements(new ArrayList()));
            }
        }
        return unionList;
    }

    /**
     * ユーザー設定の保存です。
     *
     * @param stateStorage
     */
    public void storeState(Hashtable stateStorage) {

        // Each key written here must match the one read in restoreState.
        stateStorage.put("allAttributeVisibility", Boolean.valueOf(allAttributeVisibility));
        stateStorage.put("allOperationVisibility", Boolean.valueOf(allOperationVisibility));
        stateStorage.put("visibilityKindVisibility", Boolean.valueOf(visibilityKindVisibility));
        stateStorage.put("attributeTypeVisibility", Boolean.valueOf(attributeTypeVisibility));
        stateStorage.put("attributeStereotypeVisibility",
                Boolean.valueOf(attributeStereotypeVisibility));
        // The operation stereotype flag is stored under the key methodStereoTypeVisibility, which
        // restoreState reads back.
        stateStorage.put("methodStereoTypeVisibility",
                Boolean.valueOf(operationStereotypeVisibility));
        stateStorage.put("parameterVisibility", Boolean.valueOf(parameterVisibility));
        stateStorage.put("parameterTypeVisibility", Boolean.valueOf(parameterTypeVisibility));
        stateStorage.put("returnTypeVisibility", Boolean.valueOf(returnTypeVisibility));
        // for Style
        stateStorage.put("iconNotation", Boolean.valueOf(iconNotation));
        stateStorage.put("isActive", Boolean.valueOf(isActive));
        stateStorage.put("pathVisibility", new Integer(pathVisibility));
        stateStorage.put("attributeInitValueVisibility",
                Boolean.valueOf(attributeInitValueVisibility));
        stateStorage.put("isClassNameItalic", Boolean.valueOf(isClassNameItalic));
        stateStorage.put("attributeConstraintVisibility",
                Boolean.valueOf(attributeConstraintVisibility));
        stateStorage.put("operationConstraintVisibility",
                Boolean.valueOf(operationConstraintVisibility));
        stateStorage.put("classType", new Integer(classType));

        // The existence flag lets restoreState set the list back to null, rather than keep a list
        // from earlier state.
        if (invisibleFeatures != null) {
            stateStorage.put("invisibleFeatures", CollectionUtil.copyList(invisibleFeatures));
            stateStorage.put("is_invisibleFeatures_exists", Boolean.TRUE);
        } else {
            stateStorage.put("is_invisibleFeatures_exists", Boolean.FALSE);
        }

        stateStorage.put("isHideName", Boolean.valueOf(isHideName));
        stateStorage.put("isTemplateParameterMutiline", Boolean.valueOf(isTemplateParameterMutiline));
        stateStorage.put("templateParameterVisibility", Boolean.valueOf(templateParameterVisibility));
        stateStorage.put("boundClassTemplateParameterVisibility",
                Boolean.valueOf(boundClassTemplateParameterVisibility));
        stateStorage.put("boundClassTemplateParameterNameVisibility",
                Boolean.valueOf(boundClassTemplateParameterNameVisibility));

        if (subElements != null) {
            stateStorage.put("subElements", CollectionUtil.copyList(subElements));
        }
        // Superclass state is stored last, in the same map.
        super.storeState(stateStorage);
    }

    /**
     * ユーザー設定の読み込みです。
     * @param stateStorage
     */
    public void restoreState(Hashtable stateStorage) {
        // Marked changed once at the start. Each key is restored only when present, so missing
        // keys keep the current values.
        setChanged();

        Object value = null;

        value = stateStorage.get("allAttributeVisibility");
        if (value != null) {
            allAttributeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("allOperationVisibility");
        if (value != null) {
            allOperationVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("visibilityKindVisibility");
        if (value != null) {
            visibilityKindVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("attributeTypeVisibility");
        if (value != null) {
            attributeTypeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("parameterVisibility");
        if (value != null) {

            parameterVisibility = ((Boolean) value).booleanValue();
        }
        value = stateStorage.get("parameterTypeVisibility");
        if (value != null) {

            parameterTypeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("returnTypeVisibility");
        if (value != null) {

            returnTypeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("iconNotation");
        if (value != null) {
            iconNotation = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("isActive");
        if (value != null) {
            isActive = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("pathVisibility");
        if (value != null) {
            pathVisibility = ((Integer) value).intValue();
        }

        value = stateStorage.get("attributeInitValueVisibility");
        if (value != null) {
            attributeInitValueVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("attributeStereotypeVisibility");
        if (value != null) {
            attributeStereotypeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("methodStereoTypeVisibility");
        if (value != null) {
            operationStereotypeVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("isClassNameItalic");
        if (value != null) {
            isClassNameItalic = ((Boolean) value).booleanValue();
        }

        // The hidden-feature list is restored first, then set back to null when the existence flag
        // is false.
        value = stateStorage.get("invisibleFeatures");
        if (value != null) {
            invisibleFeatures = CollectionUtil.copyList(List.class.cast(value));
        }

        if ((stateStorage.get("is_invisibleFeatures_exists") != null)
                && !(Boolean) stateStorage.get("is_invisibleFeatures_exists")) {
            invisibleFeatures = null;
        }
        value = stateStorage.get("attributeConstraintVisibility");
        if (value != null) {
            attributeConstraintVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("operationConstraintVisibility");
        if (value != null) {
            operationConstraintVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("classType");
        if (value != null) {
            classType = ((Integer) value).intValue();
        }

        value = stateStorage.get("isHideName");
        if (value != null) {
            isHideName = (Boolean) value;
        }

        // The restored list replaces the current sub-element list; the children's container links
        // are not touched here.
        if (stateStorage.get("subElements") != null) {
            subElements = CollectionUtil.copyList(List.class.cast(stateStorage.get("subElements")));
        }
        value = stateStorage.get("isTemplateParameterMutiline");
        if (value != null) {
            isTemplateParameterMutiline = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("templateParameterVisibility");
        if (value != null) {
            templateParameterVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("boundClassTemplateParameterVisibility");
        if (value != null) {
            boundClassTemplateParameterVisibility = ((Boolean) value).booleanValue();
        }

        value = stateStorage.get("boundClassTemplateParameterNameVisibility");
        if (value != null) {
            boundClassTemplateParameterNameVisibility = ((Boolean) value).booleanValue();
        }

        // Superclass state is restored after this class's fields.
        super.restoreState(stateStorage);
    }

    /**
     * クローンです。 非表示フィーチャーのリストは複製し、子要素は空にします。
     */
    @Override
    public Object clone() {
        // The hidden IDs are copied one by one into a new list, so the clone and the original
        // change them separately. The clone starts with no sub-elements.
        ClassifierPresentation ps = (ClassifierPresentation) super.clone();
        if (invisibleFeatures != null) {
            ps.invisibleFeatures = new ArrayList();
            for (int i = 0; i < invisibleFeatures.size(); i++) {
                String idStr = (String) invisibleFeatures.get(i);
                ps.invisibleFeatures.add(i, idStr);
            }
        }
        ps.subElements = new ArrayList();
        return ps;
    }

    public void move(Vec2d v) {
        super.move(v);
        // Sub-elements move first unless shouldChildMove says no. Connectors on their parts and
        // ports are collected, not moved, and then ports attached to this shape move and add their
        // connectors.
        List connectors = moveSubElements(v);

        // for Inner Port Parts
        for (IJomtPresentation client : (List<IJomtPresentation>) clients) {
            if (client instanceof IPortPresentation) {
                client.move(v);
                addConnectors(connectors, (IPortPresentation) client);
            }
        }

        // Each collected connector moves once, since addConnectors skips duplicates.
        for (IConnectorPresentation connector : (List<IConnectorPresentation>) connectors) {
            connector.move(v);
        }

        // Partners linked by hidden dependencies move by the same vector, then partner positions
        // are recomputed.
        movePartners(v);
        updatePartner();
    }

    protected List moveSubElements(Vec2d v) {
        List connectors = new ArrayList();

        // Connectors are still collected when children do not move.
        boolean doMove = shouldChildMove();

        // 子の移動処理
        for (IJomtPresentation subElement : (List<IJomtPresentation>) subElements) {
            if (doMove) {
                subElement.move(v);
            }
            if (subElement instanceof IPartPresentation) {
                addConnectors(connectors, (IPartPresentation) subElement);
            }
        }

        return connectors;
    }

    private boolean shouldChildMove() {
        boolean ret = true;
        try {
            // Class and method names come from the application properties. The method is called by
            // reflection on a new instance with the model, and a true result stops children from
            // moving. Any failure, missing properties included, keeps the default true.
            String cls = MessageBundles.getJudeProps().getProperty("jude.classifier_presentation_move");
            String mtd = MessageBundles.getJudeProps().getProperty("jude.classifier_presentation_move_method");
            ret = !(Boolean) Class.forName(cls)
                    .getMethod(mtd, new Class[] { UModelElement.class }).invoke(
                            Class.forName(cls).newInstance(), new Object[] { getModel() });
        } catch (Exception e) {
            // 判定できない場合は子も移動する
        }
        return ret;
    }

    @Override
    public void moveSelfOnly(Vec2d p) {
        // Moves only this shape's location, without sub-elements, ports, connectors or partners.
        // movePartners and updatePartner rely on this to shift partners alone.
        setChanged();
        this.location.add(p);
    }

    /**
     * Recurses into ports attached to the given part or port. A connector is added once, and only
     * when the element is a part or a port.
     */
    private void addConnectors(List connectors, ILabelPresentation e) {
        for (IUPresentation client : (List<IUPresentation>) e.getClients()) {
            if (client instanceof IPortPresentation) {
                addConnectors(connectors, (IPortPresentation) client);
            }
            if (client instanceof IConnectorPresentation) {
                if (!connectors.contains(client)) {
                    if (e instanceof IPartPresentation) {
                        connectors.add(client);
                    } else if (e instanceof IPortPresentation) {
                        connectors.add(client);
                    }
                }
            }
        }
    }

    /**
     * 逆シリアライズのための読み込みメソッドです。
     *
     * @param p1
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream p1) throws java.io.IOException,
            ClassNotFoundException {
        // Defaults set before defaultReadObject: values in the stream override them, and fields
        // missing from older streams keep them.
        this.pathVisibility = 0;
        this.attributeInitValueVisibility = false;
        this.attributeStereotypeVisibility = true;
        this.attributeConstraintVisibility = true;
        this.operationStereotypeVisibility = true;
        this.operationConstraintVisibility = true;

        // The superclass state is already read at this point, so missing filter style keys can be
        // added with an empty value.
        this.templateParameterVisibility = true;
        // 追加したキーを追加

        if (getStyleMapFromKey("attribute.filter_by_visibility") == null) {
            addStyleMap("attribute.filter_by_visibility", "");
        }
        if (getStyleMapFromKey("operation.filter_by_visibility") == null) {
            addStyleMap("operation.filter_by_visibility", "");
        }

        p1.defaultReadObject();

        // 旧形式のアイコン表記設定を表記種別に変換します。
        if (iconNotation) {
            // The old boolean icon notation becomes notation type 1, and the boolean is cleared.
            notationType = 1;
            iconNotation = false;
        }

        // Field initializers do not run during deserialization, so a stream without the list
        // leaves it null.
        if (subElements == null) {
            subElements = new ArrayList(0);
        }

        // The deprecated name font is passed through TextMetrics.normalizeFont after reading.
        nameFont = TextMetrics.normalizeFont(nameFont);
    }

    /**
     * Only components, packages, nodes and node instances may contain a classifier.
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        if ((parent instanceof IComponentPresentation)
                || (parent instanceof IPackagePresentation)
                || (parent instanceof INodePresentation)
                || (parent instanceof INodeInstancePresentation)) {
            return true;
        }
        return false;
    }

    /**
     * 名前をイタリック体で表示するか否かを返します。
     */
    public boolean isClassNameItalic() {
        return isClassNameItalic;
    }

    /**
     * Fixed to true; with isShowID fixed to false, getLabel always uses the display text.
     */
    private boolean isShowName() {
        // システム的に名前表示固定
        return true;
    }

    private boolean isShowID() {
        // システム的にIDは表示不要
        return false;
    }

    /**
     * オブジェクトの文字列表記です。
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Class,");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }

    /**
     * エンティティを検証します。
     *
     * @param repository
     *            検証用リポジトリ
     */
    @Override
    public void validate(JomtEntityStore repository) {
        // Ports and parts are validated before the superclass.
        validatePorts();
        validateParts();
        super.validate(repository);
    }

    private void validateParts() {
        // Each sub-element must point back to this presentation as its container.
        List<ILabelPresentation> partPresentations = getAllSubElements();
        for (ILabelPresentation partPresentation : partPresentations) {
            if (partPresentation == null) {
                nullErrorMsg(this, "partPresentation");
            }
            if ((IClassifierPresentation) partPresentation.getContainer() != this) {
                inverseErrorMsg(this, "classPresentation");
            }
        }
    }

    private void validatePorts() {
        // For each port client, the first server must be this presentation.
        List portPresentations = getClients();
        for (Object portPresentation : portPresentations) {
            if (portPresentation instanceof IPortPresentation) {
                if (portPresentation == null) {
                    nullErrorMsg(this, "portPresentation");
                }

                if ((IClassifierPresentation) ((IPortPresentation) portPresentation)
                        .getServers().get(0) != this) {
                    inverseErrorMsg(this, "classPresentation");
                }
            }
        }
    }

    /**
     * 特別に属性を比較します。
     *
     * @return
     */
    public boolean attributesEqual(UPresentation oldElement) {
        // Returns false for other types. Otherwise it compares every display flag, then the
        // hidden-feature ID lists, then the bound-template flags and the superclass attributes.
        if (!(oldElement instanceof ClassifierPresentation)) {
            return false;
        }

        ClassifierPresentation aoldElement = (ClassifierPresentation) oldElement;

        boolean flag = true;

        if (!((this.isHideName == aoldElement.isHideName)
                && (this.allAttributeVisibility == aoldElement.allAttributeVisibility)
                && (this.allOperationVisibility == aoldElement.allOperationVisibility)
                && (this.visibilityKindVisibility == aoldElement.visibilityKindVisibility)
                && (this.attributeTypeVisibility == aoldElement.attributeTypeVisibility)
                && (this.parameterVisibility == aoldElement.parameterVisibility)
                && (this.parameterTypeVisibility == aoldElement.parameterTypeVisibility)
                && (this.returnTypeVisibility == aoldElement.returnTypeVisibility)
                && (this.pathVisibility == aoldElement.pathVisibility)
                && (this.attributeInitValueVisibility == aoldElement.attributeInitValueVisibility)
                && (this.iconNotation == aoldElement.iconNotation)
                && (this.attributeStereotypeVisibility == aoldElement.attributeStereotypeVisibility)
                && (this.operationStereotypeVisibility == aoldElement.operationStereotypeVisibility)
                && (this.attributeConstraintVisibility == aoldElement.attributeConstraintVisibility)
                && (this.operationConstraintVisibility == aoldElement.operationConstraintVisibility)
                && (this.classType == aoldElement.classType)
                && (this.interfaceType == aoldElement.interfaceType)
                && (this.templateParameterVisibility == aoldElement.templateParameterVisibility)
                && (this.isTemplateParameterMutiline == aoldElement.isTemplateParameterMutiline)))
        {
            flag = false;
            return flag;
        }

        // Here one null list and one empty list compare unequal; otherwise the IDs must match
        // position by position.
        if ((invisibleFeatures != null)
                || (aoldElement.invisibleFeatures != null)) {
            if ((invisibleFeatures == null)
                    || (aoldElement.invisibleFeatures == null)) {
                flag = false;
                return flag;
            }

            if (invisibleFeatures.size() != aoldElement.invisibleFeatures
                    .size()) {
                flag = false;
                return flag;
            }

            for (int i = 0; i < invisibleFeatures.size(); ++i) {
                String idStr = (String) invisibleFeatures.get(i);
                String idStr2 = (String) aoldElement.invisibleFeatures.get(i);

                if (!idStr.equals(idStr2)) {
                    flag = false;
                    return flag;
                }
            }
        }

        flag = ((this.boundClassTemplateParameterNameVisibility == aoldElement.boundClassTemplateParameterNameVisibility)
                && (this.boundClassTemplateParameterVisibility == aoldElement.boundClassTemplateParameterVisibility)
                && super.attributesEqual(aoldElement));
        return flag;
    }

    /**
     * 特別に属性をコピーします。
     *
     * @return
     */
    public void attributesCopy(UPresentation oldElement) {
        // Superclass attributes are copied even when the source is not a ClassifierPresentation.
        super.attributesCopy(oldElement);

        if (!(oldElement instanceof ClassifierPresentation)) {
            return;
        }

        ClassifierPresentation aoldElement = (ClassifierPresentation) oldElement;

        this.isHideName = aoldElement.isHideName;
        this.allAttributeVisibility = aoldElement.allAttributeVisibility;
        this.allOperationVisibility = aoldElement.allOperationVisibility;
        this.visibilityKindVisibility = aoldElement.visibilityKindVisibility;
        this.attributeTypeVisibility = aoldElement.attributeTypeVisibility;
        this.parameterVisibility = aoldElement.parameterVisibility;
        this.parameterTypeVisibility = aoldElement.parameterTypeVisibility;
        this.returnTypeVisibility = aoldElement.returnTypeVisibility;
        this.pathVisibility = aoldElement.pathVisibility;
        this.attributeInitValueVisibility = aoldElement.attributeInitValueVisibility;
        this.iconNotation = aoldElement.iconNotation;
        // The hidden-feature list is assigned, not duplicated, so after the copy both
        // presentations share one list object.
        this.invisibleFeatures = aoldElement.invisibleFeatures;
        this.attributeStereotypeVisibility = aoldElement.attributeStereotypeVisibility;
        this.operationStereotypeVisibility = aoldElement.operationStereotypeVisibility;
        this.attributeConstraintVisibility = aoldElement.attributeConstraintVisibility;
        this.operationConstraintVisibility = aoldElement.operationConstraintVisibility;
        this.classType = aoldElement.classType;
        this.interfaceType = aoldElement.interfaceType;
        this.templateParameterVisibility = aoldElement.templateParameterVisibility;
        this.isTemplateParameterMutiline = aoldElement.isTemplateParameterMutiline;
        this.boundClassTemplateParameterNameVisibility = aoldElement.boundClassTemplateParameterNameVisibility;
        this.boundClassTemplateParameterVisibility = aoldElement.boundClassTemplateParameterVisibility;
    }

    /**
     * 非表示属性設定リストを返します。
     */
    public List getInvisibleFeatures() {
        // Returns the live list, which may be null.
        return invisibleFeatures;
    }

    /**
     * 非表示属性設定リストを設定します。
     *
     * @param list
     */
    public void setInvisibleFeatures(List list) {
        // Stores the given list as it is, without setChanged or resize.
        invisibleFeatures = list;
    }

    /**
     * 属性制約:{}の表示/非表示を設定します。
     *
     * @param attributeConstraintVisibility
     */
    public void setAttributeConstraintVisibility(boolean attributeConstraintVisibility) {
        if (!(this.attributeConstraintVisibility == attributeConstraintVisibility)) {
            setChanged();
            this.attributeConstraintVisibility = attributeConstraintVisibility;
            resize();
        }
    }

    /**
     * 属性制約:{}を表示するか否かのフラグを返します。
     *
     * @return
     */
    public boolean getAttributeConstraintVisibility() {
        return attributeConstraintVisibility;
    }

    /**
     * 操作制約:{}の表示/非表示を設定します。
     *
     * @param operationConstraintVisibility
     */
    public void setOperationConstraintVisibility(boolean operationConstraintVisibility) {
        if (!(this.operationConstraintVisibility == operationConstraintVisibility)) {
            setChanged();
            this.operationConstraintVisibility = operationConstraintVisibility;
            resize();
        }
    }

    /**
     * 操作制約:{}を表示するか否かのフラグを返します。
     *
     * @return
     */
    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    /**
     * モデルがアイコンを設定可能か否かを返します。
     */
    public boolean isValidIcon() {
        return ClassifierUtil.canBeIcon(getModel());
    }

    /**
     * 主キー表示の表示状態を返します
     * @return
     */
    public boolean getPrimaryKeyVisibility() {
        // Extension property; only the exact string "true" turns on primary key display.
        String val = getExtensionProperty("primaryKeyVisibility");

        if (val == null) {
            return false;
        } else if (val.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 主キー表示を設定します
     * @param primaryKeyVisibility
     */
    public void setPrimaryKeyVisibility(boolean primaryKeyVisibility) {
        // Stored as "true" or "false" in the extension property, then the box is resized.
        if (getPrimaryKeyVisibility() != primaryKeyVisibility) {
            setChanged();

            String val = Boolean.toString(primaryKeyVisibility);
            putExtensionProperty("primaryKeyVisibility", val);
            resize();
        }
    }

    /**
     * 引数のフィルタを除外フィルタから取り除き、可視性が true の属性も非表示属性から除外するようにします。
     *
     * @param visibilityKind
     */
    public void setAttributeVisibilityFilter(String visibilityKind) {
        // Despite the names, setAttributeVisibilityFilter removes a kind from the exclusion
        // filter, which shows it, and removeAttributeVisibilityFilter adds it, which hides it.
        // Both resize.
        PresentationShapeChecks.removeAttributeVisibilityFilter(this, visibilityKind);
        resize();
    }

    /**
     * 引数のフィルタを除外フィルタに追加し、属性はすべて非表示になるようにします。
     *
     * @param visibilityKind
     */
    public void removeAttributeVisibilityFilter(String visibilityKind) {
        PresentationShapeChecks.addAttributeVisibilityFilter(this, visibilityKind);
        resize();
    }

    /**
     * 引数のフィルタを除外フィルタから取り除き、可視性が true の操作も非表示属性から除外するようにします。
     *
     * @param visibilityKind
     */
    public void setOperationVisibilityFilter(String visibilityKind) {
        // Same reversed naming for operations: this one shows the kind,
        // removeOperationVisibilityFilter hides it.
        PresentationShapeChecks.removeOperationVisibilityFilter(this, visibilityKind);
        resize();
    }

    /**
     * 引数のフィルタを除外フィルタに追加し、操作はすべて非表示になるようにします。
     *
     * @param visibilityKind
     */
    public void removeOperationVisibilityFilter(String visibilityKind) {
        PresentationShapeChecks.addOperationVisibilityFilter(this, visibilityKind);
        resize();
    }

    /**
     * PRIVATE の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPrivateAttributeVisibility() {
        // These accessors return the same per-kind flags that isFeatureVisible consults.
        return PresentationShapeChecks.isPrivateAttributeVisible(this);
    }

    /**
     * PRIVATE の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPrivateOperationVisibility() {
        return PresentationShapeChecks.isPrivateOperationVisible(this);
    }

    /**
     * PROTECTED の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isProtectedAttributeVisibility() {
        return PresentationShapeChecks.isProtectedAttributeVisible(this);
    }

    /**
     * PROTECTED の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isProtectedOperationVisibility() {
        return PresentationShapeChecks.isProtectedOperationVisible(this);
    }

    /**
     * PACKAGE の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPackageAttributeVisibility() {
        return PresentationShapeChecks.isPackageAttributeVisible(this);
    }

    /**
     * PACKAGE の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPackageOperationVisibility() {
        return PresentationShapeChecks.isPackageOperationVisible(this);
    }

    /**
     * PUBLIC の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPublicAttributeVisibility() {
        return PresentationShapeChecks.isPublicAttributeVisible(this);
    }

    /**
     * PUBLIC の可視性が true であるか否かを判定します。
     *
     * @return
     */
    public boolean isPublicOperationVisibility() {
        return PresentationShapeChecks.isPublicOperationVisible(this);
    }

    /**
     * Keys are matched exactly, except that any key containing font.color.subitem is accepted;
     * those keys cover the items listed by getFontColorSubItems.
     */
    public boolean isSupportedStyleKey(String key) {
        if (key.equals("fill.color") ||
                key.equals("attribute.filter_by_visibility") ||
                key.equals("operation.filter_by_visibility") ||
                key.equals("font") || key.equals("font.color") ||
                key.equals("interface.name_visibility") ||
                key.indexOf("font.color.subitem") != -1) {
            return true;
        }
        return false;
    }

    @Override
    public void setStyles(Map data) {
        // Resizes after styles change, because font and filter styles affect the size.
        super.setStyles(data);
        resize();
    }

    /**
     * クラス種別を設定します
     * @param classType
     */
    public void setClassType(int classType) {
        // Marks changed even when the value is unchanged, and does not resize.
        setChanged();
        this.classType = classType;
    }

    /**
     * クラス種別を取得します
     * @return classType
     */
    public int getClassType() {
        return this.classType;
    }

    /**
     * Returns the live list; changes made through it skip setChanged.
     */
    public List getAllSubElements() {
        return this.subElements;
    }

    public void addSubElement(IJomtPresentation element) {
        // 組み合わせフラグメントから削除
        if ((element.getContainer() != null)
                && (element.getContainer() instanceof ICombinedFragmentPresentation)) {
            ((ICombinedFragmentPresentation) element.getContainer())
                    .removeSubElement(element);
        }

        // Removal from a combined fragment happens first either way. An element already present is
        // then ignored; otherwise it is appended and its container set to this.
        if (!subElements.contains(element)) {
            setChanged();
            subElements.add(element);
            element.setContainer(this);
        }
    }

    /**
     * 子要素を削除します。
     */
    public void removeSubElement(IJomtPresentation element) {
        // The element's container reference is left as it was.
        setChanged();
        subElements.remove(element);
    }

    /**
     * すべての子要素を削除します。
     */
    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    /**
     * Sets this depth, then places relations, note anchors, sub-elements and ports just below it.
     */
    public void setDepth(int depth) {
        super.setDepth(depth);
        notifyObservers(null);
        setRelationsDepth(this);
        setNoteAnchorDepth(this);

        // 親クラスの場合、子クラスのデプスも操作する
        if (!subElements.isEmpty()) {

            // Sub-elements are sorted with DepthComparator and given depths counting down: at
            // depth 10, three children get 9, 8 and 7.
            List subList = new ArrayList(subElements);
            sortPsByDepth(subList);

            Object[] array = subList.toArray();
            for (int i = 0; i < array.length; i++) {
                IJomtPresentation subPs = (IJomtPresentation) array[i];
                subPs.setDepth(getDepth() - 1 - i);
                // Classifier children update their own relations and anchors in their own
                // setDepth; other children are updated here.
                if (!(subPs instanceof IClassifierPresentation)) {
                    subPs.notifyObservers(null);
                    setRelationsDepth(subPs);
                    setNoteAnchorDepth(subPs);
                }
            }
        }

        // Ports go one below the depth passed in.
        for (Object e : getClients()) {
            if (e instanceof IPortPresentation) {
                IPortPresentation port = (IPortPresentation) e;
                port.setDepth(depth - 1);
                port.notifyObservers(null);
            }
        }
    }

    /**
     * プレゼンテーションをデプス順にソートします。
     *
     * @param subList
     *
     */
    private void sortPsByDepth(List subList) {
        Collections.sort(subList, new DepthComparator(this));
    }

    /**
     * 対象のプレゼンテーションに付いたノートアンカーのデプスを合わせます。
     *
     * @param p
     */
    private void setNoteAnchorDepth(IJomtPresentation p) {
        // Anchors are searched among clients of the presentations of the model's owned elements.
        // Only anchors targeting p get p's depth.
        UModelElement me = getModel();
        if (me == null) {
            return;
        }

        List clients = getClient(me);
        Iterator clientsItr = clients.iterator();
        int pDepth = p.getDepth();

        while (clientsItr.hasNext()) {
            Object item = clientsItr.next();
            if (item instanceof INoteAnchorPresentation) {
                INoteAnchorPresentation ns = (INoteAnchorPresentation) item;
                if (ns.getTargetPresentation() != null) {
                    if (ns.getTargetPresentation() == p) {
                        ns.setDepth(pDepth);
                        ns.notifyObservers(null);
                    }
                }

            }
        }
    }

    /**
     * このクラスが所有する要素のプレゼンテーションのクライアントすべてを返します。
     *
     */
    private List getClient(UModelElement model) {
        // Collects the clients of every presentation of every element the classifier owns.
        // Duplicates are kept.
        List allOwnedElements = ((UClassifier) model).getAllOwnedElements();
        List presentations = new ArrayList();
        for (int i = 0; i < allOwnedElements.size(); i++) {
            UModelElement me = (UModelElement) allOwnedElements.get(i);
            presentations.addAll(me.getPresentations());
        }

        List clients = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            IJomtPresentation ps = (IJomtPresentation) presentations.get(i);
            clients.addAll(ps.getClients());
        }
        return clients;
    }

    public void setRelationsDepth(IJomtPresentation presentation) {
        final int depth = presentation.getDepth();
        final List clients = presentation.getClients();
        setIncomingsAndOutgoingsDepth(depth, clients);
    }

    /**
     * 接続要素のデプスを指定デプス以下にします。
     *
     * @param depth
     * @param clients
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List clients) {
        if (!clients.isEmpty()) {
            Object[] array = clients.toArray();
            for (int i = 0; i < array.length; i++) {
                if (array[i] instanceof IJomtPresentation) {
                    IJomtPresentation client = (IJomtPresentation) array[i];
                    // Clients only move down: depth 5 turns a client at 7 into 5, and a client at
                    // 3 stays 3.
                    client.setDepth(Math.min(client.getDepth(), depth));
                    client.notifyObservers(null);
                }
            }
        }
    }

    /**
     * 引数のモデル要素と同じ型の属性を返します。
     * @param me
     * @return
     */
    public List getSameTypeProperty(UModelElement me) {
        // Casts the model to UClassifier before delegating.
        return PresentationUtil.getSameTypeProperty((UClassifier) this.getModel(), me);
    }

    /**
     * 引数のモデル要素と同じ型の属性を返します。
     * @param me
     * @return
     */
    public List getSameTypeCompositeProp(UModelElement me) {
        return PresentationUtil.getSameTypeCompositeProp((UClassifier) this.getModel(), me);
    }

    /**
     * 引数のモデル要素と同じ型で、コンポジションをもたない属性を返します。
     * @param me
     * @return
     */
    public List getSameTypeNonCompositeProp(UModelElement me) {
        return PresentationUtil.getSameTypeNonCompositeProp((UClassifier) this.getModel(), me);
    }

    /**
     * First dependency client that is not a usage and not hidden, or null if none.
     */
    public IDependencyPresentation getFirstDependency() {
        for (Object e : getClients()) {
            if (e instanceof IDependencyPresentation
                    && !(e instanceof IUsagePresentation)) {
                IDependencyPresentation dp = (IDependencyPresentation) e;
                UDependency dependency = (UDependency) dp.getModel();
                if (!dependency.isHideDependency()) {
                    return dp;
                }
            }
        }

        return null;
    }

    /**
     * First usage client whose model is a use dependency; getFirstRealization returns the first
     * usage client whose model is not.
     */
    public IUsagePresentation getFirstUsage() {
        for (Object client : getClients()) {
            if (client instanceof IUsagePresentation &&
                    ClassifierUtil.isUseDependency(((IUsagePresentation) client).getModel())) {
                return (IUsagePresentation) client;
            }
        }
        return null;
    }

    /**
     * True only when this shape is the source of a use dependency and of no plain dependency or
     * realization.
     */
    private boolean needChangeToRequiredInterface() {
        if (!containsDependency() && !containsRealization()) {
            if (containsUsage()) {
                return true;
            }
        }
        return false;
    }

    public IUsagePresentation getFirstRealization() {
        for (Object client : getClients()) {
            if (client instanceof IUsagePresentation &&
                    !ClassifierUtil.isUseDependency(((IUsagePresentation) client).getModel())) {
                return (IUsagePresentation) client;
            }
        }
        return null;
    }

    /**
     * パートナーの位置を計算します。
     *
     * @return Pnt2d <br>
     *         null 点が2つ未満の場合。
     */
    public Pnt2d getPartnerLoc(Pnt2d[] anglePnt) {
        // Only the first two points are used; the angle between them sets the direction of the
        // offset.
        if (anglePnt.length < 2) {
            return null;
        }

        Pnt2d end = anglePnt[1];
        Pnt2d start = anglePnt[0];

        // The anchor is at this shape's center x, and its y is the top plus half the width.
        Pnt2d offset = new Pnt2d(this.getCenterX(),
                this.getLocation().getY() + this.getWidth() / 2);
        double angle = start.angle(end);
        double hypotenuse = 10.0;
        Pnt2d p = null;
        // Notation type 3 places the point 10 units against the line direction; other types place
        // it 10 units along it.
        if (getNotationType() == 3) {
            p = new Pnt2d(offset.getX() - hypotenuse * Math.cos(angle), offset
                    .getY()
                    - hypotenuse * Math.sin(angle));
        } else {
            p = new Pnt2d(offset.getX() + hypotenuse * Math.cos(angle), offset
                    .getY()
                    + hypotenuse * Math.sin(angle));
        }
        // The result is a top-left corner, shifted up and left by half the width. Example: anchor
        // (100,100), angle 0, width 20, type 1: the point is (110,100), returned as (100,90).
        return new Pnt2d(p.getX() - this.getWidth() / 2, p.getY() - this.getWidth() / 2);
    }

    /**
     * 隠し依存でつながったパートナーを取得します。
     */
    public List getPartner() {
        // Partners are the other ends of hidden dependencies attached to this shape. Relations
        // with a null model are skipped.
        List partner = new ArrayList();

        for (IUPresentation p : (List<IUPresentation>) getClients()) {
            if (p instanceof IDependencyPresentation) {

                if ((((IDependencyPresentation) p).getModel() != null) &&
                        ((UDependency) ((IDependencyPresentation) p).getModel()).isHideDependency()) {
                    IDependencyPresentation dp = (IDependencyPresentation) p;
                    if (dp.getTargetPresentation() == this) {
                        partner.add(dp.getSourcePresentation());
                    } else {
                        partner.add(dp.getTargetPresentation());
                    }
                }
            }
        }
        return partner;
    }

    /**
     * 表記種別を設定し、インターフェースの表現種別を合わせます。
     */
    public void setNotationType(int notationType) {
        // Notation 1 sets interface type 0 and notation 3 sets interface type 1; other notations
        // leave it as it is.
        super.setNotationType(notationType);
        if (notationType == 1) {
            interfaceType = 0;
        } else if (notationType == 3) {
            interfaceType = 1;
        }
    }

    /**
     * インターフェースの表現種別を返します。
     */
    public int getInterfaceType() {
        return interfaceType;
    }

    /**
     * インターフェースの表現種別を設定します。
     */
    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * 自身および領域内のプレゼンテーションを削除します。
     */
    public void remove() {
        // The children are copied to an array first, so the loop does not walk the live list while
        // they are removed.
        List tr = new ArrayList(0);
        for (IJomtPresentation p : (List<IJomtPresentation>) getAllSubElements()) {
            tr.add(p);
        }
        Object[] array = tr.toArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null) {
                ((IJomtPresentation) array[i]).remove();
            }
        }
        // This shape is removed after all its children.
        super.remove();
    }

    /**
     * 子要素は残し、自身のみを削除します。
     */
    public void removeSelfOnly() {
        // Removes this shape while its sub-elements stay in place.
        super.remove();
    }

    /**
     * パートナーの可視性を設定します。
     */
    public void setPartnerVisibility(boolean visibility) {
        // Applied to each partner found through hidden dependencies.
        for (IClassifierPresentation partner : (List<IClassifierPresentation>) getPartner()) {
            partner.setVisibility(visibility);
        }
    }

    /**
     * Partnerの位置を変える
     */
    public void updatePartner() {
        // interfaceのnameの表示非表示
        updatePartnerName();

        // Only partners of the center are moved. With no center, nothing moves.
        IClassifierPresentation center = getCenterPartner();
        if (center == null) {
            // 中心となるパートナーがいない場合は移動しない
            updatePartnerName();
            return;
        }

        for (IClassifierPresentation partner : (List<IClassifierPresentation>) center.getPartner()) {
            Pnt2d partnerLoc = partner.getLocation();
            // Each partner is shifted by the difference between its current and computed location,
            // using moveSelfOnly so its own children stay put.
            Pnt2d newLoc = getNewLocation(center, partner);
            partner.moveSelfOnly(new Vec2d(newLoc.getX() - partnerLoc.getX(),
                    newLoc.getY() - partnerLoc.getY()));
        }
    }

    /**
     * インターフェースとパートナーの名前の表示を更新します。
     */
    protected void updatePartnerName() {
        // Only for interfaces: if this name is shown, partner names are hidden. If there are no
        // partners, or none shows a name, this name follows the interface.name_visibility style.
        if (ClassifierUtil.isInterfaceClassifier(getModel())) {
            if (isNameVisibility() && !getPartner().isEmpty()) {
                // 自分の名前を表示するならパートナーの名前は非表示
                for (IClassifierPresentation sb : (List<IClassifierPresentation>) getPartner()) {
                    sb.setNameVisibility(false);
                }
            }
            if (getPartner().isEmpty() || noPartnerNameVisibale()) {
                // パートナーがいないか、パートナーの名前がすべて非表示の場合
                if (isInterfaceNameVisible()) {
                    setNameVisibility(true);
                } else {
                    setNameVisibility(false);
                }
            }
        }
    }

    /**
     * Partnerのすべてがnameが隠されてるか チェック
     * @return
     */
    private boolean noPartnerNameVisibale() {
        // True for an empty partner list as well.
        for (IClassifierPresentation classifierPresentation : (List<IClassifierPresentation>) getPartner()) {
            if (classifierPresentation.isNameVisibility()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Partnerの新しい場所を計算.
     * @param center
     *
     * @param partner
     * @return Pnt2d
     */
    private Pnt2d getNewLocation(IClassifierPresentation center,
                                 IClassifierPresentation partner) {
        // A partner in notation 1 takes the center's location. Others are placed by getPartnerLoc
        // along the partner's first usage or dependency, or along the line from center to partner
        // when it has neither.
        Pnt2d newLoc = null;
        if (partner.getNotationType() == 1) {
            // partnerがインターフェースアイコンの場合
            newLoc = center.getLocation();
        } else {
            Pnt2d[] anglePnt = getAnglePnt(partner);
            if (anglePnt == null) {
                // 関係線から角度が取れない場合は、中心とパートナーの中心点を使う
                Pnt2d center_St = new Pnt2d(center.getCenterX(), center
                        .getLocation().getY()
                        + center.getWidth() / 2);
                Rectangle2D partnerRc = partner.getRect();

                Pnt2d partner_End = new Pnt2d(partnerRc.getCenterX(), partnerRc
                        .getCenterY());
                anglePnt = new Pnt2d[] { center_St, partner_End };
            }

            newLoc = center.getPartnerLoc(anglePnt);
        }
        return newLoc;
    }

    /**
     * @param start
     * @return
     */
    private Pnt2d[] getAnglePnt(IClassifierPresentation start) {
        // Usages are preferred over plain dependencies; null when the partner has neither.
        if (start.getFirstUsage() != null) {
            return start.getFirstUsage().getAllPoints();
        } else if (start.getFirstDependency() != null) {
            return start.getFirstDependency().getAllPoints();
        }
        return null;
    }

    /**
     * partnerのセンターを決めるメソッド.
     *
     * @return center
     */
    public IClassifierPresentation getCenterPartner() {
        // アイコン表示のものをセンターとする

        if (!getPartner().isEmpty()) {
            // This shape is the center if it has partners and is in notation 1. Otherwise the
            // first partner in notation 1 is, or null.
            if (this.getNotationType() == 1) {
                return this;
            }
        }

        List partner = getPartner();
        for (IClassifierPresentation p : (List<IClassifierPresentation>) partner) {
            if (p.getNotationType() == 1) {
                return p;
            }
        }

        return null;
    }

    /**
     * @return センターとなるインターフェースパートナーの数
     */
    public int getCenterPartnerCount() {
        // Counts this shape when getCenterPartner would pick it, plus every partner in notation 1.
        int centerCount = 0;
        if (!getPartner().isEmpty()) {
            if (this.getNotationType() == 1) {
                centerCount++;
            }
        }

        List partner = getPartner();
        for (IClassifierPresentation p : (List<IClassifierPresentation>) partner) {
            if (p.getNotationType() == 1) {
                centerCount++;
            }
        }
        return centerCount;
    }

    public boolean isNameVisibility() {
        return !isHideName;
    }

    public void setNameVisibility(boolean visiblility) {
        this.isHideName = !visiblility;
    }

    /**
     * インターフェース名の表示を設定します。
     *
     * @param visibility
     */
    public void setInterfaceNameVisibility(boolean visibility) {
        // Stores the flag as a style string, then applies name visibility again.
        PresentationShapeChecks.putStyle(this, "interface.name_visibility",
                Boolean.toString(visibility));
        updatePartnerName();
    }

    /**
     * インターフェース名を表示するか否かを返します。未設定の場合は表示します。
     */
    public boolean isInterfaceNameVisible() {
        // An unset or empty style means visible; otherwise the boolean style decides.
        String visibility = getStyleMapFromKey("interface.name_visibility");
        if ((visibility == null) || visibility.equals("")) {
            return true;
        } else {
            return PresentationShapeChecks.getBooleanStyle(this,
                    "interface.name_visibility");
        }
    }

    public void setVisibility(boolean visibility) {
        // Name visibility follows the overall visibility.
        super.setVisibility(visibility);
        setNameVisibility(visibility);
    }

    /**
     * リサイズに合わせて付属するポートの位置を調整します。
     * @param oldR
     * @param newR
     */
    public void adjustAttachedClients(Rectangle2d oldR, Rectangle2d newR) {
        // Only port clients are adjusted. Each is marked changed, then moved relative to the old
        // and new bounds.
        for (Object clientObj : getClients()) {
            if (clientObj instanceof IPortPresentation) {
                IPortPresentation port = (IPortPresentation) clientObj;
                port.setChanged();
                port.adjustLocation(oldR, newR);
            }
        }
    }

    /**
     * Counts only use dependencies whose source is this shape; containsRealization and
     * containsDependency apply the same source test.
     */
    public boolean containsUsage() {
        for (IUPresentation client : (List<IUPresentation>) getClients()) {
            if ((client.getModel() instanceof UUsage) &&
                    ClassifierUtil.isUseDependency(client.getModel())) {
                if (((IUsagePresentation) client).getSourcePresentation() == this) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsRealization() {
        for (IUPresentation client : (List<IUPresentation>) getClients()) {
            if ((client.getModel() instanceof UUsage) && ClassifierUtil.isRealizeDependency(client.getModel())) {
                if (((IUsagePresentation) client).getSourcePresentation() == this) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsDependency() {
        for (IUPresentation client : (List<IUPresentation>) getClients()) {
            if ((client.getModel() instanceof UDependency) && !(client.getModel() instanceof UUsage)) {
                if (((IDependencyPresentation) client).getSourcePresentation() == this) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * アイコン表記の場合は関係の端点を(0.5, 0.3)、それ以外は(0.5, 0.5)にします。
     *
     */
    public void changeEndPointForIF() {
        // Icon notations (1 and 3) attach this end at (0.5, 0.3), others at (0.5, 0.5). The target
        // end is set when this is the target, otherwise the source end.
        for (IUPresentation client : (List<IUPresentation>) getClients()) {
            if (client instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation b_client = (IBinaryRelationPresentation) client;

                //ターゲットが自分の場合
                if (b_client.getTargetPresentation() == this) {
                    if ((getNotationType() == 1) || (getNotationType() == 3)) {
                        b_client.setTargetEnd(0.5, 0.3);
                    } else {
                        b_client.setTargetEnd(0.5, 0.5);
                    }
                } else { // ソースが自分の場合

                    if ((getNotationType() == 1) || (getNotationType() == 3)) {
                        b_client.setSourceEnd(0.5, 0.3);
                    } else {
                        b_client.setSourceEnd(0.5, 0.5);
                    }
                }
            }
        }
    }

    /**
     * 関係のソースをパートナーに振り分けます。
     */
    public void dispatchRelationsForInterface() {
        // Only for interfaces. For each partner, realization usages move their source to the
        // partner if it is in notation 1, and use dependencies move theirs to it if it is in
        // notation 3. Then the partner's endpoints are recomputed.
        if (!ClassifierUtil.isInterfaceClassifier(getModel())) {
            return;
        }

        List<IClassifierPresentation> partners = getPartner();
        List clients = getClients();
        for (IClassifierPresentation partner : partners) {
            // dispatch Dependency;
            Object[] array = clients.toArray();
            // The array is taken once per partner from the same client list.
            for (int i = 0; i < array.length; i++) {

                IUPresentation usage = (IUPresentation) array[i];
                if (usage instanceof IBinaryRelationPresentation) {
                    IBinaryRelationPresentation tmpBR = (IBinaryRelationPresentation) usage;
                    if ((tmpBR instanceof IUsagePresentation)
                            && !ClassifierUtil.isUseDependency(tmpBR.getModel())
                            && (tmpBR.getSourcePresentation() != partner)) {
                        if (partner.getNotationType() == 1) {
                            tmpBR.setSourcePresentation(partner);
                        }
                    }

                    if ((tmpBR instanceof IUsagePresentation)
                            && ClassifierUtil.isUseDependency(tmpBR.getModel())
                            && (tmpBR.getSourcePresentation() != partner)) {
                        if (partner.getNotationType() == 3) {
                            tmpBR.setSourcePresentation(partner);
                        }
                    }
                }
            }
            partner.changeEndPointForIF();
        }
    }

    /**
     * 関係の相手と一緒に移動できるか否かを返します。
     * @return
     */
    public boolean canMoveTogether(IUPresentation status) {
        // Returns false as soon as a relation lacks status among its servers, unless that relation
        // is a hidden dependency. For relations that include it, every partner must also pass
        // isMoveTogether.
        for (Object link : getClients()) {
            if ((link instanceof IBinaryRelationPresentation)) {
                IBinaryRelationPresentation linkP = (IBinaryRelationPresentation) link;
                if (!linkP.getServers().contains(status)) {
                    if ((linkP instanceof IDependencyPresentation)
                            && (((UDependency) linkP.getModel()).isHideDependency() == true)) {
                        continue;
                    } else {
                        return false;
                    }
                } else {
                    List partners = getPartner();
                    for (ClassifierPresentation clp : (List<ClassifierPresentation>) partners) {
                        // パートナーも一緒に移動できるか調べる
                        if (!clp.isMoveTogether(status)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Every client is treated as a binary relation; each must reach status or be a hidden
     * dependency.
     */
    private boolean isMoveTogether(IUPresentation status) {
        for (IBinaryRelationPresentation link : (List<IBinaryRelationPresentation>) getClients()) {
            if (!link.getServers().contains(status)
                    && !((link instanceof IDependencyPresentation)
                            && (((UDependency) link.getModel()).isHideDependency() == true))) {
                return false;
            }
        }
        return true;
    }

    /**
     * クライアントが隠し依存か、引数の関係のみであるか否かを返します。
     */
    public boolean isPartnerWithRelationOnly(IBinaryRelationPresentation bp) {
        // True when every client is a dependency that is hidden or is bp itself. With no clients
        // it is true.
        for (Object client : getClients()) {
            if (!(client instanceof IDependencyPresentation)) {
                return false;
            } else {
                IDependencyPresentation p = (IDependencyPresentation) client;
                if (!((UDependency) p.getModel()).isHideDependency() && p != bp) {
                    // 隠しでない依存が接続している
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * パートナーを生成する必要があるか否かを返す真偽値です。
     *
     * @return 真偽値
     */
    public boolean needCreatePartner() {

        // An interface outside notation 0 that is the source of both a use dependency and a
        // realization needs a partner.
        return ClassifierUtil.isInterfaceClassifier(getModel())
                && (this.getNotationType() != 0) &&
                this.containsUsage() && this.containsRealization();

    }

    /**
     * @return
     */
    public Rectangle2d getCombinedInterfaceBound() {
        // Non-interfaces, and interfaces without partners, return their own rectangle.
        if ((!ClassifierUtil.isInterfaceClassifier(getModel())) ||
                (getPartner() == null) || (getPartner().isEmpty())) {
            return getRect();
        }

        double minX = 0.0;
        double minY = 0.0;
        double maxX = 0.0;
        double maxY = 0.0;

        // The first shape sets the starting bounds, so the 0.0 starting values never enter the
        // union. Example: self at (0,0) 20x20 and partner at (30,-10) 40x30 give (0,-10) 70x30.
        boolean hasCreated = true;
        List allObjects = new ArrayList(getPartner());
        allObjects.add(this);
        for (int i = 0; i < allObjects.size(); i++) {
            IRectPresentation child = (IRectPresentation) allObjects.get(i);
            Pnt2d loc = child.getLocation();
            double childw = child.getWidth();
            double childh = child.getHeight();

            if (hasCreated) {
                minX = loc.getX();
                minY = loc.getY();
                maxX = loc.getX() + childw;
                maxY = loc.getY() + childh;
                hasCreated = false;

            }

            minX = Math.min(minX, loc.getX());
            minY = Math.min(minY, loc.getY());

            maxX = Math.max(maxX, loc.getX() + childw);
            maxY = Math.max(maxY, loc.getY() + childh);

        }
        return new Rectangle2d(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * インターフェースがアイコン表記であるか否かを返します。
     * @return
     */
    public boolean isInterfaceAndInIconStatus() {
        if (!ClassifierUtil.isInterfaceClassifier(getModel())) {
            return false;
        }

        if ((getNotationType() == 1) ||
                (getNotationType() == 3)) {
            return true;
        }
        return false;
    }

    private void movePartners(Vec2d v) {
        for (IClassifierPresentation p : (List<IClassifierPresentation>) getPartner()) {
            p.moveSelfOnly(v);
        }
    }

    /**
     * デフォルトサイズにリサイズ.
     */
    public void resetToDefaultSize() {
        // Width is set before height; both come from the current defaults.
        this.setWidth(getDefaultWidth());
        this.setHeight(getDefaultHeight());
    }

    private boolean isInterface() {
        return isSpecifiedStereotype((UClassifier) getModel(), "interface");
    }

    private boolean isBoundary() {
        return isSpecifiedStereotype((UClassifier) getModel(), "boundary");
    }

    private boolean isEntity() {
        return isSpecifiedStereotype((UClassifier) getModel(), "entity");
    }

    private boolean isControl() {
        return isSpecifiedStereotype((UClassifier) getModel(), "control");
    }

    /**
     * The stereotype string must equal the given name exactly. A null model or name gives false.
     */
    private static boolean isSpecifiedStereotype(UModelElement model, String stereotype) {
        if ((model == null) || (stereotype == null)) {
            return false;
        }

        if (stereotype.equals(model.getStereotypeString())) {
            return true;
        }

        return false;
    }

    /**
     * Special when the stereotype is entity, boundary or control, the notation is 1 and the
     * stereotype model is editable. resize leaves such shapes unchanged.
     */
    public boolean isSpecialClass() {
        if (!((isEntity() || isBoundary() || isControl()) && (notationType == 1) &&
                ClassifierUtil.isEditableStereotype(this.getStereotypeModel()))) {
            return false;
        }

        return true;
    }

    /**
     * Both measure getLabelForSize in the name font, so the bold and italic settings affect the
     * size.
     */
    public double getLabelHeight() {
        String label = getLabelForSize();
        return TextMetrics.getStringHeight(getNameFont(), label);
    }

    public double getLabelWidth() {
        String label = getLabelForSize();
        return TextMetrics.getStringWidth(getNameFont(), label);
    }

    /**
     * フィーチャー自身のどこかにハイパーリンクが張られているか
     */
    public boolean isFeatureOwnHyperlinkAndVisble() {
        // False when the global hyperlink icon setting is off. Otherwise true as soon as any
        // attribute or operation has a hyperlink, whether that feature is shown or not.
        if (!AppState.settings.getBooleanOrDefault("hyperlink.diagram_icon_visibility")) {
            return false;
        }
        // 属性にあるか
        List attrList = ((UClassifier) (this.model)).getStructuralFeatures();
        for (int i = 0; i < attrList.size(); i++) {
            List links = HyperlinkHelper.collectHyperlinks(((UFeature) attrList.get(i)));
            if (links.size() > 0) {
                return true;
            }
        }

        // 操作にあるか
        List opList = ((UClassifier) (this.model)).getBehavioralFeatures();
        for (int i = 0; i < opList.size(); i++) {
            List links = HyperlinkHelper.collectHyperlinks(((UFeature) opList.get(i)));
            if (links.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * クラステンプレートパラメータを複数行で表示するか否かを返す
     * @return
     */
    public boolean isTemplateParameterMultiline() {
        return isTemplateParameterMutiline;
    }

    /**
     * クラステンプレートパラメータの複数行表示を切り替える
     * @param isMutilineTemplateParameterVisibility
     */
    public void setTemplateParameterMultiline(boolean isMutilineTemplateParameterVisibility) {
        // Marks changed only on a real change and does not resize, unlike the feature setters.
        if (this.isTemplateParameterMutiline != isMutilineTemplateParameterVisibility) {
            setChanged();
            this.isTemplateParameterMutiline = isMutilineTemplateParameterVisibility;
        }
    }

    /**
     * クラステンプレートパラメータの表示切替
     * @return
     */
    public boolean isTemplateParameterVisibility() {
        return this.templateParameterVisibility;
    }

    /**
     * クラステンプレートパラメータの表示切替をする
     * @param templateParameterVisibility
     */
    public void setTemplateParameterVisibility(boolean templateParameterVisibility) {
        if (this.templateParameterVisibility != templateParameterVisibility) {
            setChanged();
            this.templateParameterVisibility = templateParameterVisibility;
        }
    }

    /**
     * クラステンプレートパラメータのフルネームを返す
     * @return
     */
    public static String getTemplateParameterFullName(UTemplateParameter param) {
        // Joins the non-null parts in order, with no separator.
        String[] strArray = ClassifierPresentationUtil.getTemplateParameterInfo(param);
        StringBuilder returnStr = new StringBuilder();
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i] != null) {
                returnStr.append(strArray[i]);
            }
        }
        return returnStr.toString();
    }

    /**
     * ネストしたパラメータの表示切替
     * @return
     */
    public boolean isBoundClassTemplateParameterVisibility() {
        if (this.boundClassTemplateParameterVisibility) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ネストしたパラメータの表示切替をする
     * @param boundClassTemplateParameterVisibility
     */
    public void setBoundClassTemplateParameterVisibility(boolean boundClassTemplateParameterVisibility) {
        if (this.boundClassTemplateParameterVisibility != boundClassTemplateParameterVisibility) {
            setChanged();
            this.boundClassTemplateParameterVisibility = boundClassTemplateParameterVisibility;
        }
    }

    /**
     * ネストしたパラメータの名称の表示切替
     * @return
     */
    public boolean isBoundClassTemplateParameterNameVisibility() {
        if (this.boundClassTemplateParameterNameVisibility) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ネストしたパラメータの名称の表示切替をする
     * @param boundClassTemplateParameterNameVisibility
     */
    public void setBoundClassTemplateParameterNameVisibility(boolean boundClassTemplateParameterNameVisibility) {
        if (this.boundClassTemplateParameterNameVisibility != boundClassTemplateParameterNameVisibility) {
            setChanged();
            this.boundClassTemplateParameterNameVisibility = boundClassTemplateParameterNameVisibility;
        }
    }

    /**
     * プレゼンテーションの左上に描くクラステンプレートパラメータの矩形を返す
     * @return
     */
    public Rectangle2d getTemplateParameterRect() {
        // オーナーのクラスプレゼンテーション矩形
        Pnt2d location = this.getLocation();
        // The parameter box sits over the top edge and overlaps the shape by 5 units.
        double textWidth = this.getWidth();

        // パラメータ情報
        List params = getAliasTemplateParameterInfo();
        double paramWidth = getTemplateParameterMaxWidth(params);
        double paramHeight = getTemplateParameterMaxHeight(params);

        double x;
        // 幅の小さい方のx位置を設定
        if (paramWidth > textWidth) {
            // 本文の幅よりパラメータの幅の方が大きい
            x = location.getX() + (textWidth * 0.2);
        } else {
            // パラメータの幅より本文の幅の方が大きい
            // ※本文の幅が広い場合には、パラメータのパネルは右寄りの配置にする
            x = location.getX() + textWidth - (paramWidth * 0.8);
        }
        // Example: shape at (100,50) with width 100 and parameters 40x16: x = 100+100-32 = 168, y
        // = 50+5-16 = 39. Parameters 150 wide would give x = 100+20 = 120.
        double y = location.getY() + 5 - paramHeight;
        Pnt2d paramStartPnt = new Pnt2d(x, y);

        return new Rectangle2d(paramStartPnt.getX(), paramStartPnt.getY(), paramWidth, paramHeight);
    }

    /**
     * テンプレートパラメータの横幅を取得
     * @param params
     * @return
     */
    private double getTemplateParameterMaxWidth(List params) {
        // Double.MIN_VALUE marks that nothing was measured. It is returned without padding when
        // there are no parameters, or when every measured string adds no width.
        double maxWidth = Double.MIN_VALUE;
        String[] p;

        // Multi-line mode uses the widest single parameter; single-line mode measures all
        // parameters joined by ", ".
        if (isTemplateParameterMutiline) {
            // 複数行表示
            Iterator iter = params.iterator();
            while (iter.hasNext()) {
                p = (String[]) iter.next();
                // 表記形式を取得
                String paramStringVisibilility = getTemplateParameterString(p);
                // 幅を計算
                double width = TextMetrics.getStringWidth(getFont(), paramStringVisibilility);
                // 幅がMaxWidthより大きい場合は入れ替え
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        } else {
            // 1行表示
            StringBuilder paramStringVisibilility = new StringBuilder();
            for (Iterator iter = params.iterator(); iter.hasNext();) {
                p = (String[]) iter.next();
                paramStringVisibilility.append(getTemplateParameterString(p));
                if (iter.hasNext()) {
                    paramStringVisibilility.append(TEMPLATE_PARAMETER_SEPARATOR);
                }
            }

            if (paramStringVisibilility.length() > 0) {
                // 幅を計算
                maxWidth = TextMetrics.getStringWidth(getFont(), paramStringVisibilility.toString());
            }
        }

        if (maxWidth != Double.MIN_VALUE) {
            // Adds 4 on each side, so text 60 wide gives 68.
            maxWidth += TEMPLATE_PARAM_WIDTH_OFFSET * 2;
        }

        return maxWidth;
    }

    /**
     * テンプレートパラメータの表記文字列を返します。
     * @param p
     * @return
     */
    public String getTemplateParameterString(String[] p) {
        // Parts are type, name and default value, appended in that order. Null parts are skipped,
        // and no separator is added here.
        final int TYPE = 0;
        final int NAME = 1;
        final int DEFAULTVALUE = 2;

        StringBuilder paramStringVisibilility = new StringBuilder();

        if (p[TYPE] != null) {
            paramStringVisibilility.append(p[TYPE]);
        }
        if (p[NAME] != null) {
            paramStringVisibilility.append(p[NAME]);
        }
        if (p[DEFAULTVALUE] != null) {
            paramStringVisibilility.append(p[DEFAULTVALUE]);
        }

        return paramStringVisibilility.toString();
    }

    /**
     * クラステンプレートパラメータの縦幅を取得する
     * @return
     */
    private double getTemplateParameterMaxHeight(List params) {
        // Example with a 12-unit label: three parameters on separate lines give 3 * 14 + 2 = 44,
        // one line gives 14 + 2 = 16, and no parameters give 0.
        double paramHeight = 0.0;
        double nameHeight = getLabelHeight();

        if (isTemplateParameterMutiline) {
            // 行ごとに名前の高さ+αを加算
            Iterator iter = params.iterator();
            while (iter.hasNext()) {
                paramHeight += (nameHeight + TEMPLATE_PARAM_HEIGHT_OFFSET);
                iter.next();
            }
        } else {
            // 1行分の高さを設定
            if (params != null && !params.isEmpty()) {
                paramHeight = nameHeight + TEMPLATE_PARAM_HEIGHT_OFFSET;
            }
        }

        // 全体の高さの+αを加算
        if (paramHeight > 0.0) {
            paramHeight += TEMPLATE_PARAM_HEIGHT_OFFSET;
        }

        return paramHeight;
    }

    /**
     * 表示用のテンプレートパラメータの情報を取得
     * @return
     */
    private List getAliasTemplateParameterInfo() {
        // An empty list is returned for a null model.
        List aliasTemplateParameterInfos = new ArrayList();
        if (model != null) {
            UClassifier clazz = (UClassifier) model;
            aliasTemplateParameterInfos = ClassifierPresentationUtil.getAliasTemplateParameterInfos(clazz);
        }
        return aliasTemplateParameterInfos;
    }

    /**
     * 表示するステレオタイプを設定で指定されたクラスから取得します。
     * @return
     */
    public List getVisibleStereotypes() {
        // The superclass list is passed to a class named in the application properties, and the
        // result of the reflective call is returned. On any failure, the error is logged and null
        // is returned.
        List stereos = super.getVisibleStereotypes();
        try {
            String judePropName = MessageBundles.getJudeProps().getProperty("jude.classifier_presentation_util");
            return (List) Class.forName(judePropName)
                    .getMethod("getVisibleStereotypes",
                            new Class[] { UModelElement.class, List.class }).invoke(
                            Class.forName(judePropName).newInstance(),
                            new Object[] { model, stereos });
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
        return null;
    }

    public String getDefaultStyleFromSystem(String key) {
        String defautStyle = null;

        // Sub-item font colors default to #000000; other keys go to the superclass.
        if (key.indexOf("font.color.subitem") != -1) {
            defautStyle = "#000000";
        } else {
            defautStyle = super.getDefaultStyleFromSystem(key);
        }

        return defautStyle;
    }

    public List getFontColorSubItems() {
        List list = new ArrayList();
        // Attributes come first, then operations.
        list.addAll(((UClassifier) model).getStructuralFeatures());
        list.addAll(((UClassifier) model).getBehavioralFeatures());
        return list;
    }

    public Rectangle2d getTargetRect(UModelElement source) {
        // Features get their row rectangle from the utility; other elements use the superclass.
        if (source instanceof UFeature) {
            UFeature target = (UFeature) source;
            return ClassifierPresentationUtil.getFeatureRect(this, target);
        } else {
            return super.getTargetRect(source);
        }
    }

    public boolean isFeatureShown(UFeature p) {
        // Delegates the shown-or-not test for one feature to ClassifierPresentationUtil.isShown.
        return ClassifierPresentationUtil.isShown(this, p);
    }

}

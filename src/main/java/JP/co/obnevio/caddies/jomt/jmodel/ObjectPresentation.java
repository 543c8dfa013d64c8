/*
 * Models the figure for a classifier role, meaning an object in sequence and collaboration
 * diagrams. It builds a label from the role's name and its base classifier, and sizes itself from
 * that label, its stereotypes and the chosen notation. Notation type 1 goes with the built-in icon
 * that isIconNotation picks from settings and the base's stereotype, type 2 with a custom icon,
 * and other values with the plain box. Setters mark the object changed and then call resize, which
 * either defers to the superclass or only grows the box. Display flags round-trip through
 * storeState and restoreState, and readObject turns a stored iconNotation flag into notation type
 * 1.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

/**
 * UMLオブジェクト図表現クラス。
 *
 */
public class ObjectPresentation
    extends LabelPresentation
    implements IObjectPresentation {

    static final long serialVersionUID = -7699298180141174565L; 

    /** 名称上部余白 */
    public final static double NAME_TOP_OFFSET = 4;

    /** 名称下部余白 */
    public final static double NAME_BOTTOM_OFFSET = 7;

    /** 行オフセット */
    public final static double LINE_OFFSET = 0;

    /** ベース表示フラグ */
    protected boolean baseVisibility;

    /** 名前表示フラグ */
    private boolean nameVisibility;

    /** モデルのキャッシュ */
    protected boolean isActive;

    /** アイコン表記フラグ */
    private boolean iconNotation;

    private static final Logger logger
        = LoggerFactory.getLogger(ObjectPresentation.class);

    /**
     * コンストラクタ。
     */
    public ObjectPresentation() {
        super();
        this.baseVisibility = true;
        this.nameVisibility = true;
        this.isActive = false;
        this.iconNotation = false;
        // The figure starts at the fixed minimum box of 40 by 30.
        setWidth(getMinWidth());
        setHeight(getMinHeight());
    }

    /**
     * 有効なモデルであるかを確認する。<br>
     *
     * @param        model    モデル
     * @return        真 ： 有効
     *                偽 ： 無効
     */
    public boolean isValidModel(UModelElement model) {
        // Only classifier roles can back this figure. getClassifierRole casts without checking, so
        // this gate is what keeps that cast valid.
        if (!(model instanceof UClassifierRole)) {
            return false;
        }
        
        return super.isValidModel(model);
    }

    /**
     * モデルとしての {@link UClassifierRole} を取得する。
     *
     * @return モデルとしての {@link UClassifierRole}
     */
    public UClassifierRole getClassifierRole() {
        UClassifierRole classifierRole = (UClassifierRole) getModel();
        return classifierRole;
    }

    public String getLabel() {
        String label = "";
        if (getNameVisibility()) {
            // With the name hidden the label starts empty. A name "a" with base "B" gives "a : B"
            // when the name is shown and " : B" when it is hidden.
            label = getName();
        }
        // The base part is added only when the role and its base exist and base visibility is on.
        if (getClassifierRole() != null
            && getClassifierRole().getBase() != null) {
            if (getBaseVisibility()) {
                label += " : " + AliasResolver.getDisplayText(
                    (Object) getClassifierRole().getBase());
            }
        }
        return label;
    }

    /**
     * {@link JP.co.obnevio.caddies.jomt.jdbtester.presentation.LabelEntity} テスト用 label getter. Label
     * 取得処理でオブジェクトの有無に関するエラーチェックを行わない.
     */
    public String getLabelForDBTest() {
        return label;
    }

    public boolean isValidIcon() {
        return ClassifierUtil.isSequenceIconRole(getClassifierRole());
    }

    public boolean isIconNotation() {
        // The result comes from the base classifier and the settings only, and the iconNotation
        // field is not read here. With no base the result is false.
        UClassifier classifier = getBaseClass();
        if (classifier != null) {
            boolean enableUseCaseAsIconNotaion
                = AppState.settings.getBoolean("basic.seq_col.allow_usecase_base_class");
            boolean enableSubsystemAsIconNotaion
                = AppState.settings.getBoolean("basic.seq_col.allow_subsystem_base_class");
            // Use case and subsystem bases count only when their matching setting is on.
            if ((classifier instanceof UUseCase && enableUseCaseAsIconNotaion)
                || (classifier instanceof USubsystem && enableSubsystemAsIconNotaion)) {
                return true;
            }
            String stereotype = classifier.getStereotypeString();
            if (stereotype != null) {
                boolean hidePackage
                    = AppState.settings.getBoolean("basic.seq_col.use_package_icon_domain_base_class");
                // A "domain" stereotype qualifies only when the package-icon setting is on, while
                // the other listed stereotypes qualify on their own.
                if (stereotype.equals("interface")
                    || stereotype.equals("actor")
                    || stereotype.equals("control")
                    || stereotype.equals("boundary")
                    || (stereotype.equals("domain") && hidePackage)
                    || stereotype.equals("entity")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setIconNotation(boolean isIconNotation) {
        // The object is marked changed before the flag is stored. Unlike the visibility setters,
        // this does not call resize.
        setChanged();
        this.iconNotation = isIconNotation;
    }

    // Oject can't be empty
    public double getMinWidth() {
        return 40.0D;
    }

    public double getMinHeight() {
        return 30.0D;
    }

    // IOblectPresentation
    public double getDefaultWidth() {
        // The width adds 20 to the superclass default, then widens to the widest shown stereotype
        // and to the icon width of the active notation. For example, a superclass default of 60
        // becomes 80, and a widest stereotype of 100 raises it to 100.
        double width = super.getDefaultWidth() + 20;
        if (stereotypeVisibility) {
            double stereotypeMaxWidth = ClassifierUtil.getMaxStereotypeWidthOf(
                getShownStereotypes(), getFont());
            width = Math.max(stereotypeMaxWidth, width);
        }
        if (getNotationType() == 1
            && isIconNotation()) {
            width = Math.max(width, getObjectIconWidth());
        } else if (notationType == 2
            && isValidCustomIcon()) {
                width = Math.max(width, getCustomIconWidth());
        }
        return width;
    }

    public double getObjectIconWidth() {
        UClassifier classifier = getBaseClass();
        // A nonzero preferred width wins. Otherwise use cases fall back to 30, subsystems to 20,
        // and any other base stays at 0.
        double width = getIconPreferredWidth(classifier);
        if (width != 0.0) {
            return width;
        }
        if (classifier instanceof UUseCase) {
            width = 30;
        } else if (classifier instanceof USubsystem) {
            width = 20;
        }
        return width;
    }

    public double getObjectIconHeight() {
        UClassifier classifier = getBaseClass();
        // A nonzero preferred height wins. Otherwise use cases and subsystems both fall back to
        // 20, and any other base stays at 0.
        double height = getIconPreferredHeight(classifier);
        if (height != 0.0) {
            return height;
        }
        if (classifier instanceof UUseCase) {
            height = 20;
        } else if (classifier instanceof USubsystem) {
            height = 20;
        }

        return height;
    }

    protected double getIconPreferredWidth(UModelElement model) {
        // A "domain" stereotype has a fixed size of 20. Other models take the value from
        // ClassifierUtil.getIconHeight.
        if ("domain".equals(model.getStereotypeString())) {
            return 20.0;
        }
        return ClassifierUtil.getIconHeight(model);
    }

    protected double getIconPreferredHeight(UModelElement model) {
        if ("domain".equals(model.getStereotypeString())) {
            return 20.0;
        }
        // The height is the icon's text offset plus the wrapped label height, so the label drawn
        // with the icon is counted.
        return ClassifierUtil.getIconTextOffset(model) + getNameHeight();
    }

    public double getDefaultHeight() {
        double height = 0;
        // Icon notation uses the icon height alone, and a custom icon adds the label height. The
        // plain box sums the margins, the name and, optionally, the stereotypes. For example, a
        // name height of 15 gives 4 + 15 + 7 = 26, which is raised to the minimum of 30.
        if (getNotationType() == 1
                && isIconNotation()) {
            height = getObjectIconHeight();
        } else if (notationType == 2
                && isValidCustomIcon()) {
            height = getCustomIconHeight() + getLabelHeight();
        } else {
            height = NAME_TOP_OFFSET + getNameHeight()
                    + NAME_BOTTOM_OFFSET;
            if (stereotypeVisibility) {
                height += getStereotypesHeight();
            }
            height = Math.max(height, getMinHeight());
        }
        return height;
    }

    public double getNameHeight() {
        // The label wraps at the box width less 20, so an 80-wide box wraps at 60.
        double width = this.getWidth() - 20;
        return TextMetrics.getTextHeight(getFont(), getLabel(), width, 0);
    }

    public double getStereotypesHeight() {
        return ClassifierUtil.getTotalStereotypeWidthOf(getShownStereotypes(), getFont());
    }

    public double getStereotypesWidth() {
        return ClassifierUtil.getMaxStereotypeWidthOf(getShownStereotypes(), getFont()) + 20;
    }

    public void update(Observable o, Object n) {
        // Updates for an invalid figure are dropped. The incoming argument is not passed on, and
        // observers are sent null.
        if (!isValid()) {
            return;
        }
        super.update(o, null);
        notifyObservers(null);
    }

    // アクセーサメソッド
    // 基底表示フラグ
    public boolean getBaseVisibility() {
        return baseVisibility;
    }

    public void setBaseVisibility(boolean visibility) {
        // The object is marked changed first, then resize lets the box fit the label with or
        // without its base part.
        setChanged();
        this.baseVisibility = visibility;
        resize();
    }

    // 名称表示フラグ
    /** {@inheritDoc} */
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    /** {@inheritDoc} */
    public void setNameVisibility(boolean visibility) {
        setChanged();
        // Showing or hiding the name changes the label, which is why resize follows.
        this.nameVisibility = visibility;
        resize();
    }

    /**
     * アクティブなオブジェクトかどうか調べる。
     * @return 真ならアクティブである。偽ならアクティブではない。
     */
    public boolean getActive() {
        // モデルの取得
        UClassifier mdl = getClassifierRole().getBase();
        // The cached flag is refreshed from the base classifier. Without a base, the value last
        // set by setActive or restoreState is returned.
        if (mdl != null) {
            this.isActive = mdl.isActive();
        }
        return this.isActive;
    }

    /**
     * アクティブなオブジェクトかどうかを設定する。
     */
    public void setActive(boolean active) {
        setChanged();
        // The base classifier's flag may replace this value on the next getActive call.
        this.isActive = active;
        resize();
    }

    /**
     * ベースになるクラスを取得する。
     * @return ベースになるクラス
     */
    protected UClassifier getBaseClass() {
        // The result is null when there is no role or the role has no base.
        UClassifierRole role = getClassifierRole();
        UClassifier mdl = null;
        if (role != null) {
            mdl = role.getBase();
        }
        return mdl;
    }

    /**
     * 表示ステレオタイプを取得する
     * @return 表示ステレオタイプ
     */
    public List getBaseStereotypes() {
        return ClassifierUtil.getDisplayStereotypes(getBaseClass());
    }

    /**
     * オブジェクトに接続している要素をNotifyする。<br>
     * オブジェクトの大きさが変わったときに、接続する要素も変化させる。
     */
    public void notifyRelatedModel() {
        // For each association end of the role, the first presentation of its association role
        // recomputes its points and is marked changed. The first presentation of every message
        // this role receives or sends is also marked changed. Each of these elements is assumed to
        // have at least one presentation.
        UClassifierRole role = (UClassifierRole)getModel();

        // アソシエーション
        for (Iterator i = role.getAssociationEnds().iterator();
             i.hasNext(); ) {
            UAssociationEndRole aes = (UAssociationEndRole)i.next();
            UAssociationRole ar = (UAssociationRole)aes.getAssociation();
            ILinkPresentation alp = (ILinkPresentation)ar.getPresentations().get(0);
            alp.updateAllPoints();
            alp.setChanged();
        }

        // レシーバ
        for (Iterator i = role.getReceiverInvs().iterator(); i.hasNext(); ) {
            UMessage message = (UMessage)i.next();
            IMessageCLPresentation slp
            = (IMessageCLPresentation)message.getPresentations().get(0);
            slp.setChanged();
        }

        // センダー
        for (Iterator i = role.getSenderInvs().iterator(); i.hasNext(); ) {
            UMessage message = (UMessage)i.next();
            IMessageCLPresentation slp
            = (IMessageCLPresentation)message.getPresentations().get(0);
            slp.setChanged();
        }

    }

    /**
     * 状態の退避処理。
     *
     * @param table 出力するキーと値のマップ
     */
    public void storeState(Hashtable table) {

        // These keys must match the ones read by restoreState, and the booleans are stored boxed.
        table.put("baseVisibility", baseVisibility);
        table.put("nameVisibility", nameVisibility);
        table.put("isActive", isActive);
        table.put("iconNotation", iconNotation);

        // The superclass writes its state into the same table.
        super.storeState(table);
    }

    /**
     * フラグ復旧処理。
     * <p>
     *
     * @param table 復旧の為のキーと値のマップ
     */
    public void restoreState(Hashtable table) {

        // The object is marked changed before any flag is touched. A missing key leaves its
        // current flag as it is.
        setChanged();

        // フラグの復旧
        Object base = null;
        base = table.get("baseVisibility");
        if (base != null)
            baseVisibility = ((Boolean)base).booleanValue();
        base = table.get("nameVisibility");
        if (base != null)
            nameVisibility = ((Boolean)base).booleanValue();
        base = table.get("isActive");
        if (base != null)
            isActive = ((Boolean)base).booleanValue();
        base = table.get("iconNotation");
        if (base != null)
            iconNotation = ((Boolean)base).booleanValue();

        // The superclass restores its own state from the same table after these flags are set.
        super.restoreState(table);
    }

    // クローン
    public Object clone() {
        ObjectPresentation clone = (ObjectPresentation) super.clone();

        return clone;
    }

    private void readObject(ObjectInputStream in)
            throws IOException,ClassNotFoundException {
        // This is set before defaultReadObject so that a stream without this field leaves it true
        // instead of false.
        nameVisibility = true;
        in.defaultReadObject();
        // A stored true iconNotation becomes notation type 1 and the flag is cleared, so later
        // code only looks at the notation type.
        if (iconNotation) {
            notationType = 1;
            iconNotation = false;
        }
    }

    /**
     * 表示するステレオタイプを
     * UStereotypeクラス型で取得する。
     *
     * @return   表示されるステレオタイプ
     */
    public UStereotype getStereotypeModel() {
        // This returns the base classifier's stereotype, or null when there is no base.
        UClassifier classifier = getBaseClass();
        if (classifier != null) {
            return classifier.getStereotype();
        }
        return null;
    }


    public Rectangle2d getBoundsRect() {
        Rectangle2d ret = this.getRect();
        if ( getNotationType() == 2
             && getIconID() != null) {
            return ret;
        }
        return ret;
    }

    public boolean isSupportedStyleKey(String key) {
        // Only fill colour, font and font colour are styleable on this figure.
        if ( ! (key.equals("fill.color")
                || key.equals("font")
                || key.equals("font.color"))) {
            return false;
        }
        return true;
    }

    public boolean isNormalNotation() {
        // This checks the role through ClassifierUtil.isSequenceIconRole rather than
        // isIconNotation. It is false for type 1 with such a role, or for type 2 with a valid
        // custom icon.
        if ( getNotationType() == 1
                && ClassifierUtil.isSequenceIconRole(getClassifierRole())) {
            return false;
        } else if (getNotationType() == 2
                && isValidCustomIcon()) {
            return false;
        }
        return true;
    }

    public void resize() {
        if (suppressResize) {
            return;
        }
        // Auto-resize or a valid custom icon hands sizing to the superclass. Otherwise the height
        // only grows to the default and is never shrunk, and the width is kept at least as wide as
        // the string "mm".
        if ( doAutoResize
                || (notationType == 2
                    && isValidCustomIcon())) {
            super.resize();
        } else {
            double defh = getDefaultHeight();
            if (defh > getHeight()) {
                this.setHeight(defh);
            }
            // 幅が "mm" の文字幅より小さくならないようにする
            double size = TextMetrics.getStringWidth(getFont(), "mm");
            if (getWidth() < size) {
                this.setWidth(size);
            }
        }
    }

    public double getMinResizeLeftWidth() {
        // Horizontal resizing cannot go below 40, nor below the widest stereotype plus 20.
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    public double getMinResizeUpHeight() {
        return getMinHeight();
    }

    public double getMinResizeRightWidth() {
        // This uses the same lower bound as resizing to the left.
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    public double getMinResizeDownHeight() {
        return getMinHeight();
    }

    @Override
    public double getMaxResizeDownHeight() {
        // In icon notation the box can shrink downward only to the part of the default height left
        // after the icon.
        if (isIconNotationType() && isIconNotation()) {
            return getDefaultHeight() - getObjectIconHeight();
        } else {
            return super.getMaxResizeDownHeight();
        }
    }

    /**
     * 文字列の長さに対する行数を算出する
     *
     * @param str  文字列
     * @return strに対する行数
     */
    public int getLineCount(String str) {
        // A null or empty string gives 0 lines. Otherwise, a string 130 wide in an 80-wide box
        // gives 130 / 60 = 2.16, which truncates to 2, plus 1 for 3 lines.
        if (str == null || str.equals("")) {
            return 0;
        } else {
            double width = TextMetrics.getStringWidth(this.getFont(), str);
            return (int)(width / (this.getWidth() - 20.0D)) + 1;
        }
    }

    protected boolean isIconNotationType() {
        // True for either icon notation, 1 or 2.
        return getNotationType() == 1
                || getNotationType() == 2;
    }

    /**
     * 名前表示するステレオタイプのリスト
     */
    public List getVisibleStereotypes() {
        // The helper class and method names come from the properties. A fresh instance is made on
        // each call and is given the base classifier and its stereotypes.
        UClassifier classifier = getBaseClass();
        if (classifier != null) {
            try {
                String clazzName = MessageBundles.getJudeProps()
                    .getProperty("jude.object_presentation_util");
                String methodName = MessageBundles.getJudeProps()
                    .getProperty("jude.object_presentation_util_method");
                Class clazz = Class.forName(clazzName);
                Method method = clazz.getMethod(methodName,
                    new Class[] { UModelElement.class, List.class });
                return (List)method.invoke(clazz.newInstance(),
                    new Object[] { classifier, classifier.getStereotypes() });
            } catch (Exception err) {
                // Any failure is logged and returns null, unlike the empty list returned for a
                // figure with no base.
                logger.error("error has occurred.", err);
                return null;
            }
        }
        return new ArrayList(0);
    }

    @Override
    public boolean attributesEqual(UPresentation presentation) {
        // Only name and base visibility are compared here, and the rest of the comparison goes to
        // the superclass.
        if (!(presentation instanceof ObjectPresentation)) {
            return false;
        }

        ObjectPresentation other
            = (ObjectPresentation) presentation;
        if (other.nameVisibility == this.nameVisibility
            && other.baseVisibility == this.baseVisibility) {
            return super.attributesEqual(other);
        }
        return false;
    }
}

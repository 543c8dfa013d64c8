package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.Font;
import java.util.List;

/**
 * Object presentation; attribute link rows can be shown, or hidden as a whole or only where they
 * have no value.
 */
public interface IObjectClassPresentation extends IInstancePresentation {

    /**
     * DB検証用<br>
     * 名前の文字列を戻します。
     *
     * @return String
     */
    String getLabelForDBTest();

    /**
     * Differs from getNoValueAttributeVisibility.
     */
    boolean getNoValueVisibility();

    /**
     * 探す　でクラス名を含まないオブジェクト名を取得するための判定
     * コンテキストメニューにアイコン表記を表示するための判定
     * に使用する
     * @return アイコン表記か
     */
    boolean isIconNotation();

    /**
     *
     * @param tag boolean
     */
    void setIconNotation(boolean tag);

    /**
     * クラス名表示を取得する
     * @return クラス名表示/非表示
     */
    boolean getClassifierVisibility();

    /**
     * Pairs with getClassifierVisibility.
     */
    void setClassifierVisibility(boolean classifierVisibility);

    /**
     * 名前の可視/不可視を判定する。
     *
     * @return 名前の可視/不可視
     */
    boolean getNameVisibility();

    /**
     * Pairs with getNameVisibility.
     */
    void setNameVisibility(boolean nameVisibility);

    /**
     * Active-object flag.
     */
    boolean getActive();

    void setActive(boolean active);

    /**
     * 値の可視/不可視を判定する。
     *
     * @return 値の可視/不可視
     */
    boolean getValueVisibility();

    /**
     * Pairs with getValueVisibility.
     */
    void setValueVisibility(boolean valueVisibility);

    /**
     * 複数行の文字列の高さを返す。
     * @param str 文字列
     * @return 文字列の高さ
     */
    double getMultiLineStringHeight(String str);

    /**
     * Builds the attribute link string drawn as a placeholder from the given strings.
     */
    String getDummyDrawingAttrLinkStr(String[] arrs);

    /**
     * Full signature string assembled from the given parts.
     */
    String getFullSignatureString(String[] strs);

    /**
     * ターゲットのプレゼンテーションの属性のうち、もっとも長い幅を返す。
     *
     * @return 属性部分の最長の幅。
     */
    double getAttrLinkMaxWidth();

    /**
     * AttributeLink から、属性値文字列を取得
     */
    String getAttrLinkValueString(UAttributeLink attributeLink);

    /**
     * String[] {属性値文字列(name=value), 属性Tipテキスト} を取得
     * @param attributeLink UAttributeLink
     * @return String[]
     */
    String[] getAttributeLinkInfo(UAttributeLink attributeLink);

    /**
     * AttributeLinkの文字列列を取得する。
     *
     * @return AttributeLinkの文字列列
     */
    List getAttributeLinkInfos();

    /**
     * すべての表示状態が、一致しているかを判断する。
     *
     * @return すべての表示状態が、一致している
     */
    boolean getAllAttributeVisibility();

    /**
     * すべての属性の表示状態を設定する。
     *
     * @param allAttributeVisibility すべての属性の表示状態
     */
    void setAllAttributeVisibility(boolean allAttributeVisibility);

    /**
     * 値の無いものの表示状態が、一致しているかを判断する。
     *
     * @return すべての表示状態が、一致している
     */
    boolean getNoValueAttributeVisibility();

    /**
     * 値の無い属性の表示状態を設定する。
     *
     * @param novalueAttributeVisibility 値の無い属性の表示状態。
     */
    void setNoValueAttributeVisibility(boolean novalueAttributeVisibility);

    /**
     * Classifier that the object instantiates.
     */
    UClassifier getBaseClass();

    /**
     * Name area height; it depends on getNameFont and the line count.
     */
    double getNameHeight();

    Font getNameFont();

    /**
     * Height of the icon area used in icon notation.
     */
    double getObjectIconHeight();

    /**
     * 文字列の行数を返す。
     * @param name 文字列
     * @return 行数
     */
    int getLineCount(String name);

    /**
     * Text of the current selection.
     */
    String getSelectedString();

    void setInstanceNameVisibility(boolean inst_visibility);
    void setInstanceTypeVisibility(boolean inst_visibility);
}

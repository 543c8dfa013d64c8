package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

import java.util.List;

/**
 * Part presentation; whether the part is internal or external is decided by the constants below.
 */
public interface IPartPresentation extends ILabelPresentation, SubElementContainer {

    /**
     * Values 0 and 1 for internal and external parts; isInternalPart is the boolean form of the
     * same choice.
     */
    int INTERNAL_PART = 0;
    int EXTERNAL_PART  = 1;

    /**
     * Property that the part stands for.
     */
    UProperty getProperty();

    /**
     * 名前を表示するか、しないか判定する。
     *
     * @return 名前の表示非表示
     */
    boolean getNameVisibility();

    /**
     * 名前の表示を設定する。
     *
     * @param visible 名前の表示
     */
    void setNameVisibility(boolean visible);

    /**
     * 多重度を表示するか、しないか判定する。
     *
     * @return 多重度の表示非表示
     */
    boolean getMultiplicityVisibility();

    /**
     * 多重度の表示を設定する。
     *
     * @param visible 多重度の表示
     */
    void setMultiplicityVisibility(boolean visible);

    /**
     * 関連するモデルに通知する。
     *
     */
    void notifyRelatedModel();

    /**
     * True for an internal part; setInternalPart sets it.
     */
    boolean isInternalPart();

    void setInternalPart(boolean isInternal);

    /**
     * Shows or hides the type shown after the name in getNameAndType.
     */
    boolean getTypeVisibility();

    void setTypeVisibility(boolean visible);

    /**
     * PartsPresentationが名前欄に出す文字列を
     * 返す。
     * @return String
     */
    String getNameAndType();

    /**
     * Lines that the combined name and type takes; used with getMultiLineStringHeight.
     */
    int getLineCount(String nameAndType);

    double getMultiLineStringHeight(String str);

    /**
     * 選択されているステートの文字列を取得する。
     *
     * @return 選択されているステートの文字列
     */
    String getSelectedString();

    /**
     * Partsの内部階層の要素を取得する
     *
     * @return List
     */
    List getAllSubSubElements();

    /**
     * プロパティ配下にあるCompositeのPartのリストを返す
     * @param ume
     */
    List getSameTypeCompositeProp(UModelElement ume);

    /**
     * プロパティ配下にあるNoCompositeのPartのリストを返す
     * @param ume
     */
    List getSameTypeNonCompositeProp(UModelElement ume);

    /**
     * 該当のProperty最下層にあるPartリストを返す。
     * @param ume
     */
    List getSameTypeProperty(UModelElement ume);
}

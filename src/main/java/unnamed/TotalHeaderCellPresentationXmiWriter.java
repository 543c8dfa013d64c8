/*
 * Registers the Digester rules that rebuild a total header cell presentation from a
 * TotalHeaderCellPresentation XMI element, and sets that element name for writing. Writing is left
 * to the header cell superclass. On reading, addRules layers the shared base, label and
 * header-cell property rules, then attaches the parent header cell through setParent and each
 * nested sub-element through addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TotalHeaderCellPresentation;

/**
 * 合計ヘッダ・セル・プレゼンテーションを表す XMI ライタです。
 */
public class TotalHeaderCellPresentationXmiWriter extends HeaderCellPresentationElement {

    /**
     * インスタンスを構築します。
     */
    public TotalHeaderCellPresentationXmiWriter() {
    }

    /**
     * インスタンスを構築します。
     * 
     * @param presentation
     *            合計ヘッダ・セル・プレゼンテーション
     */
    public TotalHeaderCellPresentationXmiWriter(
        ITotalHeaderCellPresentation presentation
    ) {
        // No field is kept here: the presentation goes only to the superclass, and the element
        // name is set after the super call so written output is tagged
        // TotalHeaderCellPresentation.
        super(presentation);
        elementName = "TotalHeaderCellPresentation";
    }

    /**
     * ルールを生成します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate(
           "!*/TotalHeaderCellPresentation",
           TotalHeaderCellPresentation.class);
        // 属性ルールの追加
        XmiWriterBase.addBaseRules("TotalHeaderCellPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("TotalHeaderCellPresentation");
        // ラベル・ルールを追加
        CellPresentationHandler.registerLabelRules(
            "TotalHeaderCellPresentation");
        // ヘッダ・セル・プロパティ・ルールを追加
        HeaderCellPresentationElement.addHeaderCellPropertyRules(
            "TotalHeaderCellPresentation");
        // 親
        DigesterRules.addSetNext(
            "!*/TotalHeaderCellPresentation.parent/?",
            "setParent",
            IHeaderCellPresentation.class.getName());
        // 子
        DigesterRules.addSetNext(
            "!*/TotalHeaderCellPresentation.subElements/?",
            "addSubElement",
            IJomtPresentation.class.getName());
    }
}

/*
 * Registers the Digester rules that rebuild a value cell presentation from a ValueCellPresentation
 * XMI element, and sets that element name for writing. Writing is inherited from the cell
 * superclass. Reading needs only the shared base, property and cell label rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;

/**
 * 実体値セル・プレゼンテーションを表す XMI ライタです。
 */
public class ValueCellPresentationXmiWriter extends CellPresentationHandler {

    /**
     * インスタンスを構築します。
     */
    public ValueCellPresentationXmiWriter() {
    }

    /**
     * インスタンスを構築します。
     * 
     * @param presentation
     *            実体値セル・プレゼンテーション
     */
    public ValueCellPresentationXmiWriter(IValueCellPresentation presentation) {
        super(presentation);
        // Set after the super call so written elements carry the ValueCellPresentation tag.
        elementName = "ValueCellPresentation";
    }

    /**
     * ルールを生成します。
     */
    public static void addRules() {
        // 自分自身
        DigesterRules.addObjectCreate(
           "!*/ValueCellPresentation",
           ValueCellPresentation.class);
        // 属性ルールの追加
        XmiWriterBase.addBaseRules("ValueCellPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("ValueCellPresentation");
        // ラベル・ルールを追加
        CellPresentationHandler.registerLabelRules("ValueCellPresentation");
    }
}

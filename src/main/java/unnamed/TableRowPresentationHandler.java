/*
 * Maps a table row presentation to XMI with the edge writer's output and the TableRowPresentation
 * tag. On input, the tag creates a UTableRowPresentation, and its label rules are registered
 * through CellPresentationHandler.registerLabelRules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;

/**
 * TableRowPresentationのXMI出力・読み込み担当。
 */
public class TableRowPresentationHandler
    extends EdgePresentationWriter {

    /**
     * コンストラクタ。
     */
    public TableRowPresentationHandler(){

    }

    /**
     * コンストラクタ。出力時に使用します。
     *
     * @param t ITableRowPresentation
     */
    public TableRowPresentationHandler(ITableRowPresentation t){
        super(t);
        elementName = "TableRowPresentation";
    }

    // registerGeneratedRules ////////////////////////////////////////////////

    public static void registerRules() {

        // The class created here is UTableRowPresentation, not a class named after the tag.
        DigesterRules.addObjectCreate
            ("!*/TableRowPresentation",
             UTableRowPresentation.class);

        XmiWriterBase.addBaseRules("TableRowPresentation");
        EdgePresentationWriter.addPropertyRules("TableRowPresentation");

        CellPresentationHandler.registerLabelRules("TableRowPresentation");

    }

}

/*
 * Writes an action state's export section: a header, then detail sections, input and output pins,
 * tagged values and extra sections, each one indent level below the header. Display names from the
 * parent class have newlines replaced by spaces, so a multi-line name is written on one line.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class ActionStateWriter extends SimpleStateWriter {

    private UActionState actionState;


    public ActionStateWriter(UActionState actionState) {
        super(actionState);
        this.actionState = actionState;
    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        writeHeader(indentLevel);
        writeDetailSections(indentLevel + 1);
        writePins(indentLevel + 1);
        writeTaggedValues(indentLevel + 1);
        writeExtraSections(indentLevel + 1);

    }


    /**
     * エレメントの名前を返します。
     * 
     * 親クラスの名前に含まれる改行を空白に置換する
     */
    @Override
    protected String getElementDisplayName(UModelElement modelElement) {
        // 改行を空白に置換
        return super.getElementDisplayName(modelElement).replaceAll("\n", " ");
    }
}

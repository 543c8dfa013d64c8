/*
 * Writes a subactivity state's section: header, detail sections, pins, submachine reference,
 * tagged values and extra sections. The detail sections depend on whether the state is a DFD
 * process box, which adds a DFD id section and a DFD operation section between namespace and
 * stereotypes. The submachine is written either as plain text or as a hyperlink to its diagram,
 * and display names have their newlines replaced by spaces.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.lowagie.text.Chunk;

/**
 * <サブアクティビティ状態の詳細>が用いられます。
 * 
 */
public class SubactivityStateWriter extends SubmachineStateRtfWriter {

    private USubactivityState subactivityState;


    public SubactivityStateWriter(USubactivityState subactivityState) {
        super(subactivityState);
        this.subactivityState = subactivityState;
    }


    @Override
    protected void writeSections(int indentLevel) throws CancelException {
        writeHeader(indentLevel);
        writeDetailSections(indentLevel + 1);

        // 一般
        writePins(indentLevel + 1);
        writeSubmachine(indentLevel + 1);

        // その他
        writeTaggedValues(indentLevel + 1);
        writeExtraSections(indentLevel + 1);

    }


    @Override
    protected void writeDetailSections(int indentLevel) {
        if (ERModelUtils.isProcessBox(subactivityState)) {
            writeNamespaceSection(indentLevel);
            writeDfdIdSection(indentLevel);
            writeDfdOperationSection(indentLevel);
            writeStereotypes(indentLevel);
            writeDocumentation(indentLevel);
        }
        else {
            writeNamespaceSection(indentLevel);
            writeStereotypes(indentLevel);
            writeDocumentation(indentLevel);
        }
    }


    /**
     * サブマシンの出力を行います。
     * 
     * @param indentLevel
     *            インデントレベル
     */
    private void writeSubmachine(int indentLevel) {
        // With no submachine nothing is written whether or not hide-empty is on, because the block
        // below also requires a submachine.
        if (isHideEmpty() && subactivityState.getSubmachine() == null) {
            return;
        }

        if (subactivityState.getSubmachine() != null) {
            // The heading key is RtfKeys.aq for a process box and RtfKeys.ap otherwise.
            String key = (ERModelUtils.isProcessBox(subactivityState)) ? RtfKeys.aq : RtfKeys.ap;
            addElement(new RtfExportParagraph(key, indentLevel));

            // 読み取り専用のサブマシンはリンクを作成しない場合がある
            boolean isReadOnly = subactivityState.getSubmachine().isReadOnly()
                    && shouldSkipReadOnly();

            // A read-only submachine writes plain text only when shouldSkipReadOnly is true.
            // Otherwise a link to the submachine's diagram is written, named after that diagram.
            if (isReadOnly) {
                // This branch names the diagram through getDisplayName, while the link branch uses
                // the diagram's raw name string, so the two branches can show the same diagram
                // differently.
                addElement(new Chunk(getDisplayName(subactivityState.getSubmachine().getDiagram())));
            }
            else {
                LinkAnchor link = LinkAnchor.createEnd(new Chunk(
                        subactivityState.getSubmachine().getDiagram().getNameString()));
                // The link target is the hyperlink name RtfHelper derives from the submachine's
                // diagram.
                link.setReference(RtfHelper.getHyperlinkName((Object) subactivityState.getSubmachine().getDiagram()));
                addElement(link);
            }

            // An empty paragraph is added after the name in both branches.
            addElement(new RtfExportParagraph(indentLevel, ""));
        }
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

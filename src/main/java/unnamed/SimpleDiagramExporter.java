/*
 * For each diagram, writes only its icon and a heading paragraph marked not visible. There is no
 * diagram image, caption or blank line, and includeTitle is ignored. Images are still rendered and
 * entries built so that each diagram is matched with an entry. Unlike the parent, it leaves the
 * temporary image directory in place.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.lowagie.text.Document;

import java.util.List;
import java.util.Map;

public class SimpleDiagramExporter extends DiagramLinkWriter {

    /**
     * 指定されたモデル図要素リストのアイコンとタイトルを出力する。
     *
     * @param includeTitle タイトルを含むかどうか
     * @param writer ドキュメント
     * @param diagrams モデル図リスト
     * @param level 章節の深さ
     */
    @Override
    public void exportDiagrams(boolean includeTitle, Document writer, List diagrams, int level) {
        Map imageMap = renderImages(diagrams);
        List entries = createEntries(diagrams, getImageDirectory(), imageMap);
        for (int i = 0; i < entries.size(); i++) {
            DiagramImageEntry entry = (DiagramImageEntry) entries.get(i);
            UDiagram diagram = entry.getDiagram();
            String path = getCaptionText(diagram);
            writeImage(writer, ImageRegistry.getElementIconPath(diagram), false, true);
            RtfExportParagraph para = new RtfExportParagraph(path, level, RtfHelper.getHyperlinkName(diagram));
            para.setVisible(false);
            addElement(writer, para);
        }
    }
}

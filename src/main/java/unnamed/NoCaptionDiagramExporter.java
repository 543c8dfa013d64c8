package unnamed;

import com.lowagie.text.Document;

/**
 * キャプションを含まないイメージ出力
 *
 *
 */
public class NoCaptionDiagramExporter extends DiagramLinkWriter {

    /**
     * キャプションを書き込まない
     *
     * @param writer ドキュメント
     * @param caption キャプション文字列
     */
    @Override
    protected void writeCaption(Document writer, String caption) {
    }
}

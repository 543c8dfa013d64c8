/*
 * Writes a LinkAnchor as an RTF HYPERLINK field whose visible text is an underlined 10-point blue
 * phrase under character style cs16. The field instruction depends on the anchor's role from
 * getType: end anchors (2) write a local-bookmark hyperlink to the reference, start anchors (0)
 * write the keyword and the quoted reference in two separate groups, and all other values use
 * RtfAnchor's own output.
 */
package unnamed;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.field.RtfAnchor;
import com.lowagie.text.rtf.text.RtfPhrase;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * RTF出力用のハイパーリンク
 */
public class RtfHyperlinkAnchor extends RtfAnchor {
    /**
     * ハイパーリンクのキーワード
     */
    private static final byte[] hyperlinkKeyword = "HYPERLINK".getBytes();

    /**
     * ローカル参照のスイッチ
     */
    private static final byte[] localSwitch = "\\\\l ".getBytes();

    /**
     * 参照のスタイル
     */
    private static final byte[] charStyle = "\\cs16".getBytes();

    /**
     * クォーテーション
     */
    private static final byte[] quote = "\"".getBytes();

    /**
     * The empty default lets the instruction writers call getBytes on the reference even when the
     * anchor has none.
     */
    private String reference = "";

    /**
     * 表示するフレーズ
     */
    private RtfPhrase phrase = null;

    /**
     * タイプ
     */
    private int type;

    /**
     * コンストラクタ
     * @param doc ドキュメント
     * @param annotation アノテーション
     */
    public RtfHyperlinkAnchor(RtfDocument doc, LinkAnchor annotation) {
        // The superclass is set up first; the reference is copied only when the anchor supplies
        // one.
        super(doc, annotation);

        if (annotation.reference() != null) {
            this.reference = annotation.reference();
        }

        // create rtf phrase
        Font font = RtfHelper.createDocumentFont();
        font.setStyle(Font.UNDERLINE);
        font.setSize(10.0f);
        font.setColor(Color.BLUE);

        // Only the first chunk is shown, and an anchor without chunks makes get(0) throw
        // IndexOutOfBoundsException.
        Chunk chunk = (Chunk)annotation.getChunks().get(0);
        // setFont changes the anchor's own chunk, so the link style also shows wherever that chunk
        // is used.
        chunk.setFont(font);

        this.phrase = new RtfPhrase(doc, new Phrase(chunk));
        this.type=annotation.getType();
    }

    /**
     * フィールド インスタンスの内容を書き出す．<br/>
     * iTextの {@link RtfField} メソッドをオーバーライド。
     * @return 内容のバイト列
     * @throws IOException 入出力例外
     */
    @Override
    protected byte[] writeFieldInstContent() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        // End anchors write one group: opening group, HYPERLINK, delimiter, the local switch,
        // delimiter, the quoted reference, closing group.
        if (this.type==2) {
            result.write(OPEN_GROUP);
            result.write(hyperlinkKeyword);
            result.write(DELIMITER);
            result.write(localSwitch);
            result.write(DELIMITER);
            result.write(quote);
            result.write(this.reference.getBytes());
            result.write(quote);
            result.write(CLOSE_GROUP);

            return result.toByteArray();
        } else if (this.type==0) {
            // Start anchors write the keyword and the quoted reference as two separate groups,
            // without the local switch.
            result.write(OPEN_GROUP);
            result.write(hyperlinkKeyword);
            result.write(CLOSE_GROUP);

            result.write(OPEN_GROUP);
            result.write(quote);
            result.write(this.reference.getBytes());
            result.write(quote);
            result.write(CLOSE_GROUP);

            return result.toByteArray();
        } else {
            // Middle anchors (1) and anchors left at -1 get the superclass instruction.
            return super.writeFieldInstContent();
        }
    }

    /**
     * フィールドリザルトの結果を書き出す。<br/>
     * iTextの {@link RtfAnchor} 拡張
     * @return 内容のバイト列
     * @throws IOException 入出力例外
     */
    protected byte[] writeFieldResultContent() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        // The cs16 style control comes before the phrase bytes so the style applies to the whole
        // visible text.
        result.write(RtfHyperlinkAnchor.charStyle);
        result.write(this.phrase.write());

        return result.toByteArray();
    }
}

/*
 * An RTF field that writes one numbered caption line. The line is a \plain reset, the caption
 * label, a SEQ field, then ": ", the caption text and a \par. The field instruction is "SEQ
 * <identifier> \\* ARABIC". Its precomputed result is the caption type. All four phrases are built
 * once in the constructor from one CaptionPhrase.
 */
package unnamed;

import com.lowagie.text.Phrase;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.field.RtfField;
import com.lowagie.text.rtf.text.RtfPhrase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RTFのField要素を表す。
 *
 *
 */
public class SequenceField extends RtfField {

    private final static byte[] SEQ_BYTES = "SEQ".getBytes();
    /**
     * The Java literal produces two backslashes followed by "* ARABIC", so the RTF output carries
     * an escaped backslash before the switch.
     */
    private final static byte[] ARABIC_SWITCH_BYTES = "\\\\* ARABIC".getBytes();
    private final static byte[] PAR_BYTES = "\\par".getBytes();
    private final static byte[] PLAIN_BYTES = "\\plain".getBytes();

    private RtfPhrase captionPhrase;
    private RtfPhrase numberPhrase;
    private RtfPhrase labelPhrase;

    private String identifier;

    private static final Logger logger = LoggerFactory.getLogger(SequenceField.class);
    /**
     * キャプションから連番フィールドを作成する。
     *
     * @param doc The RtfDocument this field belongs to
     * @param caption キャプション文字列
     */
    public SequenceField(RtfDocument doc, CaptionPhrase caption) {
        super(doc);
        // The identifier is RTF-encoded here because writeFieldInstContent writes its bytes raw
        // into the field instruction.
        this.identifier = RtfHelper.encodeRtf(caption.getCaptionLabel());
        this.numberPhrase = new RtfPhrase(doc, new Phrase(String.valueOf(caption.getCaptionType())));
        this.labelPhrase = new RtfPhrase(doc, new Phrase(caption.getCaptionLabel()));
        this.captionPhrase = new RtfPhrase(doc, caption);
    }

    /**
     * Write the {@link RtfField} content.
     *
     * @return A byte array with the RTF field content
     */
    @Override
    public byte[] write() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(PLAIN_BYTES);
            buffer.write(labelPhrase.write());
            buffer.write(DELIMITER);
            // RtfField.write produces the field group. In doing so it calls writeFieldInstContent
            // for the instruction and writeFieldResultContent for the visible result.
            buffer.write(super.write());
            buffer.write(": ".getBytes());
            buffer.write(this.captionPhrase.write());
            buffer.write(PAR_BYTES);
        } catch (IOException ioe) {
            logger.error("error has occurred.", ioe);
        }
        return buffer.toByteArray();
    }

    /**
     * For an identifier Fig, the bytes read SEQ, delimiter, Fig, delimiter, and then the ARABIC
     * switch.
     */
    protected byte[] writeFieldInstContent() throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        result.write(SEQ_BYTES);
        result.write(DELIMITER);
        result.write(identifier.getBytes());
        result.write(DELIMITER);
        result.write(ARABIC_SWITCH_BYTES);
        return result.toByteArray();
    }

    protected byte[] writeFieldResultContent() throws IOException {
        return numberPhrase.write();
    }
}

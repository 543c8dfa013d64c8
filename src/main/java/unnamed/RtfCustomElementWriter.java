package unnamed;

import com.lowagie.text.rtf.RtfElement;
import com.lowagie.text.rtf.document.RtfDocument;

/**
 * Writes an {@link RtfCustomElement}'s RTF text unchanged.
 */
public class RtfCustomElementWriter extends RtfElement {

    private final RtfCustomElement element;

    public RtfCustomElementWriter(RtfDocument doc, RtfCustomElement element) {
        super(doc);
        this.element = element;
    }

    @Override
    public byte[] write() {
        // US-ASCII turns every non-ASCII character into '?', so the text must already escape such
        // characters in RTF.
        return element.getRtf().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }
}

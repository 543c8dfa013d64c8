package unnamed;

import com.lowagie.text.Element;
import com.lowagie.text.ElementListener;

import java.util.ArrayList;

/**
 * An element holding RTF text that is written into the document as it is.
 */
public class RtfCustomElement implements Element {

    private final String rtf;

    public RtfCustomElement(String rtf) {
        this.rtf = rtf;
    }

    /** @return the RTF text */
    public String getRtf() {
        return rtf;
    }

    public boolean process(ElementListener listener) {
        try {
            return listener.add(this);
        } catch (com.lowagie.text.DocumentException e) {
            // A failure to add is reported as false rather than thrown.
            return false;
        }
    }

    public int type() {
        // Reported as a chunk, yet getChunks is always empty: its content comes only from getRtf.
        return Element.CHUNK;
    }

    public ArrayList getChunks() {
        return new ArrayList();
    }

    @Override
    public String toString() {
        return rtf;
    }
}

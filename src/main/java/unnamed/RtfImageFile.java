package unnamed;

import com.lowagie.text.rtf.document.RtfDocument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes an {@link ImageFileElement} (an image file on disk) as an embedded RTF picture.
 */
public class RtfImageFile extends RtfPictureElement {

    public RtfImageFile(RtfDocument doc, ImageFileElement image) {
        super(doc, image);
    }

    @Override
    protected InputStream openImage() throws IOException {
        // Opens the file at the element's path. read() in RtfPictureElement closes the stream.
        return new FileInputStream(((ImageFileElement) image).getPath());
    }
}

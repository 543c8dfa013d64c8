package unnamed;

import com.lowagie.text.rtf.document.RtfDocument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a {@link ResourceImage} (an image in the jar, or a file when no such resource exists) as
 * an embedded RTF picture.
 */
public class RtfResourceImage extends RtfPictureElement {

    public RtfResourceImage(RtfDocument doc, ResourceImage image) {
        super(doc, image);
    }

    @Override
    protected InputStream openImage() throws IOException {
        String path = ((ResourceImage) image).getPath();
        // A jar resource wins over a file with the same path. Class.getResourceAsStream resolves a
        // path without a leading '/' against this class's package.
        InputStream in = ResourceImage.class.getResourceAsStream(path);
        return in != null ? in : new FileInputStream(path);
    }

    @Override
    protected boolean isScaled() {
        // Sizing follows the ResourceImage's own setting instead of always using the scaled size.
        return ((ResourceImage) image).isScaled();
    }
}

package unnamed;

import com.lowagie.text.Image;
import com.lowagie.text.rtf.RtfElement;
import com.lowagie.text.rtf.document.RtfDocument;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes an {@link Image} as an embedded RTF picture. PNG, JPEG, EMF and WMF data go in as they
 * are; any other format is converted to PNG.
 */
public class RtfPictureElement extends RtfElement {

    private static final Logger LOG = LoggerFactory.getLogger(RtfPictureElement.class);
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    protected final Image image;

    public RtfPictureElement(RtfDocument doc, Image image) {
        super(doc);
        this.image = image;
    }

    /** @return the image data stream */
    protected InputStream openImage() throws IOException {
        // The original file bytes come first so that write() can detect the format from real file
        // headers.
        if (image.getOriginalData() != null) {
            return new ByteArrayInputStream(image.getOriginalData());
        }
        // rawData() of a loaded PNG is its decoded pixel stream, not a file: the file comes first.
        if (image.url() != null) {
            return image.url().openStream();
        }
        return new ByteArrayInputStream(image.rawData());
    }

    /** @return true if the picture keeps the Image's scaled size rather than its pixel size */
    protected boolean isScaled() {
        // Subclasses return false to size the picture from its pixels at 96 dpi.
        return true;
    }

    @Override
    public byte[] write() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            byte[] data = read();
            String blip;
            int w = 0, h = 0;
            // The format is taken from the first bytes of the data, not from the Image's type. The
            // EMF signature sits at byte 40, after the start of the header record.
            if (startsWith(data, 0, 0x89, 'P', 'N', 'G')) {
                blip = "\\pngblip";
            } else if (startsWith(data, 0, 0xFF, 0xD8)) {
                blip = "\\jpegblip";
            } else if (startsWith(data, 40, ' ', 'E', 'M', 'F')) {
                blip = "\\emfblip";
            } else if (startsWith(data, 0, 0xD7, 0xCD, 0xC6, 0x9A) || startsWith(data, 0, 1, 0, 9, 0)) {
                blip = "\\wmetafile8";
            } else {
                // Any other format that ImageIO can read is re-encoded as PNG. An unreadable one
                // ends the write with an empty result.
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                if (img == null) {
                    throw new IOException("unsupported image format");
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                data = png.toByteArray();
                blip = "\\pngblip";
            }
            // The pixel size comes from decoding. Metafiles are not decoded, and a failed decode
            // leaves 0.
            if (!blip.equals("\\emfblip") && !blip.equals("\\wmetafile8")) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                if (img != null) {
                    w = img.getWidth();
                    h = img.getHeight();
                }
            }
            // When no pixel size was found, the Image's plain size is used instead.
            if (w == 0 || h == 0) {
                w = (int) image.plainWidth();
                h = (int) image.plainHeight();
            }
            // Goal sizes are in twips: points * 20, or pixels at 96 dpi * 15.
            int gw = isScaled() && image.scaledWidth() > 0 ? (int) (image.scaledWidth() * 20) : w * 15;
            int gh = isScaled() && image.scaledHeight() > 0 ? (int) (image.scaledHeight() * 20) : h * 15;
            StringBuilder sb = new StringBuilder();
            // Outside a table the picture gets its own paragraph. Inside a cell it is written
            // inline, so the cell's paragraph is left as it is.
            if (!inTable) {
                sb.append("\\pard\\plain");
            }
            sb.append("{\\*\\shppict{\\pict").append(blip).append("\\picw").append(w).append("\\pich").append(h)
                    .append("\\picwgoal").append(gw).append("\\pichgoal").append(gh).append('\n');
            // Two hex digits per byte, with a line break after every 64 bytes. The & 15 masks keep
            // negative bytes right: byte 0xFF gives "ff".
            for (int i = 0; i < data.length; i++) {
                sb.append(HEX[(data[i] >> 4) & 15]).append(HEX[data[i] & 15]);
                if (i % 64 == 63) {
                    sb.append('\n');
                }
            }
            sb.append("}}");
            if (!inTable) {
                sb.append("\\par");
            }
            // Everything written is control words and hex digits, so ASCII covers it.
            result.write(sb.toString().getBytes("US-ASCII"));
        } catch (IOException e) {
            // An error leaves an empty picture instead of an exception, so the rest of the
            // document is still written.
            LOG.error("error has occurred.", e);
        }
        return result.toByteArray();
    }

    private byte[] read() throws IOException {
        InputStream in = openImage();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes whatever stream openImage gave, including the file and resource streams of
            // subclasses.
            in.close();
        }
    }

    private static boolean startsWith(byte[] data, int off, int... magic) {
        // Data too short for the signature never matches. Empty data therefore reaches ImageIO and
        // ends as an empty result.
        if (data.length < off + magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            // & 0xFF compares each byte as 0..255, so signature values above 127 such as 0x89 can
            // match.
            if ((data[off + i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Offers one AWT image to the clipboard or to drag and drop in two forms: the Java image itself
 * under the standard image flavor, and a BMP encoding under an "image/bmp" flavor delivered as an
 * InputStream. The flavor array is a shared static constant of which callers get copies, and
 * getTransferData produces the BMP bytes anew on each request. Losing clipboard ownership needs no
 * action.
 */
package JP.co.obnevio.caddies.golf.util;

import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画像をイメージフレーバーとBMPファイルのデータフレーバーで転送する
 * Transferable の実装です。
 * 
 * @see java.awt.datatransfer.Transferable
 * 
 */
public class ImageTransferable implements ClipboardOwner, java.awt.datatransfer.Transferable {

    private static final Logger logger = LoggerFactory.getLogger(ImageTransferable.class);

    /**
     * A DataFlavor built from a MIME type alone has InputStream as its representation class, which
     * is why the BMP branch returns a ByteArrayInputStream.
     */
    private static final java.awt.datatransfer.DataFlavor[] flavors = new java.awt.datatransfer.DataFlavor[] {
            java.awt.datatransfer.DataFlavor.imageFlavor,
            new java.awt.datatransfer.DataFlavor("image/bmp", "Bitmap") };

    /** イメージ **/
    private Image image;

    /**
     * コンストラクタ。
     * 
     * @param image
     *            イメージ
     */
    public ImageTransferable(Image image) {
        this.image = image;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public synchronized java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        // Returned as a clone, so a caller that modifies the array cannot alter the shared
        // constant.
        return flavors.clone();
    }

    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported(
            java.awt.datatransfer.DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public synchronized Object getTransferData(
            java.awt.datatransfer.DataFlavor flavor)
            throws java.awt.datatransfer.UnsupportedFlavorException {
        // match compares the MIME type and the representation class, so a requested flavor is
        // served when it agrees with either entry in both.
        if (flavor.match(flavors[0])) {
            return image;
        } else if (flavor.match(flavors[1])) {
            // BMP 形式に変換
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The cast requires the stored image to be a RenderedImage, such as a
                // BufferedImage. An IOException while writing is logged, and control then falls
                // through to the UnsupportedFlavorException below.
                ImageIO.write((RenderedImage) image, "bmp", baos);
                baos.close();
                return new ByteArrayInputStream(baos.toByteArray());
            } catch (IOException e) {
                logger.error("error has occurred", e);
            }
        }
        throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
    }

    /**
     * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard,
     *      java.awt.datatransfer.Transferable)
     */
    @Override
    public void lostOwnership(java.awt.datatransfer.Clipboard clipboard,
            java.awt.datatransfer.Transferable transferable) {
        // do nothing.
    }
}

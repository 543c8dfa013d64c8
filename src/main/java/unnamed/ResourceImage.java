/*
 * Turns an image path into an iText Image for RTF export, choosing by extension in load. EMF files
 * become a ResourceImage whose size is read from the file; GIF resources are read with ImageIO,
 * saved as PNG in the temp image directory and loaded again, with a plain ResourceImage when any
 * step fails. PNG paths become a ResourceImage when scaling is asked for, the path holds '#' or it
 * resolves as a class resource, and otherwise go to Image.getInstance, as all other extensions do.
 * A ResourceImage keeps the path and flags; only EMF paths get their size read.
 */
package unnamed;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

/**
 * JAR内のリソースをRTFに組み込むイメージとして利用する {@link Image} 拡張
 */
public class ResourceImage extends Image {

    private String path;

    private boolean embedded;

    private boolean scaled;

    public static Image load(String path, boolean scale) throws IOException, BadElementException {
        Image result;

        // Extensions are checked in lower case, so ".EMF" matches too.
        if (path.toLowerCase().endsWith(".emf")) {
            ResourceImage ret = new ResourceImage(path);
            ret.setScaled(scale);
            ret.setOriginalType(8);
            result = ret;
        } // not supported, use fallback
        else if(path.toLowerCase().endsWith(".gif")){
            try{
                BufferedImage bImage=ImageIO.read(new Object().getClass().getResourceAsStream(path));
                // The temp file name is fixed, so every GIF converted overwrites the same PNG; the
                // recursive call uses the PNG branch with scaling off, so the caller's scale is
                // not applied to the converted image.
                String tempPath=DiagramLinkWriter.getTempImageDirectory()+"elementIcon_8124"+".png";
                CollectionUtil.saveImage(bImage,tempPath,"png");
                result = load(tempPath,false);
            }
            catch(Exception e){
                ResourceImage ret = new ResourceImage(path);
                ret.setScaled(scale);
                ret.setOriginalType(Image.ORIGINAL_GIF);
                result = ret;
            }
        }
        else if (path.toLowerCase().endsWith(".png")) {
            // TODO 回避している。
            // An icon in the jar is wrapped as the GIF ones are: Image.getInstance reads files only.
            if (scale
                || path.toLowerCase().indexOf("#") != -1
                || ResourceImage.class.getResource(path) != null) {
                // Here the path is kept and wrapped; Image.getInstance would need to open it
                // directly.
                ResourceImage ret = new ResourceImage(path);
                ret.setScaled(scale);
                ret.setOriginalType(Image.ORIGINAL_PNG);
                result = ret;
            } else {
                result = Image.getInstance(path);
            }
        } 
        else {
            result = Image.getInstance(path);
        }

        return result;
    }

    /**
     * The superclass gets no URL, so this object holds no image data itself; its size comes only
     * from readDimensions.
     */
    private ResourceImage(String path) throws IOException, BadElementException {
        super((URL) null);

        this.path = path;
        readDimensions();
    }

    private void readDimensions() throws BadElementException, IOException {
        // GIF and PNG paths return at once and keep the default zero-based dimensions.
        if (path.toLowerCase().endsWith(".gif") ||
            path.toLowerCase().endsWith(".png")) {
            return;
        }
        // emfの場合
        InputStream is = toURL(path).openStream();
        int value;
        try {
            // The stream is scanned byte by byte for 0x09; when the byte three further on is not
            // 0x10 the scan resumes after it, and reaching the end first throws IOException.
            while (true) {
                value = is.read();
                if (value < 0) {
                    throw new IOException("Premature EOF while reading emf.");
                }
                if (value == 0x09) {
                    skip(is, 3);
                    if (is.read() != 0x10) {
                        continue;
                    }
                    skip(is, 3);
                    scaledWidth = readLittleEndianInt(is);
                    setRight(this.scaledWidth);
                    scaledHeight = readLittleEndianInt(is);
                    setTop(this.scaledHeight);
                    break;
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
            // In the finally block the plain size is copied from width() and height() even when
            // reading failed, leaving the size unset then.
            plainWidth = width();
            plainHeight = height();
        }
    }

    /**
     * Bytes are combined least significant first: 0x10, 0x02, 0x00, 0x00 gives 16 + 512 = 528; a
     * -1 from end of stream is not checked.
     */
    private static final int readLittleEndianInt(InputStream is) throws IOException {
        return is.read() + (is.read() << 8) + (is.read() << 16)
                + (is.read() << 24);
    }

    /**
     * イメージ ファイルのタイプの取得
     * <p/>
     * {@inheritDoc}
     *
     * @return イメージ ファイルのタイプ
     */
    public int type() {
        // IMGRAW is reported whatever the file's real format.
        return Image.IMGRAW;
    }

    /**
     * イメージ ファイルを示すパスの取得
     *
     * @return イメージ ファイルを示すパス
     */
    public String getPath() {
        return path;
    }

    /**
     * 埋め込みの可否の取得
     *
     * @return 埋め込みの可否
     */
    public boolean isEmbedded() {
        return embedded;
    }

    /**
     * スケーリング有効無効の問い合わせ
     *
     * @return
     */
    public boolean isScaled() {
        return scaled;
    }

    /**
     * スケーリング有効無効の設定
     *
     * @param value
     */
    public void setScaled(boolean value) {
        scaled = value;
    }
}

/*
 * Keeps a user icon as Base64 text of image bytes, together with an extension, a label and an
 * identifier, and derives a decoded image cache and a small thumbnail from that text. setIcon
 * loads a file, fits it into a 16-pixel square, re-encodes it as PNG and fills the content and
 * both cached images directly. setIconContent and the four-argument constructor instead go through
 * setupCacheImage, which decodes the content and then calls setupThumbnail. Decoding goes through
 * read, which falls back to a raster conversion when the reader cannot return the image whole.
 * currentCacheIcon records which content was last decoded, so the same text is not decoded twice.
 */
package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Observable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ユーザア@イコン
 * 
 */
public class UserIcon extends Observable {
    
    
    private String uuid = null;
    /**
     * Base64 text of the encoded image bytes; setupCacheImage treats null or empty as no icon and
     * clears the cache.
     */
    private String iconContent = null;
    /**
     * setIcon sets this to png and passes it to ImageIO.write as the format name.
     */
    private String iconExtension = null;
    private String iconLabel = null;
    
    /**
     * Decoded full image that setupThumbnail scales from; setIcon stores its 16-pixel image here
     * instead.
     */
    private Image cacheImage = null;
    private ImageIcon thumbnail = null;
    /**
     * Content string the cache was last built from; setupCacheImage compares it with iconContent
     * to skip decoding the same text again.
     */
    private String currentCacheIcon = null;    
    
    /**
     * Edge length in pixels of the square that setIcon fits images into, and of the box
     * setupThumbnail scales within.
     */
    private static int THUMBNAIL_SIZE = 16;
    private static final Logger logger =
            LoggerFactory.getLogger(UserIcon.class);
    
    
    /**
     * Leaves each string field empty rather than null and does not touch the image cache, so the
     * thumbnail stays null until setIcon or setIconContent supplies content.
     */
    public UserIcon() {
        this.uuid = "";
        this.iconContent = "";
        this.iconExtension = "";
        this.iconLabel = "";
    }
    
    
    /**
     * ユーザア@イコンの取得
     * 
     * @param uuid String
     * @param iconContent String
     * @param iconExtension String
     */
    public UserIcon(String uuid, String iconContent,
            String iconExtension, String iconLabel) {
        this.uuid = uuid;
        this.iconContent = iconContent;
        this.iconExtension = iconExtension;
        this.iconLabel = iconLabel;
        
        // Decodes right away so getThumbnail is ready after construction; null or empty content
        // just leaves the cache and thumbnail null.
        this.setupCacheImage();
    }
    
    
    /**
     * ユーザア@イコンの取得
     * 
     * @param uuid String
     */
    public UserIcon(String uuid) {
        // Chains to the no-argument constructor, so the content, extension and label start as
        // empty strings.
        this();
        
        this.uuid = uuid;
    }
    
    
    /**
     * ユーザア@イコンの指定
     * 
     * @param path アイコンのパス(絶対パス)
     */
    public void setIcon(String path) {
        // The change flag is set before any reading, so it stays set even when the file cannot be
        // read and the method returns without changing the icon.
        setChanged();
        
        // The image is re-encoded below as PNG whatever format the source file has, so the
        // extension is fixed here.
        this.iconExtension = "png";
        
        File file = new File(path);
        Image writeImg = null;
        ImageInputStream input = null;
        
        try {
            input = ImageIO.createImageInputStream(file);
            
            BufferedImage img = read(input);
            
            // An image that is already exactly 16 by 16 is used as is; any other image is scaled
            // to that square without keeping its aspect ratio, so a 32 wide, 16 high image is
            // squeezed to half its width.
            if (img.getWidth() == THUMBNAIL_SIZE
                    && img.getHeight() == THUMBNAIL_SIZE) {
                
                writeImg = img;
            } else {
                writeImg = img.getScaledInstance(THUMBNAIL_SIZE,
                        THUMBNAIL_SIZE, Image.SCALE_AREA_AVERAGING);
                
                // getScaledInstance produces its pixels asynchronously; waiting on a MediaTracker
                // makes the scaled image complete before it is drawn into the buffer below, and
                // the Container only satisfies the tracker's constructor.
                MediaTracker tracker = new MediaTracker(new Container());
                tracker.addImage(writeImg, 1);
                try {
                    tracker.waitForAll();
                } catch (InterruptedException ie) {
                    logger.error("error has occurred.", ie);                    
                }
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        
        if (writeImg == null) {
            return;
        }
        
        // Drawing onto a 16-pixel ARGB buffer turns the scaled image, which need not be a
        // BufferedImage, into one that ImageIO.write can encode with transparency kept.
        BufferedImage bufImg = new BufferedImage(
                THUMBNAIL_SIZE,
                THUMBNAIL_SIZE,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufImg.createGraphics();
        // Reading succeeded, so writeImg is set at this point.
        g.drawImage(writeImg, 0, 0, null);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(bufImg, this.iconExtension, bos);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
        // The PNG bytes become the Base64 content that setupCacheImage and getIconContent work
        // with.
        this.iconContent = Base64Util.encode(bos.toByteArray());    
        try {
            bos.close();
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
        
        // Both cached images are the 16-pixel image itself; setupThumbnail is not run on this
        // path.
        this.cacheImage = writeImg;
        this.thumbnail = new ImageIcon(writeImg);
    }
    
    
    /**
     * アイコン・キャッシュの更新
     * 
     */
    private void setupCacheImage() {
        // No content means no icon, so the cache, the recorded content and the thumbnail are all
        // cleared.
        if (iconContent == null || iconContent.equals("")) {
            this.cacheImage = null;
            this.currentCacheIcon = null;
            this.thumbnail = null;
            return;
        }
        
        if (currentCacheIcon != null
                && currentCacheIcon.equals(iconContent)) {
            return;
        }
        
        // Recording the content before decoding also ends recursion: if decoding leaves cacheImage
        // null, setupThumbnail calls getIconImage, which calls this method again, and the equality
        // check above returns at once.
        this.currentCacheIcon = iconContent;
        
        byte[] byteArray = Base64Util.decode(iconContent);
        ByteArrayInputStream reader = new ByteArrayInputStream(byteArray);
        ImageInputStream ciis = null;
        
        try {
            ciis = ImageIO.createImageInputStream(reader);
            
            // Failures while reading are shown to the user and logged, then setupThumbnail still
            // runs on whatever cacheImage holds; the RuntimeException that read throws when no
            // reader matches is caught here too.
            try {
                BufferedImage image = read(ciis);
                // Redrawing into an ARGB image gives the cache one known pixel layout whatever
                // image type the reader returned.
                this.cacheImage = convertType(image, BufferedImage.TYPE_INT_ARGB);
            } catch (Exception e) {
                MessageView.showOsSpecificMessage("app", "tell_bad_content.message");
                logger.error("error has occurred.", e);
            }
        } catch (IOException ioe) {            
            MessageView.showOsSpecificMessage("app", "tell_bad_content.message");            
            logger.error("error has occurred.", ioe);
            return;
        } finally {
            try {
                if (ciis != null) {
                    ciis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        
        setupThumbnail();
    }

    
    /**
     * Uses only the first ImageReader that recognises the stream and reads image index 0. If that
     * read fails with an IOException, the raw raster of the same image is read and converted by
     * createImageFromYcckRaster, and an IOException from that second read propagates. The reader
     * is disposed either way.
     */
    private BufferedImage read(final ImageInputStream imageInput)                
            throws IOException {
        
        Iterator readers =
                ImageIO.getImageReaders(imageInput);
        
        // A stream with no matching reader is reported as an unchecked exception, not as an
        // IOException.
        if (readers == null || !readers.hasNext()) {
            throw new RuntimeException("No ImageReaders found");
        }
        
        ImageReader reader;
        BufferedImage buffImage;
        
        reader = (ImageReader) readers.next();
        reader.setInput(imageInput);
        
        try {
            buffImage = reader.read(0);
        } catch (IOException e) {
            buffImage = createImageFromYcckRaster(reader.readRaster(0, null));
        } finally {
            reader.dispose();
        }
        
        return buffImage;
    }
    
    
    /**
     * Builds an opaque sRGB image from a raster whose first four bands are taken as Y, Cb, Cr and
     * K; the raster needs at least four bands or getSamples fails. Each sample is inverted, K
     * against 220 and the others against 255, then put through YCbCr-to-RGB formulas minus K,
     * compressed by 0.65 around 128 and clamped to 0 to 255. Each resulting pixel then goes
     * through a second inversion with an offset of 55.
     */
    private static BufferedImage createImageFromYcckRaster(Raster raster) {
        int w = raster.getWidth();
        int h = raster.getHeight();
        // Three bytes per pixel, interleaved as R, G, B.
        byte[] rgb = new byte[w * h * 3];
        
        float[] Y = raster.getSamples(0, 0, w, h, 0, (float[]) null);
        float[] Cb = raster.getSamples(0, 0, w, h, 1, (float[]) null);
        float[] Cr = raster.getSamples(0, 0, w, h, 2, (float[]) null);
        float[] K = raster.getSamples(0, 0, w, h, 3, (float[]) null);

        for (int i = 0, imax = Y.length, base = 0; i < imax; i++, base += 3) {
            float k = 220 - K[i], y = 255 - Y[i];
            float cb = 255 - Cb[i], cr = 255 - Cr[i];
            
            // For samples Y=Cb=Cr=128 and K=220, k is 0 and y, cb and cr are 127, so red is 127 -
            // 1.402 - 128 = -2.402; times 0.65 gives -1.56, plus 128 gives 126.44, and adding 0.5
            // before the byte cast stores 126.
            double val = y + 1.402 * (cr - 128) - k - 128;
            val = val * .65f + 128;
            // Values below 0 become 0 and values above 255 become 0xff; others are rounded by
            // adding 0.5 before truncation, and bytes above 127 are stored negative but read
            // unsigned by the byte color model.
            rgb[base] = val < 0.0 ? (byte) 0 : val > 255.0 ? (byte) 0xff
                    : (byte) (val + 0.5);
            
            val = y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128) - k - 128;
            val = val * .65f + 128;
            rgb[base + 1] = val < 0.0 ? (byte) 0 : val > 255.0 ? (byte) 0xff
                    : (byte) (val + 0.5);
            
            val = y + 1.772 * (cb - 128) - k - 128;
            val = val * .65f + 128;
            rgb[base + 2] = val < 0.0 ? (byte) 0 : val > 255.0 ? (byte) 0xff
                    : (byte) (val + 0.5);
        }

        // Wraps the bytes in an interleaved raster with a scanline stride of w * 3, a pixel stride
        // of 3 and band offsets 0, 1 and 2, matching the order written above.
        raster = Raster
                .createInterleavedRaster(new DataBufferByte(rgb, rgb.length),
                                         w, h, w * 3, 3, new int[] {0, 1, 2},
                                         null);
        
        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ColorModel cm = new ComponentColorModel(cs, false, true,
                                                Transparency.OPAQUE,
                                                DataBuffer.TYPE_BYTE);
        // getRGB and setRGB below convert through this sRGB color model, so the pixel pass works
        // on ordinary packed RGB values.
        BufferedImage img = new BufferedImage(cm, (WritableRaster)raster, true, null);        
        
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int pix = img.getRGB(x, y);
                
                int r = pix >> 16 & 0xff;
                int g = pix >> 8 & 0xff;
                int b = pix & 0xff;
                
                int max = 255;
                int range = 55;
                // Each channel becomes 255 - c + 55, capped at 255: a channel of 200 becomes 110,
                // and any channel of 55 or less becomes 255.
                int newR = Math.min(max - r + range, max);
                int newG = Math.min(max - g + range, max);
                int newB = Math.min(max - b + range, max);
                
                // No alpha bits are set; the image has no alpha component, so setRGB has none to
                // fill.
                int newPix = (newR << 16) + (newG << 8) + newB;
                
                img.setRGB(x, y, newPix);
            }
        }

        return img;
    }
    

    /**
     * Fits the cached image inside a 16 by 16 box while keeping its aspect ratio: the longer side
     * becomes 16 and the shorter side is scaled and rounded. A 40 wide, 20 high image has ratio
     * 0.5 and becomes 16 by 8; a 20 wide, 40 high image has ratio 2 and becomes 8 by 16. When
     * there is no image, the thumbnail stays null.
     */
    private void setupThumbnail() {
        this.thumbnail = null;
        
        // getIconImage may call setupCacheImage when the cache is empty; that call returns at once
        // when this content was already tried.
        Image iconImg = getIconImage();
        if (iconImg != null) {
            int width = THUMBNAIL_SIZE;
            int height = THUMBNAIL_SIZE;
            
            float hwRatio = getHeightWidthRatio(iconImg);
            if (hwRatio >= 1) {
                width =  Math.round((float) THUMBNAIL_SIZE / hwRatio);
            } else {
                height = Math.round((float) THUMBNAIL_SIZE * hwRatio);
            }
            
            Image smallImage = iconImg.getScaledInstance(width, height,
                    Image.SCALE_SMOOTH);            
            
            this.thumbnail = new ImageIcon(smallImage);
        }
    }
    
    
    /**
     * Height over width in float arithmetic, so a 40 wide, 20 high image gives 0.5 rather than
     * integer 0.
     */
    private float getHeightWidthRatio(Image iconImg) {
        int iconW = iconImg.getWidth(null);
        int iconH = iconImg.getHeight(null);
        
        float hwRatio = (float) iconH / iconW;
        
        return hwRatio;
    }
    
    
    /**
     * アイコンの取得
     * 
     * @return アイコン
     */
    private Image getIconImage() {
        // Decodes the content lazily when nothing is cached yet.
        if (this.cacheImage == null) {
            setupCacheImage();
        }
        return this.cacheImage;
    }
    
    
    /**
     * Copies the image by drawing it into a new image; the second argument is passed straight to
     * the BufferedImage constructor as the image type.
     */
    private static BufferedImage convertType(BufferedImage IMG,
            int TYPE_INT_ARGB) {
        
        int width = IMG.getWidth();
        int height = IMG.getHeight();
        BufferedImage img =
                new BufferedImage(width, height, TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.drawRenderedImage(IMG, null);
        // The graphics context is released once drawing is done, and the returned image keeps the
        // drawn pixels.
        g2.dispose();
        return img;
    }
    
    
    public String getUuid() {
        return uuid;
    }
    
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * Observable declares setChanged as protected; overriding it as public lets other classes mark
     * this icon changed.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }
    
    
    public String getIconExtension() {
        return iconExtension;
    }

    
    public void setIconExtension(String iconExtension) {
        this.iconExtension = iconExtension;
    }

    
    public String getIconContent() {
        return iconContent;
    }

    
    public String getIconLabel() {
        return iconLabel;
    }


    public void setIconLabel(String iconLabel) {
        this.iconLabel = iconLabel;
    }


    public ImageIcon getThumbnail() {
        return thumbnail;
    }


    /**
     * Unlike the other setters, this one does not flag a change; it rebuilds the cache and the
     * thumbnail from the new content.
     */
    public void setIconContent(String iconContent) {
        this.iconContent = iconContent;
        this.cacheImage = null;
        setupCacheImage();
    }


}

/*
 * Converts AWT images into rendered images and raw pixel byte arrays, and draws a translucent
 * watermark. toPixelBytes first flattens the image through toRenderedImage, optionally onto a
 * solid background. encodePixels then walks its raster row by row, writing one byte per requested
 * channel code and zero padding at the end of each row. The watermark drawing and the two size
 * getters act only when MessageBundles reports the target name "J"; otherwise drawing does nothing
 * and both sizes are 0.
 */
package JP.co.obnevio.caddies.golf.util;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * イメージ操作に関するユーティリティクラスです。<br>
 * 
 */
public class ImageUtil {
    
    /**
     * インスタンス生成は許可しません。
     *
     */
    private ImageUtil() {
    }
    
    /**
     * 指定されたイメージをレンダー済みイメージに変換します。<br>
     * アルファ部分を指定された色で埋めます。<br>
     * null が指定された場合にはアルファ値付きになります。<br>
     * 
     * @param image イメージ
     * @param observer オブザーバ
     * @param noAlphaColor アルファ値なしの背景画像を構築する場合の背景色
     * @return レンダー済みイメージ
     */
    public static RenderedImage toRenderedImage(
        Image image,
        ImageObserver observer,
        Color noAlphaColor
    ) {
        // Without a background color, an existing RenderedImage such as a BufferedImage is
        // returned as the same object.
        if (noAlphaColor == null && image instanceof RenderedImage) {
            return (RenderedImage) image;
        }
        // The image must already report its size through observer; a width or height of -1 from an
        // image still loading makes the BufferedImage constructor throw IllegalArgumentException.
        BufferedImage workImage = new BufferedImage(
            image.getWidth(observer),
            image.getHeight(observer),
            noAlphaColor == null ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics g = workImage.getGraphics();
        if (noAlphaColor == null) {
            g.drawImage(image, 0, 0, observer);
        } else {
            // Drawing with a background color fills transparent pixels with that color, and the
            // target is RGB, so the result carries no alpha band.
            g.drawImage(image, 0, 0, noAlphaColor, observer);
        }
        return workImage;        
    }
    
    /**
     * 指定されたイメージをピクセルバイト配列に変換します。<br>
     * null が指定された場合にはアルファ値付きになります。<br>
     * アルファ値の部分を指定された色で埋めます。<br>
     * 
     * @param image イメージ
     * @param observer オブザーバ
     * @param noAlphaColor アルファ値なしの背景画像を構築する場合の背景色
     * @param byteCodes バイト配列を構成する文字コード。R, G, B, A またはその組み合わせ。<br>
     *          「R」は赤、「G」は緑、「B」は青の各値、「A」はアルファ値を表します。<br>
     *          <code>byteCodes</code>が「R」の場合[赤][赤][赤]...と同じ値が連続、<br>
     *          「RG」の場合には[赤][緑][赤][緑]...というように繰り返されます。<br>
     *          「GBA」の場合には[緑][青][アルファ値][緑][青][アルファ値]..のようになります。<br>
     *          この場合ARGBコードの順番と異なることに注意してください。<br>
     *          先頭の文字が「*」の場合にはアルファ値に応じて各色を背景色と合成します。<br>
     * @param lineAlign1 1ライン毎のアライメント調整値（ピクセル数）
     * @return ピクセルバイト配列に変換した配列
     */
    public static byte[] toPixelBytes(
        Image image,
        Color noAlphaColor,
        String byteCodes,
        int lineAlign1,
        ImageObserver observer
    ) {
        // When noAlphaColor is given, the rendered image has only three bands, so a '*' prefix has
        // nothing to blend and an 'A' code yields 255 for every pixel.
        return encodePixels(  
            toRenderedImage(image, observer, noAlphaColor),
            noAlphaColor,
            byteCodes,
            lineAlign1);
    }
    
    /**
     * 指定された画像をピクセルバイト配列に変換します。<br>
     * アルファ値の部分を指定された色で埋めます。<br>
     * 
     * @param image 画像
     * @param noAlphaColor アルファ値なしの背景画像を構築する場合の背景色
     * @param byteCodes バイト配列を構成する文字コード。R, G, B, A またはその組み合わせ。<br>
     *          「R」は赤、「G」は緑、「B」は青の各値、「A」はアルファ値を表します。<br>
     *          <code>byteCodes</code>が「R」の場合[赤][赤][赤]...と同じ値が連続、<br>
     *          「RG」の場合には[赤][緑][赤][緑]...というように繰り返されます。<br>
     *          「GBA」の場合には[緑][青][アルファ値][緑][青][アルファ値]..のようになります。<br>
     *          この場合ARGBコードの順番と異なることに注意してください。<br>
     *          文字列先頭文字が「*」である場合にはアルファ値に応じて各色を背景色と合成します。<br>
     * @param lineAlign1 1ライン毎のアライメント調整値（ピクセル数）
     * @return ピクセルバイト配列に変換した配列
     */
    public static byte[] encodePixels(
        RenderedImage image,
        Color noAlphaColor,
        String byteCodes,
        int lineAlign1
    ) {
        // Values below 1 become 1, which also keeps the modulo below from dividing by zero.
        if (lineAlign1 < 1) {
            lineAlign1 = 1;
        }
        Raster data = image.getData();
        int width = image.getWidth();
        int height = image.getHeight();
        // byteCodes must not be empty, since charAt(0) would throw; "*" alone leaves no codes, so
        // only row padding is written.
        boolean alpha2Background = byteCodes.charAt(0) == '*';
        if (alpha2Background) {
            byteCodes = byteCodes.substring(1);
        }
        // Padding is width % lineAlign1 bytes per row, independent of the number of codes.
        // Example: width 5, height 2, codes "RGB" and lineAlign1 4 give 5*2*3 + 1*2 = 32 bytes,
        // each row being 15 pixel bytes plus 1 zero.
        int size = width * height * byteCodes.length() + 
            ((width % lineAlign1) * height);
        int p = 0;
        byte[] bytes = new byte[size];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] pixel = data.getPixel(x, y, (int[]) null);
                if (alpha2Background && pixel.length > 3) {
                    if (noAlphaColor == null) {
                        noAlphaColor = Color.BLACK;
                    }
                    // Each channel becomes c*a + background*(1-a), truncated. Red 200 at alpha 128
                    // over a white background gives 200*0.502 + 255*0.498 = 227.4, stored as 227.
                    // A null background is replaced by black, and that replacement holds for the
                    // remaining pixels.
                    double a = ((double) pixel[3] / 255);
                    pixel[0] = (int) (
                        pixel[0] * a + noAlphaColor.getRed() * (1 - a));
                    pixel[1] = (int) (
                        pixel[1] * a + noAlphaColor.getGreen() * (1 - a));
                    pixel[2] = (int) (
                        pixel[2] * a + noAlphaColor.getBlue() * (1 - a));
                }
                for (int c = 0; c < byteCodes.length(); c++) {
                    switch (byteCodes.charAt(c)) {
                    case 'R':
                    case 'r':
                        // Casting to byte keeps the low eight bits, so 200 is stored as -56 and
                        // must be read back as unsigned.
                        bytes[p] = (byte) pixel[0];
                        break;
                        
                    case 'G':
                    case 'g':
                        bytes[p] = (byte) pixel[1];
                        break;
                        
                    case 'B':
                    case 'b':
                        bytes[p] = (byte) pixel[2];
                        break;
                        
                    case 'A':
                    case 'a':
                        bytes[p] = (pixel.length > 3) ? (byte) pixel[3] : (byte) 255;
                        break;
                        
                    default:
                        // In debug mode this throws AssertionFailError. Otherwise reportError
                        // shows its dialog and returns, the byte at p stays 0 and p still
                        // advances, so the output layout is unchanged.
                        DebugFlags.impossibleActionWith(
                            ImageUtil.class.getClass()
                                + ": Invalid code in '" + byteCodes + "'");                        
                    }
                    p++;
                }
            }
            for(int f = 0; f < width % lineAlign1; f++){
            	//アライメント分足りない部分を0で埋める
            	bytes[p] = 0;
            	p++;
            }
        }
        return bytes;        
    }
    
    /**
     * イメージの右下にウォーターマークを描画します。<br>
     * <p>
     * 対象が「J」以外の場合は何も描画しません。<br>
     * 
     * @param g2 グラフィックス2D
     * @param right 描画領域の右端の X 座標
     * @param bottom 描画領域の下端の Y 座標
     */
    public static void drawWatermark(Graphics2D g2, int right, int bottom) {
    	// The target name is compared exactly; any other value returns before the graphics state
    	// is touched, so nothing needs restoring.
    	if(!MessageBundles.getTargetName().equals("J")){
    		return;
    	}
    	
    	/** アイコンの上余白 */
    	
        int mTop = bottom - 15 - 5;
        /** 文字の上余白 */
        int tTop = bottom - 3 - 5;
        /** アイコンの幅 */
        int iconWdth = 15;        
        
        //パラメータの初期化
        //描画コンポーネントの初期状態の取得（後で戻す）
        Color oldColor = g2.getColor();
        Object oldRenderingHint = g2.getRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING);
        Font oldFont = g2.getFont();
        Composite oldComposite = g2.getComposite();
        //描画コンポーネントの初期化
        g2.setColor(Color.GRAY);
        g2.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // SRC_ATOP at 0.5 draws the text and icon at half opacity, and only where the destination
        // already has coverage, so on a fully transparent area of an ARGB image nothing shows.
        g2.setComposite(AlphaComposite.getInstance(
            AlphaComposite.SRC_ATOP, 0.5F));
        //ウォータマークために特設する変数の初期化
        ConfigReader prop = MessageBundles.getJudeProps();
        // The icon name and the label text come from the properties returned by
        // MessageBundles.getJudeProps, under product.icon.name and product.watermark.label.
        Image img = JomtUtilities2.getIcon(
            prop.getProperty("product.icon.name")).getImage();
        String watermarkName = prop.getProperty("product.watermark.label");
        // The font size equals the icon width, 15. Layout example: with right 800 and a label 100
        // wide, drawX is 800 - 15 - 100 - 5 = 680. The text baseline sits 8 above bottom, and the
        // 15 by 15 icon follows the text at x 780 with its top 20 above bottom, ending 5 short of
        // right.
        g2.setFont(
            new Font("Arial", Font.BOLD, iconWdth));
        //ウォーターマーク文字列の大きさの取得
        Rectangle2D bounds = g2.getFontMetrics().getStringBounds(
            watermarkName, g2);
        //描画Ｘ座標の設定（右端からアイコンの幅＋文字の幅＋余白を引く）
        int drawX = (int) (right - iconWdth - bounds.getWidth() - 5);
        
        //ウォータマークのテキスト描画
        g2.drawString(watermarkName, drawX, tTop);
        //ウォータマークアイコンの描画
        g2.drawImage(
            img, drawX + (int) bounds.getWidth(), mTop, iconWdth, iconWdth, null);
        
        //描画コンポーネントの復帰
        g2.setColor(oldColor);
        g2.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING, oldRenderingHint);
        g2.setFont(oldFont);
        g2.setComposite(oldComposite);
    }
    
    /**
     * ウォータマーク用の余白の高さを取得します。<br>
     * 
     * @return ウォータマーク用の余白の高さ（対象が「J」以外の場合は 0）
     */
    public static int getWatermarkHeight() {
    	// 20 covers the icon height of 15 plus the 5-pixel margin below it that drawWatermark
    	// leaves above bottom.
    	if (MessageBundles.getTargetName().equals("J")) {
    		return 20;
    	} else {
    		return 0;
    	}
    }
    
    /**
     * ウォータマーク用の余白の幅を取得します。<br>
     * 
     * @return ウォータマーク用の余白の幅（対象が「J」以外の場合は 0）
     */
    public static int getWatermarkWidth() {
    	if (MessageBundles.getTargetName().equals("J")) {
    		return 150;
    	} else {
    		return 0;
    	}
    }
}

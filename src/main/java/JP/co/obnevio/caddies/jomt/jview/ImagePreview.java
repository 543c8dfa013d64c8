/*
 * Draws a preview inside a JFileChooser. The component registers itself as a listener on the
 * chooser, tracks the selected file from its property events, and paints a shrunk, centered copy
 * of the image handed in through setImage. The selected file only decides whether anything is
 * shown, while the pixels always come from image, so both must be non-null for a preview.
 * previewIcon is rebuilt by loadPreview on reshape, on a directory or selection change while
 * showing, and during painting whenever it is null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画像ファイルプレビュークラスです。
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final Logger logger = LoggerFactory.getLogger(ImagePreview.class);

// フィールド /////////////////////////////////////////////////

    /**
     * ファイルプレビューのイメージを設定します。
     *
     * @param anImage プレビューするイメージ
     */
    public void setImage(Image anImage) {
        // Storing an image does not clear previewIcon, so a preview already built keeps showing
        // until loadPreview runs again.
        this.image = anImage;
    }

    /**
     * 選択されたファイル
     */
    private File selectedFile = null;

    /**
     * プレビュー表示するアイコン
     */
    private ImageIcon previewIcon = null;

    /**
     * Source of the preview pixels; null until setImage is called.
     */
    private Image image;

    /**
     * ファイルチューザ
     */
    JFileChooser fileChooser;

//　コンストラクタ　///////////////////////////////////////////////

    /**
     * コンストラクタ
     * @param fileChooser　JFileChooserクラスの参照
     */
    public ImagePreview(JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
        // Registering in the constructor ties this component to fileChooser's property events for
        // as long as the chooser holds the listener.
        fileChooser.addPropertyChangeListener(this);
    }

    /**
     * アイコン画像のリサイズ
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void reshape(int x, int y, int width, int height) {
        // Rebuilds the preview each time the layout sets the bounds.
        loadPreview();
        super.reshape(x,y,width,height);
    }

//　メソッド　   /////////////////////////////////////////////////

    /**
     * プロパティー値の変更イベント処理
     * @param e イベント
     */
    public void propertyChange(PropertyChangeEvent e) {
        boolean legalUpdate = false;
        String prop = e.getPropertyName();
        // A directory change drops the selection, which hides the preview until a file is picked.
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            selectedFile = null;
            legalUpdate = true;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            // The new value can be null when the selection is cleared, which also hides the
            // preview.
            selectedFile = (File)e.getNewValue();
            legalUpdate = true;
        }
        // Only these two properties reset previewIcon. When the component is not showing, the
        // rebuild waits until paintComponent finds previewIcon null.
        if (legalUpdate) {
            previewIcon = null;
            if (isShowing()) {
                loadPreview();
                repaint();
            }
        }

    }

    /**
     * スケーリングを実行後オンスクリーンへ表示を反映します。
     */
    public void loadPreview() {
        // With no file or no image there is nothing to preview. previewIcon is left null, so
        // painting draws nothing.
        if (selectedFile == null || image == null) {
            previewIcon = null;
            return;
        }

        logger.trace("ImagePreview loadImage()");
        ImageIcon tIcon = new ImageIcon(image, "");
        Dimension size = getSize();
        logger.debug("size={}", size);
        // Keeps a 20-pixel margin. Example: a 300x100 image in a 200x150 area is too wide, so it
        // is scaled to width 180 with height -1 keeping the ratio, giving 180x60. That result then
        // passes the height check unchanged.
        if (tIcon.getIconWidth() + 20 > size.getWidth()) {
            tIcon.setImage(tIcon.getImage().getScaledInstance((int)(size.getWidth()) - 20, -1, Image.SCALE_SMOOTH));
        }
        if (tIcon.getIconHeight() + 20 > size.getHeight()) {
            // The height pass works on the result of the width pass, so both limits hold when both
            // dimensions are too large.
            tIcon = new ImageIcon(tIcon.getImage().getScaledInstance(-1, (int)(size.getHeight()) - 20, Image.SCALE_SMOOTH));
        }
        previewIcon = tIcon;
        logger.debug("[w={}][h={}]", previewIcon.getIconWidth(), previewIcon.getIconHeight());
    }

    /**
     * コンポーネントの描画
     * @param anGraphics Graphicsインスタンス
     */
    @Override
	protected void paintComponent(Graphics anGraphics) {
        if (previewIcon == null) {
            loadPreview();
        }
        if (previewIcon != null) {
            // Centers the icon, but never closer than 10 pixels to the top or left edge. An icon
            // larger than the area is therefore cut off at the right and bottom.
            int x = getWidth()/2 - previewIcon.getIconWidth()/2;
            int y = getHeight()/2 - previewIcon.getIconHeight()/2;
            if (y < 10) {
                y = 10;
            }
            if (x < 10) {
                x = 10;
            }
            previewIcon.paintIcon(this, anGraphics, x, y);
            logger.debug("[x={}][y={}]", x, y);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 差分を表示している二つの図を、題名を付けて左右に並べた一枚の PNG 画像に書き出す。
 * 保存先はファイル選択ダイアログで尋ねる。
 */
public class ExportDifferentDiagramImageCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportDifferentDiagramImageCommand.class);

    private static final int TITLE_HEIGHT = 24;

    private final Component owner;
    private DiagramView baseContext;
    private DiagramView referenceContext;
    private String baseTitle = "";
    private String referenceTitle = "";

    public ExportDifferentDiagramImageCommand(Component owner) {
        this.owner = owner;
    }

    public void setBaseContext(DiagramView baseContext) {
        this.baseContext = baseContext;
    }

    public void setReferenceContext(DiagramView referenceContext) {
        this.referenceContext = referenceContext;
    }

    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle == null ? "" : baseTitle;
    }

    public void setReferenceTitle(String referenceTitle) {
        this.referenceTitle = referenceTitle == null ? "" : referenceTitle;
    }

    /** 図の最初のページを、題名の下に描いた画像 */
    private static BufferedImage render(DiagramView view, String title, PageFormat format) throws Exception {
        // Page points become pixels one to one, and any fraction is dropped.
        int width = (int) format.getWidth();
        int height = (int) format.getHeight();
        BufferedImage image = new BufferedImage(width, height + TITLE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        // A baseline 16 pixels down leaves 8 pixels below the text inside the 24-pixel title band.
        g.drawString(title, 4, TITLE_HEIGHT - 8);
        // A null view still yields a blank page under its title, so the other side keeps its
        // place.
        if (view != null) {
            // Shifts the page below the title band.
            g.translate(0, TITLE_HEIGHT);
            Printable printable = view.createPrintable();
            if (printable != null) {
                // Only page 0 is drawn. Later pages of a large diagram are not exported.
                printable.print(g, format, 0);
            }
        }
        g.dispose();
        return image;
    }

    @Override
    public void execute() {
        // One missing side is allowed and exported blank. Only both missing fails.
        if (baseContext == null && referenceContext == null) {
            setEndState(FAIL_END);
            return;
        }
        JFileChooser chooser = new JFileChooser(AppState.getWorkDir());
        chooser.setFileFilter(new FileNameExtensionFilter("PNG (*.png)", "png"));
        if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION) {
            // Cancelling is not a failure, so the end state is left unchanged.
            return;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case, so "diff.PNG" is kept and "diff" becomes "diff.png".
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getPath() + ".png");
        }
        try {
            // A new PageFormat is US Letter portrait with no printer settings. Each half is then
            // 612 x 816 and the whole image 1224 x 816.
            PageFormat format = new PageFormat();
            BufferedImage left = render(baseContext, baseTitle, format);
            BufferedImage right = render(referenceContext, referenceTitle, format);
            // Both halves use the same format, so they match. Math.max only guards a height
            // difference.
            BufferedImage both = new BufferedImage(left.getWidth() + right.getWidth(), Math.max(left.getHeight(), right.getHeight()),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = both.createGraphics();
            g.drawImage(left, 0, 0, null);
            g.drawImage(right, left.getWidth(), 0, null);
            g.setColor(Color.GRAY);
            // The divider is drawn over the first column of the right half.
            g.drawLine(left.getWidth(), 0, left.getWidth(), both.getHeight());
            g.dispose();
            // An existing file at that path is overwritten.
            ImageIO.write(both, "png", file);
        } catch (Exception e) {
            // Any rendering or write error is only logged, and the command ends in FAIL_END.
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.jomt.jview.ActivityEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.PeerBackedView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ButtonBase;
import unnamed.Command;
import unnamed.ComponentWrapper;
import unnamed.GraphicsWrapper;
import unnamed.PanelWidgetImpl;
import unnamed.Viewport;

/**
 * 図を画像ファイルに書き出すコマンドの基底クラス。
 * 図ごとに描画して {@link #writeImage} で各形式のファイルにする。
 * 引数 "multi" は対象の図をすべて出力フォルダへ、それ以外は現在の図を書き出す。
 */
public abstract class JudeToImageCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(JudeToImageCommand.class);

    /** 図の周りの余白 */
    protected static final double MARGIN = 10;

    /** 画面の解像度 */
    protected static final double SCREEN_DPI = 72;

    /** resized 指定時の最大画素数 */
    private static final double MAX_PIXELS = 16000000;

    /**
     * Null means the command runs from the menu, and execute then asks for the output; otherwise
     * only the UDiagram entries of this list are exported.
     */
    protected List targets;
    protected String argument;
    protected String outputDirectory = System.getProperty("java.io.tmpdir") + File.separator
            + "images" + File.separator;
    protected boolean exportById;
    protected double dpi = SCREEN_DPI;
    protected double zoom = 1.0;
    protected boolean resized;
    /** 画像幅の上限（mm）。0 以下は制限なし */
    protected float imageWidth;
    protected String fontName;
    protected boolean multipleImages = true;
    protected boolean addTitleToUnnamedFrame = true;

    private boolean fileNotFound;
    private boolean fileNotSaved;
    private boolean outOfMemory;
    private String exportedPath;
    /** The file the user chose for one diagram; null writes each diagram under the output folder. */
    private File outputFile;
    /** ファイルのベース名（出力フォルダからの相対パス、拡張子なし）→ 図 */
    private final Map imageMap = new LinkedHashMap();
    /** 図の ID → 図 */
    private final Map exportedElements = new HashMap();
    /** The editor of the CRUD being drawn: its tables are drawn in place of a diagram editor's shapes. */
    private ActivityEditor crud;

    /** 拡張子（ドットなし） */
    protected abstract String getExtension();

    /** 図を描画してファイルに書き出す。 */
    protected abstract void writeImage(DiagramView view, Rectangle2D bounds, double scale, File file)
            throws IOException;

    @Override
    public void setArgumentString(String argument) {
        this.argument = argument;
    }

    public void setTargets(List targets) {
        this.targets = targets;
    }

    public void setTargetDiagrams(List diagrams) {
        this.targets = diagrams;
    }

    public void setDiagrams(List diagrams) {
        this.targets = diagrams;
    }

    public void setOutputDirectory(String dir) {
        this.outputDirectory = dir;
    }

    public void setExportById(boolean exportById) {
        this.exportById = exportById;
    }

    public void setDpi(double dpi) {
        this.dpi = dpi;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public void setResized(boolean resized) {
        this.resized = resized;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setMultipleImages(boolean multipleImages) {
        this.multipleImages = multipleImages;
    }

    public void setAddTitleToUnnamedFrame(boolean addTitleToUnnamedFrame) {
        this.addTitleToUnnamedFrame = addTitleToUnnamedFrame;
    }

    public boolean isFileNotFound() {
        return fileNotFound;
    }

    public boolean isFileNotSaved() {
        return fileNotSaved;
    }

    public boolean isOutOfMemory() {
        return outOfMemory;
    }

    public String getExportedPath() {
        return exportedPath;
    }

    public Map getImageMap() {
        return imageMap;
    }

    public Map getExportedElements() {
        return exportedElements;
    }

    @Override
    public void execute() {
        // From the menu no targets are given: ask where to write, then tell what was written.
        boolean fromMenu = targets == null;
        if (fromMenu && !chooseOutput()) {
            return;
        }
        List diagrams = new ArrayList();
        if (targets != null) {
            for (Iterator it = targets.iterator(); it.hasNext();) {
                Object o = it.next();
                // a Requirement Table is no drawing: like the single export, it is skipped
                if (o instanceof UDiagram && !(o instanceof UModelElementTable)) {
                    diagrams.add(o);
                }
            }
        } else if (getCurrentDiagram() != null) {
            diagrams.add(getCurrentDiagram());
        }
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            // One diagram's failure is recorded and the rest are still exported.
            // FileNotFoundException must be caught before IOException, its superclass, to set the
            // right flag.
            try {
                exportDiagram(diagram);
            } catch (FileNotFoundException e) {
                logger.error("error has occurred.", e);
                fileNotFound = true;
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                fileNotSaved = true;
            } catch (OutOfMemoryError e) {
                logger.error("error has occurred.", e);
                outOfMemory = true;
            }
        }
        // One failed diagram fails the whole command, even when the others were written.
        if (fileNotFound || fileNotSaved || outOfMemory) {
            setEndState(FAIL_END);
        }
        if (fromMenu) {
            if (getEndState() == FAIL_END) {
                MessageView.showMessageWithArgs("app", "export_image.failed.message",
                        new Object[] {outputFile != null ? outputFile.getPath() : outputDirectory});
            } else {
                // The count is the size of imageMap, which gains an entry only after a file is
                // written, so failed diagrams are not counted.
                MessageView.showMessageWithArgs("app", "export_image.done.message",
                        new Object[] {Integer.valueOf(imageMap.size()),
                                outputFile != null ? outputFile.getPath() : outputDirectory});
            }
        }
    }

    /**
     * Asks the user for the output: with the argument "multi" a folder for every diagram of the
     * project, else a file for the current diagram. False when there is nothing to export or the
     * user cancels.
     */
    private boolean chooseOutput() {
        // "multi" takes every UDiagram in the project that the filter manager accepts, including
        // tables; execute drops the tables later.
        boolean multi = "multi".equals(argument);
        if (multi) {
            targets = new ArrayList();
            if (AppState.projectContext != null && AppState.projectContext.getProject() != null) {
                for (Iterator it = AppState.projectContext.getProject().doc.getEntityIterator(); it.hasNext();) {
                    Object o = it.next();
                    if (o instanceof UDiagram && ElementValidityChecker.getFilterManager().accepts(o)) {
                        targets.add(o);
                    }
                }
            }
        } else if (getCurrentDiagram() != null) {
            targets = new ArrayList();
            targets.add(getCurrentDiagram());
        }
        // Reached with nothing to export: the user is told, and the command ends as failed without
        // showing the chooser.
        if (targets == null || targets.isEmpty()) {
            MessageView.showMessageWithArgs("app", "export_image.no_diagram.message", new Object[0]);
            setEndState(FAIL_END);
            return false;
        }
        JFileChooser chooser = new JFileChooser(AppState.getWorkDir());
        if (multi) {
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } else {
            String ext = getExtension();
            chooser.setFileFilter(new FileNameExtensionFilter(ext.toUpperCase() + " (*." + ext + ")", ext));
            chooser.setSelectedFile(new File(safeName(((UDiagram) targets.get(0)).getNameString()) + "." + ext));
        }
        if (chooser.showSaveDialog(RTFConvertCommand.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File chosen = chooser.getSelectedFile();
        if (multi) {
            outputDirectory = chosen.getPath();
        } else {
            // The extension check ignores case, so "a.PNG" is kept as it is, while "a" becomes
            // "a.png".
            if (!chosen.getName().toLowerCase().endsWith("." + getExtension())) {
                chosen = new File(chosen.getPath() + "." + getExtension());
            }
            outputFile = chosen;
        }
        return true;
    }

    /** The diagram of the front editor: a diagram editor's, or a CRUD editor's. */
    private static UDiagram getCurrentDiagram() {
        // A CRUD editor holds a matrix diagram, not a diagram of the ui state, so it is asked
        // directly.
        PeerBackedView view = AppState.uiState == null ? null : AppState.uiState.getCurrentView();
        return view instanceof ActivityEditor ? (UDiagram) ((ActivityEditor) view).getMatrixDiagram()
                : AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
    }

    /** A CRUD is drawn by an editor made off screen (so no selection shows) and dropped after. */
    private void exportDiagram(UDiagram diagram) throws IOException {
        if (!(diagram instanceof UMatrixDiagram)) {
            exportDiagram(diagram, getDrawingBounds(diagram));
            return;
        }
        // The field tells paint to draw the tables instead of a view, and finally drops the editor
        // even when writing fails.
        crud = createCrudEditor((UMatrixDiagram) diagram);
        try {
            exportDiagram(diagram, getTableBounds());
        } finally {
            crud.remove();
            crud = null;
        }
    }

    /** The picture of a CRUD's tables that the PNG export writes, for Edit > Copy as image. */
    BufferedImage renderCrudImage(UMatrixDiagram diagram) {
        crud = createCrudEditor(diagram);
        try {
            Rectangle2D bounds = getTableBounds();
            return renderImage(null, bounds, computeScale(bounds), BufferedImage.TYPE_INT_RGB);
        } finally {
            crud.remove();
            crud = null;
        }
    }

    private static ActivityEditor createCrudEditor(UMatrixDiagram diagram) {
        JDesktopPane desktop = new JDesktopPane();
        // A sized desktop gives the off-screen editor a parent to be laid out in; it is never
        // shown.
        desktop.setSize(800, 600);
        return new ActivityEditor(diagram, new ButtonBase(desktop));
    }

    private void exportDiagram(UDiagram diagram, Rectangle2D bounds) throws IOException {
        String baseName = createBaseName(diagram);
        // outputFile is set only when the user chose a file for one diagram; otherwise each
        // diagram gets a path under the output folder.
        File file = outputFile != null ? outputFile : new File(outputDirectory, baseName + "." + getExtension());
        // Base names may hold namespace folders, which are made here. A folder that cannot be made
        // is reported as fileNotFound.
        if (file.getParentFile() != null && !file.getParentFile().exists()
                && !file.getParentFile().mkdirs()) {
            throw new FileNotFoundException(file.getParent());
        }
        DiagramView view = null;
        boolean offscreen = false;
        // An open editor is drawn as it is. A CRUD is drawn from its tables and needs no view, so
        // the view stays null.
        if (crud == null && AppState.uiState != null) {
            Iterator editors = AppState.uiState.getEditorsFor(diagram);
            if (editors.hasNext()) {
                view = (DiagramView) editors.next();
            }
        }
        if (crud == null && view == null) {
            view = createOffscreenView(diagram);
            offscreen = true;
            if (view == null) {
                throw new IOException("no editor for " + diagram.getNameString());
            }
        }
        // An off-screen view is removed even when writing throws, so none are left over.
        try {
            writeImage(view, bounds, computeScale(bounds), file);
        } finally {
            if (offscreen) {
                view.remove();
            }
        }
        // Recorded only after a successful write, so the base names of failed diagrams can be used
        // again.
        imageMap.put(baseName, diagram);
        exportedElements.put(diagram.getId(), diagram);
        exportedPath = file.getAbsolutePath();
    }

    /** 開いているエディタのない図のために、画面に出さないエディタを作る。 */
    protected DiagramView createOffscreenView(UDiagram diagram) {
        JDesktopPane desktop = new JDesktopPane();
        desktop.setSize(800, 600);
        // made and dropped past any transaction (its view element is held in the store with no edit):
        // exporting leaves the project unmodified, with no step to undo
        return new DiagramView(new DiagramViewInfo(diagram, new Viewport()), new ButtonBase(desktop), false);
    }

    /** The CRUD's cells, the row headers to their left, the column headers above. */
    private Rectangle2D getTableBounds() {
        JComponent[] parts = getTableParts();
        // a row header column takes the width of its longest name when asked, as painting does
        for (Enumeration e = ((JTable) parts[0]).getColumnModel().getColumns(); e.hasMoreElements();) {
            ((TableColumn) e.nextElement()).getWidth();
        }
        for (int i = 0; i < parts.length; i++) {
            // Each part is sized to its preferred size, so the whole table is printed and not only
            // the visible part.
            parts[i].setSize(parts[i].getPreferredSize());
        }
        // Parts are row headers, column header and cells. For example, row headers 120 wide, a
        // header 20 high and cells 400×300 give 520×320.
        return new Rectangle2D.Double(0, 0, parts[0].getWidth() + parts[2].getWidth(),
                parts[1].getHeight() + parts[2].getHeight());
    }

    /** The CRUD editor's row header table, column header and cell table. */
    private JComponent[] getTableParts() {
        JTable cells = (JTable) ((ComponentWrapper) crud.getFirstView()).getComponent();
        return new JComponent[] {(JComponent) ((ComponentWrapper) crud.getSecondView()).getComponent(),
                cells.getTableHeader(), cells};
    }

    /** 図の要素を囲む矩形に余白を加えたもの。An empty diagram gives the margins alone: a blank picture. */
    protected Rectangle2D getDrawingBounds(UDiagram diagram) {
        Rectangle2d r = PresentationUtil.getBoundsRect(diagram.getPresentations(), true);
        // For example, elements covering (50, 40) with size 200×100 give the bounds (40, 30) with
        // size 220×120.
        return new Rectangle2D.Double(r.getX() - MARGIN, r.getY() - MARGIN,
                r.getWidth() + MARGIN * 2, r.getHeight() + MARGIN * 2);
    }

    /** dpi とズームによる倍率。画像幅の上限と resized 指定の画素数上限で縮める。 */
    protected double computeScale(Rectangle2D bounds) {
        // For example, zoom 1 at 144 dpi gives 2.0. Both limits below can only shrink the scale,
        // never enlarge it.
        double scale = zoom * dpi / SCREEN_DPI;
        if (imageWidth > 0) {
            // The width in mm is turned into pixels: 100 mm at 144 dpi is about 567 px. A 400-wide
            // diagram at scale 2 (800 px) then drops to a scale of about 1.42.
            double maxWidth = imageWidth / 25.4 * dpi;
            if (bounds.getWidth() * scale > maxWidth) {
                scale = maxWidth / bounds.getWidth();
            }
        }
        if (resized) {
            // The area grows with the square of the scale, so the scale shrinks by the square
            // root. For example, 4000×4000 at scale 2 is 64M pixels; the factor 0.5 gives scale 1
            // and 16M pixels.
            double pixels = bounds.getWidth() * bounds.getHeight() * scale * scale;
            if (pixels > MAX_PIXELS) {
                scale *= Math.sqrt(MAX_PIXELS / pixels);
            }
        }
        return scale;
    }

    /** ファイル名（拡張子なし）。ID 指定時は図の ID、それ以外は名前空間のパスと図の名前。 */
    protected String createBaseName(UDiagram diagram) {
        String base;
        // Names by ID get no namespace folders.
        if (exportById) {
            base = diagram.getId();
        } else {
            StringBuilder buf = new StringBuilder(safeName(diagram.getNameString()));
            // The loop stops before the namespace with no parent, so the root model's name never
            // becomes a folder: a diagram "D" in package "P" of the model gives "P/D".
            for (UNamespace ns = diagram.getNamespace(); ns != null && ns.getNamespace() != null; ns = ns.getNamespace()) {
                buf.insert(0, safeName(((UModelElement) ns).getNameString()) + File.separator);
            }
            base = buf.toString();
        }
        String name = base;
        // Names used earlier in this run get "_1", "_2" and so on. Files already in the folder are
        // not checked.
        for (int i = 1; imageMap.containsKey(name); i++) {
            name = base + "_" + i;
        }
        return name;
    }

    private static String safeName(String name) {
        // For example, "A/B:C" becomes "A_B_C". A null or empty name becomes "_", so the file name
        // is never empty.
        if (name == null || name.length() == 0) {
            return "_";
        }
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** 図を bounds の範囲で scale 倍にして白地の画像に描く。 */
    protected BufferedImage renderImage(DiagramView view, Rectangle2D bounds, double scale, int type) {
        // The size is rounded up and is at least 1 px, so empty bounds still make a valid image; a
        // width of 100.2 at scale 1 gives 101 px.
        int width = Math.max(1, (int) Math.ceil(bounds.getWidth() * scale));
        int height = Math.max(1, (int) Math.ceil(bounds.getHeight() * scale));
        BufferedImage image = new BufferedImage(width, height, type);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        // A new raster starts black or transparent, so white is filled in before drawing.
        g.fillRect(0, 0, width, height);
        paint(view, g, bounds, scale, width, height);
        g.dispose();
        return image;
    }

    /** 図の描画部品で g に描く。 */
    protected void paint(DiagramView view, Graphics2D g, Rectangle2D bounds, double scale, int width, int height) {
        if (crud != null) {
            JComponent[] parts = getTableParts();
            // The scale is set once, and each part is then placed at its unscaled offset.
            g.scale(scale, scale);
            // The row headers sit below the column header, the column header sits right of the row
            // headers, and the cells sit at both offsets.
            int[][] at = {{0, parts[1].getHeight()}, {parts[0].getWidth(), 0}, {parts[0].getWidth(), parts[1].getHeight()}};
            for (int i = 0; i < parts.length; i++) {
                // Each part gets its own clipped and translated copy, so its own drawing starts at
                // (0, 0); the copy is disposed after printing.
                Graphics2D part = (Graphics2D) g.create(at[i][0], at[i][1], parts[i].getWidth(), parts[i].getHeight());
                parts[i].print(part);
                part.dispose();
            }
            return;
        }
        DiagramRenderer renderer = (DiagramRenderer) ((PanelWidgetImpl) view.getElementList()).getRenderer();
        // The transform maps bounds onto the image area of width×height, so bounds outside the
        // diagram's origin start at pixel 0.
        renderer.printArea(new GraphicsWrapper(g),
                DiagramRenderer.createScaledTransform(bounds.getX(), bounds.getY(),
                        bounds.getWidth(), bounds.getHeight(), scale),
                new Rectangle2d(0, 0, width, height));
    }
}

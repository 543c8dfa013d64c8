/*
 * Static helpers for a Swing diagram editor. They work out which look and feel is active, measure
 * text widths, find the install directory, and load and cache icons at several scales. They also
 * pick icons for diagrams and association ends, attach a drag-and-drop mode to a diagram view, and
 * save and restore a map of command counts in a zipped file. State is shared through static
 * fields: iconCache is keyed by icon name and then by scale, installedPath is computed on first
 * use, and iconDefaultScale is used whenever a caller gives no scale. Icon requests first resolve
 * a resource URL, and the three-argument getIcon then loads it and caches it. storeCommandLog and
 * restoreCommandLog build the same file path, and restoring deletes the file after a successful
 * read.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CollaborationDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CompositeStructureDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ERDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.SequenceDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.StateChartDiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ActivityTagChecker;
import unnamed.TypedActionEvent;
import unnamed.Viewport;

public class JomtUtilities2 {

    /**
     * Read once when the class loads. It is the empty string when the product properties hold no
     * entries, and otherwise the value stored under "product.log_file".
     */
    public static String logFilePath = MessageBundles.getJudeProps().getProperties().size() == 0 ? ""
            : MessageBundles.getJudeProps().getProperty("product.log_file");

    /**
     * File name that storeCommandLog and restoreCommandLog both join onto the properties folder.
     * It is read once at class load, in the same way as logFilePath.
     */
    public static String commandLogFilePath = MessageBundles.getJudeProps().getProperties().size() == 0 ? ""
            : MessageBundles.getJudeProps().getProperty("product.command_log_file");

    /**
     * Two-level cache: the outer key is an icon name or full resource path, and the inner map goes
     * from a Double scale to its ImageIcon. Scales are compared with Double.equals, so two calls
     * passing 1.5 hit the same entry.
     */
    private static Map iconCache = new HashMap();

    private static final Logger logger = LoggerFactory.getLogger(JomtUtilities2.class);

    /**
     * Stays null until the first call to getInstalledPath, which stores the result here and
     * returns it on every later call.
     */
    private static String installedPath = null;

    /**
     * Used when a caller passes a null scale or calls an overload without a scale. It also drives
     * getRowHeightWithIcon, so changing it affects icons and row heights that are created
     * afterwards.
     */
    private static double iconDefaultScale = 1.0;

    /**
     * The entries are fully qualified class names, matched against the result of
     * getCurrentLookAndFeelClassName, so a display name placed here would never match.
     */
    private static final List defaultFontSizeLookAndFeels = Arrays
            .asList(new String[] { "javax.swing.plaf.nimbus.NimbusLookAndFeel", });

    private static final List autoAdjustScaleLookAndFeels = Arrays
            .asList(new String[] { "com.sun.java.swing.plaf.windows.WindowsLookAndFeel", "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel", });

    /**
     * True only while Nimbus is active, since that is the single entry in the list.
     */
    public static boolean isDefaultFontSizeLookAndFeels() {
        return defaultFontSizeLookAndFeels.contains(getCurrentLookAndFeelClassName());
    }

    /**
     * True for the Windows, Windows Classic and GTK look and feels. Any other look and feel, or a
     * name that cannot be resolved, gives false.
     */
    public static boolean isAutoAdjustScaleLookAndFeels() {
        return autoAdjustScaleLookAndFeels.contains(getCurrentLookAndFeelClassName());
    }

    /**
     * Each of these checks compares one class name with the resolved name of the active look and
     * feel. They all return false when resolution fails, because that yields the empty string.
     */
    public static boolean isWindowsLookAndFeel() {
        return "com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isWindowsClassicLookAndFeel() {
        return "com.sun.java.swing.plaf.windows.WindowsClassicLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isNimbusLookAndFeel() {
        return "javax.swing.plaf.nimbus.NimbusLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isMetalLookAndFeel() {
        return "javax.swing.plaf.metal.MetalLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isMotifLookAndFeel() {
        return "com.sun.java.swing.plaf.motif.MotifLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isMacLookAndFeel() {
        return "com.apple.laf.AquaLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    public static boolean isGtkLookAndFeel() {
        return "com.sun.java.swing.plaf.gtk.GTKLookAndFeel".equals(getCurrentLookAndFeelClassName());
    }

    /**
     * Maps the active look and feel's display name back to its class name by scanning the
     * installed look and feels. Returns the empty string when no look and feel is set or no
     * installed entry matches.
     */
    private static String getCurrentLookAndFeelClassName() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        if (lookAndFeel == null) {
            logger.debug("lookAndFeel is null.");
            return "";
        }
        String lookAndFeelName = lookAndFeel.getName();
        logger.debug("This look and feel name is {}.", lookAndFeelName);
        UIManager.LookAndFeelInfo[] laflist = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo laf : laflist) {
            String name = laf.getName();
            String className = laf.getClassName();
            logger.trace("{} : {}", name, className);
            // An exact display-name match wins and is tried first for each installed entry.
            if (lookAndFeelName.equals(name)) {
                return laf.getClassName();
            } else if (lookAndFeelName.equals("GTK look and feel") && name.equals("GTK+")) {
                return className;
            } else if (lookAndFeelName.equals("Motif") || lookAndFeelName.equals("CDE")) {
                if (name.equals("CDE/Motif")) {
                    return className;
                }
            }
        }
        logger.debug("LookAndFeelClassName is empty.");
        return "";
    }

    /**
     * Estimates the width of count characters in the component's current font, using the advance
     * of "m". For example, if "m" is 9 pixels wide then count 5 gives 45. A count of 0 gives 0,
     * and a negative count is rejected.
     */
    public static int getWidth(JComponent component, int count) {
        if (component == null) {
            throw new IllegalArgumentException("component is null.");
        }
        if (count < 0) {
            throw new IllegalArgumentException("input more than 0.");
        }
        FontMetrics metrics = component.getFontMetrics(component.getFont());
        return metrics.stringWidth("m") * count;
    }

    /**
     * Derives the install directory from where the bundled properties resource was loaded: either
     * a jar, a loose class folder, or a macOS application bundle. The result always ends with a
     * slash in the jar and folder cases and is cached after the first call.
     */
    public static String getInstalledPath() {
        if (installedPath != null) {
            return installedPath;
        }
        URL url = JomtUtilities2.class.getResource("/JP/co/obnevio/caddies/jomt/resource/" + "JudeProp.properties");
        String tempPath = "";
        try {
            // URI.getPath decodes percent escapes, so "%20" in the location becomes a space before
            // the path is cut apart.
            tempPath = new URI(url.getPath()).getPath();
        } catch (URISyntaxException ex) {
            logger.error("error has occurred", ex);
        }
        // No ".jar" in the path means the resource was loaded as a loose file from a class folder,
        // so the cut is made at ".properties" instead.
        boolean fromClassPath = false;
        int index;
        if (tempPath == null) {
            index = -1;
        } else {
            index = tempPath.lastIndexOf(".jar");
            if (index == -1) {
                index = tempPath.lastIndexOf(".properties");
                fromClassPath = true;
            }
        }

        // Tracing a jar case: "/opt/x/app.jar!/JP/..." is cut at ".jar" to "/opt/x/app", then at
        // its last slash to "/opt/x", and finally becomes "/opt/x/". An index of 0 or -1 falls
        // back to the class-path root.
        if (index > 0) {
            int start = tempPath.indexOf('/');
            // Drops anything before the first slash, so the path used from here on starts at the
            // file system root.
            tempPath = tempPath.substring(start, index);
            tempPath = tempPath.substring(0, tempPath.lastIndexOf('/'));
            // This is -1 when the path does not contain the package folders. In that case the
            // class-path trimming is skipped even for a loose file.
            int resourceIndex = tempPath.lastIndexOf("JP/co/obnevio/caddies/jomt/resource");
            // In a class-path layout the package folders "JP/co/obnevio/caddies/jomt/resource" are
            // removed along with the segment before them. For example,
            // "/work/classes/JP/co/obnevio/caddies/jomt/resource" becomes "/work".
            if (fromClassPath && !(resourceIndex == -1)) {
                resourceIndex = tempPath.lastIndexOf("JP/co/obnevio/caddies/jomt/resource");
                if (resourceIndex > 0) {
                    // Cuts at the package folders and then at the last slash. For
                    // "/work/classes/JP/co/obnevio/caddies/jomt/resource" the first cut leaves
                    // "/work/classes/", and dropping its trailing slash gives "/work/classes".
                    tempPath = tempPath.substring(0, resourceIndex);
                    tempPath = tempPath.substring(0, tempPath.lastIndexOf('/'));
                }
            } else if (tempPath.endsWith(".app/Contents/Resources/Java")) {
                final String AstahForMacDirPath = ".app/Contents/Resources/Java";
                resourceIndex = tempPath.lastIndexOf(AstahForMacDirPath);
                if (resourceIndex > 0) {
                    tempPath = tempPath.substring(0, resourceIndex);
                    tempPath = tempPath.substring(0, tempPath.lastIndexOf('/'));
                }

            }
            // This is a separate if, not an else, so the ".app/Contents/Java" bundle layout is
            // checked after either earlier branch. It trims the path in the same way, leaving the
            // folder that holds the bundle.
            if (tempPath.endsWith(".app/Contents/Java")) {
                final String AstahForMacDirPath = ".app/Contents/Java";
                resourceIndex = tempPath.lastIndexOf(AstahForMacDirPath);
                if (resourceIndex > 0) {
                    tempPath = tempPath.substring(0, resourceIndex);
                    tempPath = tempPath.substring(0, tempPath.lastIndexOf('/'));
                }
            }
            // The trailing slash lets callers append a file name directly.
            tempPath = tempPath + "/";
        } else {
            // Fallback to the root of the class path. The path is URL-decoded as UTF-8 so that
            // escaped characters such as "%20" become plain characters.
            tempPath = JomtUtilities2.class.getResource("/").getPath();
            try {
                tempPath = URLDecoder.decode(tempPath, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                logger.error("error has occurred.", ex);
            }
        }
        // Any test override is applied before caching. This means the system property must be set
        // before the first call; changing it later has no effect.
        installedPath = convertInstalledPathForFest(tempPath);
        logger.debug("installed path={}", installedPath);
        return installedPath;
    }

    // In test mode the installed path may be overridden by a system property
    private static String convertInstalledPathForFest(String filePath) {
        // Only when DebugFlags.testMode is set does the "specific.installed.path" system property
        // replace the computed path. Otherwise the path is returned unchanged.
        if (DebugFlags.testMode) {
            logger.trace("[before convertInstalledPathForFEST]filePath={}", filePath);
            filePath = System.getProperty("specific.installed.path", filePath);
            logger.trace("[atfer convertInstalledPathForFEST]filePath={}", filePath);
        }
        return filePath;
    }

    /**
     * Icon names are appended straight onto this base, so a configured "image" value must end with
     * a slash. When the key is absent the bundled images folder is used.
     */
    private static String getImageResourceBasePath() {
        String temp = (MessageBundles.getProjectViewProps()).getProperty("image");
        if (temp == null) {
            temp = "/JP/co/obnevio/caddies/jomt/resource/images/";
        }
        return temp;
    }

    public static double getIconDefaultScale() {
        return iconDefaultScale;
    }

    public static void setIconDefaultScale(double scale) {
        iconDefaultScale = scale;
    }

    public static ImageIcon getIcon(String name) {
        return getIcon(name, getIconDefaultScale());
    }

    /**
     * Lookup order: an exact name and scale hit is returned as is. A name cached at other scales
     * is rebuilt from its 1.0 image, scaled and cached. Otherwise the resource under the image
     * base path is loaded, and null is returned for a null or empty name or a missing resource.
     */
    public static ImageIcon getIcon(String name, Double scale) {
        if (name == null) {
            return null;
        }
        if (name.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }
        ImageIcon icon = null;
        Map iconMap = (Map) iconCache.get(name);
        if (iconMap != null) {
            icon = (ImageIcon) iconMap.get(scale);
            if (icon != null) {
                return icon;

            }
            // Wrapping the cached 1.0 image in a new ImageIcon means changeIconScale swaps the
            // image only on this copy. The cached unscaled icon keeps its original image.
            icon = new ImageIcon(getIcon(name, 1.0).getImage());
            if (icon != null) {
                changeIconScale(icon, scale);
                putIcon(name, scale, icon);
                return icon;
            }
        }

        URL url = JomtUtilities2.class.getResource(getImageResourceBasePath() + name);
        if (url == null) {
            return null;
        }

        return getIcon(name, scale, url);
    }

    /**
     * The unscaled icon is always stored under 1.0 first, so later requests at other scales can be
     * derived from it. For scale 1.0 that same object is returned. Otherwise the URL is loaded a
     * second time, and the copy is scaled and stored under the requested scale.
     */
    public static ImageIcon getIcon(String name, Double scale, URL url) {
        if (name == null) {
            return null;
        }
        if (name.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }
        if (url == null) {
            throw new IllegalArgumentException("url is null.");
        }

        ImageIcon icon = new ImageIcon(url);
        putIcon(name, 1.0, icon);
        // The Double is unboxed and compared exactly, so a scale such as 1.0000001 still goes
        // through scaling and gets its own cache entry.
        if (scale == 1.0) {
            return icon;
        }

        icon = new ImageIcon(url);
        changeIconScale(icon, scale);
        putIcon(name, scale, icon);
        return icon;
    }

    /**
     * Creates the inner map the first time a name is stored. An existing icon for the same name
     * and scale is replaced. A null, empty name or a null scale is rejected before the cache is
     * touched.
     */
    public static void putIcon(String name, Double scale, ImageIcon icon) {
        if (name == null) {
            throw new IllegalArgumentException("name is null.");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty.");
        }
        if (scale == null) {
            throw new IllegalArgumentException("scale is null.");
        }

        Map iconMap = (Map) iconCache.get(name);
        if (iconMap == null) {
            iconMap = new HashMap();
            iconCache.put(name, iconMap);
        }
        iconMap.put(scale, icon);
    }

    /**
     * Width and height are multiplied by the scale and rounded up, and the result replaces the
     * icon's image in place. For example, 16 by 16 at 1.25 gives 20 by 20, and at 1.1 gives 17.6,
     * rounded up to 18.
     */
    public static void changeIconScale(ImageIcon icon, double scale) {
        Image oldImage = icon.getImage();
        Image newImage = oldImage.getScaledInstance((int) Math.ceil(oldImage.getWidth(null) * scale),
                (int) Math.ceil(oldImage.getHeight(null) * scale), Image.SCALE_SMOOTH);
        icon.setImage(newImage);
    }

    public static ImageIcon getIconByFullPath(String name) {
        return getIconByFullPath(name, getIconDefaultScale());
    }

    /**
     * Works like getIcon, except that the full resource path is both the cache key and the lookup
     * path. It shares iconCache, so it only collides with a short-name entry when the two strings
     * are equal.
     */
    public static ImageIcon getIconByFullPath(String fullPath, Double scale) {
        if (fullPath == null) {
            return null;
        }
        if (fullPath.isEmpty()) {
            return null;
        }
        if (scale == null) {
            scale = getIconDefaultScale();
        }
        ImageIcon icon = null;
        Map iconMap = (Map) iconCache.get(fullPath);
        if (iconMap != null) {
            icon = (ImageIcon) iconMap.get(scale);
            if (icon != null) {
                return icon;

            }
            icon = new ImageIcon(getIconByFullPath(fullPath, 1.0).getImage());
            if (icon != null) {
                changeIconScale(icon, scale);
                putIcon(fullPath, scale, icon);
                return icon;
            }
        }

        // Class.getResource resolves a path without a leading slash relative to this class's
        // package, and a path with one from the class-path root.
        URL url = JomtUtilities2.class.getResource(fullPath);
        if (url == null) {
            return null;
        }

        return getIcon(fullPath, scale, url);
    }

    /**
     * A 16-pixel base row height scaled by the default icon scale and rounded up. For example,
     * 1.25 gives 20 and 1.5 gives 24.
     */
    public static int getRowHeightWithIcon() {
        return (int) Math.ceil(16 * getIconDefaultScale());
    }

    /**
     * Centres on the screen the window currently belongs to, including that screen's offset. For a
     * screen at x 1920 and 1920 wide, an 800-wide window gets x = 1920 + 960 - 400 = 2480. The
     * window's size must already be set.
     */
    public static void setLocationScreenCenter(Window window) {
        GraphicsConfiguration gc = window.getGraphicsConfiguration();
        Rectangle bound = gc.getBounds();
        int x = bound.x + bound.width / 2 - window.getSize().width / 2;
        int y = bound.y + bound.height / 2 - window.getSize().height / 2;
        window.setLocation(x, y);
    }

    public static ImageIcon getIconForUseCaseDescription() {
        return JomtUtilities2.getIcon("uc_description.gif");
    }

    public static Icon getIconForUseCaseLimitation() {
        return JomtUtilities2.getIcon("uc_limitation.gif");
    }

    /**
     * Chooses the icon file from the diagram type string. Class diagrams are split by the activity
     * tag check. Activity diagrams are split by checking for a flow chart, then a data flow
     * diagram, then a process diagram, in that order. Mind maps are split by the traceability
     * check. Any type not listed returns null without touching the icon cache.
     */
    public static ImageIcon getIconFor(UDiagram diagram, double iconScale) {
        String imageIconFileName = null;
        String diagramType = diagram.getDiagramType();
        if (diagramType.equals("Class Diagram")) {
            if (ActivityTagChecker.isActivityClassDiagram(diagram)) {
                imageIconFileName = "ActivityClassDiagram.gif";
            } else {
                imageIconFileName = "ClassDiagram.gif";
            }
        } else if (diagramType.equals("Component Diagram")) {
            imageIconFileName = "ComponentDiagram.gif";
        } else if (diagramType.equals("Deployment Diagram")) {
            imageIconFileName = "DeploymentDiagram.gif";
        } else if (diagramType.equals("UseCase Diagram")) {
            imageIconFileName = "usecaseDgm.gif";
        } else if (diagramType.equals("Sequence Diagram")) {
            imageIconFileName = "SequenceDgm.gif";
        } else if (diagramType.equals("CompositeStructure Diagram")) {
            imageIconFileName = "CompositeStructureDiagram.gif";
        } else if (diagramType.equals("Activity Diagram")) {
            if (FlowChartChecker.isFlowChart(diagram)) {
                imageIconFileName = "FlowChartDgm.gif";
            } else if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                imageIconFileName = "DataFlowDgm.gif";
            } else if (ActivityTagChecker.isProcessDiagram(diagram)) {
                imageIconFileName = "ProcessDiagram.gif";
            } else {
                imageIconFileName = "ActivityDgm.gif";
            }

        } else if (diagramType.equals("StateChart Diagram")) {
            imageIconFileName = "StateChartDgm.gif";

        } else if (diagramType.equals("Collaboration Diagram")) {
            imageIconFileName = "CollaborationDgm.gif";

        } else if (diagramType.equals("ER Diagram")) {
            imageIconFileName = "ERDiagram.gif";
        } else if (diagramType.equals("MindMap")) {
            if (ERModelUtils.isTraceabilityMap(diagram)) {
                imageIconFileName = "TraceabilityMap.gif";
            } else {
                imageIconFileName = "MindMapDgm.gif";
            }
        } else if (diagramType.equals("Matrix")) {
            imageIconFileName = "CRUDDiagram.gif";
        } else if (diagramType.equals("Requirement Table")) {
            imageIconFileName = "RequirementTable.gif";
        } else if (diagramType.equals("Requirement Diagram")) {
            imageIconFileName = "RequirementDgm.gif";
        } else if (diagramType.equals("BlockDefinition Diagram")) {
            imageIconFileName = "blockdefinitionDgm.gif";
        } else if (diagramType.equals("InternalBlock Diagram")) {
            imageIconFileName = "internalblockDgm.gif";
        } else if (diagramType.equals("Parametric Diagram")) {
            imageIconFileName = "parametricDgm.gif";
        }
        // The primitive scale is boxed to a Double here to call the two-argument overload, so a
        // cached icon at that scale is reused.
        return imageIconFileName != null ? JomtUtilities2.getIcon(imageIconFileName, iconScale) : null;
    }

    public static ImageIcon getIconFor(UDiagram diagram) {
        return getIconFor(diagram, getIconDefaultScale());
    }

    /**
     * 改行を表す文字列（\n \r）でStringを分割する <br>
     * direct insert("\r\n") or copy-paste("\r\n")
     * @param targetString 対象文字列
     * @return 分割後の文字列配列
     */
    public static String[] splitStringByReturnMark(String targetString) {
        // Splits on "\n". When MessageBundles.isUtilFlagOne() is true and "\r" occurs, the text is
        // split on "\r" instead. For example, "a\r\nb" with the flag gives "a" and "\nb", and
        // without it gives "a\r" and "b". Pieces that are blank after trimming are dropped, while
        // kept pieces keep their whitespace.
        String[] stringArray = targetString.split("\n");
        if (MessageBundles.isUtilFlagOne() && targetString.indexOf("\r") != -1) {
            stringArray = targetString.split("\r");
        }
        List targetArray = new ArrayList();
        for (int i = 0; i < stringArray.length; i++) {
            if (!"".equals(stringArray[i].trim())) {
                targetArray.add(stringArray[i]);
            }
        }
        return (String[]) targetArray.toArray(new String[0]);
    }

    /**
     * For an association end, the other end is whichever of the two connections is not this one.
     * The icon then depends on this end's and the other end's navigability and their aggregation
     * kinds. A port gets a rectangle icon, and anything left unchosen gets the plain association
     * icon.
     */
    public static ImageIcon getIconForProperty(UProperty p) {
        String imagePath = null;
        if (p instanceof UAssociationEnd) {
            UAssociationEnd end = (UAssociationEnd) p;
            UAssociationEnd another = end.getAssociation().getConnection(0);
            if (another == end) {
                another = end.getAssociation().getConnection(1);
            }
            UAggregationKind aggregation1 = end.getAggregation();
            UAggregationKind aggregation2 = another.getAggregation();
            String navigableType1 = end.getNavigableType();
            String navigableType2 = another.getNavigableType();
            // Example: both ends unspecified, this end NONE and the other COMPOSITE gives
            // "composite.gif". Swapping the aggregations gives "compositeRev.gif".
            if (navigableType1.equals("unspecified navigable") && navigableType2.equals("unspecified navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoc.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregation.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "composite.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeRev.gif";
                }
            } else if (navigableType1.equals("unspecified navigable") && navigableType2.equals("navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoWithNavRev.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "assoWithNav.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "assoWithNav.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationToNaviRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeToNaviRev.gif";
                }
            } else if (navigableType1.equals("unspecified navigable") && navigableType2.equals("non navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoNonToUn.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregationToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "compositeToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationToNonRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeToNonRev.gif";
                }
            } else if (navigableType1.equals("navigable") && navigableType2.equals("unspecified navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoWithNavRev.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregationToNavi.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "compositeToNavi.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoWithNav.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoWithNav.gif";
                }
            } else if (navigableType1.equals("navigable") && navigableType2.equals("navigable")) {
                // When both ends are navigable, one icon is used whatever the aggregation kinds
                // are.
                imagePath = "assoNavToNav.gif";
            } else if (navigableType1.equals("navigable") && navigableType2.equals("non navigable")) {
                // Only the other end's aggregation is tested first. When it is NONE, any
                // aggregation on this end still gives "assoNonToNav.gif".
                if (aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoNonToNav.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregationNonToNav.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "compositeNonToNav.gif";
                }
            } else if (navigableType1.equals("non navigable") && navigableType2.equals("unspecified navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoNonToUnRev.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregationToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "compositeToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationToNonRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeToNonRev.gif";
                }
            } else if (navigableType1.equals("non navigable") && navigableType2.equals("navigable")) {
                // This mirrors the navigable and non-navigable case: here only this end's
                // aggregation is tested first. When it is NONE, any aggregation on the other end
                // gives "assoNonToNavRev.gif".
                if (aggregation1.equals(UAggregationKind.NONE)) {
                    imagePath = "assoNonToNavRev.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationNonToNavRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeNonToNavRev.gif";
                }
            } else if (navigableType1.equals("non navigable") && navigableType2.equals("non navigable")) {
                if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "assoNonToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.AGGREGATE)) {
                    imagePath = "aggregationNonToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.NONE) && aggregation2.equals(UAggregationKind.COMPOSITE)) {
                    imagePath = "compositeNonToNon.gif";
                } else if (aggregation1.equals(UAggregationKind.AGGREGATE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "aggregationNonToNonRev.gif";
                } else if (aggregation1.equals(UAggregationKind.COMPOSITE) && aggregation2.equals(UAggregationKind.NONE)) {
                    imagePath = "compositeNonToNonRev.gif";
                }
            }
        } else if (p instanceof UPort) {
            imagePath = "rect.gif";
        }
        // This is a separate if after the association-end and port branches, so any property that
        // is a UAttribute gets the attribute icon, whatever was chosen above.
        if (p instanceof UAttribute) {
            imagePath = "attr.gif";
        }
        if (imagePath == null) {
            imagePath = "assoc.gif";
        }
        return getIcon(imagePath);

    }

    /**
     * Attaches a drag-and-drop mode chosen by the diagram type, then applies that type's
     * line-shape setting from AppState.settings. Mind maps get a mode but no line shape. Unlisted
     * types get neither. The icon-button setting is applied to every view at the end.
     */
    public static void setDnDMode(DiagramView view) {
        UDiagram diagram = view.getDiagram();
        String diagram_line_shape_selected = "line";
        if (diagram.getDiagramType().equals("Class Diagram")) {
            ConfigReader reader = MessageBundles.getJudeProps();
            if (reader != null) {
                try {
                    // The mode class is named by a property and created through its public
                    // no-argument constructor. Any failure, including a class that is not a
                    // DiagramMode, is logged, and no mode or line shape is applied.
                    DiagramMode manager = (DiagramMode) Class.forName(
                            reader.getProperty("jude.class_diagram_drag_and_drop_mode_manager")).newInstance();
                    manager.attachView(view);
                    diagram_line_shape_selected = AppState.settings.getString("uml.class_diagram.line_shape.selected");
                    AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        } else if (diagram.getDiagramType().equals("Object Diagram")) {
            DiagramMode manager = new DiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.object_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("UseCase Diagram")) {
            DiagramMode manager = new DiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.usecase_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("StateChart Diagram")) {
            DiagramMode manager = new StateChartDiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.state_chart_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("Activity Diagram")) {
            ConfigReader reader = MessageBundles.getJudeProps();
            if (reader != null) {
                try {
                    DiagramMode manager = (DiagramMode) Class.forName(
                            reader.getProperty("jude.activity_diagram_drag_and_drop_mode_manager")).newInstance();
                    manager.attachView(view);
                    // The line-shape key follows the same checker order used for activity icons:
                    // flow chart, then data flow diagram, then plain activity.
                    if (FlowChartChecker.isFlowChart(diagram)) {
                        diagram_line_shape_selected = AppState.settings.getString("uml.flow_chart.line_shape.selected");
                    } else if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
                        diagram_line_shape_selected = AppState.settings.getString("uml.data_flow_diagram.line_shape.selected");
                    } else {
                        diagram_line_shape_selected = AppState.settings.getString("uml.activity_diagram.line_shape.selected");
                    }
                    AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
                    // This synchronization setting is applied only to activity diagrams and only
                    // when the reflective mode was created.
                    boolean activity_synchronization_independent = AppState.settings.getBoolean("basic.activity_synchronization_independent");
                    AppState.viewContext.setActivitySynchronizationIndependent(view, activity_synchronization_independent);
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        } else if (diagram.getDiagramType().equals("Sequence Diagram")) {
            DiagramMode manager = new SequenceDiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.sequence_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("Collaboration Diagram")) {
            DiagramMode manager = new CollaborationDiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.collaboration_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("Component Diagram")) {
            DiagramMode manager = new DiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.component_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("Deployment Diagram")) {
            DiagramMode manager = new DiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.deployment_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("CompositeStructure Diagram")) {
            DiagramMode manager = new CompositeStructureDiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.compositestructure_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        } else if (diagram.getDiagramType().equals("ER Diagram")) {
            DiagramMode manager = new ERDiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.er_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);

        } else if (diagram.getDiagramType().equals("MindMap")) {
            DiagramMode manager = new MindMapDnDMode();
            manager.attachView(view);
        } else if (diagram.getDiagramType().equals("Requirement Diagram")) {
            DiagramMode manager = new DiagramDnDMode();
            manager.attachView(view);
            diagram_line_shape_selected = AppState.settings.getString("uml.requirement_diagram.line_shape.selected");
            AppState.viewContext.setLineShape(view, diagram_line_shape_selected);
        }
        // This runs for every diagram, including unrecognised types and a class or activity
        // diagram whose reflective mode failed.
        boolean isIconButton = AppState.settings.getBoolean("diagram.editor.icon_button");
        AppState.viewContext.setIconButton(view, isIconButton);
    }

    /**
     * In test mode the property key itself is returned without reading the properties. Otherwise
     * the label is looked up under that key, falling back to the key when it is absent.
     */
    public static String getAssociationEndDefaultTitle(UFeature feature, boolean isTest) {
        String defaultTitle = "uml.association_end.label";
        if (isTest) {
            return defaultTitle;

        }
        ConfigReader reader = MessageBundles.getProjectViewProps();
        String title = reader.getProperty(defaultTitle);
        if (title == null) {
            title = defaultTitle;
        }
        return title;
    }

    public static UModelElement getNewTypeExpressionTarget(UModelElement connectedModel,
            ModelParameters modelParameters) {
        return connectedModel;
    }

    /**
     * True only for an ER entity placed inside a mind-map topic. Every other pairing, including a
     * null argument, fails the instanceof checks and returns false.
     */
    public static boolean isLegalContainerForMMPresentation(IRectPresentation presentation,
            IJomtPresentation parent) {
        if (presentation instanceof IEREntityPresentation && parent instanceof IMMTopicPresentation)
        {
            return true;
        }

        return false;
    }

    public static TypedActionEvent autoCreateComponetForSpecialDgm(MouseEvent e, DiagramView view, Viewport viewport,
            IRectPresentation rectPresentation) {
        return null;
    }

    /**
     * Serialises AppState.commandLogCounts into a single zip entry named "command_log",
     * overwriting any earlier file. The streams are layered from file to buffer to zip to object,
     * and open and write errors are ignored.
     */
    public static void storeCommandLog() {
        String filePath = Jude.createAstahPropFilesFolder() + File.separator + commandLogFilePath;
        FileOutputStream fo = null;
        ObjectOutputStream os = null;
        ZipOutputStream zos = null;
        try {
            logger.info("file: {}", filePath);
            fo = new FileOutputStream(filePath);
            zos = new ZipOutputStream(new BufferedOutputStream(fo));
            zos.putNextEntry(new ZipEntry("command_log"));
            os = new ObjectOutputStream(zos);
            os.writeObject(AppState.commandLogCounts);
        } catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        } finally {
            try {
                // The object stream is flushed before closeEntry so the serialised bytes land
                // inside the entry before it is finished. The streams are then closed from
                // outermost to innermost, and errors while closing are ignored.
                os.flush();
                zos.closeEntry();
                os.close();
                zos.close();
                fo.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns null when the file does not exist or command-log reporting is turned off. Otherwise
     * it reads the first zip entry and deserialises it. The file is deleted only after a
     * successful read, so the same counts are not restored twice.
     */
    public static Map restoreCommandLog() {
        String filePath = Jude.createAstahPropFilesFolder() + File.separator + commandLogFilePath;
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            return null;
        }
        // This runs after the existence check, so with reporting off the file is left in place for
        // later.
        if (!AppState.settings.getBoolean("jude.report_command_log")) {
            return null;
        }

        FileInputStream fi = null;
        ObjectInputStream is = null;
        ZipInputStream zis = null;
        Object commandLogCounts = null;
        try {
            fi = new FileInputStream(filePath);
            zis = new ZipInputStream(new BufferedInputStream(fi));
            // Moves the stream to the first entry. The entry's name is not compared with
            // "command_log".
            zis.getNextEntry();
            is = new ObjectInputStream(zis);
            commandLogCounts = is.readObject();

            is.close();
            targetFile.delete();
        } catch (FileNotFoundException ignore) {
        } catch (IOException ignore) {
        } catch (ClassNotFoundException ignore) {
        } finally {
            try {
                is.close();
                zis.close();
                fi.close();
            } catch (Exception ignore) {
            }
        }

        // This is whatever object was deserialised, cast to a Map. It is null when opening or
        // reading failed before readObject returned.
        return (Map) commandLogCounts;
    }
}

/*
 * Builds a Swing panel for choosing a font family, style and size with a live sample field, and
 * can wrap itself in a modal OK/Cancel dialog. init assembles three column panels from widgets
 * made lazily by getters; each getter builds its widget once and returns the same one later.
 * Selections move between lists and text fields through listener objects that receive this
 * chooser, and getSelectedFont reads the list indices and the size field back, caching Font
 * objects in a static map. Visibility and extra-style setters are read while panels are built, so
 * they must be called before init, and destroy needs init to have run. The all-fonts flag, style
 * labels, resource bundle and font cache are static, so every instance shares them.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** フォント選択画面を提供するコンポーネント。 */

public class FontChooser extends JComponent {
    
    static final Logger logger = LoggerFactory.getLogger(FontChooser.class);
    
    /**
     * Order matches the labels from getStyleLabels and the indices 0 to 3 used by
     * setSelectedFontStyleName, so a style-list index converts straight to a Font style; index 3,
     * for example, gives BOLD|ITALIC.
     */
    private static final int[] styleCodes = { Font.PLAIN, Font.BOLD,
        Font.ITALIC, Font.BOLD | Font.ITALIC };
    /**
     * Font for the lists and dialog buttons, scaled by the icon scale and rounded up: a scale of
     * 1.25 gives ceil(12.5) = 13 points.
     */
    private static final Font listFont =
        new Font("Dialog", Font.PLAIN, (int)Math.ceil(10 * JomtUtilities2.getIconDefaultScale()));
    /**
     * Candidate sizes; getFontSizes keeps only those inside the current min/max range.
     * setSelectedFontSize matches them as strings, so each entry must be plain decimal with no
     * leading zero.
     */
    private static final String[] fontSizes = { "6", "8", "9", "10", "12",
        "14", "16", "18", "20", "24", "26", "28", "32", "36", "40", "44",
        "48", "54", "60", "66", "72", "80", "88", "96" };
    /**
     * Inclusive bounds used by isFontSizeInRange; init replaces them, so 6 to 96 applies until
     * init runs.
     */
    int minFontSize = 6;
    int maxFontSize = 96;
    /**
     * Families shown while all fonts is off. They are compared ignoring case in isLogicalFontName
     * and in the selection loops.
     */
    private static final String[] logicalFontNames = { "Dialog", "DialogInput",
        "Serif", "SansSerif", "Monospaced" };

    public int getApproveOption() {
        return 0;
    }

    /**
     * dialogResult takes this value when the dialog is cancelled or its window is closed.
     */
    public int getCancelOption() {
        return 1;
    }

    /**
     * showDialog resets dialogResult to -1 before opening, so it returns this code unless
     * something sets dialogResult while the dialog is open.
     */
    public int getErrorOption() {
        return -1;
    }

    /**
     * Package-level alias of getResourceString for other classes in this package.
     */
    static String getLocalizedString(String key) {
        return getResourceString(key);
    }

    protected static String getResourceString(String key) {
        // The bundle is loaded on the first lookup and kept in a static field, so every instance
        // shares it.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundle.getBundle("JP.co.obnevio.caddies.jomt.resource.FontChooser");
        }
        String ret = resourceBundle.getString(key);
        if (ret == null) {
            return key;
        }
        return ret;
    }

    private static String[] styleLabels = null;

    /**
     * Labels are built once and cached statically for all instances. getSelectedFontStyle uses a
     * list index directly as an index into styleCodes, so the four lookups below must follow the
     * styleCodes order.
     */
    protected String[] getStyleLabels() {
        if (styleLabels == null) {
            // must keep this order!
            int counter = 0;
            styleLabels = new String[4];
            styleLabels[counter++] =
                getResourceString("font_chooser.plain.label");
            styleLabels[counter++] =
                getResourceString("font_chooser.bold.label");
            styleLabels[counter++] =
                getResourceString("font_chooser.italic.label");
            styleLabels[counter++] =
                getResourceString("font_chooser.bolditalic.label");
        }
        return styleLabels;
    }

    /**
     * Result code returned by showDialog. It is reset to -1 at the start of each call and is read
     * only after the modal dialog closes; the dialog's actions and window listener receive this
     * chooser.
     */
    protected int dialogResult = -1;

    private JTextField fontNameField = null;
    private JTextField fontStyleField = null;
    private JTextField fontSizeField = null;
    /**
     * Lists every system family, but only when all fonts is on. Row i shows a localized form of
     * getAvailableFontFamilyNames()[i], and getSelectedFontName depends on that index alignment.
     */
    JList fontNameList = null;
    /**
     * Lists the logical names and is shown in place of the full list while all fonts is off.
     */
    private JList logicalFontList = null;
    private JList fontStyleList = null;
    private JList fontSizeList = null;
    private JPanel fontNamePanel = null;
    private JPanel fontStylePanel = null;
    private JPanel fontSizePanel = null;
    private JPanel samplePanel = null;
    private JPanel mainPanel = null;

    private JCheckBox underlineCheckBox = null;
    private JCheckBox strikeThroughCheckBox = null;
    private JPanel fontNameBody = null;
    private JPanel fontStyleBody = null;
    private JPanel fontSizeBody = null;
    private JTextField fontNameInput = null;
    private JScrollPane fontNameScroll = null;
    private JScrollPane logicalFontScroll = null;
    private JScrollPane fontStyleScroll = null;
    private JScrollPane fontSizeScroll = null;
    private JPanel fontNameHeader = null;
    private JPanel fontStyleHeader = null;
    private JPanel fontSizeHeader = null;
    /**
     * Created lazily by their getters and set to null by destroy, so after a destroy the next init
     * builds new ones.
     */
    JCheckBox allFontsCheckBox = null;
    JCheckBox autoNameCheckBox = null;
    JCheckBox autoStyleCheckBox = null;
    JCheckBox autoSizeCheckBox = null;
    /**
     * Read when the headers are built and again in destroy to decide which check box to detach, so
     * set them before init and leave them unchanged until destroy.
     */
    private boolean autoNameVisible = true;
    private boolean autoStyleVisible = true;
    private boolean autoSizeVisible = true;
    private static ResourceBundle resourceBundle;

    private JTextField sampleField = null;

    /**
     * Read by getFontStylePanel on every call, not only on the first build.
     */
    private boolean stylePanelDisabled = false;
    /**
     * Read by init and by isUnderlined/isStrikeThrough. The extra check boxes exist only if this
     * was true when init ran.
     */
    private boolean extraStylesVisible = false;
    /**
     * Used only as the initial state of the check boxes when they are created.
     */
    private boolean underlined = false;
    private boolean strikeThrough = false;
    /**
     * Static, so turning all fonts on or off in one chooser also affects every other instance the
     * next time it rebuilds or updates its name list.
     */
    private static boolean allFonts = false;
    private boolean autoName = false;
    private boolean autoStyle = false;
    private boolean autoSize = false;

    /**
     * Family last requested. getFontNameList may replace it with "Dialog" when no system family
     * matches.
     */
    String fontName = "Serif";
    private String defaultFontName = "Dialog";
    private String defaultStyleName = "PLAIN";
    private int defaultSize = 12;
    /**
     * When true, updateAutoName/Style/Size reapply the defaults even while the matching auto flag
     * is off.
     */
    private boolean useDefaults = false;

    /**
     * Filled from the bundle while the object is constructed, so the bundle must be loadable
     * whenever a chooser is created.
     */
    private String sampleString =
        getResourceString("font_chooser.sample_string.label");

    /**
     * Set to this by init; destroy removes mainPanel through it.
     */
    private FontChooser parentChooser = null;
    JPanel fontPanels = null;
    /**
     * Per-instance cache filled on the first call to getAvailableFontFamilyNames.
     */
    private String [] availableFamilies = null;

  /** フォント選択画面上で全フォントを表示するかを設定する。 */
    public void setAllFonts(boolean t) {
        // updateAllFonts swaps the visible list only if the name body is already built; before
        // that, the flag only decides which list the body starts with.
        allFonts = t;
        updateAllFonts();
    }

    public void setAutoName(boolean t) {
        // As with the other auto setters, the update does nothing until the matching body panel
        // exists.
        autoName = t;
        updateAutoName();
    }

    public boolean isAutoName() {
        return autoName;
    }

    public void setAutoStyle(boolean t) {
        autoStyle = t;
        updateAutoStyle();
    }

    public boolean isAutoStyle() {
        return autoStyle;
    }

    public void setAutoSize(boolean t) {
        autoSize = t;
        updateAutoSize();
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setExtraStylesVisible(boolean b) {
        extraStylesVisible = b;
    }

    public void setDefaultFontName(String fontName) {
        defaultFontName = fontName;
    }

    public void setDefaultStyleName(String styleName) {
        defaultStyleName = styleName;
    }

    public void setDefaultSize(int size) {
        defaultSize = size;
    }

    public void setStylePanelDisabled(boolean b) {
        stylePanelDisabled = b;
    }

  /** 指定されたフォントサイズの範囲で画面を構築する。 */
    
    public void init(int minFontSize, int maxFontSize) {
        this.minFontSize = minFontSize;
        this.maxFontSize = maxFontSize;
        // Reusing and clearing fontPanels lets init run again with a new size range. The name and
        // style getters return their cached panels, while getFontSizePanel refills its list for
        // the new range on every call.
        if (fontPanels == null) {
            fontPanels = new JPanel();
        } else {
            fontPanels.removeAll();
        }
        fontPanels.setLayout(new javax.swing.BoxLayout(fontPanels,
                                                       BoxLayout.X_AXIS));
        fontPanels.add(getFontNamePanel());
        fontPanels.add(getFontStylePanel());
        fontPanels.add(getFontSizePanel());
        // The underline and strike-through boxes are added only when extras are visible; otherwise
        // isUnderlined and isStrikeThrough never read them.
        if (extraStylesVisible) {
            JPanel extrasPanel = new JPanel();
            extrasPanel.setLayout(new javax.swing.BoxLayout(extrasPanel,
                                                            BoxLayout.Y_AXIS));
            extrasPanel.add(getUnderlineCheckBox());
            extrasPanel.add(getStrikeThroughCheckBox());
            fontPanels.add(extrasPanel);
        }
        fontPanels.setEnabled(true);
        // mainPanel is built only the first time, and later calls reuse it with the cleared
        // fontPanels inside. GridLayout(2, 1) gives the font columns and the sample two equal
        // rows.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridLayout(2, 1));
            mainPanel.add(fontPanels, BorderLayout.NORTH);
            mainPanel.add(getSamplePanel(), BorderLayout.CENTER);
        }
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // Container.add first removes a component from its current parent, so repeated init calls
        // do not leave mainPanel in this chooser twice.
        add(mainPanel);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // destroy relies on this reference to detach mainPanel.
        parentChooser = this;
    }

    public void init() {
        // The default range equals the first and last entries of fontSizes, so the whole size list
        // shows.
        init(6, 96);
    }

    public JTextField getFontNameField() {
        // The field is stored before getFontNameList is called. The list's constructor calls back
        // into this getter, so the stored field is what ends the mutual recursion; getFontNameList
        // likewise stores its list before calling here.
        if (fontNameField == null) {
            fontNameField = new JTextField();
            // Not editable; its key and document listeners work against the font name list.
            fontNameField.setEditable(false);
            fontNameField.addFocusListener(new TextFieldFocusAdapter(this, fontNameField));
            fontNameField
                .addKeyListener(new ListKeyAdapter(this, getFontNameList()));
            fontNameField.getDocument().addDocumentListener
                (new TypeAheadDocumentListener(this, getFontNameList()));
        }
        return fontNameField;
    }

    public JTextField getFontStyleField() {
        if (fontStyleField == null) {
            fontStyleField = new JTextField();
            fontStyleField.setEditable(false);
            fontStyleField.addFocusListener(new TextFieldFocusAdapter(this, fontStyleField));
            fontStyleField
                .addKeyListener(new ListKeyAdapter(this, getFontStyleList()));
            fontStyleField.getDocument().addDocumentListener
                (new TypeAheadDocumentListener(this, getFontStyleList()));
        }
        return fontStyleField;
    }

    public JTextField getFontSizeField() {
        if (fontSizeField == null) {
            fontSizeField = new JTextField();
            // Unlike the name and style fields, this one is editable. Its text is what
            // getSelectedFontSize and isValidFontSize read.
            fontSizeField.addFocusListener(new TextFieldFocusAdapter(this, fontSizeField));
            fontSizeField.addKeyListener(new ListKeyAdapter(this, getFontSizeList()));
            fontSizeField.getDocument().addDocumentListener
                (new TypeAheadDocumentListener(this, getFontSizeList()));
        }
        return fontSizeField;
    }

    public JList getFontNameList() {
        if (fontNameList == null) {
            // The list shows localized names, but its rows keep the indices of
            // getAvailableFontFamilyNames, which the matching loops below search by English name.
            String[] ldfontNames = getLocalizedFontFamilyNames();
            fontNameList = new JList(ldfontNames);
            fontNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            fontNameList.addListSelectionListener
                (new FontListSelectionListener(this, getFontNameField()));
            // In auto mode the default family is preselected. If no family matches, nothing is
            // selected.
            if (autoName) {
                String [] fontnames = getAvailableFontFamilyNames();
                for (int i = 0; i < fontnames.length; i++) {
                    if (fontnames[i].toLowerCase().equals
                            (defaultFontName.toLowerCase())) {
                        fontNameList.setSelectedIndex(i);
                        break;
                    }
                }
            } else if (fontName != null) {
                // Names are compared ignoring case. If even the last name fails to match, fontName
                // becomes "Dialog" and the search runs again; for example, a missing "Foo" ends
                // with the Dialog row selected. If Dialog is also absent, nothing is selected.
                String [] fontnames = getAvailableFontFamilyNames();
                for (int i = 0; i < fontnames.length; i++) {
                    if (fontnames[i].toLowerCase().equals
                            (fontName.toLowerCase())) {
                        fontNameList.setSelectedIndex(i);
                        break;
                    } else if (i == fontnames.length - 1) {
                        // we examined all of the arrays, but
                        // nothing matched, so reset ourselves to default.
                        fontName = "Dialog";
                        for (int j = 0; j < fontnames.length; j++) {
                            if (fontnames[j].toLowerCase().equals
                                    (fontName.toLowerCase())) {
                                fontNameList.setSelectedIndex(j);
                                break;
                            }
                        }
                    }
                }
            } else {
                // With no requested name, the first family is selected.
                fontNameList.setSelectedIndex(0);
            }
            fontNameList.setFont(listFont);
            // The lists cannot take focus; keyboard input goes to the text fields, whose key
            // listeners are bound to these lists.
            fontNameList.setFocusable(false);
        }

        return fontNameList;
    }

    public JList getLogicalFontList() {
        if (logicalFontList == null) {
            // Same selection rules as the full list but without the Dialog fallback, so a
            // non-logical name leaves no row selected.
            logicalFontList = new JList(getLogicalFontNames());
            logicalFontList.setSelectionMode(ListSelectionModel
                                             .SINGLE_SELECTION);
            logicalFontList.addListSelectionListener
                (new FontListSelectionListener(this, getFontNameField()));
            if (autoName) {
                String [] logicalfontnames = getLogicalFontNames();
                for (int i = 0; i < logicalfontnames.length; i++) {
                    if (logicalfontnames[i].toLowerCase().equals
                            (defaultFontName.toLowerCase())) {
                        logicalFontList.setSelectedIndex(i);
                        break;
                    }
                }
            } else if (fontName != null) {
                String [] logicalfontnames = getLogicalFontNames();
                for (int i = 0; i < logicalfontnames.length; i++) {
                    if (logicalfontnames[i].toLowerCase().equals
                            (fontName.toLowerCase())) {
                        logicalFontList.setSelectedIndex(i);
                        break;
                    }
                }
            } else {
                logicalFontList.setSelectedIndex(0);
            }
            logicalFontList.setFont(listFont);
            logicalFontList.setFocusable(false);
        }
        return logicalFontList;
    }

    public JList getFontStyleList() {
        if (fontStyleList == null) {
            fontStyleList = new JList (getStyleLabels());
            fontStyleList.setSelectionMode(ListSelectionModel.
                                           SINGLE_SELECTION);
            fontStyleList.addListSelectionListener
                (new FontListSelectionListener(this, getFontStyleField()));
            // PLAIN, the first style, is preselected.
            fontStyleList.setSelectedIndex(0);
            fontStyleList.setFont(listFont);
            fontStyleList.setFocusable(false);
        }
        return fontStyleList;
    }

    public JList getFontSizeList() {
        if (fontSizeList == null) {
            // Holds only the sizes in range when the list is created; getFontSizePanel replaces
            // the data whenever the range changes.
            fontSizeList = new JList(getFontSizes());
            fontSizeList.setSelectionMode(ListSelectionModel
                                          .SINGLE_SELECTION);
            fontSizeList.addListSelectionListener
                (new FontListSelectionListener(this, getFontSizeField()));
            // The smallest size in range is preselected; with the default range that is "6".
            fontSizeList.setSelectedIndex(0);
            fontSizeList.setFont(listFont);
            fontSizeList.setFocusable(false);
        }
        return fontSizeList;
    }

    public String getSelectedFontName() {
        String fontName = null;
        // Row i of the name list shows a localized form of the i-th English name, so the index
        // returns the English family name.
        int index = getFontNameList().getSelectedIndex();
        fontName = getAvailableFontFamilyNames()[index];
        return fontName;
    }

    public int getSelectedFontStyle() {
        int fontStyle = Font.PLAIN;
        // The index is mapped through styleCodes, which shares the order of the labels.
        int index = getFontStyleList().getSelectedIndex();
        fontStyle = styleCodes[index];
        return fontStyle;
    }

    public int getSelectedFontSize() {
        // Loops until it has a positive size. The field text is tried first; if it is unparsable
        // or not positive, the list selection is written into the field and tried. For "abc" with
        // "12" selected, the first pass fails and the next parses 12. For "0" with nothing
        // selected, Integer.valueOf(null) throws and defaultSize is returned. A positive size out
        // of range, such as 200, is returned as is; isValidFontSize checks the range separately.
        int fontSize = 1;
        String str = getFontSizeField().getText();
        while (true) {
            try {
                fontSize = Integer.parseInt(str);
                // parser completed but not valid - lets try again.
                if (fontSize > 0)
                    break;
                str = (String) getFontSizeList().getSelectedValue();
                getFontSizeField().setText(str);
                fontSize = Integer.valueOf(str).intValue();
                break;
            } catch (NumberFormatException nfe) {
                // not a valid number... let's use whatever is in List
                str = (String) getFontSizeList().getSelectedValue();
                if (str == null) {
                    getFontSizeField().setText(String.valueOf(defaultSize));
                    return defaultSize;
                }
                getFontSizeField().setText(str);
            }
        }
        return fontSize;
    }

    /**
     * Static cache shared by all instances, with one entry for each name, style and size
     * combination requested. Entries are never removed.
     */
    private static Map fontCache = new HashMap();

    public Font getSelectedFont() {
        String fontNm = getSelectedFontName();
        int fontStl = getSelectedFontStyle();
        int fontSz = getSelectedFontSize();
        // Key example: bold Serif at 12 points gives "Serif,1,12".
        String hashKey = fontNm + "," + String.valueOf(fontStl) +
            "," + String.valueOf(fontSz);
        Font returnedFont = (Font)fontCache.get(hashKey);
        if (returnedFont == null) {
            returnedFont = new Font(fontNm, fontStl, fontSz);
            fontCache.put(hashKey, returnedFont);
        }

        return returnedFont;
    }

    public boolean isUnderlined() {
        // Returns false without touching the check box unless extra styles were visible, because
        // the box is created only in that case.
        if (extraStylesVisible) {
            return underlineCheckBox.isSelected();
        } else {
            return false;
        }
    }

    public boolean isStrikeThrough() {
        if (extraStylesVisible) {
            return strikeThroughCheckBox.isSelected();
        } else {
            return false;
        }
    }

  /** フォント名を設定する。 */
    
    public void setSelectedFontName(String fontName) {

        // Stored before selecting, so that updateAllFonts and getFontNameList reuse the request
        // later.
        this.fontName = fontName;
        String [] fontnames = null;

        JList theList = null;
        // A non-logical name turns all fonts on. setAllFonts(true) swaps in the full list and
        // calls this method again with allFonts already true, so the recursion stops after one
        // level; the box is then checked to match.
        if (isLogicalFontName(fontName) == false && allFonts == false) {
            // if the selected font is not in the logical
            // font list, then set Show All Fonts to true.
            // we have to set both allFonts and check the check box.
            setAllFonts(true);
            getAllFontsCheckBox().setSelected(true);
        }

        if (allFonts) {
            fontnames = getAvailableFontFamilyNames();
            theList = getFontNameList();
        } else {
            fontnames = getLogicalFontNames();
            theList = getLogicalFontList();
        }

        // Compared ignoring case. With no match, the list keeps its previous selection.
        for (int i = 0; i < fontnames.length; i++) {
            if (fontnames[i].toLowerCase().equals(fontName.toLowerCase())) {
                theList.setSelectedIndex(i);
                break;
            }
        }
        updateSample();
    }

    private boolean isLogicalFontName(String fontName) {
        boolean isLogicalName = false;
        String [] logicalfontnames = null;
        logicalfontnames = getLogicalFontNames();
        for (int i = 0; i < logicalfontnames.length; i++) {
            if (logicalfontnames[i].toLowerCase().equals
                (fontName.toLowerCase())) {
                isLogicalName = true;
                break;
            }
        }
        return isLogicalName;
    }

    /**
     * A code outside the four styles leaves the selection unchanged, but the sample is still
     * refreshed.
     */
    public void setSelectedFontStyle(int fontStyle) {
        for (int i = 0; i < styleCodes.length; i++) {
            if (styleCodes[i] == fontStyle) {
                getFontStyleList().setSelectedIndex(i);
                break;
            }
        }
        updateSample();
    }

    public void setSelectedFontStyleName(String fontStyle) {
        // Names compare ignoring case and map to 0 to 3, which equal Font.PLAIN, BOLD, ITALIC and
        // BOLD|ITALIC. An unrecognised name falls back to PLAIN, and a null name throws
        // NullPointerException at the first comparison.
        int fontStyleValue = 0;
        if (fontStyle.equalsIgnoreCase("PLAIN")) {
            fontStyleValue = 0;
        } else if (fontStyle.equalsIgnoreCase("BOLD")) {
            fontStyleValue = 1;
        } else if (fontStyle.equalsIgnoreCase("ITALIC")) {
            fontStyleValue = 2;
        } else if (fontStyle.equalsIgnoreCase("BOLDITALIC")) {
            fontStyleValue = 3;
        }
        setSelectedFontStyle(fontStyleValue);
    }

    public void setSelectedFontSize(int fontSize) {
        // A size found in the list is selected there, but the field always gets the text. For 13,
        // which is not listed, the field shows "13" and the list selection stays as it was.
        String sz = String.valueOf(fontSize);
        String[] sizes = getFontSizes();
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].equals(sz)) {
                getFontSizeList().setSelectedIndex(i);
                break;
            }
        }
        getFontSizeField().setText(sz);
        updateSample();
    }

    public void setUnderlined(boolean b) {
        // Stores the flag and refreshes the sample. A check box made later starts in this state;
        // an existing box is not changed.
        underlined = b;
        updateSample();
    }

    public void setStrikeThrough(boolean b) {
        strikeThrough = b;
        updateSample();
    }

    public void setSelectedFont(Font font) {
        // The English family name is used so it matches the English arrays searched by
        // setSelectedFontName. Name, style and size are set in that order, and each step refreshes
        // the sample.
        setSelectedFontName(font.getFamily(java.util.Locale.ENGLISH)); // sets a font family
        setSelectedFontStyle(font.getStyle());
        setSelectedFontSize(font.getSize());
    }

    public int showDialog(Component parent,  String title) {

        // Starts from the error code, so a result not set while the dialog is open comes back as
        // -1.
        dialogResult = -1;
        JDialog dialog = createDialog(parent, title);
        dialog.addWindowListener(new WindowCloseAdapter(this));

        // The dialog is modal, so show returns only after it closes; dispose then frees its window
        // resources.
        dialog.show(); // blocks until user brings dialog down...
        dialog.dispose(); // cleanup resources

        return dialogResult;
    }

    protected JDialog createDialog(Component parent,  String title) {
        // The owner is the parent itself or its nearest Frame ancestor; getAncestorOfClass returns
        // null when there is none, and the dialog then has no owner.
        Frame frame = (parent instanceof Frame) ? (Frame)parent
            : (Frame)SwingUtilities
            .getAncestorOfClass(Frame.class, parent);

        // Modal, with its title taken from the bundle; the title parameter goes to OkAction
        // instead.
        final JDialog dialog = new JDialog
            (frame, getResourceString("font_chooser.select_font.label"), true);

        Action okApprove = new OkAction(this, dialog, title);

        Action cancelAction = new CancelAction(this, dialog);

        JButton okButton = new JButton(okApprove);
        okButton.setFont(listFont);
        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setFont(listFont);

        JPanel buttonPane = new JPanel();

        // One column puts OK above Cancel.
        buttonPane.setLayout(new GridLayout(2, 1));
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);

        buttonPane.setBorder(BorderFactory.createEmptyBorder
                (25, 0, 10, 10));

        // set up actions and keystrokes
        ActionMap actionMap = buttonPane.getActionMap();
        // Each action's Action.DEFAULT value is the key in both maps, so ESCAPE runs cancel and
        // ENTER runs OK whenever any component in the dialog window has focus.
        actionMap.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
        actionMap.put(okApprove.getValue(Action.DEFAULT), okApprove);
        InputMap inputMap = buttonPane.getInputMap
            (JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"),
                     cancelAction.getValue(Action.DEFAULT));
        inputMap.put(KeyStroke.getKeyStroke("ENTER"),
                     okApprove.getValue(Action.DEFAULT));

        JPanel okCancelPanel = new JPanel();
        okCancelPanel.setLayout(new BorderLayout());
        okCancelPanel.add(buttonPane, BorderLayout.NORTH);
        // The chooser fills the centre and the buttons sit on the east side; adding this chooser
        // moves it out of any earlier parent.
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(okCancelPanel, BorderLayout.EAST);

        // pack sizes the dialog to its preferred size before it is centred on the frame; a null
        // frame centres it on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setResizable(true);

        return dialog;
    }

    protected void updateSample() {
        // Returns early when the size text is out of range or not a number, such as "200" or "",
        // leaving the sample font as it was.
        if (isValidFontSize()== false) {
            return;
        }
        Font f = getSelectedFont();

        // The sample is drawn at diagram scale: size 12 at a scale of 1.5 gives ceil(18.0) = 18.
        Font sampleFont = new Font(f.getName(), f.getStyle(),
                                   (int)Math.ceil(f.getSize()*DiagramView.defaultScale));
        getSampleField().setFont(sampleFont);
    }

    /**
     * Will return an array of sizes which are within min and max
     **/
    private String[] getFontSizes() {
        // Keeps fontSizes order. With init(8, 20), for example, the result is 8, 9, 10, 12, 14,
        // 16, 18, 20.
        List l = new ArrayList();
        for (int i = 0; i < fontSizes.length; i++) {
            String fontStr = fontSizes[i];
            if (isFontSizeInRange(fontStr) == true) {
                l.add(fontStr);
            }
        }
        return (String[])l.toArray(new String[0]);
    }

    final boolean isValidFontSize() {
        return isFontSizeInRange(getFontSizeField().getText());
    }

    private boolean isFontSizeInRange(String sz) {
        boolean inRange = true;
        int fontSize = 0;
        try {
            // Non-numeric text is out of range. The bounds are inclusive: with the default range,
            // 6 and 96 pass while 5 and 100 fail.
            fontSize = Integer.parseInt(sz);
        } catch (NumberFormatException nfe) {
            inRange = false;
            return inRange;
        }
        if (fontSize < minFontSize || fontSize > maxFontSize) {
            inRange = false;
        } else {
            inRange = true;
        }
        return inRange;
    }

    protected JPanel getFontNamePanel() {
        if (fontNamePanel == null) {
            fontNamePanel = new JPanel();

            fontNamePanel.setLayout(new BorderLayout());

            fontNamePanel.setBorder(BorderFactory.createEmptyBorder
                                    (5, 5, 5, 5));
            // Both scroll panes are built here, but only one goes into the body; updateAllFonts
            // swaps them later.
            if (fontNameScroll == null) {
                fontNameScroll = new JScrollPane();
                fontNameScroll.setViewportView(getFontNameList());
            }
            fontNameScroll.getVerticalScrollBar().setFocusable(false);
            fontNameScroll.setVerticalScrollBarPolicy(JScrollPane.
                                                      VERTICAL_SCROLLBAR_ALWAYS);
            if (logicalFontScroll == null) {
                logicalFontScroll = new JScrollPane();
                logicalFontScroll.setViewportView(getLogicalFontList());
            }
            logicalFontScroll.getVerticalScrollBar().setFocusable(false);
            logicalFontScroll.setVerticalScrollBarPolicy(JScrollPane.
                                                         VERTICAL_SCROLLBAR_ALWAYS);
            JLabel fontNameLabel = new JLabel
                (getResourceString("font_chooser.font_name.label"));
            fontNameLabel.setHorizontalAlignment(JLabel.LEFT);
            fontNameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            fontNameLabel.setLabelFor(getFontNameField());
            fontNameLabel.setDisplayedMnemonic('F');
            // This local hides the field; when the auto box is hidden it stays null and is never
            // added.
            JCheckBox autoNameCheckBox = null;
            if (autoNameVisible) {
                autoNameCheckBox = getAutoNameCheckBox();
            }

            // The null checks on the header and body let the panel be rebuilt after destroy, which
            // clears the panel and header but keeps the body.
            if (fontNameHeader == null) {
                fontNameHeader = new JPanel();
                fontNameHeader.setLayout(new javax.swing.BoxLayout
                                         (fontNameHeader, BoxLayout.X_AXIS));
                if (autoNameVisible) {
                    fontNameHeader.add(fontNameLabel, BorderLayout.WEST);
                    fontNameHeader.add(autoNameCheckBox, BorderLayout.EAST);
                } else {
                    fontNameHeader.add(fontNameLabel);
                }
            }
            if (fontNameBody == null) {
                fontNameBody = new JPanel();
                fontNameBody.setLayout(new BorderLayout());
                if (fontNameInput == null) {
                    fontNameInput = getFontNameField();
                }
                fontNameBody.add(fontNameInput, BorderLayout.NORTH);
                // allFonts decides which list the body starts with.
                if (allFonts) {
                    fontNameBody.add(fontNameScroll, BorderLayout.CENTER);
                } else {
                    fontNameBody.add(logicalFontScroll, BorderLayout.CENTER);
                }
            }
            // Disables the whole body, including nested components, while auto name is on.
            setComponentsDisabled(fontNameBody, autoName);
            JCheckBox allFontsCheckBox = getAllFontsCheckBox();
            fontNamePanel.add(fontNameHeader, BorderLayout.NORTH);
            fontNamePanel.add(fontNameBody, BorderLayout.CENTER);
            // The all-fonts box sits below the list.
            fontNamePanel.add(allFontsCheckBox, BorderLayout.SOUTH);
        }
        return fontNamePanel;
    }

    protected void updateAutoName() {
        if (fontNameBody != null) {
            // Does nothing until the body exists. The default is reapplied in auto mode or when
            // useDefaults is set, and updateUI refreshes the changed components.
            if (autoName || useDefaults) {
                setSelectedFontName(defaultFontName);
            }
            setComponentsDisabled(fontNameBody, autoName);
            fontNameBody.updateUI();
        }
    }

    protected void updateAllFonts() {
        if (fontNameBody != null) {
            if (allFonts) {
                // Removes the logical list and puts the full list in the centre, then selects
                // again in it: the default in auto mode, otherwise the stored name.
                fontNameBody.remove(logicalFontScroll);
                fontNameBody.add(fontNameScroll, BorderLayout.CENTER);
                if (autoName) {
                    setSelectedFontName(defaultFontName);
                } else {
                    setSelectedFontName(fontName);
                }
            } else {
                fontNameBody.remove(fontNameScroll);
                fontNameBody.add(logicalFontScroll, BorderLayout.CENTER);
                // A non-logical name is replaced by "Dialog", since passing it to
                // setSelectedFontName would turn all fonts back on.
                boolean isLogicalName = isLogicalFontName(fontName);
                if (isLogicalName) {
                    setSelectedFontName(fontName);
                } else {
                    setSelectedFontName("Dialog");
                }
            }
            setComponentsDisabled(fontNameBody, autoName);
            fontNameBody.updateUI();
        }
    }

    protected JPanel getFontStylePanel() {
        if (fontStylePanel == null) {
            fontStylePanel = new JPanel();
            fontStylePanel.setLayout(new BorderLayout());
            fontStylePanel.setBorder(BorderFactory.createEmptyBorder
                                     (5, 5, 5, 5));
            if (fontStyleScroll == null) {
                fontStyleScroll = new JScrollPane(getFontStyleList());
                fontStyleScroll.getVerticalScrollBar().setFocusable(false);
                fontStyleScroll.setVerticalScrollBarPolicy(JScrollPane.
                                                           VERTICAL_SCROLLBAR_ALWAYS);
            }
            JLabel fontStyleLabel = new JLabel
                (getResourceString("font_chooser.font_style.label"));
            fontStyleLabel.setHorizontalAlignment(JLabel.LEFT);
            fontStyleLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            fontStyleLabel.setLabelFor(getFontStyleField());
            fontStyleLabel.setDisplayedMnemonic('Y');
            JCheckBox autoStyleCheckBox = null;
            if (autoStyleVisible) {
                autoStyleCheckBox = getAutoStyleCheckBox();
            }
            if (fontStyleHeader == null) {
                fontStyleHeader = new JPanel();
                fontStyleHeader.setLayout(new BoxLayout
                                          (fontStyleHeader, BoxLayout.X_AXIS));
                if (autoStyleVisible) {
                    fontStyleHeader.add(fontStyleLabel, BorderLayout.WEST);
                    fontStyleHeader.add(autoStyleCheckBox, BorderLayout.EAST);
                } else {
                    fontStyleHeader.add(fontStyleLabel);
                }
            }
            if (fontStyleBody == null) {
                fontStyleBody = new JPanel();
                fontStyleBody.setLayout(new BorderLayout());
                fontStyleBody.add(getFontStyleField(), BorderLayout.NORTH);
                fontStyleBody.add(fontStyleScroll, BorderLayout.CENTER);
            }
            fontStylePanel.add(fontStyleHeader, BorderLayout.NORTH);
            fontStylePanel.add(fontStyleBody, BorderLayout.CENTER);
        }

        // Runs on every call, not only on the first build. The body state is set after the panel
        // state, so the body ends up following autoStyle.
        setComponentsDisabled(fontStylePanel, stylePanelDisabled);
        setComponentsDisabled(fontStyleBody, autoStyle);
        return fontStylePanel;
    }

    private void updateAutoStyle() {
        if (fontStyleBody != null) {
            setComponentsDisabled(fontStyleBody, autoStyle);
            if (autoStyle || useDefaults) {
                setSelectedFontStyleName(defaultStyleName);
            }
            fontStyleBody.updateUI();
        }
    }

    /**
     * Recurses through nested JComponents such as a scroll pane's viewport and list. Scroll panes
     * also toggle wheel scrolling, so a disabled list does not scroll with the wheel.
     */
    private void setComponentsDisabled(JComponent panel, boolean disabled) {
        Component [] comps = panel.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (disabled) {
                comp.setEnabled(false);
                if (comp instanceof JScrollPane) {
                    ((JScrollPane)comp).setWheelScrollingEnabled(false);
                }
            } else {
                comp.setEnabled(true);
                if (comp instanceof JScrollPane) {
                    ((JScrollPane)comp).setWheelScrollingEnabled(true);
                }
            }
            if (comp instanceof JComponent) {
                setComponentsDisabled((JComponent)comp, disabled);
            }
        }
    }

    protected JPanel getFontSizePanel() {
        if (fontSizePanel == null) {
            fontSizePanel = new JPanel();
            fontSizePanel.setLayout(new BorderLayout());
            fontSizePanel.setBorder(BorderFactory.createEmptyBorder
                                    (5, 5, 5, 5));
            if (fontSizeScroll == null) {
                fontSizeScroll = new JScrollPane(getFontSizeList());
                fontSizeScroll.getVerticalScrollBar().setFocusable(false);
                fontSizeScroll.setVerticalScrollBarPolicy(JScrollPane.
                                                          VERTICAL_SCROLLBAR_ALWAYS);
            }
            JLabel fontSizeLabel = new JLabel
                (getResourceString("font_chooser.font_size.label"));
            fontSizeLabel.setHorizontalAlignment(JLabel.LEFT);
            fontSizeLabel.setHorizontalTextPosition(SwingConstants.LEFT);
            fontSizeLabel.setLabelFor
                (getFontSizeField());
            fontSizeLabel.setDisplayedMnemonic('S');
            JCheckBox autoSizeCheckBox = null;
            if (autoSizeVisible) {
                autoSizeCheckBox = getAutoSizeCheckBox();
            }
            if (fontSizeHeader == null) {
                fontSizeHeader = new JPanel();
                fontSizeHeader.setLayout(new BoxLayout
                                         (fontSizeHeader, BoxLayout.X_AXIS));
                if (autoSizeVisible) {
                    fontSizeHeader.add(fontSizeLabel, BorderLayout.WEST);
                    fontSizeHeader.add(autoSizeCheckBox, BorderLayout.EAST);
                } else {
                    fontSizeHeader.add(fontSizeLabel);
                }
            }
            if (fontSizeBody == null) {
                fontSizeBody = new JPanel();
                fontSizeBody.setLayout(new BorderLayout());
                fontSizeBody.add(getFontSizeField(), BorderLayout.NORTH);
                fontSizeBody.add(fontSizeScroll, BorderLayout.CENTER);
            }
            // At build time the size body follows the autoSize flag.
            setComponentsDisabled(fontSizeBody, autoSize);
            fontSizePanel.add(fontSizeHeader, BorderLayout.NORTH);
            fontSizePanel.add(fontSizeBody, BorderLayout.CENTER);
        }
        // Runs on every call, including each init: the current size is read, the list gets the
        // sizes for the current range, and the size is selected again. Example: 72 with init(6,
        // 48) leaves no row selected, the field keeps "72", and updateSample skips because 72 is
        // out of range.
        int currentSize = getSelectedFontSize();
        getFontSizeList().setListData(getFontSizes());
        setSelectedFontSize(currentSize);
        return fontSizePanel;
    }

    private void updateAutoSize() {
        if (fontSizeBody != null) {
            // The enabled state is set first, then the default size is applied in auto mode or
            // when useDefaults is set.
            setComponentsDisabled(fontSizeBody, autoSize);
            if (autoSize || useDefaults) {
                setSelectedFontSize(defaultSize);
            }
            fontSizeBody.updateUI();
        }
    }

    private JCheckBox getAllFontsCheckBox() {
        if (allFontsCheckBox == null) {
            // Starts from the static allFonts flag; its listener receives this chooser.
            allFontsCheckBox = new JCheckBox
                (getResourceString("font_chooser.allfont.label"),
                 allFonts);
            allFontsCheckBox.addItemListener
                (new SelectionItemListener(this));
        }
        return allFontsCheckBox;
    }

    private JCheckBox getAutoNameCheckBox() {
        if (autoNameCheckBox == null) {
            // The three auto boxes share one label key and each gets its own listener with this
            // chooser.
            autoNameCheckBox = new JCheckBox(
                                             getResourceString("font_chooser.auto.label"), autoName);
            autoNameCheckBox.addItemListener
                (new SelectionItemListener(this));
        }
        return autoNameCheckBox;
    }

    private JCheckBox getAutoStyleCheckBox() {
        if (autoStyleCheckBox == null) {
            autoStyleCheckBox = new JCheckBox(getResourceString("font_chooser.auto.label"),
                                              autoStyle);
            autoStyleCheckBox.addItemListener
                (new SelectionItemListener(this));
        }
        return autoStyleCheckBox;
    }

    private JCheckBox getAutoSizeCheckBox() {
        if (autoSizeCheckBox == null) {
            autoSizeCheckBox = new JCheckBox(
                                             getResourceString("font_chooser.auto.label"), autoSize);
            autoSizeCheckBox.addItemListener
                (new SelectionItemListener(this));
        }
        return autoSizeCheckBox;
    }

    private JCheckBox getUnderlineCheckBox() {
        if (underlineCheckBox == null) {
            // Starts in the stored underline state; no listener is attached here.
            underlineCheckBox = new JCheckBox(
                                              getResourceString("font_chooser.underlined.label"),
                                              underlined);
        }
        return underlineCheckBox;
    }

    private JCheckBox getStrikeThroughCheckBox() {
        if (strikeThroughCheckBox == null) {
            strikeThroughCheckBox = new JCheckBox(
                                                  getResourceString("font_chooser.struckThrough.label"), strikeThrough);
        }
        return strikeThroughCheckBox;
    }

    protected JPanel getSamplePanel() {
        if (samplePanel == null) {
            // An etched titled border with inner padding around the sample field.
            CompoundBorder cb = BorderFactory.createCompoundBorder
                (BorderFactory.createTitledBorder(
                                                  BorderFactory.createEtchedBorder(),
                                                  getResourceString("font_chooser.sample.label")),
                 BorderFactory.createEmptyBorder(5, 10, 10, 10));
            samplePanel = new JPanel();
            samplePanel.setLayout(new BorderLayout());
            samplePanel.setBorder(cb);
            samplePanel.add(getSampleField(), BorderLayout.CENTER);
        }
        return samplePanel;
    }

  /** サンプル文字列を設定する。 */
    
    public void setSampleString(String sampleString) {
        // A null or blank argument, such as "   ", restores the sample text from the bundle.
        if (sampleString == null || sampleString.trim().equals("")) {
            this.sampleString =
                getResourceString("font_chooser.sample_string.label");
        } else {
            this.sampleString = sampleString;
        }

        // Only a field that already exists is updated; otherwise getSampleField uses the stored
        // string when it builds the field.
        if (sampleField != null) {
            sampleField.setText(this.sampleString);
        }
    }

    private String getSampleString() {
        // sampleString is null after destroy, so the bundle text is used then.
        if (sampleString != null) {
            return sampleString;
        } else {
            return getResourceString("font_chooser.sample_string.label");
        }
    }

    protected JTextField getSampleField() {
        if (sampleField == null) {
            Border border = BorderFactory.createLoweredBevelBorder();
            sampleField = new JTextField(getSampleString());
            sampleField.setBorder(border);
            // Editable, so the user can type their own sample text.
            sampleField.setEditable(true);
        }
        return sampleField;
    }

    /**
     * Returns a string array of the available fonts on the system. A subclass
     * can override this if it wants to filter those fonts.
     */
    protected String[] getAvailableFontFamilyNames() {
        // Fetched once per instance in English, so the names match the logical names and the
        // English names passed by setSelectedFont. The cached array itself is returned to every
        // caller.
        if (availableFamilies == null) {
            availableFamilies = GraphicsEnvironment
                .getLocalGraphicsEnvironment
                ().getAvailableFontFamilyNames(Locale.ENGLISH);

        }
        return availableFamilies;
    }

    protected String[] getLocalizedFontFamilyNames() {
        String[] localeFontNames = getAvailableFontFamilyNames();
        // When the default language is English, the English array is returned unchanged.
        if (java.util.Locale.getDefault().getLanguage()
            .equals(new java.util.Locale(java.util.Locale.ENGLISH.getLanguage(),
            "", "").getLanguage())) {
            return localeFontNames;
        }

        // The clone keeps index alignment; each entry is replaced by the family name
        // Font.getFamily() gives in the default locale.
        String[] returnable = localeFontNames.clone();
        for (int i = 0; i < localeFontNames.length; i++) {
            String fontName = localeFontNames[i];
            Font f = new Font(fontName, Font.PLAIN,
                              (int)Math.ceil(12 * JomtUtilities2.getIconDefaultScale()));
            String localeName = f.getFamily();
            returnable[i] = localeName;
        }
        return returnable;
    }

    protected String[] getLogicalFontNames() {
        // Returns the static array itself, shared by all instances.
        return logicalFontNames;
    }

    final boolean isFontSizeValid() {
        return isValidFontSize();
    }

    void updateSampleFont() {
        updateSample();
    }

    /** 指定されたフォントサイズの範囲で画面を構築する。 */
    public void setupComponents(int minFontSize, int maxFontSize) {
        init(minFontSize, maxFontSize);
    }

    /** 既定のフォントサイズの範囲で画面を構築する。 */
    public void resetSizeRange() {
        init();
    }

    /** ダイアログを閉じたときに、画面の部品を破棄する。 */
    void disposeComponents() {
        destroy();
    }

  /** FontChooserを破棄する。 */
    
    public void destroy() {
        // Needs init to have run, because every panel and header is dereferenced. Check boxes come
        // out of the headers first, then the headers, the column panels, fontPanels and mainPanel.
        // Lists, fields, scroll panes and body panels are kept, so a later init reuses them.
        if (autoNameVisible) {
            fontNameHeader.remove(autoNameCheckBox);
        }
        autoNameCheckBox = null;
        fontNamePanel.remove(fontNameHeader);
        fontNameHeader = null;
        fontNamePanel.remove(allFontsCheckBox);
        allFontsCheckBox = null;

        if (autoStyleVisible) {
            fontStyleHeader.remove(autoStyleCheckBox);
        }
        autoStyleCheckBox = null;
        fontStylePanel.remove(fontStyleHeader);
        fontStyleHeader = null;

        if (autoSizeVisible) {
            fontSizeHeader.remove(autoSizeCheckBox);
        }
        autoSizeCheckBox = null;
        fontSizePanel.remove(fontSizeHeader);
        fontSizeHeader = null;

        fontPanels.remove(fontNamePanel);
        fontNamePanel = null;
        fontPanels.remove(fontStylePanel);
        fontStylePanel = null;
        fontPanels.remove(fontSizePanel);
        fontSizePanel = null;
        mainPanel.remove(fontPanels);
        fontPanels = null;
        // parentChooser is the reference stored by init.
        parentChooser.remove(mainPanel);
        mainPanel = null;
        sampleField = null;
        samplePanel = null;
        // With this cleared, getSampleString falls back to the bundle text when the sample field
        // is rebuilt.
        sampleString = null;
    }

    public void setAutoNameVisible(boolean b) {
        autoNameVisible = b;
    }

    public void setAutoSizeVisible(boolean b) {
        autoSizeVisible = b;
    }

    public void setAutoStyleVisible(boolean b) {
        autoStyleVisible = b;
    }

  /** 設定されたフォントデータを使用する場合、true. */
    
    public void setUseDefaults(boolean b) {
        // Read by the auto update methods: when true, the default name, style or size is applied
        // again whenever one of them runs.
        useDefaults = b;
    }

}

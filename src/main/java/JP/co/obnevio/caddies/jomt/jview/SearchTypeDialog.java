/*
 * Lets the user pick a type from a given list of candidates by typing a name. Each key release in
 * the text field filters the candidates by label and lists the matches sorted case-insensitively,
 * with the first one selected. OK, Enter or a double click calls acceptSelection. It takes the
 * selected match or, when nothing is selected, the typed text itself, subject to allowNew and to
 * array rules checked against the base type. The caller reads the outcome with getSelected after
 * the dialog is hidden.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementLabels;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import unnamed.AttributeGeneralPanel;
import unnamed.AttributeTablePanel;
import unnamed.MethodTabPanel;
import unnamed.OperationParameterPanel;
import unnamed.ModelTab;
import unnamed.OperationPropertiesTab;
import unnamed.ModelElementListCellRenderer;
import unnamed.OperationsTab;

public class SearchTypeDialog extends BaseDialog implements ActionListener {

    /**
     * Package-visible so the key handlers can read the typed keyword; filtering reads its text.
     */
    JTextField searchField;

    /**
     * Package-visible so SearchTypeKeyHandler can move focus here when Up or Down is released in
     * the search field.
     */
    JList matchList;

    /**
     * The full list given to the constructor; filtering never changes it and only copies matching
     * elements into a new Vector.
     */
    private List candidates;

    /**
     * isArrayOf uses this type's label as the prefix of an array keyword, and isVoidType tests
     * this type.
     */
    private Object baseType;

    /**
     * When false, typed text that matches no listed entry is refused with an error instead of
     * being returned.
     */
    private boolean allowNew;

    /**
     * Ends up as a candidate element, or as the typed keyword as a String. It is null when the
     * dialog was cancelled or acceptSelection refused the text.
     */
    private Object selected;

    private WildcardPatternBuilder matcher = new WildcardPatternBuilder();

    private static final Comparator labelComparator = new LabelComparator();

    public Object getSelected() {
        return selected;
    }

    /**
     * candidates and allowNew are assigned before buildLayout because building the match panel
     * already filters the candidates. The fixed size applied after pack replaces the packed size.
     */
    public SearchTypeDialog(JFrame frame, Object type, List candidates,
            boolean allowNew) {
        super(frame, true);
        this.baseType = type;
        this.candidates = candidates;
        this.allowNew = allowNew;
        buildLayout();
        pack();
        setSize(500, 350);
        setLocationRelativeTo(frame);
    }

    private void buildLayout() {
        JPanel panel = this.createCenterPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel buttonPanel = this.createButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JPanel content = new JPanel(new BorderLayout());
        content.add("Center", panel);
        content.add("South", buttonPanel);
        this.getContentPane().add(content);
        this.setTitle(localize("ui.search_type_dialog.title.label"));
    }

    /**
     * The search panel is built first because createMatchPanel calls refreshMatches, which reads
     * searchField; swapping the two calls would leave that field null at that point.
     */
    private JPanel createCenterPanel() {
        JPanel searchPanel = createSearchPanel();
        searchPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 7, 0));
        JPanel matchPanel = createMatchPanel();
        matchPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 5, 0));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.NORTH, searchPanel);
        panel.add(BorderLayout.CENTER, matchPanel);
        return panel;
    }

    private JPanel createSearchPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(localize("ui.search_type_dialog.enter.label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        searchField = new JTextField();
        searchField.addMouseListener(new TextPopupMenuListener());
        searchField.addKeyListener(new SearchTypeKeyHandler(this));
        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, searchField);
        return panel;
    }

    private JPanel createMatchPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(localize("ui.search_type_dialog.match.label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        matchList = new JList();
        matchList.addKeyListener(new SearchTypeEnterKeyHandler(this));
        matchList.addMouseListener(new SearchTypeDoubleClickHandler(this));
        matchList.setCellRenderer(new ModelElementListCellRenderer());
        refreshMatches();
        JScrollPane scroll = new JScrollPane(matchList);
        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, scroll);
        return panel;
    }

    /**
     * Rebuilds the list data on every call. With no matches, setSelectedIndex(0) selects nothing,
     * so acceptSelection then falls back to the typed keyword.
     */
    final void refreshMatches() {
        Vector matches = filterCandidates();
        Collections.sort(matches, labelComparator);
        matchList.setListData(matches);
        matchList.updateUI();
        matchList.setSelectedIndex(0);
    }

    private Vector filterCandidates() {
        Vector matches = new Vector();
        String keyword = searchField.getText();
        // An empty keyword lists every candidate.
        if ("".equals(keyword)) {
            matches.addAll(candidates);
        } else {
            for (Iterator iter = candidates.iterator(); iter.hasNext();) {
                Object element = iter.next();
                String label = toDisplayString(element);
                if (matches(label, keyword)) {
                    matches.add(element);
                }
            }
        }
        return matches;
    }

    /**
     * @param resource
     *            name of model element.
     * @param pattern
     *            search pattern.
     * @return true if resource matches search pattern.
     */
    private boolean matches(String resource, String pattern) {
        String resourceLower = resource.toLowerCase();
        String patternLower = pattern.toLowerCase();
        // Only a keyword whose first character changes when lowercased takes the second path. Any
        // other keyword is matched case-insensitively as a prefix: for example "str" becomes
        // "str*" and matches the label "String" through "string".
        if (pattern.equals(patternLower) || !startsWithUpperCase(pattern)) {
            WildcardMatcher wilcardMatcher = new WildcardMatcher(patternLower
                    + '*', true, false);
            return wilcardMatcher.matches(resourceLower);
        }
        // A keyword starting with an uppercase letter, such as "Str", is turned into a pattern by
        // the WildcardPatternBuilder. It is then matched against the label without lowercasing
        // either one.
        WildcardMatcher exactMatcher = new WildcardMatcher(matcher
                .toWildcardPattern(pattern), false, false);
        return exactMatcher.matches(resource);
    }

    /**
     * The first character counts as uppercase when lowercasing changes it, so digits and symbols
     * count as not uppercase; null or empty input gives false.
     */
    private boolean startsWithUpperCase(String s) {
        if (s != null && s.length() > 0) {
            String firstChar = s.substring(0, 1);
            return !(firstChar.equals(firstChar.toLowerCase()));
        }
        return false;
    }

    /**
     * LabelComparator uses this too, so filtering and sorting see the same labels.
     */
    static String toDisplayString(Object modelElement) {
        return ElementLabels.getLabel(modelElement);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(localize("projectview.button.ok.label"));
        ok.addActionListener(this);
        ok.setActionCommand("OK");
        JButton cancel = new JButton(localize("projectview.button.cancel.label"));
        cancel.addActionListener(this);
        cancel.setActionCommand("Cancel");
        // The flag only swaps the button order, putting Cancel before OK when set. The action
        // commands "OK" and "Cancel" must match the strings actionPerformed compares.
        if (MessageBundles.isUtilFlagOne()) {
            panel.add(cancel);
            panel.add(ok);
        } else {
            panel.add(ok);
            panel.add(cancel);
        }
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(BorderLayout.NORTH, new JSeparator());
        buttonPanel.add(BorderLayout.SOUTH, panel);
        return buttonPanel;
    }

    private String localize(String key) {
        String value = MessageBundles.getProjectViewProps().getString(key);
        // A key the bundle gives no value for is shown as the key text itself.
        if (value == null) {
            return key;
        }
        return value;
    }

    /*
     * (非 Javadoc) @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            // The dialog is hidden even when acceptSelection refused the typed text; getSelected
            // then returns null.
            acceptSelection();
            this.setVisible(false);
        } else if ("Cancel".equals(e.getActionCommand())) {
            this.setVisible(false);
        }
    }

    /**
     * A selected match always wins. Otherwise the typed keyword is used. Without allowNew it is
     * refused, with the array message if it names an array of the base type. With allowNew, an
     * array keyword passes only if the current side-view tab is a supported one and the base type
     * is not void. For example, base "int", keyword "int[][]", allowNew true and an OperationsTab
     * current give selected = "int[][]".
     */
    final void acceptSelection() {
        selected = matchList.getSelectedValue();
        if (selected == null) {
            String keyword = searchField.getText();
            if (!allowNew) {
                if (isArrayOf(keyword)) {
                    MessageView.showErrorDialog("app",
                            "type_refer_array.message");
                } else {
                    MessageView.showErrorDialog("app",
                            "type_refer_new_type.message");
                }
                return;
            } else if (isArrayOf(keyword)) {
                if (isSupportedModelTab()) {
                    if (isVoidType()) { // Not supported.
                        MessageView.showErrorDialog("app",
                                "type_refer_array.message");
                        return;
                    }
                } else {
                    MessageView.showErrorDialog("app",
                            "type_refer_array.message");
                    return;
                }
            }
            selected = keyword;
        }
    }

    /**
     * True only for a TypeExpression base type whose label is exactly "void".
     */
    private boolean isVoidType() {
        String label = toDisplayString(baseType);
        return (baseType instanceof TypeExpression && "void".equals(label));

    }

    private boolean isSupportedModelTab() {
        // The tab is the current one of the property view beside the editors; without that view
        // no tab is current.
        ModelElementView propertyView = AppState.uiState.getCurrentSideView();
        if (propertyView == null) {
            return false;
        }
        ModelTab currentModelTab = propertyView.getDiagram().getScrollModel().getCurrentModelTab();
        // Array keywords are accepted only while one of these six tab classes is current.
        return (currentModelTab instanceof AttributeGeneralPanel
                || currentModelTab instanceof OperationPropertiesTab
                || currentModelTab instanceof OperationParameterPanel
                || currentModelTab instanceof AttributeTablePanel
                || currentModelTab instanceof MethodTabPanel || currentModelTab instanceof OperationsTab);
    }

    /**
     * The keyword must start with the base label, and the rest must be zero or more "[]" pairs.
     * With base "int", "int[][]" leaves "[][]" and gives true, and "int[" leaves the odd-length
     * "[" and gives false. "int" alone leaves an empty rest and also gives true.
     */
    private boolean isArrayOf(String keyword) {
        String dim = "";
        String baseLabel = toDisplayString(baseType);
        if (keyword.startsWith(baseLabel)) {
            dim = keyword.substring(baseLabel.length(), keyword.length());
            int len = dim.length();
            if (len % 2 == 0) {
                for (int i = 0; i < len / 2; i++) {
                    String temp = dim.substring(i * 2, i * 2 + 2);
                    if (!"[]".equals(temp)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }
}

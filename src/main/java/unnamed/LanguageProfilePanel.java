/*
 * Builds a language tab that lets a user mark the current model element with Java, C# and C++
 * profile stereotypes, and set each profile's option stereotypes and tagged values, then turns the
 * edits into ModelParameters. initTab creates one checkbox per language. From each
 * JudeCustomProperty's defaults for the version given by getProfileVersion, it also creates a
 * checkbox or text field per registered option, kept in a per-language map and ordered by a key
 * list. applyModel reads the element's stereotypes and the project's profile tags to set each
 * language checkbox, then rebuilds each language panel; building a panel copies current model
 * values into the option components and records which stereotype or tag each component edits.
 * getModelParameters compares component state with the model and emits parameters only where the
 * model would change, while subclasses supply the profile version, Java extras, skipped tags and
 * extra parameters.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_PlusCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_SharpCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeJavaCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class LanguageProfilePanel extends ModelTab implements ActionListener {

    /**
     * Per-language property sources, each supplying the stereotype and tag names for a profile
     * version plus defaults read under keys such as "stereotype.<name>.label",
     * "stereotype.<name>.visibility", "tag.<name>.type" and "tag.<name>.omit".
     */
    private JudeCustomProperty javaProperty = JudeJavaCustomProperty.getInstance();
    private JudeCustomProperty csharpProperty = JudeC_SharpCustomProperty.getInstance();
    private JudeCustomProperty cppProperty = JudeC_PlusCustomProperty.getInstance();

    protected LabeledCheckBox javaCheckBox;
    protected LabeledCheckBox csharpCheckBox;
    protected LabeledCheckBox cppCheckBox;
    /**
     * Fixed containers inside the scroll pane; the update*Panel methods empty and refill them, so
     * only their content changes.
     */
    protected JPanel javaPanel;
    protected JPanel csharpPanel;
    protected JPanel cppPanel;
    /**
     * Option key to component (LabeledCheckBox or FileNameField) per language, filled once by
     * initTab; the same components are reused on every panel rebuild and keep their values between
     * rebuilds.
     */
    protected Map javaComponents = new HashMap();
    protected Map csharpComponents = new HashMap();
    protected Map cppComponents = new HashMap();
    /**
     * Component to the model stereotype name it edits; entries are added only when a language
     * panel is built, and collectStereotypeParameters skips any component without an entry.
     */
    private Map componentStereotypes = new HashMap();
    /**
     * Component to the model tag name it edits, filled by restoreTaggedValues when a panel is
     * built and read by collectTagParameters.
     */
    private Map componentTagNames = new HashMap();
    /**
     * Registration order of option keys per language: stereotypes first, then tags, each in the
     * order the property returns them; addComponents reorders them for display through
     * sortWithChildren.
     */
    protected List javaKeys = new ArrayList();
    protected List csharpKeys = new ArrayList();
    protected List cppKeys = new ArrayList();
    /**
     * Not part of javaKeys, so clearComponents never touches it; resetJavaSection clears it
     * separately through clearJavaFinal.
     */
    protected LabeledCheckBox javaFinalCheckBox;
    protected LabeledCheckBox csharpFinalCheckBox;

    @Override
    public String getTabName() {
        return localize("projectview.tab.language.label");
    }

    @Override
    protected void initTab() {
        setToolbarsEnabled(false);

        // create
        javaCheckBox = new LabeledCheckBox(localize("projectview.project.language.java.label"));
        javaCheckBox.addActionListener(this);
        csharpCheckBox = new LabeledCheckBox(localize("projectview.project.language.c_sharp.label"));
        csharpCheckBox.addActionListener(this);
        cppCheckBox = new LabeledCheckBox(localize("projectview.project.language.c_plus.label"));
        cppCheckBox.addActionListener(this);
        // Each language gets an empty placeholder here; its content is added later by the
        // update*Panel methods, so the wrap layout only fixes the order Java, C#, C++.
        javaPanel = new JPanel(new BorderLayout());
        csharpPanel = new JPanel(new BorderLayout());
        cppPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel(new WrapLayout(true));
        panel.add(javaPanel);
        panel.add(csharpPanel);

        panel.add(cppPanel);

        // layout
        add(new JScrollPane(panel));

        // register
        registerStereotypes(javaComponents, javaProperty, javaKeys);
        // Tagged values are registered after the stereotypes, so in each key list they follow the
        // stereotype keys until sortWithChildren regroups parents and children.
        registerTaggedValues(javaComponents, javaProperty, javaKeys);
        registerStereotypes(csharpComponents, csharpProperty, csharpKeys);
        registerTaggedValues(csharpComponents, csharpProperty, csharpKeys);

        registerStereotypes(cppComponents, cppProperty, cppKeys);
        registerTaggedValues(cppComponents, cppProperty, cppKeys);

        // Created after all options are registered; createJavaPanel appends the Java one as the
        // last row of the Java form when showFinalOption allows it.
        javaFinalCheckBox = new LabeledCheckBox(localize("projectview.tab.java_final.label"));
        csharpFinalCheckBox = new LabeledCheckBox(localize("projectview.tab.c_sharp_final.label"));

        setToolbarsEnabled(true);
    }

    @Override
    protected void applyModel() {
        // Each of the three state updates below ends by rebuilding its own language panel, so
        // after this method every panel reflects the element's current stereotypes and tags.
        init();

        setToolbarsEnabled(false);
        //  チェック状態を設定
        updateJavaState();
        updateCSharpState();
        updateCppState();
        setToolbarsEnabled(true);
    }

    /**
     * The checkbox is checked when the element carries the stereotype "Java " plus the profile
     * version. It is enabled only when the current project model has the "jude.profile.java"
     * tagged value; without that tag the box still shows the element's state but is disabled. The
     * panel is then rebuilt from that selection.
     */
    private void updateJavaState() {
        if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.java") != null) {
            if (hasJavaStereotype()) {
                javaCheckBox.setSelected(true);
            } else {
                javaCheckBox.setSelected(hasStereotype(model, ("Java " + getProfileVersion())));
            }
            javaCheckBox.setEnabled(true);
        } else {
            javaCheckBox.setSelected(hasStereotype(model, ("Java " + getProfileVersion())));
            javaCheckBox.setEnabled(false);
        }

        updateJavaPanel();
    }

    //  パネル更新
    protected void updateJavaPanel() {
        // Rebuilt from scratch on every call. When checked, the checkbox moves into a
        // CheckBoxGroupPanel whose content is a newly laid-out form, and the group's child
        // components are passed to setComponentsEnabled with the checkbox's own enabled state.
        javaPanel.removeAll();
        if (javaCheckBox.isSelected()) {
            //  Java関連パネル
            CheckBoxGroupPanel groupPanel = new CheckBoxGroupPanel(javaCheckBox);
            groupPanel.getContentPanel().add(createJavaPanel());
            setComponentsEnabled(groupPanel.getComponents(), javaCheckBox.isEnabled());
            javaPanel.add(groupPanel, BorderLayout.NORTH);
        } else {
            //  未選択
            javaPanel.add(javaCheckBox, BorderLayout.NORTH);
            // Unchecking clears the Java options, so a later getModelParameters emits removals for
            // any option stereotype or true tag the element still has, provided the Java panel was
            // built earlier and its components are mapped.
            resetJavaSection();
        }
        // updateUI makes Swing lay out and repaint the panel after its children were swapped.
        javaPanel.updateUI();
    }

    /**
     * Matches each stereotype's getNameString against "Java " plus the version; when this finds
     * none, updateJavaState falls back to hasStereotype, which matches on getName().getName().
     */
    private boolean hasJavaStereotype() {
        List stereotype = model.getStereotypes();
        for (int loop = 0; loop < stereotype.size(); loop++) {
            if (((UModelElement) stereotype.get(loop)).getNameString().equals("Java " + getProfileVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as hasJavaStereotype, for "C# " plus the version.
     */
    private boolean hasCSharpStereotype() {
        List stereotype = model.getStereotypes();
        for (int loop = 0; loop < stereotype.size(); loop++) {
            if (((UModelElement) stereotype.get(loop)).getNameString().equals("C# " + getProfileVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as hasJavaStereotype, for "C++ " plus the version.
     */
    private boolean hasCppStereotype() {
        List stereotype = model.getStereotypes();
        for (int loop = 0; loop < stereotype.size(); loop++) {
            if (((UModelElement) stereotype.get(loop)).getNameString().equals("C++ " + getProfileVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rules as updateJavaState, keyed on the "jude.profile.c_sharp" project tag and the "C# "
     * plus version stereotype.
     */
    private void updateCSharpState() {
        if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.c_sharp") != null) {
            if (hasCSharpStereotype()) {
                csharpCheckBox.setSelected(true);
            } else {
                csharpCheckBox.setSelected(hasStereotype(model, ("C# " + getProfileVersion())));
            }
            csharpCheckBox.setEnabled(true);
        } else {
            csharpCheckBox.setSelected(hasStereotype(model, ("C# " + getProfileVersion())));
            csharpCheckBox.setEnabled(false);
        }

        updateCSharpPanel();
    }

    /**
     * Same rebuild as updateJavaPanel; unchecking goes through resetCSharpSection, which also runs
     * the onStereotypeCleared hook.
     */
    protected void updateCSharpPanel() {
        csharpPanel.removeAll();
        if (csharpCheckBox.isSelected()) {
            CheckBoxGroupPanel groupPanel = new CheckBoxGroupPanel(csharpCheckBox);
            groupPanel.getContentPanel().add(createCSharpPanel());
            setComponentsEnabled(groupPanel.getComponents(), csharpCheckBox.isEnabled());
            csharpPanel.add(groupPanel, BorderLayout.NORTH);
        } else {
            csharpPanel.add(csharpCheckBox, BorderLayout.NORTH);
            resetCSharpSection();
        }
        csharpPanel.updateUI();
    }

    /**
     * Same rules as updateJavaState, keyed on the "jude.profile.c_plus" project tag and the "C++ "
     * plus version stereotype.
     */
    private void updateCppState() {
        if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.c_plus") != null) {
            if (hasCppStereotype()) {
                cppCheckBox.setSelected(true);
            } else {
                cppCheckBox.setSelected(hasStereotype(model, ("C++ " + getProfileVersion())));
            }
            cppCheckBox.setEnabled(true);
        } else {
            cppCheckBox.setSelected(hasStereotype(model, ("C++ " + getProfileVersion())));
            cppCheckBox.setEnabled(false);
        }
        updateCppPanel();
    }

    /**
     * Same rebuild as updateJavaPanel; the C++ form has no extras and unchecking goes through
     * resetCppSection.
     */
    protected void updateCppPanel() {
        cppPanel.removeAll();
        if (cppCheckBox.isSelected()) {
            CheckBoxGroupPanel groupPanel = new CheckBoxGroupPanel(cppCheckBox);
            groupPanel.getContentPanel().add(createCppPanel());
            setComponentsEnabled(groupPanel.getComponents(), cppCheckBox.isEnabled());
            cppPanel.add(groupPanel, BorderLayout.NORTH);
        } else {
            cppPanel.add(cppCheckBox, BorderLayout.NORTH);
            resetCppSection();
        }
        cppPanel.updateUI();
    }


    protected void clearJavaFinal() {
        javaFinalCheckBox.setSelected(false);
    }

    /**
     * Empty hook run before the C# and C++ options are cleared; a subclass can override it to
     * reset its own extra state.
     */
    protected void onStereotypeCleared() {
    }

    //  Java関連パネルを作成
    private JPanel createJavaPanel() {
        // Restoring comes first: it loads the element's current stereotypes and tags into the
        // shared components and records what each one edits. Only then are the components laid
        // out, followed by addJavaExtras and, if showFinalOption is true, the final checkbox as
        // the last row.
        restoreStereotypes(javaProperty, javaComponents);
        restoreTaggedValues(javaProperty, javaComponents);

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        addComponents(panel, layout, javaComponents, javaKeys);
        addJavaExtras();
        if (showFinalOption()) {
            layoutComponents(panel, layout, new JComponent[]{javaFinalCheckBox});
        }
        return panel;
    }

    /**
     * Returns true here; a subclass returning false keeps javaFinalCheckBox out of the Java form.
     */
    protected boolean showFinalOption() {
        return true;
    }

    /**
     * Java関連のオプションを追加する。
     */
    protected abstract void addJavaExtras();

    //  C#関連パネルを作成
    private JPanel createCSharpPanel() {
        // Like createJavaPanel, but the form ends with addExtraComponents, which receives this
        // panel and layout so a subclass can add rows.
        restoreStereotypes(csharpProperty, csharpComponents);
        restoreTaggedValues(csharpProperty, csharpComponents);

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        addComponents(panel, layout, csharpComponents, csharpKeys);
        addExtraComponents(panel, layout);
        return panel;
    }

    //  C++関連パネルを作成
    private JPanel createCppPanel() {
        // Like createJavaPanel, but the form holds only the registered C++ options.
        restoreStereotypes(cppProperty, cppComponents);
        restoreTaggedValues(cppProperty, cppComponents);

        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        addComponents(panel, layout, cppComponents, cppKeys);
        return panel;
    }

    /**
     * No-op by default; only the C# form calls it.
     */
    protected void addExtraComponents(JPanel panel, FormLayout layout) {
    }

    //  ステレオタイプコンポーネント、パネルを登録
    private void registerStereotypes(Map map, JudeCustomProperty property, List keys) {
        // A stereotype gets a checkbox only when its "stereotype.<name>.visibility" default is
        // true; hidden ones never enter the map or key list, so the restore, clear and collect
        // passes never see them.
        String[] names = property.getStereotypesByType(getProfileVersion());
        for (int loop = 0; loop < names.length; loop++) {
            boolean f = property.getDefaultBoolean("stereotype." + names[loop] + ".visibility");
            if (f) {
                LabeledCheckBox component = createStereotypeCheckBox(property, names[loop]);
                map.put(names[loop], component);
                keys.add(names[loop]);
            }
        }
    }

    /**
     * Selects which stereotype and tag names the properties return, and completes the language
     * stereotype names "Java ", "C# " and "C++ ".
     */
    protected abstract String getProfileVersion();

    //  タグ付け値コンポーネント、パネルを登録
    private void registerTaggedValues(Map map, JudeCustomProperty property, List keys) {
        // The "tag.<name>.type" default picks the editor: "boolean" gives a labeled checkbox, and
        // "text" gives a 15-column FileNameField whose component name holds the label for
        // addComponents. A tag of any other type gets no component and cannot be edited here.
        String[] names = property.getTaggedValuesByType(getProfileVersion());
        for (int loop = 0; loop < names.length; loop++) {
            String t = property.getDefaultString("tag." + names[loop] + ".type");
            JComponent component = null;
            if ("boolean".equals(t)) {
                // チェックボックスを登録
                component = new LabeledCheckBox(property.getDefaultString("tag." + names[loop] + ".label"));
                map.put(names[loop], component);
                keys.add(names[loop]);
            } else if ("text".equals(t)) {
                //テキストフィールドを登録
                component = new FileNameField(15);
                component.setName(property.getDefaultString("tag." + names[loop] + ".label"));
                map.put(names[loop], component);
                keys.add(names[loop]);
            }
        }
    }

    //  オプション表示レイアウト
    private void addComponents(JPanel panel, FormLayout layout, Map map, List keys) {
        // Walks the keys in sortWithChildren order. A checkbox takes a row alone, a text field
        // takes a row with a JLabel built from its component name, and any other component is
        // skipped.
        List l = sortWithChildren(keys);
        for (Iterator i = l.iterator(); i.hasNext();) {
            Object key = i.next();
            JComponent component = (JComponent) map.get(key);
            if (component instanceof LabeledCheckBox) {
                layoutComponents(panel, layout, new JComponent[]{component});
            } else if (component instanceof FileNameField) {
                setMinimumHeight(component);
                layoutComponents(panel, layout, new JComponent[]{
                            new JLabel(component.getName()), component
                        });
            }
        }
    }

    /**
     * Moves each key's children, meaning keys that start with that key plus "_", to sit right
     * after it, and otherwise keeps key order. Removing the children before indexOf keeps the
     * insert position correct when a child came before its parent. Example: [a_x, b, a] gives [b,
     * a, a_x]. For [a_b_c, a, a_b], "a" first pulls in [a_b_c, a_b], then "a_b" moves a_b_c after
     * itself, ending as [a, a_b, a_b_c].
     */
    private List sortWithChildren(List keys) {
        List result = CollectionUtil.copy(keys);
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            List children = collectChildKeys(keys, key);
            if (children.isEmpty()) {
                continue;
            }
            result.removeAll(children);
            result.addAll((result.indexOf(key) + 1), children);
        }
        return result;
    }

    /**
     * Prefix match on key plus "_", so "a" collects "a_b" and "a_b_c" but not "ab"; a key that
     * appears twice in keys is added once.
     */
    private List collectChildKeys(List keys, String key) {
        List result = new ArrayList();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String storedKey = (String) i.next();
            if (storedKey.startsWith(key + "_")) {
                if (!result.contains(storedKey)) {
                    result.add(storedKey);
                }
            }
        }
        return result;
    }

    /**
     * For each registered stereotype option, the "stereotype.<name>.name" default gives the model
     * stereotype name. A checkbox is set from whether the element has that stereotype, and the
     * component is mapped to the name, which makes it eligible for collectStereotypeParameters.
     */
    private void restoreStereotypes(JudeCustomProperty property, Map map) {
        String[] names = property.getStereotypesByType(getProfileVersion());
        for (int loop = 0; loop < names.length; loop++) {
            if (map.get(names[loop]) instanceof JComponent) {
                JComponent component = (JComponent) map.get(names[loop]);
                String stereotype = property.getDefaultString("stereotype." + names[loop] + ".name");
                if (component instanceof LabeledCheckBox) {
                    ((LabeledCheckBox) component).setSelected(hasStereotype(model, stereotype));
                }
                componentStereotypes.put(component, stereotype);
            }
        }
    }

    /**
     * Same for tags via "tag.<name>.name": a checkbox is checked only if isTagTrue holds, and a
     * text field gets the tag's value body, or "" when the element lacks the tag, so a value left
     * from an earlier element is overwritten.
     */
    private void restoreTaggedValues(JudeCustomProperty property, Map map) {
        String[] names = property.getTaggedValuesByType(getProfileVersion());
        for (int loop = 0; loop < names.length; loop++) {
            if (map.get(names[loop]) instanceof JComponent) {
                JComponent component = (JComponent) map.get(names[loop]);
                String tag = property.getDefaultString("tag." + names[loop] + ".name");
                if (component instanceof LabeledCheckBox) {
                    ((LabeledCheckBox) component).setSelected(isTagTrue(model, tag));
                } else if (component instanceof FileNameField) {
                    FileNameField f = (FileNameField) component;
                    UTaggedValue tv = model.getTaggedValue(tag);
                    if (tv != null) {
                        f.setText(tv.getValue().getBody());
                    } else {
                        f.setText("");
                    }
                }
                componentTagNames.put(component, tag);
            }
        }
    }

    /**
     * A null element or name counts as not having the stereotype; otherwise the result is whether
     * findStereotype finds one with exactly that name.
     */
    protected boolean hasStereotype(UModelElement element, String stereotype) {
        if (element == null || stereotype == null) {
            return false;
        }
        UStereotype st = findStereotype(element, stereotype);
        if (st != null) {
            return true;
        }
        return false;
    }

    /**
     * True only if the tag exists and ERModelUtils.isValidateTaggedValue accepts it for "true";
     * together with isTagFalse this sorts a tag into true, false or neither for tagParameters.
     */
    private boolean isTagTrue(UModelElement element, String name) {
        if (element == null || name == null) {
            return false;
        }
        UTaggedValue tv = element.getTaggedValue(name);
        if (tv != null && ERModelUtils.isValidateTaggedValue(tv, "true")) {
            return true;
        }
        return false;
    }

    private boolean isTagFalse(UModelElement element, String name) {
        if (element == null || name == null) {
            return false;
        }
        UTaggedValue tv = element.getTaggedValue(name);
        if (tv != null && ERModelUtils.isValidateTaggedValue(tv, "false")) {
            return true;
        }
        return false;
    }

    /**
     * Linear search by exact name that returns the first match or null; hasStereotype rejects a
     * null element or name before calling it.
     */
    private UStereotype findStereotype(UModelElement element, String name) {
        Collection c = element.getStereotypes();
        for (Iterator i = c.iterator(); i.hasNext();) {
            UStereotype ut = (UStereotype) i.next();
            if (name.equals(ut.getName().getName())) {
                return ut;
            }
        }
        return null;
    }

    //  オプションを消去
    private void clearComponents(List keys, Map map) {
        // Keys for which the subclass's isSkippedTag returns true keep their values; other
        // checkboxes are unchecked and text fields emptied. Only component state changes here; the
        // model changes later through getModelParameters.
        for (Iterator i = keys.iterator(); i.hasNext();) {
            Object key = i.next();
            if (isSkippedTag((String) key)) {
                continue;
            }
            JComponent cp = (JComponent) map.get(key);
            if (cp instanceof LabeledCheckBox) {
                ((LabeledCheckBox) cp).setSelected(false);
            } else if (cp instanceof FileNameField) {
                ((FileNameField) cp).setText("");
            }
        }
    }

    @Override
    public List getModelParameters() {
        // The list order is language stereotypes, then option stereotypes for Java, C# and C++,
        // then option tags in the same language order, then the subclass's extras; unchanged
        // options add nothing, so the list can be empty.
        List l = new ArrayList();
        collectStereotypeParameters(l);
        collectTagParameters(l);
        addExtraParameters(l);
        return l;
    }

    protected abstract void addExtraParameters(List list);

    private void collectStereotypeParameters(List list) {
        // Language-level changes come first; after that, each option component that
        // restoreStereotypes mapped to a stereotype is compared with the element.
        collectFinalParameters(list);
        // Java
        for (Iterator i = javaKeys.iterator(); i.hasNext();) {
            JComponent component = (JComponent) javaComponents.get((String) i.next());
            Object stereotype = componentStereotypes.get(component);
            if (stereotype != null) {
                ModelParameters p = stereotypeParameters(component, (String) stereotype);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        // C#
        for (Iterator i = csharpKeys.iterator(); i.hasNext();) {
            JComponent component = (JComponent) csharpComponents.get((String) i.next());
            Object stereotype = componentStereotypes.get(component);
            if (stereotype != null) {
                ModelParameters p = stereotypeParameters(component, (String) stereotype);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        // C++
        for (Iterator i = cppKeys.iterator(); i.hasNext();) {
            JComponent component = (JComponent) cppComponents.get((String) i.next());
            Object stereotype = componentStereotypes.get(component);
            if (stereotype != null) {
                ModelParameters p = stereotypeParameters(component, (String) stereotype);
                if (p != null) {
                    list.add(p);
                }
            }
        }
    }

    /**
     * Yields a parameter only when a checkbox and the element disagree. Checked but missing builds
     * a new-stereotype parameter with the element under "e2" and the name under "n0". Unchecked
     * but present targets the found stereotype with an empty "n0". Matching states, or a component
     * that is not a LabeledCheckBox, give null.
     */
    private ModelParameters stereotypeParameters(JComponent component, String stereotype) {
        ModelParameters p = null;
        if (component instanceof LabeledCheckBox) {
            if (((LabeledCheckBox) component).isSelected()) {
                if (hasStereotype(model, stereotype)) {
                    return null;
                }
                // set
                p = new ModelParameters(null, 0, UStereotype.class);
                p.put("e2", model);
                p.put("n0", stereotype);
            } else {
                if (!hasStereotype(model, stereotype)) {
                    return null;
                }
                // reset
                p = new ModelParameters(findStereotype(model, stereotype), 2, UStereotype.class);
                p.put("e2", findStereotype(model, stereotype));
                p.put("n0", "");
            }
        }
        return p;
    }

    private void collectTagParameters(List list) {
        // Like the stereotype pass but driven by componentTagNames; the option key is passed on so
        // tagParameters can read that option's "tag.<key>.omit" default.
        for (Iterator i = javaKeys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            JComponent component = (JComponent) javaComponents.get(key);
            Object tag = componentTagNames.get(component);
            if (tag != null) {
                String tagName = (String) tag;
                ModelParameters p = tagParameters(javaProperty, component, tagName, key);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        for (Iterator i = csharpKeys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            JComponent component = (JComponent) csharpComponents.get(key);
            Object tag = componentTagNames.get(component);
            if (tag != null) {
                String tagName = (String) tag;
                ModelParameters p = tagParameters(csharpProperty, component, tagName, key);
                if (p != null) {
                    list.add(p);
                }
            }
        }
        for (Iterator i = cppKeys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            JComponent component = (JComponent) cppComponents.get(key);
            Object tag = componentTagNames.get(component);
            if (tag != null) {
                String tagName = (String) tag;
                ModelParameters p = tagParameters(cppProperty, component, tagName, key);
                if (p != null) {
                    list.add(p);
                }
            }
        }
    }

    private ModelParameters tagParameters(JudeCustomProperty property, JComponent component, String tagName, String key) {
        ModelParameters p = null;
        // Checkbox: checked with the tag already true gives null; checked with the tag false
        // rewrites the existing value to "true"; checked with the tag absent or neither true nor
        // false creates a new tag on the element with "true".
        if (component instanceof LabeledCheckBox) {
            if (((LabeledCheckBox) component).isSelected()) {

                if (isTagTrue(model, tagName)) {
                    // no operation 
                    return null;
                } else if (isTagFalse(model, tagName)) {
                    // change
                    p = new ModelParameters(model.getTaggedValue(tagName), 1, UTaggedValue.class);
                    p.put("t3", tagName);
                    p.put("v0", "true");
                } else {
                    // set
                    p = new ModelParameters(null, 0, UTaggedValue.class);
                    p.put("i2", model);
                    p.put("t3", tagName);
                    p.put("v0", "true");
                }
            } else {
                // Unchecked gives null unless the tag is true. Example: for an unchecked box over
                // a "true" tag, an omit default of true targets the tag with code 2 and an empty
                // "v0", while an omit default of false uses code 1 and sets "v0" to "false".
                if (!isTagTrue(model, tagName)) {
                    return null;
                }
                UTaggedValue tv = model.getTaggedValue(tagName);
                if (tv != null) {
                    if (property.getDefaultBoolean("tag." + key + ".omit")) {
                        p = new ModelParameters(tv, 2, UTaggedValue.class);
                        p.put("t3", tagName);
                        p.put("v0", "");
                    } else {
                        p = new ModelParameters(tv, 1, UTaggedValue.class);
                        p.put("t3", tagName);
                        p.put("v0", "false");
                    }
                }
            }
        } else if (component instanceof FileNameField) {
            // Text field: the entered text is compared with the current value body. Equal text
            // gives null; empty text with the omit default targets the tag with an empty "v0"; any
            // other text rewrites the value. Without a tag, empty text gives null and other text
            // creates the tag on the element.
            FileNameField f = (FileNameField) component;
            UTaggedValue tv = model.getTaggedValue(tagName);
            String value = f.getText();
            if (tv != null) {
                if (tv.getValue().getBody().equals(value)) {
                    // no operation
                    return null;
                } else if ("".equals(value) && property.getDefaultBoolean("tag." + key + ".omit")) {
                    p = new ModelParameters(tv, 2, UTaggedValue.class);
                    p.put("t3", tagName);
                    p.put("v0", "");
                } else {
                    p = new ModelParameters(tv, 1, UTaggedValue.class);
                    p.put("t3", tagName);
                    p.put("v0", value);
                }
            } else {
                if ("".equals(value)) {
                    // no operation
                    return null;
                } else {
                    // set
                    p = new ModelParameters(null, 0, UTaggedValue.class);
                    p.put("i2", model);
                    p.put("t3", tagName);
                    p.put("v0", value);
                }
            }
        }
        return p;
    }

    /**
     * The subclass chooses keys that clearComponents leaves untouched when a language is
     * unchecked.
     */
    protected abstract boolean isSkippedTag(String key);

    protected void layoutComponents(JPanel panel, FormLayout layout, JComponent[] c) {
        // Each call adds one FormLayout row holding the given components in order.
        layout.addRow(panel, c);
    }

    @Override
    protected void updateEnabledState() {
        super.updateEnabledState();
        // The null checks cover calls made before initTab has created the boxes. This only
        // disables a box whose project profile tag is missing; enabling is done by updateJavaState
        // and its C# and C++ counterparts.
        if (javaCheckBox != null) {
            if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.java") == null) {
                javaCheckBox.setEnabled(false);
            }
        }
        if (csharpCheckBox != null) {
            if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.c_sharp") == null) {
                csharpCheckBox.setEnabled(false);
            }
        }
        if (cppCheckBox != null) {
            if (((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel())).getTaggedValue("jude.profile.c_plus") == null) {
                cppCheckBox.setEnabled(false);
            }
        }
    }

    protected void resetJavaSection() {
        // Unchecking Java clears the final checkbox as well as the registered options; the C# and
        // C++ resets run the onStereotypeCleared hook instead.
        clearJavaFinal();
        clearComponents(javaKeys, javaComponents);
    }

    protected void resetCSharpSection() {
        onStereotypeCleared();
        clearComponents(csharpKeys, csharpComponents);
    }

    protected void resetCppSection() {
        onStereotypeCleared();
        clearComponents(cppKeys, cppComponents);
    }
    
    ////////////////////////////////////////////////////////////
    /**
     * 言語ステレオタイプの変更パラメータを追加する。
     * 
     * @param list
     */
    protected void collectFinalParameters(List list) {
        // The three language checkboxes go through stereotypeParameters like any option, so
        // toggling one adds or removes the stereotype made from the language name, a space and the
        // version; an unchanged box adds nothing.
        ModelParameters p = stereotypeParameters(javaCheckBox, "Java " + getProfileVersion());
        if (p != null) {
            list.add(p);
        }
        p = stereotypeParameters(csharpCheckBox, "C# " + getProfileVersion());
        if (p != null) {
            list.add(p);
        }
        p = stereotypeParameters(cppCheckBox, "C++ " + getProfileVersion());
        if (p != null) {
            list.add(p);
        }
    }

    /**
     * ステレオタイプのチェックボックスを作成して返す。
     * 
     * @param property
     * @param name
     * @return
     */
    protected LabeledCheckBox createStereotypeCheckBox(JudeCustomProperty property, String name) {
        // The label text comes from the "stereotype.<name>.label" default.
        return new LabeledCheckBox(property.getDefaultString("stereotype." + name + ".label"));
    }

    /**
     * 関連するタグのチェックボックスを選択する。
     * 
     * @param key
     * @param stereotypeCheckBox
     */
    protected void setTagsSelected(String key, LabeledCheckBox stereotypeCheckBox) {
        // Reads the comma-separated "stereotype.<key>.tags" list from the C# property only, and
        // gives each named C# tag checkbox the stereotype checkbox's selection. Every listed name
        // has to be a registered boolean C# tag, because the lookup result is cast and used
        // without a null check.
        String[] tags = csharpProperty.tokenize("stereotype." + key + ".tags", ",");
        for (int loop = 0; loop < tags.length; loop++) {
            LabeledCheckBox checkBox = (LabeledCheckBox) csharpComponents.get(tags[loop]);
            checkBox.setSelected(stereotypeCheckBox.isSelected());
        }
    }
    ////////////////////////////////////////////////////////////

}

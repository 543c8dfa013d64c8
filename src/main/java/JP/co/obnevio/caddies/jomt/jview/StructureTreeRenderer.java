/*
 * Renders each structure-tree row as a panel that holds this label, with the node text and main
 * icon, followed by three gray labels: a hyperlink or read-only mark, a status with version,
 * modified mark and lock icon, and a use-case level icon. One panel and one set of labels serve
 * every row. For that reason, getTreeCellRendererComponent first clears the extra labels and then
 * applies its choices in order, so a later icon or text overrides an earlier one. Node text starts
 * as the tree's own text and is replaced for classifiers, ER elements, properties and description
 * tagged values, using helper methods and the configured TreeUtil. Lock marks compare element ids
 * with two id arrays, and the second array is reloaded from the collaboration command on every
 * call.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.TemplateItem;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

public  class StructureTreeRenderer extends DefaultTreeCellRenderer {

  //----------- 描画アイテム

    private static final Logger logger =
            LoggerFactory.getLogger(StructureTreeRenderer.class);
    
    /**
     * The component handed back to the tree; the renderer itself is its first child.
     */
    protected JPanel panel;
    
    /**
     * Holds the version suffix, the modified mark and the lock icon.
     */
    private JLabel statusLabel;
    
    /**
     * Holds the hyperlink icon, or the read-only icon, which replaces it.
     */
    protected JLabel iconLabel;
    
    protected JLabel useCaseLabel;
    
    /**
     * Checked by isFirstPackage. It starts empty and is assigned only in the constructor.
     */
    private String[] firstPackageIds;

    /**
     * Reloaded from CollaborationCommand.lockedIds on each render, before the lock checks.
     */
    private String[] secondPackageIds;
    
    private UCDescriptionProperty descriptionProperty;
    
    private boolean highlighted = true;

    public StructureTreeRenderer () {
        panel = new JPanel();
        setOpaque(false);
        // Left alignment with zero gaps keeps the extra labels directly after the node text.
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
        panel.setLayout(layout);
        panel.setOpaque(false);
        
        statusLabel = new JLabel();
        iconLabel = new JLabel();
        
        firstPackageIds = new String[0];
        secondPackageIds = new String[0];
        descriptionProperty = UCDescriptionProperty.getInstance();
        
        iconLabel.setOpaque(false);
        iconLabel.setForeground(Color.GRAY);
        statusLabel.setOpaque(false);
        statusLabel.setForeground(Color.GRAY);
        
        useCaseLabel = new JLabel();
        useCaseLabel.setOpaque(false);
        useCaseLabel.setForeground(Color.GRAY);
        

        // The order of adding fixes the display order: name, hyperlink or read-only mark, status,
        // then use-case level.
        panel.add(this);
        panel.add(iconLabel);
        panel.add(statusLabel);
        panel.add(useCaseLabel);
    }


    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
    
        String stringValue = tree.convertValueToText(value, selected,
                                                     expanded, leaf, row, hasFocus);
 
        // These labels are shared by all rows, so marks left by the previously rendered row must
        // be cleared before this one is drawn.
        statusLabel.setIcon(null);
        statusLabel.setText("");
        iconLabel.setIcon(null);
        useCaseLabel.setIcon(null);
        setEnabled(tree.isEnabled());
        setText(stringValue);
        
        if (selected)  setForeground(getTextSelectionColor());
        else        setForeground(getTextNonSelectionColor());

        // default icon
        applyIcon(IconFactory.classIcon());

        // The class icon set just before is always replaced here by the leaf, open or closed icon.
        // The texts .. and Relation then override that choice.
        if (leaf)   applyIcon(getLeafIcon());
        else if (expanded) applyIcon(getOpenIcon());
        else               applyIcon(getClosedIcon());
        
        if (stringValue != null) {
            if (stringValue.equals("..")) {
                applyIcon(getClosedIcon());
            }
            if (stringValue.equals("Relation")) {
                applyIcon(IconFactory.relationIcon());
            }
        }
        // user object
        if (value instanceof DefaultMutableTreeNode) {
            // When a node has no element, its icon comes from its presentation. For a presentation
            // that is not a topic, text or frame, elem is taken from the presentation's model, so
            // the later steps work on that element.
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();
            if(obj != null && obj instanceof ModelElementUserObject) {
                UElement elem = ((ModelElementUserObject) obj).getElement();
                if(elem == null) {
                    IUPresentation pre =
                        ((ModelElementUserObject) obj).getPresentation();
                    if(pre instanceof IMMTopicPresentation) {
                        applyIcon(IconFactory.mindmapTopicIcon());
                        updateObserverIcon(pre);
                        
                    } else if(pre instanceof ITextPresentation) {
                        applyIcon(IconFactory.textIcon());
                        updateObserverIcon(pre);
                        
                    } else if (pre instanceof IFramePresentation) {
                        applyIcon(IconFactory.frameIcon());
        
                    } else {
                        elem = pre.getModel();
                        applyIcon(IconFactory.getElementIcon(elem));
                    }
                    
                } else {
                   applyIcon(IconFactory.getElementIcon(elem));
                }

                // version and modification mark
                if(AppState.serverManager.connected) {
                    IUPresentation presentation = ((ModelElementUserObject) obj).getPresentation();
                    boolean modified = isModified(presentation, elem);
                    String mark = modified ? "(*)" : "";
                    String nodeName = getVersionSuffix(elem);
                    statusLabel.setText(nodeName + mark);
                    logger.debug("getText={}{}", getText(), statusLabel.getText());
                    if(modified) {
                        setForeground(Color.RED);
                    }
                }
                
                // shouldShowNode returns true in this class, so every model element is checked for
                // hyperlinks.
                if (elem instanceof UModelElement) {
                    if (shouldShowNode((ModelElementUserObject) obj)) {
                        updateObserverIcon((IExObservable) elem);
                    }

                    if(elem instanceof UUseCase) {

                        List templates = UCDescriptionTemplate.
                                getBuiltInTemplates();
                        // The level icon is considered only when built-in description templates
                        // exist.
                        if(templates.size() != 0) {
                            updateUseCaseLevelIcon((UUseCase) elem);
                        }

                    // ER
                    } else if (elem instanceof EREntity || (elem instanceof UClassifier && ERModelUtils.isDomain((UClassifier) elem))) {
                        // ER nodes assume the tree is a CrudTree. Their text is rewritten only
                        // when that tree keeps selection; otherwise the tree's own text stays.
                        if(((CrudTree) tree).getKeepSelection()) {
                            setElementText(elem);
                        }

                    } else if (elem instanceof UClassifier) {
                        setClassifierText((UClassifier) elem);
                    }
                }

                if (elem instanceof UTaggedValue) {
                    List templates = UCDescriptionTemplate.getBuiltInTemplates();
                    // When templates exist, a tagged value shows the use case description label
                    // and icon in place of the tree's text.
                    if(templates.size() != 0) {
                        setIcon(IconFactory.
                                defaultDescriptionIcon());
                        setText(MessageBundles.getProjectViewProps().getString("uml.usecase_description.label"));
                    }
                }
                
                if (elem instanceof UProperty) {
                    UProperty prop = (UProperty) elem;
                    // An ER attribute shows its alias and type when the CrudTree keeps selection,
                    // otherwise the TreeUtil property text. Relationship ends and plain properties
                    // are rewritten only when they have a type.
                    if(prop instanceof ERAttribute) {
                        if(((CrudTree) tree).getKeepSelection()) {
                            setElementText(prop);
                            
                        } else {
                            setText(getTreeUtil().getPropText(prop));
                        }
                    } else if(elem instanceof ERRelationshipEnd){
                        ERRelationshipEnd reat =
                            (ERRelationshipEnd) elem;
                        
                        if(reat.getType() != null) {
                            if(((CrudTree) tree).getKeepSelection()) {
                                setText(getRelationshipEndTextWithType(reat));
                                
                            } else {
                                setText(getRelationshipEndText(reat));
                            }
                        }
                    } else {
                        if(prop.getType() != null) {
                            setText(getTreeUtil().getPropText(
                                (ModelElementUserObject) obj, prop));
                        }
                    }
                }

                // Read-only diagrams, classifiers and special elements put the read-only icon in
                // the same label as the hyperlink mark, replacing that mark.
                if(elem != null
                && (elem instanceof UDiagram 
                    || elem instanceof UClassifier
                    || isSpecialElement(elem))
                && elem.isReadOnly()) {
                    setReadOnlyIcon((IExObservable) elem);
                }
                
                // The ids are re-read on every render. An id found in both arrays gets the blue
                // lock, because the second array is checked first.
                secondPackageIds = JP.co.obnevio.caddies.jomt.jcontrol.CollaborationCommand.lockedIds();
                if(elem instanceof UModelElement) {
                    UModelElement modelElement = (UModelElement)elem;
                    if(isSecondPackage(modelElement)) {
                        statusLabel.setIcon(IconFactory.lockBlueIcon());
                        statusLabel.setEnabled(tree.isEnabled());
                        
                    } else if(isFirstPackage(modelElement)) {
                        statusLabel.setIcon(IconFactory.lockRedIcon());
                        statusLabel.setEnabled(tree.isEnabled());
                    }
                }
            }
            // The root always ends up with the project icon, overriding any icon chosen above.
            if (((DefaultMutableTreeNode) value).isRoot())
                applyIcon(IconFactory.projectPackageIcon());
        }
        // selected is the DefaultTreeCellRenderer field that its painting uses to draw the
        // selection background.
        this.selected = selected;
        // Lays out the panel now, so the returned component has its children placed for this row's
        // content.
        panel.doLayout();

        return panel;
    }

    protected boolean shouldShowNode(ModelElementUserObject node) {
        return true;
    }

    protected boolean isSpecialElement(UElement elem) {
        return false;
    }

    protected TreeUtil getTreeUtil() {
        return (TreeUtil) JomtUtilities.getSpecialClassFromProperties("jude.TreeUtil");
    }

    /**
     * A named classifier with template parameters becomes Name<P1,P2>, each part being a
     * parameter's full name. An unnamed one gets the info of each binding that has a signature,
     * separated by commas.
     */
    void setClassifierText(UClassifier cls) {
        StringBuilder sb = new StringBuilder();
        sb.append(getTreeUtil().getClassifierNameForTree(cls));

        if (!cls.getNameString().equals("")) {
            UTemplateSignature sig = cls.getOwnedTemplateSignature();
            if (sig != null) {
                List texts = sig.getOwnedParameters();

                if (!texts.isEmpty()) {
                    sb.append("<");
                }
                for (Iterator i = texts.iterator(); i.hasNext();) {
                    UClassifierTemplateParameter texpara = (UClassifierTemplateParameter) i.next();
                    sb.append(ClassifierPresentation.getTemplateParameterFullName(texpara));
                    if (i.hasNext()) {
                        sb.append(",");
                    }
                }
                if (!texts.isEmpty()) {
                    sb.append(">");
                }
            }
        } else {
            if (!cls.getTemplateBinding().isEmpty()) {
                Iterator iter = cls.getTemplateBinding().iterator();
                while (iter.hasNext()) {
                    UTemplateBinding element = (UTemplateBinding) iter.next();
                    if (element.getSignature() != null) {
                        String info = JomtUtilities.getTemplateBindingInfo(element, false);
                        sb.append(info);

                        if (iter.hasNext()) {
                            sb.append(",");
                        }
                    }
                }
            }
        }

        setText(sb.toString());
    }

    /**
     * Asks the modify history about the element, or about the presentation when there is no
     * element. A tagged value whose body is create_description never counts as modified.
     */
    private boolean isModified(IUPresentation pre, UElement elem) {
        boolean modified = false;
        if(elem != null) {
            modified = ModifyHistoryManager
                    .getManager().isModified(elem);
            
            if(elem instanceof UTaggedValue) {
                UTaggedValue taggedValue = (UTaggedValue) elem;
                UUninterpreted uuin = taggedValue.getValue();
                if(uuin != null && uuin.getBody().equals("create_description")) {
                    modified = false;
                }
            }
        } else {
            modified = ModifyHistoryManager
                    .getManager().isModified(pre);
        }
        return modified;
    }

    private void setElementText(UElement elem) {
        // The alias is preferred. An empty alias falls back to the model name in parentheses, e.g.
        // (CUSTOMER), and ER attributes then append a colon and the TreeUtil type text.
        String preferName = AliasResolver.getAlias3(elem);
        
        String modelName = elem.toString();
        if("".equals(preferName)) {
            preferName = "(" + modelName + ")";
        }
        String showname = preferName;
        if(elem instanceof ERAttribute) {
            ERAttribute attr = (ERAttribute) elem;
            String typeTxt = getTreeUtil().getPropTypeText(attr);
            showname = preferName + ":" + typeTxt;
        }
        
        setText(showname);
    }

    /**
     * Yields name:type followed directly by the TreeUtil multiplicity text, with no separator.
     */
    private String getRelationshipEndText(ERRelationshipEnd reat) {
        StringBuilder sb = new StringBuilder();
        sb.append(reat.getNameString());
        sb.append(":");
        sb.append(getTreeUtil().getPropTypeText(reat));
        sb.append(getTreeUtil().getPropMultiplicity(reat));
        return sb.toString();
    }

    private String getRelationshipEndTextWithType(ERRelationshipEnd reat) {
        StringBuilder sb = new StringBuilder();
        sb.append(reat.getNameString());
        sb.append(":");
        // The type part is UnknownType when the simple model marks the type undefined. Otherwise
        // it is the type's alias, or the type's name in parentheses when the alias is empty.
        if(((SimpleProperty) SimpleUmlUtil.getSimpleUml(reat)).isTypeUndefined()) {
            sb.append("UnknownType"); //NOI18N
        } else {
            String typeName = AliasResolver.getAlias3(reat
                    .getType());
            String type = typeName;
            if("".equals(type)) {
                type = "(" + reat.getType().getNameString() + ")";
            }
            sb.append(type);
        }
        sb.append(getTreeUtil().getPropMultiplicity(reat));

        return sb.toString();
    }

    /**
     * Only packages that are not ER subpackages get a suffix: " [ver.N]" from getVersion, or the
     * localized unsolved marker in brackets when the unsolved flag is set. All other elements get
     * an empty string.
     */
    private String getVersionSuffix(UElement elem) {
        String suffix = "";
        if (elem instanceof UPackage &&
                !ERModelUtils.isERSubPackage((UPackage) elem)) {
            if(!elem.isUnsolvedFlag()) {
                suffix = " [ver." + elem.getVersion() + "]";
            } else {
                String unsolved = localize("ui.text.unsolved_indecator.label");
                suffix = " [" + unsolved + "]";
            }
        }
        return suffix;
    }

    /**
     * Returns the tag of the use case level item in the applied template, or null.
     */
    private String getUseCaseLevelTag() {
        // A linear scan in template order, in which the first item with the use-case level option
        // wins.
        Template appliedTemplate = UCDescriptionTemplate.getAppliedTemplate();
        int size = appliedTemplate.size();
        for (int i = 0; i < size; i++) {
            TemplateItem targetItem = appliedTemplate.getTemplateItem(i);
            String option = targetItem.getOption();
            
            if(option.equals(UCDescriptionTemplateItem.USECASE_LEVEL_TYPE)) {
                return targetItem.getTag();
            }
        }       
        return null;
    }

    private synchronized void applyIcon(Icon icon) {
        setIcon(icon);
    }
    
    /**
     * Only ever sets the hyperlink icon. Rows without links rely on the reset at the start of each
     * render to clear it.
     */
    private void updateObserverIcon(IExObservable modelElement) {
        if(!HyperlinkHelper.collectHyperlinks(modelElement).isEmpty()) {
            Icon icon = IconFactory.hyperlinkIcon();
            iconLabel.setIcon(icon);
        }
    }
    
    /**
     * Shows the icon for the first tagged value that matches the level tag and whose body is
     * neither empty nor the first level option. If the template has no level item, nothing is
     * shown.
     */
    private void updateUseCaseLevelIcon(UUseCase uuc) {
        String tag = getUseCaseLevelTag();
        if(tag == null) {
            return;
        }
        
        String[] options = UCDescriptionTemplateItem.getUseCaseLevelOptions();
        List tvs = uuc.getTaggedValue();
        Iterator iter = tvs.iterator();
        while(iter.hasNext()) {
            UTaggedValue tv = (UTaggedValue) iter.next();
            if(tag.equals(tv.getTag().getName())) {
                String option = tv.getValue().getBody();
                if(!option.equals(options[0]) && option.length() != 0) {
                    Icon icon = descriptionProperty.getUseCaseLevelIcon(option);
                    useCaseLabel.setIcon(icon);
                    return;
                }
            }
        }
    }
    
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private void setReadOnlyIcon(IExObservable modelElement) {
        Icon icon = IconFactory.readOnlyIcon();
        iconLabel.setIcon(icon);
    }
    
    private boolean isFirstPackage(UModelElement up) {
        boolean result = false;
        if(containsId(up.getId(), firstPackageIds)) {
            result = true;
        }
        return result;
    }

    private boolean isSecondPackage(UModelElement up) {
        boolean result = false;
        if(containsId(up.getId(), secondPackageIds)) {
            result = true;
        }
        return result;
    }
    
    /**
     * A linear scan with equals called on the element id, so the id must not be null.
     */
    private boolean containsId(String id, String[] set) {
        for(int i = 0; i < set.length; i++) {
            if(id.equals(set[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the localized text for the given key.
     */
    protected static String localize(String key) {
        return MessageBundles.getProjectViewProps().getString(key);
    }
}

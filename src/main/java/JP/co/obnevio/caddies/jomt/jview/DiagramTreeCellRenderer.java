/*
 * Renders diagram-tree cells as a panel holding the cell label and a separate marker icon for
 * hyperlinks. The text comes from the tree's convertValueToText and is then adjusted by
 * applyPresentationText for activity states and images. The main icon is chosen in layers, each
 * step overriding the one before: default, then leaf/open/closed, then special labels, then the
 * presentation or element type, and finally the root icon. iconLabel is cleared on each call and
 * set again only when the node's element or presentation has hyperlinks.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.Component;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import unnamed.IconHolder;

/**
 * 図の階層用のレンダラーです。
 * 
 *
 */
public class DiagramTreeCellRenderer extends StructureTreeRenderer {

    /** (非 Javadoc)
     * @see JP.co.obnevio.caddies.jomt.jview.StructureTreeRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(
    		JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
    	// The text is computed first because later steps match on it ("..", "Relation"). Those
    	// steps may also replace it for typed properties, classifiers and use-case descriptions.
    	String sValue = applyPresentationText(value, tree.convertValueToText(
    		    value, sel, expanded, leaf, row, hasFocus));
    	// One renderer instance is reused for every cell, so the hyperlink marker left from the
    	// previous cell must be cleared first.
    	iconLabel.setIcon(null);
        setEnabled(tree.isEnabled());

        setText(sValue);
        if (sel) {
            setForeground(getTextSelectionColor());
        } else {
            setForeground(getTextNonSelectionColor());
        }

        // The default icon is overwritten right away by the leaf/open/closed choice below, and the
        // model-specific branches may replace it again.
        setIcon(IconFactory.getDefaultIcon());
        
        if (leaf) {
            setIcon(getLeafIcon());
        } else if (expanded) {
            setIcon(getOpenIcon());
        } else {
            setIcon(getClosedIcon());
        }
        if (sValue != null) {
        	// Nodes labelled ".." get the closed-folder icon even when they are leaves.
        	if (sValue.equals("..")) {
        		setIcon(getClosedIcon());
        	}
        	if (sValue.equals("Relation")) {
        		setIcon(IconFactory.getRelationIcon());
        	}
        }

        if (value instanceof DefaultMutableTreeNode) {
        	Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        	if (userObject != null
        			&& userObject instanceof ModelElementUserObject) {
        		List hyperlinks = null;
        		UElement element = ((ModelElementUserObject) userObject).getElement();
        		// A null element means the node stands for a diagram presentation only, so the
        		// icon is picked from the presentation's interface type. Otherwise the element's
        		// own icon is used.
        		if (element == null) {
        			IUPresentation presentation = ((ModelElementUserObject) userObject).getPresentation();
        			if (presentation instanceof IMMTopicPresentation) {
        				setIcon(IconFactory.getTopicIcon());
    				} else if (presentation instanceof ITextPresentation) {
    					setIcon(IconFactory.getTextIcon());
                	} else if (presentation instanceof IImagePresentation) {
                		setIcon(IconFactory.getImageIcon());
                	} else if (presentation instanceof IObjectPresentation) {
                		// Object presentations get a separate icon only when their diagram type
                		// string is exactly "Collaboration Diagram".
                		if (presentation.getDiagram().getDiagramType().equals("Collaboration Diagram")) {
                			setIcon(IconFactory.getCollaborationObjectIcon());
                		} else {
                			setIcon(IconFactory.getObjectIcon());
                		}
                	} else {
        				UModelElement model = presentation.getModel();
                		setIcon(IconFactory.getModelIcon(model, true));
                		if (model instanceof UProperty) {
                			UProperty prop = (UProperty) model;
                			// Typed properties get text built by the tree utility from the user
                			// object; untyped ones keep the converted text.
                			if (prop.getType() != null) {
                				setText(getTreeUtil().getPropText(((ModelElementUserObject) userObject), prop));
                			}
                		}
                	}
        			hyperlinks = HyperlinkHelper.collectHyperlinks(presentation);
            	} else {
            		if (element instanceof UClassifier) {
            			setClassifierText((UClassifier) element);
            		}
            		if (element instanceof UTaggedValue) {
            			// A tagged value gets the use-case description icon and a fixed localized
            			// label only when built-in templates exist. Otherwise it keeps the icon
            			// and text chosen earlier.
            			if (UCDescriptionTemplate.getBuiltInTemplates().size() != 0) {
		            		setIcon(IconFactory.getUseCaseDescriptionIcon());
		            		setText(MessageBundles.getProjectViewProps().getProperty("uml.usecase_description.label"));
            			}
        			} else {
        				setIcon(IconFactory.getElementIcon(element));
        			}
        			hyperlinks = HyperlinkHelper.collectHyperlinks(element);
            	}
        		if (!hyperlinks.isEmpty()) iconLabel.setIcon(IconFactory.getHyperlinkIcon());
        	}
        	
        	// The root check runs last, so the root icon wins over any type-specific icon set
        	// above.
        	if (((DefaultMutableTreeNode) value).isRoot()) {
        		setIcon(IconFactory.getRootIcon());
        	}
        }
        
        // The tree paints the returned panel rather than this label, so the selection flag and the
        // panel layout are refreshed here.
        selected = sel;
        panel.doLayout();
        return panel;
    }
    
    /**
     * 図に配置されたときの表示に変更
     * 
     * @param value ツリーノード
     * @param text 元の表示文字列
     * @return 表示文字列
     */
    private String applyPresentationText(Object value, String text) {
    	// Only JomtTreeNode values are adjusted. Action and subactivity states have their line
    	// breaks replaced with spaces so the label stays on one row. The model checks come before
    	// the image check, so an image presentation is reached only when its model is neither
    	// state type.
    	if (!(value instanceof JomtTreeNode)) {
			return text;
		}
		String separator = "\n";
		ModelElementUserObject uo
			= (ModelElementUserObject) ((JomtTreeNode) value).getUserObject();
		IUPresentation presentation = uo.getPresentation();
		if (presentation != null) {
			if (presentation.getModel() instanceof UActionState) {
				text = text.replaceAll(separator, " ");
			} else if (presentation.getModel() instanceof USubactivityState) {
				text = text.replaceAll(separator, " ");
			} else if (presentation instanceof IImagePresentation) {
				// Builds the localized image label followed, in parentheses and separated by
				// spaces, by the image's x and y location and its horizontal and vertical scale.
				StringBuilder sb = new StringBuilder();
				IImagePresentation image = (IImagePresentation) presentation;
				Pnt2d location = image.getLocation();
				IconHolder icon = (IconHolder) image.getImage();
				sb.append(localize("uml.image_presentation.label"));
				sb.append("(");
				sb.append(location.getX());
				sb.append(" ");
				sb.append(location.getY());
				sb.append(" ");
				sb.append(icon.getScaleX());
				sb.append(" ");
				sb.append(icon.getScaleY());
				sb.append(")");
				text = sb.toString();
			}
		}
		return text;
    }
    
    /**
     * ローカライズします。
     * 
     * @param key キー
     * @return ローカライズした文字列。見つからなければキー
     */
    protected static String localize(String key) {
    	// A missing key returns the key itself, so an absent bundle entry shows the raw key
    	// instead of null.
    	String text = MessageBundles.getProjectViewProps().getProperty(key);
    	if (text == null) {
    		return key;
    	}
    	return text;
    }
}

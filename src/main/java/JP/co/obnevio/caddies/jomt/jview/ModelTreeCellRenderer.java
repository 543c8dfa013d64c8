/*
 * Draws each node of the model comparison tree as one row: a type icon, a start icon for the base
 * side, an end icon for the compared side, a spacer, then the text label.
 * getTreeCellRendererComponent reads the node's ModelElementUserObject. For a null payload or an
 * active DiffItem, it asks getStartIcon and getEndIcon, which read the element's merge label from
 * the owning DiagramTreeModel. For dependency and container diff items, isInvalidLink decides
 * whether the two ends are marked on separate rows; it resolves diagram parents by briefly
 * switching the project's root entity. One panel and its labels are reused for every cell, so each
 * call must reset whatever it changes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class ModelTreeCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * コンストラクタ
	 */
	public ModelTreeCellRenderer(DiagramTreeModel diagramTreeModel) {
		super();
		owner = diagramTreeModel;

		// Zero gaps keep the icons flush; this renderer is added last, so its text follows the
		// three icons and a one-space spacer.
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);
		panel = new JPanel(layout);
		panel.setOpaque(false);
		setOpaque(false);
		typeIconLabel = new JLabel();
		typeIconLabel.setOpaque(false);
      typeIconLabel.setForeground(Color.GRAY);
		startIconLabel = new JLabel();
		startIconLabel.setOpaque(false);
      startIconLabel.setForeground(Color.GRAY);
		endIconLabel = new JLabel();
		endIconLabel.setOpaque(false);
      endIconLabel.setForeground(Color.GRAY);
		JLabel space = new JLabel(" ");
		space.setOpaque(false);
      space.setForeground(Color.GRAY);
		panel.add(typeIconLabel);
		panel.add(startIconLabel);
		panel.add(endIconLabel);
		panel.add(space);
		panel.add(this);
	}

	/**
	 * ツリーセルのレンダラーコンポーネントを返す。
	 * 
	 * @param tree JTree
	 * @param value ツリーのノード
	 * @param sel セルが選択されているかどうか
	 * @param expanded セルが開いているかどうか
	 * @param leaf セルが葉かどうか
	 * @param row セルの表示位置
	 * @param hasFocus セルがフォーカスを持っているかどうか
	 * @return JPanel ツリーセルのレンダラーコンポーネント
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
      boolean hasFocus) {
      String str = tree.convertValueToText(value, this.selected, expanded, leaf, row, hasFocus);
		setText(str);
		// Selection only changes the text colour; the panel and icon labels are not opaque, so
		// they paint no background.
		if (sel) {
			setForeground(getTextSelectionColor());
		} else {
			setForeground(getTextNonSelectionColor());
		}
		
		if (value instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object objNode = node.getUserObject();
			if (objNode instanceof ModelElementUserObject) {
				ModelElementUserObject treeData = (ModelElementUserObject)objNode;
				UModelElement element = (UModelElement)treeData.getElement();
				Object drawObject = treeData.getObject();
				typeIconLabel.setIcon(getElementIcon(element, drawObject));
				// The icon labels are shared between cells, so a String payload or an inactive
				// diff item clears them explicitly rather than leaving the previous row's markers.
				if (drawObject instanceof String || (drawObject instanceof DiffItem && !((DiffItem)drawObject).isActive())) {
					startIconLabel.setIcon(null);
					endIconLabel.setIcon(null);
				} else if (drawObject == null || drawObject instanceof DiffItem) {
					// A null payload casts to a null item, which getStartIcon and getEndIcon treat
					// as a plain element and judge from its merge label alone.
					DiffItem item = (DiffItem)drawObject;
					// A label L turns text "Foo" into "Foo [L]"; an empty label adds nothing.
					String suffix = getNameSuffix(element);
					if (!suffix.equals("")) {
                  setText(str + suffix);
					}
					startIconLabel.setIcon(getStartIcon(item, element));
					endIconLabel.setIcon(getEndIcon(item, element));
				}
			}
		}
		// Keeps the selection state in the inherited field that DefaultTreeCellRenderer uses when
		// painting.
		this.selected = sel;
		// Icon widths differ between cells, so the reused panel is laid out again before it is
		// returned.
		panel.doLayout();
		return panel;
	}

	protected Icon getElementIcon(UModelElement element, Object drawType) {
		// Compared by identity, so only the current project model itself gets the project package
		// icon.
		if (element == ModelQueries.getCurrentProjectModel()) {
			return IconFactory.projectPackageIcon();
		} else {		
			return IconFactory.getIcon(element);
		}
	}
	
	protected String getNameSuffix(UModelElement element) {
		String presence = owner.getLabel(element);
		return (presence.equals("")) ? "" :  " [" + presence + "]";
	}
	
	/**
	 * The start icon marks presence on the base side; getEndIcon mirrors it for the compared side
	 * with the base/compared roles swapped.
	 * The presence is the element's merge label: ignore and work keep the base side, replace and
	 * import take the compared side, free is changed either way.
	 */
	protected Icon getStartIcon(DiffItem item, UModelElement element) {
		if (element == null) return null;
		
		Icon icon = null;
		String presence = owner.getLabel(element);
		if (item == null) {
			if (presence.equals(DiagramTreeModel.ignoreLabel)
				|| presence.equals(DiagramTreeModel.workLabel)) {
					icon = IconFactory.conflictExistIcon();
			} else {
					icon = IconFactory.conflictNoExistIcon();
			}
		} else {
			if (item instanceof DependencyDiffItem || item instanceof ContainerDiffItem) {
				// For an invalid link, the two ends are marked on different rows: the start
				// element falls through to the plain icon below, the end element gets a select
				// icon, and any other element gets no start icon.
				if (isInvalidLink(item) && getStartElement(item) != element) {
					if (getEndElement(item) == element) {
						icon = ((item.isOnBaseSide()) ? IconFactory.conflictExistSelectIcon() : IconFactory.conflictNoExistSelectIcon());
					}
				} else {
					icon = ((item.isOnBaseSide()) ? IconFactory.conflictExistIcon() : IconFactory.conflictNoExistIcon());
				}
			} else if (item instanceof AssociationLinkItem) {
				icon = ((item.isOnBaseSide()) ? IconFactory.conflictExistIcon() : IconFactory.conflictNoExistIcon());
			} else if (item instanceof DependencyLinkItem && item.getBaseObject() != null) {
				if (presence.equals(DiagramTreeModel.ignoreLabel)
					|| presence.equals(DiagramTreeModel.workLabel)
					|| presence.equals(DiagramTreeModel.importLabel)
					|| (isNotContainer(element) && item.isOnBaseSide())) {
					icon = IconFactory.conflictExistIcon();
				} else {
					icon = IconFactory.conflictNoExistIcon();				
				}
			} else if (item instanceof DependencyLinkItem && item.getComparedObject() != null) {
				// With only a compared object, only an ignore label or a non-container on the base
				// side marks the base side as present.
				if (presence.equals(DiagramTreeModel.ignoreLabel)
					|| (isNotContainer(element) && item.isOnBaseSide())) {
					icon =  IconFactory.conflictExistSelectIcon();
				} else {
					icon = IconFactory.conflictNoExistSelectIcon();
				}
			}
		}
		return icon;
	}

	/**
	 * A ContainerDiffItem always counts as invalid. A DependencyDiffItem is invalid when its two
	 * diagrams' parents, each found in its own root, map to different tree nodes, or when both
	 * exist but are not connected.
	 */
	protected boolean isInvalidLink(DiffItem item) {
		if (item instanceof ContainerDiffItem) return true;
		
		if (item instanceof DependencyDiffItem) {
			UModelElement baseClient = getParentInRoot((UDiagram)item.getBaseObject(), owner.sourceRoot);
			UModelElement comparedClient = getParentInRoot((UDiagram)item.getComparedObject(), owner.targetRoot);
			if (owner.getNodeMap().get(baseClient) != null
					&& owner.getNodeMap().get(comparedClient) != null
					&& owner.getNodeMap().get(baseClient) != owner.getNodeMap().get(comparedClient)) {
				return true;
			} 
			if (baseClient != null && comparedClient != null
					&& !isConnected(baseClient, comparedClient)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isConnected(UModelElement element1, UModelElement element2) {
		// Equal ids count as connected. Otherwise an AssociationLinkItem in the owner's conflict
		// items must pair the two elements by reference, in either order.
		if (element1.getId().equals(element2.getId())) return true;
		Iterator iterator = owner.conflictItems.iterator();
		while (iterator.hasNext()) {
			DiffItem item = (DiffItem)iterator.next();
			if (item instanceof AssociationLinkItem) {
				if ((item.getBaseObject() == element1 && item.getComparedObject() == element2)
						|| (item.getBaseObject() == element2 && item.getComparedObject() == element1)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private UModelElement getParentInRoot(UDiagram diagram, EntityRoot root) {
		// The project's shared store is pointed at the given root only for the getSimpleUml
		// lookup, then given back its previous root. SimpleUmlUtil is handed the store first, so
		// the lookup resolves against that root.
		EntityStore doc = AppState.projectContext.getCurrentProject().doc;
		EntityRoot keep = doc.getRootEntity();
		doc.setRootEntity(root);
		SimpleUmlUtil.setEntityStore(doc);
		UModelElement ret = ((SimpleDiagram)SimpleUmlUtil.getSimpleUml(diagram)).getParent();
		doc.setRootEntity(keep);
		return ret;
	}
	
	/**
	 * True for any element labelled free, and for any element that is neither a package nor a
	 * diagram. A package or diagram with another label counts as a container, so its icon follows
	 * the label rather than the item's side.
	 */
	private boolean isNotContainer(UModelElement element) {
		return DiagramTreeModel.freeLabel.equals(owner.getLabel(element))
			|| (!(element instanceof UPackage) && !(element instanceof UDiagram));
	}

	protected Icon getEndIcon(DiffItem item, UModelElement element) {
		if (element == null) return null;
		
		Icon icon = null;
		String presence = owner.getLabel(element);
		if (item == null) {
			if (presence.equals(DiagramTreeModel.replaceLabel)
				|| presence.equals(DiagramTreeModel.importLabel)) {
					icon = IconFactory.conflictExistIcon();
			} else {
					icon = IconFactory.conflictNoExistIcon();
			}
		} else {
			if (item instanceof DependencyDiffItem || item instanceof ContainerDiffItem) {
				// Mirrors the start row: the end element keeps the plain icon, the start element
				// gets a select icon with base and compared swapped, and any other element gets
				// none.
				if (isInvalidLink(item) && getEndElement(item) != element) {
					if (getStartElement(item) == element) {
						icon = ((item.isOnBaseSide()) ? IconFactory.conflictNoExistSelectIcon(): IconFactory.conflictExistSelectIcon());
					}
				} else {					
					icon = ((item.isOnBaseSide()) ? IconFactory.conflictNoExistIcon(): IconFactory.conflictExistIcon());
				}
			} else if (item instanceof AssociationLinkItem) {
				icon = ((item.isOnBaseSide()) ? IconFactory.conflictNoExistIcon() : IconFactory.conflictExistIcon());
			} else if (item instanceof DependencyLinkItem && item.getBaseObject() != null) {			
				// With a base object, only a replace label or a non-container not on the base side
				// marks the compared side as present.
				if (presence.equals(DiagramTreeModel.replaceLabel)
					|| (isNotContainer(element) && !item.isOnBaseSide())) {
					icon = IconFactory.conflictExistSelectIcon();				
				} else {
					icon = IconFactory.conflictNoExistSelectIcon();
				}
			} else if (item instanceof DependencyLinkItem && item.getComparedObject() != null) {
				// With only a compared object, replace, work and import labels all mark the
				// compared side as present.
				if (presence.equals(DiagramTreeModel.replaceLabel)
					|| presence.equals(DiagramTreeModel.workLabel)
					|| presence.equals(DiagramTreeModel.importLabel)
					|| (isNotContainer(element) && !item.isOnBaseSide())) {
					icon = IconFactory.conflictExistIcon();
				} else {
					icon = IconFactory.conflictNoExistIcon();
				}
			}
		}
		return icon;
	}

	protected UModelElement getEndElement(DiffItem item) {
		// A ContainerDiffItem holds an ownership link, so the owned element is the one compared
		// with tree elements; other items hold the element directly.
		if (item instanceof ContainerDiffItem) {
			return ((UElementOwnership)item.getComparedObject()).getOwnedElement();
		} else {
			return (UModelElement)item.getComparedObject();
		}
	}
	
	protected UModelElement getStartElement(DiffItem item) {
		if (item instanceof ContainerDiffItem) {
			return ((UElementOwnership)item.getBaseObject()).getOwnedElement();
		} else {
			return (UModelElement)item.getBaseObject();
		}
	}
	
	/**
	 * Shared by every cell; holds the three icon labels, the spacer and this renderer, in that
	 * order.
	 */
	private JPanel panel;
	private JLabel typeIconLabel;
	private JLabel startIconLabel;
	private JLabel endIconLabel;

	/**
	 * Supplies the merge labels, the node map, the source and target roots and the conflict items
	 * that drive icon choice.
	 */
	final DiagramTreeModel owner;
}

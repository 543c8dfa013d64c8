package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that DiagramLayout and ConnectorRouter place: a box with its tree parent and children,
 * its row in the tree, the group it was moved into, and the links that touch it.
 */
public class LayoutNode extends LayoutBox {

	private LayoutNode parent;
	private RouteLink parentLink;
	private final List<LayoutNode> children = new ArrayList<LayoutNode>();
	private final List<RouteLink> links = new ArrayList<RouteLink>();
	private final List<RouteLink> routedLinks = new ArrayList<RouteLink>();
	private int level;
	private double subtreeWidth;
	private Group group;

	public LayoutNode(double width, double height) {
		this.width = width;
		this.height = height;
	}

	/** Makes child a tree child of this node, joined by link (which also goes into both link lists). */
	public void addChild(LayoutNode child, RouteLink link) {
		children.add(child);
		child.parent = this;
		child.parentLink = link;
		if (link != null) {
			addLink(link);
			child.addLink(link);
		}
	}

	public void addLink(RouteLink link) {
		if (!links.contains(link)) {
			links.add(link);
		}
	}

	public LayoutNode getParent() {
		return parent;
	}

	public RouteLink getParentLink() {
		return parentLink;
	}

	/** The children, or null when there are none. */
	public LayoutNode[] getChildren() {
		return children.isEmpty() ? null : children.toArray(new LayoutNode[children.size()]);
	}

	/** The links, or null when there are none. */
	public RouteLink[] getLinks() {
		return links.isEmpty() ? null : links.toArray(new RouteLink[links.size()]);
	}

	/** The nodes at the other end of this node's links, each once; self links add none. */
	public LayoutNode[] getNeighbours() {
		List<LayoutNode> list = new ArrayList<LayoutNode>();
		for (RouteLink link : links) {
			LayoutNode other = link.getSource() == this ? link.getTarget() : link.getSource();
			if (other != null && other != this && !list.contains(other)) {
				list.add(other);
			}
		}
		return list.toArray(new LayoutNode[list.size()]);
	}

	public void addRoutedLink(RouteLink link) {
		if (!routedLinks.contains(link)) {
			routedLinks.add(link);
		}
	}

	/** The number of links from this node back to itself. */
	public int getSelfLinkCount() {
		int count = 0;
		for (RouteLink link : links) {
			if (link.getSource() == this && link.getTarget() == this) {
				count++;
			}
		}
		return count;
	}

	public Pnt2d getLocation() {
		return getPosition();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getSubtreeWidth() {
		return subtreeWidth;
	}

	public void setSubtreeWidth(double subtreeWidth) {
		this.subtreeWidth = subtreeWidth;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}
}

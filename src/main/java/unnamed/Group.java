package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes that DiagramLayout places as one block: a position, a size, and the member nodes, whose
 * positions are relative to the group's until offsetGroupChildren makes them absolute.
 */
public class Group {

	private final List<LayoutNode> nodes = new ArrayList<LayoutNode>();
	private Pnt2d position = new Pnt2d();
	private double width;
	private double height;

	public void addNode(LayoutNode node) {
		nodes.add(node);
	}

	public LayoutNode[] getNodes() {
		return nodes.toArray(new LayoutNode[nodes.size()]);
	}

	public Pnt2d getPosition() {
		return position;
	}

	public void setPosition(Pnt2d p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(double x, double y) {
		position = new Pnt2d(x, y);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}

package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places newly shown presentations around the first one: each box becomes a LayoutNode, each binary
 * relation between two of them a RouteLink (a tree link when it touches the first box), then
 * DiagramLayout places the nodes, ConnectorRouter routes the links, and relocate moves the boxes.
 */
public class PresentationLayouter {

    private final Map<IRectPresentation, LayoutNode> nodes = new HashMap<IRectPresentation, LayoutNode>();
    private final List<Object> items = new ArrayList<Object>();
    private final List<LayoutNode> nodeList = new ArrayList<LayoutNode>();
    /** The first box and where it stood before the layout: it stays there, the others follow it. */
    private LayoutNode first;
    private Pnt2d firstLocation;

    public PresentationLayouter(List presentations) {
        LayoutNode root = null;
        for (Object o : presentations) {
            if (o instanceof IRectPresentation) {
                IRectPresentation rect = (IRectPresentation) o;
                LayoutNode node = new LayoutNode(rect.getWidth(), rect.getHeight());
                Pnt2d loc = rect.getLocation();
                node.setPosition(loc.x, loc.y);
                nodes.put(rect, node);
                nodeList.add(node);
                if (root == null) {
                    root = node;
                    first = node;
                    firstLocation = new Pnt2d(loc.x, loc.y);
                }
            }
        }
        items.addAll(nodeList);
        for (Object o : presentations) {
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation rel = (IBinaryRelationPresentation) o;
            LayoutNode source = nodes.get(rel.getSourcePresentation());
            LayoutNode target = nodes.get(rel.getTargetPresentation());
            if (source == null || target == null) {
                continue;
            }
            RouteLink link = new RouteLink(source, target);
            if (source == root && target != root && target.getParent() == null) {
                root.addChild(target, link);
            } else if (target == root && source != root && source.getParent() == null) {
                root.addChild(source, link);
            } else {
                source.addLink(link);
                target.addLink(link);
            }
            items.add(link);
        }
    }

    /** Places the nodes and routes the links between them. */
    public void layout() {
        if (nodeList.isEmpty()) {
            return;
        }
        new DiagramLayout(new ArrayList(nodeList)).layout();
        new ConnectorRouter(items).routeAll();
    }

    /** Moves each box to the place its node was given, shifted so that the first box stays put. */
    public void relocate() {
        if (first == null) {
            return;
        }
        double dx = firstLocation.x - first.getLocation().x;
        double dy = firstLocation.y - first.getLocation().y;
        for (Map.Entry<IRectPresentation, LayoutNode> e : nodes.entrySet()) {
            Pnt2d p = e.getValue().getLocation();
            e.getKey().setLocation(new Pnt2d(p.x + dx, p.y + dy));
        }
    }
}

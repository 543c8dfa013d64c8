package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

/**
 * A mind map: one root topic, the floating topics that are not under it, and the layout that
 * places their children.
 */
public interface UMindMapDiagram extends UDiagram {
	/**
	 * May be null; UMindMapDiagramImp then skips layout entirely.
	 */
	IMMTopicPresentation getRoot();

	void setRoot(IMMTopicPresentation root);

	/**
	 * Each floating topic is laid out with its own children, apart from the root.
	 */
	List getFloatingTopics();

	void addFloatingTopic(IMMTopicPresentation topic);

	void removeFloatingTopic(IMMTopicPresentation topic);

	/**
	 * Lays the children of the root and of every floating topic out again.
	 */
	void startLayout();

	/**
	 * Lays out again only the given side ("left" or "right"); any other value lays out both.
	 */
	void startLayout(String position);

	/**
	 * Moves the topic, and the children that go with it, by the given offset.
	 */
	void move(IMMTopicPresentation topic, Vec2d offset);

	/**
	 * Counts the edges given a custom colour and returns the new count, so each edge takes the
	 * next colour in turn.
	 */
	int increaseCounterForCustomEdgeColor();
}

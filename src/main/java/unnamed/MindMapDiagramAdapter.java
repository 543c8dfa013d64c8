/*
 * Exposes a mind-map diagram through the IMindMapDiagram interface. The root topic is offered two
 * ways: wrapped by PresentationWrapperFactory as a topic presentation, or looked up as a node
 * presentation in ElementPresentationMapper. getText gathers text from the diagram's non-topic
 * text presentations, getProperties copies a fixed list of style keys from the diagram's style map
 * into a new map of strings through putStyleProperty, and getFloatingTopics wraps the floating
 * topics. getText reads the inherited diagram field, while the other methods use the typed mindMap
 * reference set in the constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MindMapDiagramAdapter extends DiagramAdapter implements IMindMapDiagram {

    /**
     * Typed reference to the diagram passed to the constructor, used for the root, the style map
     * and the floating topics without casting.
     */
    UMindMapDiagram mindMap;

    public MindMapDiagramAdapter(UMindMapDiagram diagram){
        super(diagram);
        this.mindMap = diagram;
    }

    /**
     * The factory wraps the model root as a topic presentation, whereas getRoot asks the mapper
     * for the presentation it has registered for that same root.
     */
    public ITopicPresentation getRootTopic(){
        return PresentationWrapperFactory.getInstance().wrap(mindMap.getRoot());
    }

    /**
     * The mapper's result is cast to INodePresentation, so it assumes the mapper holds a node
     * presentation for the root.
     */
    public INodePresentation getRoot(){
        return (INodePresentation)ElementPresentationMapper.getInstance().getPresentation(mindMap.getRoot());
    }

    /**
     * Topic presentations are also text presentations, so they are excluded explicitly; every
     * other text presentation contributes its text, in the diagram's presentation order.
     */
    public String[] getText(){
        List<IUPresentation> topics = diagram.getPresentations();
        List<String> strings = new ArrayList<String>();
        for (IUPresentation mpresentation : topics) {
            if (mpresentation instanceof ITextPresentation
                    && !(mpresentation instanceof IMMTopicPresentation)) {
                strings.add(((ITextPresentation) mpresentation).getText());
            }

        }
        // An empty diagram, or one holding only topics, gives a zero-length array rather than
        // null.
        return strings.toArray(new String[0]);
    }

    /**
     * A fresh map is built on each call and holds string copies, so changing it does not touch the
     * diagram. Keys fall into groups: topic properties indexed 0 to 5, edge properties indexed 1
     * to 5, then unindexed boundary and link keys. With 139 keys in all, the result has at most
     * 139 entries, and a key appears only when the style map holds a non-null value for it.
     * Example: if the style map holds just topic.shape.0, the result has one entry whose value is
     * that object's string form.
     */
    public HashMap getProperties(){
        HashMap styleMap  = new HashMap();

        // Unindexed keys are read one at a time, each at most once.
        putStyleProperty(styleMap, "line.color.inheritance");

        putStyleProperty(styleMap, "use_custom_color");
        // The two template-size keys each come just before their indexed group: this one before
        // the topic keys and layout.edge.template.size before the edge keys.
        putStyleProperty(styleMap, "layout.topic.template.size");
        // Each topic property is read for indices 0 to 5, six keys per property; seventeen
        // properties give 102 topic keys.
        putStyleProperty(styleMap, "topic.shape.0");
        putStyleProperty(styleMap, "topic.shape.1");
        putStyleProperty(styleMap, "topic.shape.2");
        putStyleProperty(styleMap, "topic.shape.3");
        putStyleProperty(styleMap, "topic.shape.4");
        putStyleProperty(styleMap, "topic.shape.5");
        putStyleProperty(styleMap, "topic.line.width.0");
        putStyleProperty(styleMap, "topic.line.width.1");
        putStyleProperty(styleMap, "topic.line.width.2");
        putStyleProperty(styleMap, "topic.line.width.3");
        putStyleProperty(styleMap, "topic.line.width.4");
        putStyleProperty(styleMap, "topic.line.width.5");
        putStyleProperty(styleMap, "topic.line.color.0");
        putStyleProperty(styleMap, "topic.line.color.1");
        putStyleProperty(styleMap, "topic.line.color.2");
        putStyleProperty(styleMap, "topic.line.color.3");
        putStyleProperty(styleMap, "topic.line.color.4");
        putStyleProperty(styleMap, "topic.line.color.5");
        putStyleProperty(styleMap, "topic.fill.color.0");
        putStyleProperty(styleMap, "topic.fill.color.1");
        putStyleProperty(styleMap, "topic.fill.color.2");
        putStyleProperty(styleMap, "topic.fill.color.3");
        putStyleProperty(styleMap, "topic.fill.color.4");
        putStyleProperty(styleMap, "topic.fill.color.5");
        putStyleProperty(styleMap, "topic.font.name.0");
        putStyleProperty(styleMap, "topic.font.name.1");
        putStyleProperty(styleMap, "topic.font.name.2");
        putStyleProperty(styleMap, "topic.font.name.3");
        putStyleProperty(styleMap, "topic.font.name.4");
        putStyleProperty(styleMap, "topic.font.name.5");
        putStyleProperty(styleMap, "topic.font.style.0");
        putStyleProperty(styleMap, "topic.font.style.1");
        putStyleProperty(styleMap, "topic.font.style.2");
        putStyleProperty(styleMap, "topic.font.style.3");
        putStyleProperty(styleMap, "topic.font.style.4");
        putStyleProperty(styleMap, "topic.font.style.5");
        putStyleProperty(styleMap, "topic.font.size.0");
        putStyleProperty(styleMap, "topic.font.size.1");
        putStyleProperty(styleMap, "topic.font.size.2");
        putStyleProperty(styleMap, "topic.font.size.3");
        putStyleProperty(styleMap, "topic.font.size.4");
        putStyleProperty(styleMap, "topic.font.size.5");
        putStyleProperty(styleMap, "topic.font.color.0");
        putStyleProperty(styleMap, "topic.font.color.1");
        putStyleProperty(styleMap, "topic.font.color.2");
        putStyleProperty(styleMap, "topic.font.color.3");
        putStyleProperty(styleMap, "topic.font.color.4");
        putStyleProperty(styleMap, "topic.font.color.5");
        putStyleProperty(styleMap, "topic.space.horizontal.0");
        putStyleProperty(styleMap, "topic.space.horizontal.1");
        putStyleProperty(styleMap, "topic.space.horizontal.2");
        putStyleProperty(styleMap, "topic.space.horizontal.3");
        putStyleProperty(styleMap, "topic.space.horizontal.4");
        putStyleProperty(styleMap, "topic.space.horizontal.5");
        putStyleProperty(styleMap, "topic.space.vertical.0");
        putStyleProperty(styleMap, "topic.space.vertical.1");
        putStyleProperty(styleMap, "topic.space.vertical.2");
        putStyleProperty(styleMap, "topic.space.vertical.3");
        putStyleProperty(styleMap, "topic.space.vertical.4");
        putStyleProperty(styleMap, "topic.space.vertical.5");
        putStyleProperty(styleMap, "topic.icon.padding.0");
        putStyleProperty(styleMap, "topic.icon.padding.1");
        putStyleProperty(styleMap, "topic.icon.padding.2");
        putStyleProperty(styleMap, "topic.icon.padding.3");
        putStyleProperty(styleMap, "topic.icon.padding.4");
        putStyleProperty(styleMap, "topic.icon.padding.5");
        putStyleProperty(styleMap, "topic.connection_type.0");
        putStyleProperty(styleMap, "topic.connection_type.1");
        putStyleProperty(styleMap, "topic.connection_type.2");
        putStyleProperty(styleMap, "topic.connection_type.3");
        putStyleProperty(styleMap, "topic.connection_type.4");
        putStyleProperty(styleMap, "topic.connection_type.5");
        // The alpha keys are separate entries from topic.fill.color.N, so one does not stand in
        // for the other when either is missing.
        putStyleProperty(styleMap, "topic.fill.color.alpha.0");
        putStyleProperty(styleMap, "topic.fill.color.alpha.1");
        putStyleProperty(styleMap, "topic.fill.color.alpha.2");
        putStyleProperty(styleMap, "topic.fill.color.alpha.3");
        putStyleProperty(styleMap, "topic.fill.color.alpha.4");
        putStyleProperty(styleMap, "topic.fill.color.alpha.5");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.0");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.1");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.2");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.3");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.4");
        putStyleProperty(styleMap, "topic.text.vertical.alignment.5");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.0");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.1");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.2");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.3");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.4");
        putStyleProperty(styleMap, "topic.text.horizontal.alignment.5");
        putStyleProperty(styleMap, "topic.growth_direction.0");
        putStyleProperty(styleMap, "topic.growth_direction.1");
        putStyleProperty(styleMap, "topic.growth_direction.2");
        putStyleProperty(styleMap, "topic.growth_direction.3");
        putStyleProperty(styleMap, "topic.growth_direction.4");
        putStyleProperty(styleMap, "topic.growth_direction.5");
        putStyleProperty(styleMap, "topic.image.style.0");
        putStyleProperty(styleMap, "topic.image.style.1");
        putStyleProperty(styleMap, "topic.image.style.2");
        putStyleProperty(styleMap, "topic.image.style.3");
        putStyleProperty(styleMap, "topic.image.style.4");
        putStyleProperty(styleMap, "topic.image.style.5");
        // Edge keys start at index 1, unlike the topic keys above, so an edge key ending in .0 is
        // never copied.
        putStyleProperty(styleMap, "layout.edge.template.size");
        putStyleProperty(styleMap, "edge.shape.1");
        putStyleProperty(styleMap, "edge.shape.2");
        putStyleProperty(styleMap, "edge.shape.3");
        putStyleProperty(styleMap, "edge.shape.4");
        putStyleProperty(styleMap, "edge.shape.5");
        putStyleProperty(styleMap, "edge.line.width.1");
        putStyleProperty(styleMap, "edge.line.width.2");
        putStyleProperty(styleMap, "edge.line.width.3");
        putStyleProperty(styleMap, "edge.line.width.4");
        putStyleProperty(styleMap, "edge.line.width.5");
        putStyleProperty(styleMap, "edge.line.color.1");
        putStyleProperty(styleMap, "edge.line.color.2");
        putStyleProperty(styleMap, "edge.line.color.3");
        putStyleProperty(styleMap, "edge.line.color.4");
        putStyleProperty(styleMap, "edge.line.color.5");
        // Each of the two control-point ratios has its own key per edge index, so an edge index
        // uses two entries.
        putStyleProperty(styleMap, "edge.control_point1.ratio.1");
        putStyleProperty(styleMap, "edge.control_point1.ratio.2");
        putStyleProperty(styleMap, "edge.control_point1.ratio.3");
        putStyleProperty(styleMap, "edge.control_point1.ratio.4");
        putStyleProperty(styleMap, "edge.control_point1.ratio.5");
        putStyleProperty(styleMap, "edge.control_point2.ratio.1");
        putStyleProperty(styleMap, "edge.control_point2.ratio.2");
        putStyleProperty(styleMap, "edge.control_point2.ratio.3");
        putStyleProperty(styleMap, "edge.control_point2.ratio.4");
        putStyleProperty(styleMap, "edge.control_point2.ratio.5");
        // Boundary and link settings carry no index suffix, so each is copied at most once.
        putStyleProperty(styleMap, "boundary.shape");
        putStyleProperty(styleMap, "boundary.line.width");
        putStyleProperty(styleMap, "boundary.line.color");
        putStyleProperty(styleMap, "boundary.fill.color");
        putStyleProperty(styleMap, "link.line.type");
        putStyleProperty(styleMap, "link.line.arrow.type");
        putStyleProperty(styleMap, "link.line.width");
        putStyleProperty(styleMap, "link.line.color");


        return styleMap;
    }

    /**
     * Shared by getProperties; copies one key's value from the diagram's style map into the given
     * result map, in string form.
     */
    private void putStyleProperty(HashMap styleMap, String key)
    {
        // A key the diagram's style map does not hold (or a diagram with no style map) is left
        // out, not mapped to null.
        Object value = mindMap.getStyleMap() == null ? null : mindMap.getStyleMap().get(key);
        if (value != null) {
            // The value is stored as its toString text whatever its original type, so every value
            // in the result is a String.
            styleMap.put(key,value.toString());
        }
    }
    /**
     * The mapper wraps the floating topics into a list. The unchecked cast assumes each element is
     * an INodePresentation, and an array sized to the list lets toArray fill it in place.
     */
    public INodePresentation[] getFloatingTopics(){
        List<INodePresentation> presentations = (List<INodePresentation>)ElementPresentationMapper.getInstance().wrapPresentations(mindMap.getFloatingTopics());
        return presentations.toArray(new INodePresentation[presentations.size()]);
    }
}

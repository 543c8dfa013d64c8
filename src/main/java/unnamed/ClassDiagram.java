/*
 * Adapts a UML diagram as a class diagram and reports its display settings as a map from style
 * keys to values.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IClassDiagram;

import java.util.HashMap;

public class ClassDiagram extends DiagramAdapter implements IClassDiagram {
    /**
     * Kept alongside the superclass copy so putStyle can read the diagram's style map directly.
     */
    UDiagram diagram;
    public ClassDiagram(UDiagram target) {
        super(target);
        this.diagram = target;
    }

    /**
     * frame_visibility comes from getFrameVisibility and is stored as returned. Every other key is
     * read from the style map and stored as a string, and the map is new on each call.
     */
    public HashMap getProperties() {
        HashMap styles = new HashMap();
        styles.put("frame_visibility", getFrameVisibility());
        putStyle(styles, "attribute.compartment.visibility");
        putStyle(styles, "operation.compartment.visibility");
        putStyle(styles, "visibility.kind.visibility");
        putStyle(styles, "attribute.type.visibility");
        putStyle(styles, "attribute.initial.value.visibility");
        putStyle(styles, "attribute.stereotype.visibility");
        putStyle(styles, "attribute.constraint.visibility");
        putStyle(styles, "operation.return.type.visibility");
        putStyle(styles, "operation.parameter.visibility");
        putStyle(styles, "operation.parameter.type.visibility");
        putStyle(styles, "operation.parameter.directionkind.visibility");
        putStyle(styles, "operation.stereotype.visibility");
        putStyle(styles, "operation.constraint.visibility");
        putStyle(styles, "public.attribute.visibility");
        putStyle(styles, "protected.attribute.visibility");
        putStyle(styles, "package.attribute.visibility");
        putStyle(styles, "private.attribute.visibility");
        putStyle(styles, "public.operation.visibility");
        putStyle(styles, "protected.operation.visibility");
        putStyle(styles, "package.operation.visibility");
        putStyle(styles, "private.operation.visibility");
        return styles;
    }

    /**
     * The style value is converted with toString without a null check. Each listed key must
     * therefore be present in the diagram's style map, or a NullPointerException results.
     */
    private void putStyle(HashMap map, String name) {
        map.put(name, diagram.getStyleMap().get(name).toString());
    }
}

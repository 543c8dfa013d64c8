package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rose 形式 XMI の図 (UML:Diagram) を読み込んだ値。図要素 (XMIRoseDiagramElementObject) を持つ。
 */
public class XMIRoseDiagramObject {

    private String xmiId;
    private String name;
    private String diagramType;
    private String ownerId;
    private String version;
    /**
     * Kept in document order. getDiagramElements returns this list itself, not a copy.
     */
    private final List diagramElements = new ArrayList();

    public String getXmiId() { return xmiId; }
    public void setXmiId(String id) { xmiId = id; }
    public String getName() { return name; }
    public void setName(String n) { name = n; }
    public String getDiagramType() { return diagramType; }
    public void setDiagramType(String t) { diagramType = t; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String id) { ownerId = id; }
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public List getDiagramElements() { return diagramElements; }

    /** 図要素を加え、その図をこの図にする。 */
    public void addDiagramElement(XMIRoseDiagramElementObject e) {
        // The back-reference is set even if the element already belonged to another diagram, and
        // it is not removed from the old list.
        e.setDiagram(this);
        diagramElements.add(e);
    }
}

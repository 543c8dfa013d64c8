package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IComponentDiagram;

/**
 * API 用  <code>UDiagram</code> (Component Diagram) のアダプタクラスです。<br>
 *
 * @see com.fenralia.jude.api.inf.model.IComponentDiagram
 */
public class ComponentDiagramAdapter extends DiagramAdapter implements
        IComponentDiagram {

    /**
     * コンストラクタです。<br>
     *
     * @param diagram
     *            {@link UDiagram} のインスタンス
     */
    public ComponentDiagramAdapter(UDiagram diagram) {
        // This class adds nothing to DiagramAdapter apart from the component-diagram interface.
        super(diagram);
    }

}

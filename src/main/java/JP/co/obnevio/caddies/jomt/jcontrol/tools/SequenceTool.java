package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * シーケンス図をまとめて印刷する。
 */
public class SequenceTool extends ProjectPrintTool {

    @Override
    protected boolean accepts(UDiagram diagram) {
        // Exact, case-sensitive match on the type name. A null type never matches.
        return "Sequence Diagram".equals(diagram.getDiagramType());
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * ユースケース図をまとめて印刷する。
 */
public class UseCaseTool extends ProjectPrintTool {

    @Override
    protected boolean accepts(UDiagram diagram) {
        // Exact, case-sensitive match on the type name. A null type never matches.
        return "UseCase Diagram".equals(diagram.getDiagramType());
    }
}

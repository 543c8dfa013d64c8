package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * パート（接続可能要素）の表示に付くコネクタのうち、相手の端も同じ図に表示されていて、
 * コネクタ自身はまだ表示されていないものを図に表示する。
 * showAll なら図の全プレゼンテーションについて行う。
 */
public class ShowConnectorsCommand extends Command {

    private boolean showAll = false;
    private IJomtPresentation presentation;

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setPresentation(IJomtPresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public void execute() {
        // The diagram comes from the given presentation, so without one the command fails.
        final UDiagram diagram = presentation == null ? null : presentation.getDiagram();
        if (diagram == null) {
            setEndState(FAIL_END);
            return;
        }
        final List sources = new ArrayList();
        if (showAll) {
            // With showAll, every presentation on that diagram is a source, not only the given
            // one.
            sources.addAll(diagram.getPresentations());
        } else {
            sources.add(presentation);
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator it = sources.iterator(); it.hasNext();) {
                Object p = it.next();
                // Only presentations whose model is a connectable element have connector ends to
                // follow.
                if (p instanceof IUPresentation && ((IUPresentation) p).getModel() instanceof UConnectableElement) {
                    showConnectors(store, diagram, (IUPresentation) p);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }

    private void showConnectors(EntityStore store, UDiagram diagram,
            IUPresentation source) throws Exception {
        List ends = ((UConnectableElement) source.getModel()).getConnectorEnds();
        if (ends == null) {
            return;
        }
        // The loop runs over a copy of the ends list, so changes to that list during the loop do
        // not disturb it.
        for (Iterator it = new ArrayList(ends).iterator(); it.hasNext();) {
            Object e = it.next();
            if (!(e instanceof UConnectorEnd) || !(((UConnectorEnd) e).getAssociation() instanceof UConnector)) {
                continue;
            }
            UConnectorEnd end = (UConnectorEnd) e;
            UConnector connector = (UConnector) end.getAssociation();
            UAssociationEnd opposite = end.getOppositeAssociationEnd();
            // Connectors already on this diagram are skipped. With showAll, a connector reached
            // from both of its parts is therefore added only once.
            if (!(opposite instanceof UConnectorEnd) || findOn(diagram, connector) != null) {
                continue;
            }
            IUPresentation target = findOn(diagram, ((UConnectorEnd) opposite).getRole());
            if (target == null) {
                continue;
            }
            ConnectorPresentation cp = new ConnectorPresentation();
            store.addEntity(cp);
            // サーバはコネクタの端の順に付ける
            boolean sourceFirst = connector.getConnections().indexOf(end) <= 0;
            // indexOf gives 0 when this end is first and -1 when it is not listed; both cases make
            // the source the first server.
            cp.addServer(sourceFirst ? source : target);
            cp.addServer(sourceFirst ? target : source);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(cp, connector);
        }
    }

    /**
     * Returns the first presentation of the model on this diagram, or null; a null model gives
     * null.
     */
    private static IUPresentation findOn(UDiagram diagram, UModelElement model) {
        if (model == null) {
            return null;
        }
        for (Iterator it = model.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p.getDiagram() == diagram) {
                return p;
            }
        }
        return null;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * Tool > Traceability > Show traceability map: 選んだ要素 (要求など) を根にしたトレーサビリティマップを
 * その持ち主の名前空間に作って開く。派生 (deriveReqt)、検証 (verify)、トレース (trace)、充足 (satisfy)、
 * 詳細化 (refine) の依存で結ばれた要素を、依存先は右、依存元は左の子トピックとしてたどる。
 */
public class ShowTraceabilityViewCommand extends Command {

    private UModelElement element;
    private UMindMapDiagram created;

    public void setElement(UModelElement element) {
        this.element = element;
    }

    public UMindMapDiagram getCreatedDiagram() {
        return created;
    }

    /**
     * Only these five dependency kinds are followed; all other dependencies are ignored when
     * expanding.
     */
    static boolean isTraceability(UDependency d) {
        return ClassifierUtil.isDeriveReqtDependency(d) || ClassifierUtil.isVerifyDependency(d)
                || ClassifierUtil.isTraceDependency(d) || ClassifierUtil.isSatisfyDependency(d)
                || ClassifierUtil.isRefineDependency(d);
    }

    /** A new map shows what its root depends on and what depends on it, three levels deep. */
    static void putDefaultStyles(UMindMapDiagram map) {
        // Styles are stored as strings. expandRoot parses the hierarchy with Integer.parseInt, so
        // a non-numeric value throws there.
        PresentationShapeChecks.putStyle(map, "req.show.depend.to", "true");
        PresentationShapeChecks.putStyle(map, "req.show.depend.by", "true");
        PresentationShapeChecks.putStyle(map, "req.show.topic.hierarchy", "3");
    }

    /**
     * Adds the elements joined to the topic's model on one side, and theirs, each element once,
     * down to the map's hierarchy.
     */
    private static void expand(UMindMapDiagram map, IMMTopicPresentation topic, String side, List seen, int levels) throws Exception {
        // levels drops by one per step. With hierarchy 3, the root gets children, grandchildren
        // and great-grandchildren, and the next call returns here.
        if (levels <= 0) {
            return;
        }
        // "right" follows the model's client dependencies to their suppliers. Any other side
        // follows its supplier dependencies to their clients.
        boolean suppliers = "right".equals(side);
        List dependencies = suppliers ? topic.getModel().getClientDependencys() : topic.getModel().getSupplierDependencys();
        // The loop runs over a copy, so changes to the dependency list during the loop do not
        // disturb it.
        for (Iterator it = new ArrayList(dependencies).iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            if (!isTraceability(d)) {
                continue;
            }
            for (Iterator ends = (suppliers ? d.getSupplier() : d.getClient()).iterator(); ends.hasNext();) {
                UModelElement other = (UModelElement) ends.next();
                // seen is shared by both sides and every depth, so each element appears once in
                // the map, where it is first reached, and cycles end.
                if (!seen.contains(other)) {
                    seen.add(other);
                    // The current child count is passed as the index, which puts the new topic
                    // after the existing children on that side.
                    expand(map, CreateTopicsCommand.createTopic(map, topic, other.getNameString(), side,
                            topic.getChildren(side).size(), other), side, seen, levels - 1);
                }
            }
        }
    }

    private void build(EntityStore store) throws Exception {
        SimpleUmlUtil.setEntityStore(store);
        SimpleMindMapDiagram sd = new SimpleMindMapDiagram(store);
        // An element without a namespace passed the check in execute only by being a namespace
        // itself, so the map is created inside it.
        created = (UMindMapDiagram) sd.createDiagram(element.getNamespace() != null ? element.getNamespace() : (UNamespace) element);
        sd.setTaggedValue(ERModelUtils.TAG_TRACEABILITY_MAP, ERModelUtils.BOOLEAN_TRUE);
        // traceabilityMapNum is incremented after it is read, so each new map gets the next number
        // in its name.
        OpenNewActivityDgmPropertyViewCommand.named(created, CreateAttributeFromPropViewCommand.label("uml.traceability_map.label")
                + CreateAttributeFromPropViewCommand.project().traceabilityMapNum++, UMindMapDiagram.MINDMAP_DIAGRAM);
        MMTopicPresentation root = new MMTopicPresentation();
        store.addEntity(root);
        created.setRoot(root);
        sd.addPresentation(root, element);
        root.setText(element.getNameString());
        root.setPosition("center");
        root.setLocation(new Pnt2d(300, 200));
        // The styles must be set before expandRoot, which reads them.
        putDefaultStyles(created);
        expandRoot(created, root);
    }

    /** Adds to the map's root the elements joined to its model, on the sides and down to the levels the map's styles give. */
    public static void expandRoot(UMindMapDiagram map, IMMTopicPresentation root) throws Exception {
        int levels = Integer.parseInt(PresentationShapeChecks.getRawStyle(map, "req.show.topic.hierarchy"));
        List seen = new ArrayList();
        // The root's model is marked as seen, so a dependency pointing back to it does not add it
        // again as a child.
        seen.add(root.getModel());
        if (PresentationShapeChecks.getBooleanStyle(map, "req.show.depend.to")) {
            expand(map, root, "right", seen, levels);
        }
        if (PresentationShapeChecks.getBooleanStyle(map, "req.show.depend.by")) {
            expand(map, root, "left", seen, levels);
        }
    }

    @Override
    public void execute() {
        // Without a set element, the project window's selected element is used.
        if (element == null && AppState.uiState != null && AppState.uiState.getProjectWindow() != null) {
            element = AppState.uiState.getProjectWindow().getSelectedModelElement();
        }
        if (element == null || element.getNamespace() == null && !(element instanceof UNamespace)) {
            MessageView.showMessage("app", "tell_select_traceability_element.message");
            setEndState(FAIL_END);
            return;
        }
        // A run that reports success but created no diagram also fails.
        if (!CreateAttributeFromPropViewCommand.run(store -> build(store)) || created == null) {
            setEndState(FAIL_END);
            return;
        }
        CreateDiagramFromPrjCommand.open(created);
    }
}

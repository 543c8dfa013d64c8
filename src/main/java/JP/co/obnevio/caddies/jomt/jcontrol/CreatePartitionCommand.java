package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PlaceElementMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.SwimlaneUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

import java.awt.Point;
import java.util.List;

import unnamed.Command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティビティ図のツールバーから、今の図の次にクリックした所（PlaceElementMode）にパーティション
 * （スイムレーン）を一つ加える。引数が horizontal なら横向き、ほかは縦向き。
 */
public class CreatePartitionCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreatePartitionCommand.class);

    private boolean horizontal;

    @Override
    public void setArgumentString(String direction) {
        horizontal = "horizontal".equals(direction);
    }

    /**
     * The diagram's root partition of the direction (a header made by SwimlaneUtil when there is
     * none yet) gets a new lane after its last one; the lanes' lengths and places are then laid out.
     * With a clicked point, the first lane of a header that stands alone starts there, and a new lane goes before the
     * first lane whose middle lies past the point, the lanes from there on moving on past it.
     */
    public SwimlanePresentation addLane(EntityStore doc, UActivityDiagram diagram, Point at) throws Exception {
        Project project = AppState.projectContext.getCurrentProject();
        UPartition root = DiagramBoundsChecker.findFirstPartition(diagram, horizontal);
        boolean first = root == null;
        if (first && (root = SwimlaneUtil.createSwimlane(project, doc, diagram, horizontal)) == null) {
            return null;
        }
        ISwimlanePresentation top = DiagramBoundsChecker.getFirstPresentation(root);
        UPartition other = DiagramBoundsChecker.findFirstPartition(diagram, !horizontal);
        ISwimlanePresentation across = other == null ? null : DiagramBoundsChecker.getFirstPresentation(other);
        if (first && across == null) {
            // the only header starts where the user clicked (moved on below), else at the diagram's origin
            top.setLocation(at != null ? new Pnt2d(at.x, at.y) : new Pnt2d(0.0, 0.0));
        } else if (first) {
            // a header beside the other direction's lanes starts at their header's corner, and those
            // lanes (with what they hold) move on past it
            double shift = horizontal ? -top.getLocation().x : -top.getLocation().y;
            top.setLocation(new Pnt2d(across.getLocation().x, across.getLocation().y));
            DiagramBoundsChecker.moveSwimlane(diagram, shift, !horizontal, true);
        }
        ISwimlanePresentation last = DiagramBoundsChecker.getLastChildLane(top);
        ISwimlanePresentation next = null;
        List lanes = DiagramBoundsChecker.collectPresentationsOf(root.getSubGroup());
        DiagramBoundsChecker.sortSwimlanesByDirection(lanes, horizontal);
        for (int i = 0; at != null && next == null && i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            if (horizontal ? lane.getCenterY() > at.y : lane.getCenterX() > at.x) {
                next = lane;
            }
        }
        UPartition partition = new SimplePartition(doc).createSubPartition(diagram.getActivityGraph(), root,
                MessageBundles.getInstance().getString("uml.partition.label") + project.swimlaneNum++);
        SwimlanePresentation lane = new SwimlanePresentation();
        lane.setHorizontal(horizontal);
        lane.setLocation(next != null ? next.getLocation() : last == null ? top.getLocation()
            : horizontal ? new Pnt2d(last.getLocation().x, last.getLocation().y + last.getSpan())
            : new Pnt2d(last.getLocation().x + last.getSpan(), last.getLocation().y));
        doc.addEntity(lane);
        new SimpleActivityDiagram(doc, diagram).addPresentation(lane, partition);
        if (next != null) {
            next.insertPreviousLane(lane);
        } else if (last != null) {
            last.insertNextLane(lane);
        }
        lane.setBodyColorWithDefault();
        // the lanes of the other direction keep their widths; the new lane runs across them all
        List crossed = DiagramBoundsChecker.getDeepestSwimlanes(diagram, !horizontal);
        double[] spans = new double[crossed.size()];
        for (int i = 0; i < spans.length; i++) {
            spans[i] = ((ISwimlanePresentation) crossed.get(i)).getSpan();
        }
        lane.setSize(lane.getDefaultWidth(), lane.getDefaultHeight());
        lane.resize();
        for (int i = 0; i < spans.length; i++) {
            ((ISwimlanePresentation) crossed.get(i)).setSpan(spans[i]);
        }
        DiagramBoundsChecker.alignToDeepestLanes(diagram);
        if (first && across == null && at != null) {
            // the lane's corner, past its header, comes to the click, the header staying on the diagram
            top.move(new Vec2d(Math.max(at.x - lane.getMinX(), -top.getLocation().x),
                    Math.max(at.y - lane.getMinY(), -top.getLocation().y)), false, true, false);
        }
        return lane;
    }

    @Override
    public void execute() {
        if (PlaceElementMode.waitForClick(event)) {
            return;
        }
        UDiagram diagram = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        EntityStore doc = MoveCommand.currentStore();
        if (!(diagram instanceof UActivityDiagram) || doc == null) {
            setEndState(FAIL_END);
            return;
        }
        try {
            doc.startTransaction();
            if (addLane(doc, (UActivityDiagram) diagram, getPoint()) == null) {
                setEndState(FAIL_END);
            }
            doc.commitTransaction();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            try {
                doc.rollbackTransaction();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
    }
}

/*
 * Creates activity-diagram swimlanes and assigns new elements to the lanes they are placed on.
 * createSwimlane builds a partition model and a swimlane presentation and offsets the presentation
 * before the origin by twice the lane margin. It names the partition from a message bundle plus
 * the project's running counter and registers the presentation with the store and the diagram.
 * addElementToSwimlane looks up the vertical lane, then the horizontal lane, under the new
 * rectangle's location and adds the target to each partition found. It moves the rectangle when it
 * lies before the first lane.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * スイムレーン関連作業を行うユーティリティクラス
 * 
 */
public class SwimlaneUtil {

    private static final Logger logger = LoggerFactory.getLogger(SwimlaneUtil.class);

    /**
     * スイムレーンを作成して追加
     */
    public static UPartition createSwimlane(Project project, EntityStore ent, UActivityDiagram diagram,
            boolean isHorizontal) {
        SimplePartition part = new SimplePartition(ent);
        // The partition is created on the diagram's activity graph before any presentation exists
        // for it.
        UPartition dimen = part.createPartition(diagram.getActivityGraph());

        //作成されるスイムレーンの選択枠を、隣のスイムレーンと重ならないように
        //座標を図の原点より左上にずらす
        SwimlanePresentation pre = new SwimlanePresentation();
        pre.setHorizontal(isHorizontal);
        if (isHorizontal) {
            // The margin is doubled: with a margin of 10, a horizontal lane starts at (-20, 0) and
            // a vertical one at (0, -20).
            pre.setLocation(new Pnt2d(0.0 - DiagramBoundsChecker.getSwimlaneMargin(diagram, pre) * 2, 0.0));
        } else {
            pre.setLocation(new Pnt2d(0.0, 0.0 - DiagramBoundsChecker.getSwimlaneMargin(diagram, pre) * 2));
        }
        // Reads and then increments project.dimensionNum, so lanes created one after another get
        // consecutive number suffixes.
        part.setName(MessageBundles.getInstance().getString("uml.dimension.label") + project.dimensionNum++);
        ent.addEntity(pre);
        try {
            SimpleActivityDiagram activityDiagram = new SimpleActivityDiagram(ent, diagram);
            activityDiagram.addPresentation(pre, dimen);
        } catch (IllegalModelTypeException e) {
            // When the diagram rejects the presentation, null is returned and the later color and
            // well-formedness steps are skipped.
            logger.error("error has occurred.", e);
            return null;
        }
        pre.setBodyColorWithDefault();
        dimen.ensureWellFormed();
        return dimen;
    }

    /**
     * スイムレーン上にModelEntityを追加する
     */
    public static void addElementToSwimlane(EntityStore ent, UActivityDiagram diagram, UModelElement target,
            IRectPresentation newRec) {
        ISwimlanePresentation selected;
        UPartition partition_;
        //配置位置に基づいて縦方向のスイムレーンを取得
        selected = DiagramBoundsChecker.findSwimlaneAt(diagram, newRec.getLocation(), false);
        if (selected != null) {
            //選択されているスイムレーンからパーティションを取得
            partition_ = (UPartition) selected.getModel();
            //パーティションにノードを追加
            SimplePartition simplePartition = new SimplePartition(ent, partition_);
            simplePartition.addContent(target);//追加
            // selected is reused for the first vertical lane. If the target's partition owns that
            // lane and the rectangle starts left of it, the rectangle moves right by the gap; for
            // example, lane minX 50 and rectangle minX 30 gives a shift of 20.
            selected = (ISwimlanePresentation) DiagramBoundsChecker.collectLanePresentations(diagram, false)
                    .get(0);
            if (selected == partition_.getPresentations().get(0)
                    && newRec.getMinX() < selected.getMinX()) {
                newRec.move(new Vec2d(selected.getMinX() - newRec.getMinX(), 0.0));
            }

        }

        //配置位置に基づいて横方向のスイムレーンを取得
        selected = DiagramBoundsChecker.findSwimlaneAt(diagram, newRec.getLocation(), true);
        // The horizontal lookup uses the location after any move made above.
        if (selected != null) {
            //選択されているスイムレーンからパーティションを取得
            partition_ = (UPartition) selected.getModel();
            //パーティションにノードを追加
            SimplePartition simplePartition = new SimplePartition(ent,
                    (UPartition) selected.getModel());
            simplePartition.addContent(target);//追加
            selected = (ISwimlanePresentation) DiagramBoundsChecker.collectLanePresentations(diagram, true)
                    .get(0);
            if (selected == partition_.getPresentations().get(0)
                    && newRec.getMinY() < selected.getMinY()) {
                // Moves the rectangle by minus its location's y, which puts it at y 0 and not at
                // the lane's minY; for example, y -15 moves down by 15.
                newRec.move(new Vec2d(0.0, 0.0 - newRec.getLocation().getY()));
            }
        }
    }
}

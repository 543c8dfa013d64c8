package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import unnamed.Command;

/**
 * 関連端の集約の種類を変える。引数文字列は "none"、"aggregate"、"composite" のどれか。
 * コンポジションにすると反対の端は集約なしになる。
 */
public class ModifyAggregationCommand extends Command {

    private UAssociationEnd associationEnd;
    private UAggregationKind kind;

    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
    }

    public void setAggregationKind(UAggregationKind kind) {
        this.kind = kind;
    }

    @Override
    public void setArgumentString(String arg) {
        // Any other argument, null included, sets the kind to null, and execute then fails.
        kind = "none".equals(arg) ? UAggregationKind.NONE
                : "aggregate".equals(arg) ? UAggregationKind.AGGREGATE
                : "composite".equals(arg) ? UAggregationKind.COMPOSITE : null;
    }

    /** 関連のポップアップから: 選ばれた関連の、右クリックした所に近い端 */
    private UAssociationEnd clickedEnd() {
        DiagramView editor = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        Object[] selected = editor == null ? new Object[0] : editor.getSelectedModels();
        for (Object o : selected) {
            IUPresentation p = o instanceof ModelElementUserObject ? ((ModelElementUserObject) o).getPresentation() : null;
            // Only the first selected association is used, and only when the command has a click
            // point.
            if (p instanceof IPathPresentation && p.getModel() instanceof UAssociation && getPoint() != null) {
                IPathPresentation path = (IPathPresentation) p;
                // The outer points are used when the path has them. The end is chosen by comparing
                // the click point with these points.
                Pnt2d[] points = path.getOuterPoints() != null ? path.getOuterPoints() : path.getAllPoints();
                return JomtUtilities.getAssociationEnd((UAssociation) p.getModel(), new Pnt2d(getPoint().x, getPoint().y), points);
            }
        }
        return null;
    }

    @Override
    public void execute() {
        // An end set by the caller wins. An end found from the click stays in the field, so a
        // later run uses it again.
        if (associationEnd == null) {
            associationEnd = clickedEnd();
        }
        if (associationEnd == null || kind == null
                || !CreateAttributeFromPropViewCommand.run(store -> new SimpleAssociationEnd(store, associationEnd).setAggregation(kind))) {
            setEndState(FAIL_END);
        }
    }
}

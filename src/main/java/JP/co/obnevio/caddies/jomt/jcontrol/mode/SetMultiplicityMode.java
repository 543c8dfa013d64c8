package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ModeManager;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import unnamed.TypedActionEvent;

/**
 * The mode an association end's multiplicity button sets ("SetMode%SetMultiplicityMode"): a click
 * on the association asks for the multiplicity of the end nearer the click and sets it there.
 */
public class SetMultiplicityMode extends DiagramMode {

    /** Multiplicities offered first; any other text may be typed. */
    private static final String[] CHOICES = { "1", "0..1", "*", "0..*", "1..*" };

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only the topmost presentation under the click is tried. Anything that is not an
        // association path leaves end null, so no dialog appears.
        IJomtPresentation p = findPresentation(findObjectsAt(e, 0, false));
        UAssociationEnd end = p == null ? null : endAt(p, toModelPoint(e));
        if (end != null) {
            // Returns null when the dialog is cancelled, which leaves the multiplicity unchanged.
            Object text = JOptionPane.showInputDialog(e.getComponent(), "Multiplicity", "Multiplicity",
                JOptionPane.PLAIN_MESSAGE, null, CHOICES, CHOICES[0]);
            if (text != null) {
                // The multiplicity flag makes the name command write the text as the end's
                // multiplicity.
                ModifyNameCommand command = new ModifyNameCommand();
                command.setMultiplicity(true);
                command.setElement(end);
                command.setName(text.toString());
                executeCommand(new TypedActionEvent(e.getSource(), e.getID(), "ModifyName", command, e.getModifiers()));
            }
        }
        // Runs after every click, so the mode ends after one try even when nothing was set.
        ModeManager.getInstance().resetModeIfUnlocked(false);
    }

    /** The end of the association drawn by p that lies nearer the point, or null for another shape. */
    static UAssociationEnd endAt(IJomtPresentation p, Pnt2d point) {
        // Both checks must pass before the casts below.
        if (!(p.getModel() instanceof UAssociation) || !(p instanceof IPathPresentation)) {
            return null;
        }
        IPathPresentation path = (IPathPresentation) p;
        // Outer points are used when the path has them. Otherwise all points decide which end is
        // nearer.
        Pnt2d[] points = path.getOuterPoints() != null ? path.getOuterPoints() : path.getAllPoints();
        return JomtUtilities.getAssociationEnd((UAssociation) p.getModel(), point, points);
    }
}

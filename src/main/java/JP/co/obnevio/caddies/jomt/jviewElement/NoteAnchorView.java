/*
 * Draws the link from a note to the element it annotates, as a straight line or curve plus a small
 * filled dot at the target end. The constructor builds the line parts and the dot, then onReset
 * picks a depth from this presentation and the target's, and refreshes depth, layout and style in
 * that order. The dot is shown only when the annotated element is an attribute or operation with
 * no presentation on the note's diagram and the link is visible. Observer updates are dropped once
 * the presentation reports itself invalid.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.List;
import java.util.Observable;

import unnamed.Ellipse;

public class NoteAnchorView extends BinaryRelationView {
	
	INoteAnchorPresentation presentation;
	
	
	private Ellipse anchorDot;
	
	public NoteAnchorView(INoteAnchorPresentation pres) {
		this.presentation = pres;
		this.setUserData(new ModelElementUserObject(pres.getModel(), pres));
		setZOrder(pres.getDepth());
		buildElements();
		onReset();
	}
		
	@Override
	public void onReset() {
		IJomtPresentation pPresentation = (IJomtPresentation)presentation.getTargetPresentation();
		// A target deeper than this view leaves the view at its own depth; otherwise the view goes
		// three under the target, e.g. target 10 and own depth 12 gives 7.
		if(pPresentation.getDepth() > presentation.getDepth()) {
			setZOrder(presentation.getDepth());		
		} else {
			setZOrder(pPresentation.getDepth() - 3);		
		}
		updateAnchorDepth();
		updateLayout();
		updateStyle();
	}
	

    public void updateAnchorDepth() {
        int depth = getZOrder();
        // Line one below this view, dot two below.
        setLineWidthValue(depth -1);
        anchorDot.setZOrder(depth -2);
    }
    @Override
    public void update(Observable o, Object arg){
        // An invalid presentation triggers no reset, so no depth, layout or style work reads from
        // it.
        if(!presentation.isValid()){
            return;
        }
        onReset();
    }

	@Override
	public void updateLayout() {
		super.updateLayout();
		// Only the part in use, curve or straight line, gets the visibility flag, and it is set
		// after super.updateLayout so it is the last value applied.
		if (isCurved()) {
			curve.setVisible(presentation.isVisibility());
			curve.setSelectable(presentation.isVisibility());
		} else {
			line.setVisible(presentation.isVisibility());
			line.setSelectable(presentation.isVisibility());
		}
	}
		
	public void buildElements() {
		createLineParts();
		// The dot must exist before onLayoutChanged runs, because that method uses it without a
		// null check.
		createAnchorDot();
		onLayoutChanged();
		updateStyle();
		refresh();
	}
	

	private void createAnchorDot() {
		// The guard keeps repeated builds from adding a second dot.
		if (anchorDot == null) {
			anchorDot = new Ellipse(0.0, 0.0, 4.0, 4.0);
			anchorDot.setFillPaint(styles[2]);
			anchorDot.setLineWidth(2);
			anchorDot.setFilled(true);
			anchorDot.setFillMode(1);
			anchorDot.setSelectable(false);
			anchorDot.setEditable(false);
			// The dot starts hidden; onLayoutChanged decides its visibility on every layout
			// change.
			anchorDot.setVisible(false);
			addChildPending(anchorDot);
		}
	}
	

	// The dot is shown for an attribute or operation that has no presentation on this diagram.
	private boolean isAnnotationVisible() {
		return (		(presentation.getAnnotatedElement() instanceof UAttribute) ||
						(presentation.getAnnotatedElement() instanceof UOperation))
					&&
						!isOnDiagram(presentation.getDiagram(), presentation.getAnnotatedElement())
					&&
						presentation.isVisibility();
	}
	
	
	private boolean isOnDiagram(UDiagram diagram, UModelElement element) {
		List<IUPresentation> presentations = element.getPresentations();
		for (IUPresentation presentation : presentations) {
			// Diagrams are compared by identity, so only the very same diagram object counts as a
			// match.
			if (presentation.getDiagram() == diagram) {
				return true;
			}
		}
		return false;
	}
	

	@Override
	protected void onLayoutChanged() {
		setLineRole(1);
		setLineShape(5);
		anchorDot.setVisible(isAnnotationVisible());
		Pnt2d pnt = presentation.getTargetEndPnt();
		// The 4x4 dot is shifted by half its size to centre it on the end point, e.g. end (100,50)
		// gives origin (98,48).
		anchorDot.setOrigin(pnt.x - 2.0, pnt.y - 2.0);
	}
	
}

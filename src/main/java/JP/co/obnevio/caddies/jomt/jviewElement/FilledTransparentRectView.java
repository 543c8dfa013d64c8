package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IFilledTransparentRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

/**
 * Rectangle whose fill, transparency and rim width come from the presentation.
 */
public class FilledTransparentRectView extends RectangleElement {

    
    public FilledTransparentRectView(IFilledTransparentRectPresentation rect) {
        super(rect);
    }

    @Override
    public void createOrUpdateShape() {
        // The superclass sets up the box first; its fill, opacity and border width are then
        // overridden from the presentation.
        super.createOrUpdateShape();
        IFilledTransparentRectPresentation pres =
            (IFilledTransparentRectPresentation) getPresentationModel().
            getPresentation();
        box.setFilled(pres.isFilled());
        box.setOpacity(pres.getAlpha());
        box.setBorderWidth(pres.getRimWidth());     
    }

    @Override
    public void updateFillColor(){
        // The rim width and the opacity are reapplied here, after updateLayout made an unfilled
        // box transparent; the fill keeps what createOrUpdateShape set.
        IFilledTransparentRectPresentation pres =
            (IFilledTransparentRectPresentation) getPresentationModel().
            getPresentation();
        box.setOpacity(pres.getAlpha());
        box.setBorderWidth(pres.getRimWidth());     
    }

    @Override
    protected boolean isBatchingEnabled() {
        return true;
    }
}

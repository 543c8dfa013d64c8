package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.util.Observable;

import unnamed.BodyRect;
import unnamed.SelectionListener;

/**
 * Base for classifier figures with a head box over a body, such as a classifier role with its
 * lifeline. refresh builds the figures, then lays them out from the presentation: body, text,
 * stereotypes, annotations and buttons. Subclasses make the name label and the text.
 */
public abstract class ClassifierFigureBase extends BaseFigure {

    protected ILabelPresentation presentation;
    /** The whole figure; the labels listen to its selection. */
    protected BodyRect mainFigure;
    protected BodyRect headRect;
    /** Stereotype shape drawn over the head. */
    protected RectFigureBase decoration;
    private boolean layoutEnabled = true;
    private boolean redrawNeeded = false;

    protected ClassifierFigureBase(ILabelPresentation presentation) {
        this.presentation = presentation;
        // The boxes copy this user data in createBox, so they carry the same model and
        // presentation as the figure.
        setUserData(new ModelElementUserObject(presentation.getModel(), presentation));
    }

    @Override
    public void update(Observable o, Object arg) {
        // A change to an invalid presentation leaves the figure as it is.
        if (presentation.isValid()) {
            refresh();
        }
    }

    public void refresh() {
        // The order matters here. The boxes must exist before setupLifeline styles them and
        // layoutAll places them. The depths come after layout and are taken from the z-order set
        // at this first step.
        setZOrder(presentation.getDepth());
        initializeLifeline();
        initializeNameLabel();
        setupLifeline();
        layoutAll();
        adjustLifeline();
        updateLifelineDepth();
        // The buttons show only while the figure is selected (see onSelectionChanged).
        if (isSelected()) {
            refreshHandles();
        } else {
            disposeHandles();
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (mainFigure != null) {
            mainFigure.setHighlighted(highlighted);
        }
    }

    /** Creates the body, head and decoration once. */
    protected void initializeLifeline() {
        // Runs only on the first refresh. Later refreshes reuse the same boxes and decoration, so
        // no extra children are added.
        if (mainFigure == null) {
            mainFigure = createBox();
            // A selected lifeline shows handles at the corners of its head.
            mainFigure.setStyleFlags(0 | 4 | 1);
            headRect = createBox();
            // The whole figure listens to the selection of the head as well as to its own.
            headRect.addSelectionListener((SelectionListener) mainFigure);
            decoration = new StereotypeIconView(presentation);
            addChildPending(decoration);
        }
    }

    private BodyRect createBox() {
        BodyRect box = new BodyRect();
        box.setUserData(getUserData());
        // Each box also listens to its own selection.
        box.addSelectionListener((SelectionListener) box);
        addChildPending(box);
        return box;
    }

    protected abstract void initializeNameLabel();

    protected void setupLifeline() {
        mainFigure.setFilled(true);
        headRect.setFilled(true);
        applyBorderColor(mainFigure, properties);
    }

    /** The boxes go one level below the figure, the decoration and labels two. */
    protected void adjustLifeline() {
        // The head rectangle (60 high, in the background colour) is drawn under the body's outline.
        headRect.setZOrder(getZOrder() - 1);
        mainFigure.setZOrder(getZOrder() - 1);
        // Example: at depth 10 the boxes go to 9, and the decoration, the stereotypes and the name
        // go to 8.
        setChildDepth(getZOrder() - 2);
    }

    protected void setChildDepth(int depth) {
        decoration.setZOrder(depth);
        setStereotypeDepth(depth);
    }

    protected void updateLifelineDepth() {
        // The name label must already exist at this point; initializeNameLabel makes it earlier in
        // refresh.
        nameElement.setZOrder(getZOrder() - 2);
    }

    protected void layoutAll() {
        // prepareLayout turns layout and redraw on each time, so the body is always placed and the
        // decoration is updated once per refresh.
        prepareLayout();
        layoutBody();
        updateText();
        layoutStereotypes();
        layoutAnnotations();
        layoutExtras();
    }

    /** The next layout places the body and draws the figure again. */
    protected void prepareLayout() {
        setLayoutEnabled(true);
        setRedrawNeeded(true);
    }

    protected void setLayoutEnabled(boolean enabled) {
        layoutEnabled = enabled;
    }

    protected void setRedrawNeeded(boolean needed) {
        redrawNeeded = needed;
    }

    protected void layoutBody() {
        // This is skipped only when a subclass turns layout off after prepareLayout. The body then
        // keeps its old place and size.
        if (!layoutEnabled) {
            return;
        }
        Pnt2d p = presentation.getLocation();
        mainFigure.setCoordinates(p.x, p.y);
        mainFigure.setWidth(presentation.getWidth());
        mainFigure.setHeight(presentation.getHeight());
    }

    protected void updateText() {
        updateLabel();
    }

    protected abstract void updateLabel();

    protected void layoutStereotypes() {
        refreshStereotypes();
    }

    protected void layoutAnnotations() {
        refreshModelLabels();
    }

    protected void layoutExtras() {
        // The flag is cleared after one update, so running this again without prepareLayout leaves
        // the decoration alone.
        if (redrawNeeded) {
            decoration.updateGeometry();
            setRedrawNeeded(false);
        }
    }

    /** The stereotypes of the presentation as one text, or null when they are hidden. */
    protected String getStereotypeText() {
        // Hidden stereotypes give null, not an empty text.
        return presentation.getStereotypeVisibility() ? presentation.getStereotypeString() : null;
    }

    /** Whether the name keeps a margin of 10 on each side of the head. */
    protected boolean hasSideMargin() {
        return !presentation.getAutoResize();
    }
}

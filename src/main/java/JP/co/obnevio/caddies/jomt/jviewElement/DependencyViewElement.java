/*
 * Draws a dependency as a binary-relation line with a name label tied to the presentation's name
 * part, plus stereotype labels, constraint labels and optional mini icons. The constructor stores
 * the model and presentation in a ModelElementUserObject, builds the figures, then calls onReset.
 * onReset is also run by update while the presentation is valid. It re-runs initFigures,
 * recomputes child depths, layout, the name text, stereotypes and mini icons. Most methods read
 * the presentation back out of the user object, so setUserObject has to run before anything else.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.List;
import java.util.Observable;

import unnamed.IColorValue;
import unnamed.IconFigure;
import unnamed.IconHolder;

public class DependencyViewElement extends BinaryRelationView {

    /**
     * The user object is set first because createNameLabel and updateStyle cast it back to the
     * dependency presentation; onReset then calls initFigures a second time, which is harmless
     * since the name label is built only once.
     */
    public DependencyViewElement(IDependencyPresentation presentation) {
        setUserObject(new ModelElementUserObject(presentation.getModel(), presentation));
        initFigures();
        onReset();
    }

    public void initFigures() {
        createLineParts();
        createNameLabel();
        refreshStereotypes();
        refreshConstraintLabels();

        updateStyle();
        refresh();
    }

    private void createNameLabel() {
        // Guarded so the repeated initFigures calls from onReset reuse the existing label instead
        // of adding another child.
        if (nameElement == null) {
            IDependencyPresentation dp = (IDependencyPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
            int flags = 0;
            flags |= 0x40;
            flags |= 4;
            flags |= 0x40000000;
            nameElement = AppState.widgetFactory.createTextLabel();
            // The label is bound to the name sub-presentation of the dependency, not to the
            // dependency presentation itself.
            ModelElementUserObject name =
                new ModelElementUserObject(dp.getModel(), dp.getNamePresentation());
            nameElement.applyValue(name);
            nameElement.setFlags(flags);
            nameElement.setLineWidth(0.0F);
            addChildPending(nameElement);
        }

    }

    @Override
    protected void createLineParts() {
        // The line parts must exist before onLayoutChanged sets their ends, role and shape.
        super.createLineParts();
        onLayoutChanged();
    }

    @Override
    protected boolean isEditable() {
        // Editable exactly when ClassifierUtil.isIndependent reports false for the dependency; the
        // cast requires the user object's element to be a UDependency.
        UDependency dependency = (UDependency) ((ModelElementUserObject) getUserObject()).getElement();
        if (ClassifierUtil.isIndependent(dependency)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void updateStyle() {
        super.updateStyle();

        IDependencyPresentation dp = (IDependencyPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();
        // With a line colour the name text takes that colour; without one the label width is set
        // instead, and the height is set to 2 in both cases.
        IColorValue c = PresentationShapeChecks.getLineColor(dp);
        if (c != null) {
            nameElement.setNameColor(c);
        } else {
            nameElement.setLabelWidth(2);
        }
        nameElement.setLabelHeight(2);

        applyStereotypeValues(2, 2);
    }

    @Override
    public void refresh() {
        super.refresh();
        nameElement.setLabelX(1);
        setStereotypeX(1);

        setConstraintLabelWidth(1);
    }

    public void updateDepths() {
        // Child depths are offsets from the z-order: for a z-order of 10 the line gets 8 and the
        // name, stereotype and constraint labels get 7.
        int depth = getZOrder();
        setLineWidthValue(depth - 2);
        nameElement.setDepthOffset(depth - 3);

        setStereotypeDepth(depth - 3);
        setConstraintLabelOffset(depth - 3);
    }

    @Override
    public void onReset() {
        // Depth comes from the presentation on every reset, so a changed presentation depth is
        // picked up here.
        IDependencyPresentation dp = (IDependencyPresentation) ((ModelElementUserObject) getUserObject()).getPresentation();

        setDepth(dp.getDepth());
        // initFigures must run before updateDepths and applyNamePresentation, because they
        // dereference nameElement.
        initFigures();
        updateDepths();
        updateLayout();
        applyLabel(nameElement, dp.getNamePresentation());
        updateStereotypeLabels();
        updateMiniIcons();
    }

    /**
     * Renews the mini icons of the presentation: the old ones are detached, and while the mini
     * icon setting is on new 16 x 16 icons are put in a row right of the name label, 20 apart.
     */
    private void updateMiniIcons() {
        // Old icons are always detached and the field cleared first, so a null icon list or a
        // disabled setting leaves no icons behind.
        if (miniIcons != null) {
            for (int i = 0; i < miniIcons.length; i++) {
                detachChild(miniIcons[i]);
            }
            miniIcons = null;
        }
        List names = ((ModelElementUserObject) getUserObject()).getPresentation().getMiniIcons();
        if (names == null || !AppState.settings.getBoolean("mini_icon.diagram_icon_visibility")) {
            return;
        }
        miniIcons = new IconFigure[names.size()];
        // The row starts at the right edge of the name text: a label at x 100 with text width 40
        // puts three icons at x 140, 160 and 180, all at the label's y.
        double x = nameElement.x + nameElement.textWidth;
        for (int i = 0; i < miniIcons.length; i++) {
            // Each list entry is cast to String and used as the key for
            // UPresentation.getImageIcon.
            miniIcons[i] = new IconFigure(new IconHolder(UPresentation.getImageIcon((String) names.get(i))));
            miniIcons[i].setWidth(16.0);
            miniIcons[i].setHeight(16.0);
            miniIcons[i].setOrigin(x + 20.0 * i, nameElement.y);
            addChild(miniIcons[i], true);
        }
    }

    /**
     * Icons currently attached to this view; null when none are shown.
     */
    private IconFigure[] miniIcons;

    @Override
    public void update(Observable observed, Object arg) {
        // An invalid presentation is ignored, so nothing is rebuilt from it.
        if (!((ModelElementUserObject) getUserObject()).getPresentation().isValid()) {
            return;
        }
        onReset();

    }

    @Override
    protected void onLayoutChanged() {
        setLineEnds(0, 1);
        setLineEnds(1, 0);
        setLineRole(1);
        setLineShape(5);
    }

    @Override
    protected void updateOuterPoints() {
        super.updateOuterPoints();
        // Visibility follows the presentation held in the line's own user object and is recomputed
        // after each outer-point update.
        setVisible(((IBinaryRelationPresentation) ((ModelElementUserObject) line.getUserObject()).getPresentation()).
                       isVisibility());
    }

    @Override
    public void setHighlighted(boolean b) {
        // Only the line is highlighted; the labels are left as they are.
        line.setHighlighted(b);
    }
}

/*
 * Draws a use case as an oval, or as a custom icon when the notation type is 2 and the icon is
 * valid. Sizing combines the name height, the stereotype height and the rows of extension points.
 * getBoundsRect widens the base bounds for text placed inside or outside the oval. Two layout
 * flags, withinOvalName and stereotypeAboveOval, are saved in the state table and trigger a resize
 * when they change. isStereotypeAboveOval also pulls its flag from the application settings on
 * every call.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

public class UseCasePresentation extends ClassifierPresentation implements IUseCasePresentation {

    static final long serialVersionUID = 5485714905344378580L;

    public final static double EXTENSION_POINTX_OFFSET = 20.0;
    public final static double EXTENSION_POINT_LINEX_OFFSET = 8.0;
    public final static double EXTENSION_POINT_LINEY_OFFSET = 2.0;
    public final static double EXTENSION_POINT_LABELX_OFFSET = 4.0;
    public final static double USECASE_W_OFFSET = 31.0;

    /**
     * Layout flags that storeState saves and restoreState reads back. withinOvalName also takes
     * part in attributesEqual and attributesCopy.
     */
    private boolean withinOvalName = true;
    private boolean stereotypeAboveOval = false;

    /**
     * Starts each use case at 140 wide and 40 high, the minimum height.
     */
    public UseCasePresentation() {
        setWidth(getInitialWidth());
        setHeight(getInitialHeight());
    }

    public boolean isValidModel(UModelElement um) {
        boolean ret = false;
        if (um instanceof UUseCase) {
            ret = super.isValidModel(um);
        }
        return ret;
    }

    /**
     * Returns the raw extension point names from the model. getExtensionPointsAlias returns their
     * display text instead, and that is what width measuring uses.
     */
    public List getExtensionPoints() {
        List eps = new ArrayList();
        List boxes = ((UUseCase) model).getExtensionPoints();
        for (int i = 0; i < boxes.size(); i++) {
            UExtensionPoint ep = (UExtensionPoint) boxes.get(i);
            eps.add(ep.getName().getName());
        }
        return eps;
    }

    public List getExtensionPointsAlias() {
        List eps = new ArrayList();
        List boxes = ((UUseCase) model).getExtensionPoints();
        for (int i = 0; i < boxes.size(); i++) {
            UExtensionPoint ep = (UExtensionPoint) boxes.get(i);
            String name = AliasResolver.getDisplayText((Object) ep);
            eps.add(name);
        }
        return eps;
    }

    public String getLabel() {
        return AliasResolver.getDisplayText((Object) model);
    }

    public double getMinWidth() {
        return 50.0;
    }

    public double getMinHeight() {
        return 40.0;
    }

    /**
     * Name inside the oval, stereotype inside: the widest of the current width, the stereotypes
     * and the extension points. For example, 140, 160 and 90 give 160. With the stereotype above
     * the oval, the stereotype width is ignored. With the name outside the oval, the base class
     * decides.
     */
    public double getDefaultWidth() {
        if (notationType == 2 && isValidCustomIcon()) return getCustomIconWidth();
        if (isWithinOvalName() && !isStereotypeAboveOval()) {
            return Math.max(
                Math.max(getWidth(), getStereotypesWidth()),
                getExtensionPointsWidth());
        } else if (isWithinOvalName()) {
            return Math.max(getWidth(), getExtensionPointsWidth());
        } else {
            return super.getDefaultWidth();
        }
    }

    public double getDefaultHeight() {
        final double RESIZE_FACTOR = 3.0;
        double h = 0.0;
        final int space = 4;

        // Default height of use case icon depends on stereotypes and use case name
        if (notationType == 2 && isValidCustomIcon()) {
            double iconHeight = getCustomIconHeight();
            return getLabelHeight() + iconHeight;
        }
        if (withinOvalName) {
            double stereotypesHeight = isStereotypeAboveOval() ? 0 : getStereotypesHeight();
            double nameHeight = getNameHeight();
            // The text block is scaled by sqrt(2) so it fits inside the oval. A name 20 high with
            // no stereotype gives about 28.3, so the 40 minimum wins.
            h =
                h
                    + (stereotypesHeight
                        + nameHeight)
                        * Math.sqrt(2.0);
            if (getExtensionPointNum() == 0) {
                return Math.max(getMinHeight(), h);
            } else {
                // Extension points switch to a stacked layout. With a name 20 high, a label height
                // of 16 and two points, the height is 4 + 0 + 20 + 16 × (3 + 2) = 104.
                return space
                    + stereotypesHeight
                    + nameHeight
                    + getLabelHeight() * (RESIZE_FACTOR + getExtensionPointNum());
            }
        }
        // When the name sits outside the oval, only the oval's minimum counts. The outside text is
        // covered by getBoundsRect.
        return getMinHeight();
    }

    public double getStereotypeWidth() {
        return TextMetrics.getStringWidth(getFont(),getStereotypeString());
    }

    public double getInitialWidth() {
        double defaultResize = 140.0;
        return defaultResize;
    }

    public double getInitialHeight() {
        return getMinHeight();
    }

    public void update(Observable o, Object arg) {

        if (isValid() == false) {
            return;
        }
        super.update(o, null);
        notifyObservers(arg);
    }

    public void resize() {
        // Resizing is skipped while suppressed or while the presentation is invalid.
        if (suppressResize || isValid() == false) {
            return;
        }

        if (doAutoResize) {
            super.resize();
        } else {
            // Without auto resize, the height only grows to the default and never shrinks. The
            // width is kept at least as wide as "mm" in the current font.
            double h = getDefaultHeight();
            if (h > getHeight()) {
                setHeight(h);
            }
            double base = TextMetrics.getStringWidth(getFont(),"mm");
            if (getWidth() < base) setWidth(base);
        }
    }

    /**
     * Reports that the height is not shrunk automatically for use cases.
     */
    protected boolean doAutoShrinkHeight() {
        return false;
    }

    public void storeState(Hashtable table) {
        // The flags are stored as boxed Booleans. restoreState casts them back and leaves a field
        // unchanged when its key is absent.
        table.put("withinOvalName", withinOvalName);
        table.put("stereotypeAboveOval", stereotypeAboveOval);
        super.storeState(table);
    }

    public void restoreState(Hashtable table) {
        // Marks the presentation changed before restoring, so observers hear about the restored
        // state.
        setChanged();

        Object value = table.get("withinOvalName");
        if (value != null) {
            withinOvalName = ((Boolean) value).booleanValue();
        }
        value = table.get("stereotypeAboveOval");
        if (value != null) {
            stereotypeAboveOval = ((Boolean) value).booleanValue();
        }

        super.restoreState(table);
    }

    public Object clone() {
        UseCasePresentation obj = null;
        obj = (UseCasePresentation) super.clone();

        return obj;
    }

    public String toString() {
        return "[UseCase," + super.toString() + "]";
    }

    public double getExtensionPointsWidth() {
        // Width of the widest extension point display text, or 0 when there are none.
        List extpts = getExtensionPointsAlias();
        double maxWidth = 0.0;
        for (Iterator iter = extpts.iterator(); iter.hasNext();) {
            String text = (String) iter.next();
            maxWidth = Math.max(maxWidth, TextMetrics.getStringWidth(getFont(),text));
        }
        return maxWidth;
    }

    public int getExtensionPointNum() {
        // Returns 0 for an invalid presentation, so the model is not cast to UUseCase in that
        // case.
        if (isValid() == false) {
            return 0;
        }
        UModelElement model = getModel();
        UUseCase usecase = (UUseCase) model;
        return usecase.getExtensionPoints().size();
    }

    public boolean hasExtensionPoint() {
        if (getExtensionPointNum() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isWithinOvalName() {
        return withinOvalName;
    }

    public void setWithinOvalName(boolean isIt) {
        // Marks changed only on a real change, and resizes only under auto resize.
        // setStereotypeAboveOval, by contrast, resizes regardless.
        if (withinOvalName != isIt) {
            setChanged();
            withinOvalName = isIt;
            if (doAutoResize) {
                resize();
            }
        }
    }

    public Rectangle2d getBoundsRect() {
        Rectangle2d rect = super.getBoundsRect();
        // A custom icon with an icon id keeps the base bounds unchanged.
        if (getNotationType() == 2 && getIconID() != null) return rect;
        if (withinOvalName == false) {
            // stereotype and name are outside of the oval
            double minX = getCenterX() - getNameWidth() / 2.0;
            double maxX = getCenterX() + getNameWidth() / 2.0;
            double minY = getMaxY() + 3.75;
            double maxY = minY + 15.0;
            if (!model.getStereotypes().isEmpty()) {
                double stereotypeWidth = getStereotypeWidth();
                double minSX = getCenterX() - stereotypeWidth / 2.0;
                double maxSX = getCenterX() + stereotypeWidth / 2.0;
                minX = Math.min(minX, minSX);
                maxX = Math.max(maxX, maxSX);
                // A stereotype above the oval moves the top to 16 above the oval. Otherwise a
                // second 15-high strip is added below the name.
                if (isStereotypeAboveOval()) {
                    minY = getMinY() - 16.0;
                } else {
                    maxY += 15.0;
                }
            }
            if (hasExtensionPoint()) {
                // Extension points start at the left edge of the square inscribed in the oval.
                // With a width of 140 and a centre x of 100, that edge is about 50.5, so an
                // 80-wide point reaches about 130.5.
                double width = getWidth() / Math.sqrt(2.0);
                double epwidth = getCenterX() - width / 2.0 + getExtensionPointsWidth();
                maxY += getExtendPointsBodyHeight();
                maxX = Math.max(maxX, epwidth);
            }
            rect.add(minX, minY);
            rect.add(maxX, maxY);
        } else {
            double x0 = getMinX();
            double y0 = getMinY();
            double x1 = getMaxX();
            double y1 = getMaxY();
            double nameHeight = getNameHeight();
            double stereType = getStereotypesHeight();

            double epHeight = getExtendPointsBodyHeight();
            double mh = nameHeight + epHeight;
            
            if (!model.getStereotypes().isEmpty() && isStereotypeAboveOval()) {
                y0 = getMinY() - stereType;
                // hh is the top of the vertically centred text block. If the block is taller than
                // the oval, it is pinned 7.5 below the top.
                double hh = getCenterY() - mh / 2.0;
                if (hh < getMinY()) {
                    hh = getMinY() + 7.50;
                }
                y1 = hh + nameHeight + epHeight;
            } else {
                // With centre y 50, top 30, stereotype 15, name 20 and extension points 52, hh =
                // 50 − 43.5 = 6.5, which is pinned to 37.5, giving y1 = 37.5 + 15 + 20 + 52 =
                // 124.5.
                double hh = getCenterY() - (stereType + nameHeight + epHeight) / 2.0;
                if (hh < getMinY()) {
                    hh = getMinY() + 7.50;
                }
                y1 = (hh + stereType) + nameHeight + epHeight;
            }
            if (hasExtensionPoint()) {
                double width = getWidth() / Math.sqrt(2.0);
                double epx = getCenterX() - width / 2.0 + getExtensionPointsWidth();
                x1 = Math.max(x1, epx);
            }
            rect.add(x0, y0);
            rect.add(x1, y1);
        }
        return rect;
    }

    public Rectangle2d getTextScrollRect() {
        return getBoundsRect();
    }

    /**
     * Each row is 16 high, plus one extra 16 row and 4 padding. Two points give 16 + 32 + 4 = 52.
     * With no points the result is 0.
     */
    public double getExtendPointsBodyHeight() {
        final double th = 16.0;
        if (!hasExtensionPoint()) {
            return 0.0;
        }

        double z = th + getExtensionPointNum() * th;
        return z + 4.0;
    }

    public void setStereotypeAboveOval(boolean isAbove) {
        // Marks changed and resizes on every real change, whether or not auto resize is on.
        if (stereotypeAboveOval != isAbove) {
            setChanged();
            stereotypeAboveOval = isAbove;
            resize();
        }
    }

    public double getNameHeight() {
        // The name wraps to the width of the square inscribed in the oval, so a 140-wide oval
        // gives about 99.
        double width = getWidth() / Math.sqrt(2.0);
        return TextMetrics.getTextHeight(getNameFont(), getLabel(), width, 0.0);
    }

    /**
     * Syncs the flag with the application setting, resizing when it changed.
     */
    public boolean isStereotypeAboveOval() {
        // Because sizing methods call this getter, reading it can update the flag from the
        // settings and trigger a resize.
        if (AppState.settings != null) {
            boolean isAbove = AppState.settings.getBooleanOrDefault("basic.stereotype_of_usecase_above_oval");
            if (stereotypeAboveOval != isAbove) {
                stereotypeAboveOval = isAbove;
                resize();
            } 
        }
        return stereotypeAboveOval;
    }

    /**
     * Returns the stored flag without consulting the application settings.
     */
    public boolean isStereptypeAboveOvalForDBTest() {
        return stereotypeAboveOval;
    }

    public boolean attributesEqual(UPresentation anotherPresentation) {
        if (!(anotherPresentation instanceof UseCasePresentation)) return false;
        UseCasePresentation cpres = (UseCasePresentation) anotherPresentation;
        // Compares only withinOvalName here. The remaining attributes are left to the base class.
        if (withinOvalName != cpres.withinOvalName) return false;

        if (!super.attributesEqual(cpres)) {
            return false;
        }
        return true;
    }

    public void attributesCopy(UPresentation anotherPresentation) {
        // Base attributes are copied even when the other presentation is not a use case. Only
        // withinOvalName is then taken from a UseCasePresentation.
        super.attributesCopy(anotherPresentation);
        if (!(anotherPresentation instanceof UseCasePresentation)) return;
        UseCasePresentation cpres = (UseCasePresentation) anotherPresentation;

        withinOvalName = cpres.withinOvalName;
    }

    /**
     * A valid custom icon allows resizing down to 20. Otherwise the limit is the larger of the 50
     * minimum and the stereotype width. The right side uses the same rule.
     */
    public double getMinResizeLeftWidth() {
        if (notationType == 2 && isValidCustomIcon()) {
            return 20.0;
        }
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    public double getMinResizeRightWidth() {
        if (notationType == 2 && isValidCustomIcon()) {
            return 20.0;
        }
        return Math.max(getMinWidth(), getStereotypesWidth());
    }

    /**
     * Only package presentations are accepted as parents.
     */
    public boolean isLegalParent(IJomtPresentation parent) {
        if (parent instanceof IPackagePresentation) {
            return true;
        }
        return false;
    }

}

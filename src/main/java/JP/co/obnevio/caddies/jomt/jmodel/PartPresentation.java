/*
 * Shows a UML property (a part) as a labelled box on a diagram that can hold nested presentations
 * inside it. The label is built from the stereotypes, name, type, multiplicity and constraints,
 * and each piece is shown or hidden by its own visibility flag. The box size comes from text
 * metrics and from the bounding box of the sub elements; resize grows the box to hold that inner
 * block, moves attached ports and then resizes the container. A model change runs update, which
 * recomputes the internal-part flag and removes this presentation when its classifier container
 * already shows the same part. State is saved and loaded through storeState and restoreState, and
 * validate checks the links between parent and child in both directions.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;

public class PartPresentation extends LabelPresentation implements IPartPresentation {

    private static final long serialVersionUID = -8587326685519659167L;

    /**
     * Presentations nested inside this part, kept in order and without duplicates by
     * addSubElement. Their bounds drive getInnerBodyBlockRect, resize and the minimum resize
     * limits. clone gives the copy a new empty list, and readObject replaces a null list after
     * deserialization.
     */
    protected List subElements = new ArrayList<IJomtPresentation>(
            0);

    /**
     * Also used as horizontal padding: getMultiLineStringHeight and getLineCount subtract it twice
     * from the width, and getStereotypesWidth adds it twice.
     */
    public static final double NAME_TOP_OFFSET = 10.0;

    public static final double NAME_BOTTOM_OFFSET = 10.0;

    public static final double LINE_OFFSET = 0.0;

    /**
     * Margin added on each side of the sub elements' bounding box. The top margin also gets the
     * name height added to it in getInnerBodyBlockRect.
     */
    public static final double INTERNAL_BLOCK_HORIZON_OFFSET = 15.0;

    public static final double INTERNAL_BLOCK_VERTICAL_OFFSET = 15.0;

    /**
     * Lower bound for getDefaultWidth and for the minimum left and right resize widths.
     */
    public static final double MIN_WIDTH = 80.0;

    /**
     * Lower bound for getDefaultHeight and for the minimum up and down resize heights.
     */
    public static final double MIN_HEIGHT = 20.0;

    /**
     * Each of these three flags decides whether its piece appears in the label. Their setters
     * resize the box, and storeState writes each flag under a key named like the field.
     */
    private boolean typeVisibility = true;

    private boolean nameVisibility = true;

    private boolean multiplicityVisibility = true;

    /** Whether this is an internal part. */
    private boolean isInternalPart = true;

    private static final Logger logger = LoggerFactory
            .getLogger(PartPresentation.class);

    /**
     * Gap added under the base class stereotypes in getDefaultHeight. At 0.0 it adds no height.
     */
    public static final double STEREO_OFFSET = 0.0;

    /**
     * Whether this is an internal part.
     * 
     * @return true if this is an internal part.
     */
    @Override
    public boolean isInternalPart() {
        return this.isInternalPart;
    }

    /**
     * Sets whether this is an internal part.
     * 
     * @param internalPart true if this is an internal part.
     */
    @Override
    public void setInternalPart(boolean internalPart) {
        isInternalPart = internalPart;
    }

    /**
     * UPropertyと一致したかどうかを返します。
     * 
     * @param model チェック対象のモデル
     * @return 一致した場合 true,それ以外の場合 false
     */
    @Override
    public boolean isValidModel(final UModelElement model) {
        // Accepts only a UProperty that also passes the superclass check. This keeps the cast in
        // getProperty valid.
        if (model instanceof UProperty && super.isValidModel(model)) {
            return true;
        }
        return false;
    }

    @Override
    public UProperty getProperty() {
        // Casts without a check, so the model must be a UProperty, which isValidModel enforces.
        return (UProperty) getModel();
    }

    /**
     * get this string for label.
     * 
     * @return label string(ex : {stereotype}name : type[multiplicity]).
     */
    @Override
    public String getLabel() {
        // The stereotypes come first, and only when a property exists, its stereotype text is not
        // empty and stereotypes are visible. For example "{s}" + "p : T[1]" gives "{s}p : T[1]".
        String stereoStr = "", labelStr = "";

        if (getProperty() != null && !getSteroTypes().equals("")
                && this.getStereotypeVisibility()) {
            stereoStr = getSteroTypes();
        }
        labelStr = getLabelWithoutStereoType();
        return stereoStr + labelStr;
    }

    /**
     * get label without stereotype.
     * 
     * @return label without stereotype string (ex. name : type[multiplicity]).
     */
    protected String getLabelWithoutStereoType() {
        // Each of the four pieces is gated on its own. For example, name "p", type T, multiplicity
        // "0..1" and constraint "c" give "p : T[0..1]{c}". With the name hidden this becomes " :
        // T[0..1]{c}", which keeps the leading separator.
        String namestr = "", typestr = "", multiplestr = "", conststr = "";
        if (this.getNameVisibility()) {
            namestr = getIndicatoryName();
        }
        if (getProperty() != null && getProperty().getType() != null
                && this.getTypeVisibility()) {
            // A type marked undefined shows the placeholder "UnknownType" instead of a type name.
            // The type modifier is still appended.
            if (ERModelUtils.isTypeUndefined(getProperty())) {
                typestr = " : UnknownType" + getTypeModifier();
            } else {
                // Uses the alias display text of the type. getSelectedString uses the raw type
                // name instead.
                String typeName = AliasResolver
                        .getDisplayText((Object) getProperty().getType());
                typestr = " : " + typeName + getTypeModifier();
            }
        }
        if (getProperty() != null && this.getMultiplicityVisibility()
                && !this.getMultiplicity().equals("")) {
            multiplestr = "[" + getMultiplicity() + "]";
        }
        if (getProperty() != null && !getConstraint().equals("")
                && this.getConstraintVisibility()) {
            conststr = getConstraints();
        }
        String labelStr = namestr + typestr + multiplestr + conststr;
        return labelStr;
    }

    /**
     * get name of this element.
     * 
     * @return name of this element.
     */
    protected String getIndicatoryName() {
        // Gives the model's alias display text. Being protected, a subclass can change which name
        // the label shows.
        return AliasResolver.getDisplayText((Object) getModel());
    }

    @Override
    public String getSelectedString() {
        // Builds the same shape as getLabel but ignores the name, type, multiplicity and
        // constraint visibility flags; only the stereotype flag applies. It also uses raw names
        // instead of alias display text.
        String namestr = getModel().getNameString(), typestr = "", mulstr = "", constStr = "", stereoStr = "";

        if (getProperty() != null && !getSteroTypes().equals("")
                && this.getStereotypeVisibility()) {
            stereoStr = getSteroTypes();
        }
        if (getProperty() != null && getProperty().getType() != null) {
            if (ERModelUtils.isTypeUndefined(getProperty())) {
                typestr = " : UnknownType" + getTypeModifier();
            } else {
                typestr = " : " + getProperty().getType().getNameString()
                        + getTypeModifier();
            }
        }
        if (getProperty() != null && !getMultiplicity().equals("")) {
            mulstr = "[" + getMultiplicity() + "]";
        }
        if (getProperty() != null && !getConstraint().equals("")) {
            constStr = getConstraints();
        }
        return stereoStr + namestr + typestr + mulstr + constStr;
    }

    /**
     * get name string that is displayed in classdiagram..
     * 
     * @return name string that is displayed.
     */
    @Override
    public String getName() {
        // Gives the model's raw name, or null when there is no model. getNameHeight measures this
        // value, not the label.
        if (model != null) {
            return model.getName().getName();
        }
        return null;
    }

    /**
     * get multiplicity.
     * 
     * @return multiplicity string.
     */
    private String getMultiplicity() {
        // Copies the property's multiplicity ranges into an array and formats them with
        // UMultiplicityRange.toRangeString. Callers skip the brackets when the result is an empty
        // string.
        List<?> mrList = getProperty().getMultiplicity()
                .getMultiplicityRanges();
        UMultiplicityRange[] mArray = new UMultiplicityRange[mrList.size()];
        mrList.toArray(mArray);
        return UMultiplicityRange.toRangeString(mArray);
    }

    /**
     * get constraints.
     * 
     * @return constraints string.
     */
    private String getConstraints() {
        String ret = "";
        // Each constraint is wrapped in braces and joined with no separator, so constraints a and
        // b give "{a}{b}".
        for (UConstraint constraint : (List<UConstraint>) getProperty().getConstraints()) {
            ret += "{" + constraint.getNameString() + "}";
        }
        return ret;
    }

    /**
     * get stereo types.
     * 
     * @return stereo types string
     */
    protected String getSteroTypes() {
        String ret = "";
        @SuppressWarnings("unchecked")
        List<UStereotype> baseSteros = getProperty().getStereotypes();
        List<UStereotype> steros = (List<UStereotype>) ProfileUtilities.getStereotypes(
                getProperty(), baseSteros);
        for (UStereotype sStereo : steros) {
            ret += "{" + sStereo.getNameString() + "}";
        }
        return ret;
    }

    /**
     * This observer method is called when the state of a notifier is updated.
     * 
     * @param o The notifier.
     * @param arg The object passed from notifier.
     */
    @Override
    public void update(Observable o, Object arg) {
        // An invalid presentation ignores notifications completely.
        if (!isValid()) {
            return;
        }

        if (getModel() != null) {
            UProperty property = (UProperty) getModel();
            UClassifier owner = property.getOwner();
            // The container's classifier is either the container's model itself or, when the
            // container shows a structural feature, that feature's type. If neither matches the
            // property's owner, isInternalPart keeps its earlier value.
            UClassifier containerClassifier = null;

            if (container != null) {
                UModelElement containerModel = container.getModel();

                if (containerModel instanceof UClassifier) {
                    containerClassifier = (UClassifier) containerModel;
                } else if (containerModel instanceof UStructuralFeature) {
                    containerClassifier = ((UStructuralFeature) containerModel)
                            .getType();
                }
            }

            if ((owner != null) && (containerClassifier != null)) {
                if (owner.equals(containerClassifier)) {
                    setInternalPart(property.isComposite());
                }
            }
        }

        // The superclass gets a null argument; the original argument is forwarded only to this
        // part's observers. If the container already holds an equal part, this presentation
        // removes itself and notifies no one.
        super.update(o, null);

        if (hasSameNamePresentation()) {
            remove();
        } else {
            notifyObservers(arg);
        }
    }

    /**
     * get visibility of type.
     * 
     * @return true if type is visible, else false.
     */
    @Override
    public boolean getTypeVisibility() {
        return typeVisibility;
    }

    /**
     * set visibility of type.
     * 
     * @param typeVisibility true if type is visible, else false.
     */
    @Override
    public void setTypeVisibility(boolean typeVisibility) {
        // Marks the Observable as changed before the flag changes, then resizes because the
        // label's width and height depend on the flag.
        setChanged();
        this.typeVisibility = typeVisibility;
        resize();
    }

    /**
     * get visibility of multiplicity.
     * 
     * @return true if multiplicity is visible, else false.
     */
    @Override
    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    /**
     * set visibility of multiplicity.
     * 
     * @param multiplicityVisibility true if multiplicity is visible, else false.
     */
    @Override
    public void setMultiplicityVisibility(boolean multiplicityVisibility) {
        setChanged();
        this.multiplicityVisibility = multiplicityVisibility;
        resize();
    }

    /**
     * get visibility of name.
     * 
     * @return true if name is visible, else false.
     */
    @Override
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    /**
     * set visibility of name.
     * 
     * @param nameVisibility true if name is visible, else false
     */
    @Override
    public void setNameVisibility(boolean nameVisibility) {
        setChanged();
        this.nameVisibility = nameVisibility;
        resize();
    }

    /**
     * get min width of this notational.
     * 
     * @return min width.
     */
    @Override
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    /**
     * get min height of this notational.
     * 
     * @return min height.
     */
    @Override
    public double getMinHeight() {
        return MIN_HEIGHT;
    }

    /**
     * get default width of this notational.
     * 
     * @return default width
     */
    @Override
    public double getDefaultWidth() {
        // Notation type 1 with an actor type uses the icon height of the base class as the width.
        // Otherwise the width is the largest of: the text width plus 10 on each side, MIN_WIDTH,
        // and the inner block width. For example, label 50 and stereotypes 20 give 70, which rises
        // to 80; an inner block of 120 gives 120.
        if (getNotationType() == 1
                && SimpleActor.isActor(getBaseClass())) {
            return ClassifierUtil.getIconHeight(getBaseClass());
        }
        return Math.max(
                Math.max(
                        10.0
                                + Math.max(getStereotypesWidth(),
                                        TextMetrics.stringWidthOf(getFont(),
                                                getLabel()))
                                + 10.0,
                        getMinWidth()), getInnerBodyBlockRect().getWidth());
    }

    /**
     * get internal block rectangle.
     * 
     * @return internal block rectangle(i.e. smallest rect that contains all
     *         presentations).
     */
    public Rectangle2d getInnerBodyBlockRect() {
        // With no sub elements this returns a new, unset rectangle. Otherwise it takes the
        // bounding box of the rectangular sub elements and widens it by the margins, with the name
        // height added above. For example, children spanning x 100..200 and y 300..350 with a name
        // height of 12 give x 85, y 273, width 130, height 92.
        Rectangle2d rect = new Rectangle2d();
        if (subElements.size() == 0) {
            return rect;
        }
        double[] coor = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
        for (int i = 0; i < subElements.size(); i++) {
            IUPresentation ip = (IUPresentation) subElements.get(i);
            if (ip instanceof IRectPresentation) {
                coor = getCorner((IRectPresentation) ip, coor);
            }
        }
        double xmin = coor[0], ymin = coor[1];
        double xmax = coor[2], ymax = coor[3];
        double x = xmin - INTERNAL_BLOCK_HORIZON_OFFSET;
        double y = ymin - getNameHeight() - INTERNAL_BLOCK_VERTICAL_OFFSET;
        rect.setRect(
                x,
                y,
                xmax + INTERNAL_BLOCK_HORIZON_OFFSET - x,
                ymax + INTERNAL_BLOCK_VERTICAL_OFFSET
                        - y);
        return rect;
    }

    /**
     * get height of name in this presentation.
     * 
     * @return name height
     */
    public double getNameHeight() {
        // Measures the raw model name from getName, not the full label.
        return TextMetrics.stringHeightOf(getFont(), getName());
    }

    /**
     * Takes the array as (minX, minY, maxX, maxY), widens it in place to include this
     * presentation's rectangle, and returns the same array.
     */
    private double[] getCorner(IRectPresentation rp, double[] coor) {
        Pnt2d location = rp.getLocation();
        double xmin = coor[0], ymin = coor[1];
        double xmax = coor[2], ymax = coor[3];
        if (location.x < xmin) {
            coor[0] = location.x;
        }
        if (location.x + rp.getWidth() > xmax) {
            coor[2] = location.x + rp.getWidth();
        }
        if (location.y < ymin) {
            coor[1] = location.y;
        }
        if (location.y + rp.getHeight() > ymax) {
            coor[3] = location.y + rp.getHeight();
        }
        return coor;
    }

    /**
     * get default height of this notational.
     * 
     * @return default height
     */
    @Override
    public double getDefaultHeight() {
        // ICON表記の場合のアクターの高さ
        if (getNotationType() == 1
                && SimpleActor.isActor(getBaseClass())) {
            // Height is the icon text offset of the base class plus the name height.
            return ClassifierUtil.getIconTextOffset(getBaseClass())
                    + getNameHeight();
        }

        // Stereotype height is reserved only when stereotypes are visible. For notation type 3
        // with an actor type it is replaced by a fixed 12.5.
        double vOffset = 0.0;
        if (getStereotypeVisibility()) {
            vOffset = getBaseClassStereotypesHeight() + STEREO_OFFSET;

        }

        if (getNotationType() == 3) {
            if (SimpleActor.isActor(getBaseClass())) {
                vOffset = 12.5;
            }
        }
        // Example: vOffset 0 and a label 15 high give 10 + 0 + 15 + 10 = 35, which beats
        // MIN_HEIGHT 20. A taller inner block would win instead.
        return Math.max(
                Math.max(NAME_TOP_OFFSET
                        + vOffset
                        + getMultiLineStringHeight(getLabel())
                        + NAME_BOTTOM_OFFSET, getMinHeight()),
                getInnerBodyBlockRect().getHeight());
    }

    /**
     * get stereotypes height of base classifier.
     * 
     * @return total height of the shown stereotypes.
     */
    public double getBaseClassStereotypesHeight() {
        // Adds the height of each shown stereotype, each formatted as "<<name>>" by
        // getBaseClassVisibleStereotypeString. Gives 0.0 when stereotypes are hidden.
        double ret = 0.0;

        if (this.getStereotypeVisibility()) {
            List visbleSteres = this.getShownStereotypes();
            for (int i = 0; i < visbleSteres.size(); i++) {
                String label = getBaseClassVisibleStereotypeString(i);
                ret += TextMetrics.stringHeightOf(getFont(), label);
            }
        }
        return ret;
    }

    @Override
    public List getVisibleStereotypes() {
        // Points the inherited visible-stereotype lookup at the base class variant, so it works
        // with the type's stereotypes, not the property's.
        return getBaseClassVisibleStereotypes();
    }

    /**
     * get visible stereotype list of this part's base class.
     * 
     * @return stereotype list.
     */
    public List getBaseClassVisibleStereotypes() {
        // Gives an empty list when there is no type or the type is undefined. The cast requires
        // the model's SimpleUml wrapper to be a SimpleProperty.
        SimpleProperty sube = (SimpleProperty) SimpleUmlUtil.getSimpleUml(getModel());
        if (getBaseClass() == null || sube.isTypeUndefined()) {
            return new ArrayList(0);
        }

        try {
            // The helper class name is read from a property key. The class is loaded and built
            // with its no-argument constructor on every call, then getVisibleStereotypes(model,
            // type stereotypes) is called on it by reflection. Any failure is logged, and the
            // method returns an empty list.
            Class<?> pUtilCls = Class.forName(MessageBundles.getJudeProps()
                    .getJudePropClass("jude.part_presentation_util"));
            Method method = pUtilCls.getMethod("getVisibleStereotypes",
                    new Class[] { UModelElement.class, List.class });
            Object pUtil = pUtilCls.newInstance();
            List<UStereotype> insteList = getBaseClass().getStereotypes();
            return (List) method.invoke(pUtil, new Object[] { model, insteList });
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
        }
        return new ArrayList(0);
    }

    /**
     * get one visible stereotype string of this part's base class.
     * 
     * @param index index of visible stereotype list.
     * @return visible stereotype string.
     */
    private String getBaseClassVisibleStereotypeString(int index) {
        // A null stereotype, meaning the index is out of range, gives an empty string. A
        // stereotype with an empty name also gives an empty string, without the "<<" and ">>"
        // marks.
        UStereotype stereotype = getBaseClassVisibleStereotypeModel(index);
        if (stereotype != null) {
            String s = stereotype.getName().getName();
            if (s.equals("")) {
                return s;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<<");
            stringBuilder.append(s);
            stringBuilder.append(">>");
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * get one stereotype model of this part's base class.
     * 
     * @param index index of visible stereotype list.
     * @return stereotype model.
     */
    public UStereotype getBaseClassVisibleStereotypeModel(int index) {
        List visbleStereos = this
                .getShownStereotypes();
        // A negative or too-large index gives null, which callers treat as no stereotype.
        if (visbleStereos.size() > index && index >= 0) {
            return (UStereotype) visbleStereos.get(index);
        } else {
            return null;
        }
    }

    /**
     * get multi line string height.
     * 
     * @param text multi line string.
     * @return multi line string height.
     */
    @Override
    public double getMultiLineStringHeight(final String text) {
        // Text wraps at the width minus NAME_TOP_OFFSET on each side; a width of 80 wraps at 60.
        double xc = getWidth();
        xc = xc - 2 * NAME_TOP_OFFSET;

        return TextMetrics.multiLineStringHeightOf(getFont(), text, xc, 0.0);
    }

    /**
     * get multi line string line counts.
     * 
     * @param str multi line string.
     * @return multi line string line counts.
     */
    @Override
    public int getLineCount(String str) {
        // Null or empty text counts as 0 lines.
        if (str == null || str.equals("")) {
            return 0;
        }

        double allLabelLength = TextMetrics.stringWidthOf(getFont(), str);

        // Estimates the line count as floor(text width / usable width) + 1. With a width of 80 the
        // usable width is 60, so text 130 wide gives 2 + 1 = 3 lines, and exactly 120 also gives
        // 3.
        int lineCount = (int) (allLabelLength / (getWidth() - 2
                * NAME_TOP_OFFSET)) + 1;

        return lineCount;
    }

    /**
     * get base classifer of this property.
     * 
     * @return base classifier.
     */
    protected UClassifier getBaseClass() {
        // The base class is the property's type. It is null when there is no property or no type.
        UProperty classifier = getProperty();
        if (classifier != null) {
            return classifier.getType();
        }

        return null;
    }

    /**
     * リレーションの再設定をします。
     */
    @Override
    public void notifyRelatedModel() {
        // For each connector end on the property, takes the first presentation of its connector,
        // recomputes that presentation's points and marks it changed. Each such connector is
        // expected to have at least one presentation.
        Iterator<UConnectorEnd> connectorEnds = getProperty()
                .getConnectorEnds().iterator();
        while (connectorEnds.hasNext()) {
            UConnectorEnd connectorEnd = connectorEnds.next();
            UConnector connector = (UConnector) connectorEnd.getAssociation();
            IConnectorPresentation connectorPresentation = (IConnectorPresentation) connector
                    .getPresentations().get(0);
            connectorPresentation.updateAllPoints();
            connectorPresentation.setChanged();
        }
    }

    /**
     * Stores state information of this presentation into Hashtable.<br>
     * This state information will be written as a part of output stream.
     * 
     * @see restoreState
     * @param hashtable This parameter will contain this presentation's
     *            information upon the method call.
     */
    @Override
    public void storeState(Hashtable hashtable) {
        // The keys must match the ones restoreState reads. The booleans are autoboxed into the
        // table, and the sub element list is stored only when it is not null.
        hashtable.put("typeVisibility", typeVisibility);
        hashtable.put("nameVisibility", nameVisibility);
        hashtable.put("multiplicityVisibility", multiplicityVisibility);
        if (subElements != null) {
            hashtable.put("subElements", CollectionUtil.copyList(subElements));
        }
        super.storeState(hashtable);
    }

    /**
     * Restores presentation from Hashtable.<br>
     * This state information will be read as a part of input stream.
     * 
     * @see storeState
     * @param hashtable This parameter will contain presentation information
     *            upon the method call.
     */
    @Override
    public void restoreState(Hashtable hashtable) {
        Object object = null;
        // Each key is optional; a missing key leaves the current value in place. The superclass
        // restores its own state last.
        setChanged();
        object = hashtable.get("typeVisibility");
        if (object != null) {
            typeVisibility = (Boolean) object;
        }
        object = hashtable.get("nameVisibility");
        if (object != null) {
            nameVisibility = (Boolean) object;
        }
        object = hashtable.get("multiplicityVisibility");
        if (object != null) {
            multiplicityVisibility = (Boolean) object;
        }
        object = hashtable.get("subElements");
        if (object != null) {
            subElements = CollectionUtil.copyList((List) object);
        }
        super.restoreState(hashtable);
    }

    /**
     * Creates a copy of this presentation.
     * 
     * @return A copied object of this class.
     */
    @Override
    public Object clone() {
        // The copy gets a new empty sub element list, so it shares no children with the original.
        PartPresentation cloned = (PartPresentation) super.clone();
        cloned.subElements = new ArrayList<IJomtPresentation>();
        return cloned;
    }

    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Field initializers do not run during deserialization, so nameVisibility is set to true
        // first. A value present in the stream then overwrites it.
        nameVisibility = true;
        in.defaultReadObject();
        if (subElements == null) {
            subElements = new ArrayList<IJomtPresentation>(0);
        }
    }

    /**
     * resize this presentation. if this resize is suppressed, then do nothing.
     */
    @Override
    public void resize() {
        // Does nothing while resizing is suppressed or when there is no model.
        if (this.suppressResize) {
            return;
        }
        if (getModel() == null) {
            return;
        }

        // The bounds before the change are kept so that attached ports can be moved from the old
        // bounds to the new ones at the end.
        Rectangle2d bRect = getBoundsRect();

        // With auto resize the superclass sizes the box. Otherwise only the height is grown up to
        // the default height and never shrunk.
        if (doAutoResize) {
            super.resize();
        } else {
            double dh = getDefaultHeight();
            if (dh > getHeight()) {
                setHeight(dh);
            }
        }

        // Grows to enclose the inner block, except in notation type 1.
        if (getNotationType() != 1 && !subElements.isEmpty()) {
            // Example: a box spanning x 100..180 with an inner block spanning 85..215 moves to x
            // 85 and grows to width 130.
            Rectangle2d inBodyBlockRect = getInnerBodyBlockRect();
            double maxx = Math.max(getMaxX(), inBodyBlockRect.getMaxX());
            double minx = Math.min(getMinX(), inBodyBlockRect.getMinX());
            if (minx < getMinX()) {
                setLocation(new Pnt2d(minx, getMinY()));
            }
            if (maxx - minx > getWidth()) {
                setWidth(maxx - minx);
            }
            double maxy = Math.max(getMaxY(), inBodyBlockRect.getMaxY());
            double miny = Math.min(getMinY(), inBodyBlockRect.getMinY());
            // When the top moves up, the height is grown in the same pass.
            if (miny < getMinY()) {
                setLocation(new Pnt2d(getMinX(), miny));
            }
            if (maxy - miny > getHeight()) {
                setHeight(maxy - miny);
            }
        }
        // Ports are moved first, then the container resizes, so growth spreads outward through the
        // nested parts.
        adjustAttachedClients(bRect, getBoundsRect());
        resizeContainer();
    }

    @Override
    public double getMaxResizeRightWidth() {
        double maxResizeRightWidth;
        if (container != null) {
            double offset = 0.0;
            // Width from this part's left edge to 15 short of the container's right edge. With no
            // container there is no limit. For example, a container at x 0 that is 300 wide and a
            // part at minX 100 give 185.
            maxResizeRightWidth = container.getMinX()
                    + container.getWidth() - getMinX() - 15;
        } else {
            maxResizeRightWidth = Double.MAX_VALUE;
        }
        return maxResizeRightWidth;
    }

    @Override
    public double getMaxResizeDownHeight() {
        double maxResizeDownHeigth;
        if (container != null) {
            // Height from this part's top to 15 short of the container's bottom edge. With no
            // container there is no limit.
            maxResizeDownHeigth = container.getLocation().getY()
                    + container.getHeight() - getLocation().getY() - 15;
        } else {
            maxResizeDownHeigth = Double.MAX_VALUE;
        }
        return maxResizeDownHeigth;
    }

    @Override
    public double getMaxResizeLeftWidth() {
        double maxResizeLeftWidth;
        if (container != null) {
            double offset = 0.0;
            double xmin = container.getMinX();
            // Width from 15 inside the container's left edge to this part's right edge.
            maxResizeLeftWidth = getMaxX() - xmin - 15;
        } else {
            maxResizeLeftWidth = Double.MAX_VALUE;
        }
        return maxResizeLeftWidth;
    }

    @Override
    public double getMaxResizeUpHeight() {
        double maxResizeUpHeight;
        // The container's name height is also removed so the top edge stays below the container's
        // name. For example, container minY 0, name height 12 and part maxY 200 give 200 - 0 - 15
        // - 12 = 173. Other containers give no limit.
        if (container instanceof IClassifierPresentation) {
            double offset = 0.0;
            double ymin = container.getMinY();
            IClassifierPresentation classifier = (IClassifierPresentation) container;
            double namehigh = classifier.getNameHeight();
            maxResizeUpHeight = getMaxY() - ymin - 15 - namehigh;
        } else if (container instanceof IPartPresentation) {
            double ymin = container.getMinY();
            PartPresentation part = (PartPresentation) container;
            double namehigh = part.getNameHeight();
            maxResizeUpHeight = getMaxY() - ymin - 15 - namehigh;
        } else {
            maxResizeUpHeight = Double.MAX_VALUE;
        }
        return maxResizeUpHeight;
    }

    private List getPorts() {
        // Collects only the clients that are port presentations.
        List ret = new ArrayList();
        for (Object client : getClients()) {
            if (client instanceof IPortPresentation) {
                ret.add(IPortPresentation.class.cast(client));
            }
        }
        return ret;
    }

    private List getSidePorts() {
        List<IPortPresentation> portAtSides = new ArrayList<IPortPresentation>();
        for (IPortPresentation port : (List<IPortPresentation>) getPorts()) {
            // A side port is one whose center x exactly equals the left or right edge; this is an
            // exact floating-point comparison.
            if (port.getCenterX() == getMinX()
                    || port.getCenterX() == getMaxX()) {
                portAtSides.add(port);
            }
        }
        return portAtSides;
    }

    @Override
    public double getMinResizeLeftWidth() {
        // The minimum is the larger of MIN_WIDTH and the stereotype width. It is widened to reach
        // from the inner block's left edge to this right edge. It is widened again to keep the
        // port returned by getMostLeft, picked from the ports that are not on a side, inside the
        // box.
        double minLeftWidth = Math.max(getMinWidth(), getStereotypesWidth());
        if (!subElements.isEmpty()) {
            Rectangle2d inBodyBlockRect = getInnerBodyBlockRect();
            double rightWidth = getLocation().x + getWidth()
                    - inBodyBlockRect.getX();
            minLeftWidth = Math.max(minLeftWidth, rightWidth);
        }

        List ports = getPorts();
        ports.removeAll(getSidePorts());
        IRectPresentation port = getMostLeft(ports);
        if (port != null) {
            minLeftWidth = Math.max(minLeftWidth, getMaxX() - port.getCenterX());
        }

        return minLeftWidth;
    }

    @Override
    public double getMinResizeUpHeight() {
        // Starts at MIN_HEIGHT and grows so the inner block and the side port returned by
        // getMostTop stay between the new top and the current bottom.
        double ret = MIN_HEIGHT;
        if (!subElements.isEmpty()) {
            Rectangle2d inBodyBlockRect = getInnerBodyBlockRect();
            double downAreaHeight = getLocation().y + getHeight()
                    - inBodyBlockRect.getY();
            ret = Math.max(ret, downAreaHeight);
        }
        IRectPresentation port = getMostTop(getSidePorts());
        if (port != null) {
            ret = Math.max(ret, getMaxY() - port.getCenterY());
        }
        return ret;
    }

    @Override
    public double getMinResizeRightWidth() {
        // The mirror of getMinResizeLeftWidth: the left edge stays fixed, and the inner block's
        // right edge and the port returned by getMostRight must stay inside.
        double minRightWidth = Math.max(getMinWidth(), getStereotypesWidth());
        if (!subElements.isEmpty()) {
            Rectangle2d inBodyBlockRect = getInnerBodyBlockRect();
            double rightWidth = inBodyBlockRect.getX()
                    + inBodyBlockRect.getWidth() - getLocation().x;
            minRightWidth = Math.max(minRightWidth, rightWidth);
        }

        List ports = getPorts();
        ports.removeAll(getSidePorts());
        IRectPresentation port = getMostRight(ports);
        if (port != null) {
            minRightWidth = Math.max(minRightWidth, port.getCenterX()
                    - getMinX());
        }

        return minRightWidth;
    }

    @Override
    public double getStereotypesWidth() {
        // Gives the widest shown stereotype string plus 2 * NAME_TOP_OFFSET. This is 20 even when
        // no stereotypes are shown.
        double max = 0.0;

        if (this.getStereotypeVisibility()) {
            List shownSteres = this
                    .getShownStereotypes();
            for (int i = 0; i < shownSteres.size(); i++) {
                String label = getStereotypeString(i);
                max = Math.max(max,
                        TextMetrics.stringWidthOf(getFont(), label));
            }
        }

        return max + NAME_TOP_OFFSET * 2;
    }

    @Override
    public double getMinResizeDownHeight() {
        // The bottom may not rise above the inner block's bottom or the center of the side port
        // returned by getMostBottom. The local named rightWidth holds a height here.
        double minResizeDownHeight = MIN_HEIGHT;
        if (!subElements.isEmpty()) {
            Rectangle2d inBodyBlockRect = getInnerBodyBlockRect();
            double rightWidth = inBodyBlockRect.getY()
                    + inBodyBlockRect.getHeight() - getLocation().y;
            minResizeDownHeight = Math.max(minResizeDownHeight, rightWidth);
        }

        IRectPresentation port = getMostBottom(getSidePorts());
        if (port != null) {
            double h = port.getCenterY() - getMinY();
            minResizeDownHeight = Math.max(minResizeDownHeight, h);
        }

        return minResizeDownHeight;
    }

    @Override
    public boolean isLegalParent(IJomtPresentation parent) {
        // Component presentations always accept a part, and other classifier presentations accept
        // one only when their class type is 1. A part parent must have a defined type, must not be
        // one of this part's nested descendants (which would create a cycle), must be visible and
        // must not be in notation type 1. Any other parent is rejected.
        if (parent instanceof IClassifierPresentation) {
            // composite部品ならば、comopnentbase是正しいcontainer
            if (parent instanceof IComponentPresentation) {
                return true;
                // Class表記のコンテナなら、partもそこに置ける。
            } else {
                return 1 == (((IClassifierPresentation) parent)
                        .getClassType());
            }
        } else if (parent instanceof IPartPresentation) {
            // コンポーネント表記のPartに、入れ子の子Partを入れるのを禁止にする
            // Partの壁を越える場合もコンポーネント表記のPartに子Partを入れるのを禁止にする
            return (!((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(parent
                    .getModel())).isTypeUndefined()
                    && this.getAllSubSubElements().contains(parent) == false && ((IPartPresentation) parent)
                        .getVisibility() && parent.getNotationType() != 1);
        } else {
            return false;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void remove() {
        // Works on an array snapshot because removing clients changes the client list. A port
        // whose model has a SimpleUml wrapper but no owner is removed at model level; any other
        // port is removed only as a presentation.
        Object[] temp = getClients().toArray();
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] instanceof IPortPresentation) {
                UPort port = (UPort) ((IPortPresentation) temp[i]).getModel();
                SimpleUml uml = SimpleUmlUtil.getSimpleUml(port);
                if (uml != null && port.getOwner() == null) {
                    uml.remove();
                } else {
                    ((IPortPresentation) temp[i]).remove();
                }

            } else if (temp[i] instanceof IConnectorPresentation) {
                ((IConnectorPresentation) temp[i]).remove();
            }
        }

        // Sub elements are also removed from a snapshot before the superclass removes this
        // presentation.
        Object[] tempsub = getAllSubElements().toArray();
        for (int i = 0; i < tempsub.length; i++) {
            ((IJomtPresentation) tempsub[i]).remove();
        }
        super.remove();
    }

    @Override
    public String getNameAndType() {
        // Gives "name:type" with no spaces, or just the name when the type is missing.
        // hasSameNamePresentation compares this string.
        UProperty property = getProperty();

        if (property.getType() != null) {
            return property.getName().toString() + ":"
                    + property.getType().getNameString();
        } else {
            return property.getName().toString();
        }
    }

    @Override
    public void validate(JomtEntityStore entities) {
        // Checks the container first, then the children, then the superclass state.
        validateContainer(entities);
        validateSubElements(entities);
        super.validate(entities);
    }

    private void validateSubElements(JomtEntityStore entities) {
        // Each child must be non-null, present in the entity store and point back to this part as
        // its container. A failed child is reported and the loop moves on to the next one.
        for (JomtPresentation priPres : (List<JomtPresentation>) subElements) {
            if (priPres == null) {
                nullErrorMsg(this, "subElements");
                continue;
            }

            if (entities.contains(priPres) == false) {
                entityErrorMsg(priPres, "subElements");
                continue;
            }

            if (priPres.getContainer() != this) {
                inverseErrorMsg(this, "subElements");
            }
        }
    }

    public void validateContainer(JomtEntityStore entities) {
        // A classifier container must own the property. A part container's type must own the
        // property, and that type must be defined. Any container must also list this part among
        // its sub elements.
        SubElementContainer con = (SubElementContainer) getContainer();
        if (con == null) {
            nullErrorMsg(this, "partPresentation");
        } else if (con instanceof IClassifierPresentation) {
            UProperty pro = (UProperty) getModel();
            if (pro.getOwner() != ((IUPresentation) con).getModel()) {
                errorMsg(this, " part's owner is incorrect");
            }
        } else if (con instanceof IPartPresentation) {
            UProperty pro = (UProperty) getModel();
            UProperty pro2 = (UProperty) ((IUPresentation) con).getModel();
            if (pro.getOwner() != pro2.getType()) {
                errorMsg(this, " part's owner is incorrect");
            }

            SimpleProperty sub = (SimpleProperty) SimpleUmlUtil
                    .getSimpleUml(pro2);
            if (sub.isTypeUndefined()) {
                errorMsg(this, " part's owner can not be UnknownType");
            }
        }

        if (con != null) {
            if (con.getAllSubElements().contains(this) == false) {
                inverseErrorMsg(this, "subElements");
            }
        }
    }

    @Override
    public void setVisibility(boolean visibility) {
        // Connectors follow this part's visibility, but a connector is hidden when any of its
        // servers is hidden. Ports are hidden along with the part but are not shown again when it
        // becomes visible.
        super.setVisibility(visibility);
        for (int i = 0; i < getClients().size(); i++) {
            Object obj = getClients().get(i);
            if (obj instanceof IConnectorPresentation) {
                IConnectorPresentation con = (IConnectorPresentation) obj;
                con.setConnectorVisibility(visibility);
                for (int j = 0; j < con.getServers().size(); j++) {
                    if (!((ILabelPresentation) con.getServer(j))
                            .getVisibility()) {
                        con.setVisibility(false);
                        break;
                    }
                }
            }
            if (obj instanceof IPortPresentation) {
                IPortPresentation port = (IPortPresentation) obj;
                if (!visibility) {
                    port.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * contianerに同じ名前・型・モデルを持つ部品が含まれている場合trueを返す
     * 
     * @return 同じ名前を持つ部品が重複している場合true
     */
    private boolean hasSameNamePresentation() {
        // Checks only classifier containers. A duplicate is another part presentation with the
        // same name-and-type string and an equal model.
        if (this.getContainer() instanceof IClassifierPresentation) {
            IClassifierPresentation classP = (IClassifierPresentation) getContainer();
            for (IUPresentation pre : (List<IUPresentation>) classP
                    .getAllSubElements()) {
                if (pre == this) {
                    continue;
                }

                if (pre instanceof IPartPresentation) {
                    IPartPresentation partP = (IPartPresentation) pre;
                    if (partP.getNameAndType().equals(this.getNameAndType())
                            && partP.getModel().equals(this.getModel())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void move(Vec2d diff) {
        // Attached ports and all sub elements move by the same vector, so nested contents stay in
        // place relative to the part.
        super.move(diff);

        for (IJomtPresentation client : (List<IJomtPresentation>) getClients()) {
            if (client instanceof IPortPresentation) {
                client.move(diff);
            }
        }

        for (IJomtPresentation sub : (List<IJomtPresentation>) subElements) {
            sub.move(diff);
        }
    }

    @Override
    public void setDepth(int depth) {
        // Observers hear about the change before the related clients are lowered, and ports then
        // go one level below the part at depth - 1.
        super.setDepth(depth);

        notifyObservers(null);
        setRelationsDepth(this);
        for (Object objClient : getClients()) {
            if (objClient instanceof IPortPresentation) {
                IPortPresentation portPre = (IPortPresentation) objClient;
                portPre.setDepth(depth - 1);
                portPre.notifyObservers(null);
            }
        }
    }

    private void sortPsByDepth(List ps) {
        // Sorts the list in place with a comparator built around this presentation.
        Collections.sort(ps, new PresentationDepthComparator(this));
    }

    public void setRelationsDepth(IJomtPresentation pre) {
        // Applies the given presentation's depth to all of its clients.
        List ps = pre.getClients();
        setIncomingsAndOutgoingsDepth(pre.getDepth(), ps);
    }

    public void setIncomingsAndOutgoingsDepth(int depth, List ps) {
        // Depth only goes down: a client at 5 with depth 3 becomes 3, and one at 2 stays 2. Each
        // client is notified whether or not its depth changed.
        if (!ps.isEmpty()) {
            Object[] temp = ps.toArray();
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] instanceof IJomtPresentation) {
                    IJomtPresentation relationPre = (IJomtPresentation) temp[i];
                    relationPre
                            .setDepth(Math.min(relationPre.getDepth(), depth));
                    relationPre.notifyObservers(null);
                }
            }
        }
    }

    /**
     * 入ってくるポートなどの再配置をします。
     * 
     * @param boundsBefore bounds before the change
     * @param boundsAfter bounds after the change
     */
    @Override
    public void adjustAttachedClients(Rectangle2d boundsBefore,
            Rectangle2d boundsAfter) {
        // Only port clients are moved. Each is marked changed and then moved from the old bounds
        // to the new ones.
        for (Object objClient : getClients()) {
            if (objClient instanceof IPortPresentation) {
                IPortPresentation portPre = (IPortPresentation) objClient;
                portPre.setChanged();
                portPre.adjustLocation(boundsBefore, boundsAfter);
            }
        }
    }

    @Override
    public boolean attributesEqual(UPresentation present) {
        // Only the auto-resize and visibility fields are compared here; everything else is left to
        // the superclass.
        if (!(present instanceof LabelPresentation)) {
            return false;
        }

        LabelPresentation classPresentation = (LabelPresentation) present;
        if (classPresentation.doAutoResize != this.doAutoResize
                || classPresentation.visibility != this.visibility) {
            return false;
        } else {
            return super.attributesEqual(classPresentation);
        }
    }

    @Override
    public void attributesCopy(UPresentation present) {
        // The superclass copies first. The two fields are copied only from a LabelPresentation.
        super.attributesCopy(present);
        if (!(present instanceof LabelPresentation)) {
            return;
        }

        LabelPresentation classPresentation = (LabelPresentation) present;
        this.doAutoResize = classPresentation.doAutoResize;
        this.visibility = classPresentation.visibility;
    }

    @Override
    public boolean isSupportedStyleKey(String key) {
        // Only fill colour, font and font colour are supported style keys for parts.
        if (key.equals("fill.color") || key.equals("font")
                || key.equals("font.color")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeSubElement(IJomtPresentation p) {
        setChanged();
        subElements.remove(p);
    }

    @Override
    public void addSubElement(IJomtPresentation p) {
        // Marks the part changed even when the element is already present and nothing is added.
        setChanged();
        if (!subElements.contains(p)) {
            subElements.add(p);
        }
    }

    @Override
    public List getAllSubElements() {
        // Returns the live list, so changes made by the caller change this part's children.
        return subElements;
    }

    @Override
    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    @Override
    public List getAllSubSubElements() {
        // Flattens depth first: all direct children come first, then each nested part's
        // descendants in turn. Non-part children add only themselves.
        List ret = new ArrayList();
        ret.addAll(subElements);
        for (int i = 0; i < subElements.size(); i++) {
            IJomtPresentation obj = (IJomtPresentation) subElements.get(i);
            if (obj instanceof IPartPresentation) {
                ret.addAll(((IPartPresentation) obj).getAllSubSubElements());
            }
        }
        return ret;
    }

    @Override
    public List getSameTypeProperty(UModelElement clazz) {
        // Treats the model as an association end and searches by its type. The next two methods
        // follow the same pattern.
        return PresentationUtil.<UProperty> getSameTypeProperty(
                ((UAssociationEnd) getModel()).getType(), clazz);
    }

    @Override
    public List getSameTypeCompositeProp(UModelElement clazz) {
        return PresentationUtil.getSameTypeCompositeProp(
                ((UAssociationEnd) getModel()).getType(), clazz);
    }

    @Override
    public List getSameTypeNonCompositeProp(UModelElement clazz) {
        return PresentationUtil.getSameTypeNonCompositeProp(
                ((UAssociationEnd) getModel()).getType(), clazz);
    }
}

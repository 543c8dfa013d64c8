/*
 * Builds a diagram label from a name text and an outline rectangle, which are children of a
 * graphic object, plus a label shape and a string holder that each subclass must create in
 * initializeShapes. Position and size come in through setBounds or setCoordinates. These place the
 * outline and the label shape on one rectangle, then updateLabelPoint sets the name's origin from
 * the alignment, one label height below the top. Most of the many int setters forward their value
 * to one of three styles: the name text style, the outline border or the outline shadow. Other
 * setters go to the style flags, the wrap state or the name. The constructors build every child
 * before any setter can run, and many methods use labelShape directly, so initializeShapes must
 * set it.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

import java.awt.Font;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.DrawContext;
import unnamed.GraphicObject;
import unnamed.GraphicsContext;
import unnamed.GraphicsState;
import unnamed.LabelTransform;
import unnamed.SelectionListener;
import unnamed.StringHolder;
import unnamed.TextLabel;
import unnamed.TransformState;

abstract public class AbstractLabelView extends GraphicObject {
    private static final Logger logger = LoggerFactory.getLogger( AbstractLabelView.class );

    protected int lineHeight = 13;
    /**
     * Read only by isTextShown; setLabelVisible, setShowLabel and setVisibilityMode write it.
     */
    protected boolean showLabel = true;

    protected TextLabel nameText;
    protected BodyRect lineShape;
    protected BaseLabelView labelShape;
    protected StringHolder textLayout;

    /**
     * Top-left corner and size of the label as last given to setBounds or setCoordinates;
     * updateLabelPoint and getBounds work from these, and setWidth and setHeight keep the parts
     * they do not change.
     */
    public double x = 0;
    public double y = 0;
    public double textWidth = 0;
    public double textHeight = 0;

    protected String name = "";
    protected String stereotype = "";
    protected Font font;
    // 0: 左寄せ, 1: 中央寄せ, 2: 右寄せ
    protected int alignment = 0;

    // 101: 線図形を強調表示, 102: 名前テキストを強調表示
    private int editMode = 101;
    private boolean focusable;

    private boolean editing;
    private boolean autoSize = true;
    private boolean alwaysDraw = true;
    private boolean stereotypeVisible = true;
    private float angle;
    private int verticalAlignment;
    private int horizontalAlignment;
    private String toolTipText;
    private String selectedString;

    /**
     * コンストラクタ。<p>
     */
    public AbstractLabelView() {
        // Both constructors set the same editable state before the children are built.
        setEditableState(64);
        initComponents();
    }

    /**
     * コンストラクタ。<p>
     *
     * @param obj この図形を表現するモデル要素。<p>
     */
    public AbstractLabelView(ModelElementUserObject obj) {
        // The user object is set first so initComponents can hand it to the new children through
        // getUserObject; at this point setUserObject finds no children and only stores it.
        setUserObject(obj);
        setEditableState(64);
        initComponents();
    }

    /**
     * Each child is built only while its field is null, so a second call adds nothing; the name
     * text and outline exist before initializeShapes runs, so the subclass hook can use them.
     */
    private void initComponents() {
        if (nameText == null) {
            nameText = new TextLabel();
            // Starts empty to match the initial empty name.
            nameText.replaceText("");
            nameText.setTextAlignment(1);
            nameText.setUserObject(getUserObject());
            nameText.setFillIndex(0x02);
            nameText.setSelectableState(false);
            addChild(nameText);
        }
        if (lineShape == null) {
            lineShape = new BodyRect();
            lineShape.setUserObject(getUserObject());
            lineShape.setBorderStyle(0x02);
            // a name has no frame unless its view asks for one (setFramed)
            lineShape.setBordered(false);
            // Wires selection both ways: the outline hears its own events, this view hears the
            // outline's, and the outline hears this view's, so selecting either part selects the
            // other.
            lineShape.addSelectionListener((SelectionListener) lineShape);
            lineShape.addSelectionListener((SelectionListener) this);
            addSelectionListener((SelectionListener) lineShape);
            addChild(lineShape);
        }
        initializeShapes();
    }

    /**
     * Called from the constructor, so in a subclass it runs before that subclass's own field
     * initializers; it must set labelShape and textLayout, which later methods use without null
     * checks.
     */
    protected abstract void initializeShapes();

    public void setShadow(int flag) {
        setLabelDepth(flag);
    }

    public void setTextStyle(int flag) {
        setShapeSize(flag);
    }

    public void setBorderStyle(int flag) {
        setLineDepth(flag);
    }

    public void setLabelDepth(int depth) {
        lineShape.setShadow(depth);
    }

    public void setLineDepth(int depth) {
        lineShape.setBorderStyle(depth);
    }

    /**
     * One value goes to both the name text's fill index and the label shape's alignment;
     * BaseLabelView's setAlignment has an empty body, so only a subclass override makes the second
     * call do anything.
     */
    public void setShapeSize(int depth) {
        nameText.setFillIndex(depth);
        labelShape.setAlignment(depth);
    }

    /**
     * The parts sit at fixed offsets from the view: for setDepth(10) the name text gets 7 and the
     * outline 8.
     */
    public void setDepth(int depth) {
        setZOrder(depth);
        nameText.setDepth(depth - 3);
        lineShape.setDepth(depth - 2);
    }

    /** The label's depth; its name text and outline go below it as in setDepth. */
    public void setDepthOffset(int depth) {
        setDepth(depth);
    }

    /** Shows or hides the name text together with the label flag read by the layout. */
    public void setLabelVisible(boolean visible) {
        // The name text is shown only if the whole view is also visible, while showLabel keeps the
        // raw flag; a later setVisibleState(true) shows the name text again whatever this flag
        // says.
        setShowLabel(visible);
        nameText.setVisibleState(visible && isVisible());
    }

    /** Text style of the name and label (2 as set on the name text at creation). */
    public void setLabelWidth(int style) {
        setShapeSize(style);
    }

    /** Border style of the outline (2 as set at creation). */
    public void setLabelHeight(int style) {
        setLineDepth(style);
    }

    /** Shadow of the outline. */
    public void setLabelX(int shadow) {
        setLabelDepth(shadow);
    }

    public void applyValue(Object obj) {
        setUserObject(obj);
    }

    /** Draws the label turned by the transform's angle about its origin, as the transform stands at each drawing. */
    public void applyValue(final LabelTransform transform) {
        addCommand(new TransformState() {
            @Override
            public void apply(DrawContext context) {
                context.rotate(transform.getRotation(), transform.getTranslateX(), transform.getTranslateY());
            }
        });
    }

    public void setModelObject(Object obj) {
        setUserObject(obj);
    }

    /** True once setLabel has given the shown text; setText then gives only the text to edit. */
    private boolean labelGiven;

    /**
     * No method here clears labelGiven, so after one setLabel every later setText is ignored for
     * the life of the view.
     */
    public void setText(String text) {
        if (!labelGiven) {
            setName(text);
        }
    }

    public void setLabel(String text) {
        labelGiven = true;
        setName(text);
    }

    public void setFont(Font font) {
        setFontValue(font);
    }

    public void setFontColor(IColorValue color) {
        setNameColor(color);
    }

    public void setAlignment(int align) {
        setAlignmentValue(align);
    }

    @Override
    public void setLineWidth(float lineWidth) {
        lineShape.setLineWidth(lineWidth);
    }

    @Override
    public void setUserObject(Object obj) {
        super.setUserObject(obj);
        if (lineShape != null) {
            lineShape.setUserObject(obj);
        }
        if (nameText != null) {
            nameText.setUserObject(obj);
        }
        if (labelShape != null) {
            labelShape.setUserObject(obj);
        }
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override
    public void setVisibleState(boolean visibleState) {
        super.setVisibleState(visibleState);
        lineShape.setVisibleState(visibleState);
        nameText.setVisibleState(visibleState);
        labelShape.setVisibleState(visibleState);
    }

    @Override
    public void setHighlighted(boolean flag) {
        labelShape.setHighlighted(flag);
        if(editMode == 101){
            lineShape.setHighlighted(flag);
        }else if(editMode == 102){
            nameText.setHighlighted(flag);
        }
        if(!flag && isLabelEmpty()){
            setFlag(false);
        }
        super.setHighlighted(flag);
    }

    /**
     * The origin is not re-placed here, so a centred name keeps the offset worked out from the old
     * width until the next setBounds, moving setCoordinates or wrap change; ClassifierRoleView
     * calls setBounds after setName for this.
     */
    public void setName(String name) {
        this.name = name;
        nameText.replaceText(this.name);
    }

    /**
     * setStereotype and setStereotypeVisible only store their values; this pushes them into the
     * text layout, giving an empty string while stereotypes are hidden.
     */
    public void refreshStereotype() {
        textLayout.setLabel(stereotypeVisible ? stereotype : "");
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    /**
     * The font is also what getLabelHeight and the centring in updateLabelPoint measure with, but
     * nothing is re-laid out until the next setBounds or moving setCoordinates.
     */
    public void setFontValue(java.awt.Font font) {
        this.font = font;
        nameText.setTextFont(this.font);
        labelShape.setFont(this.font);
    }

    public void setPosition(Pnt2d point) {
        setCoordinates(point.x, point.y);
    }

    /**
     *  Sets the coordinates of this label view
     *
     * @param x The new coordinates value
     * @param y The new coordinates value
     */
    public void setCoordinates(double x, double y) {
        // A call to the same point returns at once, so it cannot be used to re-apply a new font or
        // alignment; setBounds always re-lays out.
        if (this.x == x && this.y == y) {
            return;
        }
        this.x = x;
        this.y = y;
        // Only the outline's position changes; its size stays as setBounds left it.
        lineShape.setCoordinates(this.x, this.y);
        labelShape.setBounds(this.x, this.y, this.textWidth, this.textHeight);
        labelShape.setSize(this.x, this.y + getLabelHeight());
        updateLabelPoint();
    }

    /**
     * Places the name origin at y plus the label height. For alignment 1 the name is shifted right
     * by half the spare width: label width 100 and text width 60 give a spare 40 and origin x +
     * 20. If the text is wider than the label, the spare width stays 0 and the name starts at x.
     * With no font or name it also falls back to x.
     */
    protected void updateLabelPoint() {
        switch (this.alignment) {
            case 1:
                {
                    if (this.font != null && this.name != null) {
                        double width = TextMetrics.getStringWidth(this.font,
                                this.name);
                        double d = 0;
                        if (this.textWidth - width > 0) {
                            d = this.textWidth - width;
                        }
                        this.nameText.setOrigin(this.x + d / 2,
                            this.y + getLabelHeight());
                    } else {
                        this.nameText.setOrigin(this.x,
                            this.y + getLabelHeight());
                    }
                }
                break;
            case 0:
                this.nameText.setOrigin(this.x,
                    this.y + getLabelHeight());
                break;
            case 2:
                logger.trace("setPoint : case RIGHT hasn't implemented");
                break;
            default:
                DebugFlags.assertNotReached();
                break;
        }
    }

    /**
     * Unlike setCoordinates this always re-lays out, even for an unchanged rectangle.
     */
    public void setBounds(double x, double y, double width, double height) {
        this.textWidth = width;
        this.textHeight = height;
        // a wrapped name wraps at the label's width
        nameText.setWrapWidth((float) width);

        this.x = x;
        this.y = y;
        lineShape.setBounds(this.x, this.y, this.textWidth, this.textHeight);

        // The label shape is made 4 units taller than the outline.
        labelShape.setBounds(this.x, this.y, this.textWidth, this.textHeight + 4);
        labelShape.setSize(this.x, this.y + getLabelHeight());
        updateLabelPoint();
    }

    /**
     * A wrapped name gets 0, so its origin sits at the top edge. Otherwise it is 80% of the height
     * TextMetrics gives for "m", truncated, plus 1: a height of 15 gives 12 + 1 = 13. With no font
     * it is 13.
     */
    public int getLabelHeight() {
        if (this.nameText.isWrapped()) {
            return 0;
        } else {
            if (this.font != null) {
                return (int) (TextMetrics.getStringHeight(this.font,
                        "m") * 0.8) + 1;
            } else {
                return 13;
            }
        }
    }

    public void setBoundsRect(Rectangle2d rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void setSelectableState(boolean visible) {
        super.setSelectableState(visible);
    }

    public StringHolder getTextLayout() {
        return this.textLayout;
    }

    /**
     * Empty hook called from setHighlighted on un-highlighting; subclasses give it a body.
     */
    public void setFlag(boolean isSelected) {
    }

    public boolean isLabelEmpty() {
        return this.labelShape.isSelected();
    }

    /**
     * Stores only; the new alignment is used at the next updateLabelPoint.
     */
    public void setAlignmentValue(int align) {
        alignment = align;
    }

    /**
     *  Sets the editMode of this label view
     *
     * @param mode The new editMode value
     */
    public void setEditMode(int mode) {
        editMode = mode;
    }

    /**
     *  Sets the enabled state of the label shape
     *
     * @param selectState The new state value
     */
    public void setEnabledState(boolean selectState) {
        labelShape.setEnabled(selectState);
    }

    /**
     * Sets the name text's wrapped state and acts only on a change; the origin must be re-placed
     * because getLabelHeight is 0 for wrapped text.
     */
    public void setNameVisible(boolean visible){
        if(visible != nameText.isWrapped()){
            nameText.setWrapped(visible);
            updateLabelPoint();
        }
    }

    public boolean isNameVisible(){
        // Returns the wrapped state of the name text.
        return this.nameText.isWrapped();
    }

    public void setFilledState(boolean filledState){
        labelShape.setFilled(filledState);
    }

    public void setLabelFlag(boolean underlined) {
        nameText.setUnderlined(underlined);
    }
    public void setLineStyle(int style) {
        // The value goes to the outline's editable state; ClassifierRoleView passes the same flags
        // here as to the view's own setEditableState.
        lineShape.setEditableState(style);
    }
    public void setNameColor(IColorValue color) {
        nameText.setStrokePaint(color);
    }
    public boolean isFocusable() {
        return this.focusable;
    }
    public void setFocusable(boolean isFocusable) {
        this.focusable = isFocusable;
    }
    public void setEmphasized(boolean bool){
        lineShape.setEmphasized(bool);
    }
    @Override
    public Rectangle2d getBounds(GraphicsState s) {
        return new Rectangle2d(lineShape.getX(),lineShape.getY(),lineShape.getWidth(),lineShape.getHeight());
    }

    /*
     * The labels' style setters come in the pairs the figures call with 2 (colour types of the
     * name and of the outline) and the single setters called with 1, 3 or 7 (shadow); they go to
     * the name text style, the outline border style and the outline shadow as setLabelWidth,
     * setLabelHeight and setLabelX do.
     */
    public void setFontColorType(int type) {
        setShapeSize(type);
    }

    public void setFontColorMode(int mode) {
        setShapeSize(mode);
    }

    public void setCompact(int style) {
        setShapeSize(style);
    }

    public void setDepthLevel(int level) {
        setShapeSize(level);
    }

    public void setBorderWidth(int style) {
        setShapeSize(style);
    }

    public void setPaintMode(int mode) {
        setShapeSize(mode);
    }

    public void setLineColorType(int type) {
        setLineDepth(type);
    }

    public void setColorMode(int mode) {
        setLineDepth(mode);
    }

    public void setBorderLevel(int level) {
        setLineDepth(level);
    }

    public void setBorderColor(int type) {
        setLineDepth(type);
    }

    public void setBackgroundStyle(int style) {
        setLineDepth(style);
    }

    public void setBackgroundType(int type) {
        setLineDepth(type);
    }

    public void setAltValue(int style) {
        setLineDepth(style);
    }

    public void setDepthMode(int shadow) {
        setLabelDepth(shadow);
    }

    public void setUpdateMode(int shadow) {
        setLabelDepth(shadow);
    }

    public void setRenderMode(int shadow) {
        setLabelDepth(shadow);
    }

    public void setDrawStyle(int shadow) {
        setLabelDepth(shadow);
    }

    /** The label is shown while the mode is not 0. */
    public void setVisibilityMode(int mode) {
        setShowLabel(mode != 0);
    }

    /** The figures' flag setters (0x40, 0x80, 4, 0x40000000 ...) all set the style flags. */
    public void setAttributes(int flags) {
        setFlags(flags);
    }

    public void setProperties(int flags) {
        setFlags(flags);
    }

    public void setTextFlags(int flags) {
        setFlags(flags);
    }

    public void setDisplayFlags(int flags) {
        setFlags(flags);
    }

    public void setEventFlags(int flags) {
        setFlags(flags);
    }

    public void setOptionFlags(int flags) {
        setFlags(flags);
    }

    public void setLabelFlags(int flags) {
        setFlags(flags);
    }

    public void setDrawFlags(int flags) {
        setFlags(flags);
    }

    public void setEditMask(int flags) {
        setFlags(flags);
    }

    /** The kind, label type and text mode a figure gives at creation are the name alignment. */
    public void setKind(int align) {
        setAlignmentValue(align);
    }

    public void setLabelType(int align) {
        setAlignmentValue(align);
    }

    public void setTextMode(int align) {
        setAlignmentValue(align);
    }

    /**
     * The paint setting (2) that the link views give their label and line alike; the name's
     * alignment is setAlignmentValue.
     */
    public void setHorizontalAlignment(int align) {
        horizontalAlignment = align;
    }

    public void setVerticalAlignment(int align) {
        verticalAlignment = align;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setHandleStyle(int style) {
        setHandleIndex(style);
    }

    /** Mode 0 is a label of several lines, which wraps; 1 is a single line. */
    public void setLineMode(int mode) {
        setWrapped(mode == 0);
    }

    /**
     * All wrap aliases route through setNameVisible, so each re-places the name when the state
     * actually changes.
     */
    public void setWrapped(boolean wrapped) {
        setNameVisible(wrapped);
    }

    public void setAutoWrap(boolean wrapped) {
        setWrapped(wrapped);
    }

    public void setWordWrap(boolean wrapped) {
        setWrapped(wrapped);
    }

    public void setWrapText(boolean wrapped) {
        setWrapped(wrapped);
    }

    public void setMultiline(boolean multiline) {
        setWrapped(multiline);
    }

    /**
     * Sets the wrap width directly; the next setBounds replaces it with the label width.
     */
    public void setMaxWidth(int width) {
        nameText.setWrapWidth(width);
    }

    public void setClipped(boolean clipped) {
        nameText.setClipToShape(clipped);
    }

    /** UML 1.4 notation, a classifier scope and the group flag all underline the name. */
    public void setUml14Notation(boolean uml14) {
        setLabelFlag(uml14);
    }

    public void setClassifierScope(boolean classifierScope) {
        setLabelFlag(classifierScope);
    }

    public void setGroupFlag(boolean underlined) {
        setLabelFlag(underlined);
    }

    public void setStereotypeVisible(boolean visible) {
        stereotypeVisible = visible;
    }

    /** A qualifier label shows its short name, held as the stereotype. */
    public void setQualifierVisible(boolean visible) {
        setStereotypeVisible(visible);
    }

    public void setLabelEnabled(boolean enabled) {
        setEnabledState(enabled);
    }

    public void setEditableFlag(boolean editable) {
        setEditable(editable);
    }

    /** A label that sizes itself to its text cannot be resized by hand. */
    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
        setResizable(!autoSize);
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setFixedSize(boolean fixed) {
        setAutoSize(!fixed);
    }

    public void setAlwaysDraw(boolean alwaysDraw) {
        this.alwaysDraw = alwaysDraw;
    }

    public boolean isAlwaysDraw() {
        return alwaysDraw;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * True only when the label flag is on and the name text is visible; setLabelVisible keeps the
     * two in step.
     */
    public boolean isTextShown() {
        return showLabel && nameText.isVisible();
    }

    /**
     * Keeps position and the other dimension and does a full re-layout through setBounds.
     */
    public void setWidth(double width) {
        setBounds(x, y, width, textHeight);
    }

    public void setHeight(double height) {
        setBounds(x, y, textWidth, height);
    }

    public void setMargin(float margin) {
        // The outline takes a whole margin, rounded: 2.5 becomes 3.
        lineShape.setMargin(Math.round(margin));
    }

    public void setPadding(float padding) {
        setMargin(padding);
    }

    public void setCornerRadius(float radius) {
        lineShape.setCornerRadius(radius);
    }

    public void setDashWidth(float width) {
        lineShape.setDashWidth(width);
    }

    public void setStrokeWidth(float width) {
        setLineWidth(width);
    }

    public void setLineType(int pattern) {
        lineShape.setLinePattern(pattern);
    }

    public void setFramed(boolean framed) {
        lineShape.setBordered(framed);
    }

    public void setFillColor(IColorValue color) {
        lineShape.setFillColorValue(color);
    }

    public void setLineColor(IColorValue color) {
        lineShape.setLineColor(color);
    }

    public void setPaint(IColorValue color) {
        setNameColor(color);
    }

    public void setColorValue(IColorValue color) {
        setNameColor(color);
    }

    public void setEditText(String text) {
        setName(text);
    }

    public void applyAttributes(String text) {
        setName(text);
    }

    public void setSelectedString(String selected) {
        this.selectedString = selected;
    }

    public String getSelectedString() {
        return selectedString;
    }

    public void setToolTipText(String text) {
        this.toolTipText = text;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public Object getPresentationModel() {
        return getUserObject();
    }

    /** The name text holds the text being edited. */
    public TextLabel getTextModel() {
        return nameText;
    }

    public Object getEditContext() {
        // The edit context is whatever wrapper the label shape returns.
        return labelShape.getWrapper();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /** Direct editing attaches the label's editor to the diagram. */
    public void setDirectEditing(boolean direct) {
        labelShape.setAttached(direct);
    }

    public void setEditorVisible(boolean visible) {
        labelShape.setVisibleState(visible);
    }

    /** Draws the label's parts (name, outline and editor figure) outside the diagram's tree. */
    public void paint(GraphicsContext g, DrawContext dc, TransformState ts) {
        renderChildren(g, dc, ts);
    }
}

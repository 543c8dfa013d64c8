/*
 * Base for diagram view elements bound to a model element through a ModelElementUserObject held as
 * user data. It keeps one stereotype label child per shown stereotype of the presentation and
 * binds each label to its stereotype by index. From the visible stereotype labels and the name
 * label it builds an ordered cycle for stepping to the next or previous label. Button handles are
 * registered in a list and added as children by refreshHandles. The static initializer fills a
 * shared colour palette, with index 0 the background from settings, and sets the diagram precision
 * and grid once.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.CommandAction;
import unnamed.ComboToolButton;
import unnamed.DiagramElement;
import unnamed.DrawContext;
import unnamed.GraphicObject;
import unnamed.GraphicsContext;
import unnamed.GraphicsFactory;
import unnamed.IconData;
import unnamed.TransformState;

public abstract class BaseViewElement extends DiagramElement implements ViewLabelHolder, Observer {

   /**
    * Name label; it may be null, so applyLabel, setLabelVisible and the label cycle all check it
    * before use.
    */
   protected AbstractLabelView nameElement;
   /**
    * Gates highlightMatching, markMatching and highlightDefault, and seeds the highlight and flag
    * of new stereotype labels in detailed notation.
    */
   protected boolean active = false;
   /**
    * Stereotype labels in the same order as the presentation's shown stereotypes: label i is bound
    * to stereotype i by bindStereotypes and styled from it by updateStereotypeLabels.
    */
   protected List stereotypeElements = new ArrayList(0);

   /**
    * May be null; the static initializer then falls back to the default style colour for the
    * background.
    */
   private static ConfigReader settings = MessageBundles.getJudeProps();

   // visible labels, cycled through in order
   private List cycleList;

   /**
    * Handles registered for this view; membership here is separate from child membership, so a
    * handle can be listed without being drawn.
    */
   private List handles = new ArrayList(0);

   /**
    * Free-form view properties; applyBorderColor reads the "border_color" entry as a
    * java.awt.Color.
    */
   protected Map properties = new HashMap();

   /**
    * Seventeen shared colours: index 0 is the background, 1 to 11 come from the widget factory,
    * and 12 to 16 are fixed RGB values.
    */
   public static final IColorValue[] styles = new IColorValue[17];
   static {
      styles[1] = AppState.widgetFactory.defaultStyleColor();
      styles[2] = AppState.widgetFactory.styleColor2();
      styles[3] = AppState.widgetFactory.styleColor3();
      styles[4] = AppState.widgetFactory.styleColor4();
      styles[5] = AppState.widgetFactory.styleColor5();
      styles[6] = AppState.widgetFactory.styleColor6();
      styles[7] = AppState.widgetFactory.styleColor7();
      styles[8] = AppState.widgetFactory.styleColor8();
      styles[9] = AppState.widgetFactory.styleColor9();
      styles[10] = AppState.widgetFactory.styleColor10();
      styles[11] = AppState.widgetFactory.styleColor11();
      styles[12] = AppState.widgetFactory.createColor(255, 255, 153);
      styles[13] = AppState.widgetFactory.createColor(255, 204, 255);
      styles[14] = AppState.widgetFactory.createColor(204, 255, 255);
      styles[15] = AppState.widgetFactory.createColor(175, 238, 238);
      styles[16] = AppState.widgetFactory.createColor(255, 255, 000);

      if (settings == null) {
         styles[0] = AppState.widgetFactory.defaultStyleColor();
      } else {
         String r = settings.getValue("jude.background_red"); //$NON-NLS-1$
         String g = settings.getValue("jude.background_green"); //$NON-NLS-1$
         String b = settings.getValue("jude.background_blue"); //$NON-NLS-1$
         // All three components must be present; if any is missing the default colour is used, and
         // otherwise each is parsed as a decimal int, so a non-numeric value makes
         // Integer.parseInt throw during class initialisation.
         if (r == null || g == null || b == null) {
            styles[0] = AppState.widgetFactory.defaultStyleColor();
         } else {
            int r1 = Integer.parseInt(r);
            int g1 = Integer.parseInt(g);
            int b1 = Integer.parseInt(b);
            IColorValue c = AppState.widgetFactory.createColor(r1, g1, b1);
            styles[0] = c;
         }
      }

      // These static settings on DiagramElement are applied once, when this class is first loaded.
      DiagramElement.setPrecision(16);
      DiagramElement.setGrid(5.0, 5.0);

   }

   public static IColorValue getDefaultStyle() {
      return styles[0];
   }

   // The background color under the names the dialogs use for it.
   public static IColorValue getBackgroundColor() {
      return getDefaultStyle();
   }

   public static IColorValue getBackgroundColorValue() {
      return getDefaultStyle();
   }

   public static IColorValue getTreeBackgroundSetting() {
      return getDefaultStyle();
   }

   public AbstractLabelView getNameElement() {
      return nameElement;
   }

   @Override
   public abstract void update(Observable o, Object arg);

   public abstract void updateLayout();

   /** Update hooks the views run in their own cycles (style, layers, then parts); empty here. */
   public void refresh() {
   }

   public void updateStyle() {
   }

   public void updateStyles() {
   }

   public void updateLayers() {
   }

   /**
    * Requires the user data to be a ModelElementUserObject; the cast fails otherwise.
    */
   protected ModelElementUserObject getPresentationModel() {
      return (ModelElementUserObject) getUserData();
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return active;
   }

   /**
    * Only when active, each child that matches the mask, is an AbstractLabelView and is visible
    * gets both highlighted and flagged; markMatching differs only in not setting the flag.
    */
   public void highlightMatching(int mask) {
      if (!active) {
         return;
      }
      List l = listChildren();
      for (int i = 0; i < l.size(); ++i) {
         if (!((DiagramElement) l.get(i)).matchesMask(mask)
            || !(l.get(i) instanceof AbstractLabelView))
            continue;
         AbstractLabelView dl =
            (AbstractLabelView) l.get(i);
         if (!dl.isVisible())
            continue;
         dl.setHighlighted(true);
         dl.setFlag(true);
      }
   }

   public void markMatching(int mask) {
      if (!active) {
         return;
      }
      List l = listChildren();
      for (int i = 0; i < l.size(); ++i) {
         if (!((DiagramElement) l.get(i)).matchesMask(mask)
            || !(l.get(i) instanceof AbstractLabelView))
            continue;
         AbstractLabelView dl =
            (AbstractLabelView) l.get(i);
         if (!dl.isVisible())
            continue;
         dl.setHighlighted(true);
      }
   }

   /**
    * Unlike the two methods above, this uses the fixed mask 1 and highlights any visible matching
    * child, not just label views.
    */
   public void highlightDefault() {
      if (!active) {
         return;
      }
      List l = listChildren();
      for (int i = 0; i < l.size(); ++i) {
         if (!((DiagramElement) l.get(i)).matchesMask(1))
            continue;
         DiagramElement tmp = ((DiagramElement) l.get(i));
         if (!tmp.isVisible())
            continue;
         tmp.setHighlighted(true);
      }
   }

   /**
    * The label is rebound to lp first, even when lp is null. It is hidden when lp is null, not
    * visible or has empty text. Otherwise it shows lp's text, and its stereotype text is the model
    * element's name for a UModelElement or the label text itself for any other element.
    */
   protected void applyLabel(AbstractLabelView dl, ILabelPresentation lp) {
      bindPresentation(dl, lp);
      if (lp == null || !lp.getVisibility() || lp.getLabel().equals("")) {
         dl.setVisibleState(false);
         dl.setLabelVisible(false);
         return;
      }
      dl.setVisibleState(true);
      dl.setLabelVisible(true);
      dl.setName(lp.getLabel());
      UElement elem = ((ModelElementUserObject)dl.getUserData()).getElement();
      if(elem instanceof UModelElement){
          dl.setStereotype(nameOf(elem));
      }else { 
          dl.setStereotype(lp.getLabel());  
      }
      
      // Auto-resize hides the name label's text and fixed size shows it.
      if(nameElement != null) {
          if(lp.getAutoResize()){
              this.nameElement.setNameVisible(false);
          }else {
              this.nameElement.setNameVisible(true);
          }
          
      }
      

      dl.setFontValue(lp.getFont());
      dl.setBoundsRect(lp.getRect());
   }

   /**
    * Replaces the label's user data only when the presentation differs by reference, keeping the
    * same model element; passing the already bound presentation leaves it untouched.
    */
   protected void bindPresentation(AbstractLabelView dl, ILabelPresentation lp) {
      UElement elem = ((ModelElementUserObject) dl.getUserData()).getElement();
      if (((ModelElementUserObject) dl.getUserData()).getPresentation() != lp) {
         dl.setUserData(new ModelElementUserObject(elem, lp));
      }
   }

   /**
    * With batching enabled, the global zoom is set to 0 while drawing and restored on every exit.
    * In antialiased mode nothing is drawn when text antialiasing is off and nothing is selected.
    * Otherwise each visible child is rendered here and the element is marked dirty. The
    * non-antialiased case defers to the superclass.
    */
   @Override
   public void renderChildren(GraphicsContext gc, DrawContext dc,
      TransformState ts) {
      int zoom = GraphicObject.getZoom();
      if (isBatchingEnabled()) {
         GraphicObject.setZoom(0);
      }
      if (dc.isAntialiased()) {
         if (!dc.isTextAntialiased() && getSelectedNodes().isEmpty()) {
            if (isBatchingEnabled()) {
               GraphicObject.setZoom(zoom);
            }
            return;
         }
         for (int i = 0; i < listChildren().size(); ++i) {
            DiagramElement de = (DiagramElement) listChildren().get(i);
            if (!de.isVisible())
               continue;
            // When the context is hidden, only children overlapping its bounds are drawn.
            if (gc.isHidden() && !(gc.isHidden() && de.overlaps(gc.getBounds())))
               continue;
            de.render(gc);
            dirty = true;
         }
         if (ts != null) {
            ts.restoreTransform(dc);
         }
      } else {
         super.renderChildren(gc, dc, ts);
      }
      if (isBatchingEnabled()) {
         GraphicObject.setZoom(zoom);
      }
   }

   /**
    * Hook for subclasses; false here, so the zoom is never touched by default.
    */
   protected boolean isBatchingEnabled() {
      return false;
   }

   /**
    * A null ste falls back to the presentation's model; labels are created with value 1.
    */
   protected void refreshStereotypesOf(UModelElement ste) {
      IUPresentation pr =
         ((ModelElementUserObject) getUserData())
            .getPresentation();
      if (ste == null) {
         ste = pr.getModel();
      }
      updateStereotypes(ste, pr, 1);
   }

   protected void refreshStereotypes() {
      refreshStereotypesAtDepth(1);
   }

   protected void refreshStereotypesAtDepth(int zOffset) {
      IUPresentation pr =
         ((ModelElementUserObject) getUserData())
            .getPresentation();
      updateStereotypes(pr.getModel(), pr, zOffset);
   }

   /**
    * Brings the label count to the shown stereotype count, then rebinds every label. For example,
    * with 3 labels and 1 shown stereotype, the labels at indexes 2 and then 1 are detached; with 1
    * label and 3 shown, two new labels are appended.
    */
   private void updateStereotypes(UModelElement ste, IUPresentation pr,
      int zOffset) {
      List shownstereo = pr.getShownStereotypes();
      // The field is protected and can be set to null elsewhere, so it is recreated empty here.
      if (stereotypeElements == null) {
         stereotypeElements = new ArrayList(0);
      }
      int cnt = stereotypeElements.size();
      if (shownstereo.size() < cnt) {
         for (int i = 0; i < cnt - shownstereo.size(); ++i) {
            // Removing from the end keeps the earlier labels paired with the first shown
            // stereotypes.
            detachChild((DiagramElement) stereotypeElements.get(cnt
               - 1 - i));
            stereotypeElements.remove(cnt - 1 - i);
         }
      } else if (shownstereo.size() > cnt) {
         for (int i = 0; i < shownstereo.size() - cnt; ++i) {
            AbstractLabelView lbl = createStereotypeElement(
               pr, zOffset);
            stereotypeElements.add(lbl);
            addChildPending(lbl);
         }
      }
      bindStereotypes(ste, pr);
   }

   /**
    * New labels take z order -3, this view's layout flags and movability. For detailed notation,
    * their highlight and flag start out matching isActive.
    */
   protected AbstractLabelView createStereotypeElement(IUPresentation pr,
      int zOffset) {
      AbstractLabelView lbl = AppState.widgetFactory.createStereotypeLabel();
      lbl.setLineWidth(0.0F);
      lbl.setAlignmentValue(zOffset);
      lbl.setZOrder(-3);
      lbl.setLayoutFlags(getLayoutFlags());
      lbl.setMovable(isLabelMovable());
      lbl.setLabelX(1);
      if (isDetailedNotation(pr)) {
         lbl.setHighlighted(isActive());
         lbl.setFlag(isActive());
      }
      return lbl;
   }

   protected boolean isLabelMovable() {
      return true;
   }

   /**
    * Yields 0x40000040, the two bits combined.
    */
   protected int getLayoutFlags() {
      int flags = 0;
      flags |= 0x40;
      flags |= 0x40000000;
      return flags;
   }

   /**
    * Label i gets a user object for shown stereotype i, so the shown list must be at least as long
    * as the label list, which updateStereotypes guarantees.
    */
   protected void bindStereotypes(UModelElement ste, IUPresentation pr) {
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         UStereotype tmp = (UStereotype) pr.getShownStereotypes()
            .get(i);
         ((AbstractLabelView) stereotypeElements.get(i))
            .setUserData(new ModelElementUserObject(tmp, pr));
      }
   }

   protected void setStereotypeDepth(int depth) {
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         ((AbstractLabelView) stereotypeElements.get(i)).setZOrder(depth);
      }
   }

   /**
    * Each label gets align through setLabelWidth and alt through setAltValue.
    */
   protected void applyStereotypeValues(int align, int alt) {
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         AbstractLabelView lbl = (AbstractLabelView) stereotypeElements.get(i);
         lbl.setLabelWidth(align);
         lbl.setAltValue(alt);
      }
   }

   protected void setStereotypeX(int alignment) {
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         ((AbstractLabelView) stereotypeElements.get(i))
            .setLabelDepth(alignment);
      }
   }

   /**
    * Requires the bound element to be a UModelElement; the cast fails otherwise.
    */
   protected void refreshModelLabels() {
      updateStereotypeLabels((UModelElement) ((ModelElementUserObject) getUserData()).getElement());
   }

   /**
    * Does nothing for a null element or a presentation that is not an ILabelPresentation. When
    * stereotypes are visible each label is styled from its stereotype; otherwise it is hidden,
    * fixed in place and unhighlighted.
    */
   protected void updateStereotypeLabels(UModelElement uml) {
      ModelElementUserObject ao = (ModelElementUserObject) getUserData();
      if (uml == null || !(ao.getPresentation() instanceof ILabelPresentation)) {
         return;
      }
      List ste = ao.getPresentation().getShownStereotypes();
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         UStereotype s = (UStereotype) ste.get(i);
         AbstractLabelView dl = (AbstractLabelView) stereotypeElements
            .get(i);
         if (getLabelPresentation().getStereotypeVisibility()) {
            styleStereotype(ao, i, s, dl);
         } else {
            dl.setVisibleState(false);
            dl.setLabelVisible(false);
            dl.setMovable(false);
            dl.setHighlighted(false);
         }
      }
   }

   /**
    * Text is the stereotype name in double angle brackets in the presentation's font, bounds come
    * from the overridable position hooks, and the label is movable only when shouldShowStereotype
    * allows it.
    */
   protected void styleStereotype(ModelElementUserObject ao, int idx,
      UStereotype s, AbstractLabelView dl) {
      dl.setVisibleState(true);
      dl.setLabelVisible(true);
      dl.setName("<<" + s.getNameString() + ">>"); //$NON-NLS-1$ //$NON-NLS-2$
      dl.setStereotype(s.getNameString());
      dl.setFontValue(getLabelPresentation().getFont());
      dl.setBounds(stereotypeX(s),
         stereotypeOffsetY(ao, idx, s),
         stereotypeWidth(s),
         stereotypeHeight(ao, s));
      dl.setMovable(shouldShowStereotype(s));
   }

   protected boolean shouldShowStereotype(UStereotype s) {
      return ClassifierUtil.isEditableStereotype(s);
   }

   /**
    * Stacks rows below the top: with location y 100, label height 15 and idx 2, the result is 104
    * + 2 * 15 = 134.
    */
   protected double stereotypeOffsetY(ModelElementUserObject ao, int idx,
      UStereotype s) {
      return stereotypeBaseY() + idx * (stereotypeHeight(ao, s) + 0.0);
   }

   protected double stereotypeHeight(ModelElementUserObject ao, UStereotype s) {
      return ((ILabelPresentation) ao.getPresentation()).getLabelHeight();
   }

   /**
    * Insets the label by 10 on each side, matching stereotypeX: a 120-wide presentation at x 50
    * gives x 60 and width 100.
    */
   protected double stereotypeWidth(UStereotype s) {
      return getLabelPresentation().getWidth() - 20;
   }

   protected double stereotypeX(UStereotype s) {
      return getLabelPresentation().getLocation().x + 10;
   }

   protected double stereotypeBaseY() {
      return getLabelPresentation().getLocation().y + 4;
   }

   /**
    * Measures the same bracketed text that styleStereotype displays, in the presentation's font.
    */
   protected double stereotypeTextWidth(UStereotype s) {
      String str = "<<" + s.getNameString() + ">>"; //$NON-NLS-1$ //$NON-NLS-2$
      return TextMetrics.getStringWidth(getLabelPresentation().getFont(), str);
   }

   /**
    * Movability follows visibility, so hidden labels cannot be dragged.
    */
   protected void setStereotypesVisible(boolean v) {
      for (int i = 0; i < stereotypeElements.size(); ++i) {
         AbstractLabelView dl = (AbstractLabelView) stereotypeElements.get(i);
         dl.setVisibleState(v);
         dl.setLabelVisible(v);
         dl.setMovable(v);
      }
   }

   /** Shows or hides the element's labels: the name and the stereotypes. */
   public void setLabelVisible(boolean visible) {
      if (nameElement != null) {
         nameElement.setLabelVisible(visible);
      }
      if (stereotypeElements != null) {
         setStereotypesVisible(visible);
      }
   }

   /** Stops passing this element's selection to the listener. */
   public void removeSelectionListener(Object listener) {
      selectionListeners.remove(listener);
   }

   /**
    * Requires the bound presentation to be an ILabelPresentation.
    */
   protected ILabelPresentation getLabelPresentation() {
      return (ILabelPresentation) ((ModelElementUserObject) getUserData()).getPresentation();
   }

   /**
    * Assumes a UModelElement; applyLabel only calls it after checking that.
    */
   protected String nameOf(UElement elem) {
      return ((UModelElement) elem).getNameString();
   }

   /**
    * Non-IJomtPresentation presentations are never detailed, and notation types 1 and 2 are
    * excluded, so type 0 or 3 counts as detailed.
    */
   private boolean isDetailedNotation(IUPresentation pr) {
      if (!(pr instanceof IJomtPresentation)) {
         return false;
      }
      int type = ((IJomtPresentation) pr).getNotationType();

      return type != 1
         && type != 2;
   }

   /**
    * Rebuilds the cycle on each call, so it follows current visibility. It returns the next label
    * and wraps from last to first; with cycle [s0, s1, name], the label after name is s0. It
    * returns null when fewer than two labels are visible or el is not among them.
    */
   @Override
   public AbstractLabelView getEndLabel(AbstractLabelView el) {
      rebuildCycle();
      if (cycleList.size() < 2) {
         return null;
      }
      int idx = cycleList.indexOf(el);
      if (idx == -1) {
         return null;
      }
      if (idx == cycleList.size() - 1) {
         return (AbstractLabelView) cycleList.get(0);
      }
      return (AbstractLabelView) cycleList.get(idx + 1);
   }

   /**
    * Mirror of getEndLabel that steps backwards and wraps from first to last; with cycle [s0, s1,
    * name], the label before s0 is name.
    */
   @Override
   public AbstractLabelView getStartLabel(AbstractLabelView el) {
      rebuildCycle();
      if (cycleList.size() < 2) {
         return null;
      }
      int idx = cycleList.indexOf(el);
      if (idx == -1) {
         return null;
      }
      if (idx == 0) {
         return (AbstractLabelView) cycleList.get(cycleList.size() - 1);
      }
      return (AbstractLabelView) cycleList.get(idx - 1);
   }

   /**
    * Cycle order is the visible stereotype labels in list order, then the name label last.
    */
   protected void rebuildCycle() {
      ensureCycleList();
      clearCycleList();
      collectElements(stereotypeElements);
      addToCycle(nameElement);
   }

   protected void ensureCycleList() {
      if (cycleList == null) {
         cycleList = new ArrayList();
      }
   }

   protected void clearCycleList() {
      cycleList.clear();
   }

   /**
    * A null source adds nothing; each element is assumed to be an AbstractLabelView.
    */
   protected void collectElements(List source) {
      if (source != null) {
         for (AbstractLabelView al: (List<AbstractLabelView>) source) {
            addToCycle(al);
         }
      }
   }

   protected void addToCycle(AbstractLabelView el) {
      if (el == null || !el.isVisible()) {
         return;
      }
      cycleList.add(el);
   }

   /**
    * Returns the internal list itself, which the next getLabels, getEndLabel or getStartLabel call
    * clears and refills.
    */
   @Override
   public List getLabels() {
      rebuildCycle();
      return cycleList;
   }

   /**
    * Empty hook; refreshHandles relies on overrides to re-register handles after clearing the
    * list.
    */
   protected void setupHandles() {
   }

   protected void setHandlesDepth(int depth) {
      for (ButtonHandle p: (List<ButtonHandle>) handles) {
         p.setZOrder(depth);
      }
   }

   /**
    * Null is ignored; the handle gets group mask 2048 and shares this view's user data before it
    * is registered.
    */
   protected void attachHandle(ButtonHandle p) {
      if (p != null) {
         p.setGroupMask(2048);
         p.setUserData(getUserData());
         addHandle(p);
      }
   }

   protected void addHandle(ButtonHandle p) {
      if (!handles.contains(p)) {
         handles.add(p);
      }
   }

   protected void removeHandle(ButtonHandle p) {
      detachChild(p);
      handles.remove(p);
   }

   /**
    * Detaches every handle as a child but keeps it in the handle list.
    */
   public void disposeHandles() {
      for (ButtonHandle p: (List<ButtonHandle>) handles) {
         detachChild(p);
      }
   }

   /**
    * Clears the list, lets setupHandles re-register, then adds as a pending child each handle that
    * is not already a child. A ComboToolButton first gets its command and icon when getHandleData
    * returns data.
    */
   public void refreshHandles() {
      handles.clear();
      setupHandles();
      for (ButtonHandle p: (List<ButtonHandle>) handles) {
         if (children.contains(p)) {
            continue;
         }

         if (p instanceof ComboToolButton) {
            Object[] data = getHandleData();
            if (data != null) {
               attachHandleData(p, data);
            }
         }

         addChildPending(p);

      }
   }

   /**
    * data[0] must be the command string and data[1] the IconData. When the key is accepted, the
    * icon replaces the user data that attachHandle set.
    */
   protected void attachHandleData(ButtonHandle p, Object[] data) {
      String cmd = (String) data[0];
      IconData ico = (IconData) data[1];

      if (acceptsKey(cmd)) {
         p.setLabel(new CommandAction(cmd));
         p.setUserData(ico);
      }
   }

   protected boolean acceptsKey(String key) {
      return true;
   }

   protected Object[] getHandleData() {
      return null;
   }

   public void setProperty(String key, Object value) {
      properties.put(key, value);
   }

   public Object getProperty(String key) {
      return properties.get(key);
   }

   public void clearProperties() {
      properties.clear();
   }

   /**
    * Without a "border_color" entry the stroke is black and fill index 2 is set; with one, the
    * entry must be a java.awt.Color and becomes the stroke.
    */
   public static void applyBorderColor(GraphicObject go, Map properties) {
      Color c = (Color) properties.get("border_color"); //$NON-NLS-1$
      if (c == null) {
         go.setFillIndex(2);
         go.setStrokePaint(GraphicsFactory.getInstance().createPaint(Color.BLACK));
      } else {
         go.setStrokePaint(GraphicsFactory.getInstance().createPaint(c));
      }
   }

   /**
    * Shows the tooltip text for the given position, if there is one.
    * 
    * @param worldPosition
    *            the position
    */
   public boolean showTooltip(DiagramRenderer dr, Pnt2d worldPosition) {
      String comment = getToolTip(worldPosition);

      // With no text, the renderer is left unchanged and false is returned.
      if (comment == null) {
         return false;
      }

      dr.setToolTipText(comment);
      return true;
   }

   /**
    * Returns the tooltip text for the given position.
    * 
    * @param worldPosition
    *            the position
    * @return the tooltip text, or null if there is none
    */
   public String getToolTip(Pnt2d worldPosition) {
      // Ignores the position by default and delegates to getToolTipText, which returns null here,
      // so no tooltip is shown unless a subclass overrides one of the two.
      return getToolTipText();
   }

   public String getToolTipText() {
      return null;
   }
}

/*
 * Reads and writes the string-valued style entries that a StyleMapHolder keeps for a presentation
 * or diagram. It turns them into floats, ints, colors, fonts, arrow and dash flags and booleans,
 * each with a fixed fallback when the entry is missing. Writes go through putStyle or addStyleMap,
 * and some writers then do follow-up work: a line-color change marks mind-map descendants changed
 * when the diagram inherits line colors, and setFont resizes labels, lays out auto-resizing topics
 * or updates path points. Member visibility filters are kept as comma-joined lists of keys. Other
 * helpers pick distinct, significant diagram elements from a selection and clear per-item font
 * colors.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.FontCache;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.GraphicsFactory;
import unnamed.Polyline;

/**
 * Holds only static methods and one static array, with no instance state, so each method works
 * solely on the holder, presentation, map or list it is given.
 */
public class PresentationShapeChecks {

   /**
    * Style map key names shared as one public array. The accessors below spell the same keys as
    * their own literals, so renaming an entry here does not change what they read or write. The
    * reference is final, but any caller can still reassign its elements.
    */
   public static final String[] styleKeys = new String[] { "shape", //$NON-NLS-1$
         "text.font", //$NON-NLS-1$
         "font.name", //$NON-NLS-1$
         "line.type", //$NON-NLS-1$
         "rect.type", //$NON-NLS-1$
         "font.size", //$NON-NLS-1$
         "text.color", //$NON-NLS-1$
         "fill.color", //$NON-NLS-1$ 
         "line.color", //$NON-NLS-1$
         "font.color", //$NON-NLS-1$
         "line.width", //$NON-NLS-1$ 
         "line.shape", //$NON-NLS-1$
         "font.style", //$NON-NLS-1$ 
         "line.on-off", //$NON-NLS-1$ 
         "line.arrow.type", //$NON-NLS-1$
         "font.underlined", //$NON-NLS-1$ 
         "font.struckthrough", //$NON-NLS-1$ 
         "attribute.filter_by_visibility", //$NON-NLS-1$
         "operation.filter_by_visibility", //$NON-NLS-1$
         "isfilled.color" }; //$NON-NLS-1$

   /**
    * Reads the "alpha" entry through getFloatStyle, so an absent entry or a null holder gives 1
    * rather than the -1 that the int and presentation readers return.
    */
   public static float getAlpha(StyleMapHolder pp) {
      return getFloatStyle(pp, "alpha"); //$NON-NLS-1$
   }

   /**
    * Looks the key up with getStyleString, which is null-safe on the holder and uses
    * getValueStringWithAuto, then parses the text with Float.valueOf. A missing value gives 1 and
    * non-numeric text throws NumberFormatException; for example "0.5" gives 0.5f and no entry
    * gives 1.0f.
    */
   public static float getFloatStyle(StyleMapHolder pp, String styleKey) {
      String val = getStyleString(pp, styleKey);
      if (val != null) {
         return Float.valueOf(val).floatValue();
      }
      return 1;
   }

   /**
    * Returns -1 when no width is stored, as getIntStyle does; setLineWidth writes the value back
    * as a decimal string.
    */
   public static int getLineWidth(StyleMapHolder pp) {
      return getIntStyle(pp, "line.width"); //$NON-NLS-1$
   }

   /**
    * Parses the resolved string with Integer.valueOf: "3" gives 3, a missing entry or null holder
    * gives -1, and "3.0" throws NumberFormatException. Callers such as getFont treat -1 as not
    * set, so a stored "-1" cannot be told apart from no entry.
    */
   public static int getIntStyle(StyleMapHolder pp, String styleKey) {
      String val = getStyleString(pp, styleKey);
      if (val != null) {
         return Integer.valueOf(val).intValue();
      }
      return -1;
   }

   /**
    * Same lookup as getFloatStyle but with -1 as the missing-value result, so a missing key gives
    * -1 here and 1 there; getFillAlpha reads "fill.color.alpha" through this method.
    */
   protected static float getPresentationFloat(
      IUPresentation pre,
      String styleKey) {
      String val = getStyleString(pre, styleKey);
      if (val != null) {
         return Float.valueOf(val).floatValue();
      }
      return -1;
   }

   /**
    * Double counterpart of getPresentationFloat with the same -1 fallback; it resolves through
    * getValueStringWithAuto, while getDoubleStyle reads getStyleMapFromKey instead.
    */
   protected static double getPresentationDouble(
      IUPresentation pre,
      String styleKey) {
      String val = getStyleString(pre, styleKey);
      if (val != null) {
         return Double.valueOf(val).doubleValue();
      }
      return -1;
   }

   /**
    * Central null-safe lookup for the typed readers: a null holder yields null, otherwise the
    * value comes from getValueStringWithAuto rather than from getStyleMapFromKey, which
    * getRawStyle and the other raw readers use.
    */
   public static String getStyleString(StyleMapHolder sp, String key) {
      if (sp == null) {
         return null;
      }
      return sp.getValueStringWithAuto(key);
   }

   /**
    * Resolved arrow type. getArrowTypeStyle reads the same key with getStyleMapFromKey instead,
    * and the start and end arrow flags are derived from that raw value, not from this one.
    */
   public static String getArrowType(StyleMapHolder pp) {
      if (pp == null) {
         return null;
      }
      return pp.getValueStringWithAuto("line.arrow.type"); //$NON-NLS-1$
   }

   public static String getLineType(StyleMapHolder pp) {
      if (pp == null) {
         return null;
      }
      return pp.getValueStringWithAuto("line.type"); //$NON-NLS-1$
   }

   public static String getRectType(StyleMapHolder pp) {
      if (pp == null) {
         return null;
      }
      return pp.getValueStringWithAuto("rect.type"); //$NON-NLS-1$
   }

   public static String getLineShape(StyleMapHolder pp) {
      if (pp == null) {
         return null;
      }
      return pp.getValueStringWithAuto("line.shape"); //$NON-NLS-1$
   }

   /**
    * The holder must be non-null here. The value is read with getValueStringWithAuto and is
    * written back by setErDisplayLevel under the same key.
    */
   public static String getErDisplayLevel(StyleMapHolder pp) {
      return pp.getValueStringWithAuto("er_displaylevel"); //$NON-NLS-1$
   }

   public static void setErDisplayLevel(StyleMapHolder pp, String level) {
      putStyle(pp, "er_displaylevel", level); //$NON-NLS-1$
   }

   /**
    * Write path used by most setters here: it stores the string under the key with addStyleMap,
    * with no conversion or validation, so the holder must be non-null.
    */
   public static void putStyle(
      StyleMapHolder pp,
      String key,
      String value) {
      pp.addStyleMap(key, value);
   }

   public static void setFillColor(StyleMapHolder pp, IColorValue color) {
      setColorStyle(pp, color, "fill.color"); //$NON-NLS-1$
   }

   /**
    * A null color is ignored and does not clear the entry. Otherwise the entry becomes
    * color.toString(), and getColorStyle later reads it back through Color.decode.
    */
   public static void setColorStyle(
      StyleMapHolder pp,
      IColorValue color,
      String styleKey) {
      if (color == null) {
         return;
      }
      putStyle(pp, styleKey, color.toString());
   }

   /**
    * Reads with getStyleMapFromKey rather than getValueStringWithAuto. A null holder, no entry or
    * any text other than "true" ignoring case gives false, so "TRUE" is true and "yes" is false.
    */
   public static boolean getBooleanStyle(
      StyleMapHolder pp,
      String styleKey) {
      if (pp == null) {
         return false;
      }
      String value = pp.getStyleMapFromKey(styleKey);
      if (value == null) {
         return false;
      }
      return Boolean.valueOf(value).booleanValue();
   }

   /**
    * Diagram-level switch read by setLineColor and resetLineColor to decide whether descendants of
    * a mind-map topic are marked changed.
    */
   public static boolean isLineColorInherited(UDiagram diagram) {
      return getBooleanStyle(diagram, "line.color.inheritance"); //$NON-NLS-1$
   }

   /**
    * Color.decode accepts decimal, "0x", "#" and leading-zero octal integer forms, so "#FF0000"
    * gives red; text it cannot parse throws NumberFormatException.
    */
   public static Color toColor(String colorString) {
      return Color.decode(colorString);
   }

   /**
    * Raw variant: reads getStyleMapFromKey, converts with toColor and wraps the AWT color through
    * GraphicsFactory's createPaint. A missing entry gives null, and the holder must be non-null.
    */
   public static IColorValue getColorStyle(StyleMapHolder pp, String key) {
      IColorValue ret = null;
      String index = pp.getStyleMapFromKey(key);
      if (index == null) {
         return null;
      }
      ret = GraphicsFactory.getInstance().createPaint(toColor(index));
      return ret;
   }

   /**
    * Same conversion as getColorStyle, but the string comes from getValueStringWithAuto. The fill,
    * font, line and sub-item WithAuto readers all route through here.
    */
   public static IColorValue getColorStyleWithAuto(
      StyleMapHolder pp,
      String key) {
      IColorValue ret = null;
      String index = pp.getValueStringWithAuto(key);
      if (index == null) {
         return null;
      }
      ret = GraphicsFactory.getInstance().createPaint(toColor(index));
      return ret;
   }

   public static void setFontColor(StyleMapHolder pp, IColorValue color) {
      setColorStyle(pp, color, "font.color"); //$NON-NLS-1$
   }

   /**
    * Sub-item colors are stored on the presentation under a key built from the item's id by
    * getFontColorKey, so one presentation can hold a separate color for each item id.
    */
   public static void setSubItemFontColor(
      StyleMapHolder pp,
      UElement item,
      IColorValue color) {
      setColorStyle(pp, color, getFontColorKey(item));
   }

   /**
    * Sets the line color from a color read from the settings (such as "mindmap.edge.color3"). A
    * null color leaves the style unchanged.
    */
   public static void setCustomColorKey(StyleMapHolder pp, String color) {
      if (color != null) {
         putStyle(pp, "line.color", color); //$NON-NLS-1$
      }
   }

   /**
    * Removes the presentation's own entry first. Then, unless it is a root mind-map topic, it
    * marks descendants changed when the diagram inherits line colors, so children without their
    * own color are flagged.
    */
   public static void resetLineColor(IUPresentation pp) {
      pp.removeStyleMap("line.color"); //$NON-NLS-1$

      if (pp instanceof IMMTopicPresentation
         && ((IMMTopicPresentation) pp).isRoot()) {
         // do nothing.
      } else {
         // getDiagram() may be null; getBooleanStyle then returns false and no children are
         // marked.
         if (isLineColorInherited(pp.getDiagram())) {
            markChildrenChanged(pp);
         }
      }

   }

   /**
    * Counterpart of resetLineColor for setting a color. A null color stores nothing but still runs
    * the inheritance check and may mark children changed.
    */
   public static void setLineColor(IUPresentation pp, IColorValue color) {
      setColorStyle(pp, color, "line.color"); //$NON-NLS-1$

      if (pp instanceof IMMTopicPresentation
         && ((IMMTopicPresentation) pp).isRoot()) {
         // do nothing.
      } else {
         if (isLineColorInherited(pp.getDiagram())) {
            markChildrenChanged(pp);
         }
      }
   }

   /**
    * An edge is first replaced by its parent topic, so changing an edge's color reaches that
    * topic's children. For each topic in getAllChildren, the topic and its edge are flagged with
    * setChanged only when getLineColor finds no entry of their own. Presentations that are neither
    * topics nor edges are left alone.
    */
   public static void markChildrenChanged(IUPresentation pp) {

      if (pp instanceof IMMEdgePresentation) {
         pp = ((IMMEdgePresentation) pp).getParentTopic();
      }

      if (pp instanceof IMMTopicPresentation) {
         List children = ((IMMTopicPresentation) pp).getAllChildren();
         for (Iterator i = children.iterator(); i.hasNext();) {
            // The cast requires getAllChildren to return only topic presentations.
            IMMTopicPresentation child = (IMMTopicPresentation) i.next();
            if (PresentationShapeChecks.getLineColor(child) == null) {
               child.setChanged();
            }

            IMMEdgePresentation edge = child.getEdge();
            if (edge != null
               && PresentationShapeChecks.getLineColor(edge) == null) {
               edge.setChanged();
            }
         }
      }
   }

   /**
    * Builds the font field by field. Each missing name or style falls back to the matching part of
    * the TextMetrics default JFont, a size of -1 (unset) takes the default size, and underline and
    * strike-through default to false. For example, storing only font.size "14" gives the default
    * name and style at size 14. The holder must be non-null because isBindedByUMLNotation is
    * called on it.
    */
   public static JFont getFont(StyleMapHolder sp) {
      JFont baseFont = TextMetrics.getDefaultJFont();

      String fontName = PresentationShapeChecks.getStyleString(sp, "font.name"); //$NON-NLS-1$
      if (fontName == null) {
         fontName = baseFont.getFontName();
      }

      String fontStyle = PresentationShapeChecks.getStyleString(sp, "font.style"); //$NON-NLS-1$
      if (fontStyle == null) {
         fontStyle = baseFont.getFontStyle();
      }
      // Holders bound by UML notation always get a PLAIN style, which overrides any stored or
      // default style.
      if (sp.isBindedByUMLNotation()) {
         fontStyle = "PLAIN"; //$NON-NLS-1$
      }
      int size = PresentationShapeChecks.getIntStyle(sp, "font.size"); //$NON-NLS-1$
      if (size == -1) {
         size = baseFont.getFontSize();
      }

      boolean isUnderlined =
         PresentationShapeChecks.getBooleanStyle(sp, "font.underlined"); //$NON-NLS-1$
      boolean isStruckthrough =
         PresentationShapeChecks.getBooleanStyle(sp, "font.struckthrough"); //$NON-NLS-1$

      return new JFont(fontName, fontStyle, size, isUnderlined, isStruckthrough);
   }

   /**
    * Stores the five font styles only for text, note and mind-map presentations. For any other
    * holder nothing is written, but refreshPresentation still runs, so the shape is resized or its
    * points are updated.
    */
   public static void setFont(StyleMapHolder sp, JFont font) {
      if (sp instanceof ITextPresentation
         || sp instanceof INotePresentation
         || (sp instanceof UPresentation
            && ((UPresentation) sp).getDiagram() instanceof UMindMapDiagram)) {

         String fontName = font.getFontName();
         String fontStyle = font.getFontStyle();
         String fontSize = String.valueOf(font.getFontSize());
         String isUnderlined = String.valueOf(font.isUnderlined());
         String isStruckthrough = String.valueOf(font.isStruckthrough());
         PresentationShapeChecks.putStyle(sp, "font.name", fontName); //$NON-NLS-1$
         PresentationShapeChecks.putStyle(sp, "font.style", fontStyle); //$NON-NLS-1$
         PresentationShapeChecks.putStyle(sp, "font.size", fontSize); //$NON-NLS-1$
         PresentationShapeChecks.putStyle(
            sp,
            "font.underlined", //$NON-NLS-1$
            isUnderlined);
         PresentationShapeChecks.putStyle(
            sp,
            "font.struckthrough", //$NON-NLS-1$
            isStruckthrough);
      }
      refreshPresentation(sp);
   }

   /**
    * Writes only what differs from the system defaults given by getDefaultStyleFromSystem. Name,
    * style and size are put when different and otherwise left as they are; underline is removed
    * when equal and put when different; strike-through is always put. For example, with a system
    * size of "12", a 12-point font writes no size, and a 0-point font is skipped by the positivity
    * check. Unlike setFont, no refresh is done here.
    */
   public static void setFontIfNotDefault(StyleMapHolder sp, JFont font) {
      String fontName = font.getFontName();
      String fontStyle = font.getFontStyle();
      String fontSize = String.valueOf(font.getFontSize());
      String isUnderlined = String.valueOf(font.isUnderlined());
      String isStruckthrough = String.valueOf(font.isStruckthrough());

      // fontName
      String defaultfontName = sp.getDefaultStyleFromSystem("font.name"); //$NON-NLS-1$
      // Compared as strings, so a null default always counts as different and the name is written.
      if (!fontName.equals(defaultfontName)) {
         PresentationShapeChecks.putStyle(sp, "font.name", fontName); //$NON-NLS-1$
      }

      // style
      String defaultfontStyle = sp.getDefaultStyleFromSystem("font.style"); //$NON-NLS-1$
      if (!fontStyle.equals(defaultfontStyle)) {
         PresentationShapeChecks.putStyle(sp, "font.style", fontStyle); //$NON-NLS-1$
      }

      // size
      String defaultfontSize = sp.getDefaultStyleFromSystem("font.size"); //$NON-NLS-1$
      if (!fontSize.equals(defaultfontSize)) {
         if (Integer.valueOf(fontSize).intValue() > 0) { // size must be positive
            PresentationShapeChecks.putStyle(sp, "font.size", fontSize); //$NON-NLS-1$
         }
      }

      // underline
      String defaultIsUnderlined = sp.getDefaultStyleFromSystem("font.underlined"); //$NON-NLS-1$
      // A value equal to the default removes the entry instead of storing the default value.
      if (isUnderlined.equals(defaultIsUnderlined)) {
         removeStyle(sp, "font.underlined"); //$NON-NLS-1$
      } else {
         PresentationShapeChecks.putStyle(sp, "font.underlined", isUnderlined); //$NON-NLS-1$
      }

      // strike
      PresentationShapeChecks.putStyle(
         sp,
         "font.struckthrough", //$NON-NLS-1$
         isStruckthrough);
   }

   /**
    * Label presentations are resized; if the label is a mind-map topic with auto-resize on and a
    * diagram, a layout starts from the topic's position. Path presentations recompute their
    * points. Any other holder is left untouched.
    */
   private static void refreshPresentation(StyleMapHolder sp) {

      if (sp instanceof ILabelPresentation) {
         ILabelPresentation ilp = (ILabelPresentation) sp;
         // Resize runs before the layout below, so the layout sees the topic at its new size.
         ilp.resize();
         if (ilp instanceof IMMTopicPresentation && ilp.getAutoResize()) {
            // Relocate children of Topic
            IMMTopicPresentation tp = (IMMTopicPresentation) ilp;
            // With a diagram present, it is cast to UMindMapDiagram, so an auto-resizing topic
            // must sit on a mind-map diagram.
            if (tp.getDiagram() != null) {
               ((UMindMapDiagram) tp.getDiagram()).startLayout(tp.getPosition());
            }
         }
      } else if (sp instanceof IPathPresentation) {
         // update points
         ((IPathPresentation) sp).updatePoints();
      }
   }

   private static void removeStyle(StyleMapHolder pp, String key) {
      pp.removeStyleMap(key);
   }

   /**
    * Raw font color of the holder; getFontColorWithAuto reads the same key through
    * getValueStringWithAuto.
    */
   public static IColorValue getFontColor(StyleMapHolder pp) {
      return getColorStyle(pp, "font.color"); //$NON-NLS-1$
   }

   /**
    * Builds the per-item key by appending the element's id to "font.color.subitem.", so the
    * element must be non-null. The sub-item setters, getters and putSubItemFontColor all use this
    * same key.
    */
   public static String getFontColorKey(UElement item) {
      return "font.color.subitem." + item.getId(); //$NON-NLS-1$
   }

   public static IColorValue getFontColorWithAuto(StyleMapHolder pp) {
      return getColorStyleWithAuto(pp, "font.color"); //$NON-NLS-1$
   }

   /**
    * Resolved sub-item color; getSubItemFontColorLocal reads the same key with getStyleMapFromKey
    * only.
    */
   public static IColorValue getSubItemFontColor(
      IUPresentation presentation,
      UElement item) {
      String key = getFontColorKey(item);
      return getColorStyleWithAuto(presentation, key);
   }

   public static IColorValue getSubItemFontColorLocal(
      IUPresentation presentation,
      UElement item) {
      String key = getFontColorKey(item);
      return getColorStyle(presentation, key);
   }

   /**
    * Raw double reader: -1 when the key has no entry, Double.valueOf otherwise. So "2" gives 2.0,
    * and non-numeric text throws NumberFormatException.
    */
   public static double getDoubleStyle(StyleMapHolder pp, String key) {
      String index = null;
      double ret = -1;
      index = pp.getStyleMapFromKey(key);
      if (index == null) {
         return ret;
      }
      ret = Double.valueOf(index).doubleValue();
      return ret;
   }

   /**
    * Null-safe raw read. The arrow, line, rect and shape Style getters and isCenterPointMode all
    * read through it.
    */
   public static String getRawStyle(StyleMapHolder pp, String key) {
      if (pp == null) {
         return null;
      }
      String index = null;
      index = pp.getStyleMapFromKey(key);
      return index;
   }

   /**
    * Raw int reader with the same -1 fallback as getIntStyle, but it uses getStyleMapFromKey, and
    * a null holder also gives -1.
    */
   public static int getIntStyleMapValue(StyleMapHolder pp, String key) {
      if (pp == null) {
         return -1;
      }
      String index = null;
      int ret = -1;
      index = pp.getStyleMapFromKey(key);
      if (index == null) {
         return ret;
      }
      ret = Integer.valueOf(index).intValue();
      return ret;
   }

   public static IColorValue getFillColor(StyleMapHolder pp) {
      return getColorStyle(pp, "fill.color"); //$NON-NLS-1$
   }

   public static IColorValue getFillColorWithAuto(StyleMapHolder pp) {
      return getColorStyleWithAuto(pp, "fill.color"); //$NON-NLS-1$
   }

   /** A value cell's colour is its fill colour, the one colour style it supports. */
   public static IColorValue getPresentationColorValue(IValueCellPresentation cell) {
      return getFillColor(cell);
   }

   /**
    * Marks the cell modified before changing its style, so if markModified throws
    * BadTransactionException the fill color is left unchanged. A null color still marks the cell
    * but writes nothing.
    */
   public static void setPresentationColorValue(IValueCellPresentation cell, IColorValue color)
         throws JP.co.obnevio.caddies.golf.model.BadTransactionException {
      JP.co.obnevio.caddies.golf.model.EntityStore.markModified(cell);
      setFillColor(cell, color);
   }

   public static IColorValue getLineColor(StyleMapHolder pp) {
      return getColorStyle(pp, "line.color"); //$NON-NLS-1$
   }

   public static IColorValue getLineColorWithAuto(StyleMapHolder pp) {
      return getColorStyleWithAuto(pp, "line.color"); //$NON-NLS-1$
   }

   /**
    * Stored as the decimal string of width, so a width of -1 reads back from getLineWidth as the
    * same -1 it returns for a missing entry.
    */
   public static void setLineWidth(StyleMapHolder pp, int width) {
      putStyle(pp, "line.width", new Integer(width).toString()); //$NON-NLS-1$		
   }

   public static void setArrowType(StyleMapHolder pp, String arrowType) {
      putStyle(pp, "line.arrow.type", arrowType); //$NON-NLS-1$
   }

   public static String getArrowTypeStyle(StyleMapHolder pp) {
      return getRawStyle(pp, "line.arrow.type"); //$NON-NLS-1$
   }

   public static void setLineType(StyleMapHolder pp, String lineType) {
      putStyle(pp, "line.type", lineType); //$NON-NLS-1$
   }

   public static String getLineTypeStyle(StyleMapHolder pp) {
      return getRawStyle(pp, "line.type"); //$NON-NLS-1$		
   }

   public static String getRectTypeStyle(StyleMapHolder pp) {
      return getRawStyle(pp, "rect.type"); //$NON-NLS-1$		
   }

   /**
    * Raw shape entry; getShape resolves the same key through getValueStringWithAuto.
    */
   public static String getShapeStyle(StyleMapHolder sp) {
      return getRawStyle(sp, "shape"); //$NON-NLS-1$
   }

   public static String getShape(StyleMapHolder sp) {
      return getStyleString(sp, "shape"); //$NON-NLS-1$
   }

   /**
    * Appends "," plus the key to the current filter, creating an empty filter first if none
    * exists. For example, an empty filter plus "privateattribute" becomes ",privateattribute", and
    * adding it twice gives ",privateattribute,privateattribute", since no duplicate check is made.
    */
   public static void addAttributeVisibilityFilter(
      StyleMapHolder pp,
      String visibilityKey) {
      String str = getAttributeVisibilityFilter(pp);
      pp.addStyleMap("attribute.filter_by_visibility", str + "," + visibilityKey); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Rebuilds the list without any occurrence of value, putting a comma before each kept entry,
    * including the empty one produced by the leading comma. For example,
    * ",publicattribute,privateattribute" splits into "", "publicattribute", "privateattribute"
    * and, with "privateattribute" removed, becomes ",,publicattribute".
    */
   public static void removeAttributeVisibilityFilter(
      StyleMapHolder pp,
      String value) {
      String str = getAttributeVisibilityFilter(pp);
      String[] ss = str.split(","); //$NON-NLS-1$

      String newValue = ""; //$NON-NLS-1$

      // When value is not in the list nothing is written, so removing a key that was never added
      // leaves the stored string untouched.
      if (containsString(ss, value)) {
         for (int i = 0; i < ss.length; i++) {
            String s = ss[i];
            if (s.equals(value)) {
               continue;
            }
            newValue = newValue + "," + s; //$NON-NLS-1$
         }

         pp.addStyleMap("attribute.filter_by_visibility", newValue); //$NON-NLS-1$
      }
   }

   /**
    * Reading has a side effect: a missing filter is stored as an empty entry, so the first
    * visibility query on a holder writes to its style map.
    */
   public static String getOperationVisibilityFilter(StyleMapHolder pp) {
      String index = null;
      index = pp.getStyleMapFromKey("operation.filter_by_visibility"); //$NON-NLS-1$
      if (index == null) {
         pp.addStyleMap("operation.filter_by_visibility", ""); //$NON-NLS-1$ //$NON-NLS-2$
         index = ""; //$NON-NLS-1$
      }
      return index;
   }

   public static void addOperationVisibilityFilter(
      StyleMapHolder pp,
      String visibilityKey) {
      String str = getOperationVisibilityFilter(pp);
      pp.addStyleMap("operation.filter_by_visibility", str + "," + visibilityKey); //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Same rebuild as removeAttributeVisibilityFilter, applied to the operation filter; repeated
    * occurrences of value are all dropped.
    */
   public static void removeOperationVisibilityFilter(
      StyleMapHolder pp,
      String value) {
      String str = getOperationVisibilityFilter(pp);
      String[] ss = str.split(","); //$NON-NLS-1$
      String newValue = ""; //$NON-NLS-1$

      if (containsString(ss, value)) {
         for (int i = 0; i < ss.length; i++) {
            String s = ss[i];
            if (s.equals(value)) {
               continue;
            }
            newValue = newValue + "," + s; //$NON-NLS-1$
         }
         pp.addStyleMap("operation.filter_by_visibility", newValue); //$NON-NLS-1$
      }
   }

   /**
    * A key listed in the filter means hidden, and an empty filter hides nothing. For example, the
    * filter ",privateattribute" splits into "" and "privateattribute", so "privateattribute" is
    * hidden and "publicattribute" stays visible.
    */
   public static boolean isAttributeVisible(
      StyleMapHolder pp,
      String visibilityKey) {
      String str = getAttributeVisibilityFilter(pp);
      String[] ss = str.split(","); //$NON-NLS-1$
      if (containsString(ss, visibilityKey)) {
         return false;
      }
      return true;
   }

   public static boolean isOperationVisible(
      StyleMapHolder pp,
      String visibilityKey) {
      String str = getOperationVisibilityFilter(pp);
      String[] ss = str.split(","); //$NON-NLS-1$

      if (containsString(ss, visibilityKey)) {
         return false;
      }
      return true;
   }

   /**
    * The eight wrappers here pass fixed keys. Attribute keys end in "attribute" and operation keys
    * end in "operation", and the add and remove filter methods must be given the same strings for
    * a match.
    */
   public static boolean isPrivateAttributeVisible(StyleMapHolder pp) {
      return isAttributeVisible(pp, "privateattribute"); //$NON-NLS-1$
   }

   public static boolean isPrivateOperationVisible(StyleMapHolder pp) {
      return isOperationVisible(pp, "privateoperation"); //$NON-NLS-1$
   }

   public static boolean isProtectedAttributeVisible(StyleMapHolder pp) {
      return isAttributeVisible(pp, "protectedattribute"); //$NON-NLS-1$
   }

   public static boolean isProtectedOperationVisible(StyleMapHolder pp) {
      return isOperationVisible(pp, "protectedoperation"); //$NON-NLS-1$
   }

   public static boolean isPackageAttributeVisible(StyleMapHolder pp) {
      return isAttributeVisible(pp, "packageattribute"); //$NON-NLS-1$
   }

   public static boolean isPackageOperationVisible(StyleMapHolder pp) {
      return isOperationVisible(pp, "packageoperation"); //$NON-NLS-1$
   }

   public static boolean isPublicAttributeVisible(StyleMapHolder pp) {
      return isAttributeVisible(pp, "publicattribute"); //$NON-NLS-1$
   }

   public static boolean isPublicOperationVisible(StyleMapHolder pp) {
      return isOperationVisible(pp, "publicoperation"); //$NON-NLS-1$
   }

   /**
    * Same lazy creation as getOperationVisibilityFilter: a missing attribute filter is stored as
    * an empty string before it is returned.
    */
   public static String getAttributeVisibilityFilter(StyleMapHolder pp) {
      String index = null;
      index = pp.getStyleMapFromKey("attribute.filter_by_visibility"); //$NON-NLS-1$
      if (index == null) {
         pp.addStyleMap("attribute.filter_by_visibility", ""); //$NON-NLS-1$ //$NON-NLS-2$
         index = ""; //$NON-NLS-1$
      }
      return index;
   }

   /**
    * Exact, case-sensitive match against each split entry; empty entries never match a non-empty
    * key.
    */
   private static boolean containsString(String[] str, String keyword) {
      for (int i = 0; i < str.length; i++) {
         String atom = str[i];
         if (atom.equals(keyword)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Maps the raw "line.type" entry to a dash index: "line" or no entry gives 0, "dash1" to
    * "dash3" give 1 to 3, and any other text also gives 0.
    */
   public static int getLineDashIndex(StyleMapHolder pp) {
      String lineType = getLineTypeStyle(pp);
      if (lineType == null) {
         return 0;
      }
      if (lineType.equals("line")) { //$NON-NLS-1$
         return 0;
      } else if (lineType.equals("dash1")) { //$NON-NLS-1$
         return 1;
      } else if (lineType.equals("dash2")) { //$NON-NLS-1$
         return 2;
      } else if (lineType.equals("dash3")) { //$NON-NLS-1$
         return 3;
      }
      return 0;
   }

   /**
    * Same mapping as getLineDashIndex, but the value comes through getLineType, which is null-safe
    * and uses getValueStringWithAuto; getBorderKind uses this variant.
    */
   public static int getLineDashIndexWithAuto(StyleMapHolder pp) {
      String lineType = getLineType(pp);
      if (lineType == null) {
         return 0;
      }
      if (lineType.equals("line")) { //$NON-NLS-1$
         return 0;
      } else if (lineType.equals("dash1")) { //$NON-NLS-1$
         return 1;
      } else if (lineType.equals("dash2")) { //$NON-NLS-1$
         return 2;
      } else if (lineType.equals("dash3")) { //$NON-NLS-1$
         return 3;
      }
      return 0;
   }

   /**
    * Start flag from the raw arrow type: "startarrow" and "botharrow" give 1, while "noarrow",
    * "endarrow", no entry or unknown text give 0.
    */
   public static int getStartArrowFlag(StyleMapHolder pp) {
      String arrowType = getArrowTypeStyle(pp);
      if (arrowType == null) {
         return 0;
      }
      if (arrowType.equals("noarrow")) { //$NON-NLS-1$
         return 0;
      } else if (arrowType.equals("endarrow")) { //$NON-NLS-1$
         return 0;
      } else if (arrowType.equals("startarrow")) { //$NON-NLS-1$
         return 1;
      } else if (arrowType.equals("botharrow")) { //$NON-NLS-1$
         return 1;
      }
      return 0;
   }

   /**
    * Line kind of an interaction use's frame: the dash index of its "line.type" style.
    */
   public static int getBorderKind(IInteractionUsePresentation pp) {
      // The cast requires the interaction use to also be a StyleMapHolder, otherwise a
      // ClassCastException is thrown.
      return getLineDashIndexWithAuto((StyleMapHolder) pp);
   }

   /**
    * Stroke value of an interaction use's frame: its "line.width" style (-1 when unset).
    */
   public static int getStyleValue(IInteractionUsePresentation pp) {
      // Same cast requirement as getBorderKind.
      return getLineWidth((StyleMapHolder) pp);
   }

   /**
    * Arrow head at the end of a polyline: 1 for "endarrow" and "botharrow", else 0.
    */
   public static int getHeadStyle(IPolyLinePresentation pp) {
      return getEndArrowFlag((StyleMapHolder) pp);
   }

   /**
    * 1 when the "rect.type" style asks for rounded corners ("round"), else 0.
    */
   public static int getRoundingValue(StyleMapHolder sp) {
      return "round".equals(getRectType(sp)) ? 1 : 0; //$NON-NLS-1$
   }

   /**
    * Only a stored "true" in any case turns this on; a missing entry gives false, and any other
    * text parses to false.
    */
   public static final boolean isDirectionKindVisible(StyleMapHolder pp) {
      String s = pp.getStyleMapFromKey("operation.parameter.directionkind.visibility"); //$NON-NLS-1$
      if (s == null) {
         return false; // Default = false
      }
      return Boolean.valueOf(s).booleanValue();
   }

   /**
    * Stored as "true" or "false", which isDirectionKindVisible parses back.
    */
   public static final void setDirectionKindVisible(
      StyleMapHolder pp,
      boolean isVisibility) {
      pp.addStyleMap(
         "operation.parameter.directionkind.visibility", //$NON-NLS-1$
         new Boolean(isVisibility).toString());
   }

   /**
    * A missing entry means visible, but any stored text other than "true" parses to false, so an
    * entry of "yes" hides it.
    */
   public static final boolean isAssociationEndVisible(StyleMapHolder pp) {
      String s = pp.getStyleMapFromKey("association_end.visibility_kind.visibility"); //$NON-NLS-1$
      if (s == null) {
         return true; // Default = true
      }
      return Boolean.valueOf(s).booleanValue();
   }

   public static final void setAssociationEndVisible(
      StyleMapHolder pp,
      boolean is) {
      pp.addStyleMap(
         "association_end.visibility_kind.visibility", //$NON-NLS-1$
         new Boolean(is).toString());
   }

   /**
    * End flag from the raw arrow type: "endarrow" and "botharrow" give 1, anything else including
    * no entry gives 0. Together with getStartArrowFlag, "botharrow" yields 1 for both ends.
    */
   public static int getEndArrowFlag(StyleMapHolder pp) {
      String arrowType = getArrowTypeStyle(pp);
      if (arrowType == null) {
         return 0;
      }
      if (arrowType.equals("noarrow")) { //$NON-NLS-1$
         return 0;
      } else if (arrowType.equals("botharrow")) { //$NON-NLS-1$
         return 1;
      } else if (arrowType.equals("endarrow")) { //$NON-NLS-1$
         return 1;
      } else if (arrowType.equals("startarrow")) { //$NON-NLS-1$
         return 0;
      }
      return 0;
   }

   /**
    * Uses getPresentationFloat, so a missing "fill.color.alpha" gives -1, not the 1 that getAlpha
    * returns for its key.
    */
   public static float getFillAlpha(IUPresentation pre) {
      return getPresentationFloat(pre, "fill.color.alpha"); //$NON-NLS-1$
   }

   /**
    * Resolves a default in the order diagram, project, system. A null holder or a UModel skips all
    * three and uses the built-in font defaults. For example, with no diagram value and a project
    * value of "10", a TextPresentation still ends up with the system value.
    */
   public static String getDefaultStyle(StyleMapHolder pre, String styleName) {
      if (pre == null || pre instanceof UModel) {
         return PresentationShapeChecks.getSystemDefaultStyle(styleName);
      }
      String ret = pre.getDefaultStyleFromDiagram(styleName);
      if (ret == null) {
         ret = pre.getDefaultStyleFromProject(pre.getProject(), styleName);
         // TextPresentation always uses the system defaults.
         if (ret == null || pre instanceof TextPresentation) {
            // For a TextPresentation the project value is looked up but then replaced by the
            // system value; this only happens when the diagram had none.
            ret = pre.getDefaultStyleFromSystem(styleName);
         }
      }
      return ret;
   }

   private static String getSystemDefaultStyle(String styleName) {
      // Only the three font keys have built-in values, taken from the TextMetrics default AWT
      // font, with the style converted to a name by FontCache; every other key gives an empty
      // string.
      if (styleName.equals("font.style")) { //$NON-NLS-1$
         return FontCache.toStyleName(TextMetrics.getDefaultFont().getStyle());
      } else if (styleName.equals("font.size")) { //$NON-NLS-1$
         return String.valueOf(TextMetrics.getDefaultFont().getSize());
      } else if (styleName.equals("font.name")) { //$NON-NLS-1$
         return String.valueOf(TextMetrics.getDefaultFont().getName());
      }
      return ""; //$NON-NLS-1$
   }

   /**
    * Clears the per-item font color from presentations that can carry it. Attributes are cleared
    * on their owner's presentations and on the presentations of each UObject in the owner's
    * getClassifierInv; operations and ER attributes are cleared only on the owner's presentations.
    * An item with no owner, or of any other type, changes nothing.
    */
   public static void removeFontColorSubItem(UElement item) {
      if (item instanceof UAttribute) {
         UAttribute attribute = (UAttribute) item;
         UClassifier owner = attribute.getOwner();
         if (owner == null) {
            return;
         }
         Iterator it = owner.getPresentations().iterator();
         while (it.hasNext()) {
            UPresentation pp = (UPresentation) it.next();
            pp.removeSubItemFontColorId(attribute);
         }

         Iterator invIt = owner.getClassifierInv().iterator();
         while (invIt.hasNext()) {
            Object classifierInv = invIt.next();
            if (classifierInv instanceof UObject) {
               Iterator invIt2 =
                  ((UObject) classifierInv).getPresentations().iterator();
               while (invIt2.hasNext()) {
                  UPresentation pp = (UPresentation) invIt2.next();
                  pp.removeSubItemFontColorId(attribute);
               }
            }
         }
      } else if (item instanceof UOperation) {
         UOperation operation = (UOperation) item;
         UClassifier owner = operation.getOwner();
         if (owner == null) {
            return;
         }
         Iterator it = owner.getPresentations().iterator();
         while (it.hasNext()) {
            UPresentation pp = (UPresentation) it.next();
            pp.removeSubItemFontColorId(operation);
         }
      } else if (item instanceof ERAttribute) {
         ERAttribute attribute = (ERAttribute) item;
         UClassifier owner = attribute.getOwner();
         if (owner == null) {
            return;
         }
         Iterator it = owner.getPresentations().iterator();
         while (it.hasNext()) {
            UPresentation pp = (UPresentation) it.next();
            pp.removeSubItemFontColorId(attribute);
         }
      }

   }

   /**
    * Returns a copy of m with one extra entry per font-color sub-item, each set to the copy's
    * "font.color" value. When the presentation reports no sub-item list, m itself is returned
    * uncopied, so callers cannot assume a fresh map. For example, m with font.color "#000000" and
    * two sub-items gives a copy with two sub-item keys, both "#000000".
    */
   public static Map getFontColorMap(IUPresentation pp, Map m) {
      Map map = CollectionUtil.copyMap(m);

      List subItems = pp.getFontColorSubItems();
      if (subItems == null) {
         return m;
      }
      for (int i = 0; i < subItems.size(); i++) {
         UElement item = (UElement) subItems.get(i);
         map = putSubItemFontColor(map, item);
      }
      return map;
   }

   /**
    * Mutates and returns the given map. If it has no "font.color" entry, the sub-item key is
    * mapped to null.
    */
   public static Map putSubItemFontColor(Map map, UElement item) {
      map.put(getFontColorKey(item), (String) map.get("font.color")); //$NON-NLS-1$
      return map;
   }

   /**
    * Keeps, in input order, the first DiagramElement for each distinct user object. It skips
    * entries that are not DiagramElements, partition polylines, null user objects and
    * insignificant elements. Duplicates are found with List.contains, so equals on the user
    * objects decides, and the scan costs up to n squared comparisons. For example, three elements
    * whose user objects are A, A and B return the first and third.
    */
   public static List selectDistinctItems(List items) {

      List distinctItems = new ArrayList();
      List modelElements = new ArrayList(); // UModelElement or UElement

      for (int i = 0; i < items.size(); i++) {
         Object item = items.get(i);
         if (!(item instanceof DiagramElement)) {
            continue;
         }
         DiagramElement de = (DiagramElement) item;
         if (isExcludedItem(de)) {
            continue;
         }

         // get Model Element
         Object object = de.getUserData();
         if (isCandidateElement(object, modelElements)) {
            modelElements.add(object);
            distinctItems.add(de);
         }
      }
      return distinctItems;
   }

   /**
    * Whether the user object is present, not yet collected and significant.
    */
   private static boolean isCandidateElement(
      Object object,
      List modelElements) {

      if (object == null) {
         return false;
      }
      // Checked before isSignificantElement, so a repeated object is rejected by the contains scan
      // alone.
      if (modelElements.contains(object)) {
         return false;
      }

      if (isSignificantElement(object)) {
         return true;
      }

      return false;
   }

   /**
    * Whether the item is a polyline whose element is a partition.
    */
   private static boolean isExcludedItem(DiagramElement de) {
      boolean result = false;
      // condition to exclude
      if (de instanceof Polyline) {
         if (isPartitionItem(de)) {
            // Partition created item
            result = true;
         }
      }
      return result;
   }

   /**
    * The user data must be a non-null ModelElementUserObject; a null element from getElement
    * simply gives false.
    */
   private static boolean isPartitionItem(DiagramElement de) {
      ModelElementUserObject muo = (ModelElementUserObject) de.getUserData();
      UElement e = muo.getElement();
      return e instanceof UPartition;
   }

   /**
    * Rejects stereotypes, actions, extension points, template parameters, state machines, tagged
    * values with either of the two tag names below, states whose getInStatesInv is not empty, and
    * user objects whose getObject is "Multiplicity" or one of those tag strings. Everything else
    * counts. The argument is cast to ModelElementUserObject, so other user-data types throw
    * ClassCastException.
    */
   private static boolean isSignificantElement(Object object) {
      UElement element = ((ModelElementUserObject) object).getElement();
      if (element instanceof UStereotype
         || element instanceof UAction
         || element instanceof UExtensionPoint) {
         return false;
      }
      if (element instanceof UClassifierTemplateParameter) {
         return false;
      }
      if (element instanceof UStateMachine) {
         return false;
      }
      if (element instanceof UTaggedValue) {
         // getTag() is dereferenced for every tagged value, so each tagged value reaching this
         // check must have a tag.
         String tag = ((UTaggedValue) element).getTag().getName();
         if ("jude.dfd.id".equals(tag) //$NON-NLS-1$
            || "jude.dfd.operation".equals(tag)) { //$NON-NLS-1$
            return false;
         }
      }
      if (element instanceof UState) {
         if (!((UState) element).getInStatesInv().isEmpty()) {
            return false;
         }
      }
      Object so = ((ModelElementUserObject) object).getObject();
      if (so != null
         && (so.equals("Multiplicity") //$NON-NLS-1$
            || "jude.dfd.id".equals(so) //$NON-NLS-1$
            || "jude.dfd.operation".equals(so) //$NON-NLS-1$
         )) {
         return false;
      }
      return true;
   }

   /**
    * Stored as "true" or "false", which isFilled parses back.
    */
   public static void setFilled(StyleMapHolder pre, boolean isFilled) {
      PresentationShapeChecks.putStyle(pre, "isfilled.color",
         String.valueOf(isFilled));
   }

   /**
    * A null holder, a missing value or any text other than "true" in any case reads as not filled,
    * since Boolean.valueOf(null) is false.
    */
   public static boolean isFilled(StyleMapHolder pre) {
      if (pre == null) {
         return false;
      }
      return Boolean.valueOf(pre.getValueStringWithAuto("isfilled.color")).booleanValue();
   }

   /**
    * Each visibility flag from here on pairs a setter that stores Boolean.toString(value) through
    * putStyle with an is-method that reads it with getBooleanStyle, so an unset flag or a null
    * holder reads as false.
    */
   public static void setBlockConstraintsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.constraints.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockConstraintsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.constraints.visibility"); //$NON-NLS-1$
   }

   public static void setBlockOperationsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.operations.visibility"); //$NON-NLS-1$
   }

   public static void setBlockPartsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.parts.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockPartsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.parts.visibility"); //$NON-NLS-1$
   }

   public static void setBlockReferencesVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.references.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockReferencesVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.references.visibility"); //$NON-NLS-1$
   }

   public static void setBlockValuesVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.values.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockValuesVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.values.visibility"); //$NON-NLS-1$
   }

   /**
    * All ports, full ports and proxy ports use three separate keys, each stored and read on its
    * own, so turning one off does not change the others.
    */
   public static void setBlockPortsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.ports.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockPortsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.ports.visibility"); //$NON-NLS-1$
   }

   public static void setBlockFullPortsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.full.ports.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockFullPortsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.full.ports.visibility"); //$NON-NLS-1$
   }

   public static void setBlockProxyPortsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.proxy.ports.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockProxyPortsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.proxy.ports.visibility"); //$NON-NLS-1$
   }

   public static void setBlockFlowsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.flows.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockFlowsVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.flows.visibility"); //$NON-NLS-1$
   }

   public static void setBlockValueTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.valuetype.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockValueTypeVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.valuetype.visibility"); //$NON-NLS-1$
   }

   public static void setBlockPropertiesVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.properties.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockPropertiesVisible(StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.properties.visibility"); //$NON-NLS-1$
   }

   /**
    * Parameter, parameter type, parameter direction, return type and stereotype visibility are
    * separate keys under "block.operations."; none of these setters touches
    * "block.operations.visibility" itself.
    */
   public static void setBlockOperationParamVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.param.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationParamVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "block.operations.param.visibility"); //$NON-NLS-1$
   }

   public static void setBlockOperationParamTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.param.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationParamTypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "block.operations.param.type.visibility"); //$NON-NLS-1$
   }

   public static void setBlockOperationParamDirectionVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.param.direction.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationParamDirectionVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "block.operations.param.direction.visibility"); //$NON-NLS-1$
   }

   public static void setBlockOperationReturnTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.return.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationReturnTypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "block.operations.return.type.visibility"); //$NON-NLS-1$
   }

   public static void setBlockOperationStereotypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "block.operations.stereotype.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isBlockOperationStereotypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "block.operations.stereotype.visibility"); //$NON-NLS-1$
   }

   /**
    * Constraint-property and constraint-parameter flags use their own key prefixes, so they are
    * independent of the block flags and of each other.
    */
   public static void setConstraintPropertyNameVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintproperty.name.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintPropertyNameVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "constraintproperty.name.visibility"); //$NON-NLS-1$
   }

   public static void setConstraintPropertyTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintproperty.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintPropertyTypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "constraintproperty.type.visibility"); //$NON-NLS-1$
   }

   public static void setConstraintPropertyConstraintsVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintproperty.constraints.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintPropertyConstraintsVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "constraintproperty.constraints.visibility"); //$NON-NLS-1$
   }

   public static void setConstraintParameterNameVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintparameter.name.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintParameterNameVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "constraintparameter.name.visibility"); //$NON-NLS-1$
   }

   public static void setConstraintParameterTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintparameter.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintParameterTypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(diagram, "constraintparameter.type.visibility"); //$NON-NLS-1$
   }

   public static void setConstraintParameterMultiplicityVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "constraintparameter.multiplicity.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isConstraintParameterMultiplicityVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "constraintparameter.multiplicity.visibility"); //$NON-NLS-1$
   }

   /**
    * Parametric value-property flags use the "parametricdgm." prefix and are stored per holder
    * like the block flags.
    */
   public static void setParametricValuePropertyNameVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "parametricdgm.valueproperty.name.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isParametricValuePropertyNameVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "parametricdgm.valueproperty.name.visibility"); //$NON-NLS-1$
   }

   public static void setParametricValuePropertyTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "parametricdgm.valueproperty.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static boolean isParametricValuePropertyTypeVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "parametricdgm.valueproperty.type.visibility"); //$NON-NLS-1$
   }

   public static boolean isParametricValuePropertyInitialValueVisible(
         StyleMapHolder diagram) {
      return getBooleanStyle(
         diagram,
         "parametricdgm.valueproperty.initialvalue.visibility"); //$NON-NLS-1$
   }

   public static void setParametricValuePropertyInitialValueVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "parametricdgm.valueproperty.initialvalue.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   /**
    * The part and port label setters only write their keys, as "true" or "false", in the same form
    * getBooleanStyle reads.
    */
   public static void setPartStereotypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "part.stereotype.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPartNameVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "part.name.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPartTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "part.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPartMultiplicityVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "part.multiplicity.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPortStereotypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "port.stereotype.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPortNameVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "port.name.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPortTypeVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "port.type.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }

   public static void setPortMultiplicityVisible(
         StyleMapHolder diagram,
         boolean isVisible) {
      PresentationShapeChecks.putStyle(
         diagram,
         "port.multiplicity.visibility", //$NON-NLS-1$
         Boolean.toString(isVisible));
   }
   
   // 中心点の位置変更モード
   public static void setCenterPointMode(StyleMapHolder sp, boolean isCenter) {
      // Written through putStyle as "true" or "false".
      PresentationShapeChecks.putStyle(sp, "center_pnt_mode", Boolean.toString(isCenter));
   }
   // 中心点の位置変更モード（"false" 以外は true）
   public static boolean isCenterPointMode(StyleMapHolder sp) {
      // Only the exact string "false" turns the mode off. No entry, a null holder or text such as
      // "FALSE" all give true, because the comparison is case-sensitive.
      String lineType = getRawStyle(sp, "center_pnt_mode");
      if (Boolean.toString(false).equals(lineType)) {
         return false;
      }
      return true;
   }
}

/*
 * Writes a composite-state presentation as an XMI element and registers the rules that read it
 * back. It adds horizontal and vertical offset strings to what TypeRulesRegistrar writes. Its
 * reading rules include the action-visibility rule and a depth mapping.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;

import org.xml.sax.helpers.AttributesImpl;

public class CompositeStatePresentationHandler extends TypeRulesRegistrar {

   private ICompositeStatePresentation presentation;

   public CompositeStatePresentationHandler() {

   }

   public CompositeStatePresentationHandler(
         ICompositeStatePresentation presentation1) {
      super(presentation1);
      elementName = "CompositeStatePresentation";
      presentation = presentation1;
   }

   public static void addRules() {
      String level = "!*/CompositeStatePresentation";
      DigesterRules.addObjectCreate(level, CompositeStatePresentation.class);

      XmiWriterBase.addBaseRules(CompositeStatePresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(CompositeStatePresentation.class
                  .getSimpleName());
      ImageDigesterRules.addSizeProperties(CompositeStatePresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(CompositeStatePresentation.class
            .getSimpleName());
      TypeRulesRegistrar.addActionVisibilityRule(CompositeStatePresentation.class
            .getSimpleName());

      addPropertyRules(CompositeStatePresentation.class.getSimpleName());

      // Registered after the shared sets; the depth attribute is read into the property
      // depthDirectly rather than depth.
      DigesterRules.addSetProperties(level, "depth", "depthDirectly");

   }

   /**
    * Public and takes the element name as a parameter, so another handler can register the same
    * two offset mappings under its own element.
    */
   public static void addPropertyRules(String elem) {
      String level = "!*/" + elem;
      DigesterRules.addSetProperties(level, "horizontalOffsetString",
            "horizontalOffsetString");
      DigesterRules.addSetProperties(level, "verticalOffsetString",
            "verticalOffsetString");

   }

   @Override
   protected void writeAttributes(AttributesImpl attributes) {

      // The offsets follow the superclass attributes and are written as the strings the getters
      // return, with no conversion.
      super.writeAttributes(attributes);

      String horizontalOffsetString = presentation.getHorizontalOffsetString();
      writer.writeAttribute(attributes, "horizontalOffsetString",
            horizontalOffsetString);

      String verticalOffsetString = presentation.getVerticalOffsetString();
      writer.writeAttribute(attributes, "verticalOffsetString", verticalOffsetString);

   }
}

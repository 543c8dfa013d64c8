/*
 * Writes a containment-group presentation as a composite presentation plus two extras: a
 * bundledDirection attribute and a sourceEnd child holding the source end point. It registers
 * rules that read both back into a ContainmentGroupPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ContainmentGroupPresentationHandler extends
      CompositeJomtPresentationHandler {

   private IContainmentGroupPresentation presentation;

   public ContainmentGroupPresentationHandler() {

   }

   public ContainmentGroupPresentationHandler(
      IContainmentGroupPresentation presentation1) {
      super(presentation1);
      elementName = "ContainmentGroupPresentation";
      presentation = presentation1;
   }

   @Override
   protected void writeAttributes(AttributesImpl attributes) {
      super.writeAttributes(attributes);

      String bundledDirection = String.valueOf(presentation
         .getBundledDirection());
      writer.writeAttribute(attributes, "bundledDirection", bundledDirection);
   }

   @Override
   public void writeChildren() throws SAXException {
      super.writeChildren();

      // The point is written as two XMI.field children inside
      // ContainmentGroupPresentation.sourceEnd, x first and then y. A source end at 12.5, 40.0
      // gives the fields "12.5" and "40.0". addContainmentGroupPresentationRules reads that
      // wrapper into the sourceEnd property as a Pnt2d.
      double sourceEndX = presentation.getSourceEndX();
      double sourceEndY = presentation.getSourceEndY();
      Pnt2d point2d = new Pnt2d(sourceEndX, sourceEndY);

      String ns = "http://objectclub.esm.co.jp/Jude/namespace/";
      String name = "ContainmentGroupPresentation.sourceEnd";
      writer.startElement(ns, name);
      String value = String.valueOf(point2d.x);
      writer.writeField("", "XMI.field", value);
      value = String.valueOf(point2d.y);
      writer.writeField("", "XMI.field", value);
      writer.endElement(ns, name);
   }

   /**
    * This method is not named addRules, so ContainmentGroupPresentationHandler.addRules() resolves
    * to the inherited CompositeJomtPresentationHandler.addRules. Call this method by its own name
    * to register rules for this element.
    */
   public static void addContainmentGroupPresentationRules() {
      String level = "!*/ContainmentGroupPresentation";
      DigesterRules.addObjectCreate(level, ContainmentGroupPresentation.class);

      XmiWriterBase.addBaseRules(ContainmentGroupPresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(ContainmentGroupPresentation.class
                  .getSimpleName());

      DigesterRules.addSetProperties(level, "bundledDirection",
            "bundledDirection");
      level = "!*/" + "ContainmentGroupPresentation.sourceEnd";
      DigesterRules.addFieldRule(level, "sourceEnd", Pnt2d.class, false);
   }
}

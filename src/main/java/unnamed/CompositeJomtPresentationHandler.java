/*
 * Writes a composite presentation with the edge presentation writer's output unchanged except for
 * the element name. It registers a create rule plus the base and edge property rules to read the
 * element back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;

public class CompositeJomtPresentationHandler extends EdgePresentationWriter {

   private ICompositeJomtPresentation presentation;

   public CompositeJomtPresentationHandler() {

   }

   public CompositeJomtPresentationHandler(ICompositeJomtPresentation presentation1) {
      super(presentation1);
      elementName = "CompositeJomtPresentation";
      presentation = presentation1;
   }
   
   /**
    * Only the base and edge property rules apply; this element has no size or label rules.
    */
   public static void addRules() {
      String level = "!*/CompositeJomtPresentation";
      DigesterRules.addObjectCreate(level, CompositeJomtPresentation.class);

      XmiWriterBase.addBaseRules(CompositeJomtPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(CompositeJomtPresentation.class
            .getSimpleName());
     
   }
}

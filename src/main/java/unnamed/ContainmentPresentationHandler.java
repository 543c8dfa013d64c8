/*
 * Writes a containment presentation with the binary-relation writer's output under the element
 * name ContainmentPresentation. Its reading rules consist only of the create rule and the base,
 * edge and line-property sets.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;

public class ContainmentPresentationHandler extends
      BinaryRelationPresentationHandler {

   private IContainmentPresentation presentation;

   public ContainmentPresentationHandler() {

   }

   public ContainmentPresentationHandler(IContainmentPresentation presentation1) {
      super(presentation1);
      // Set after super(...) so that this name replaces the one the superclass constructor stored.
      elementName = "ContainmentPresentation";
      presentation = presentation1;
   }

   public static void addRules() {
      String level = "!*/ContainmentPresentation";
      DigesterRules.addObjectCreate(level, ContainmentPresentation.class);

      XmiWriterBase.addBaseRules(ContainmentPresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(ContainmentPresentation.class.getSimpleName());
      BinaryRelationPresentationHandler
            .registerLineProperties(ContainmentPresentation.class
                  .getSimpleName());

   }
}

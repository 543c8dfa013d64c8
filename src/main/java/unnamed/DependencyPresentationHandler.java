/*
 * Writes a dependency presentation with the binary-relation writer's output under the element name
 * DependencyPresentation. It registers reading rules made of the base, edge and line-property
 * sets.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

public class DependencyPresentationHandler extends
      BinaryRelationPresentationHandler {

   private IDependencyPresentation dependencyPresentation;

   public DependencyPresentationHandler() {

   }

   public DependencyPresentationHandler(IDependencyPresentation presentation) {
      super(presentation);
      elementName = "DependencyPresentation";
      dependencyPresentation = presentation;
   }

   /**
    * The rule set is the same as the containment handler's: a create rule plus the base, edge and
    * line properties, keyed by "DependencyPresentation".
    */
   public static void addRules() {
      String level = "!*/DependencyPresentation";
      DigesterRules.addObjectCreate(level, DependencyPresentation.class);

      XmiWriterBase.addBaseRules(DependencyPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(DependencyPresentation.class
            .getSimpleName());
      BinaryRelationPresentationHandler
            .registerLineProperties(DependencyPresentation.class
                  .getSimpleName());

   }
}

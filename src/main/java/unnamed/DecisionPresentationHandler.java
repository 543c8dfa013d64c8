/*
 * Writes a decision presentation through the pseudostate writer under the element name
 * DecisionPresentation and registers the rules that read it back into a DecisionPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.DecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;

public class DecisionPresentationHandler extends PseudoStatePresentationWriter {

   private IDecisionPresentation presentation;

   public DecisionPresentationHandler() {

   }

   public DecisionPresentationHandler(IDecisionPresentation presentation1) {
      super(presentation1);
      elementName = "DecisionPresentation";
      presentation = presentation1;
   }

   /**
    * Registers the create rule and the shared base, edge, size and label sets. All of them are
    * keyed by the simple class name, which matches the element name set in the constructor.
    */
   public static void addRules() {
      String level = "!*/DecisionPresentation";
      DigesterRules.addObjectCreate(level, DecisionPresentation.class);

      XmiWriterBase.addBaseRules(DecisionPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(DecisionPresentation.class
            .getSimpleName());
      ImageDigesterRules.addSizeProperties(DecisionPresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(DecisionPresentation.class
            .getSimpleName());
   }

}

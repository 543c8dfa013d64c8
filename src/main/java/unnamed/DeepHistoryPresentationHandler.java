/*
 * Writes a deep-history presentation through the pseudostate writer under the element name
 * DeepHistoryPresentation and registers the rules that read it back into a
 * DeepHistoryPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;

public class DeepHistoryPresentationHandler extends PseudoStatePresentationWriter {

   private IDeepHistoryPresentation presentation;

   public DeepHistoryPresentationHandler() {

   }

   public DeepHistoryPresentationHandler(IDeepHistoryPresentation presentation1) {
      super(presentation1);
      elementName = "DeepHistoryPresentation";
      presentation = presentation1;
   }

   /**
    * Adds no rules specific to deep history; every attribute read back comes from the shared base,
    * edge, size and label sets.
    */
   public static void addRules() {
      String level = "!*/DeepHistoryPresentation";
      DigesterRules.addObjectCreate(level, DeepHistoryPresentation.class);

      XmiWriterBase.addBaseRules(DeepHistoryPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(DeepHistoryPresentation.class
            .getSimpleName());
      ImageDigesterRules.addSizeProperties(DeepHistoryPresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(DeepHistoryPresentation.class
            .getSimpleName());
   }

}

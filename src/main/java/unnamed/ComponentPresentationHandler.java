/*
 * Writes a component presentation exactly as a classifier presentation, but under the element name
 * ComponentPresentation, and registers rules that read that element back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ComponentPresentationHandler extends ClassifierPresentationHandler {

   private IComponentPresentation presentation;

   public ComponentPresentationHandler() {

   }

   public ComponentPresentationHandler(IComponentPresentation presentation1) {
      super(presentation1);
      elementName = "ComponentPresentation";
      presentation = presentation1;
   }

   /**
    * Adds nothing to the classifier's attributes; this override and writeChildren only delegate to
    * the superclass.
    */
   @Override
   protected void writeAttributes(AttributesImpl attributes) {
      super.writeAttributes(attributes);
   }

   @Override
   public void writeChildren() throws SAXException {
      super.writeChildren();
   }

   /**
    * This method is not named addRules, so ComponentPresentationHandler.addRules() resolves to
    * ClassifierPresentationHandler.addRules and registers rules for ClassifierPresentation, not
    * for this element.
    */
   public static void addComponentPresentationRules() {
      String level = "!*/ComponentPresentation";
      DigesterRules.addObjectCreate(level, ComponentPresentation.class);
      
      XmiWriterBase.addBaseRules(ComponentPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(ComponentPresentation.class
            .getSimpleName());
      ImageDigesterRules.addSizeProperties(ComponentPresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(ComponentPresentation.class
            .getSimpleName());
      
      ClassifierPresentationHandler.addPropertyRules(ComponentPresentation.class.getSimpleName());
   }

}

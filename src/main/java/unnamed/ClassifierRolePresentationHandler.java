/*
 * Writes a classifier-role presentation as an XMI element and registers the rules that read it
 * back. It reuses the object presentation writer and adds only the lifeline length.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ClassifierRolePresentationHandler extends
      ObjectPresentationWriter {

   private IClassifierRolePresentation presentation;

   public ClassifierRolePresentationHandler() {

   }

   public ClassifierRolePresentationHandler(
         IClassifierRolePresentation presentation1) {
      super(presentation1);
      elementName = "ClassifierRolePresentation";
      presentation = presentation1;
   }

   /**
    * Appends lifelineLength, as its String.valueOf text, after the attributes the object
    * presentation writer adds.
    */
   @Override
   protected void writeAttributes(AttributesImpl attributes) {
      super.writeAttributes(attributes);

      String lifelineLength = String.valueOf(presentation.getLifelineLength());
      writer.writeAttribute(attributes, "lifelineLength", lifelineLength);
   }

   /**
    * Builds the reading rules from the shared base, edge, size, label and object-presentation
    * sets, each keyed by the simple name "ClassifierRolePresentation". It then adds the lifeline
    * mapping.
    */
   public static void addRules() {
      String level = "!*/ClassifierRolePresentation";
      DigesterRules.addObjectCreate(level, ClassifierRolePresentation.class);

      XmiWriterBase.addBaseRules(ClassifierRolePresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(ClassifierRolePresentation.class
                  .getSimpleName());
      ImageDigesterRules.addSizeProperties(ClassifierRolePresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(ClassifierRolePresentation.class
            .getSimpleName());

      ObjectPresentationWriter.registerObjectProperties(ClassifierRolePresentation.class
            .getSimpleName());

      // The attribute written as lifelineLength is read into the property lifeLength, not
      // lifelineLength. Both names must stay in step for the value to survive a write and a
      // reload.
      DigesterRules.addSetProperties(level, "lifelineLength", "lifeLength");
   }

}

/*
 * Writes a component-instance presentation as an XMI element and registers the rules that read it
 * back. It extends the instance presentation writer and adds only a sub-elements wrapper after the
 * inherited children. Reading combines the shared rule sets, the instance visibility rules and a
 * rule that hands each sub-element to addSubElement.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

import org.xml.sax.SAXException;

public class ComponentInstancePresentationHandler extends InstancePresentationHandler {
   

   private IComponentInstancePresentation presentation;

   public ComponentInstancePresentationHandler() {

   }

   public ComponentInstancePresentationHandler(IComponentInstancePresentation presentation1) {
      super(presentation1);
      elementName = "ComponentInstancePresentation";
      presentation = presentation1;
   }
   
   @Override
   public void writeChildren() throws SAXException {

      // Inherited children come first, so the sub-elements wrapper follows them. A null or empty
      // list writes no wrapper.
      super.writeChildren();
     
      List models = presentation.getAllSubElements();
      if (models != null && models.size() > 0) {
         writeList("ComponentInstancePresentation.subElements", models);
      }

   }
   
   public static void addRules() {
      String level = "!*/ComponentInstancePresentation";
      DigesterRules.addObjectCreate(level, ComponentInstancePresentation.class);
      
      XmiWriterBase.addBaseRules(ComponentInstancePresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(ComponentInstancePresentation.class
            .getSimpleName());
      ImageDigesterRules.addSizeProperties(ComponentInstancePresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(ComponentInstancePresentation.class
            .getSimpleName());
      
      // Adds the visibility mappings defined by the instance handler, keyed by
      // "ComponentInstancePresentation".
      InstancePresentationHandler.addVisibilityRules(ComponentInstancePresentation.class
            .getSimpleName());
      
      level = "!*/" + "ComponentInstancePresentation.subElements/?";
      String method = "addSubElement";
      String type = IJomtPresentation.class.getName();

      DigesterRules.addSetNext(level, method, type);
   }

}

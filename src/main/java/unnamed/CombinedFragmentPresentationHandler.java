/*
 * Writes a combined-fragment presentation as an XMI element and registers the rules that read it
 * back. After the label attributes it writes offsetString. It then writes three kinds of children:
 * guard presentations in full, sub-element presentations, and the fragment model's interaction
 * operands as references only. Reading creates a CombinedFragmentPresentation and hands each child
 * of the three wrappers to addGuardPresentation, addSubElement or addOperandIndex.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CombinedFragmentPresentationHandler extends
   LabelPresentationWriter {
   
   private ICombinedFragmentPresentation presentation;
   
   public CombinedFragmentPresentationHandler() {
      
   }
   
   public CombinedFragmentPresentationHandler(ICombinedFragmentPresentation presentation1) {
      super(presentation1);
      elementName = "CombinedFragmentPresentation";
      presentation = presentation1;
   }
   
   
   /**
    * Registration order matters for the namespace. setRuleNamespaceURI switches to the UML
    * namespace only for the operandIndex rule and then switches back to the Jude namespace. Any
    * rule added afterwards, here or by the next handler's addRules, is therefore registered under
    * the Jude namespace again.
    */
   public static void addRules() {
      String level = "!*/CombinedFragmentPresentation";
      DigesterRules.addObjectCreate(level, CombinedFragmentPresentation.class);

      XmiWriterBase.addBaseRules(CombinedFragmentPresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(CombinedFragmentPresentation.class
                  .getSimpleName());
      ImageDigesterRules.addSizeProperties(CombinedFragmentPresentation.class
            .getSimpleName());

      LabelPresentationWriter.registerProperties(CombinedFragmentPresentation.class
            .getSimpleName());
      
      addPropertyRules(CombinedFragmentPresentation.class.getSimpleName());
      
      // Each child under the guardPresentation wrapper is passed to addGuardPresentation as an
      // ILabelPresentation.
      level = "!*/" + "CombinedFragmentPresentation.guardPresentation/?";
      String method = "addGuardPresentation";
      String type = ILabelPresentation.class.getName();

      DigesterRules.addSetNext(level, method, type);

      level = "!*/" + "CombinedFragmentPresentation.subElements/?";
      method = "addSubElement";
      type = IJomtPresentation.class.getName();

      DigesterRules.addSetNext(level, method, type);
      
      DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
      
      level = "!*/" + "CombinedFragmentPresentation.operandIndex/?";
      method = "addOperandIndex";
      type = UInteractionOperand.class.getName();

      DigesterRules.addSetNext(level, method, type);
      
      DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
   }
   
   /**
    * offsetString is the only attribute specific to this element; the rest come from the shared
    * sets called in addRules.
    */
   public static void addPropertyRules(String elem) {
      String level = "!*/" + elem;
    
      DigesterRules.addSetProperties(level, "offsetString",
            "offsetString");
   }
   
   @Override
   protected void writeAttributes(AttributesImpl attributes) {
      super.writeAttributes(attributes);

      String offsetString = presentation.getOffsetString();
      writer.writeAttribute(attributes, "offsetString", offsetString);
   }
   
   @Override
   public void writeChildren() throws SAXException {

      super.writeChildren();
      
      // writeElements is called even when this list is empty or null; it then writes nothing.
      List guardPresentations = presentation.getAllGuardPresentations();
      String ns = "http://objectclub.esm.co.jp/Jude/namespace/";
      String tag = "CombinedFragmentPresentation";
      String idraw = "guardPresentation";
      writeElements(guardPresentations, ns, tag, idraw);
      
      List models = presentation.getAllSubElements();
      if (models != null && models.size() > 0) {
        writeList("CombinedFragmentPresentation.subElements", models);
      }
      
      // The presentation's model must be a UCombinedFragment. Any other model type throws
      // ClassCastException here, after the guard and sub-element output has already been written.
      List operands = ((UCombinedFragment)presentation.getModel()).getOperands();

      String idraw2 = "operandIndex";
      // A null operand list writes nothing. An empty list still writes an empty operandIndex
      // wrapper, because writeIndexedElements does not check for emptiness.
      if (operands != null) {
         writeIndexedElements(operands, ns, tag, idraw2, "InteractionOperand");
      }
   }

   /** Writes each presentation of list inside type.role; nothing for a null or empty list. */
   private void writeElements(List list, String ns, String type, String role) throws SAXException {
      if (list == null || list.isEmpty()) {
         return;
      }
      writer.startElement(ns, type + "." + role);
      for (Object p : list) {
         // Each entry must be an IUPresentation or the cast fails. Entries are written through
         // XmiUtil.writePresentation in list order.
         XmiUtil.writePresentation((IUPresentation) p);
      }
      writer.endElement(ns, type + "." + role);
   }

   /** Writes references to the model elements of list, in their order, inside type.role. */
   private void writeIndexedElements(List list, String ns, String type, String role, String refType)
         throws SAXException {
      writer.startElement(ns, type + "." + role);
      for (Object o : list) {
         // Only a reference of type InteractionOperand is written for each operand, through the
         // inherited writeIdref; the operand element itself is not written here.
         writeIdref(o, refType);
      }
      writer.endElement(ns, type + "." + role);
   }
}

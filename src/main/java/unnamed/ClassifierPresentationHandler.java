/*
 * Writes a classifier presentation as an XMI element and sets up the rules that read that element
 * back. Writing runs through writeAttributes and then writeChildren. Each first lets the
 * superclass add its own output, then adds the classifier's display flags as attributes and the
 * invisible-feature names and sub-elements as child elements. Reading is set up once through the
 * static addRules, which maps the same element, attribute and child names onto a new
 * ClassifierPresentation. A name written here must match the name registered there for that value
 * to be read back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ClassifierPresentationHandler extends LabelPresentationWriter {

   /**
    * Same object that is passed to the superclass, kept with the narrower type so the classifier
    * getters can be called. It is null after the no-argument constructor, and writeAttributes and
    * writeChildren then throw a NullPointerException.
    */
   private IClassifierPresentation presentation;

   /**
    * Leaves presentation unset, so an instance built this way cannot write; the static rule
    * methods need no instance.
    */
   public ClassifierPresentationHandler() {

   }

   public ClassifierPresentationHandler(IClassifierPresentation presentation1) {
      super(presentation1);
      // Assigned after super(...) so it replaces any name the superclass constructor stored.
      // ComponentPresentationHandler overwrites it again the same way, so the most derived
      // constructor's name is the one written.
      elementName = "ClassifierPresentation";
      presentation = presentation1;
   }

   /**
    * Appends one attribute per display setting after the attributes the superclass adds, because
    * super.writeAttributes runs first. Each value becomes text through String.valueOf: a boolean
    * gives "true" or "false", a number gives its decimal text, and a null object would give
    * "null".
    */
   @Override
   protected void writeAttributes(AttributesImpl attributes) {

      super.writeAttributes(attributes);

      // Written as isActive, but addPropertyRules maps isActive to the property active, so the
      // attribute name and the mapping must change together.
      String active = String.valueOf(presentation.isActive());
      writer.writeAttribute(attributes, "isActive", active);

      String allAttributeVisibility = String.valueOf(presentation
            .getAllAttributeVisibility());
      writer.writeAttribute(attributes, "allAttributeVisibility",
            allAttributeVisibility);

      String allOperationVisibility = String.valueOf(presentation
            .getAllOperationVisibility());
      writer.writeAttribute(attributes, "allOperationVisibility",
            allOperationVisibility);

      String visibilityKindVisibility = String.valueOf(presentation
            .getVisibilityKindVisibility());
      writer.writeAttribute(attributes, "visibilityKindVisibility",
            visibilityKindVisibility);

      String attributeTypeVisibility = String.valueOf(presentation
            .getAttributeTypeVisibility());
      writer.writeAttribute(attributes, "attributeTypeVisibility",
            attributeTypeVisibility);

      String parameterVisibility = String.valueOf(presentation
            .getParameterVisibility());
      writer.writeAttribute(attributes, "parameterVisibility", parameterVisibility);

      String parameterTypeVisibility = String.valueOf(presentation
            .getParameterTypeVisibility());
      writer.writeAttribute(attributes, "parameterTypeVisibility",
            parameterTypeVisibility);

      String returnTypeVisibility = String.valueOf(presentation
            .getReturnTypeVisibility());
      writer.writeAttribute(attributes, "returnTypeVisibility", returnTypeVisibility);

      // Same pattern as isActive: the attribute isClassNameItalic is read back into the property
      // classNameItalic.
      String classNameItalic = String.valueOf(presentation.isClassNameItalic());
      writer.writeAttribute(attributes, "isClassNameItalic", classNameItalic);

      String attributeInitValueVisibility = String.valueOf(presentation
            .getAttributeInitValueVisibility());
      writer.writeAttribute(attributes, "attributeInitValueVisibility",
            attributeInitValueVisibility);

      String pathVisibility = String.valueOf(presentation.getPathVisibility());
      writer.writeAttribute(attributes, "pathVisibility", pathVisibility);

      String attributeStereotypeVisibility = String.valueOf(presentation
            .getAttributeStereotypeVisibility());
      writer.writeAttribute(attributes, "attributeStereotypeVisibility",
            attributeStereotypeVisibility);

      String operationStereotypeVisibility = String.valueOf(presentation
            .getOperationStereotypeVisibility());
      writer.writeAttribute(attributes, "operationStereotypeVisibility",
            operationStereotypeVisibility);

      String attributeConstraintVisibility = String.valueOf(presentation
            .getAttributeConstraintVisibility());
      writer.writeAttribute(attributes, "attributeConstraintVisibility",
            attributeConstraintVisibility);

      String operationConstraintVisibility = String.valueOf(presentation
            .getOperationConstraintVisibility());
      writer.writeAttribute(attributes, "operationConstraintVisibility",
            operationConstraintVisibility);

      // The public, protected, package and private flags are written first for attributes and then
      // for operations. They are eight separate attributes, and each is read back by its own rule
      // in addPropertyRules.
      String publicAttributeVisibility = String.valueOf(presentation
            .isPublicAttributeVisibility());
      writer.writeAttribute(attributes, "publicAttributeVisibility",
            publicAttributeVisibility);

      String protectedAttributeVisibility = String.valueOf(presentation
            .isProtectedAttributeVisibility());
      writer.writeAttribute(attributes, "protectedAttributeVisibility",
            protectedAttributeVisibility);

      String packageAttributeVisibility = String.valueOf(presentation
            .isPackageAttributeVisibility());
      writer.writeAttribute(attributes, "packageAttributeVisibility",
            packageAttributeVisibility);

      String privateAttributeVisibility = String.valueOf(presentation
            .isPrivateAttributeVisibility());
      writer.writeAttribute(attributes, "privateAttributeVisibility",
            privateAttributeVisibility);

      String publicOperationVisibility = String.valueOf(presentation
            .isPublicOperationVisibility());
      writer.writeAttribute(attributes, "publicOperationVisibility",
            publicOperationVisibility);

      String protectedOperationVisibility = String.valueOf(presentation
            .isProtectedOperationVisibility());
      writer.writeAttribute(attributes, "protectedOperationVisibility",
            protectedOperationVisibility);

      String packageOperationVisibility = String.valueOf(presentation
            .isPackageOperationVisibility());
      writer.writeAttribute(attributes, "packageOperationVisibility",
            packageOperationVisibility);

      String privateOperationVisibility = String.valueOf(presentation
            .isPrivateOperationVisibility());
      writer.writeAttribute(attributes, "privateOperationVisibility",
            privateOperationVisibility);

      // classType and interfaceType are written as their String.valueOf text and read back into
      // properties of the same names.
      String classType = String.valueOf(presentation.getClassType());
      writer.writeAttribute(attributes, "classType", classType);

      String interfaceType = String.valueOf(presentation.getInterfaceType());
      writer.writeAttribute(attributes, "interfaceType", interfaceType);

      String nameVisibility = String.valueOf(presentation.isNameVisibility());
      writer.writeAttribute(attributes, "nameVisibility", nameVisibility);

      String templateParameterVisibility = String.valueOf(presentation
            .isTemplateParameterVisibility());
      writer.writeAttribute(attributes, "templateParameterVisibility",
            templateParameterVisibility);

      String templateParameterMultiline = String.valueOf(presentation
            .isTemplateParameterMultiline());
      writer.writeAttribute(attributes, "templateParameterMultiline",
            templateParameterMultiline);

      String boundClassTemplateParameterNameVisibility = String.valueOf(presentation
            .isBoundClassTemplateParameterNameVisibility());
      writer.writeAttribute(attributes, "boundClassTemplateParameterNameVisibility",
            boundClassTemplateParameterNameVisibility);

      String boundClassTemplateParameterVisibility = String.valueOf(presentation
            .isBoundClassTemplateParameterVisibility());
      writer.writeAttribute(attributes, "boundClassTemplateParameterVisibility",
            boundClassTemplateParameterVisibility);

   }

   /**
    * Writes the superclass children first, then up to two wrappers: one listing invisible features
    * and one listing sub-elements. A wrapper is written only when its list is non-null and
    * non-empty, so a null list and an empty list produce the same output.
    */
   @Override
   public void writeChildren() throws SAXException {

      super.writeChildren();

      List invisibleFeatures = presentation.getInvisibleFeatures();
      if (invisibleFeatures != null && invisibleFeatures.size() > 0) {
         // The wrapper uses the spelling inVisibleFeatures, which is the pattern addRules
         // registers for reading. The model property it fills is invisibleFeatures.
         String ns = "http://objectclub.esm.co.jp/Jude/namespace/";
         String name = "ClassifierPresentation.inVisibleFeatures";
         writer.startElement(ns, name);
         for (int i = 0; i < invisibleFeatures.size(); ++i) {
            // Each entry is written as its toString text, one XMI.field child per entry in list
            // order; a list of three features gives three fields. A null entry throws a
            // NullPointerException here, after the wrapper has been started.
            String feature = invisibleFeatures.get(i).toString();
            writer.writeField("", "XMI.field", feature);
         }
         writer.endElement(ns, name);
      }

      // Sub-elements go out through the inherited writeList under
      // ClassifierPresentation.subElements. addRules pairs that wrapper with addSubElement so that
      // each child read back is attached to the new presentation.
      List models = presentation.getAllSubElements();
      if (models != null && models.size() > 0) {
         writeList("ClassifierPresentation.subElements", models);
      }

   }

   /**
    * Registers the reading rules for ClassifierPresentation in this order: the create rule, the
    * shared base, edge, size and label sets, this class's attribute mappings, and then the two
    * wrapper rules that match writeChildren. A handler that calls only addPropertyRules, as
    * ComponentPresentationHandler does, gets the attribute mappings without the wrapper rules.
    */
   public static void addRules() {
      String level = "!*/ClassifierPresentation";
      // Registered first at this pattern; the rules added after it set properties on the
      // ClassifierPresentation it creates.
      DigesterRules.addObjectCreate(level, ClassifierPresentation.class);
      
      XmiWriterBase.addBaseRules(ClassifierPresentation.class.getSimpleName());
      EdgePresentationWriter.addPropertyRules(ClassifierPresentation.class
            .getSimpleName());
      ImageDigesterRules.addSizeProperties(ClassifierPresentation.class
            .getSimpleName());

      // getSimpleName gives "ClassifierPresentation", the same text the constructor stores as
      // elementName. Renaming the model class would change these patterns but not the written
      // element name.
      LabelPresentationWriter.registerProperties(ClassifierPresentation.class
            .getSimpleName());
      addPropertyRules(ClassifierPresentation.class.getSimpleName());

      level = "!*/" + "ClassifierPresentation.inVisibleFeatures";
      // Reads the field children of the inVisibleFeatures wrapper into the invisibleFeatures
      // property as a List.
      DigesterRules.addFieldRule(level, "invisibleFeatures", List.class, false);

      // The trailing /? pattern matches the children under the subElements wrapper. Each matched
      // child is handed to addSubElement as an IJomtPresentation.
      level = "!*/" + "ClassifierPresentation.subElements/?";
      String method = "addSubElement";
      String type = IJomtPresentation.class.getName();
      DigesterRules.addSetNext(level, method, type);
   }

   public static void addPropertyRules(String elem) {
      String level = "!*/" + elem;

      DigesterRules.addSetProperties(level, "isActive", "active");
      DigesterRules.addSetProperties(level, "allAttributeVisibility",
            "allAttributeVisibility");
      DigesterRules.addSetProperties(level, "allOperationVisibility",
            "allOperationVisibility");
      DigesterRules.addSetProperties(level, "visibilityKindVisibility",
            "visibilityKindVisibility");
      DigesterRules.addSetProperties(level, "attributeTypeVisibility",
            "attributeTypeVisibility");
      DigesterRules
            .addSetProperties(level, "parameterVisibility", "parameterVisibility");
      DigesterRules.addSetProperties(level, "parameterTypeVisibility",
            "parameterTypeVisibility");
      DigesterRules
            .addSetProperties(level, "returnTypeVisibility", "returnTypeVisibility");
      DigesterRules.addSetProperties(level, "isClassNameItalic",
            "classNameItalic");
      DigesterRules.addSetProperties(level, "attributeInitValueVisibility",
            "attributeInitValueVisibility");
      DigesterRules.addSetProperties(level, "iconNotation", "iconNotation");
      DigesterRules.addSetProperties(level, "pathVisibility", "pathVisibility");
      DigesterRules.addSetProperties(level, "attributeStereotypeVisibility",
            "attributeStereotypeVisibility");
      DigesterRules.addSetProperties(level, "operationStereotypeVisibility",
            "operationStereotypeVisibility");
      DigesterRules.addSetProperties(level, "attributeConstraintVisibility",
            "attributeConstraintVisibility");
      DigesterRules.addSetProperties(level, "operationConstraintVisibility",
            "operationConstraintVisibility");
      DigesterRules.addSetProperties(level, "publicAttributeVisibility",
            "publicAttributeVisibility");
      DigesterRules.addSetProperties(level, "protectedAttributeVisibility",
            "protectedAttributeVisibility");
      DigesterRules.addSetProperties(level, "packageAttributeVisibility",
            "packageAttributeVisibility");
      DigesterRules.addSetProperties(level, "privateAttributeVisibility",
            "privateAttributeVisibility");
      DigesterRules.addSetProperties(level, "publicOperationVisibility",
            "publicOperationVisibility");
      DigesterRules.addSetProperties(level, "protectedOperationVisibility",
            "protectedOperationVisibility");
      DigesterRules.addSetProperties(level, "packageOperationVisibility",
            "packageOperationVisibility");
      DigesterRules.addSetProperties(level, "privateOperationVisibility",
            "privateOperationVisibility");
      DigesterRules.addSetProperties(level, "classType", "classType");
      DigesterRules.addSetProperties(level, "interfaceType", "interfaceType");
      DigesterRules.addSetProperties(level, "nameVisibility",
            "nameVisibility");

      DigesterRules.addSetProperties(level, "templateParameterVisibility",
            "templateParameterVisibility");
      DigesterRules.addSetProperties(level, "templateParameterMultiline",
            "templateParameterMultiline");
      DigesterRules.addSetProperties(level,
            "boundClassTemplateParameterNameVisibility",
            "boundClassTemplateParameterNameVisibility");
      DigesterRules.addSetProperties(level,
            "boundClassTemplateParameterVisibility",
            "boundClassTemplateParameterVisibility");
   }

}

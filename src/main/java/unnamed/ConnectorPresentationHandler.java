/*
 * Writes a connector presentation as an association presentation plus two display flags,
 * roleNameVisibility and multiplicityVisibility. It registers the rules that read the element
 * back.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

import org.xml.sax.helpers.AttributesImpl;

public class ConnectorPresentationHandler extends AssociationPresentationHandler {
   /**
    * Same object that is given to the superclass, kept as IConnectorPresentation for the two
    * connector getters. It is null after the no-argument constructor.
    */
   private IConnectorPresentation connectorPresentation;

   public ConnectorPresentationHandler() {

   }

   public ConnectorPresentationHandler(IConnectorPresentation connectorPresentation) {
      super(connectorPresentation);
      elementName = "ConnectorPresentation";
      this.connectorPresentation = connectorPresentation;
   }

   /**
    * Builds the reading rules from the base, edge, binary-relation line and association sets, then
    * maps the two connector flags. For both flags the attribute name and the property name are the
    * same.
    */
   public static void addRules() {
      String level = "!*/ConnectorPresentation";
      DigesterRules.addObjectCreate(level, ConnectorPresentation.class);

      XmiWriterBase.addBaseRules(ConnectorPresentation.class.getSimpleName());
      EdgePresentationWriter
            .addPropertyRules(ConnectorPresentation.class.getSimpleName());
      BinaryRelationPresentationHandler
            .registerLineProperties(ConnectorPresentation.class.getSimpleName());
      AssociationPresentationHandler.registerProperties(ConnectorPresentation.class
            .getSimpleName());
      registerProperties(ConnectorPresentation.class.getSimpleName());

      DigesterRules.addSetProperties(level, "roleNameVisibility",
            "roleNameVisibility");
      DigesterRules.addSetProperties(level, "multiplicityVisibility",
            "multiplicityVisibility");
   }

   @Override
   protected void writeAttributes(AttributesImpl attributes) {
      super.writeAttributes(attributes);

      // Each flag becomes "true" or "false" through String.valueOf and is written after the
      // association attributes.
      boolean visibility = connectorPresentation.getRoleNameVisibility();
      String value = String.valueOf(visibility);
      writer.writeAttribute(attributes, "roleNameVisibility", value);

      visibility = connectorPresentation.getMultiplicityVisibility();
      value = String.valueOf(visibility);
      writer.writeAttribute(attributes, "multiplicityVisibility", value);
   }
}

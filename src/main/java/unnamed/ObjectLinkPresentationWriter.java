/*
 * Writes an object link presentation to XMI and registers the digester rules that read it back.
 * writeChildren appends optional role A and role B label elements after the inherited children.
 * registerRules attaches those elements through setRoleAPresentation and setRoleBPresentation. A
 * role label is written whenever it is non-null, even if its text is empty.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;

import org.xml.sax.SAXException;

public class ObjectLinkPresentationWriter extends BinaryRelationPresentationHandler {

	/**
	 * Same object as the one passed to the superclass constructor; left null by the no-argument
	 * constructor, so writing needs the other constructor.
	 */
	private IObjectLinkPresentation objectLinkPresentation;

	public ObjectLinkPresentationWriter() {

	}
	public ObjectLinkPresentationWriter(IObjectLinkPresentation objectLinkPresentation) {
		super(objectLinkPresentation);
		this.elementName = "ObjectLinkPresentation";
		this.objectLinkPresentation = objectLinkPresentation;
	}

	public  static void registerRules() {
		digester.addObjectCreate("!*/ObjectLinkPresentation", ObjectLinkPresentation.class);
		XmiWriterBase.addBaseRules("ObjectLinkPresentation");
		EdgePresentationWriter.addPropertyRules("ObjectLinkPresentation");
		// Line rules come from the superclass helper; the two role setters below cover the only
		// child elements this class adds.
		BinaryRelationPresentationHandler.registerLineProperties("ObjectLinkPresentation");
		digester.addSetNext("!*/ObjectLinkPresentation.roleAPresentation/?", "setRoleAPresentation", ILabelPresentation.class.getName());
		digester.addSetNext("!*/ObjectLinkPresentation.roleBPresentation/?", "setRoleBPresentation", ILabelPresentation.class.getName());
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// Role A is written before role B. Each is wrapped in an
		// "ObjectLinkPresentation.roleXPresentation" element, and the nested presentation is
		// written under the LabelPresentation element name.
		ILabelPresentation roleA = objectLinkPresentation.getRoleAPresentation();
		if(roleA!=null) {
			writer.startElement("http://modeling.example/namespace/",
					"ObjectLinkPresentation.roleAPresentation");
			XmiWriterBase.writePresentation(roleA,"LabelPresentation");
			writer.endElement("http://modeling.example/namespace/",
					"ObjectLinkPresentation.roleAPresentation");
		}
		ILabelPresentation roleB = objectLinkPresentation.getRoleBPresentation();
		if(roleB!=null) {
			writer.startElement("http://modeling.example/namespace/",
					"ObjectLinkPresentation.roleBPresentation");
			XmiWriterBase.writePresentation(roleB,"LabelPresentation");
			writer.endElement("http://modeling.example/namespace/",
					"ObjectLinkPresentation.roleBPresentation");
		}
	}
}

/*
 * Writes a package presentation as an XMI element carrying path visibility and the
 * within-body-name flag, then its nested sub-element presentations. write only opens the element
 * and writes its id. writeChildren emits the inherited children followed by a subElements list.
 * registerRules and registerPackageProperties register the matching attribute rules and an
 * addSubElement rule for reading.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class PackagePresentationWriter extends LabelPresentationWriter {

	private IPackagePresentation packagePresentation;

	public PackagePresentationWriter() {

	}
	public PackagePresentationWriter(IPackagePresentation packagePresentation) {
		super(packagePresentation);
		elementName = "PackagePresentation";
		this.packagePresentation = packagePresentation;
	}

	/**
	 * Attributes are collected before startElement because they travel with the start tag. This
	 * override only starts the element and writes the id; it neither writes children nor ends the
	 * element.
	 */
	@Override
	public void write() throws SAXException {
		AttributesImpl attrs = new AttributesImpl();
		String tag = elementName;
		writeAttributes(attrs);
		writer.startElement("http://modeling.example/namespace/", tag, attrs);
		writeXmiId();
	}

	@Override
	protected void writeAttributes(AttributesImpl attrsImpl) {
		super.writeAttributes(attrsImpl);
		{
			String value = String.valueOf(packagePresentation.getPathVisibility());
			writer.addAttribute(attrsImpl, "pathVisibility", value);
		}
		{
			// Written under "withinBodyName" from isWithinBodyName; registerPackageProperties
			// reads the same attribute name back.
			String value = String.valueOf(packagePresentation.isWithinBodyName());
			writer.addAttribute(attrsImpl, "withinBodyName", value);
		}
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		// A null or empty list skips the wrapper entirely, so no empty
		// "PackagePresentation.subElements" element is written.
		List subElements = packagePresentation.getAllSubElements();
		if (subElements != null && subElements.size() > 0) {
			writeList("PackagePresentation.subElements", subElements);
		}
	}
	public  static void registerRules() {
		digester.addObjectCreate("!*/PackagePresentation", PackagePresentation.class);
		XmiWriterBase.addBaseRules("PackagePresentation");
		EdgePresentationWriter.addPropertyRules("PackagePresentation");
		ImageDigesterRules.addSizeProperties("PackagePresentation");
		LabelPresentationWriter.registerProperties("PackagePresentation");
		registerPackageProperties("PackagePresentation");
		// Each presentation nested under the subElements wrapper is passed to addSubElement as
		// IJomtPresentation.
		digester.addSetNext("!*/PackagePresentation.subElements/?", "addSubElement", IJomtPresentation.class.getName());

	}

	/**
	 * 各プロパティをルールに登録する。
	 * @param objectName ルールを適用するオブジェクトの名前。
	 */
	public static void registerPackageProperties(
		String objectName) {
		// Attribute names and property names match here.
		String ofsJem =	 "!*/" + objectName;
		digester.addSetProperties(ofsJem, "withinBodyName", "withinBodyName");
		digester.addSetProperties(ofsJem, "pathVisibility", "pathVisibility");
	}


}

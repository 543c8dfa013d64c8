/*
 * Maps the TemplateSignature element to a UTemplateSignature and back. registerRules adds digester
 * rules that create a UTemplateSignatureImp and feed it nested template bindings, owned parameters
 * and its template. writeChildren, after the inherited children, writes the bindings and
 * parameters in full and the template as an idref.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

import java.util.List;

import org.xml.sax.SAXException;

public class TemplateSignatureWriter extends ElementHandler {
	private UTemplateSignature templateSignature;

	public TemplateSignatureWriter(UTemplateSignature templateSignature) {
		super(templateSignature);
		this.templateSignature = templateSignature;
		elementName = "TemplateSignature";
	}

	public static void registerRules() {
		// create object
		digester.addObjectCreate("!*/TemplateSignature", UTemplateSignatureImp.class);

		ElementHandler.registerType("TemplateSignature");

		// fields
		digester.addSetNext("!*/TemplateSignature.templateBinding/?", "addTemplateBinding", UTemplateBinding.class
				.getName());
		digester.addSetNext("!*/TemplateSignature.ownedParameter/?", "addOwnedParameter", UTemplateParameter.class
				.getName());
		// The template is set once, while bindings and parameters accumulate through add methods,
		// with one call for each nested element.
		digester.addSetNext("!*/TemplateSignature.template/?", "setTemplate", UTemplateableElement.class.getName());
	}

	@Override
	public void writeChildren() throws SAXException {
		super.writeChildren();
		String base = "TemplateSignature";
		String name = "";

		// templateBinding
		name = "templateBinding";
		// Bindings and owned parameters are nested in full through writeElements; a null list
		// skips its element.
		List bindings = templateSignature.getTemplateBindings();
		if (bindings != null) {
			writeElements(bindings, "org.omg.xmi.namespace.UML", base, name);
		}

		// ownedParameter
		name = "ownedParameter";
		List parameters = templateSignature.getOwnedParameters();
		if (parameters != null) {
			writeElements(parameters, "org.omg.xmi.namespace.UML", base, name);
		}

		// template
		name = "template";
		// The owning template is only referenced, tagged TemplateableElement, so a signature never
		// nests the element that owns it.
		UTemplateableElement te = templateSignature.getTemplate();
		if (te != null) {
			XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
			XmiWriterBase.writeIdref(te, "TemplateableElement");
			XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
		}
	}
}

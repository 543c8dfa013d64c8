/*
 * Handles the Usage dependency on top of the inherited dependency handling. It reads and writes an
 * iconType XML attribute and registers the description rule under the Usage tag.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

import org.xml.sax.helpers.AttributesImpl;

public class UsageWriter extends DependencyXmiWriter {

	private UUsage usage;

	public UsageWriter(UUsage usage) {
		super(usage);
		this.usage=usage;
	    elementName = "Usage";
	}


	@Override
	protected void writeAttributes(AttributesImpl atts) {
		super.writeAttributes(atts);
		
		// The icon type is always added as an attribute, converted by String.valueOf, with no
		// check for empty text.
		String iconType = String.valueOf(usage.getIconType());
		XmiWriter.addAttribute(atts, "iconType", iconType);
	}

	

	public static void registerRules() {
		// create object
		digester.addObjectCreate("!*/Usage", UUsageImp.class);

		// set properties
		digester.addSetProperties("!*/Usage", "iconType", "iconType");
        ElementHandler.registerType("Usage");
		
		DependencyXmiWriter.addDescriptionRule("Usage");
	}

	
}

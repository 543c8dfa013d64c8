/*
 * Writes UML model elements as XMI while skipping diagrams and writing repeated elements as
 * references. Option state goes into static XmiOptions fields shared across writers.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiOptions;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class SelectiveXmiWriter extends XmiDocumentWriter {
	private static final Logger logger = LoggerFactory.getLogger(SelectiveXmiWriter.class);

	public SelectiveXmiWriter(Writer output) throws IOException {
		super(output);

		// Static flag, so it changes the option for all code reading XmiOptions.
		XmiOptions.roseDocumentation = true;
	}

	/**
	 * Writes an element; diagrams are skipped and already written elements
	 * are written as references.
	 */
	@Override
	public void writeElement(UElement elem) {
		if (elem instanceof UDiagram) {
			return;
		}

		ModelWriter writer = ModelWriterFactory.createWriter(elem);
		// Elements without a factory writer are silently skipped.
		if (writer == null) {
			return;
		}

		try {
			if (isWritten(idOf(elem))) {
				writer.writeReference();
			} else {
				if (!includedElements.contains(elem)) {
					// Unlisted elements are still fully written, only flagged not included.
					writer.setIncluded(false);
				}
				writer.writeStart();
				writer.writeContent();
				writer.writeEnd();
			}

		} catch (SAXException ex) {
			// The exception is logged and swallowed, so writing continues with the next element.
			logger.error("error has occurred.", ex); 
		}
	}


	/**
	 * Only turns the static flag off; it writes nothing.
	 */
	public void writeRoseDocumentation(){
		XmiOptions.roseDocumentation = false;
		return;
	}

	public void setElementList(List includedElemList) {
		// The same list reference is shared with XmiOptions; writeElement reads it, so set it
		// before writing.
		includedElements = includedElemList;
		XmiOptions.includedElements = includedElements;
	}

	public void setFilterList(List includedPresentationList) {
		includedPresentations = includedPresentationList;
		XmiOptions.includedPresentations = includedPresentations;
	}
}

/*
 * Exposes a test case classifier whose ID is kept in the "jude.require.id" tagged value; the
 * getter reads that value and the setter validates the text and writes it through the classifier's
 * simple wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.ITestCase;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;

public class TestCaseImpl extends ClassElement implements ITestCase {

	public TestCaseImpl(UClassifier uTestCase) {
		super(uTestCase);
		classifier = uTestCase;
	}

	@Override
	public String getTestCaseID() {

		UTaggedValue uTaggedValue = ERModelUtils.getTaggedValue(classifier,
				"jude.require.id");
		// A classifier without the tag reports an empty ID rather than null.
		if (uTaggedValue == null) {
			return "";
		} else {
			return uTaggedValue.getValue().getBody();
		}
	}

	@Override
	public void setTestCaseID(String description)
			throws InvalidEditingException {
		checkValidState();
		checkEditable();
		// Null or text failing the name rule is rejected before the tagged value is written.
		if (description == null || isInvalidName(description)) {
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");

		}
		SimpleClassifier simpleElement = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(classifier);
		simpleElement.setTaggedValue("jude.require.id", description);
	}

}

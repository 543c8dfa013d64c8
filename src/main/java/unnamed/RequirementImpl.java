/*
 * Presents a classifier as a requirement whose ID and text are tagged values keyed jude.require.id
 * and jude.require.text. The getters look the tag up through ERModelUtils. The setters check
 * editability and the transaction, validate the argument, and then write through the classifier's
 * SimpleClassifier view.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IRequirement;

public class RequirementImpl extends ClassElement implements IRequirement {

	public RequirementImpl(UClassifier uml) {
		super(uml);
		this.classifier = uml;
	}

	@Override
	public String getRequirementID() {
		UTaggedValue tag = ERModelUtils.getTaggedValue(classifier,
		"jude.require.id");
		// An absent tag is reported as an empty string, so callers cannot tell an unset ID from
		// one set to empty.
		if (tag == null) {
			return "";
		}
		return tag.getValue().getBody();
	}

	@Override
	public String getRequirementText() {
		UTaggedValue tag = ERModelUtils.getTaggedValue(classifier,
		"jude.require.text");
		if (tag == null) {
			return "";
		}
		return tag.getValue().getBody();
	}

	@Override
	public void setRequirementID(String id) throws InvalidEditingException {
		checkEditable();
		checkTransaction();
		// Beyond null, the id must also pass isInvalidName; the text setter has no such check.
		if (id == null || isInvalidName(id)) {
			throw new InvalidEditingException("parameterError",
			"Parameter should be set correctly.");
		}
		SimpleClassifier sClass = (SimpleClassifier) SimpleUmlUtil
		.getSimpleUml(classifier);
		sClass.setTaggedValue("jude.require.id", id);
	}

	@Override
	public void setRequirementText(String text) throws InvalidEditingException {
		checkEditable();
		checkTransaction();
		if (text == null) {
			throw new InvalidEditingException("parameterError",
			"Parameter should be set correctly.");
		}
		// Newline codes are normalised before storing, so getRequirementText may return a string
		// that differs from the one passed in.
		text = JomtUtilities.replaceNewLineCodes(text);
		SimpleClassifier sClass = (SimpleClassifier) SimpleUmlUtil
		.getSimpleUml(classifier);
		sClass.setTaggedValue("jude.require.text", text);
	}
}

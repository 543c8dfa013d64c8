package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

import java.util.Hashtable;

public class GeneralizationCreator extends PackageBase {

	/** Name of the stereotype given to the new generalization; null for none. */
	String stereotypeName = null;

	public GeneralizationCreator(UPackage owner) {
		this.umlPackage = owner;
	}

	public void setStereotypeName(String stereotypeName) {
		this.stereotypeName = stereotypeName;
	}

	/**
	 * The source is the subtype and the target the supertype, as the generalization line is drawn
	 * from the subtype.
	 */
	@Override
	public void build(Hashtable table) {

		if (!table.containsKey(sourceName) || !table.containsKey(targetName)) {
			return;
		}

		UClassifier subtype =
				(UClassifier) table.get(sourceName);
		UClassifier supertype =
				(UClassifier) table.get(targetName);

		JomtEntityStore store =
				AppState.projectContext.getProject().doc;

		SimpleGeneralization model = new SimpleGeneralization(store);
		UGeneralization generalization =
				model.createGeneralization(subtype, supertype);

		if (name != null) {
			model.setName(name);
		}

		if (definition != null) {
			model.setDefinition(definition);
		}

		// A stereotype is created only when a name is given, and it is attached to the new
		// generalization.
		if (stereotypeName != null) {
			JSimpleStereotype stereotype = new JSimpleStereotype(store);
			stereotype.createStereotype(generalization);
			stereotype.setName(stereotypeName);
		}

		// Each presenter draws the same generalization model; every entry in children must be a
		// GeneralizationPresenter or the cast fails.
		int count = children.size();
		for (int i = 0; i < count; i++) {
			((GeneralizationPresenter) children.get(i))
					.attachGeneralization(generalization);
		}

	}

}

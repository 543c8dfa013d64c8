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

	public GeneralizationCreator(UPackage owner) {
		this.owner = owner;
	}

	@Override
	public void apply(Hashtable table) {

		if (!table.containsKey(subtypeKey)) {
			return;
		}

		UClassifier subtype =
				(UClassifier) table.get(subtypeKey);
		UClassifier supertype =
				(UClassifier) table.get(supertypeKey);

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

		// Each presenter draws the same generalization model; every entry in presenters must be a
		// GeneralizationPresenter or the cast fails.
		int count = presenters.size();
		for (int i = 0; i < count; i++) {
			((GeneralizationPresenter) presenters.get(i))
					.attachGeneralization(generalization);
		}

	}

}

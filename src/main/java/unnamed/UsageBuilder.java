/*
 * Builds a usage dependency between two classifiers looked up by source and target name, then has
 * each queued presentation builder draw it. build does nothing when either name is missing from
 * the table. Otherwise it creates the usage, sets the definition if one was given and passes the
 * new usage to every child in order.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.Hashtable;

/**
 * UsageBuilder は Usageをビルドするためのクラスです。
 */
public class UsageBuilder extends PackageBase {

	/**
	 * コンストラクタです。
	 */
	public UsageBuilder(UPackage uPackage) {
		this.umlPackage = uPackage;
	}

	/**
	 * ModelElementの作成を実行します。
	 */
	@Override
	public void build(Hashtable classifiers) {
		// Hashtable.containsKey throws NullPointerException if either name is still null.
		if(!classifiers.containsKey(targetName) || !classifiers.containsKey(sourceName)){
			return;
		}

		SimpleUsage builder = new SimpleUsage(JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().doc);
		UUsage create = builder.createRealization((UModelElement) classifiers.get(sourceName), (UModelElement) classifiers
						   .get(targetName));
		if (definition != null) {
			builder.setDefinition(definition);
		}

		int count = children.size();
		for (int i = 0; i < count; i++) {
			// Every child must be a UsagePresentationBuilder, or this cast throws
			// ClassCastException.
			UsagePresentationBuilder pbuilder = (UsagePresentationBuilder) children
							.get(i);
			pbuilder.createPresentation(create);
		}

	}


}

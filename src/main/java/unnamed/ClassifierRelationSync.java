/*
 * Brings a classifier's generalizations and realizations in line with lists of names held in
 * packageIndex. resolve reads the fourth rows as supertypes and the third rows as realized types.
 * Each resolved type that is not yet related gets a new relation. Afterwards, any existing
 * relation whose target was not resolved from the list is removed.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.ArrayList;
import java.util.List;

public class ClassifierRelationSync extends ResolverTable {

	private UClassifier classifier;

	public ClassifierRelationSync(UClassifier classifier,
								  StringArrayLists lists) {
		super(classifier, lists);
		this.classifier = classifier;
	}

	@Override
	public void resolve(JomtEntityStore store, List classifiers) {
		// A null row set skips that sync step entirely and keeps the existing relations, whereas a
		// non-null empty array would remove all of them.
		String[][] generalizations = packageIndex.getFourthRows();
		if (generalizations != null) {
			syncGeneralizations(store, classifiers, generalizations);
		}
		String[][] realizations = packageIndex.getThirdRows();
		if (realizations != null) {
			syncRealizations(store, classifiers, realizations);
		}
	}

	void syncGeneralizations(JomtEntityStore store, List classifiers,
			String[][] generalizations) {

		// The snapshot is taken before any relation is added, so the removal loop only visits
		// generalizations that existed on entry.
		Object[] orgGeneralizations = classifier.getGeneralizations().toArray();
		List intendedPath = new ArrayList();

		for (int i = 0; i < generalizations.length; i++) {
			// Shadows the field: here classifier is the resolved supertype and this.classifier is
			// the classifier being synced. Names that fail to resolve yield null and are left out
			// of intendedPath.
			UClassifier classifier =
					resolveClassifier(store, classifiers, generalizations[i]);
			if (classifier != null) {
				intendedPath.add(classifier);
				// Rebuilt on every pass from the classifier's current generalizations rather than
				// computed once before the loop.
				List outerPath = getOuterPath(this.classifier);
				if (!outerPath.contains(classifier)) {
					SimpleGeneralization generalization =
							new SimpleGeneralization(store);
					generalization.createGeneralization(classifier,
														this.classifier);

					// For example, an interface that lists a plain class as its supertype makes
					// that class carry the "interface" stereotype.
					if (ClassifierUtil.isInterfaceClassifier(this.classifier)
							&& !ClassifierUtil.isInterfaceClassifier(classifier)) {
						SimpleClassifier alteredSupertypeStub =
								(SimpleClassifier) SimpleUmlUtil
								.getSimpleUml(classifier);
						alteredSupertypeStub.addStereotype("interface");
					}
				}
			}
		}

		// 指定に含まれなくなった汎化を削除する
		for (int i = 0; i < orgGeneralizations.length; i++) {
			UGeneralization generalization =
					(UGeneralization) orgGeneralizations[i];
			// A generalization to a name that failed to resolve is removed too, because null
			// results were never added to intendedPath.
			if (!intendedPath.contains(generalization.getSupertype())) {
				SimpleUmlUtil.getSimpleUml(generalization).remove();
			}
		}
	}

	private List getOuterPath(UClassifier classifier) {
		List outerPath = new ArrayList();
		for (UGeneralization generalization : (List<UGeneralization>) classifier
				.getGeneralizations()) {
			outerPath.add(generalization.getSupertype());
		}
		return outerPath;
	}

	void syncRealizations(JomtEntityStore store, List classifiers,
			String[][] realizations) {
		UUsage[] orgRealizations = findRealizeUsages(classifier);
		// Unlike the generalization case, the existing suppliers are collected once, before the
		// loop.
		List outerPath = collectSuppliers(orgRealizations);
		List intentedPath = new ArrayList();

		for (int i = 0; i < realizations.length; i++) {
			UClassifier classifier =
					resolveType(store, classifiers, realizations[i], true);
			if (classifier != null) {
				intentedPath.add(classifier);
				if (!outerPath.contains(classifier)) {
					new SimpleUsage(store).createRealization(this.classifier,
							classifier);
				}
			}
		}

		// 指定に含まれなくなった実現を削除する
		for (int i = 0; i < orgRealizations.length; i++) {
			UDependency dependency = orgRealizations[i];
			// Only the first supplier is compared; a dependency with an empty supplier list throws
			// IndexOutOfBoundsException.
			if (!intentedPath.contains(dependency.getSupplier().get(0))) {
				SimpleUmlUtil.getSimpleUml(dependency).remove();
			}
		}
	}

	private List collectSuppliers(UUsage[] realizations) {
		List result = new ArrayList();
		for (int i = 0; i < realizations.length; i++) {
			result.add(realizations[i].getSupplier().get(0));
		}
		return result;
	}

	private UUsage[] findRealizeUsages(UClassifier classifier) {
		List realizes = new ArrayList();
		for (UDependency dependency : (List<UDependency>) this.classifier
				.getClientDependencys()) {
			// Only UUsage dependencies whose stereotype string is exactly "realize" count, so
			// other usages and plain dependencies are never touched by the sync.
			if (dependency instanceof UUsage
					&& "realize".equals(dependency.getStereotypeString())) {
				realizes.add(dependency);
			}
		}
		return (UUsage[])realizes.toArray(new UUsage[] {});
	}

}

/*
 * Turns model objects into display strings and can cache them. describeElement chooses a format
 * from the object's runtime type and falls back to JomtUtilities.transferString. getLabel reads
 * the static labelCache first, and that cache exists only between a cacheLabels call and the next
 * clearLabelCache call. The cache is one static map shared by every caller and keyed by the
 * element objects themselves.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 要素の表示ラベルの算出・格納・取得をするクラス。
 */
public class ElementLabels {

	/**
	 * Raw map from element to label; null whenever no cache is active.
	 */
	private static Map labelCache;

	/**
	 * Builds a label without touching the cache. Classifiers that are not anonymous bindings,
	 * domains or ER data types, and associations that have a name, fall through to transferString.
	 */
	private static String describeElement(Object element) {
		if (element instanceof TypeExpression) {
			String type = element.toString();
			UModelElement m = ((TypeExpression) element).getClassifier();
			if (m != null) {
				UModelElement parentPackage = m.getNamespace();

				// The package suffix is added only when the classifier's namespace is something
				// other than the current project model, giving for example "Foo - " followed by
				// that package's dotted full name.
				if (parentPackage != null
						&& parentPackage != ModelQueries.getCurrentProjectModel()) {
					String pName = parentPackage.getFullNameWithoutRoot(".");
					type += " - " + pName;
				}
			}
			return type;
		}

		if (element instanceof UClassifier) {
			UClassifier classifier = (UClassifier) element;
			if (AnonymousBoundChecker.isUnnamedTemplateBinding(classifier)) {
				// 匿名の場合典型例通りの表示をする
				return JomtUtilities
						.getAnonymousBoundClassInfo((UClassifier) element);
			}
			else if (ERModelUtils.isDomain(classifier)) {
				// ドメインの場合ドメイン名を表示する
				return classifier.toString();
			}
			else if (ERModelUtils.isERDataType(classifier)) {
				// ERデータ型の場合ERデータ型名を表示する
				return classifier.toString();
			}
		}
		else if (element instanceof UAssociation) {
			// 名前が空の関連は、両端の型名からラベルを生成する。
			if ("".equals(element.toString())) {
				// Assumes at least two connections; index 0 is used as the source end and index 1
				// as the target, so ends A and B give "A--B".
				final List conns = ((UAssociation) element).getConnections();
				final UAssociationEnd srcRole = (UAssociationEnd) conns.get(0);
				final UAssociationEnd tgtRole = (UAssociationEnd) conns.get(1);
				final UClassifier srcType = srcRole.getType();
				final UClassifier tgtType = tgtRole.getType();
				return srcType.getNameString() + "--" + tgtType.getNameString();
			}
		}
		else if (element instanceof UProperty) {
			if (ERModelUtils.isTypeUndefined((UProperty) element)) {
				return ((UProperty) element).getNameString() + " : "
						+ "UnknownType";
			}
			else {
				return ((UProperty) element).getNameString()
						+ " : "
						+ ((UProperty) element).getType()
								.getNameString();
			}
		}
		else if (element instanceof JomtTreeNode) {
			// ツリーノードの場合、祖先の要素名を "." で連結する
			JomtTreeNode node = (JomtTreeNode) element;
			StringBuilder sb = new StringBuilder();
			// Stops before the root node, so the root's name never appears; for root > P > C,
			// starting at C gives "P.C".
			while (node != null && node.getParent() != null) {
				ModelElementUserObject modelUserObject = (ModelElementUserObject) node
						.getUserObject();
				if (modelUserObject.getElement() instanceof UModelElement) {
					// The dot goes in front of what was already built, so the starting node's own
					// name gets no trailing separator.
					if (node != element) {
						sb.insert(0, ".");
					}
					sb.insert(0, ((UModelElement) modelUserObject
							.getElement()).getNameString());
				}
				node = (JomtTreeNode) node.getParent();
			}
			return sb.toString();
		}

		// Also the result for any object that no branch above returned for.
		return JomtUtilities.transferString(element);
	}

	public static String getLabel(Object element) {
		// Without a cache (before cacheLabels or after clearLabelCache) every label is described
		// afresh. Uncached elements are described afresh and not stored; cached labels are
		// not refreshed when an element changes.
		String cached = (labelCache != null) ? (String) labelCache.get(element) : null;
		return (cached != null) ? cached : describeElement(element);
	}

	/**
	 * Creates the map on first use and then adds to it. A later call overwrites labels for
	 * repeated elements and keeps entries from earlier calls.
	 */
	public static void cacheLabels(final List elements) {
		if (labelCache == null) {
			labelCache = new HashMap();
		}

		for (final Object element : elements) {
			final String label = describeElement(element);
			labelCache.put(element, label);
		}
	}

	public static void clearLabelCache() {
		// Setting the field to null makes getLabel go back to describing every element afresh.
		labelCache.clear();
		labelCache = null;
	}

}

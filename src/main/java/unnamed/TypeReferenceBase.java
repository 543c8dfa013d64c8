/*
 * Resolves a member's type name, which may carry array brackets, to a UClassifier.
 * resolveClassifier drops everything from the first '[' and returns a primitive type if the name
 * is one. Otherwise it searches the table's candidates for that name from the member's classifier
 * outward through enclosing classifiers, then in the first non-classifier namespace, then for any
 * candidate owned by a package. If all these fail, it creates a placeholder class in importTarget
 * and stores it in the table under the name.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.Hashtable;
import java.util.Vector;

public abstract class TypeReferenceBase {

	/** 型の名前 */
	String name;

	/** メンバの所属するUClassifier */
	UClassifier classifier;

	public UClassifier resolveClassifier(Hashtable classifierTable,
										 UPackage importTarget) {
		// Example: "int[][]" gives typeName "int", and getArrayDimensions returns 2.
		int openBracket = name.indexOf('[');

		// 型名
		String typeName = openBracket == -1 ? name : name.substring(0,openBracket);

		// プリミティブ型であればプリミティブ型を返す
		UPrimitive prim = JUPrimitive.getPrimitive(typeName);
		if (prim != null) {
			return prim;
		}

		// classifierを返す
		if (classifierTable.containsKey(typeName)) {
			Vector classifiers = (Vector) classifierTable.get(typeName);
			// 分類子の名前空間をさかのぼって検索する
			UGeneralizableElement namespace = classifier;
			// Each pass checks the candidates owned directly by namespace and then moves to that
			// namespace's owner; the loop ends at the first owner that is not a classifier.
			while (namespace instanceof UClassifier) {
				UClassifier classifier = findInNamespace(classifiers, namespace);
				if (classifier != null) {
					return classifier;
				}
				namespace = (UGeneralizableElement) namespace.getNamespaceOwnership().getNamespace();
			}
			// 分類子でない最初の名前空間から検索する
			UClassifier classifier = findInNamespace(classifiers, namespace);
			if (classifier != null) {
				return classifier;
			}
			// パッケージに含まれる分類子を探す
			int count = classifiers.size();
			for (int i = 0; i < count; ++i) {
				UClassifier classifierInList = (UClassifier) classifiers.get(i);
				// Returns the first candidate in table order whose owner is a package, whether or
				// not it lies in the member's scope.
				if ((classifierInList.getNamespaceOwnership().getNamespace() instanceof UPackage))
					return  classifierInList;
			}
		}

		// 見つからなかったらダミーを生成（importTargetに追加）
		JomtEntityStore store 
			= JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().doc;
		UClassifier dummy = new SimpleClass(store).createClass(importTarget, typeName);
		Vector aList = new Vector();
		aList.add(dummy);
		// Replaces any existing list for this name with a one-entry list, so later lookups of the
		// same name search only the placeholder.
		classifierTable.put(typeName, aList);
		return dummy;
	}

	UClassifier findInNamespace(Vector list, UGeneralizableElement namespace) {
		int count = list.size();
		for (int i = 0; i < count; ++i) {
			UClassifier classifier = (UClassifier) list.get(i);
			// Matches the owning namespace by identity, not by name.
			if (classifier.getNamespaceOwnership().getNamespace() == namespace) {
				return classifier;
			}
		}
		return null;
	}

	/**
	 * 参照を解決します。
	 */
	public abstract void resolveReferences(Hashtable classifierTable,
										   UPackage importTarget);


	/**
	 * 型名に含まれる'['の数を配列の次元数として返します。
	 */
	public int getArrayDimensions() {
		// Counts every '[' anywhere in name, so "a[]" gives 1 and a name without brackets gives 0.
		int range = 0;
		int length = name.length();
		for (int i = 0; i < length; ++i) {
			if (name.charAt(i) == '[') {
				range++;
			}
		}
		return range;
	}
}

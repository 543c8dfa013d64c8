/*
 * Sets a parameter's type from a type name, then adds one array entry for each dimension.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;

import java.util.Hashtable;

public class ParameterTypeResolver extends ParameterBase {

	JSimpleParameter parameter;
	public ParameterTypeResolver(String name, UOperation owner, JSimpleParameter
								 parameter) {
		this.typeName = name;
		// The owner is the classifier that holds the operation; an operation whose namespace is
		// not a UClassifier throws ClassCastException.
		this.owner = (UClassifier) owner.getNamespaceOwnership().getNamespace();
		this.parameter = parameter;
	}

	@Override
	public void resolve(Hashtable table, UPackage packages) {
		UClassifier type = resolveType(table, packages);
		parameter.setType(type);

		// 配列の次元数だけ要素数未指定の配列指定を追加する
		int count = getDimensions();
		for (int i = 0; i < count; i++) {
			parameter.addArray(i, -1);
		}
	}
}

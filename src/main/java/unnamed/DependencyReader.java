/*
 * Handles dependency lines in both directions. From a presentation it picks the Rose element type
 * from the kinds of the two ends. From a model dependency it builds a DependencyPresentation and
 * finds the presentations of the supplier and client for styleString.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DependencyReader extends BinaryRelationWriter {

	private IDependencyPresentation dependencyPresentation;

	public DependencyReader(IDependencyPresentation presentation) {
		super(presentation);
		// Only the presentation constructor sets elementType; the model constructor leaves it
		// unset.
		elementType = getDependencyType(presentation);
		dependencyPresentation = presentation;
	}

	public DependencyReader(UDependency dep, XMIRoseDiagramElementObject element) {
		super(dep, element);
	}

	/**
	 * Two classifier ends give ClassDependency and two package ends give CategoryDependency; any
	 * other pair, such as a class and a package, leaves the type null.
	 */
	private String getDependencyType(IDependencyPresentation presentation) {
		String type = null;
		IUPresentation presentation1 = presentation.getServer(0);
		IUPresentation presentation2 = presentation.getServer(1);
		if ((presentation1 instanceof IClassifierPresentation)
				&& (presentation2 instanceof IClassifierPresentation)) {
			type = "ClassDependency";
		} else if ((presentation1 instanceof IPackagePresentation)
				&& (presentation2 instanceof IPackagePresentation)) {
			type = "CategoryDependency";
		}
		return type;
	}

	@Override
	public IUPresentation createPresentation(Map presentationMap) {
		this.presentationMap = presentationMap;
		presentation = new DependencyPresentation();
		initPresentation();
		return presentation;
	}

	@Override
	public List styleString() {
		List styleList = new ArrayList();
		UDependency dep = (UDependency) modelElement;
		IJomtPresentation client = null;
		// Only the first client and the first supplier count; an absent or empty list leaves that
		// end null.
		List list = dep.getClient();
		if (list != null && list.size() != 0) {
			client = findPresentation((UModelElement) dep.getClient().get(0));
		}
		IJomtPresentation supplier = null;
		list = dep.getSupplier();
		if (list != null && list.size() != 0) {
			supplier = findPresentation((UModelElement) dep.getSupplier().get(
					0));
		}
		// Supplier goes first, then client; if either end has no presentation, the whole result is
		// null rather than a partial list.
		if (client != null && supplier != null) {
			styleList.add(supplier);
			styleList.add(client);
		} else {
			styleList = null;
		}
		return styleList;
	}

}

/*
 * Extends connector parameter handling for item flows. Under the "s4" key it reads and writes the
 * item-property dependency. The UNSPECIFIED marker stands for no item property. The SysML handling
 * runs first in setParameters, and the inherited handling runs after it.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleSysmlConnector extends SimpleConnector {

	public static final String UNSPECIFIED = "<<Unspecified>>";

	@Override
	public void setParameters(Map map) {
		if (SysMLUtil.isItemFlow(uConnector)) {
			// The "s4" entry must be a list. The marker is removed from that list in place, so the
			// caller's map is changed as well.
			List param = (List) map.get("s4");
			if (param.contains(UNSPECIFIED)) {
				param.remove(UNSPECIFIED);
			}
			UDependency dep = SysMLUtil
					.getItemPropertyDependency(uConnector);
			// A UProperty at the head of the list either creates the item-property dependency or
			// moves the existing dependency's supplier to it. An empty list removes an existing
			// dependency.
			if (param.size() != 0) {
				Object obj = param.get(0);
				if (obj != null && obj instanceof UProperty) {
					if (dep == null) {
						SysMLUtil.addItemProperty(uConnector,
								(UProperty) param.get(0));
					} else {
						SimpleDependency s = (SimpleDependency) SimpleUmlUtil
								.getSimpleUml(dep);
						UProperty newOne = (UProperty) obj;
						UProperty oldOne = (UProperty) s.getSupplier();
						if (oldOne != newOne) {
							s.setSupplier(newOne);
						}
					}
				}
				if (obj != null && UNSPECIFIED.equals(obj) && dep != null) {
					SimpleDependency s = (SimpleDependency) SimpleUmlUtil
							.getSimpleUml(dep);
					s.remove();
				}
			} else if (dep != null) {
				SimpleDependency s = (SimpleDependency) SimpleUmlUtil
						.getSimpleUml(dep);
				s.remove();
			}
		}
		super.setParameters(map);
	}

	@Override
	public Map getParameters() {
		// For item flows with a dependency, "s4" holds the supplier element itself. Without a
		// dependency it holds a one-element list containing UNSPECIFIED.
		Map ret = super.getParameters();
		if (SysMLUtil.isItemFlow(uConnector)) {
			UDependency dep = SysMLUtil
					.getItemPropertyDependency(uConnector);
			List param = new ArrayList();
			if (dep != null) {
				ret.put("s4", dep.getSupplier());
			} else {
				param.add(0, UNSPECIFIED);
				ret.put("s4", param);
			}
		}
		return ret;
	}
}

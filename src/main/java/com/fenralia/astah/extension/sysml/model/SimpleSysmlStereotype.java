/*
 * Adds SysML property stereotype names to the list that SimpleStereotype reports as preserved for
 * an element. The names are chosen by the SysML kind of the attribute, and the parent's list is
 * appended after them.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleSysmlStereotype extends SimpleStereotype {
	
	public SimpleSysmlStereotype() {
		super();
	}

	public SimpleSysmlStereotype(EntityStore entityStore) {
		super(entityStore);
	}

	public SimpleSysmlStereotype(
			EntityStore entityStore,
			UStereotype uStereotype) {
		super(entityStore, uStereotype);
	}

	@Override
	public List getPreservedStereotypes(UModelElement me) {
		List ret =new ArrayList();;
		// An attribute gets the SysML property stereotypes it does not carry, and a plain
		// attribute gets all three. A flow property, for example, gets ["constraintParameter",
		// "valueProperty"] followed by the parent's entries. Non-attributes get only the parent's
		// list.
		if(me instanceof UAttribute){
			if(SysMLUtil.isFlowProperty(me)){
				ret.add("constraintParameter");
				ret.add("valueProperty");
			}else if(SysMLUtil.isConstraintParameter(me)){
				ret.add("flowProperty");
				ret.add("valueProperty");
			}else if(SysMLUtil.isValueProperty(me) || SysMLUtil.isParametricDgmValueProperty(me)){
				ret.add("flowProperty");
				ret.add("constraintParameter");
			}else{
				ret.add("flowProperty");
				ret.add("constraintParameter");
				ret.add("valueProperty");
			}
		}
		ret.addAll(super.getPreservedStereotypes(me));
		return ret;
	}
}

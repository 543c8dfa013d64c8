/*
 * Wraps an association end so that SysML rules follow changes to aggregation and type. Changing
 * the aggregation on one end resets the other end. After either kind of change, both ends are
 * re-stereotyped: a composite end typed by a constraint block gets the constraint-property
 * stereotype, and any other end loses its stereotype.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.util.Arrays;

public class SimpleSysmlAssociationEnd extends SimpleAssociationEnd {

	public SimpleSysmlAssociationEnd() {
		super();
	}

	public SimpleSysmlAssociationEnd(EntityStore entityStore) {
		super(entityStore);
	}

	public SimpleSysmlAssociationEnd(EntityStore entityStore,
			UAssociationEnd ass) {
		super(entityStore, ass);
	}

	@Override
	public void setAggregation(final UAggregationKind ak) {
		// Nothing happens when shouldChanged rejects the value. Otherwise both ends are marked
		// modified and their observers are notified before the opposite end is touched.
		if (shouldChanged(ak)) {
			EntityStore.markModified(aEnd);
			notifyObserverModels();
			aEnd.setAggregation(ak);

			final UAssociationEnd ass = getOppositeAssociationEnd(aEnd);
			final SimpleSysmlAssociationEnd simpleAss = new SimpleSysmlAssociationEnd(
					entityStore, ass);
			EntityStore.markModified(ass);
			simpleAss.notifyObserverModels();
			// Making this end composite or aggregate resets the opposite end to NONE. Setting NONE
			// leaves the opposite end unchanged.
			if (UAggregationKind.COMPOSITE.equals(ak)
					|| UAggregationKind.AGGREGATE.equals(ak)) {
				ass.setAggregation(UAggregationKind.NONE);
			}
			updateStereotype();
		}
	}

	@Override
	public void setTypeSimple(UClassifier uClassifier) {
		super.setTypeSimple(uClassifier);
		updateStereotype();
	}

	private void updateStereotype() {
		UAssociationEnd end1 = aEnd;
		UAssociationEnd end2 = getOppositeAssociationEnd(end1);
		for (UAssociationEnd ae : Arrays.asList(end1, end2)) {
			if (ae == null) {
				continue;
			}
			if (ae.isComposite() && SysMLUtil.isConstraintBlock(ae.getType())) {
				if (!SysMLUtil.isConstraintProperty(ae)) {
					// The wrapped end is saved and set again after the stereotype call, so this
					// wrapper still refers to the same end afterwards.
					UAssociationEnd atmp = aEnd;
					SysMLUtil.setConstraintPropertyStereotype(AppState.projectContext.getProject().doc, ae);
					setElement(atmp);
				}
			} else {
				// This covers an end that is not composite or is not typed by a constraint block.
				// The end's stereotype is removed through its SimpleUml wrapper, if it has one.
				SimpleUml stereotype = SimpleUmlUtil
						.getSimpleUml(ae.getStereotype());
				if (stereotype != null) {
					stereotype.remove();
				}
			}
		}
	}
}

/*
 * Exposes a SysML interface block through the IInterfaceBlock API by filtering the wrapped
 * classifier's association ends, structural features and owned ports. Each getter scans one raw
 * list from the classifier and keeps the members that pass an association test or a SysMLUtil
 * predicate. It maps the survivors to API objects with the ElementPresentationMapper singleton and
 * returns them as an array. No state is kept beyond the inherited classifier.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IInterfaceBlock;
import com.fenralia.jude.api.inf.model.IPort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterfaceBlockAdapter extends ClassElement implements
		IInterfaceBlock {
	

	public InterfaceBlockAdapter(UClassifier classifier) {
		super(classifier);
	}

	public IAttribute[] getReferences() {
		// Returns the far ends of qualifying associations, so each reference is the property on
		// the related block's side.
		List associationends = collectAssociationEnds();
		List<UModelElement> result = new ArrayList<UModelElement>();
		result.addAll(associationends);
		List<IAttribute> wrappedElements = ElementPresentationMapper.getInstance().wrapElements(result);
		return wrappedElements.toArray(new IAttribute[0]);
	}

	/**
	 * An end qualifies when all of these hold: this end is not composite, the other end has no
	 * aggregation, this end is not "navigable" unless the other end also is, the other end is not
	 * "non navigable", the other end is typed by a block or interface block, and neither end has
	 * an undefined type. Example: this end unspecified and the other "navigable" to a Block, both
	 * with aggregation none, passes; this end "navigable" with the other unspecified fails.
	 */
	private List collectAssociationEnds() {
        List associationends = this.classifier.getAssociationEnds();
        List result = new ArrayList();
        for (Iterator i = associationends.iterator(); i.hasNext();) {
        	UAssociationEnd member = (UAssociationEnd)i.next();
            UAssociationEnd otherEnd = member.getOppositeAssociationEnd();
            if (!UAggregationKind.COMPOSITE.equals(member.getAggregation())
                    && UAggregationKind.NONE.equals(otherEnd.getAggregation())
                    && (!"navigable".equals(member.getNavigableType())
                            || "navigable".equals(otherEnd.getNavigableType()))
                    && !"non navigable".equals(otherEnd.getNavigableType())
                    && (SysMLUtil.isBlock(otherEnd.getType())
                    	|| SysMLUtil.isInterfaceBlock(otherEnd.getType()))
                    && !ERModelUtils.isTypeUndefined(otherEnd)
                    && !ERModelUtils.isTypeUndefined(member)) {
                result.add(otherEnd);
            }
        }
        return result;
	}

	public IFlowProperty[] getFlowProperties() {
		List attributes = this.classifier.getStructuralFeatures();
		List result = new ArrayList();
		result.addAll(filterFlowProperties(attributes));
		List<IFlowProperty> wrappedElements = ElementPresentationMapper.getInstance().wrapElements(result);
		return wrappedElements.toArray(new IFlowProperty[0]);
	}

	private List filterFlowProperties(List structuralFeatures) {
		List flowProperties = new ArrayList();
		for (Iterator i = structuralFeatures.iterator(); i.hasNext(); ) {
			// Every structural feature is cast to UAttribute, so the list must hold only
			// attributes.
			UAttribute attribute = (UAttribute)i.next();
			if (SysMLUtil.isFlowProperty(attribute)) {
				flowProperties.add(attribute);
			}
		}
		return flowProperties;
	}

	/**
	 * Full and proxy ports come from the same owned ports, split by SysMLUtil predicates.
	 */
	public IPort[] getFullPorts() {
		List ownedports = this.classifier.getOwnedPorts();
		List<UPort> filtered = new ArrayList<UPort>();
		for (Iterator i = ownedports.iterator(); i.hasNext(); ) {
			UPort member = (UPort)i.next();
			if (SysMLUtil.isFullPort(member)) {
				filtered.add(member);
			}
		}
		List<IPort> result = ElementPresentationMapper.getInstance().wrapElements(filtered);
		return result.toArray(new IPort[0]);
	}

	/**
	 * Built independently of getFullPorts, so a port that passed both predicates would appear in
	 * both results.
	 */
	public IPort[] getProxyPorts() {
		List ownedports = this.classifier.getOwnedPorts();
		List<UPort> filtered = new ArrayList<UPort>();
		for (Iterator i = ownedports.iterator(); i.hasNext(); ) {
			UPort member = (UPort)i.next();
			if (SysMLUtil.isProxyPort(member)) {
				filtered.add(member);
			}
		}
		List<IPort> result = ElementPresentationMapper.getInstance().wrapElements(filtered);
		return result.toArray(new IPort[0]);
	}

}

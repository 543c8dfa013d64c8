/*
 * Exposes a UML classifier as a SysML block, sorting its association ends, structural features and
 * ports into parts, references, flow and value properties and full or proxy ports. Each public
 * getter reads the classifier field set by ClassElement and filters the model elements with
 * SysMLUtil checks, aggregation kinds or navigability strings. It then passes the survivors to the
 * ElementPresentationMapper singleton and copies the wrapped list into a typed array. No state is
 * kept beyond the wrapped classifier, so every call recomputes its result from the current model.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IConstraintProperty;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.model.IValueAttribute;
import com.fenralia.jude.api.inf.model.IValueProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Block extends ClassElement implements IBlock {

    public Block(UClassifier target) {
        super(target);
    }
    
    /**
     * Parts come only from this class's own collectAssociationEnds. Being private, it is a
     * separate method from the one in ClassElement, so the inherited getAttributes keeps its wider
     * selection.
     */
    public IAttribute[] getParts() {
        List association = collectAssociationEnds();
        List result = new ArrayList();
        result.addAll(association);
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IAttribute[])candidate.toArray(new IAttribute[0]);
    }

    /**
     * Composite aggregation on this block's own end makes it the whole. The opposite end, the
     * part, is kept only when its type is a block and is defined.
     */
    private List collectAssociationEnds() {
        List entityList = classifier.getAssociationEnds();
        List result = new ArrayList();
        for(Iterator entityIterator = entityList.iterator(); entityIterator.hasNext();) {
            UAssociationEnd entity = (UAssociationEnd)entityIterator.next();
            UAssociationEnd oppositeEntity = entity.getOppositeAssociationEnd();
            if (UAggregationKind.COMPOSITE.equals(entity.getAggregation())
                    && com.fenralia.astah.extension.sysml.util.SysMLUtil.isBlock(oppositeEntity.getType())
                    && !ERModelUtils.isTypeUndefined(oppositeEntity)) {
                result.add(oppositeEntity);
            }
        }
        return result;
    }
    
    public IAttribute[] getReferences() {
        List association = collectReferenceEnds();
        List result = new ArrayList();
        result.addAll(association);
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IAttribute[])candidate.toArray(new IAttribute[0]);
    }

    private List collectReferenceEnds() {
        List entityList = classifier.getAssociationEnds();
        List result = new ArrayList();
        for(Iterator entityIterator = entityList.iterator(); entityIterator.hasNext();) {
            UAssociationEnd entity = (UAssociationEnd)entityIterator.next();
            UAssociationEnd oppositeEntity = entity.getOppositeAssociationEnd();
            // A reference needs a non-composite end here, a plain (NONE) opposite end, and a
            // defined type on both ends. If this end is navigable the opposite must be too, and
            // the opposite may not be non navigable. For example, this end navigable with the
            // opposite unspecified is rejected, while both unspecified passes. The opposite type
            // must be a block or a reference type.
            if (!UAggregationKind.COMPOSITE.equals(entity.getAggregation())
                    && UAggregationKind.NONE.equals(oppositeEntity.getAggregation())
                    && (!"navigable".equals(entity.getNavigableType())
                            || "navigable".equals(oppositeEntity.getNavigableType()))
                    && !"non navigable".equals(oppositeEntity.getNavigableType())
                    && (com.fenralia.astah.extension.sysml.util.SysMLUtil.isBlock(oppositeEntity.getType())
                            || com.fenralia.astah.extension.sysml.util.SysMLUtil.isReferenceType(oppositeEntity.getType()))
                    && !ERModelUtils.isTypeUndefined(oppositeEntity)
                    && !ERModelUtils.isTypeUndefined(entity)) {                
                result.add(oppositeEntity);
            }
        }
        return result;
    }
    
    public IFlowProperty[] getFlowProperties() {
        List element = classifier.getStructuralFeatures();
        List result = new ArrayList();
        result.addAll(filterFlowProperties(element));
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IFlowProperty[])candidate.toArray(new IFlowProperty[0]);
    }

    /**
     * Every structural feature is cast to UAttribute before the flow-property test, so a feature
     * of another kind would raise a ClassCastException here. getValueProperties checks the type
     * first instead.
     */
    private List filterFlowProperties(List element) {
        List result = new ArrayList();
        Iterator entityIterator = element.iterator();
        while (entityIterator.hasNext()) {
            UAttribute entity = (UAttribute)entityIterator.next();
            if (com.fenralia.astah.extension.sysml.util.SysMLUtil.isFlowProperty(entity)) {
                result.add(entity);
            }
        }
        return result;
    }
    
    /**
     * Non-attribute features are skipped before the cast, so mixed feature lists are tolerated.
     */
    public IValueProperty[] getValueProperties() {
        List element = classifier.getStructuralFeatures();
        List result = new ArrayList();
        Iterator entityIterator = element.iterator();
        while (entityIterator.hasNext()) {
            Object entity = entityIterator.next();
            if ((entity instanceof UAttribute)&& com.fenralia.astah.extension.sysml.util.SysMLUtil.isValueProperty((UAttribute)entity)) {
                result.add(entity);
            }
        }
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IValueProperty[])candidate.toArray(new IValueProperty[0]);
    }

    /**
     * Matches the stereotype by its name string rather than through SysMLUtil. The inner loop does
     * not stop at a match, so an attribute carrying two stereotypes named valueProperty is added
     * twice.
     */
    public IValueAttribute[] getValueAttributes() {        
        List entityList = classifier.getStructuralFeatures();
        List result = new ArrayList();
        Iterator entityIterator = entityList.iterator();
        while (entityIterator.hasNext()) {
            Object entity = entityIterator.next();
            if (entity instanceof UAttribute) {
                Iterator stereotypes = ((UAttribute)entity).getStereotypes().iterator();
                while (stereotypes.hasNext()) {
                    Object stereo = stereotypes.next();
                    if (stereo instanceof UStereotype
                                && "valueProperty".equals(((UStereotype)stereo).getNameString())) {
                        result.add(entity);
                    }
                }
            }
        }
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IValueAttribute[])candidate.toArray(new IValueAttribute[0]);
    }
    
    /**
     * Every owned port is cast to UPort. Which ports count as full is decided by SysMLUtil, and
     * getProxyPorts below differs only in that test.
     */
    public IPort[] getFullPorts() {
        Iterator iterator = classifier.getOwnedPorts().iterator();
        List result = new ArrayList();
        while (iterator.hasNext()) {
            Object port = iterator.next();
            if (com.fenralia.astah.extension.sysml.util.SysMLUtil.isFullPort((UPort)port)) {
                result.add(port);
            }
        }
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IPort[])candidate.toArray(new IPort[0]);
    }

    public IPort[] getProxyPorts() {
        Iterator iterator = classifier.getOwnedPorts().iterator();
        List result = new ArrayList();
        while (iterator.hasNext()) {
            Object port = iterator.next();
            if (com.fenralia.astah.extension.sysml.util.SysMLUtil.isProxyPort((UPort)port)) {
                result.add(port);
            }
        }
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IPort[])candidate.toArray(new IPort[0]);
    }

    /**
     * Selection is left entirely to SysMLUtil, which receives the classifier itself; only wrapping
     * happens here.
     */
    public IConstraintProperty[] getConstraintProperties() {
        List result = com.fenralia.astah.extension.sysml.util.SysMLUtil.getConstraintProperties(classifier);
        List candidate = ElementPresentationMapper.getInstance().wrapElements(result);
        return (IConstraintProperty[])candidate.toArray(new IConstraintProperty[0]);
    }
    
}

/*
 * Copies UML classifiers, their attributes, the relationships between them and the diagrams that
 * show them into a target namespace, and keeps a map from each source object to its copy.
 * Subclasses create the elements and copy their details through the abstract hooks, while this
 * class sets the order of the steps. Each public stage reads copies made by earlier ones from the
 * same map: convertClassifiers, then convertRelations, then convertDiagrams, then
 * updateHyperlinks. The map also holds one string key that collects the relationships that could
 * not be converted. Inside each diagram, presentations are copied in passes so that relation
 * lines, generalization groups and note anchors can find the copied shapes they attach to.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AliasResolver;

/**
 * The source-to-copy map is returned by convertClassifiers and passed in by the caller after that,
 * so the same map object must be handed to the later stages for their lookups to succeed.
 */
public abstract class AbstractElementCopier {

	/**
	 * Qualified type names held as their dot-separated parts; for example, java.lang.String is
	 * stored as three entries.
	 */
	protected static final String[] JAVA_STRING_TYPE = {"java", "lang", "String"};
	protected static final String[] JAVA_UTIL_DATE_TYPE = {"java", "util", "Date"};
	protected static final String[] JAVA_SQL_DATE_TYPE = {"java", "sql", "Date"};

	protected static final String[] SYSTEM_BOOLEAN_TYPE = {"System", "Boolean"};
	protected static final String[] SYSTEM_BYTE_TYPE = {"System", "Byte"};
	protected static final String[] SYSTEM_CHAR_TYPE = {"System", "Char"};
	protected static final String[] SYSTEM_DATETIME_TYPE = {"System", "DateTime"};
	protected static final String[] SYSTEM_DOUBLE_TYPE = {"System", "Double"};
	protected static final String[] SYSTEM_DECIMAL_TYPE = {"System", "Decimal"};
	protected static final String[] SYSTEM_OBJECT_TYPE = {"System", "Object"};
	protected static final String[] SYSTEM_STRING_TYPE = {"System", "String"};

	protected static final String[] EVENT_RESOURCE_SUMMARY_TYPE = {"Event", "Resource", "Summary"};

	/**
	 * Entity store that receives every presentation and comment this class creates directly.
	 */
	protected EntityStore store;

	protected UNamespace targetNamespace;

	protected boolean convertAll;

	/**
	 * Source-to-copy lookup used by copyPresentationState and hideInvisibleAttributes for
	 * attributes; this class only reads it and never writes to it.
	 */
	protected Map copiedElements = new HashMap();

	public AbstractElementCopier(EntityStore store, UNamespace targetNamespace, boolean convertAll){
		this.store = store;
		// The abstract hook runs during construction, before convertAll is assigned and before any
		// subclass field initializers run, so an override must not depend on them.
		this.targetNamespace = createTargetNamespace(targetNamespace);
		this.convertAll = convertAll;
	}

	protected abstract UNamespace createTargetNamespace(UNamespace targetNamespace);

	/**
	 * @param sources UClassifier
	 * @return Map<source element, copy element>
	 */
	public Map convertClassifiers(Collection sources){
		// Receives both classifier pairs and, through convertClassifier, attribute pairs, so the
		// result maps each source attribute to its copy as well.
		Map map = new HashMap();

		List list = new ArrayList();
		// Working copy of the sources, so that removing converted entries never changes the
		// caller's collection.
		list.addAll(sources);

		Map copies = createClassifierCopies(sources);

		// Relationships whose two ends are both pre-existing copies are deleted before conversion,
		// so the copies start without links between them that convertRelations would otherwise
		// duplicate.
		removeInnerRelations(copies.values());

		for(Iterator i = sources.iterator(); i.hasNext();){
			UClassifier source = (UClassifier)i.next();
			UClassifier copy = convertClassifier(map, source, (UClassifier)copies.get(source));
			map.put(source, copy);
			list.remove(source);
			// The copy map is rebuilt from only the sources not yet converted, so each later
			// lookup uses a fresh result for the remaining classifiers.
			copies = createClassifierCopies(list);
		}

		return map;
	}

	private void removeInnerRelations(Collection copies){
		// Taken as an array snapshot of a new set, so the collection being examined is not the one
		// the delete command later changes.
		Object[] rels = collectRelations(copies).toArray();
		Set innerRels = new HashSet();
		for(int i = 0; i<rels.length; i++){
			URelationship rel = (URelationship)rels[i];
			// An association class that connects two copies is kept unless the association class
			// is itself one of the copies.
			if(rel instanceof UAssociationClass && !copies.contains(rel)){
				continue;
			}
			if(copies.contains(getRelationshipSource(rel))
					&& copies.contains(getRelationshipTarget(rel))){
				innerRels.add(rel);
			}
		}
		// Transaction and confirmation are switched off so the deletion runs as a silent step of
		// the conversion.
		DeleteFromModelCommand deleter = JomtUtilities.getDeleteFromModelCommand();
		deleter.setUseTransaction(false);
		deleter.setConfirm(false);
		deleter.setTargets(innerRels);
		deleter.execute();

	}

	protected abstract Map createClassifierCopies(Collection sources);


	public UClassifier convertClassifier(Map map, UClassifier source, UClassifier copy){
		// An association-class copy cannot be reused as a plain class, so it is removed from the
		// model and a new class with the source's name is created in its place.
		if(copy instanceof UAssociationClass){
			SimpleUmlUtil.getSimpleUml(copy).remove();
			copy = null;
		}
		if(copy == null){
			copy = createClassByName(getElementName(source));
		}
		copyModelElementProperties(source, copy);
		// With a null map, attributes are not copied at all; only the classifier's own properties
		// are.
		if(map != null){
			map.putAll(convertAttributes(source, copy));
		}
		return copy;
	}

	public UClassifier copyToUseCase(UClassifier source, UClassifier copy){
		if(copy instanceof UAssociationClass){
			SimpleUmlUtil.getSimpleUml(copy).remove();
			copy = null;
		}
		if(copy == null){
			copy = createUseCaseByName(getElementName(source));
		}
		copyModelElementProperties(source, copy);
		return copy;
	}

	public UClassifier copyToClassifier(UClassifier source, UClassifier copy){
		if(copy instanceof UAssociationClass){
			SimpleUmlUtil.getSimpleUml(copy).remove();
			copy = null;
		}
		if(copy == null){
			copy = createClassifierByName(getElementName(source));
		}
		copyModelElementProperties(source, copy);
		return copy;
	}

	/**
	 * Unlike the use case and classifier variants, an association-class copy is kept and reused
	 * here.
	 */
	public UClassifier copyToClass(UClassifier source, UClassifier copy){
		if(copy == null){
			copy = createClassByName(getElementName(source));
		}
		copyModelElementProperties(source, copy);
		return copy;
	}

	public UClassifier copyToInterface(UClassifier source, UClassifier copy){
		if(copy == null){
			copy = createClassByName(getElementName(source));
		}
		copyModelElementProperties(source, copy);
		return copy;
	}

	/**
	 * Attributes are still copied, but their source-to-copy pairs go into a throwaway map.
	 */
	public UClassifier convertClassifierAlone(UClassifier source){
		return convertClassifier(new HashMap(), source, null);
	}

	public UClassifier convertToUseCase(UClassifier source){
		return copyToUseCase(source, null);
	}

	public UClassifier convertToClassifier(UClassifier source){
		return copyToClassifier(source, null);
	}

	public UClassifier convertToClass(UClassifier source){
		return copyToClass(source, null);
	}

	public UClassifier convertToInterface(UClassifier source){
		return copyToInterface(source, null);
	}

	/**
	 * @param source UClassifier
	 * @param copy UClassifier
	 * @return Map <source UAttribute, copy UAttribute>
	 */
	private Map convertAttributes(UClassifier source, UClassifier copy){
		Map map = new HashMap();
		// Empty by default, so every attribute is newly created unless a subclass maps source
		// attributes to copies that already exist.
		Map copyToAttrMap = createAttributeMap(source, copy);
		for(Iterator i = getFeatures(source).iterator(); i.hasNext();){
			Object modelElement = i.next();
			if(!(modelElement instanceof UAttribute)){
				continue;
			}
			UAttribute sourceAttr = (UAttribute)modelElement;
			if(!isConvertibleAttribute(sourceAttr)){
				continue;
			}
			UAttribute copyAttr = (UAttribute)copyToAttrMap.get(sourceAttr);
			// A new attribute is created on the copy; otherwise the existing copy only has its
			// type reset to the type resolved for the source.
			if(copyAttr == null){
				copyAttr = createAttribute(copy, getAttributeType(sourceAttr),
						getElementName(sourceAttr));
			} else{
				((SimpleAttribute)SimpleUmlUtil.getSimpleUml(copyAttr)).setType(getAttributeType(sourceAttr));
			}
			// General properties are copied first and type-specific extras second, so the extras
			// hook can overwrite anything the general copy set.
			copyModelElementProperties(sourceAttr, copyAttr);
			copyAttributeExtras(sourceAttr, copyAttr);
			map.put(sourceAttr, copyAttr);
		}
		return map;
	}

	protected Map createAttributeMap(UClassifier source, UClassifier copy){
		return new HashMap();
	}

	protected abstract Collection getFeatures(UClassifier source);

	protected abstract UClassifier createClassByName(String string);

	protected abstract UUseCase createUseCaseByName(String string);

	protected abstract UClassifier createClassifierByName(String string);

	protected abstract boolean isConvertibleAttribute(UAttribute source);

	protected abstract UAttribute createAttribute(UClassifier copy, UClassifier attrType, String name);

	protected abstract UClassifier getAttributeType(UAttribute attr);

	protected abstract void copyAttributeExtras(UAttribute source, UAttribute copy);


	/**
	 * @param copied Map<UClassifier source, UClassifier copy>
	 */
	public void convertRelations(Map copied){
		// collectRelations returns a new set, so putting relationship copies into the map during
		// this loop does not disturb the iteration; map keys that are not classifiers, such as
		// attributes, are ignored.
		for(Iterator i = collectRelations(copied.keySet()).iterator(); i.hasNext();){
			URelationship srcRel = (URelationship)i.next();
			UClassifier srcSource = getRelationshipSource(srcRel);
			UClassifier srcTarget = getRelationshipTarget(srcRel);
			UClassifier copySource = (UClassifier)findCopy(copied, srcSource);
			UClassifier copyTarget = (UClassifier)findCopy(copied, srcTarget);
			// A relationship is converted only when both of its ends were copied; a link to a
			// classifier outside the selection is dropped silently, not recorded.
			if(copySource == null || copyTarget == null){
				continue;
			}
			URelationship copyRel = null;
			if(srcRel instanceof UGeneralization){
				copyRel = createGeneralization(copySource, copyTarget);
			} else if(srcRel instanceof UAssociation){
				copyRel = convertAssociation((UAssociation)srcRel, copied);
			}
			// A null result means the relationship kind could not be converted, and it is recorded
			// under the string key instead of being mapped.
			if(copyRel == null){
				recordUnconvertedRelation(srcRel, copied);
				continue;
			}
			else if(copyRel == srcRel){
				continue;
			}
			copyRel.setNameString(getElementName(srcRel));
			copyModelElementProperties(srcRel, copyRel);
			copied.put(srcRel, copyRel);
		}

	}

	protected void recordUnconvertedRelation(UElement src, Map copied){
		// The not-converted set shares the source-to-copy map under a fixed string key and is
		// created the first time it is needed.
		Collection unconvs = (Collection)copied.get("NotConvertedRelations");
		if(unconvs == null){
			unconvs = new HashSet();
		}
		unconvs.add(src);
		copied.put("NotConvertedRelations", unconvs);
	}

	/**
	 * Ends are resolved the same way as in convertRelations, so the new association runs from the
	 * copy of the chosen source end to the copy of its opposite end.
	 */
	protected URelationship convertAssociation(UAssociation srcRel, Map copied){
		UClassifier copySource = (UClassifier)findCopy(copied, getRelationshipSource((URelationship)srcRel));
		UClassifier copyTarget = (UClassifier)findCopy(copied, getRelationshipTarget((URelationship)srcRel));
		URelationship rel = createAssociation(copySource, copyTarget);
		copyAssociationProperties(srcRel, (UAssociation)rel);
		return rel;
	}

	protected abstract URelationship createGeneralization(UClassifier source, UClassifier target);

	protected abstract URelationship createAssociation(UClassifier source, UClassifier target);

	protected abstract void copyAssociationProperties(UAssociation source, UAssociation copy);

	private Collection collectRelations(Collection c){
		// A set, so an association reached from both of its classifiers is counted once.
		Collection relations = new HashSet();
		for(Iterator i = c.iterator(); i.hasNext();){
			Object peakedObj = i.next();
			if(!(peakedObj instanceof UClassifier)){
				continue;
			}
			UClassifier peaked = (UClassifier)peakedObj;
			// Generalizations are gathered through each classifier's specializations, and
			// associations through the classifier's own ends.
			relations.addAll(peaked.getSpecializations());
			for(Iterator connections = peaked.getAssociationEnds().iterator(); connections.hasNext();){
				UAssociationEnd attachEnd = (UAssociationEnd)connections.next();
				relations.add(attachEnd.getAssociation());
			}
		}
		return relations;
	}

	protected UClassifier getRelationshipSource(URelationship rel){
		UClassifier source = null;
		if(rel instanceof UGeneralization){
			// For a generalization the supertype is treated as the source and the subtype as the
			// target.
			source = (UClassifier)((UGeneralization)rel).getSupertype();
		} else if(rel instanceof UAssociation){
			source = getAssociationSource((UAssociation)rel);
		}
		return source;
	}

	protected UClassifier getRelationshipTarget(URelationship rel){
		UClassifier target = null;
		if(rel instanceof UGeneralization){
			target = (UClassifier)((UGeneralization)rel).getSubtype();
		} else if(rel instanceof UAssociation){
			target = getAssociationTarget((UAssociation)rel);
		}
		return target;
	}

	protected UClassifier getAssociationSource(UAssociation association){
		if (association instanceof ERRelationship)
			return ((ERRelationship)association).getParent();
		else
			return getSourceEnd(association).getType();
	}

	/**
	 * Association classes and ER relationships always use their first end; other associations pick
	 * the first end that has aggregation, then the first with multiplicity "1", then the first
	 * with "0..1". For example, ends "*" and "0..1" with no aggregation give the "0..1" end as
	 * source and the "*" end as target.
	 */
	protected UAssociationEnd getSourceEnd(UAssociation association){
		if (association instanceof UAssociationClass)
			return association.getConnection(0);
		else if (association instanceof ERRelationship)
			return association.getConnection(0);

		for(int i = 0; i<association.getConnections().size(); i++){
			UAssociationEnd end = association.getConnection(i);
			if(!end.getAggregation().equals(UAggregationKind.NONE)){
				return end;
			}
		}
		for(int i = 0; i<association.getConnections().size(); i++){
			UAssociationEnd end = association.getConnection(i);
			if(((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end))
					.getMultiplicityRangeString().equals("1")){
				return end;
			}
		}
		for(int i = 0; i<association.getConnections().size(); i++){
			UAssociationEnd end = association.getConnection(i);
			if(((SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(end))
					.getMultiplicityRangeString().equals("0..1")){
				return end;
			}
		}
		// With no aggregation and neither "1" nor "0..1" on any end, the first end is the source.
		return association.getConnection(0);
	}

	protected UClassifier getAssociationTarget(UAssociation association){
		if (association instanceof ERRelationship)
			return ((ERRelationship)association).getChild();
		else
			return getTargetEnd(association).getType();
	}

	protected UAssociationEnd getTargetEnd(UAssociation association){
		// The target end is always the end opposite the chosen source end, so the two ends never
		// resolve to the same end.
		return SimpleAssociationEnd.getOppositeAssociationEnd(getSourceEnd(association));
	}

	public void convertDiagrams(Collection diagrams, Map copied) throws IllegalModelTypeException, PresentationException{
		// Shapes and notes are copied first, then relation lines that need the copied shapes, then
		// generalization groups that need the copied lines, then anchors that need notes and
		// lines.
		for(Iterator i = diagrams.iterator(); i.hasNext();){
			UDiagram diagram = (UDiagram)i.next();
			UDiagram copy = createDiagramByName(getElementName(diagram));
			copyModelElementProperties(diagram, copy);
			convertNotesAndText(copied, diagram, copy);

			convertBinaryRelationPresentations(copied, diagram, copy);
			convertGeneralizationGroups(copied, diagram, copy);
			convertNoteAnchors(copied, diagram, copy);
			copied.put(diagram, copy);
		}
	}

	protected abstract UDiagram createDiagramByName(String string);

	protected void convertBinaryRelationPresentations(Map copied, UDiagram sourceDiagram, UDiagram copyDiagram) throws IllegalModelTypeException{
		for(Iterator i = sourceDiagram.getPresentations().iterator(); i.hasNext();){
			Object peakedObj = i.next();
			if(!(peakedObj instanceof IBinaryRelationPresentation)){
				continue;
			}
			IBinaryRelationPresentation sourcePresentation = (IBinaryRelationPresentation)peakedObj;
			if(!shouldConvertPresentation(sourcePresentation, copied)){
				continue;
			}
			IBinaryRelationPresentation copyPresentation = null;
			if(sourcePresentation instanceof IGeneralizationPresentation){
				copyPresentation = createGeneralizationPresentation();
			} else if(sourcePresentation instanceof IAssociationPresentation){
				copyPresentation = createAssociationPresentation();
			}
			if(copyPresentation == null){
				continue;
			}
			// Stored in the entity store before servers are attached and before it is added to the
			// diagram.
			store.addEntity(copyPresentation);
			// Servers are mapped to their copies by the source order; an unmapped server becomes
			// null in the array.
			IUPresentation[] servers = new IUPresentation[sourcePresentation.getServerNum()];
			for(int j = 0; j<sourcePresentation.getServerNum(); j++){
				servers[j] = (IUPresentation)copied.get(sourcePresentation.getServer(j));
			}
			URelationship copyModel = (URelationship)copied.get(sourcePresentation.getModel());
			// Servers are re-added in the copy relationship's source-then-target order, with each
			// one found by which copied shape presents that end; for a generalization, the
			// supertype's shape always comes first.
			copyPresentation.addServer(findPresentationOf(getRelationshipSource(copyModel), servers));
			copyPresentation.addServer(findPresentationOf(getRelationshipTarget(copyModel), servers));
			((SimpleDiagram)SimpleUmlUtil.getSimpleUml(copyDiagram)).addPresentation(copyPresentation, copyModel);
			copyPresentationState((IUPresentation)sourcePresentation, (IUPresentation)copyPresentation);
			copied.put(sourcePresentation, copyPresentation);
		}
	}

	/**
	 * Returns the first candidate that is among the element's presentations, or null when none of
	 * them shows it.
	 */
	private IUPresentation findPresentationOf(UModelElement element, IUPresentation[] presentations){
		for(int i = 0; i<presentations.length; i++){
			if(element.getPresentations().contains(presentations[i])){
				return presentations[i];
			}
		}
		return null;
	}

	protected abstract IBinaryRelationPresentation createGeneralizationPresentation();

	protected abstract IBinaryRelationPresentation createAssociationPresentation();

	private void convertGeneralizationGroups(Map copied, UDiagram sourceDiagram, UDiagram copyDiagram){
		for(Iterator i = sourceDiagram.getPresentations().iterator(); i.hasNext();){
			Object peakedObj = i.next();
			if(!(peakedObj instanceof IGeneralizationGroupPresentation)){
				continue;
			}
			IGeneralizationGroupPresentation sourcePresentation = (IGeneralizationGroupPresentation)peakedObj;
			// Only group members whose presentations were copied are regrouped, and a group with
			// no copied member is skipped.
			List copyTargets = new ArrayList();
			for(Iterator j = sourcePresentation.getClients().iterator(); j.hasNext();){
				IUPresentation client = (IUPresentation)j.next();
				if(!copied.containsKey(client)){
					continue;
				}
				copyTargets.add(copied.get(client));
			}
			if(copyTargets.isEmpty()){
				continue;
			}
			SharedStyleCommand formatter = new SharedStyleCommand();
			formatter.setDiagram(copyDiagram);
			formatter.setTargets(copyTargets);
			formatter.setUseTransaction(false);
			// A bundled direction of 1 becomes a horizontal group, and any other value becomes
			// vertical.
			formatter.setArgumentString(
					sourcePresentation.getBundledDirection()==1?
							"horizontal": "vertical");
			formatter.execute();
			// The command's first result is taken as the new group presentation, and the source
			// group's styles are then applied to it.
			if(formatter.getResults().isEmpty()){
				continue;
			}
			IGeneralizationGroupPresentation copyPresentation = (IGeneralizationGroupPresentation)formatter.getResults().get(0);
			copyPresentation.setStyles(sourcePresentation.getStyleMap());
			copied.put(sourcePresentation, copyPresentation);
		}
	}

	public void updateHyperlinks(Map copied){
		// Indexes the source keys by id, so a link that names a source element's id can be traced
		// to that element's copy.
		Map copyElementsById = ModelQueries.indexById(copied.keySet());
		for(Iterator i = copied.keySet().iterator(); i.hasNext();){
			Object sourceElm = i.next();
			Object copy = copied.get(sourceElm);
			// Model-element copies keep their links in tagged values, while presentation copies
			// keep them as hyperlink objects, so each is rewritten in its own way.
			if(copy instanceof UModelElement){
				updateTaggedValueLinks((UModelElement)copy, copyElementsById, copied);
			} else if(copy instanceof IUPresentation){
				updatePresentationLinks((IUPresentation)copy, copyElementsById, copied);
			}
		}
	}

	private void updateTaggedValueLinks(UModelElement copyElm, Map copyElementsById, Map copied){
		for(Iterator i = copyElm.getTaggedValue().iterator(); i.hasNext();){
			UTaggedValue tv = (UTaggedValue)i.next();
			// Only tagged values with the hyperlink tag name are rewritten.
			if(!tv.getTag().getName().equals("jude.hyperlink")){
				continue;
			}
			Hyperlink link = HyperlinkHelper.parseHyperlink(tv);
			String copyId = resolveHyperlinkId(link, copyElementsById, copied);
			if(copyId ==null){
				continue;
			}
			// Every occurrence of the old id in the tag body is replaced by the copy's id, and the
			// result is stored as a new value.
			String newBody = tv.getValue().getBody().replaceAll(link.getName(),
					copyId);
			tv.setValue(new UUninterpreted(newBody));
		}
	}

	private void updatePresentationLinks(IUPresentation copyPresentation, Map copyElementsById, Map copied){
		for(Iterator i = copyPresentation.getHyperlinks().iterator(); i.hasNext();){
			Hyperlink link = (Hyperlink)i.next();
			String copyId = resolveHyperlinkId(link, copyElementsById, copied);
			if(copyId == null){
				continue;
			}
			link.setName(copyId);
		}
	}

	private String resolveHyperlinkId(Hyperlink link, Map copyElementsById, Map copied){
		String copyId = null;
		// Only links of type "model" point at elements and can be redirected; other link types
		// keep their target.
		if(!link.getType().equals("model")){
			return copyId;
		}
		// Finds the source element with the linked id and then its copy; getIdOf returns null for
		// anything that is neither an element nor a presentation, so a link to something not
		// copied is left as it is.
		Object source = copyElementsById.get(link.getName());
		Object copy = copied.get(source);
		return getIdOf(copy);
	}

	private String getIdOf(Object obj){
		String id = null;
		if(obj instanceof UElement){
			id = ((UElement)obj).getId();
		} else if(obj instanceof IUPresentation){
			id = ((IUPresentation)obj).getId();
		}
		return id;
	}

	protected void copyModelElementProperties(UModelElement source, UModelElement copy){
		SimpleModelElement copySm = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(copy);
		SimpleModelElement sourceSm = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(source);

		// The copy is initialized before aliases and definition are written; the details, features
		// and extras hooks then run in that order.
		initializeElement(copy);

		AliasResolver.setElementAlias1(copy, AliasResolver.getAlias1(source));
		AliasResolver.setElementAlias2(copy, AliasResolver.getAlias2(source));
		copySm.setDefinition(sourceSm.getDefinition());
		copyElementDetails(source, copy);
		copyElementFeatures(source, copy);
		copyElementExtras(source, copy);
	}

	protected abstract void initializeElement(UModelElement copy);

	protected abstract void copyElementDetails(
			UModelElement source, UModelElement copy);

	protected abstract void copyElementFeatures(
			UModelElement source, UModelElement copy);

	protected abstract void copyElementExtras(UModelElement source,
			UModelElement copy);

	protected String getElementName(UModelElement source){
		return source.getNameString();
	}

	private void convertNotesAndText(Map copied, UDiagram sourceDiagram,
			UDiagram copyDiagram) throws IllegalModelTypeException{
		for(Iterator i = sourceDiagram.getPresentations().iterator(); i.hasNext();){
			// Every presentation on the source diagram is visited, but relation lines and anchors
			// fall to the final else branch here and are copied in the later passes.
			IUPresentation sourcePresentation = (IUPresentation)i.next();
			if(!shouldConvertPresentation(sourcePresentation, copied)){
				continue;
			}
			IUPresentation copyPresentation = null;
			// Looked up anew for each presentation; for notes, its parent gives the element the
			// new comment annotates.
			SimpleDiagram copyDiag = (SimpleDiagram)SimpleUmlUtil.getSimpleUml(copyDiagram);

			if(sourcePresentation instanceof IClassifierPresentation){
				copyPresentation = createClassifierPresentation();
			}  else if(sourcePresentation instanceof INotePresentation){
				// The note's source comment is mapped to a new comment before the presentation is
				// added, so the findCopy call below attaches the copied note to that comment.
				UComment noteTaker = copyNoteComment((INotePresentation)sourcePresentation, copyDiag.getParent(), copied);
				copied.put(sourcePresentation.getModel(), noteTaker);
				// The clone drops its clients and hyperlinks, so it does not stay linked to source
				// presentations.
				copyPresentation = (INotePresentation)((INotePresentation)sourcePresentation).clone();
				copyPresentation.removeAllClients();
				copyPresentation.removeAllHyperlinks();
				for(Iterator j = sourcePresentation.getHyperlinks().iterator(); j.hasNext();){
					Hyperlink link = (Hyperlink)j.next();
					// Each hyperlink is rebuilt as a new object, so changing it in
					// updateHyperlinks leaves the source presentation's link untouched.
					copyPresentation.addHyperlink(new Hyperlink(link));
				}
			}
			else if(sourcePresentation instanceof ITextPresentation
					|| sourcePresentation instanceof ILinePresentation
					|| sourcePresentation instanceof IImagePresentation
					|| sourcePresentation instanceof IRectPresentation){
				// Text, lines, images and rectangles keep their clients and get rebuilt
				// hyperlinks, just as notes do.
				copyPresentation = (IUPresentation)sourcePresentation.clone();
				copyPresentation.removeAllHyperlinks();
				for(Iterator j = sourcePresentation.getHyperlinks().iterator(); j.hasNext();){
					Hyperlink link = (Hyperlink)j.next();
					copyPresentation.addHyperlink(new Hyperlink(link));
				}
			}else{
				continue;
			}
			// For a classifier shape, the model is the copied classifier, found through findCopy;
			// for a presentation with no model, findCopy returns null.
			store.addEntity(copyPresentation);
			((SimpleDiagram)SimpleUmlUtil.getSimpleUml(copyDiagram))
					.addPresentation(copyPresentation, findCopy(copied, sourcePresentation.getModel()));
			copyPresentationState(sourcePresentation, copyPresentation);
			copied.put(sourcePresentation, copyPresentation);
		}
	}

	/**
	 * A map value is either the copy itself or an array whose first entry is the copy; any other
	 * value, including no entry, gives null.
	 */
	protected UModelElement findCopy(Map copied, UModelElement source){
		UModelElement copy = null;
		if(copied.get(source) instanceof UModelElement){
			copy = (UModelElement)copied.get(source);
		} else if(copied.get(source) instanceof Object[]){
			copy = (UModelElement)((Object[])copied.get(source))[0];
		}
		return copy;
	}

	protected abstract IClassifierPresentation createClassifierPresentation();

	protected boolean shouldConvertPresentation(IUPresentation source, Map copied){
		//ノートは常に対象
		if(source instanceof INotePresentation){
			return true;
		}
		//コピーもとのモデル要素を持っていて、
		//モデル要素がコピー対象でない場合も対象外
		if(source.getModel()!=null && !copied.containsKey(source.getModel())){
			return false;
		}
		//フレームは対象外
		if(source instanceof IFramePresentation){
			return false;
		}
		//分類子のプレゼンテーションは、
		if(source instanceof IClassifierPresentation){
			//モデル要素がコピー対象になっていれば対象となる
			if(copied.containsKey(source.getModel())){
				return true;
			}else{
				return false;
			}
		}
		//２項関連プレゼンテーションは対象の２分類子のプレゼンテーション間
		else if(source instanceof IBinaryRelationPresentation){
			IBinaryRelationPresentation src = (IBinaryRelationPresentation)source;
			for(int i = 0; i<src.getServerNum(); i++){
				IUPresentation server = src.getServer(i);
				// Each non-null server of a line must have been copied, except that a
				// generalization line may point at a group presentation, since groups are rebuilt
				// later.
				if((!(src instanceof IGeneralizationPresentation)
						|| !(server instanceof IGeneralizationGroupPresentation))
						&& server != null
						&& !copied.containsKey(server)){
					return false;
				}
			}
			// An anchor reaching this branch is excluded when it annotates an attribute that the
			// subclass does not convert.
			if(src instanceof INoteAnchorPresentation){
				UModelElement annotatedElement = ((INoteAnchorPresentation)src).getAnnotatedElement();
				if(annotatedElement instanceof UAttribute && !isConvertibleAttribute((UAttribute)annotatedElement)){
					return false;
				}
			}
			return true;
		}
		return true;
	}

	protected void copyPresentationState(IUPresentation sourcePresentation,
			IUPresentation copyPresentation){
		// Classifier shapes get the source's location, the visibility of initial values and its
		// styles, and their per-attribute font colors are re-keyed from each source attribute to
		// its copy.
		if(sourcePresentation instanceof IClassifierPresentation && copyPresentation instanceof IClassifierPresentation){
			IClassifierPresentation sourceClsPres = (IClassifierPresentation)sourcePresentation;
			IClassifierPresentation copyClsPres = (IClassifierPresentation)copyPresentation;
			copyClsPres.setLocation(sourceClsPres.getLocation());
			copyClsPres.setAttributeInitValueVisibility(sourceClsPres.getAttributeInitValueVisibility());
			copyClsPres.setStyles(sourceClsPres.getStyleMap());
			for(Iterator i = getFeatures((UClassifier)sourceClsPres.getModel()).iterator(); i.hasNext();){
				Object obj = i.next();
				if(obj instanceof UAttribute){
					UAttribute sourceAttr = (UAttribute)obj;
					// Looked up in copiedElements, not in the map passed between stages;
					// attributes with no entry there keep no font color mapping.
					UAttribute copyAttr = (UAttribute)copiedElements.get(sourceAttr);
					if(copyClsPres != null && copyAttr!=null && sourceAttr != null){
						copyClsPres.replaceSubItemFontColorId(sourceAttr, copyAttr);
					}
				}
			}
		} else if(sourcePresentation instanceof IBinaryRelationPresentation && copyPresentation instanceof IBinaryRelationPresentation){
			IBinaryRelationPresentation sourceRelPres = (IBinaryRelationPresentation)sourcePresentation;
			IBinaryRelationPresentation copyRelPres = (IBinaryRelationPresentation)copyPresentation;
			// The copy's name label takes the source label's visibility, but only when both labels
			// exist.
			ILabelPresentation sourceName = copyRelPres.getNamePresentation();
			ILabelPresentation srcSourceName = sourceRelPres.getNamePresentation();
			if(sourceName != null && srcSourceName != null){
				sourceName.setVisibility(srcSourceName.getVisibility());
			}
			copyBinaryPresentationFlags(sourceRelPres, copyRelPres);
			// Styles are applied after the flags, so a style entry wins over any flag value it
			// also covers.
			copyPresentation.setStyles(sourcePresentation.getStyleMap());
		}
	}

	protected void copyBinaryPresentationFlags(IBinaryRelationPresentation sourceRelPres,
			IBinaryRelationPresentation copyRelPres){
		// Only the right-angle constraint is copied by default, and subclasses can add further
		// flags.
		copyRelPres.setRightAngleConstraint(sourceRelPres.isRightAngleConstraint());
	}

	private void convertNoteAnchors(Map copied, UDiagram sourceDiagram,
			UDiagram copyDiagram) throws IllegalModelTypeException{
		for(Iterator i = sourceDiagram.getPresentations().iterator(); i.hasNext();){
			Object peakedObj = i.next();
			if(!(peakedObj instanceof INoteAnchorPresentation)){
				continue;
			}
			INoteAnchorPresentation sourcePresentation = (INoteAnchorPresentation)peakedObj;
			if(!shouldConvertPresentation(sourcePresentation, copied)){
				continue;
			}
			// The clone gets each server's copy at the same index; a server with no copy is added
			// as null.
			INoteAnchorPresentation copyPresentation = (INoteAnchorPresentation)sourcePresentation.clone();
			for(int j = 0; j<sourcePresentation.getServerNum(); j++){
				copyPresentation.addServer((IUPresentation)copied.get(sourcePresentation.getServer(j)), j);
			}
			store.addEntity(copyPresentation);
			((SimpleDiagram)SimpleUmlUtil.getSimpleUml(copyDiagram)).
					addPresentation(copyPresentation, (UModelElement)copied.get(sourcePresentation.getModel()));
			// The annotated element is redirected only when it was copied; otherwise the clone
			// keeps the reference it had from the source.
			if(copied.containsKey(sourcePresentation.getAnnotatedElement())){
				copyPresentation.setAnnotatedElement(findCopy(copied, sourcePresentation.getAnnotatedElement()));
			}
		}
	}

	/**
	 * The new comment is named with the source comment's body and always annotates the given
	 * element, which is the copy diagram's parent.
	 */
	private UComment copyNoteComment(INotePresentation baseNotePresentation, UModelElement annotatedElement, Map copied){
		UComment srcComment = (UComment)baseNotePresentation.getModel();
		SimpleComment simple = new SimpleComment(store);
		UComment taker = simple.createComment(null);
		simple.setName(srcComment.getBody());
		simple.addAnnotatedElement(annotatedElement);
		// Of the source comment's annotated elements, only those that were copied are added,
		// through their copies.
		for(Iterator i = srcComment.getAnnotatedElement().iterator(); i.hasNext();){
			UModelElement ae = (UModelElement)i.next();
			if(!copied.containsKey(ae)){
				continue;
			}
			UModelElement copy = findCopy(copied, ae);
			simple.addAnnotatedElement(copy);
		}
		// Inverse links are copied only for entries whose copy is in the map, and that copy is
		// cast to a comment.
		for(Iterator i = srcComment.getAnnotatedElementInv().iterator(); i.hasNext();){
			Object aei = i.next();
			if(!copied.containsKey(aei)){
				continue;
			}
			simple.addAnnotatedElementInv((UComment)copied.get(aei));
		}
		return taker;
	}

	/**
	 * Returns null, not an empty collection, when every relationship was converted.
	 */
	public Collection getNotConvertedRelations(Map copied){
		Object relSet = copied.get("NotConvertedRelations");
		if(relSet instanceof Collection){
			return (Collection)relSet;
		} else{
			return null;
		}
	}

	/**
	 * コピー元で非表示の属性を、コピー先でも非表示にする
	 */
	protected void hideInvisibleAttributes(IClassifierPresentation sourcePresentation,
			IClassifierPresentation copyPresentation){
		// Hidden attributes are first collected as their copies without duplicates, and only then
		// hidden on the copy's presentation.
		List hiddenAttrs = new ArrayList();
		for(Iterator i = ((UClassifier)sourcePresentation.getModel()).
				getStructuralFeatures().iterator(); i.hasNext();){
			UAttribute sourceAttr = (UAttribute)i.next();
			if(!sourcePresentation.isFeatureVisible(sourceAttr)){
				UAttribute copyAttr = (UAttribute)copiedElements.get(sourceAttr);
				if(!hiddenAttrs.contains(copyAttr)){
					hiddenAttrs.add(copyAttr);
				}
			}
		}
		for(Iterator i = hiddenAttrs.iterator(); i.hasNext();){
			UAttribute hiding = (UAttribute)i.next();
			copyPresentation.setFeatureVisibility(hiding, false);
		}
	}

}

/*
 * Copies the contents of UML and ER model elements from an original onto an existing target
 * element, creating new features, dependencies, usages, generalizations, associations, template
 * data, use-case links and ER attributes, indexes and relationships in the project's entity store.
 * Public entry points such as copyClassifierFeatures, copyEntity, copyUseCase, copySubsystem and
 * copyPackage fan out into private helpers. These helpers record most created elements in
 * per-instance maps, which later steps consult and callers read through the accessors. Step order
 * matters: ER attributes come first so that indexes and foreign keys can find their copies. The
 * static create...Copy helpers copy single elements without touching these maps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * モデル要素のコピーを行うヘルパークラス。
 */
public class CopyContext {

    /**
     * エンティティストア
     */
    private EntityStore entityStore=
            AppState.projectContext.getProject().doc;

    /**
     * Maps the root original association class to its most recent copy. Each newer copy of the
     * same root overwrites the entry.
     */
    private Map associationClassSources;

    /**
     * Maps each association class copy to the root original it came from. copyTemplateSignature
     * uses it to read the signature from that root instead of from an earlier copy.
     */
    private Map copiedAssociationClasses;

    private Map copiedClassifiers;

    private Map copiedElements;

    /**
     * Original-to-copy links. Operations, attributes and template parameters are also entered
     * copy-to-original, while ports, association ends, association classes and template signatures
     * appear only original-to-copy.
     */
    private Map elementCopies;

    /**
     * Maps a copied port, association end or association class back to its original (the root
     * original for association classes). copyAssociations reads it to pair each new end with its
     * source end.
     */
    private Map copyOriginals;

    /**
     * Mostly copy-to-original, for generalizations, dependencies, usages, extends, includes,
     * ports, associations, ends and template data. copyERAttributes is the exception: it stores
     * original ER attribute to copy, which mapAttributeCopies and the foreign-key loops rely on.
     * Its values are also scanned to skip dependencies that already served as a source.
     */
    private Map copySources;

    /**
     * When the element being copied is itself a copy recorded here, maps that element's own
     * original to the newer copy. Example: copying D' (recorded as a copy of D) onto D'' stores D
     * to D''.
     */
    private Map supersededCopies;

    /**
     * コンストラクタです。
     */
    public CopyContext() {
        // Every map starts empty, so lookups only find elements recorded through this instance.
        // The entity store field is read once, when the context is built.
        associationClassSources = new HashMap();
        copiedAssociationClasses = new HashMap();
        copiedClassifiers = new HashMap();
        copiedElements = new HashMap();
        elementCopies = new HashMap();
        copyOriginals = new HashMap();
        copySources = new HashMap();
        supersededCopies = new HashMap();
    }

    /**
     * Generalizationをコピーします。
     *
     * @param aOriginal
     *            UGeneralizable Element
     * @param classObject
     *            UGeneralizable Element
     */
    public void copyGeneralizations(UGeneralizableElement aOriginal,
            UGeneralizableElement classObject) {
        // Each new generalization points from classObject to the same supertype as the original;
        // the supertype is not swapped for a copy. Example: copying B (B extends A) onto B2 yields
        // B2 extends A.
        List generalizations = aOriginal.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            UGeneralization g = (UGeneralization) generalizations.get(i);
            UGeneralizableElement supertype = g.getSupertype();
            UGeneralization gc =
                    createGeneralization2(classObject, entityStore, supertype);
            gc.setName(g.getName());
            copyModelElementDetails(gc, g);
            // If g is itself a copy made by this context, its own original is now marked as
            // superseded by gc.
            if (copySources.containsKey(g)) {
                supersededCopies.put(copySources.get(g), gc);
            }
            copySources.put(gc, g);
        }
    }

    /**
     * 操作をコピーします。
     *
     * @param aUUmlClass
     *            UClassifier
     * @param oper
     *            UOperation
     */
    public void copyOperation(UClassifier aUUmlClass, UOperation oper) {
        // The operation keeps the original's name. copyAttributes and copyModelElementDetails then
        // transfer the original's remaining settings, definition, stereotypes, constraints and
        // tagged values.
        UOperation copiedOper =
                new SimpleOperation(entityStore).createOperation(aUUmlClass,
                oper.getNameString());
        copiedOper.copyAttributes(oper);
        copyModelElementDetails(copiedOper, oper);
        // Parameters are recreated in the original's order with the same type object, so a
        // parameter typed by a class that is also being copied still refers to the original class.
        Object[] params = oper.getParameters().toArray();
        for (int i = 0; i < params.length; i++) {
            UParameter param = (UParameter) params[i];
            UParameter pa =
                    new JSimpleParameter(entityStore).createParameter(copiedOper,
                    param.getType());
            pa.copyAttributes(param);
            copyModelElementDetails(pa, param);
        }
        // Recorded in both directions, so either side of the pair can be looked up.
        elementCopies.put(oper, copiedOper);
        elementCopies.put(copiedOper, oper);
    }

    /**
     * ポートをコピーします。
     *
     * @param base
     *            UClassifier
     * @param original
     *            UPort
     */
    private void copyPort(UClassifier base, UPort original) {
        // base is null when this is called from copyAssociationEndDetails for ports shown on a
        // part. The port keeps the original's type and name.
        UPort result =
                new SimplePort(entityStore).createPort(base,
                original.getType(), original.getNameString());
        result.copyAttributes(original);
        copyModelElementDetails(result, original);
        // Only the port's usages are carried over here; copyDependencies is not applied to ports.
        linkPorts(original, result);
        // Registered in three maps: copySources and copyOriginals copy-to-original, and
        // elementCopies original-to-copy.
        copySources.put(result, original);
        elementCopies.put(original, result);
        copyOriginals.put(result, original);
    }
    /**
     * ポート間の依存関係をコピーします。
     *
     * @param original
     *            UPort
     * @param result
     *            UPort
     */
    private void linkPorts(UPort original, UPort result) {
        // Delegates to copyUsages, so the new port gets one usage or realization per supplier of
        // each usage that the original holds as client.
        copyUsages(original, result);
    }

    /**
     * Extendをコピーします。
     *
     * @param aOrigUUmlUseCase
     *            UUseCase
     * @param aClassObject
     *            UUseCase
     */
    public void copyExtends(UUseCase aOrigUUmlUseCase, UUseCase aClassObject) {
        // Each extend is recreated with the same base and with the copied use case as its other
        // argument. Name and attributes are copied, but copyModelElementDetails is not applied, so
        // the extend's stereotypes and tagged values are not carried over.
        List extend = aOrigUUmlUseCase.getExtend();
        SimpleExtend simpleExtend = new SimpleExtend(entityStore);
        for (Iterator it = extend.iterator(); it.hasNext();) {
            UExtend ex = (UExtend) it.next();
            UExtend acopy = simpleExtend.createExtend(ex.getBase(), aClassObject);
            acopy.setNameString(ex.getNameString());
            acopy.copyAttributes(ex);
            copySources.put(acopy, ex);
        }
    }

    /**
     * 共通属性のコピーです。
     *
     * @param target
     *            UModelElement
     * @param clipObject
     *            UModelElement
     */
    public static void copyModelElementDetails(UModelElement target,
            UModelElement clipObject) {
        // Static and independent of the maps, so the static create...Copy helpers can use it too.
        // Copies, in order, the definition text, the stereotypes with their tagged values, the
        // constraints and the element's own tagged values from clipObject onto target.
        Iterator i;
        SimpleModelElement simpleEle =
                (SimpleModelElement) SimpleUmlUtil.getSimpleUml(target);
        // The definition is overwritten, not appended.
        simpleEle.setDefinition(clipObject.getDefinitionString());
        i = clipObject.getStereotypes().iterator();
        while (i.hasNext()) {
            UStereotype stereotype = (UStereotype) i.next();
            SimpleStereotype ss =
                    (SimpleStereotype) SimpleUmlUtil.getSimpleUml(simpleEle.addStereotype(stereotype.getNameString()));
            Iterator tvi = stereotype.getTaggedValue().iterator();
            while (tvi.hasNext()) {
                UTaggedValue taggedValue = (UTaggedValue) tvi.next();
                ss.setTaggedValue(taggedValue.getTag().getName(),
                        taggedValue.getValue().getBody());
            }
        }
        i = clipObject.getConstraints().iterator();
        while (i.hasNext()) {
            UConstraint constraint = (UConstraint) i.next();
            SimpleConstraint simpleConstraint =
                    (SimpleConstraint) SimpleUmlUtil.getSimpleUml(constraint);
            // The constraint is created on target through a wrapper of the original constraint and
            // then takes its attributes.
            UConstraint c = simpleConstraint.createConstraint(target);
            c.copyAttributes(constraint);
            // For an operation target, the constraint name's prefix chooses its role.
            // 'PRECONDITION: x > 0' becomes a precondition, a 'POSTCONDITION:' name becomes a
            // postcondition and a 'BODYCONDITION:' name becomes the body condition; other names
            // stay plain constraints.
            if (target instanceof UOperation) {
                if (constraint.getNameString().startsWith("PRECONDITION:")) {
                    ((UOperation) target).addPreCondition(c);
                } else if (constraint.getNameString().startsWith("POSTCONDITION:")) {
                    ((UOperation) target).addPostCondition(c);
                } else if (constraint.getNameString().startsWith("BODYCONDITION:")) {
                    ((UOperation) target).setBodyCondition(c);
                }
            }
        }
        i = clipObject.getTaggedValue().iterator();
        while (i.hasNext()) {
            UTaggedValue taggedValue = (UTaggedValue) i.next();
            String name = taggedValue.getTag().getName();
            String value = taggedValue.getValue().getBody();
            SimpleTaggedValue simpleTaggedValue =
                    (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(taggedValue);
            // A non-hyperlink tag that target already has is overwritten in place, so copying
            // twice does not duplicate it. Hyperlinks skip this check and are added on every call,
            // so an element can hold several.
            if (!name.equals("jude.hyperlink")
                    && simpleEle.getTaggedValue(name) != null) {
                simpleEle.setTaggedValue(name, value);
                continue;
            }
            // hyperlink の場合は無条件に追加
            simpleTaggedValue.createTaggedValue(target);
            // The new tagged value is created on target, and its tag name and value are then set
            // through the same wrapper.
            simpleTaggedValue.setTag(name);
            simpleTaggedValue.setValue(value);
        }
    }

    /**
     * Generalizationを作成します。
     *
     * @param aClassObject
     *            UGeneralizableElement
     * @param entityStore
     *            EntityStore
     * @param supertype
     *            UGeneralizableElement
     * @return UGeneralization
     */
    private UGeneralization createGeneralization2(
            UGeneralizableElement aClassObject, EntityStore entityStore,
            UGeneralizableElement supertype) {
        // createGeneralization takes the supertype first and the subtype aClassObject second. The
        // entityStore parameter, not the field, is used here.
        return new SimpleGeneralization(entityStore).createGeneralization(supertype, aClassObject);
    }

    /**
     * Associationをコピーします。
     *
     * @param origine
     *            UClassifier
     * @param target
     *            UClassifier
     * @param isPastePkg
     *            boolean
     */
    public void copyAssociations(UClassifier origine, UClassifier target,
            boolean isPastePkg) {
    	
        // Walks the original's association ends and copies each association once, reconnecting the
        // original's side to target and keeping the other participant. Only binary associations
        // are copied; associations with another number of ends, or with a subsystem at either end,
        // are skipped.
        List ends = origine.getAssociationEnds();
        // An association reached through both of its ends, as a self-association is, would
        // otherwise be copied twice.
        List doneList = new ArrayList();
        for (int i = 0; i < ends.size(); i++) {
            UAssociationEnd end = (UAssociationEnd) ends.get(i);
            UAssociation recon = end.getAssociation();
            if (doneList.contains(recon)) {
                continue;
            }
            doneList.add(recon);
            List conns = recon.getConnections();
            UAssociation copied = null;

            if (conns.size() == 2) {
                UClassifier first = ((UAssociationEnd) conns.get(0)).getType();
                UClassifier second =
                        ((UAssociationEnd) conns.get(1)).getType();
                // ParticipantがSubsystemの場合は無視する
                if (first instanceof USubsystem || second instanceof USubsystem) {
                    continue;
                }
                // Self-association: both new ends attach to target. The ends are passed as
                // (conns[1], conns[0]) so that createAssociationCopy and
                // createAssociationClassCopy put each end's details back at its own position.
                if (first == second) {
                    if (recon instanceof UAssociationClass) {
                        copied =
                                createAssociationClassCopy(target, target,
                                (UAssociationEnd) conns.get(1),
                                (UAssociationEnd) conns.get(0),
                                (UAssociationClass) recon, isPastePkg);
                    } else {
                        copied =
                                createAssociationCopy(target, target,
                                (UAssociationEnd) conns.get(1),
                                (UAssociationEnd) conns.get(0));
                    }
                } else { // conns[0] != conns[1]
                    // With two different participants, whichever end is not typed by origine is
                    // passed first as the partner end, with its type as the kept participant, and
                    // origine's own end second. Example: Order–Customer copied from Order onto
                    // Order2 calls the create method with (Order2, Customer, customerEnd,
                    // orderEnd).
                    UAssociationEnd end1 = (UAssociationEnd) conns.get(0);
                    UAssociationEnd end2 = (UAssociationEnd) conns.get(1);
                    if (recon instanceof UAssociationClass) {
                        if (end1.getType() != origine) {
                            copied =
                                    createAssociationClassCopy(target,
                                    end1.getType(), end1, end2,
                                    (UAssociationClass) recon, isPastePkg);
                        } else {
                            copied =
                                    createAssociationClassCopy(target,
                                    end2.getType(), end2, end1,
                                    (UAssociationClass) recon, isPastePkg);
                        }
                    } else {
                        if (end1.getType() != origine) {
                        	
                            copied =
                                    createAssociationCopy(target, end1.getType(),
                                    end1, end2);
                        } else {
                            copied =
                                    createAssociationCopy(target, end2.getType(),
                                    end2, end1);
                        }
                    }
                }
                // The copy's generalizations follow the association's. Its source entry goes one
                // step back, so copying a copy still points at the association it came from.
                // Example: if recon is recorded as a copy of R, copied maps to R, not to recon.
                if (copied != null) {
                    copyGeneralizations(recon, copied);
                    if (copySources.containsKey(recon)) {
                        copySources.put(copied, copySources.get(recon));
                    } else {
                        copySources.put(copied, recon);
                    }
                    // Each copied end is paired with the original end whose details it took. When
                    // an original end was itself a copy, usages and dependencies are taken from its
                    // root original.
                    for (int j = 0; j < copied.getConnections().size(); ++j) {
                        UAssociationEnd from = copied.getConnection(j);
                        // copyOriginals was filled by copyAssociationEndDetails while the
                        // association was being created, so each new end finds its source end
                        // here.
                        UAssociationEnd to = (UAssociationEnd) copyOriginals.get(from);
                        if (copySources.containsKey(to)) {
                            copySources.put(from, copySources.get(to));
                            copyUsages((UModelElement) copySources.get(to), from);
                            copyDependencies((UModelElement) copySources.get(to), from);
                            continue;
                        }
                        copySources.put(from, to);
                        copyUsages(to, from);
                        copyDependencies(to, from);
                    }
                }
            }
        }
    }

    /**
     * Associationを作成してコピーします。
     *
     * @param oldClass
     *            UClassifier
     * @param newClass
     *            UClassifier
     * @param end1
     *            UAssociationEnd
     * @param end2
     *            UAssociationEnd
     * @return UAssociation
     */
    private UAssociation createAssociationCopy(UClassifier oldClass,
            UClassifier newClass, UAssociationEnd end1, UAssociationEnd end2) {
        // oldClass receives the copy's side (the copy target) and newClass is the participant kept
        // as is.
        SimpleAssociation sa = new SimpleAssociation(entityStore);
        // Types come from the original association: ends typed by newClass stay, and every other
        // end becomes oldClass (see mapConnectionTypes).
        UClassifier[] types =
                mapConnectionTypes(end2.getAssociation(), oldClass, newClass);
        UAssociation association = sa.createAssociation(types);
        // The name is set through the SimpleAssociation wrapper after createAssociation. end1 and
        // end2 come from the same original association, so either gives the same name.
        sa.setName(end1.getAssociation().getNameString());

        // Self-association: positions are kept, with connection 0 taken from end2 and connection 1
        // from end1, matching the swapped order that copyAssociations passes.
        if (oldClass == newClass) {
            copyAssociationEndDetails(end2, association.getConnection(0));
            copyAssociationEndDetails(end1, association.getConnection(1));
        } else {
            // Otherwise each new end takes its details from the original end in the same role: the
            // partner's end from end1 and the copy's end from end2.
            for (int i = 0; i < types.length; ++i) {
                if (types[i] == newClass) {
                    // Source
                    copyAssociationEndDetails(end1, association.getConnection(i));
                } else {
                    // Target
                    copyAssociationEndDetails(end2, association.getConnection(i));
                }
            }
        }
        return association;
    }

    /**
     * EREntityをコピーします。
     *
     * @param fromEntity
     *            EREntity
     * @param toEntity
     *            EREntity
     */
    public void copyEntity(EREntity fromEntity, EREntity toEntity) {
        // Attributes must come first. copyERAttributes fills copySources with original-to-copy
        // entries that the index, relationship and subtype steps look up; in another order those
        // steps would find no copies for index attributes or foreign keys.
        copyERAttributes(fromEntity, toEntity);
        copyERIndexes(fromEntity, toEntity);
        copyERRelationships(fromEntity, toEntity);
        copySubtypeRelationships(fromEntity, toEntity);
    }

    /**
     * EREntityのIndexをコピーします。
     *
     * @param fromEntity
     *            EREntity
     * @param toEntity
     *            EREntity
     */
    private void copyERIndexes(EREntity fromEntity, EREntity toEntity) {
        // Each index is recreated on toEntity with the same name and the same unique and key
        // flags. Its attributes are swapped for their copies, and any attribute without a recorded
        // copy is left out of the new index.
        List indices = fromEntity.getERIndexes();
        for (Iterator it = indices.iterator(); it.hasNext();) {
            ERIndex index = (ERIndex) it.next();
            SimpleERIndex sEIndex = new SimpleERIndex(entityStore);
            sEIndex.createERIndex(index.getNameString(), toEntity,
                    index.isUnique(), index.isKey(),
                    mapAttributeCopies(index.getERAttributes()));
        }
    }

    /**
     * コピー済みのERAttributeのリストを返します。
     *
     * @param aERAttributes
     *            List
     * @return List
     */
    private List mapAttributeCopies(List aERAttributes) {
        // Looks up copies in the original-to-copy direction that copyERAttributes stores. Example:
        // [id, code] where only id has a copy yields [copy of id]. Order is kept, and an empty
        // list yields an empty list.
        List mappedAttributes = new ArrayList();
        for (Iterator it = aERAttributes.iterator(); it.hasNext();) {
            ERAttribute attribute = (ERAttribute) it.next();
            ERAttribute copy = (ERAttribute) copySources.get(attribute);
            if (copy != null) {
                mappedAttributes.add(copy);
            }
        }
        return mappedAttributes;
    }

    /**
     * Attributeをコピーします。
     *
     * @param orig
     *            EREntity
     * @param copy
     *            EREntity
     */
    private void copyERAttributes(EREntity orig, EREntity copy) {
        // Works in two passes. The first copies every attribute and records original-to-copy; the
        // second links identified attributes, because an attribute may identify one that comes
        // later in the list and is not yet copied during the first pass.
        List attributes = orig.getStructuralFeatures();
        List toProcess = new ArrayList();
        ListIterator i = attributes.listIterator();
        while (i.hasNext()) {
            ERAttribute attribute = (ERAttribute) i.next();
            ERAttribute ca = copyERAttribute(copy, attribute);
            copySources.put(attribute, ca);
            // The referenced primary key is set to the same object as the original's, not to a
            // copy. Only attributes that have both a referenced key and an identified attribute
            // are queued for the second pass.
            if (attribute.getReferencedPrimaryKey() != null) {
                ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(ca)).setReferencedPrimaryKey(attribute.getReferencedPrimaryKey());
                if (attribute.getIdentifiedAttribute() != null) {
                    toProcess.add(attribute);
                }
            }
        }
        Iterator i2 = toProcess.iterator();
        while (i2.hasNext()) {
            ERAttribute orig2 = (ERAttribute) i2.next();
            ERAttribute copy2 = (ERAttribute) copySources.get(orig2);
            ERAttribute oIdent = orig2.getIdentifiedAttribute();
            // cIdent is null when the identified attribute was not copied through this context,
            // for example when it belongs to another entity.
            ERAttribute cIdent = (ERAttribute) copySources.get(oIdent);
            ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(copy2)).setIdentifiedAttribute(cIdent);
        }
    }

    /**
     * SubtypeRelationshipをコピーします。
     *
     * @param childToCopy
     *            EREntity
     * @param copy
     *            EREntity
     */
    public void copySubtypeRelationships(EREntity childToCopy, EREntity copy) {
        // Each subtype relationship of the original is recreated from the same supertype to copy,
        // with its name, the original discriminator attribute object and its model details.
        List subtypes = childToCopy.getGeneralizations();
        for (int j = 0; j < subtypes.size(); j++) {
            ERSubtypeRelationship stor =
                    (ERSubtypeRelationship) subtypes.get(j);
            EREntity normalParent = (EREntity) stor.getSupertype();
            SimpleERSubtypeRelationship simpleST =
                    new SimpleERSubtypeRelationship(entityStore);
            ERSubtypeRelationship newSubtype =
                    simpleST.createERSubtypeRelationship(normalParent, copy);
            newSubtype.setName(stor.getName());
            // The discriminator is set to the original's attribute object through the wrapper; it
            // is not mapped to a copy.
            simpleST.setDiscriminatorAttribute(stor.getDiscriminatorAttribute());
            List foreignKeys = stor.getSubTypeFKs();
            for (Iterator j2 = foreignKeys.iterator(); j2.hasNext();) {
                ERAttribute original = (ERAttribute) j2.next();
                // Only foreign keys that have a copy owned by copy are linked. copySources keeps
                // entries from earlier calls on this context, so a copy owned by another entity
                // must be skipped.
                if (!copySources.containsKey(original)) {
                    continue;
                }
                ERAttribute copised = (ERAttribute) copySources.get(original);
                if (copised.getOwner() != copy) {
                    continue;
                }
                SimpleERAttribute ssta = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(copised);
                ssta.setSubTypeForeignKeyInv(newSubtype);
            }
            copyModelElementDetails(newSubtype, stor);
        }
    }

    /**
     * Relationshipを作成してコピーします。
     *
     * @param oldEntity
     *            EREntity
     * @param newEntity
     *            EREntity
     * @param end1
     *            ERRelationshipEnd
     * @param end2
     *            ERRelationshipEnd
     * @param isCreateAssociationDependency
     *            boolean
     * @return ERRelationship
     */
    private ERRelationship createERRelationship(EREntity oldEntity,
            EREntity newEntity, ERRelationshipEnd end1, ERRelationshipEnd end2,
            boolean isCreateAssociationDependency) {
        // oldEntity is the copy that takes the original entity's place, and newEntity is the
        // partner kept as is; copyERRelationships passes them in that order.
        SimpleERRelationship simpleERRel =
                new SimpleERRelationship(entityStore);

        ERRelationship orig = (ERRelationship) end2.getAssociation();
        List ends = orig.getConnections();
        // Uses the same mapping as mapConnectionTypes: ends typed by newEntity stay, and all
        // others become oldEntity.
        EREntity[] types = new EREntity[ends.size()];
        for (int i = 0; i < types.length; ++i) {
            types[i] = (EREntity) ((ERRelationshipEnd) ends.get(i)).getType();
            if (types[i] != newEntity) {
                types[i] = oldEntity;
            }
        }
        ERRelationship relationship = simpleERRel.createERRelationship(types);
        simpleERRel.setName(end1.getAssociation().getNameString());
        // The identifying flag comes from the original relationship.
        relationship.setIdentifying(orig.isIdentifying());
        for (int i = 0; i < types.length; ++i) {
            // For a self relationship, each new end copies the original end at the same index.
            // Otherwise the partner's position takes end1's details and the copy's position takes
            // end2's.
            if (oldEntity == newEntity) {
                copyAssociationEndDetails((ERRelationshipEnd) ends.get(i), relationship.getConnection(i));
            } else if (types[i] == newEntity) {
                copyAssociationEndDetails(end1, relationship.getConnection(i));
            } else {
                copyAssociationEndDetails(end2, relationship.getConnection(i));
            }
        }
        // Set only when copyERRelationships found the original entity at connection 0; the kept
        // partner is then passed to setChild.
        if (isCreateAssociationDependency) {
            simpleERRel.setChild(newEntity);
        }
        return relationship;
    }

    /**
     * ERAttributeをコピー先のEREntityに作成します。
     *
     * @param copyTarget
     *            EREntity
     * @param original
     *            ERAttribute
     */
    private ERAttribute copyERAttribute(EREntity copyTarget,
            ERAttribute original) {
        // Creates the attribute with the original's name and type; the caller records it in
        // copySources.
        SimpleERAttribute simpleERAttr = new SimpleERAttribute(entityStore);
        ERAttribute result =
                simpleERAttr.createERAttribute(copyTarget, original.getNameString(), original.getType());
        result.copyAttributes(original);
        copyModelElementDetails(result, original);
        return result;
    }

    /**
     * ERRelationshipsをコピーします。
     *
     * @param oldEntity
     *            EREntity
     * @param newEntity
     *            EREntity
     */
    public void copyERRelationships(EREntity oldEntity, EREntity newEntity) {
        // Mirrors copyAssociations for ER relationships. newEntity is the copy and must already
        // hold its copied attributes so that foreign keys can be relinked.
        List assocEnds = oldEntity.getAssociationEnds();
        List doneList = new ArrayList();
        for (int i = 0; i < assocEnds.size(); i++) {
            // getAssociationEndsでもEnd2つ分が返ってくるけど同じRelationship
            ERRelationshipEnd end =
                    (ERRelationshipEnd) assocEnds.get(i);
            ERRelationship assoc =
                    (ERRelationship) end.getAssociation();

            if (doneList.contains(assoc)) {
                continue;
            }
            doneList.add(assoc);
            List conns = assoc.getConnections();
            ERRelationship copied = null;
            if (conns.size() == 2) {
                ERRelationshipEnd end1 = (ERRelationshipEnd) conns.get(0);
                ERRelationshipEnd end2 = (ERRelationshipEnd) conns.get(1);
                EREntity first = (EREntity) end1.getType();
                EREntity second = (EREntity) end2.getType();
                // Self relationship: both ends go to the copy and no child is set.
                if (first == second) {
                    copied = createERRelationship(newEntity, newEntity, end1, end2, false);
                } else { // conns[0] != conns[1]

                    // The end not typed by the original entity gives the kept partner, which is
                    // passed second with its end first. The flag is true only when the original
                    // entity was at connection 0.
                    if (first != oldEntity) {
                        copied = createERRelationship(newEntity, first, end1, end2, false);
                    } else {
                        copied = createERRelationship(newEntity, second, end2, end1, true);
                    }
                }
            }
            // Relationships with other than two ends leave copied null and are skipped.
            if (copied != null) {
                copyGeneralizations(assoc, copied);
                // Foreign keys of the original relationship whose copies are owned by newEntity
                // now reference the new relationship. Copies owned by other entities are left
                // alone.
                List fks = assoc.getFKs();
                for (Iterator j = fks.iterator(); j.hasNext();) {
                    ERAttribute original = (ERAttribute) j.next();
                    if (!copySources.containsKey(original)) {
                        continue;
                    }
                    ERAttribute copised =
                            (ERAttribute) copySources.get(original);
                    if (copised.getOwner() != newEntity) {
                        continue;
                    }
                    SimpleERAttribute ssta = (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(copised);
                    ssta.setReferencedRelationship(copied);
                }
            }
        }
    }

    /**
     * UAssociationからUClassifierの配列を取得します。
     *
     * @param r
     *            UAssociation
     * @param replace
     *            UClassifier
     * @param replaceWith
     *            UClassifier
     * @return UClassifier[]
     */
    private UClassifier[] mapConnectionTypes(UAssociation r,
            UClassifier replace, UClassifier replaceWith) {
        // Builds the end types for a copy: each end typed by replaceWith stays, and every other
        // end takes replace. Example: Order–Customer with replace = Order2 and replaceWith =
        // Customer gives [Order2, Customer]. When both arguments are the same class, every end
        // gets that class.
        List oldConns = r.getConnections();
        UClassifier[] types = new UClassifier[oldConns.size()];
        for (int i = 0; i < types.length; ++i) {
            UAssociationEnd aOrig = (UAssociationEnd) oldConns.get(i);
            types[i] = aOrig.getType();
            if (types[i] != replaceWith) {
                types[i] = replace;
            }
        }
        return types;
    }

    /**
     * UAssociationEndのコピーを行います。
     *
     * @param sourceEnd
     *            UAssociationEnd
     * @param byValue
     *            UAssociationEnd
     */
    public void copyAssociationEndDetails(UAssociationEnd sourceEnd,
            UAssociationEnd byValue) {
        // Copies the end's own properties, then its model details, then records the pair in
        // elementCopies (source to copy) and copyOriginals (copy to source). createERRelationship
        // sends ER relationship ends through here as well.
        byValue.setAggregation(sourceEnd.getAggregation());
        byValue.setNameString(sourceEnd.getNameString());
        byValue.setMultiplicity(sourceEnd.getMultiplicity());
        byValue.setChangeable(sourceEnd.getChangeable());
        byValue.setNavigableType(sourceEnd.getNavigableType());
        byValue.setTargetScope(sourceEnd.getTargetScope());
        byValue.setInitialValue(sourceEnd.getInitialValue());
        byValue.setVisibility(sourceEnd.getVisibility());
        copyModelElementDetails(byValue, sourceEnd);
        elementCopies.put(sourceEnd, byValue);
        copyOriginals.put(byValue, sourceEnd);
        // Ports shown on a part for this end are copied with no owning classifier.
        Iterator ports = collectPortsOf(sourceEnd).iterator();
        while (ports.hasNext()) {
            copyPort(null, (UPort) ports.next());
        }
    }

    /**
     * UAssociationEndに含まれるUPortを収集します。
     *
     * @param sourceEnd
     *            UAssociationEnd
     * @return Collection
     */
    private Collection collectPortsOf(UAssociationEnd sourceEnd) {
        // Collects ports only when the end's type is undefined, taking them from the port
        // presentations attached to the end's part presentations. A set keeps a port seen through
        // several presentations once. Otherwise an empty set is returned.
        Collection ports = new HashSet();
        if (((SimpleAssociationEnd)
                SimpleUmlUtil.getSimpleUml(sourceEnd)).isTypeUndefined()) {
            Iterator presentations = sourceEnd.getPresentations().iterator();
            while (presentations.hasNext()) {
                Object presentation = presentations.next();
                if (presentation instanceof IPartPresentation) {
                    Iterator clients =
                            ((IPartPresentation) presentation).getClients().
                            iterator();
                    while (clients.hasNext()) {
                        Object client = clients.next();
                        if (client instanceof IPortPresentation) {
                            IPortPresentation portPre = (IPortPresentation)
                                    client;
                            UPort port = (UPort) portPre.getModel();
                            ports.add(port);
                        }
                    }
                }
            }
        }
        return ports;
    }

    /**
     * AssociationClassを作成してコピーします。
     *
     * @param oldClass
     *            UClassifier
     * @param newClass
     *            UClassifier
     * @param end1
     *            UAssociationEnd
     * @param end2
     *            UAssociationEnd
     * @param originalClass
     *            UAssociationClass
     * @param isPastePkg
     *            boolean
     * @return UAssociationClass
     */
    private UAssociation createAssociationClassCopy(UClassifier oldClass,
            UClassifier newClass, UAssociationEnd end1, UAssociationEnd end2,
            UAssociationClass originalClass, boolean isPastePkg) {

        // oldClass is the copy target and newClass the kept partner, and they are passed to
        // createAssociationClass in that order.
        SimpleAssociationClass sac =
                new SimpleAssociationClass(entityStore);
        UClassifier[] classifiers = new UClassifier[]{oldClass, newClass};
        UAssociationClass copiedClass = sac.createAssociationClass(classifiers);
        // isPastePkg の場合は名前_nを付け、そうでない場合はそのままの名前を維持
        if (isPastePkg) {
            // The suffix comes from a static counter on CloneModelFromPrjCommand that is
            // incremented on each use. Example: 'Link' with the counter at 3 becomes 'Link_3', and
            // the counter moves to 4.
            copiedClass.setName(new UName(originalClass.getName() + "_" + CloneModelFromPrjCommand.copyCount++));
        } else {
            copiedClass.setName(new UName(originalClass.getName().toString()));
        }
        // The copy goes into the original's namespace, not the target's.
        sac.setNamespace(originalClass.getNamespace(), copiedClass);
        // Attributes, operations, ports and associations of the association class itself are
        // copied recursively. isPastePkg is passed on and reaches copyAssociations again.
        copyClassifierFeatures(originalClass, copiedClass, isPastePkg);

        // end1 (the partner end) fills connection 1, and end2 (the original's own end) fills
        // connection 0.
        copyAssociationEndDetails(end1, copiedClass.getConnection(1));
        copyAssociationEndDetails(end2, copiedClass.getConnection(0));
        // When originalClass is itself a copy, every entry is keyed by its root original instead,
        // so a chain of copies stays attached to the first class. The root is also marked as
        // superseded by the new copy.
        if (copiedAssociationClasses.containsKey(originalClass)) {
            supersededCopies.put(
                    copiedAssociationClasses.get(originalClass), copiedClass);
        }
        Object key = originalClass;
        if (copiedAssociationClasses.containsKey(originalClass)) {
            key = copiedAssociationClasses.get(originalClass);
        }
        associationClassSources.put(key, copiedClass);
        copiedAssociationClasses.put(copiedClass, key);
        elementCopies.put(key, copiedClass);
        copyOriginals.put(copiedClass, key);
        return copiedClass;
    }

    /**
     * ClassifierFeaturesのコピーを行います。
     *
     * @param aSourceClass
     *            UClassifier
     * @param aTargetClass
     *            UClassifier
     * @param isCreateAssociationDependency
     *            boolean
     */
    public void copyClassifierFeatures(UClassifier aSourceClass,
            UClassifier aTargetClass, boolean isCreateAssociationDependency) {
        // Structural Features
        List structFeatures = aSourceClass.getStructuralFeatures();
        // Steps run in this order: attributes, then dependencies between them, operations, ports,
        // classifier flags, dependencies, generalizations, usages, associations and template data.
        // Attribute dependencies run straight after the attributes because they pair originals and
        // copies by list position.
        for (int j = 0; j < structFeatures.size(); j++) {
            // Copy the structural feature
            UAttribute attr = (UAttribute) structFeatures.get(j);
            copyAttribute(aTargetClass, entityStore, attr);
        }
        // Pairs attributes by position, so target must hold no attributes before this call.
        copyAttributeDependencies(aTargetClass, aSourceClass);

        // Behavioral Features
        List behavFeatures = aSourceClass.getBehavioralFeatures();
        for (int j = 0; j < behavFeatures.size(); j++) {
            // Copy the behavioral feature
            UOperation oper = (UOperation) behavFeatures.get(j);
            copyOperation(aTargetClass, oper);
        }
        // Port
        List ports = aSourceClass.getOwnedPorts();
        for (int i = 0; i < ports.size(); i++) {
            copyPort(aTargetClass, (UPort) ports.get(i));
        }
        // New classifier attributes
        SimpleClassifier simple = new SimpleClassifier(null, aTargetClass);
        simple.setVisibility((new SimpleClassifier(null, aSourceClass)).getVisibility());
        aTargetClass.setAbstract(aSourceClass.isAbstract());
        aTargetClass.setActive(aSourceClass.isActive());
        aTargetClass.setLeaf(aSourceClass.isLeaf());
        // Dependency
        copyDependencies(aSourceClass, aTargetClass);
        // Generalization
        copyGeneralizations(aSourceClass, aTargetClass);
        // Usage
        copyUsageDependencies(aSourceClass, aTargetClass);
        // Association
        copyAssociations(aSourceClass, aTargetClass, isCreateAssociationDependency);
        // Template Signature
        copyTemplateSignature(aSourceClass, aTargetClass);
        // Template Bindings
        copyTemplateBindings(aSourceClass, aTargetClass);
    }

    /**
     * UAttribute間のDependencyをコピーします。
     *
     * @param copy
     *            UClassifier
     * @param original
     *            UClassifier
     */
    private void copyAttributeDependencies(UClassifier copy,
            UClassifier original) {
        // Rebuilds dependencies between attributes of the same classifier on their copies, matched
        // by list index. Example: if original attribute 0 depends on attribute 2, copy 0 gets a
        // dependency on copy 2 with the same name and details.
        List origAttrs = original.getStructuralFeatures();
        List copiedAttrs = copy.getStructuralFeatures();
        for (int i = 0; i < origAttrs.size(); i++) {
            UAttribute origAttr = (UAttribute) origAttrs.get(i);
            UAttribute copiedAttr = (UAttribute) copiedAttrs.get(i);
            Iterator dependencys = origAttr.getClientDependencys().iterator();
            while (dependencys.hasNext()) {
                UDependency oldDep = (UDependency) dependencys.next();
                // Usages, hidden dependencies that are not matrix values, and dependencies already
                // used as a source in this context are skipped, as in copyDependencies.
                if (oldDep instanceof UUsage) {
                    continue;
                }
                if (SimpleDependency.isHideDependency(oldDep)
                        && !(ERModelUtils.isMatrixValue(oldDep))) {
                    continue;
                }
                if (copySources.values().contains(oldDep)) {
                    continue;
                }
                // Only the first supplier counts. A dependency with no supplier, or with a
                // supplier outside this classifier's attributes (index -1), is skipped.
                List supplier = oldDep.getSupplier();
                if (supplier.isEmpty()) {
                    continue;
                }
                UModelElement supplierAttr = (UModelElement) supplier.get(0);
                int index = origAttrs.indexOf(supplierAttr);
                if (index == -1) {
                    continue;
                }
                UAttribute copiedSupplier = (UAttribute) copiedAttrs.get(index);
                UDependency newDep = createDependency2(copiedAttr, entityStore, copiedSupplier);
                newDep.setName(oldDep.getName());
                copyModelElementDetails(newDep, oldDep);
            }
        }
    }

    /**
     * UTemplateSignatureのコピーを行います。
     *
     * @param original
     *            UClassifier
     * @param copy
     *            UClassifier
     */
    private void copyTemplateSignature(UClassifier original, UClassifier copy) {
        // When original is a copied association class, the signature is read from the root
        // original that the map entry points to.
        if (copiedAssociationClasses.containsKey(original)) {
            original = (UClassifier) copiedAssociationClasses.get(original);
        }
        UTemplateSignature ots = original.getOwnedTemplateSignature();
        // Without a signature there is nothing to copy.
        if (ots == null) {
            return;
        }
        SimpleTemplateSignature sts = new SimpleTemplateSignature(entityStore);
        UTemplateSignature ct = sts.createTemplateSignature(copy);
        // Each owned parameter of the original signature is copied onto copy.
        Iterator i = ots.getOwnedParameters().iterator();
        while (i.hasNext()) {
            UTemplateParameter op = (UTemplateParameter) i.next();
            copyTemplateParameter(copy, op);
        }
        elementCopies.put(ots, ct);
        copySources.put(ct, ots);
    }

    /**
     * UTemplateParameterのコピーを行います。
     *
     * @param copy
     *            UClassifier
     * @param op
     *            UTemplateParameter
     */
    private void copyTemplateParameter(UClassifier copy, UTemplateParameter op) {
        // Creates the parameter with only its name. The type is set afterwards, and only when the
        // original's type differs from its own owned parametered element.
        SimpleClassifierTemplateParameter sctp = new SimpleClassifierTemplateParameter(entityStore);
        UTemplateParameter ct = sctp.createTemplateParameter(copy, null, op.getNameString());
        UParameterableElement parame = op.getOwnedParameteredElement();
        if (parame != op.getParameterType()) {
            sctp.setType(op.getParameterType());
        }
        if (op.getDefault() != null) {
            // A default equal to the original's own parametered element is redirected to the new
            // parameter's own element, so the copy does not point into the original template. Any
            // other default is shared as is.
            if (op.getDefault().equals(parame)) {
                sctp.setDefault(ct.getOwnedParameteredElement());
            } else {
                sctp.setDefault(op.getDefault());
            }
        }
        ct.copyAttributes(op);
        copyModelElementDetails(ct, op);
        // Recorded in both directions in elementCopies.
        elementCopies.put(op, ct);
        elementCopies.put(ct, op);
    }

    /**
     * UTemplateBindingのコピーを行います。
     *
     * @param original
     *            UClassifier
     * @param copy
     *            UClassifier
     */
    private void copyTemplateBindings(UClassifier original, UClassifier copy) {
        // Each binding is recreated on copy, bound to the same template, and recorded
        // copy-to-original in copySources.
        List bindings = original.getTemplateBinding();
        for (int i = 0; i < bindings.size(); i++) {
            UTemplateBinding templateBindings = (UTemplateBinding) bindings.get(i);
            UTemplateBinding copiedTemplateBinding =
                    copyTemplateBinding(copy, templateBindings);
            copiedTemplateBinding.setName(templateBindings.getName());
            copySources.put(copiedTemplateBinding, templateBindings);
        }
    }

    /**
     * UTemplateBindingのコピーを行います。
     *
     * @param owner
     *            UClassifier
     * @param original
     *            UTemplateBinding
     * @return UTemplateBinding
     */
    private UTemplateBinding copyTemplateBinding(UClassifier owner,
            UTemplateBinding original) {
        // The new binding targets the template that owns the original's signature, cast to
        // UClassifier. Substitutions keep the original formal parameters.
        UTemplateSignature otsig = original.getSignature();
        SimpleTemplateBinding stb = new SimpleTemplateBinding(entityStore);
        UTemplateBinding ctb = stb.createTemplateBinding(owner, (UClassifier) otsig.getTemplate());

        for (Iterator i = original.getParameterSubstition().iterator(); i.hasNext();) {
            UTemplateParameterSubstition otps = (UTemplateParameterSubstition) i.next();
            copyTemplateSubstition(ctb, otps);
        }
        return ctb;
    }

    /**
     * UTemplateParameterSubstitionのコピーを行います。
     *
     * @param owner
     *            UTemplateBinding
     * @param original
     *            UTemplateParameterSubstition
     */
    private void copyTemplateSubstition(UTemplateBinding owner,
            UTemplateParameterSubstition original) {
        UTemplateParameter oform = original.getFormal();
        List oact = original.getActual();
        // Only the first actual is carried over; a null or empty actual list leaves the new
        // substitution with a null actual.
        UParameterableElement oactual = null;
        if (oact != null && !oact.isEmpty()) {
            oactual = (UParameterableElement) oact.get(0);
        }
        SimpleTemplateParameterSubstition stps = new SimpleTemplateParameterSubstition(entityStore);
        stps.createTemplateParameterSubstition(owner, oform, oactual);
    }

    /**
     * UPackageのコピーを行います。
     *
     * @param original
     *            UPackage
     * @param newPackage
     *            UPackage
     */
    public void copyPackage(UPackage original, UPackage newPackage) {

        // Copies only the package's flags, dependencies and generalizations; this method does not
        // copy the package's contents.
        newPackage.setAbstract(original.isAbstract());
        newPackage.setLeaf(original.isLeaf());
        newPackage.setRoot(original.isRoot());

        // Dependency
        copyDependencies(original, newPackage);
        // Generalization
        copyGeneralizations(original, newPackage);
    }

    /**
     * Attributeをコピーします。
     *
     * @param target
     *            UClassifier
     * @param entityStore
     *            EntityStore
     * @param src
     *            UAttribute
     */
    private void copyAttribute(UClassifier target, EntityStore entityStore,
            UAttribute src) {

        // The entityStore parameter shadows the field; copyClassifierFeatures passes the field
        // itself. Name and type come from src, and the pair is recorded in both directions in
        // elementCopies.
        UAttribute dst = new SimpleAttribute(entityStore).createAttribute(target, src.getType(), src.getNameString());
        dst.copyAttributes(src);
        copyModelElementDetails(dst, src);

        elementCopies.put(src, dst);
        elementCopies.put(dst, src);

    }

    /**
     * UModelElementのDependencyをコピーします。
     *
     * @param original
     *            UModelElement
     * @param copy
     *            UModelElement
     */
    public void copyDependencies(UModelElement original, UModelElement copy) {
        // Client side: each remaining dependency yields one new dependency per supplier, from copy
        // to that unchanged supplier. Example: a dependency on [X, Y] gives copy→X and copy→Y,
        // both named like the original.
        List clientDeps = original.getClientDependencys();
        for (int i = 0; i < clientDeps.size(); i++) {
            if (clientDeps.get(i) instanceof UUsage) {
                continue;
            }
            UDependency oldDep = (UDependency) clientDeps.get(i);
            // 非表示のDependencyは無視するがマトリクス値は許容
            if (SimpleDependency.isHideDependency(oldDep) && !(ERModelUtils.isMatrixValue(oldDep))) {
                continue;
            }
            // 既にコピー元となったDependencyは無視
            if (copySources.values().contains(oldDep)) {
                continue;
            }
            List supplier = oldDep.getSupplier();
            for (int j = 0; j < supplier.size(); j++) {
                UModelElement me = (UModelElement) supplier.get(j);
                UDependency cdep = createDependency2(copy, entityStore, me);
                cdep.setName(oldDep.getName());
                copyModelElementDetails(cdep, oldDep);
                // If oldDep was itself made by this context, its original is marked as superseded
                // by cdep. The new dependency is recorded copy-to-original in either case.
                if (copySources.containsKey(oldDep)) {
                    supersededCopies.put(copySources.get(oldDep), cdep);
                }
                copySources.put(cdep, oldDep);
            }
        }
        // Supplier side: only matrix-value dependencies are copied. Each original client gets a
        // new dependency whose supplier is copy.
        List supplierDepList = original.getSupplierDependencys();
        for (int i = 0; i < supplierDepList.size(); i++) {
            if (supplierDepList.get(i) instanceof UUsage) {
                continue;
            }
            UDependency oldDep = (UDependency) supplierDepList.get(i);
            // マトリクス値のDependencyのみ対象
            if (!ERModelUtils.isMatrixValue(oldDep)) {
                continue;
            }
            // 既にコピー元となったDependencyは無視
            if (copySources.values().contains(oldDep)) {
                continue;
            }
            List client = oldDep.getClient();
            for (int j = 0; j < client.size(); j++) {
                UModelElement me = (UModelElement) client.get(j);
                UDependency cdep = createDependency2(me, entityStore, copy);
                cdep.setName(oldDep.getName());
                copyModelElementDetails(cdep, oldDep);
                if (copySources.containsKey(oldDep)) {
                    supersededCopies.put(copySources.get(oldDep), cdep);
                }
                copySources.put(cdep, oldDep);
            }
        }
    }

    /**
     * Dependencyを作成します。
     *
     * @param client
     *            UModelElement
     * @param entityStore
     *            EntityStore
     * @param supplier
     *            UModelElement
     * @return UDependency
     */
    private UDependency createDependency2(UModelElement client,
            EntityStore entityStore, UModelElement supplier) {
        // createDependency takes the client first and the supplier second; the entityStore
        // parameter shadows the field.
        return new SimpleDependency(entityStore).createDependency(client, supplier);
    }

    /**
     * UseCaseをコピーします。
     *
     * @param orig
     *            UUseCase
     * @param copy
     *            UUseCase
     * @param isCreateAssociationDependency
     *            boolean
     */
    public void copyUseCase(UUseCase orig, UUseCase copy,
            boolean isCreateAssociationDependency) {
        // Copies extension points, dependencies, generalizations, associations, extends and
        // includes, in that order. The flag only affects association class naming, through
        // copyAssociations.
        List extensionPoints = orig.getExtensionPoints();
        for (int j = 0; j < extensionPoints.size(); ++j) {
            // Copy the extension point
            UExtensionPoint exp = (UExtensionPoint) extensionPoints.get(j);
            copyExtensionPoint(copy, exp);
        }
        // Dependency
        copyDependencies(orig, copy);
        // Generalization
        copyGeneralizations(orig, copy);
        // Association
        copyAssociations(orig, copy, isCreateAssociationDependency);
        // Extends
        copyExtends(orig, copy);
        // Include
        copyIncludes(orig, copy);
    }

    /**
     * UExtensionPointをコピーします。
     *
     * @param u
     *            UUseCase
     * @param exp
     *            UExtensionPoint
     */
    private void copyExtensionPoint(UUseCase u, UExtensionPoint exp) {
        // The point is created for u and then also added to u explicitly. Only attributes are
        // copied, with no model details, and no map entry is made.
        SimpleExtensionPoint se = new SimpleExtensionPoint(entityStore);
        UExtensionPoint result =
                se.createExtensionPoint(u, exp.getNameString());
        u.addExtensionPoint(result);
        result.copyAttributes(exp);
    }

    /**
     * UIncludeをコピーします。
     *
     * @param aOrigUUmlUseCase
     *            UUseCase
     * @param aClassObject
     *            UUseCase
     */
    private void copyIncludes(UUseCase aOrigUUmlUseCase, UUseCase aClassObject) {
        // Takes the list returned by getAdditionInvs. Each include keeps its base and uses the
        // copied use case as its other argument, with name and attributes copied but no model
        // details.
        List includes = aOrigUUmlUseCase.getAdditionInvs();
        SimpleInclude simpleInc = new SimpleInclude(entityStore);
        for (Iterator it = includes.iterator(); it.hasNext();) {
            UInclude include = (UInclude) it.next();
            UInclude acopy = simpleInc.createInclude(include.getBase(), aClassObject);
            acopy.setNameString(include.getNameString());
            acopy.copyAttributes(include);
            copySources.put(acopy, include);
        }


    }

    /**
     * Usageをコピーします。
     *
     * @param original
     *            UClassifier
     * @param copy
     *            UClassifier
     */
    private void copyUsageDependencies(UClassifier original, UClassifier copy) {
        // Delegates to copyUsages with the classifiers passed as plain model elements.
        copyUsages(original, copy);
    }

    /**
     * UUsageをコピーします。
     *
     * @param original
     *            UModelElement
     * @param copy
     *            UModelElement
     */
    private void copyUsages(UModelElement original, UModelElement copy) {

        // Copies only client dependencies that are UUsage, making one new usage per supplier with
        // the supplier unchanged. Only the name is carried over, and unlike copyDependencies,
        // nothing already used as a source is skipped.
        List depList = original.getClientDependencys();
        for (int i = 0; i < depList.size(); i++) {
            if (depList.get(i) instanceof UUsage) {
                UUsage usage = (UUsage) depList.get(i);
                List supplier = usage.getSupplier();
                for (int j = 0; j < supplier.size(); j++) {
                    UModelElement me = (UModelElement) supplier.get(j);
                    UUsage cdep = createUsage(copy, entityStore, me, usage);
                    cdep.setName(usage.getName());
                    copySources.put(cdep, usage);
                }
            }
        }
    }

    /**
     * Usageを作成します。
     *
     * @param client
     *            UModelElement
     * @param entityStore
     *            EntityStore
     * @param element
     *            UModelElement
     * @param usage
     *            UUsage
     * @return UUsage
     */
    private UUsage createUsage(UModelElement client, EntityStore entityStore,
            UModelElement element, UUsage usage) {

        // ClassifierUtil.isUseDependency decides the kind: a use dependency becomes a usage, and
        // anything else a realization; both are returned as UUsage.
        SimpleUsage simpleUsage = new SimpleUsage(entityStore);
        if (ClassifierUtil.isUseDependency(usage)) {
            return simpleUsage.createUsage(client, element);
        } else {
            UUsage realization =
                    simpleUsage.createRealization(client, element);
            return realization;
        }
    }

    /**
     * Subytemをコピーします。
     *
     * @param orig
     *            USubsystem
     * @param copy
     *            USubsystem
     * @param isCreateAssociationDependency
     *            boolean
     */
    public void copySubsystem(USubsystem orig, USubsystem copy,
            boolean isCreateAssociationDependency) {

        // A subsystem copy gets its instantiable flag, operations, associations and usages or
        // realizations. Attributes, generalizations and plain dependencies are not copied here.
        copy.setInstantiable(orig.isInstantiable());
        List behavFeatures = orig.getBehavioralFeatures();

        for (int j = 0; j < behavFeatures.size(); j++) {
            // Copy the behavioral feature
            UOperation oper = (UOperation) behavFeatures.get(j);
            copyOperation(copy, oper);
        }
        // Association はこちらで処理
        copyAssociations(orig, copy, isCreateAssociationDependency);
        // Usage/Realization
        copyUsageDependencies(orig, copy);
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getCopiedAssociationClasses() {
        // Returns the live map, so changes a caller makes are seen by later copy steps in this
        // context.
        return copiedAssociationClasses;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getAssociationClassSources() {
        return associationClassSources;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getCopiedElements() {
        return copiedElements;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getCopiedClassifiers() {
        return copiedClassifiers;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getCopyOriginals() {
        return copyOriginals;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getElementCopies() {
        return elementCopies;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getCopySources() {
        // Returns the live map, including the reversed original-to-copy entries for ER attributes.
        return copySources;
    }

    /**
     * アクセサです。
     *
     * @return Map
     */
    public Map getSupersededCopies() {
        return supersededCopies;
    }

    /**
     * Maps each dependency copied by PresentationCloner.copyDependency to its original.
     */
    private static final Map dependencyCopySources = new HashMap();

    /**
     * Maps each attribute made unique for a paste to the attribute it was made from.
     */
    private final Map uniqueAttributeMap = new HashMap();

    /**
     * Returns the live per-instance map itself.
     */
    public Map getUniqueAttributeMap() {
        return uniqueAttributeMap;
    }

    /**
     * Because the map is static, entries from every CopyContext and every call collect in one map.
     * Registering the same copy again replaces its original.
     */
    public static void registerDependencyCopy(UDependency copy, UDependency original) {
        dependencyCopySources.put(copy, original);
    }

    /**
     * Returns the shared static map itself.
     */
    public static Map getDependencyCopySources() {
        return dependencyCopySources;
    }

    /**
     * UAttirubteをコピーします。
     *
     * @param attrName String
     * @param execUClass UClassifier
     * @param origAttr UAttribute
     * @return UAttribut
     */
    public static UAttribute createAttributeCopy(String attrName,
            UClassifier execUClass, UAttribute origAttr) {
        // Reads the entity store from the current project on each call. The caller chooses the
        // name, and no bookkeeping map is touched.
        JomtEntityStore entityStore =
                AppState.projectContext.getProject().doc;
        UAttribute copiedAttr = new SimpleAttribute(entityStore).createAttribute(execUClass, origAttr.getType(), attrName);
        copiedAttr.copyAttributes(origAttr);
        copyModelElementDetails(copiedAttr, origAttr);
        return copiedAttr;
    }

    /**
     * UOperationをコピーします。
     *
     * @param operName String
     * @param execUClass UClassifier
     * @param oper UPeration
     * @return UOperation
     */
    public static UOperation createOperationCopy(String operName,
            UClassifier execUClass, UOperation oper) {
        // Same steps as copyOperation, but with a caller-given name and without recording the pair
        // in any map.
        JomtEntityStore entityStore =
                AppState.projectContext.getProject().doc;
        UOperation copiedOper = new SimpleOperation(entityStore).createOperation(execUClass, operName);
        copiedOper.copyAttributes(oper);
        copyModelElementDetails(copiedOper, oper);
        Object[] params = oper.getParameters().toArray();
        for (int i = 0; i < params.length; i++) {
            UParameter param = (UParameter) params[i];
            UParameter pa = new JSimpleParameter(entityStore).createParameter(copiedOper, param.getType());
            pa.copyAttributes(param);
            copyModelElementDetails(pa, param);
        }
        return copiedOper;
    }

    /**
     * ERAttributeをコピーします。
     *
     * @param attrName String
     * @param fullName String
     * @param execUClass EREntity
     * @param origAttr ERAttribute
     * @param areLeadingAttributes boolean
     * @return ERAttribute
     */
    public static ERAttribute createERAttributeCopy(String attrName,
            String fullName, EREntity execUClass, ERAttribute origAttr,
            boolean areLeadingAttributes) {
        // Builds an ER attribute copy under a caller-given name. Unlike copyERAttribute, it sets
        // several fields explicitly and applies no model details.
        JomtEntityStore entityStore =
                AppState.projectContext.getProject().doc;
        SimpleERAttribute simpleERAttr = new SimpleERAttribute(entityStore);
        ERAttribute copiedAttr =
                simpleERAttr.createERAttribute(execUClass, attrName, origAttr.getType());
        copiedAttr.copyAttributes(origAttr);
        SimpleERAttribute simpleAttr =
                (SimpleERAttribute) SimpleUmlUtil.getSimpleUml(origAttr);
        // The alias is replaced by fullName only when the original has a non-empty one; otherwise
        // it stays as copyAttributes left it.
        if (!simpleAttr.getAlias3().equals("")) {
            simpleERAttr.setAlias3(fullName);
        }
        simpleERAttr.setPrimaryKey(origAttr.isPrimaryKey());
        // The foreign key flag is cleared for a plain foreign key (FK but not PK), and for any
        // attribute when areLeadingAttributes is false. Example: PK true, FK true, leading true
        // keeps the FK flag; PK false, FK true clears it.
        if ((!origAttr.isPrimaryKey() && origAttr.isForeignKey()) || !areLeadingAttributes) {
            simpleERAttr.setForeignKey(false);
        }
        // Not-null, default and length/precision are set from the original through the same
        // wrapper that created the copy.
        simpleERAttr.setNotNull(origAttr.isNotNull());
        simpleERAttr.setDefault(simpleAttr.getDefault());
        simpleERAttr.setLengthAndPrecision(simpleAttr.getLengthAndPrecision());
        return copiedAttr;
    }
}

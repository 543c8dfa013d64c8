/*
 * Builds the table that maps each model implementation class to the list of entity keys registered
 * for it, filling the inherited listsByClass once from the constructor. The lists are composed by
 * chained helpers: addBaseKeys contributes the two ex_obs keys, and addElementKeys adds five
 * shared keys on top of those. Each specialised helper starts from one of these two and appends
 * its own keys, so a list always holds the base keys first, then the element keys where present,
 * then the specific ones. Each put receives a new ArrayList, so no two classes share a list
 * instance.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;
import JP.co.obnevio.caddies.er.UERDiagramImp;
import JP.co.obnevio.caddies.golf.model.ListRegistry;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;

import java.util.ArrayList;
import java.util.List;

/**
 * Java クラスとモデルエンティティキーの関連を初期化するクラスです。
 */
public class ModelKeyTable extends ListRegistry {

  /**
   * インスタンスを構築します。
   */
  public ModelKeyTable() {
    super();
    this.initEntries();
  }

  /**
   * クラスのプロパティと Entity キーの登録を行います。
   */
  private void initEntries() {
    // UPackageImp gets ex_obs, ex_obs.exists, p0, p4, e0, i48, r1 and o0, eight keys in that
    // order.
    listsByClass.put(UPackageImp.class, addPackageKeys(new ArrayList()));
    // UClassifierImp, UNodeImp, UComponentImp and EREntityImp all get the same fourteen classifier
    // keys, seven shared plus seven classifier-specific, each in its own list.
    listsByClass.put(UClassifierImp.class, addClassifierKeys(new ArrayList()));
    listsByClass.put(UNodeImp.class, addClassifierKeys(new ArrayList()));
    listsByClass
        .put(UComponentImp.class, addClassifierKeys(new ArrayList()));
    listsByClass
        .put(EREntityImp.class, addClassifierKeys(new ArrayList()));
    listsByClass.put(UTemplateSignatureImp.class,
        addTemplateSignatureKeys(new ArrayList()));
    // Both template parameter classes get the element keys plus f4.
    listsByClass.put(UTemplateParameterImp.class,
        addTemplateParameterKeys(new ArrayList()));
    listsByClass.put(UClassifierTemplateParameterImp.class,
        addTemplateParameterKeys(new ArrayList()));
    // Classes registered with addElementKeys alone carry just the seven shared keys.
    listsByClass.put(UTemplateBindingImp.class, addElementKeys(new ArrayList()));
    // A use case gets the classifier keys plus e1 and i5, sixteen keys in all.
    listsByClass.put(UUseCaseImp.class, addUseCaseKeys(new ArrayList()));
    // State machines and activity graphs both get the element keys plus s10.
    listsByClass.put(UStateMachineImp.class, addStateMachineKeys(new ArrayList()));
    listsByClass.put(UActivityGraphImp.class, addStateMachineKeys(new ArrayList()));
    listsByClass
        .put(UInteractionImp.class, addInteractionKeys(new ArrayList()));
    listsByClass.put(UOperationImp.class, addOperationKeys(new ArrayList()));
    listsByClass.put(UAttributeImp.class, addAttributeKeys(new ArrayList()));
    // An ER attribute builds on the attribute keys, element keys plus a20, and then adds e29, nine
    // keys in all.
    listsByClass.put(ERAttributeImp.class, addErAttributeKeys(new ArrayList()));
    listsByClass.put(UPortImp.class, addPortKeys(new ArrayList()));

    // The relationship and diagram classes below get only the seven element keys.
    listsByClass
        .put(UAssociationImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UAssociationEndImp.class, addAssociationEndKeys(new ArrayList()));
    listsByClass.put(UConnectorImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(ERRelationshipImp.class, addElementKeys(new ArrayList()));

    listsByClass.put(UGeneralizationImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(ERSubtypeRelationshipImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UAssociationClassImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UUsageImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UExtendImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UIncludeImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UDependencyImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UDiagramImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UCollaborationDiagramImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UActivityDiagramImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(USequenceDiagramImp.class, addElementKeys(new ArrayList()));
    listsByClass.put(UMindMapDiagramImp.class, addElementKeys(new ArrayList()));
    // The ER diagram is the only entry built directly on the base keys, skipping the element keys:
    // ex_obs, ex_obs.exists, n5, m14.
    listsByClass.put(UERDiagramImp.class, addErdDiagramKeys(new ArrayList()));
  }

  /**
   * Every add helper appends to the list it is given and returns that same list, which lets the
   * helpers chain.
   */
  private List addPortKeys(List list) {
    List port = addElementKeys(list);
    port.add("c25");
    return port;
  }

  private List addAssociationEndKeys(List list) {
    List associationEnd = addElementKeys(list);
    associationEnd.add("p13");
    return associationEnd;
  }

  /**
   * Root of every chain, so every registered list starts with ex_obs and ex_obs.exists.
   */
  private List addBaseKeys(List list) {
    list.add("ex_obs");
    list.add("ex_obs.exists");
    return list;
  }

  private List addElementKeys(List list) {
    List element = addBaseKeys(list);
    element.add("p0");
    element.add("p4");
    element.add("e0");
    element.add("i48");
    element.add("r1");
    return element;
  }

  private List addErdDiagramKeys(List list) {
    List erd = addBaseKeys(list);
    erd.add("n5");
    erd.add("m14");
    return erd;
  }

  private List addUseCaseKeys(List list) {
    List useCase = addClassifierKeys(list);
    useCase.add("e1");
    useCase.add("i5");
    return useCase;
  }

  private List addPackageKeys(List list) {
    List pk = addElementKeys(list);
    pk.add("o0");
    return pk;
  }

  /**
   * Unlike the other helpers this one is protected, so subclasses can reuse it; addUseCaseKeys
   * also builds on it.
   */
  protected List addClassifierKeys(List list) {
    List classifier = addElementKeys(list);
    classifier.add("a1");
    classifier.add("s0");
    classifier.add("t10");
    classifier.add("b3");
    classifier.add("c20");
    classifier.add("d29");
    classifier.add("a34");
    return classifier;
  }

  private List addTemplateSignatureKeys(List list) {
    List signature = addElementKeys(list);
    signature.add("t14");
    return signature;
  }

  private List addTemplateParameterKeys(List list) {
    List parameter = addElementKeys(list);
    parameter.add("f4");
    return parameter;
  }

  private List addStateMachineKeys(List list) {
    List machine = addElementKeys(list);
    machine.add("s10");
    return machine;
  }

  private List addInteractionKeys(List list) {
    List interaction = addElementKeys(list);
    interaction.add("r28");
    return interaction;
  }

  private List addOperationKeys(List list) {
    List operation = addElementKeys(list);
    operation.add("o8");
    return operation;
  }

  private List addAttributeKeys(List list) {
    List attribute = addElementKeys(list);
    attribute.add("a20");
    return attribute;
  }

  private List addErAttributeKeys(List list) {
    List attribute = addAttributeKeys(list);
    attribute.add("e29");
    return attribute;
  }
}

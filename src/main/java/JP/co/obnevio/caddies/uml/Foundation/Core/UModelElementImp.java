/*
 * Holds the state that UML model elements share: a name, a definition, lists of constraints,
 * dependencies in both directions, tagged values, stereotypes, presentations, state-machine
 * behaviors, element residences, annotating comments and partitions, plus an optional namespace
 * ownership. Most mutators call setChanged() after they alter a field. storeState and restoreState
 * move the fields to and from a Hashtable under short keys for the diagram save system. clone and
 * mergeClone build copies that share the elements they refer to but drop some links. The namespace
 * chain, reached through the ownership, feeds the full-name, equivalence, history and
 * well-formedness methods.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

/**
 * USEがUMLとなるModelElmentのデフォルト実装クラス。
 */
public class UModelElementImp extends UElementImp implements UModelElement {

    /**
     * インスタンスのuid。
     */
    static final long serialVersionUID = 6503275615930165386L;

    /**
     * USEのname
     */
    protected UName name;
    /**
     * USEのdefinition。
     */
    protected UUninterpreted definition;
    /**
     * USEのconstraint。
     */
    protected List constraint;
    /**
     * ElementResidenceリスト(不定)
     */
    protected List elementResidence;
    /**
     * USEのprovision(スーパークライアントのdependency)。
     */
    protected List supplierDependency;
    /**
     * USEのrequirement(サブクライアントのdependency)。
     */
    protected List clientDependency;
    /**
     * USEのtaggedValue。
     */
    protected List taggedValue;
    /**
     * USEのstereotype。
     */
    protected List stereotype;
    /**
     * namespaceOwnership。
     */
    protected UElementOwnership namespaceOwnership;
    /**
     * USEとのpackage双方向参照。
     */
    protected List uPackage;
    /**
     * UModelElement同士の参照（双方向）
     */
    protected List elemRefer;
    /**
     * USEのpresentation。
     */
    protected List presentation;
    /**
     * USEのbehavior。
     */
    protected List behavior;
    /**
     * USEのannotatedElement。
     */
    public List annotatedElementInv;
    /**
     * パーティション表現を表すための要素へのリスト.
     */
    public List representInv;

    /**
     * RepresentInvに要素を追加する。
     */
    public void addRepresentInv(UPartition representInvC) {
        // The list is created in the constructor, and readObject recreates it when it deserializes
        // as null, so add and remove need no null guard.
        representInv.add(representInvC);
        // Unlike removeAllRepresentInv, this add and the remove below call setChanged() even when
        // the list does not change, as when removing a partition that is absent.
        setChanged();
    }

    /**
     * RepresentInvから指定された要素を削除する。
     */
    public void removeRepresentInv(UPartition representInvC) {
        representInv.remove(representInvC);
        setChanged();
    }

    /**
     * RepresentInvを返す。
     */
    public List getRepresentInv() {
        // Returns the live list, so a caller that edits it does not trigger setChanged().
        return representInv;
    }

    /**
     * デフォルトコンストラクタ。
     */
    public UModelElementImp() {
        super();
        // Every list except elemRefer and uPackage starts empty rather than null, so the add,
        // remove and getter methods can use the fields directly.
        name = new UName();
        definition = new UUninterpreted();
        constraint = new ArrayList(0);
        elementResidence = new ArrayList(0);

        supplierDependency = new ArrayList(0);
        clientDependency = new ArrayList(0);
        taggedValue = new ArrayList(0);
        stereotype = new ArrayList(0);
        // namespaceOwnership stays null until setNamespaceOwnership or restoreState assigns one,
        // and getNamespace returns null until then.
        namespaceOwnership = null;
        uPackage = null;
        // elemRefer is kept null whenever it holds nothing. The add methods create it on demand
        // and the remove methods set it back to null once it is empty, so getElemRefer may return
        // null.
        elemRefer = null;
        presentation = new ArrayList(0);
        behavior = new ArrayList(0);
        annotatedElementInv = new ArrayList(0);
        representInv = new ArrayList(0);

    }

    /**
     * Appends a reference to another model element and creates the list on first use.
     */
    protected void addElemRefer(UModelElement umle) {
        if (elemRefer == null) {
            elemRefer = new ArrayList();
        }
        elemRefer.add(umle);
        setChanged();
    }

    /**
     * List.add(int, E) throws IndexOutOfBoundsException for a negative index or one above the
     * current size, so a freshly created list accepts only index 0.
     */
    protected void addElemRefer(UModelElement umle, int index) {
        if (elemRefer == null) {
            elemRefer = new ArrayList();
        }
        elemRefer.add(index, umle);
        setChanged();
    }

    /**
     * Removes the first element that matches by equals and sets the list to null if that leaves it
     * empty. setChanged() runs even when the element was not present.
     */
    protected void removeElemRefer(UModelElement umle) {
        if (elemRefer == null) {
            return;
        }
        elemRefer.remove(umle);
        if (elemRefer.isEmpty()) {
            elemRefer = null;
        }
        setChanged();
    }

    /**
     * Returns the removed element, or null when there is no list. An index outside 0..size-1 makes
     * List.remove throw IndexOutOfBoundsException.
     */
    protected UModelElement removeElemRefer(int index) {
        if(elemRefer == null){
            return null;
        }
        UModelElement umle =
                (UModelElement) elemRefer.remove(index);
        if(elemRefer.isEmpty()){
            elemRefer = null;
        }

        setChanged();
        return umle;
    }

    /**
     * May return null, so callers must check before they iterate.
     */
    protected List getElemRefer() {
        return elemRefer;
    }

    /**
     * When the list is already null this does nothing, and setChanged() is not called.
     */
    protected void clearElemRefer(){
    	if(elemRefer == null){
    		return;
    	} else {
    		this.elemRefer.clear();
    		this.elemRefer = null;
    		setChanged();
    	}
    }

    /*
     * @see  UModelElement#getName
     */
    public UName getName() {
        return name;
    }
    /**
     * USEのname文字列を返す。
     */
    public String getNameString() {
        // A null name yields "" rather than null, so the StringBuilder-based full-name methods
        // below never receive null from this element.
        if (name == null) {
            return "";
        }
        return name.body;
    }
    /**
     * ファイル名として使用する名前を取得する。
     * 禁止文字の置換も終了しているので、このまま利用して可。
     * @return ファイル名に禁止文字を排除した名前
     */
    public String getFileNameString() {
        // A null name reaches getLegalFileName as "".
        return JomtUtilities.getLegalFileName(getNameString());
    }
    /**
     * USEのnameを設定する。
     */
    public void setName(UName name) {
        // Stores the given instance itself, so later edits to that UName object change this
        // element's name.
        this.name = name;
        setChanged();
    }

    /*
     * @see  UModelElement#setName
     */
    public void setEncodeName(UName name) {
        // A null decoding result becomes "" for the label. The passed UName is then both modified
        // and stored.
        String eName = CollectionUtil.decode(name.getName());
        if (eName == null) {
            eName = "";
        }

        name.setLabel(eName);
        this.name = name;
        setChanged();
    }

    /**
     * USEのnameを設定する。
     */
    public void setNameString(String name) {
        // Wraps the string in a new UName, so unlike setName no caller-held instance is shared.
        this.name = new UName(name);
        setChanged();
    }

    /**
     * USEのconstraintを返す。
     */
    public List getConstraints() {
        // Returns the live list that the methods below edit.
        return constraint;
    }
    /**
     * USEのconstraintを追加する。
     */
    public void addConstraint(UConstraint constraint) {
        // Duplicates are accepted. Of the add methods in this class, only addStereotype rejects an
        // element that is already present.
        this.constraint.add(constraint);
        setChanged();
    }
    /**
     * USEのconstraintを削除する。
     */
    public void removeConstraint(UConstraint constraint) {
        this.constraint.remove(constraint);
        setChanged();
    }
    /**
     * USEのconstraintの全てを削除する。
     */
    public void removeAllConstraints() {
        this.constraint.clear();
        setChanged();
    }

//begin UML1.4

    /**
     * USEのprovision（スーパークライアントのdependency)を返す。
     */
    public List getProvisions() {
        // The UML 1.4 provision methods and the UML 1.3 supplier-dependency methods below all read
        // and write the same supplierDependency list, so each set of names sees the other's
        // changes.
        return supplierDependency;
    }
    /**
     * USEのprovisionを追加する。
     */
    public void addProvision(UDependency provision) {
        this.supplierDependency.add(provision);
        setChanged();
    }

    /**
     * USEのprvovisionを削除する。
     */
    public void removeProvision(UDependency provision) {
        this.supplierDependency.remove(provision);
        setChanged();
    }

    /**
     * USEのprovisionを全て削除する。
     */
    public void removeAllProvisons() {
        this.supplierDependency.clear();
        setChanged();
    }

    /**
     * USEのrequirement（サブクライアントのdependency)を返す。
     */
    public List getRequirements() {
        // The requirement methods and the client-dependency methods below share the
        // clientDependency list in the same way.
        return clientDependency;
    }
    /**
     * USEのrequirementを追加する。
     */
    public void addRequirement(UDependency requirement) {
        this.clientDependency.add(requirement);
        setChanged();
    }
    /**
     * USEのrequirementを削除する。
     */
    public void removeRequirement(UDependency requirement) {
        this.clientDependency.remove(requirement);
        setChanged();
    }
    /**
     * USEのrequirementを全て削除する。
     */
    public void removeAllRequirements() {
        this.clientDependency.clear();
        setChanged();
    }
//end UML1.4
//begin UML1.3
    /**
     * USEの依存先のdependencyを返す。
     */
    public List getSupplierDependencys() {
        // Returns the same list as getProvisions.
        return supplierDependency;
    }
    /**
     * USEの依存先のdependencyを追加する。
     */
    public void addSupplierDependency(UDependency dependency) {
        this.supplierDependency.add(dependency);
        setChanged();
    }

    /**
     * USEの依存先のdependencyを削除する。
     */
    public void removeSupplierDependency(UDependency dependency) {
        this.supplierDependency.remove(dependency);
        setChanged();
    }

    /**
     * USEの依存先のdependencyを全て削除する。
     */
    public void removeAllSupplierDependencys() {
        this.supplierDependency.clear();
        setChanged();
    }

    /**
     * USEの依存元のdependencyを返す。
     */
    public List getClientDependencys() {
        // Returns the same list as getRequirements.
        return clientDependency;
    }
    /**
     * USEの依存元のdependencyを追加する。
     */
    public void addClientDependency(UDependency dependency) {
        this.clientDependency.add(dependency);
        setChanged();
    }
    /**
     * USEの依存元のdependencyを削除する。
     */
    public void removeClientDependency(UDependency dependency) {
        this.clientDependency.remove(dependency);
        setChanged();
    }
    /**
     * USEの依存元のdependencyを全て削除する。
     */
    public void removeAllClientDependency() {
        this.clientDependency.clear();
        setChanged();
    }
//end UML1.3
    /**
     * USEのtaggedValueを返す。
     */
    public List getTaggedValue() {
        // Live list of UTaggedValue. getTaggedValue(String) searches it by tag name.
        return taggedValue;
    }
    /**
     * USEのtaggedValueを追加する。
     */
    public void addTaggedValue(UTaggedValue tv) {
        this.taggedValue.add(tv);
        setChanged();
    }
    /**
     * USEのtaggedValueを削除する。
     */
    public void removeTaggedValue(UTaggedValue tv) {
        this.taggedValue.remove(tv);
        setChanged();
    }
    /**
     * USEのtaggedValueを全て削除する。
     */
    public void removeAllTaggedValues() {
        this.taggedValue.clear();
        setChanged();
    }
    /**
     * USEのnamespaceOwnershipを返す。
     */
    public UElementOwnership getNamespaceOwnership() {
        return namespaceOwnership;
    }
    /**
     * USEのnamespaceOwnershipを設定する。
     */
    public void setNamespaceOwnership(
        UElementOwnership namespaceOwnership) {
        // Replacing the ownership changes what getNamespace and every full-name method return,
        // because they walk the namespace chain through it.
        this.namespaceOwnership = namespaceOwnership;
        setChanged();
    }
    /**
     * USEのannotatedElementを追加する。
     */
    public void addAnnotatedElementInv(UComment comment) {
        // Holds the UComment objects that annotate this element.
        this.annotatedElementInv.add(comment);
        setChanged();
    }
    /**
     * USEのannotatedElementを削除する。
     */
    public void removeAnnotatedElementInv(UComment comment) {
        this.annotatedElementInv.remove(comment);
        setChanged();
    }
    /**
     * USEのannotatedElementを全て削除する。
     */
    public void removeAllAnnotatedElementInv() {
        // Returns early, without calling setChanged(), when there is nothing to clear.
        if (annotatedElementInv.isEmpty()) {
            return;
        }
        this.annotatedElementInv.clear();
        setChanged();
    }
    /**
     * USEのannotatedElement
     * ex:被注釈のノートリスト
     */
    public List getAnnotatedElementInv() {
        return this.annotatedElementInv;
    }
    /**
     * USEのdefinitionを返す。
     */
    public UUninterpreted getDefinition() {
        return definition;
    }
    /**
     * USEのdefinitionを設定する。
     */
    public void setDefinition(UUninterpreted definition) {
        this.definition = definition;
        setChanged();
    }

    /*
     * @see  UModelElement#setDefinition
     */
    public void setEncodeDefinition(UUninterpreted definition) {
        // Decodes the body in place on the passed object, then stores that same object.
        definition.setBody(CollectionUtil.decode(definition.getBody()));
        this.definition = definition;
        setChanged();
    }

    /**
     * USEのstereotypeを返す。
     */
    public UStereotype getStereotype() {
        // Only the first stereotype counts here, so a list of [S1, S2] gives S1. An empty list
        // gives null.
        if (this.stereotype.size() == 0) {
            return null;
        }
        return (UStereotype) this.stereotype.get(0);
    }

    public String getStereotypeString() {
        UStereotype stereotype = getStereotype();
        if(stereotype != null) {
            // Returns the first stereotype's name through getName().getName(). It returns null
            // rather than "" when there is no stereotype.
            return stereotype.getName().getName();
        }
        return null;
    }

    /**
     * USEのstereotypeListを返す。
     */
    public List getStereotypes() {
        // Live list, which may hold more than one stereotype.
        return this.stereotype;
    }
    /**
     * USEのstereotypeを追加する。
     */
    public void addStereotype(UStereotype stereotype) {
        // contains uses equals, so adding a stereotype already in the list leaves the list
        // unchanged and skips setChanged().
        if (this.stereotype.contains(stereotype)) {
            return;
        }
        this.stereotype.add(stereotype);
        setChanged();
    }
    /**
     * USEのstereotypeを削除する。
     */
    public void removeStereotype(UStereotype stereotype) {
        this.stereotype.remove(stereotype);
        setChanged();
    }
    /**
     * USEのstereotypeを全て削除する。
     */
    public void removeAllStereotypes() {
        this.stereotype.clear();
        setChanged();
    }

    /*
     * @see  UModelElement#hasStereotype
     */
    public boolean hasStereotype(String stereotypeName) {
        // Compares each stereotype's name string exactly and stops at the first match. An empty
        // list gives false.
        List stereotypes = getStereotypes();
        Iterator iter = stereotypes.iterator();
        while (iter.hasNext()) {
            UStereotype stereotype = (UStereotype) iter.next();
            if (stereotype.getNameString().equals(stereotypeName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * USEとIUPresentation（ダイアグラムノード）を関連付ける。
     */
    public void addPresentation(IUPresentation presentation) {
        // A presentation for which shouldBeTail() is true goes at the very end. Any other
        // presentation is inserted just before the run of tail presentations at the end, so that
        // run stays last.
        if (presentation.shouldBeTail()) {
            this.presentation.add(presentation);
        } else {
            // Example: with [A, B, T1, T2], where only T1 and T2 answer shouldBeTail() true, tail
            // starts at 4. It drops to 3 and then 2 as T2 and T1 are skipped, stops at B, and C is
            // inserted at index 2, giving [A, B, C, T1, T2].
            int tail = this.presentation.size();
            while (tail > 0
                && ((IUPresentation) this.presentation.get(tail - 1)).shouldBeTail()) {
                tail--;
            }
            this.presentation.add(tail, presentation);
        }
        setChanged();
    }
    /**
     * USEのpresentationを返す。
     */
    public List getPresentations() {
        return this.presentation;
    }
    /**
     * USEのpresentationとIUPresentation（ダイアグラムノード）の関連を削除する。
     */
    public void removePresentation(IUPresentation presentation) {
        // Removes the first presentation that matches by equals.
        this.presentation.remove(presentation);
        setChanged();
    }
    /**
     * USEのpresentationとIUPresentation（ダイアグラムノード）の関連を全て削除する。
     */
    public void removeAllPresentations() {
        this.presentation.clear();
        setChanged();
    }
    /**
     * USEがnameという名前を持つかどうか判断する。
     * @return nameという名前を持っていたらtrueを返す。そうでなければfalseを返す。
     */
    public boolean hasName(UName name) {
        // Compares the name strings, not the UName objects. Both this.name and the argument must
        // be non-null.
        if (this.name.getName().equals(name.getName())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * USEのnamespaceを返す。
     */
    public UNamespace getNamespace() {
        // The namespace is reached only through the ownership object. Without an ownership the
        // element has no namespace, and every full-name walk stops here.
        if (this.namespaceOwnership == null) {
            return null;
        }
        return this.namespaceOwnership.getNamespace();
    }

    /*
     * @see  UModelElement#getBehavior
     */
    public List getBehavior() {
        return this.behavior;
    }

    /*
     * @see  UModelElement#addBehavior
     */
    public void addBehavior(UStateMachine behavior) {
        // Duplicates are accepted.
        this.behavior.add(behavior);
        setChanged();
    }

    /*
     * @see  UModelElement#removeAllBehavior
     */
    public void removeAllBehavior(){
        this.behavior.clear();
        setChanged();
    }

    /*
     * @see  UModelElement#removeBehavior
     */
    public void removeBehavior(UStateMachine behavior) {
        this.behavior.remove(behavior);
        setChanged();
    }
    /**
     * ElementResidenceを追加する。
     */
    public void addElementResidence(UElementResidence elementResidence) {
        // Duplicates are accepted.
        this.elementResidence.add(elementResidence);
        setChanged();
    }

    /*
     * @see  UModelElement#removeAllElementResidences
     */
    public void removeAllElementResidences() {
        this.elementResidence.clear();
        setChanged();
    }

    /*
     * @see  UModelElement#removeElementResidence
     */
    public void removeElementResidence(
        UElementResidence elementResidence) {
        this.elementResidence.remove(elementResidence);
        setChanged();
    }

    /*
     * @see  UModelElement#getElementResidences
     */
    public List getElementResidences() {
        return this.elementResidence;
    }
    /**
     * ToStringの実装。
     */
    public String toString() {
        // ensureNoName tests this value for emptiness, so a subclass that overrides toString also
        // changes that check.
        return name.getName();
    }

    /**
     * モデルが正しい形になっているか否かを判定する。
     */
    public void ensureWellFormed() {
        // The only check run at this level is the empty-name check.
        ensureNoName();
    }
    /**
     * モデルの名前が正しい形になっているか否かを判定する。
     * この実装では何もしない。
     */
    public void ensureName(UModelElement me) {
    }

    /**
     * Throws UMLSemanticsException when toString() is "", unless the element is of an exempt kind.
     */
    public void ensureNoName() {
        // The exempt kinds are comments, relationships other than association classes, association
        // ends, classifier roles, instances, classifiers-in-state, object flow states, link ends,
        // links, action states, actions, template parameters and pseudostates that are connection
        // points. An association class is a relationship but still needs a name.
        if ((this instanceof UComment) == false
           && ((this instanceof URelationship) == false
               || (this instanceof UAssociationClass))
           && (this instanceof UAssociationEnd) == false
           && (this instanceof UClassifierRole) == false
           && (this instanceof UInstance) == false
           && (this instanceof UClassifierInState) == false
           && (this instanceof UObjectFlowState) == false
           && (this instanceof ULinkEnd) == false
           && (this instanceof ULink) == false
           && (this instanceof UActionState) == false
           && (this instanceof UAction) == false
           && (this instanceof UTemplateParameter) == false
           && ((this instanceof UPseudostate) == false || ((UPseudostate)this).isConnectionPoint() == false)) {
            if (toString().equals("")) {
                // Return-direction parameters and messages may also have an empty name, and the
                // empty branches let them pass without throwing.
                if (this instanceof UParameter
                    && ((UParameter)this).getKind().equals(UParameterDirectionKind.RETURN)) {
                }else if(this instanceof UMessage){
                }else {
                    throw new UMLSemanticsException("model_element_no_name_error.message");
                }
            }
        }
    }

    /**
     * 図の保存システムのためのメソッド。
     */
    public void storeState(Hashtable h) {
        // Superclass state is stored first. Each field then goes in under its own short key, and
        // null fields are left out of the table.
        super.storeState(h);
        if (name != null) {
            h.put("n0", name);
        }
        if (definition != null) {
            h.put("d0", definition);
        }
        if (constraint != null) {
            // Each list passes through CollectionUtil.copyList before it is stored.
            h.put("c1", CollectionUtil.copyList(constraint));
        }
        if (supplierDependency != null) {
            h.put("p0", CollectionUtil.copyList(supplierDependency));
        }
        if (clientDependency != null) {
            h.put("r1", CollectionUtil.copyList(clientDependency));
        }
        if (taggedValue != null) {
            h.put("t0", CollectionUtil.copyList(taggedValue));
        }
        if (stereotype != null) {
            h.put("s2", CollectionUtil.copyList(stereotype));
        }
        if (namespaceOwnership != null) {
            h.put("n1", namespaceOwnership);
            // i39 records whether an ownership existed, so restoreState can tell a stored null
            // apart from a table that has no key for it.
            h.put("i39", Boolean.TRUE);
        } else {
            h.put("i39", Boolean.FALSE);
        }
        if(elemRefer != null){
            h.put("e0", CollectionUtil.copyList(elemRefer));
            // i48 does the same for elemRefer, which is null whenever it is empty.
            h.put("i48", Boolean.TRUE);
        } else {
            h.put("i48", Boolean.FALSE);
        }

        if (presentation != null) {
            h.put("p4", CollectionUtil.copyList(presentation));
        }
        if (behavior != null) {
            h.put("b5", CollectionUtil.copyList(behavior));
        }
        if (annotatedElementInv != null) {
            h.put("a17", CollectionUtil.copyList(annotatedElementInv));
        }
        if (elementResidence != null) {
            h.put("e14", CollectionUtil.copyList(elementResidence));
        }
        if (representInv != null) {
            h.put("r35", CollectionUtil.copyList(representInv));
        }
    }
    /**
     * 図の保存システムのためのメソッド。
     */
    public void restoreState(Hashtable h) {
        // A missing key leaves the current field in place, and only keys that are present
        // overwrite a field.
        UName uName = (UName) h.get("n0");
        if (uName != null) {
            this.name = uName;
        }
        UUninterpreted uDef = (UUninterpreted) h.get("d0");
        if (uDef != null) {
            this.definition = uDef;
        }
        List constraintRawState = (List) h.get("c1");
        if (constraintRawState != null) {
            this.constraint = CollectionUtil.copyList(constraintRawState);
        }
        List supplierDependencyRawState = (List) h.get("p0");
        if (supplierDependencyRawState != null) {
            this.supplierDependency = CollectionUtil.copyList(supplierDependencyRawState);
        }
        List clientDependencyRawState = (List) h.get("r1");
        if (clientDependencyRawState != null) {
            this.clientDependency = CollectionUtil.copyList(clientDependencyRawState);
        }
        List taggedValueRawState = (List) h.get("t0");
        if (taggedValueRawState != null) {
            this.taggedValue = CollectionUtil.copyList(taggedValueRawState);
        }
        List stereotypeRawState = (List) h.get("s2");
        if (stereotypeRawState != null) {
            this.stereotype = CollectionUtil.copyList(stereotypeRawState );
        }
        UElementOwnership noUOwnership = (UElementOwnership) h.get("n1");
        if (noUOwnership != null) {
            this.namespaceOwnership = noUOwnership;
        }
        // When i39 is FALSE the ownership is cleared even if one was set after storing. Example:
        // store with no ownership, then call setNamespaceOwnership, then restore, and the field is
        // null again. When i39 is absent the field is left alone.
        if(h.get("i39") != null) {
            if(Boolean.FALSE.equals(h.get("i39"))) {
                this.namespaceOwnership = null;
            }
        }
        List elemReferenceRawState = (List) h.get("e0");
        if(elemReferenceRawState != null){
            this.elemRefer = CollectionUtil.copyList(elemReferenceRawState);
        }
        if(h.get("i48") != null){
            // elemRefer follows the same rule through i48.
            if(Boolean.FALSE.equals(h.get("i48"))){
                this.elemRefer = null;
            }
        }

        List presentationRawState = (List) h.get("p4");
        if (presentationRawState != null) {
            this.presentation = CollectionUtil.copyList(presentationRawState);
        }
        List behaviorRawState = (List) h.get("b5");
        if (behaviorRawState != null) {
            this.behavior = CollectionUtil.copyList(behaviorRawState);
        }

        List elementResidenceRawState = (List) h.get("e14");
        if (elementResidenceRawState != null) {
            this.elementResidence = CollectionUtil.copyList(elementResidenceRawState);
        }
        
        List annotatedElementInvRawState  = (List) h.get("a17");
        if (annotatedElementInvRawState != null) {
            //Annotated の参照は、後から設定する
            this.annotatedElementInv = CollectionUtil.copyList(annotatedElementInvRawState);
        }
        List representInvRawState = (List) h.get("r35");
        if (representInvRawState != null) {
            this.representInv = CollectionUtil.copyList(representInvRawState);
        }

        // The superclass is restored after this class's fields, which is the reverse of
        // storeState. setChanged() is then called once at the end.
        super.restoreState(h);
        setChanged();
    }
    /**
     * UModelElementの値をコピーして新しい同じ内容のUMlElementを作る。
     * 複数の参照があった場合にはどれも同じインスタンスを参照するようにする。
     */
    public Object clone() {
        UModelElementImp cloneMe = (UModelElementImp) super.clone();
        // Name and definition are rebuilt from their strings. Dependencies start empty, and
        // constraints come from the overridable cloneConstraint. The remaining lists go through
        // JomtUtilities.getReferenceCollection, so the clone points at the same referenced
        // elements.
        cloneMe.name = new UName(name.getName());
        cloneMe.definition = new UUninterpreted(definition.getBody());
        cloneMe.constraint = cloneConstraint();
        cloneMe.supplierDependency = new ArrayList();
        cloneMe.clientDependency = new ArrayList();
        cloneMe.taggedValue = JomtUtilities
                .getReferenceCollection(taggedValue);
        cloneMe.stereotype = JomtUtilities
                .getReferenceCollection(stereotype);
        if (namespaceOwnership != null) {
            // The ownership is cloned rather than shared. The cast requires the ownership to be a
            // UElementOwnershipImp.
            cloneMe.namespaceOwnership = (UElementOwnership) ((UElementOwnershipImp) namespaceOwnership)
                    .clone();
        }
        cloneMe.elemRefer = JomtUtilities.getReferenceCollection(elemRefer);
        cloneMe.elementResidence = JomtUtilities
                .getReferenceCollection(elementResidence);

        cloneMe.presentation = JomtUtilities
                .getReferenceCollection(presentation);
        cloneMe.behavior = JomtUtilities.getReferenceCollection(behavior);
        cloneMe.annotatedElementInv = new ArrayList(); //コメントの方で、Annotated設定を行う。
        // オブザーバはUModelElementであるものだけを引き継ぐ
        if (ex_obs != null) {
            // The clone gets a new list, so adding or removing observers on the clone leaves the
            // original's list untouched.
            List wkList = new ArrayList(ex_obs.size());
            for (int i = 0; i < ex_obs.size() ; i ++) {
                Observer wkObs = (Observer)ex_obs.get(i);
                if (wkObs instanceof UModelElement) {
                    wkList.add(wkObs);
                }
            }
            cloneMe.ex_obs = wkList;
        }
        return cloneMe;

    }

    /**
     * このエンティティのマージ用クローンオブジェクトを生成する。
     * <p>
     * clone()の結果にid・unsolvedフラグ・versionを引き継ぎ、
     * behavior・presentation・dependency・elementResidence・namespaceOwnershipを外す。
     *
     * @return このエンティティのクローン
     */
    public Object mergeClone() {
        // Starts from clone(), so the list handling there applies. The merge copy then keeps this
        // element's id, unsolved flag and version.
        UModelElementImp clone = (UModelElementImp) clone();
        clone.setId(this.getId());
        clone.setUnsolvedFlag(this.isUnsolvedFlag());
        clone.setVersion(this.getVersion());
        // Strips behaviors, presentations, both dependency lists, residences and the namespace
        // ownership from the copy. Each removal calls setChanged() on the copy.
        clone.removeAllBehavior();
        clone.removeAllPresentations();
        clone.removeAllClientDependency();
        clone.removeAllElementResidences();
        clone.removeAllSupplierDependencys();
        clone.setNamespaceOwnership(null);

        return clone;
    }

    /**
     * Joins the ancestor names with "::" and leaves out both this element and the outermost
     * namespace. Example: E in P in Q in root M gives "Q::P". E placed directly in the root gives
     * "".
     */
    public String getParentName(){
        UNamespace parent = getNamespace();

        if(parent == null || parent.getNamespace() == null){
            return "";
        }

        String parentName = parent.getNameString();
        // The recursion climbs one level per call and ends when a namespace's own namespace is
        // null.
        String grandParentName = parent.getParentName();

        if(grandParentName != null && grandParentName.equals("") == false){
            parentName = grandParentName + "::" + parentName;
        }

        return parentName;
    }

    /**
     * definitionの文字列を返す。
     */
    public String getDefinitionString() {
        return this.definition.getBody();
    }
    /**
     * serializingロード時のオーバライド。
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // After default deserialization, elementResidence and representInv are replaced with empty
        // lists when they come back null, so the methods that use them without a guard keep
        // working.
        in.defaultReadObject();
        if (elementResidence == null){
            elementResidence = new ArrayList(0);
        }
    	if(representInv == null) {
    		representInv = new ArrayList(0);
    	}
    }
    /**
     * マージ時に一緒に扱うサブセットを返す。
     * clientDependency・constraint・behaviorの図を加える。
     */
    public List getMergeSubset() {
        // Adds the client dependencies and the constraints, then the state-chart diagram of each
        // behavior state machine. Machines without a diagram add nothing, and supplier
        // dependencies and presentations are not included.
        List subset = super.getMergeSubset();
        subset.addAll(new ArrayList(clientDependency));
        if (constraint != null) {
            subset.addAll(new ArrayList(constraint));
        }
        List behavior = getBehavior();
        if (behavior != null && !behavior.isEmpty()) {
            List diagrams = new ArrayList();
            for (int i = 0; i < behavior.size(); i++) {
                UStateMachine stateMachine = (UStateMachine) behavior.get(i);
                // The cast requires getDiagram to return a UStateChartDiagram.
                UStateChartDiagram diagram = (UStateChartDiagram) stateMachine
                        .getDiagram();
                if (diagram != null) {
                    diagrams.add(diagram);
                }
            }
            subset.addAll(diagrams);
        }
        return subset;
    }
    /**
     * エンティティ間の同値性を判断する。
     * 同じクラスでフルネームが等しければ同値とみなす。
     */
    public boolean equivalent(UElement e) {
        // Two elements are equivalent only when their runtime classes are identical, so an
        // instance of a subclass never matches. Their getFullName() strings must also be equal,
        // e.g. two classes that are both M::P::A.
        if (!(e instanceof UModelElement)) {
            return false;
        }
        if (!getClass().equals(e.getClass())) {
            return false;
        }
        return ((UModelElement) e).getFullName().equals(getFullName());
    }
    /**
     * 履歴用フルネームを返す。
     * 自身のidの前にnamespaceのidを"::"区切りで次々に追加した文字列を返す。
     */
    public String getFullNameForHistory() {
        // Uses ids rather than names, and inserting at 0 puts each outer namespace in front.
        // Example: ids m, p and e for the root, a package and this element give "m::p::e".
        StringBuilder fullName = new StringBuilder(getId());
        UModelElement modelElement = this;
        while (modelElement.getNamespace() != null) {
            fullName.insert(0, "::");
            fullName.insert(0, modelElement.getNamespace().getId());
            modelElement = modelElement.getNamespace();
        }
        return fullName.toString();
    }
    /**
     * 履歴照合用のIDの羅列（String)をListとして返す。
     * 構成としては、 0->自身のID, 1->namespaceのIDを前に付けたもの, ...と続く。
     */
    public List getFullNameForHistorys(){
        // Records every stage of the walk. For the same chain the list is ["e", "p::e",
        // "m::p::e"], with one entry for this element plus one per namespace level.
        List li = new ArrayList();

        StringBuilder fullName = new StringBuilder(getId());
        li.add(fullName.toString());
        UModelElement ume = this;

        while(ume.getNamespace() != null) {
            fullName.insert(0, "::");
            fullName.insert(0, ume.getNamespace().getId());
            ume = ume.getNamespace();
            li.add(fullName.toString());
        }
        return li;
    }
    /**
     * トークンに使う用のフルネームを取得する。
     * 名前中の":"の前には改行を挿入する。
     */
    public String getFullNameForToken() {
        // Every ":" inside a name becomes a newline followed by ":". The replacement is applied to
        // each name before joining, so the "::" separators stay intact. Example: name "a:b" in
        // namespace "N" gives "N::a\n:b".
        String name = getNameString().replaceAll(":","\n:");
        StringBuilder fullName =
            new StringBuilder(name);

        UModelElement modelElement = this;
        while (modelElement.getNamespace() != null) {
            fullName.insert(0, "::");
            fullName.insert(0
                , modelElement.getNamespace().getNameString().replaceAll(":","\n:"));
            modelElement = modelElement.getNamespace();
        }
        return fullName.toString();
    }
    /**
     * フルネームをModelElement＆Namespace志向で考え返す。
     */
    public String getFullName() {
        // Includes the root namespace name, so E in P in root M gives "M::P::E".
        return getFullName("::");
    }

    /**
     * 指定したデリミタでnamespaceの名前を連結したフルネームを返す。
     */
    public String getFullName(String delimiter) {
    	// With getFullName(".") the same chain gives "M.P.E". An element with no namespace gives
    	// just its own name.
    	StringBuilder fullName = new StringBuilder(getNameString());
    	UModelElement modelElement = this;
    	while (modelElement.getNamespace() != null) {
    		fullName.insert(0, delimiter);
    		fullName.insert(0, modelElement.getNamespace().getNameString());
    		modelElement = modelElement.getNamespace();
    	}
    	return fullName.toString();
    }
    /**
     * フルネームをModelElement＆Namespace志向で考え返す。
     * １番上のモデルが省略される。
     */
    public String getFullNameWithoutRoot(String delimiter) {
        StringBuilder fullName =
            new StringBuilder(getNameString());

        UModelElement modelElement = this;
        while (true) {
            // Stops before prepending a namespace that has no namespace of its own, so the root is
            // omitted. With "::", E in P in root M gives "P::E", and E placed directly in M gives
            // just "E".
            if (modelElement.getNamespace() == null) break;
            if (modelElement.getNamespace().getNamespace() == null)
            break;
            fullName.insert(0, delimiter);
            fullName.insert(0, modelElement.getNamespace().getNameString());
            modelElement = modelElement.getNamespace();
        }
        return fullName.toString();
    }
    public UElement getXMINamespace(){
        return getNamespace();
    }
    public List getXMIReferenceElements(){
        List list = new ArrayList();
        // The list always has exactly one entry, which is null when there is no ownership.
        list.add(namespaceOwnership);
        return list;
    }
    public List getXMISubset() {
        // Adds the elements written alongside this one: behaviors, each dependency list followed
        // by the constraints attached to those dependencies, residences, annotating comments and
        // this element's own constraints.
        List subset = super.getXMISubset();
        subset.addAll(behavior);
        subset.addAll(clientDependency);
        subset.addAll(getDependencyConstraints(clientDependency));
        subset.addAll(elementResidence);
        subset.addAll(supplierDependency);
        subset.addAll(getDependencyConstraints(supplierDependency));
        subset.addAll(annotatedElementInv);
        subset.addAll(constraint);
        return subset;
    }

    /**
     * Flattens the constraints of each UDependency in list order. An empty input gives an empty
     * result.
     */
    private List getDependencyConstraints(List deps){
        List ret = new ArrayList();
        Iterator it = deps.iterator();
        while(it.hasNext()){
            UDependency dep = (UDependency)it.next();
            List constraints = dep.getConstraints();
            ret.addAll(constraints);
        }
        return ret;
    }

    /**
     * namespaceOwnershipのvisibilityを設定する。
     */
    public void setOwnershipVisibility(UVisibilityKind v) {
        // Does nothing when there is no ownership.
        UElementOwnership ou = getNamespaceOwnership();
        if(ou != null) {
            ou.setVisibility(v);
        }
    }
    public boolean attributesEqual(UElement u){
        // The checks run in order and stop at the first mismatch: superclass attributes,
        // stereotypes, constraints, tagged values, then definition. The cast requires u to be a
        // UModelElement whenever the superclass check passes.
        if(super.attributesEqual(u)){
            UModelElement ume = (UModelElement)u;
            if(stereotypesEqual(ume))
                if(constraintsEqual(ume))
                    if(isListAttributesEqual(taggedValue, ume.getTaggedValue()))
                            if(definitionEqual(ume))
                                return true;
        }
        return false;
    }

    /**
     * ownership の visibility のみ等しいかどうかを返す。
     */
    protected boolean visibilityEqual(UModelElement ume){
        // Returns true when either side has no ownership. It returns false only when both
        // ownerships are present and their visibilities differ.
        UElementOwnership model_ownership = ume.getNamespaceOwnership();
        if(namespaceOwnership != null && model_ownership != null)
            if(namespaceOwnership.getVisibility().equals(model_ownership.getVisibility()) == false)
                return false;
        return true;
    }

    private boolean definitionEqual(UModelElement ume){
        return JomtUtilities.isEqualAttribute(definition, ume.getDefinition());
    }

    private boolean stereotypesEqual(UModelElement ume){
        // Compares by position and name only. [A, B] against [B, A] is unequal, while two distinct
        // stereotypes that are both named A count as equal.
        if(stereotype == null){
            if(ume.getStereotypes() == null)
                return true;
            else
                return false;
        }else {
            if (stereotype.size() != ume.getStereotypes().size()) {
                return false;
            }
            for (int i = 0; i < stereotype.size(); i++) {
                UStereotype st1 = (UStereotype)stereotype.get(i);
                UStereotype st2 = (UStereotype)ume.getStereotypes().get(i);
                if (st1.getNameString().equals(st2.getNameString()) == false) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean constraintsEqual(UModelElement ume){
        // Uses the overridable getConstraints(elem) on both sides, so a subclass can narrow what
        // is compared. Names are then matched position by position, as for stereotypes.
        if(constraint == null){
            if(ume.getConstraints() == null)
                return true;
            else
                return false;
        }else{
            List cst1 = getConstraints(this);
            List cst2 = getConstraints(ume);

            if(cst1.size() != cst2.size()){
                return false;
            }
            for(int i = 0; i < cst1.size(); i++){
                UConstraint st1 = (UConstraint)cst1.get(i);
                UConstraint st2 = (UConstraint)cst2.get(i);
                if (st1.getNameString().equals(st2.getNameString())) {
                } else {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * 比較に使うconstraintを返す。
     * サブクラスでオーバライドできる。
     */
    protected List getConstraints(UModelElement elem){
        // The default returns the element's whole constraint list.
        return elem.getConstraints();
    }

    /**
     * 共存チェックに使う概念。
     */
    public List getSurviveTogetherElements(boolean isFrom, List subCollabo){
        // With isFrom true, only the namespace ownership is contributed. Otherwise the behaviors,
        // both dependency lists, residences, presentations and the ownership are contributed. The
        // method returns the same subCollabo list it was given, after passing directElements to
        // addSubElementsIntoSurviveTogetherElements.
        super.getSurviveTogetherElements(isFrom, subCollabo);
        List directElements = new ArrayList();
        if(isFrom){
            if(namespaceOwnership != null){
                directElements.add(namespaceOwnership);
            }
        }else{
            directElements.addAll(behavior);
            directElements.addAll(clientDependency);
            directElements.addAll(supplierDependency);
            directElements.addAll(elementResidence);
            directElements.addAll(presentation);
            if (namespaceOwnership != null) {
                directElements.add(namespaceOwnership);
            }
        }
        addSubElementsIntoSurviveTogetherElements(isFrom, subCollabo, directElements);
        return subCollabo;
    }

    /**
     * 指定した要素の属性をコピーする。
     */
    public void copyAttributes(UElement ue) {
        super.copyAttributes(ue);
        UModelElement cUme = (UModelElement) ue;
        // The definition is shared by reference. Visibility is copied only when both elements have
        // an ownership, and the name only when isNameCopied() returns true.
        definition = cUme.getDefinition();
        if(namespaceOwnership != null && cUme.getNamespaceOwnership() != null) {
            this.namespaceOwnership.setVisibility(cUme.getNamespaceOwnership().getVisibility());
        }
        if(isNameCopied()) {
            this.name = cUme.getName();
        }
    }
    public boolean isNameCopied(){
        // The base returns false, so copyAttributes leaves the name alone unless a subclass
        // overrides this.
        return false;
    }
    protected boolean hasSameAlias3(UModelElement u) {
        // An absent or empty alias3 on this element means no match, even when the other element
        // holds the same empty value. Otherwise the two value strings are compared exactly.
        UTaggedValue tag = getTaggedValue("alias3");
        if(tag == null || tag.getValue().toString().equals("")) {
            return false;
        }

	    UTaggedValue otag = u.getTaggedValue("alias3");
        if(otag == null) {
            return false;
        }

        if(tag.getValue().toString().equals(otag.getValue().toString())){
            return true;
        }

        return false;
    }
    /**
     * TaggedValueの探索メソッド
     */
    public UTaggedValue getTaggedValue(String tagName){
        // Returns the first tagged value whose tag name matches exactly, or null when none
        // matches. Every tagged value in the list must have a non-null tag.
        Iterator it = taggedValue.iterator();
        while(it.hasNext()){
            UTaggedValue tag = (UTaggedValue)it.next();
            if(tag.getTag().getName().equals(tagName))return tag;
        }
        return null;
    }
    public String getTypeModifier(){
        // Returns the body of the type-modifier tagged value. It returns "" when the tagged value,
        // its tag or its value is missing.
        UTaggedValue tag = getTaggedValue("jude.type_modifier");
        if(tag != null && tag.getTag() != null && tag.getValue() != null) {
            return tag.getValue().getBody();
        }
        return "";
    }

    /**
     * 復元系で有効な文字列取得。
     */
    public UName getNameBack() {
        return this.name;
    }

    /**
     * 復元系などで使われる、可能な限り自分の名前を取り戻すインターフェイス。
     */
    public void setNameBack(UName name) {
        // Unlike setName, this does not call setChanged().
        this.name = name;
    }
    public String getAlias3String(){
        // Returns null when the tag or its value is missing. The value is turned into a string
        // with toString(), while getTypeModifier uses getBody().
        UTaggedValue t = getTaggedValue("alias3");
        if(t == null)
            return null;
        UUninterpreted u = t.getValue();
        if(u == null){
            return null;
        }
        return u.toString();
    }
    public boolean hasAlias3(UName challengeName){
        // Example: an alias3 of "Foo" matches only a challenge name of "Foo". An empty or missing
        // alias3 never matches, and neither does a challenge name that UName.hasString rejects.
        if(UName.hasString(challengeName) == false)
            return false;
        String a3Name = getAlias3String();
        if(a3Name == null || a3Name.isEmpty())
            return false;
        return a3Name.equals(challengeName.getName());
    }
    /**
     * 名前付きの子要素を持たないので、常にfalseを返す。
     */
    public boolean hasNamedChild(UName symUName, UName asyUName, UModelElement.ModelFilter mf, UModelElement up){
        return false;
    }

    /**
     * constraintの参照コレクションを複製して返す。
     */
    protected List cloneConstraint() {
        // clone() calls this hook to build the clone's constraint list.
        return JomtUtilities.getReferenceCollection(constraint);
    }
    
    /**
     * パーティション表現を表すための要素へのリストをクリアする.
     */
    public void removeAllRepresentInv() {
        // setChanged() is called only when something was actually removed.
        if (!representInv.isEmpty()) {
            representInv.clear();
            setChanged();
        }
    }
        
}

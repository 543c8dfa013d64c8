/*
 * Implements a package as a namespace that can take part in generalization. It holds root, leaf
 * and abstract flags plus lists of generalizations, specializations and referenced elements, and
 * each mutator marks the package changed through setChanged. The ensure methods check
 * well-formedness by throwing UMLSemanticsException; ensureWellFormed runs the leaf check and the
 * loop check before the parent's checks. storeState and restoreState carry all six fields through
 * the state hashtable, and the XMI, merge and survive-together methods add the generalization
 * lists to what the parent class builds.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UPackageImp extends UNamespaceImp implements UPackage {
    
    static final long serialVersionUID = -3914343964309052282L;

    /**
     * 参照元要素
     */
    protected List referedElem = new ArrayList(0);

    /**
     * Defaults to true, so a new package counts as root until setRoot(false) is called.
     */
    protected boolean root = true;

    protected boolean leaf = false;

    protected boolean abst = false;

    protected List generalization = new ArrayList(0);

    /**
     * Holds links whose getSubtype is a child of this package; the loop check walks these links.
     */
    protected List specialization = new ArrayList(0);

    /**
     * Returns the list field itself, so changes a caller makes to it alter this package without
     * setChanged.
     */
    public List getReferencedElemements() {
        return referedElem;
    }

    public void addReferencedElement(UModelElement aUModelElement) {
        referedElem.add(aUModelElement);
        setChanged();
    }

    public void removeReferencedElement(UModelElement aUModelElement) {
        referedElem.remove(aUModelElement);
        setChanged();
    }

    public void removeAllReferencedElements(UModelElement aUModelElement) {
        referedElem.clear();
        setChanged();
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean flag) {
        root = flag;
        setChanged();
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean flag) {
        leaf = flag;
        setChanged();
    }

    public boolean isAbstract() {
        return abst;
    }

    public void setAbstract(boolean flag) {
        abst = flag;
        setChanged();
    }

    public List getGeneralizations() {
        return generalization;
    }

    public void addGeneralization(UGeneralization gen) {
        generalization.add(gen);
        setChanged();
    }

    public void removeGeneralization(UGeneralization gen) {
        generalization.remove(gen);
        setChanged();
    }

    public void removeAllGeneralizations() {
        generalization.clear();
        setChanged();
    }

    public List getSpecializations() {
        return specialization;
    }

    public void addSpecialization(UGeneralization gen) {
        specialization.add(gen);
        setChanged();
    }

    public void removeSpecialization(UGeneralization gen) {
        specialization.remove(gen);
        setChanged();
    }

    public void removeAllSpecializations() {
        specialization.clear();
        setChanged();
    }

    /*
     * 以下の整合性チェック時の機能実装
     */
    public void ensureRoot() {
        // Fails when the package is marked root yet has any generalization; ensureWellFormed does
        // not run this check.
        if (root == true) {
            if (generalization.size() != 0) {
                throw new UMLSemanticsException();
            }
        }
    }

    /**
     * Fails when the package is marked leaf yet some element specializes it.
     */
    public void ensureLeaf() {
        if (leaf == true) {
            if (specialization.size() != 0) {
                throw new UMLSemanticsException();
            }
        }
    }

    protected void ensureNotRoop() {
        final String MESSAGE = "classifier_loop_error.message";
        if (isLoop(this) == true) {
            throw new UMLSemanticsException(MESSAGE);
        }
    }

    public void ensureWellFormed() {
        ensureLeaf();
        ensureNotRoop();
        super.ensureWellFormed();
    }

    /**
     * Collects every element reachable through specializations and reports a loop when gen itself
     * is among them. Example: A is specialized by B and B by A; from A the walk adds B and then A,
     * so the list holds A and the result is true.
     */
    public boolean isLoop(UGeneralizableElement gen) {
        List list = new ArrayList();
        list = getSubModels(gen, list);
        if (list.contains(gen) == true) {
            return true;
        }
        return false;
    }

    /**
     * Depth-first walk that appends each subtype once; the contains check stops the recursion on a
     * cycle, and links with a null subtype are skipped. The same list is passed down and returned,
     * in visiting order.
     */
    public List getSubModels(UGeneralizableElement el, List list) {
        List gens = el.getSpecializations();
        Iterator it = gens.iterator();

        while (it.hasNext()) {
            UGeneralization gene = (UGeneralization) it.next();
            UGeneralizableElement el2 = gene.getSubtype();
            if (el2 != null) {
                if (list.contains(el2) != true) {
                    list.add(el2);
                    list = getSubModels(el2, list);
                }
            }
        }
        return list;
    }

    /**
     * パッケージと要素が同じ名前なら例外 NamespaceImpからのオーバーライド
     */
    public void ensureName(UModelElement element) {
        // Only another package held by the same namespace object (compared with ==) can clash; a
        // null name on this package throws NullPointerException.
        if (element instanceof UPackage && this.getNamespace() == element.getNamespace()) {
            if (this.getNameString().equals(element.getNameString())) {
                throw new UMLSemanticsException("package_unique_name_error.message");
            }
        }
        return;
    }

    protected void ensureGeneralizationNamespace() {
        // Every generalization must be owned by a namespace equal to this package's own;
        // namespace.equals is called, so this package's ownership must have a namespace.
        UNamespace namespace = this.getNamespaceOwnership().getNamespace();
        for (int i = 0; i < generalization.size(); i++) {
            if (!namespace.equals(((UGeneralization) generalization.get(i)).getNamespaceOwnership().getNamespace())) {
                throw new UMLSemanticsException();
            }
        }
    }

    public void storeState(Hashtable hash) {
        if (this.referedElem != null) {
            hash.put("r4", CollectionUtil.copyList(referedElem));
        }
        // Flags are stored as Boolean objects, so restoreState can tell a missing key (null) from
        // false.
        hash.put("r2", root);
        hash.put("l0", leaf);
        hash.put("a0", abst);
        if (this.generalization != null) {
            hash.put("g0", CollectionUtil.copyList(generalization));
        }
        if (this.specialization != null) {
            hash.put("s0", CollectionUtil.copyList(specialization));
        }
        super.storeState(hash);
    }

    public void restoreState(Hashtable hash) {
        List referedList = (List) hash.get("r4");
        // A field changes only when its key is present, so a partial table keeps the current
        // values for the rest.
        if (referedList != null) {
            referedElem = CollectionUtil.copyList(referedList);
        }
        Boolean r = (Boolean) hash.get("r2");
        if (r != null) {
            this.root = r.booleanValue();
        }
        Boolean l = (Boolean) hash.get("l0");
        if (l != null) {
            this.leaf = l.booleanValue();
        }
        Boolean a = (Boolean) hash.get("a0");
        if (a != null) {
            this.abst = a.booleanValue();
        }
        List genList = (List) hash.get("g0");
        if (genList != null) {
            this.generalization = CollectionUtil.copyList(genList);
        }
        List specList = (List) hash.get("s0");
        if (specList != null) {
            this.specialization = CollectionUtil.copyList(specList);
        }
        super.restoreState(hash);
    }

    public String getSearchableTypeString() {
        return "Package";
    }

    /**
     * Appends, after what the parent list holds, the generalizations, the specializations, the
     * constraints on each of those links and the referenced elements; duplicates are not filtered.
     */
    public List getXMISubset() {
        List list = super.getXMISubset();
        list.addAll(this.getGeneralizations());
        list.addAll(this.getSpecializations());
        list.addAll(this.getGeneralizationConstraints(this.getGeneralizations()));
        list.addAll(this.getGeneralizationConstraints(this.getSpecializations()));
        list.addAll(this.referedElem);
        return list;
    }

    private List getGeneralizationConstraints(List list) {
        List result = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            UGeneralization g = (UGeneralization) i.next();
            result.addAll(g.getConstraints());
        }
        return result;
    }

    public boolean attributesEqual(UElement element) {
        if (!(element instanceof UPackage)) {
            return false;
        }
        UPackage p = (UPackage) element;
        // Compares the flags first, then the owned elements by id through
        // CollectionUtil.haveSameIds, and only then runs the parent comparison.
        if (this.abst != p.isAbstract() || this.leaf != p.isLeaf() || this.root != p.isRoot()) {
            return false;
        }
        List newList = p.getAllOwnedElements();
        List oldList = this.getAllOwnedElements();
        if (!CollectionUtil.haveSameIds(newList, oldList)) {
            return false;
        }
        return super.attributesEqual(element);
    }

    public List getSurviveTogetherElements(boolean copyOnly, List elements) {
        super.getSurviveTogetherElements(copyOnly, elements);
        List generalizations = new ArrayList();
        // With copyOnly false, both link lists join the elements that survive with this package;
        // with copyOnly true, none are added. The list passed in is filled and returned.
        if (!copyOnly) {
            generalizations.addAll(generalization);
            generalizations.addAll(specialization);
        }
        addSubElementsIntoSurviveTogetherElements(copyOnly, elements, generalizations);
        return elements;
    }

    /**
     * Copies the three flags only, leaving the link lists as they are; the cast fails for any
     * element that is not a UPackage.
     */
    public void copyAttributes(UElement element) {
        super.copyAttributes(element);
        UPackage p = (UPackage) element;
        this.leaf = p.isLeaf();
        this.abst = p.isAbstract();
        this.root = p.isRoot();
    }

    public Object mergeClone() {
        // The merge copy keeps no generalization or specialization links.
        UPackage di = (UPackage) super.mergeClone();
        // 汎化・特化関連は削除しておく
        di.removeAllGeneralizations();
        di.removeAllSpecializations();
        return di;
    }

    public List getMergeSubset() {
        List list = super.getMergeSubset();
        // Only specializations are added to the merge subset, not generalizations.
        list.addAll(this.specialization);
        return list;
    }
}

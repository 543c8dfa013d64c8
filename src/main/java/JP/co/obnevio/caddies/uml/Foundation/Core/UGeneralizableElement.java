package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that can take part in generalizations: root, leaf and abstract flags and its generalizations and specializations.
 */
public interface UGeneralizableElement extends UModelElement {
	/**
	 * UNamespaceImp, and so packages and classifiers, inherit these flags; UOperation declares its
	 * own root, leaf and abstract flags instead.
	 */
	boolean isRoot();
	void setRoot(boolean root);
	boolean isLeaf();
	void setLeaf(boolean leaf);
	boolean isAbstract();
	void setAbstract(boolean abst);
	List getGeneralizations();
	void addGeneralization(UGeneralization generalization);
	void removeGeneralization(UGeneralization generalization);
	void removeAllGeneralizations();
	List getSpecializations();
	void addSpecialization(UGeneralization generalization);
	void removeSpecialization(UGeneralization generalization);
	void removeAllSpecializations();
	boolean isLoop(UGeneralizableElement generalizableelement);
}

/*
 * Models a connector drawn between two ends, built on the association presentation. Its label,
 * constraints and stereotypes come from the connector's base association when the model has one,
 * and from the superclass otherwise. Its depth is kept two below the lowest depth of itself and
 * its two role servers. validateServers requires exactly two servers and checks whether their ends
 * share one owning container. Changes to visibility mark the object changed and then remove client
 * relations through PresentationCleaner.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 内部ブロック図に於ける、コネクタを表すモデルクラスです。
 *
 */
public class ConnectorPresentation extends AssociationPresentation implements IConnectorPresentation {

    private static final long serialVersionUID = -6491890739052897289L;

    /**
     * 深さを設定します.
     * @param depth 設定する深さ
     */
    public void setDepth(int depth) {
    	// Marks the object changed before the depth is touched, so observers are notified
    	// whichever branch runs.
    	setChanged();

    	// The requested depth is used only when there are no servers and the current minimum is 0.
    	// Otherwise the argument is ignored and the depth becomes the minimum minus 2. For
    	// example, an own depth of 5 and role depths 3 and 4 give 1. With no servers and a current
    	// depth of 4, the result is 2.
    	if (this.getRolesMinDepth() == 0 && this.getServers().isEmpty()) {
    		super.setDepth(depth);
    	} else {
    		super.setDepth(this.getRolesMinDepth() - 2);
    	}
    }

    /**
     * 自身とロールの深さのうち最小の値を返します.
     */
    private int getRolesMinDepth() {
    	// When any server exists, servers 0 and 1 are read and cast to ILabelPresentation, so a
    	// non-empty list needs both entries with that type.
    	if (!(this.getServers().isEmpty())) {
    		ILabelPresentation roleA = (ILabelPresentation) this.getServer(0);
    		ILabelPresentation roleB = (ILabelPresentation) this.getServer(1);

    		return Math.min(this.getDepth(), Math.min(roleA.getDepth(), roleB.getDepth()));

    	}
    	return this.getDepth();
    }


    /**
     * Appends ":" and the base association's name when a base exists and its name is not empty. A
     * name label "p" with base "A" gives "p:A", and with no base it gives "p".
     */
    public String getLabel() {
        String label = getNamePresentation().getLabel();
        UConnector cnt = (UConnector) getModel();
        if (cnt != null) {
            UAssociation base = cnt.getBase();
            if (base != null && !"".equals(base.getNameString())) {
                label = label + ":" + base.getNameString();
            }
        }
        return label;
    }

    /** サーバーの検証を行います。
     *  ConnectorPresentationのサーバーはIPortPresentation或いは、
     *  そのIPortPresentationのサーバーが IPartPresentationか、
     *  IPartPresentationのコンテナが同じでなければいけない
     *  という制約が有ります。
     */
    protected void validateServers(JomtEntityStore location) {
        List lst = getServers();
        if (lst == null) {
            nullErrorMsg(this, "servers is null");
        }
        if (lst.size() != 2) {
            sizeErrorMsg(lst, "connector servers");
        }
        super.validateServers(location);

        // When both ends are ports sitting on classifiers, the only rule checked is that the two
        // ports are not on the same classifier.
        if (lst.get(0) instanceof IPortPresentation
                && lst.get(1) instanceof IPortPresentation
                && ((IPortPresentation) lst.get(0)).getServer(0) instanceof IClassifierPresentation
                && ((IPortPresentation) lst.get(1)).getServer(0) instanceof IClassifierPresentation) {
            IPortPresentation pp1 = (IPortPresentation) lst.get(0);
            IPortPresentation pp2 = (IPortPresentation) lst.get(1);
            if (pp1.getServer(0) == pp2.getServer(0)) {
                errorMsg(this, "connector's server ports should not be same Classifier");
            }

        } else {
            // Otherwise one parent is collected per end. A part contributes its container. An end
            // with exactly one server contributes that part's container, or the classifier itself.
            // Any other server count is reported as an error. The Set merges duplicates, so size 1
            // means every end resolved to the same parent.
            Set parents = new HashSet();
            for (Iterator i = lst.iterator(); i.hasNext();) {
                IJomtPresentation current = (IJomtPresentation) i.next();
                if (current instanceof IPartPresentation) {
                    parents.add(current.getContainer());
                } else {
                    if (current.getServerNum() == 1) {
                        IUPresentation server = current.getServer(0);
                        if (server instanceof IPartPresentation) {
                            parents.add(((IPartPresentation) server).getContainer());
                        } else if (server instanceof IClassifierPresentation) {
                            parents.add(server);
                        }
                    } else {
                        errorMsg(this, "connectorPresentation's server is invalid");
                    }
                }
            }
            if (parents.size() != 1) {
                // A mismatch of parents is not reported when the diagram's type string is
                // "InternalBlock Diagram".
                if (getDiagram() == null || !"InternalBlock Diagram".equals(getDiagram().getDiagramType())) {
                    errorMsg(this, "ConnectorPresentation's servers not in same container");
                }
            }

        }
    }

    /**
     * コネクタPを可視化、不可視化する
     * @param v 可視型true:不可視型false
     */
    public void setVisibility(boolean v) {
		setChanged();
        visibility = v;
        // Client relations are removed after the flag changes, on both showing and hiding.
        PresentationCleaner.removeClientRelations(this);
    }

	/**
     * 関連端Aを返します。
     * @return 関連端A
     */
    public UAssociationEnd getAssociationEndA() {
        return getAssociationEndFromConnectorEnd(0);
    }

	/**
     * 関連端Bを返します。
     * @return 関連端B
     */
    public UAssociationEnd getAssociationEndB() {
        return getAssociationEndFromConnectorEnd(1);
    }

    /**
     * コネクタエンドから関連端をとります。
     *
     * @param i コネクタエンドのインデックス
     * @return 関連端
     */
    private UAssociationEnd getAssociationEndFromConnectorEnd(int i) {
        // Only connector ends 0 and 1 exist, so any other index returns null without reading the
        // model.
        if (i != 0 && i != 1) {
            return null;
        }

        UAssociationEnd assocEnd = null;
        UConnector conn = (UConnector) getModel();
        if (conn != null) {
            // ModelQueries resolves the association end behind connector end i; with no model the
            // result stays null.
            assocEnd = ModelQueries.resolveAssociationEnd((UConnectorEnd) conn.getConnection(i));
        }

        return assocEnd;
    }

    //繋がれている関連の属性欄の制約からとる。
    public UConstraint getConstraintModel(int i) {
        UConstraint constraint = null;
        if (model != null) {
            UConnector b = (UConnector) model;
            // The constraint comes from the base association only when i is inside its constraint
            // list. An out-of-range index or a missing base falls back to the superclass.
            if (b.getBase() != null && b.getBase().getConstraints().size() > i && i >= 0) {

                constraint = (UConstraint) (b.getBase().getConstraints().get(i));
            } else {
                constraint = super.getConstraintModel(i);
            }
        } else {
            constraint = super.getConstraintModel(i);
        }
        return constraint;
    }

    //繋がれている関連の属性欄の制約からとる。
    public List getConstraintModels() {
        if (model != null) {
            UConnector b = (UConnector) model;
            if (b.getBase() != null) {

                // When a base exists, the base association's own constraint list is returned in
                // place of the superclass's.
                return b.getBase().getConstraints();
            } else {
                return super.getConstraintModels();
            }

        }
        return super.getConstraintModels();
    }

    //繋がれている関連のステレオタイプからとる。
    public UStereotype getStereotypeModel(int i) {
        UStereotype st = null;
        if (model != null) {
            UConnector b = (UConnector) model;
            // Uses the same index rule as getConstraintModel, but for stereotypes: the base
            // stereotype at i when in range, else the superclass.
            if (b.getBase() != null && b.getBase().getStereotypes().size() > i && i >= 0) {

                st = (UStereotype) b.getBase().getStereotypes().get(i);
            } else {
                st = super.getStereotypeModel(i);
            }
        } else {
            st = super.getStereotypeModel(i);
        }
        return st;
    }

    /**
     * Filter用コネクタを可視化、不可視化する
     * 
     * @param v Filter後に必要な場合true, 不必要な場合false.
     * 
     */
	public void setConnectorVisibility(boolean v) {
		// The name presentation is optional, so it is null-checked. Every other part is switched
		// with the same flag before client relations are removed.
		if (getNamePresentation() != null) {
			getNamePresentation().setVisibility(v);
		}
		setVisibility(v);
		setMultiplicityVisibility(v);
		setRoleNameVisibility(v);
		setConstraintVisibility(v);
		setStereotypeVisibility(v);
		PresentationCleaner.removeClientRelations(this);
	}
	
    public List getVisibleStereotypes() {
		List ret = null;
		UConnector conn = (UConnector) this.model;
		// With a base association, all of its stereotypes count as visible, and the superclass's
		// visibility filtering is not applied.
		if (conn != null && conn.getBase() != null) {
			 ret = conn.getBase().getStereotypes();
		} else {
			ret = super.getVisibleStereotypes();
		}
    	return ret;
    }
}

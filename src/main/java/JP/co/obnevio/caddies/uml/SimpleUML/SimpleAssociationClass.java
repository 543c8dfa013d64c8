/*
 * Wraps a UML association class, an element that is both a class and an association. It adds the
 * association-side work to the class wrapper: creating ends, moving ends with the element's
 * namespace, removing ends and connector links, merging and validating. createAssociationClass
 * registers the new element in the store and with ModelRegistry and places it in a namespace. It
 * then creates one end per classifier and pairs the first two ends' owners crosswise. setElement
 * keeps the association class in its own field, which the presentation, notification, merge and
 * validation methods read. Connectors whose base is this element are listed in its connectorInv,
 * which remove, notifyObserverModels and resetMergeRelation walk.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class side comes from SimpleClass; association-side state is held in the associationClass
 * field.
 */
public class SimpleAssociationClass extends SimpleClass {
    /** 生成した関係 */
    private UAssociationClass associationClass;

    /**
     * コンストラクタ
     */
    SimpleAssociationClass() {
    }

    /**
     * コンストラクタ 変更情報を格納するentityStoreを受け取る
     *
     * @param store 変更情報を格納するentityStore
     */
    public SimpleAssociationClass(EntityStore store) {
        super(store);
    }

    /**
     * コンストラクタ
     *
     * @param store 変更情報を格納するentityStore
     * @param associationClass メンバーに格納するUAssociationClass
     */
    public SimpleAssociationClass(EntityStore store,
            UAssociationClass associationClass) {
        super(store,associationClass);
    }

    /**
     * AssociationClassを生成する。
     *
     * @param types 関連する両端のClassifier
     * @return 生成したAssociationClass
     */
    public UAssociationClass createAssociationClass(UClassifier[] types) {
        // The new element goes into the parent package of the first classifier, so types must not
        // be empty.
        return createAssociationClass(getParentPackage(types[0]), types);
    }

    protected void setElement(UElement element) {
        // Unlike SimpleAssociation, null is not stored here, so passing null keeps the previous
        // association class in the field; the superclass still receives it.
        if (element instanceof UAssociationClass) {
            this.associationClass = (UAssociationClass) element;
        }
        super.setElement(element);
    }

    /**
     * AssociationClassを生成する。
     *
     * @param parent AssociationClassを置く名前空間
     * @return 生成したAssociationClass
     */
    public UAssociationClass createAssociationClass(UNamespace parent,
            UClassifier[] types) {
        UAssociationClassImp associationClass = new UAssociationClassImp();
        // The new element is registered in the store and with ModelRegistry before its ends
        // exist.
        entityStore.addEntity(associationClass);
        setElement(associationClass);
        setNamespace(parent, associationClass);
        ModelRegistry finder = ModelRegistry.getInstance();
        finder.register(associationClass);
        SimpleAssociationEnd end = new SimpleAssociationEnd(entityStore);
        for (int i = 0; i < types.length; i++) {
            // Each end is created in the parent package of its own classifier, with this
            // association class as its association.
            end.createAssociationEnd(getParentPackage(types[i]), associationClass,
                types[i]);
        }
        setAssociationEndsOwner(associationClass);
        return associationClass;
    }

    /**
     * The owners are paired crosswise as in SimpleAssociation; only connections 0 and 1 are used,
     * so at least two ends must exist.
     */
    private void setAssociationEndsOwner(UAssociation association){
        UAssociationEnd role1 = association.getConnection(0);
        UAssociationEnd role2 = association.getConnection(1);
        EntityStore.markModified(role1);
        EntityStore.markModified(role2);
        role1.setOwner(role2.getType());
        role2.setOwner(role1.getType());
    }

    public void setNamespace(UNamespace parent,UModelElement element){
    	// The element is moved first, so getParentPackage below sees its new parent.
    	super.setNamespace(parent, element);
    	UPackage pack = getParentPackage(element);
        // The element must be a classifier. Each association end it returns is moved through its
        // own wrapper into the element's parent package.
        List<UAssociationEnd> roles = ((UClassifier) element).getAssociationEnds();
    	for(UAssociationEnd role : roles){
    		SimpleAssociationEnd end = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(role);
    		end.setNamespace(pack, role);
    	}
    }

    /**
     * 自分自身を削除する
     */
    public void remove() {
        // This method works on the inherited element field rather than associationClass, cast to
        // an association class. Ends are removed through their wrappers from an array copy.
        EntityStore.markModified(element);
        SimpleUmlUtil.setEntityStore(entityStore);
        Object[] connections =
            ((UAssociationClass) element).getConnections().toArray();
        for (int i = 0; i < connections.length; i++) {
            SimpleUml simpleUml =
                SimpleUmlUtil.getSimpleUml((UAssociationEnd) connections[i]);
            simpleUml.remove();
        }
        Object[] connectorInvs =
            ((UAssociationClass) element).getConnectorInv().toArray();

        // A null connector entry skips the unlinking but is still removed from connectorInv.
        for (int i = 0; i < connectorInvs.length; i++) {
            UConnector connector = (UConnector) connectorInvs[i];
            if (connector != null) {
                EntityStore.markModified(connector);
                connector.setBase(null);
                connector.removeAllTaggedValues();
            }
            EntityStore.markModified(element);
            ((UAssociationClass) element).removeConnectorInv(connector);
        }

        // The class-side removal in SimpleClass runs last, after all association-side links are
        // gone.
        super.remove();
    }

    /**
     * 図に配置されたAssociationClassのプレゼンテーションとその図の対応を取得する。
     */
    protected Map getAllPresentationsDependedBy() {
        // LinkedHashMap keeps the presentation list's order. Only association class presentations
        // placed on a diagram are added, each with its diagram, through putValue.
        Map result = new LinkedHashMap();
        List pList = associationClass.getPresentations();
        for (IUPresentation p : (List<IUPresentation>) pList) {
            if (p instanceof IAssociationClassPresentation && p.getDiagram() != null) {
                putValue(result, p, p.getDiagram());
            }
        }
        return result;
    }

    /**
     * connectorInvのコネクタにも通知する。
     */
    protected void notifyObserverModels() {
        super.notifyObserverModels();
        List<UConnector> connectorInvs = associationClass.getConnectorInv();
        for (UConnector connector : connectorInvs) {
            // Each connector based on this element is notified as well, after the superclass's own
            // notifications.
            notify(connector);
        }
    }

    /**
     * マージ元のconnectorInvのうち未登録のコネクタのbaseをこのAssociationClassにする。
     */
    public void resetMergeRelation(UElement from,
                                   boolean updateActivity,
                                   boolean updateColor) {
        super.resetMergeRelation(from, updateActivity, updateColor);
        // The source only needs to be an association, so connectors are handed over even when a
        // plain association is merged into this association class.
        if (from instanceof UAssociation) {
            UAssociation fromAssociation = (UAssociation) from;
            List fromConnectorInvs = fromAssociation.getConnectorInv();
            Object[] connectorInvs = fromConnectorInvs.toArray();

            for (int i = 0; i < connectorInvs.length; i++) {
                UConnector fromConnector = (UConnector) connectorInvs[i];

                // A source connector not already in this element's list is re-based here through
                // its SimpleConnector wrapper's setBase.
                if (!JomtUtilities.contains(associationClass.getConnectorInv(),
                                     fromConnector,
                                     updateActivity)) {
                    SimpleConnector simpleConnector =
                        (SimpleConnector) SimpleUmlUtil.getSimpleUml(
                            fromConnector);
                    simpleConnector.setBase(associationClass);
                }
            }
        }
    }

    /**
     * {@link SimpleElement#validate()} をオーバーライド。
     */
    public void validate() {
        // Ends are checked first, then connectors, then the class-side checks in the superclass.
        validateConnections();
        validateConnectorInv();
        super.validate();
    }

    /**
     * AssociationClassが保持しているUConnectorを検証する。
     */
    private void validateConnectorInv() {
        UConnector connector;

        List<UConnector> connectorInvs = associationClass.getConnectorInv();
        for (UConnector c : connectorInvs) {
            connector = c;

            if (connector == null) {
                nullErrorMsg(connector,"UConnector");
            }
            if (!entityStore.containsEntity(connector)) {
                entityStoreErrorMsg(connector,"UConnector");
            }
            if (associationClass != connector.getBase()) {
                inverseErrorMsg(connector,"UConnector");
            }
        }
    }

    /**
     * AssociationClassの持つAssociationEndを検証する。
     */
    private void validateConnections() {
        UAssociationEnd end;

        List<UAssociationEnd> connections = associationClass.getConnections();
        // At least two ends are required; fewer is reported as a size error.
        if (connections.size() < 2) {
            sizeErrorMsg(connections,"associationEnds");
        }

        for (UAssociationEnd ae : connections) {
            end = ae;

            if (!entityStore.containsEntity(end)) {
                entityStoreErrorMsg(end,"associationEnd");
            }
            // Each end must point back to this association class, the inverse of its connections
            // list.
            if (associationClass != end.getAssociation()) {
                inverseErrorMsg(end,"associationEnd");
            }
        }
    }
}

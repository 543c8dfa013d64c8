/*
 * Wraps a UML association so it can be created with its ends, removed, merged and validated, with
 * each change marked in the entity store. createAssociation builds the association and places it
 * in a namespace. It then creates one end per given classifier and sets each end's owner to the
 * type at the opposite end. setElement stores the association in a field that every other method
 * reads, so an association must be set first. Connectors based on the association are listed in
 * its connectorInv. setBaseInv and removeBaseInv keep that list and each connector's base in step,
 * and remove, notifyObserverModels and resetMergeRelation walk the same list.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

/**
 * AssociationのSimple操作クラス。
 */
public class SimpleAssociation extends SimpleModelElement {
	/**
	 * コンストラクタ
	 */
	public SimpleAssociation() {
	}

	/**
	 * コンストラクタ 変更情報を格納するentityStoreを受け取る
	 * 
	 * @param store
	 *            変更情報を格納するentityStore
	 */
	public SimpleAssociation(EntityStore store) {
		super(store);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param store
	 *            変更情報を格納するentityStore
	 */
	public SimpleAssociation(EntityStore store, UAssociation association) {
		super(store);
		setElement(association);
	}

	@Override
	protected void setElement(UElement element) {
		// A non-association element leaves the field unchanged, while null clears it; the
		// superclass still receives every element.
		if (element instanceof UAssociation || element == null) {
			this.association = (UAssociation) element;
		}
		super.setElement(element);
	}

	/**
	 * Associationを生成する。
	 * 
	 * @param parentPack
	 */
	public UAssociation createAssociation(UPackage parentPack,
			UClassifier[] types) {
		UAssociationImp association = new UAssociationImp();
		entityStore.addEntity(association);
		setElement(association);
		setNamespace(parentPack, association);
		// addLink does nothing in this class; subclasses can override it to add work at this point
		// in creation.
		addLink();

		// One helper creates every end; each end goes into the parent package of its own
		// classifier, not the association's package.
		SimpleAssociationEnd end = new SimpleAssociationEnd(entityStore);
		for (int i = 0; i < types.length; i++) {
			end.createAssociationEnd(getParentPackage(types[i]), association,
					types[i]);
		}
		// types must hold at least two classifiers, since only connections 0 and 1 are paired; any
		// further ends get no owner here.
		setAssociationEndsOwner(association);
		return this.association;
	}

	/**
	 * Associationを生成する。
	 * 
	 * @param types
	 */
	public UAssociation createAssociation(UClassifier[] types) {
		// The association is placed in the parent package of the first classifier, so types must
		// not be empty.
		return createAssociation(getParentPackage(types[0]), types);
	}

	/**
	 * 何もしない。
	 */
	public void addLink() {
	}

	/**
	 * {@link SimpleModelElement#remove()} をオーバーライド。
	 */
	public void remove() {
		EntityStore.markModified(association);
		// Each end is removed through its own wrapper, working from an array copy because each
		// removal may change the connection list.
		Object[] connections = association.getConnections().toArray();
		for (int i = 0; i < connections.length; i++) {
			SimpleUml simpleUml = SimpleUmlUtil
					.getSimpleUml((UAssociationEnd) connections[i]);
			simpleUml.remove();
		}
		// Each connector based on this association loses its base and tagged values and is dropped
		// from connectorInv; a null entry skips the unlinking but is still removed.
		Object[] connectorInvs = association.getConnectorInv().toArray();

		for (int i = 0; i < connectorInvs.length; i++) {
			UConnector connector = (UConnector) connectorInvs[i];
			if (connector != null) {
				EntityStore.markModified(connector);
				connector.setBase(null);
				connector.removeAllTaggedValues();
			}
			EntityStore.markModified(association);
			association.removeConnectorInv(connector);
		}
		super.remove();
	}

	@Override
	public void validReferenceModel() {
		super.validReferenceModel();

		// Each end is pointed back at this association and added to the store, so every end
		// reachable from the association is registered with it.
		List<UAssociationEnd> ends = association.getConnections();

		for (int i = 0; i < ends.size(); i++) {
			UAssociationEnd end = ends.get(i);
			end.setAssociation(association);
			entityStore.addEntity(end);
		}
	}

	/**
	 * EntityStoreからは削除しない。
	 */
	public void removeElementFromEntityStore() {
	}

	/**
	 * {@link SimpleElement#validate()} をオーバーライド。
	 */
	public void validate() {
		// Ends are checked first, then connectors, then the superclass's own checks.
		validateConnections();
		validateConnectorInv();
		super.validate();
	}

	/**
	 * Associationが保持しているUConnectorを検証する。
	 */
	private void validateConnectorInv() {
		UConnector connector;

		List<UConnector> connectorInvs = association.getConnectorInv();
		for (UConnector c : connectorInvs) {
			connector = c;

			if (connector == null) {
				nullErrorMsg(connector, "UConnector");
			}
			if (!entityStore.containsEntity(connector)) {
				entityStoreErrorMsg(connector, "UConnector");
			}
			if (association != connector.getBase()) {
				inverseErrorMsg(connector, "UConnector");
			}
		}
	}

	/**
	 * Associationの持つAssociationEndを検証する。
	 */
	private void validateConnections() {
		UAssociationEnd end;

		List<UAssociationEnd> connections = association.getConnections();
		// An association needs at least two ends; fewer is reported as a size error.
		if (connections.size() < 2) {
			sizeErrorMsg(connections, "associationEnds");
		}

		for (UAssociationEnd ae : connections) {
			end = ae;

			if (!entityStore.containsEntity(end)) {
				entityStoreErrorMsg(end, "associationEnd");
			}
			// Each end must point back to this association, the inverse of the connections list.
			if (association != end.getAssociation()) {
				inverseErrorMsg(end, "associationEnd");
			}
		}
	}

	/**
	 * 何もしない。
	 * 
	 * @param parent
	 *            マージ先
	 */
	public void changeMergeParent(UElement parent) {
	}

	/**
	 * AssociationEndのownerに反対側のtypeを設定する。
	 */
	public void setAssociationEndsOwner(UAssociation association) {
		// Only the first two ends are paired, crosswise: if the ends are typed A and B, their
		// owners become B and A.
		UAssociationEnd role1 = association.getConnection(0);
		UAssociationEnd role2 = association.getConnection(1);
		EntityStore.markModified(role1);
		EntityStore.markModified(role2);
		role1.setOwner(role2.getType());
		role2.setOwner(role1.getType());
	}

	/**
	 * connectorをconnectorInvから取り除き、connectorのbaseを解除する。
	 * 
	 * @param connector
	 */
	public void removeBaseInv(UConnector connector) {
		// The list is changed only when it holds the connector, but the connector's base is always
		// cleared.
		if (association.getConnectorInv().contains(connector)) {
			EntityStore.markModified(association);
			association.removeConnectorInv(connector);
		}
		EntityStore.markModified(connector);
		connector.setBase(null);
	}

	/**
	 * connectorをconnectorInvに追加し、connectorのbaseにこのAssociationを設定する。
	 * 
	 * @param connector
	 */
	public void setBaseInv(UConnector connector) {
		// Both sides are updated so that getConnectorInv and connector.getBase agree, which
		// validateConnectorInv checks.
		EntityStore.markModified(association);
		association.addConnectorInv(connector);
		EntityStore.markModified(connector);
		connector.setBase(association);
	}

	/**
	 * connectorInvのコネクタにも通知する。
	 */
	public void notifyObserverModels() {
		super.notifyObserverModels();
		List<UConnector> connectorInvs = association.getConnectorInv();
		for (UConnector connector : connectorInvs) {
			notify(connector);
		}
	}

	/**
	 * マージ元のconnectorInvのうち未登録のコネクタのbaseをこのAssociationにする。
	 */
	public void resetMergeRelation(UElement from, boolean updateActivity,
			boolean updateColor) {
		super.resetMergeRelation(from, updateActivity, updateColor);
		if (from instanceof UAssociation) {
			UAssociation fromAssociation = (UAssociation) from;
			List fromConnectorInvs = fromAssociation.getConnectorInv();
			Object[] connectorInvs = fromConnectorInvs.toArray();

			for (int i = 0; i < connectorInvs.length; i++) {
				UConnector fromConnector = (UConnector) connectorInvs[i];

				// A source connector not already in this association's list is re-based here
				// through its SimpleConnector wrapper's setBase.
				if (!JomtUtilities.contains(association.getConnectorInv(),
						fromConnector, updateActivity)) {

					SimpleConnector simpleConnector = (SimpleConnector) SimpleUmlUtil
							.getSimpleUml(fromConnector);
					simpleConnector.setBase(association);
				}
			}
		}
	}

	/** 生成した関係 */
	private UAssociation association;
}

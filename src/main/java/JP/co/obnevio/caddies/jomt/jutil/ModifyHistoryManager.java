/*
 * Records numbered operations on model elements and presentations while recording is on, keyed by
 * element ID, together with a map from element ID to owning package ID and a map from deleted
 * package ID to the package version at deletion. One shared instance is reached through
 * getManager; setManager installs another instance and fills in any map it lacks, moving the older
 * deleted-package list into the versioned map. addHistory appends codes and captures ownership,
 * the query methods read the code lists, and the delete methods prune entries per element, per
 * diagram or per package subtree. Throughout, code 0 is read as an addition and code 2 as a
 * deletion.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * モデルの変更操作を記録するクラスです。<br>
 * 対象はパッケージ以下の全てのモデル要素、図に適用されます。
 */
public class ModifyHistoryManager implements Serializable {
	static final long serialVersionUID = -1641108460391807177L;

	/**
	 * 操作を記録するか フラグ<br>
	 * 操作を記録中は true。 それ以外は false。
	 */
	private boolean isRecord = false;

	/**
	 * 操作ログを記録するHashMap<br>
	 * キーは modelElementのID値<br>
	 * その値は操作の履歴を保存するArrayListです。<br> 操作が実行されると int値が挿入されます。
	 */
	private Map modifyHistory;

	/**
	 * モデル要素のパッケージ所有関係を管理するHashMap<br>
	 * キーはモデル要素のID値<br>
	 * その値は所有パッケージのIDです。
	 */
	private Map ownerShip;

	/**
	 * 削除されたパッケージのIDのリスト（旧形式）
	 */
	private List deletedPackages;

	/**
	 * Maps a deleted package ID to an Integer version; entries moved from the old list get 0, and
	 * a missing entry makes getDeletedPackageVersion return -1.
	 */
	private Map deletedPackagesWithVersion = new HashMap();

	/**
	 * Shared instance, created lazily by getManager or replaced by setManager.
	 */
	private static ModifyHistoryManager manager = null;

	private static final Logger logger = LoggerFactory.getLogger(ModifyHistoryManager.class);

	public synchronized static ModifyHistoryManager getManager() {
		if (manager == null) {
			manager = new ModifyHistoryManager();
		}
		return manager;
	}

	/**
	 * A deserialized instance leaves any field missing from the stream null, because neither field
	 * initializers nor the constructor run, so each map is created here when absent; a null
	 * argument keeps the current instance, creating it if needed.
	 */
	public static void setManager(ModifyHistoryManager manager) {
		if (manager == null) {
			ModifyHistoryManager.manager = getManager();
		} else {
			ModifyHistoryManager.manager = manager;
		}

		if (ModifyHistoryManager.manager.ownerShip == null) {
			ModifyHistoryManager.manager.ownerShip = new HashMap();
		}

		if (ModifyHistoryManager.manager.modifyHistory == null) {
			ModifyHistoryManager.manager.modifyHistory = new HashMap();
		}

		/*
		 * deletedPackagesWithVersion には削除されたパッケージのIDと、削除時のバージョンが登録されます。
		 */
		if (ModifyHistoryManager.manager.deletedPackagesWithVersion == null) {
			// The migration runs only when the versioned map is absent, so an instance that
			// already has it never reimports the old list.
			ModifyHistoryManager.manager.deletedPackagesWithVersion = new HashMap();

			// 旧形式の deletedPackages から移行する。バージョンは 0 とする。
			if (ModifyHistoryManager.manager.deletedPackages != null) {
				for (int i = 0; i < ModifyHistoryManager.manager.deletedPackages
					.size(); i++) {
					String id =
						(String) ModifyHistoryManager.manager.deletedPackages
							.get(i);
					ModifyHistoryManager.manager.deletedPackagesWithVersion
						.put(id, new Integer(0));
				}
			}
		}
	}

	/**
	 * コンストラクタである。
	 */
	private ModifyHistoryManager() {
		// HashMapの初期化
		modifyHistory = new HashMap();
		ownerShip = new HashMap();
	}

	/**
	 * 操作履歴を追加します。 このメソッドは、操作記録状態になっている場合に有効です。<br>
	 * ModifyHistoryManager を setIsRecord(true) により操作記録状態にします。<br>
	 * 操作記録状態は setIsRecord(false) により、解除させることができます。<br>
	 * 操作が 1 の場合は、モデル要素の所有パッケージを記録します。
	 * 
	 * @param modelElement
	 *            操作履歴に追加するモデル要素
	 * @param operation
	 *            モデル要素に行われた操作の種別
	 */
	public void addHistory(Object modelElement, int operation) {
		// Logged before the recording check, so calls made while recording is off are traced too.
		logger.trace("history: obj={}, type={}", modelElement, operation);

		// Returns before getId when recording is off or the object is not a tracked type, so
		// nothing is stored.
		if (!isRecord || !isKeepModel(modelElement)) {
			// 記録対象外なのでなにもしない
			return;
		}

		String modelElementId = getId(modelElement);
		if (modelElementId == null) {
			return;
		}

		// Ownership is recomputed on every call with code 1, overwriting any earlier owner for
		// this ID.
		if (operation == 1) {
			// modelElementの所有パッケージIDを保証
			saveOwnerShip(modelElement);
		}

		/*
		 * 削除であれば、今の段階でのバージョンを削除時のバージョンとして扱う。
		 */
		if (modelElement instanceof UPackage
			&& 2 == operation) {
			// Only the first deletion stores a version; a repeated code 2 keeps the earlier value
			// until deleteHistory(id, 2) or an element-wide delete removes it.
			if (!deletedPackagesWithVersion.containsKey(modelElementId)) {

				Integer version = new Integer(((UPackage) modelElement)
					.getVersion());
				deletedPackagesWithVersion.put(modelElementId, version);
			}
		}

		// Codes are appended in call order and repeats are kept, e.g. add, change, delete gives
		// [0, 1, 2] when called with 0, 1, 2.
		List list = (List) modifyHistory.get(modelElementId);
		if (list == null) {
			list = new ArrayList();
			modifyHistory.put(modelElementId, list);
		}
		list.add(new Integer(operation));
	}

	/**
	 * モデル要素の所有パッケージIDをマッピングします。
	 * 
	 * @param modelElement
	 *            パッケージに対して所有されるモデル要素。
	 * @param ownerId
	 *            所有パッケージのID
	 */
	public void saveOwnerShip(Object modelElement, String ownerId) {

		// Overwrites any earlier owner; ownerId is stored as given, with no check against the
		// model.
		if (!isKeepModel(modelElement)) {
			return;
		}

		String id = getId(modelElement);
		if (id == null) {
			return;
		}

		ownerShip.put(id, ownerId);
	}

	/**
	 * modelElement が所属する最初のパッケージを自動的に判断して登録します。
	 * 
	 * @param modelElement
	 *            登録するモデル要素
	 */
	public void saveOwnerShip(Object modelElement) {
		if (!isKeepModel(modelElement)) {
			return;
		}

		String id = getId(modelElement);
		if (id == null) {
			return;
		}

		// modelElement が UTaggedValueであれば、TaggedValueの所属するモデル要素を所有者とする。
		if (modelElement instanceof UTaggedValue) {
			UTaggedValue tagged = (UTaggedValue) modelElement;
			if (tagged.getInvTaggedValue() != null) {
				ownerShip.put(id, getId(tagged.getInvTaggedValue()));
				return;
			}
		}

		// Needs an open project, since the owning package is searched in the project's entity
		// store.
		JomtEntityStore doc = AppState.projectContext.getProject().doc;
		UElement target = null;

		// A presentation is placed by the diagram it sits on; a presentation with no diagram is
		// not recorded.
		if (modelElement instanceof IUPresentation) {
			target = ((IUPresentation) modelElement).getDiagram();
		} else {
			target = (UElement) modelElement;
		}

		if (target == null) {
			return;
		}

		UPackage owningPackage = getFirstParentPackage(doc, target);
		// When no package is found for the diagram, the diagram's own recorded owner is copied, so
		// this only works after the diagram itself has been recorded.
		if (owningPackage == null && modelElement instanceof IUPresentation) {
			// 所有パッケージが見つからない図要素は、図の所有者を引き継ぐ。
			Object parentPackage = ownerShip.get(target.getId());
			if (parentPackage != null) {
				ownerShip.put(id, parentPackage);
			}
		} else if (owningPackage != null) {
			// 所有パッケージを取得できたのでownerShipに登録する。
			ownerShip.put(id, owningPackage.getId());

			// ERのサブパッケージの場合は、その親を所有者とする。
			if (ERModelUtils.isERSubPackage(owningPackage)) {
				UNamespace parent = owningPackage.getNamespace();
				if (parent != null) {
					ownerShip.put(id, parent.getId());
				}
			}

			// 状態マシン、コラボレーションの場合は、トップ状態・インタラクション・図の所有パッケージも登録する。
			if (modelElement instanceof UStateMachine) {
				UStateMachine stateMachine = (UStateMachine) modelElement;
				if (stateMachine.getTop() != null) {
					ownerShip.put(stateMachine.getTop().getId(), owningPackage
						.getId());
				}

				if (stateMachine.getDiagram() != null) {
					ownerShip.put(stateMachine.getDiagram().getId(),
						owningPackage.getId());
				}
			} else if (modelElement instanceof UCollaboration) {
				UCollaboration collaboration = (UCollaboration) modelElement;
				if (collaboration.getInteractions() != null
					&& !collaboration.getInteractions().isEmpty()) {
					// Only the first interaction of the collaboration gets an owner entry.
					UInteraction interaction =
						(UInteraction) collaboration.getInteractions().get(0);
					ownerShip.put(interaction.getId(), owningPackage.getId());
				}

				if (collaboration.getDiagram() != null) {

					if (collaboration.getDiagram() != null) {
						ownerShip.put(collaboration.getDiagram().getId(),
							owningPackage.getId());
					}
				}
			}
		}
	}

	/**
	 * モデル要素の最初の親パッケージを取得します。
	 * 
	 * @param doc
	 *            モデル要素を保持するストア
	 * @param model
	 *            対象のモデル要素
	 * @return 最初の親パッケージ
	 */
	private UPackage getFirstParentPackage(JomtEntityStore doc, UElement model) {
		// Gathers all behaviors from the store on every call; getHistoryByPackage gathers them
		// once and uses the list overload inside its loop.
		return getFirstParentPackage(ModelQueries.getAllBehaviors(doc), model);
	}

	/**
	 * モデル要素の最初の親パッケージを取得します。
	 * 
	 * @param elements
	 *            全モデル要素のリスト
	 * @param model
	 *            対象のモデル要素
	 * @return 最初の親パッケージ
	 */
	private UPackage getFirstParentPackage(List elements, UElement model) {
		return ModelQueries.findOwningPackage(elements, model);
	}

	/**
	 * 操作履歴を管理するモデル要素であるかを判断するメソッドです。
	 * UElement または IUPresentation のうち、UElementOwnership 以外を履歴管理の対象とします。
	 * 
	 * @param modelElement
	 *            判断するモデル要素
	 * @return modelElement が履歴管理の対象であれば true そうでない場合は false を返します。
	 */
	private boolean isKeepModel(Object modelElement) {
		// A null argument fails both instanceof tests and is rejected here.
		if (!(modelElement instanceof UElement || modelElement instanceof IUPresentation)) {
			return false;
		}
		if (modelElement instanceof UElementOwnership) {
			return false;
		}

		return true;
	}

	/**
	 * パッケージおよびその配下 のモデル要素に関する履歴を削除します。
	 * 
	 * @param pkg
	 *            削除対象のパッケージ
	 * @param withSub
	 *            true なら削除履歴、false なら追加履歴を持つ要素を所有関係から判定する
	 */
	public void deleteHistoryOfPackage(UPackage pkg, boolean withSub) {
		if (pkg == null) {
			return;
		}

		// For an ER model, the datatype, schema and domain sub-models are pruned first; any of
		// them that is null returns at the top of the recursive call.
		if (pkg instanceof UModel) {
			SimpleModel simpleUml =
				(SimpleModel) SimpleUmlUtil.getSimpleUml(pkg);
			if (simpleUml.isERModel()) {
				UModel er_datatypeModel = simpleUml.getERDatatype();
				UPackage er_schemaPackage = simpleUml.getERSchema();
				UModel er_domainModel = simpleUml.getERDomain();
				deleteHistoryOfPackage(er_datatypeModel, withSub);
				deleteHistoryOfPackage(er_schemaPackage, withSub);
				deleteHistoryOfPackage(er_domainModel, withSub);
			}
		}

		deleteHistoryOfPackage(pkg.getId(), withSub);
	}

	/**
	 * パッケージおよびその配下のモデル要素に関する履歴を削除します。
	 * 
	 * @param packageId
	 *            パッケージのID
	 * @param withSub
	 *            true なら削除履歴、false なら追加履歴を持つ要素を所有関係から判定する
	 */
	public void deleteHistoryOfPackage(String packageId, boolean withSub) {
		// The ID-to-element map lets the search also handle IDs whose element no longer exists in
		// the model, for which the lookup yields null.
		Object[] modelElements =
			getHistoryByPackage(packageId, ModelQueries
				.mapElementsById(AppState.projectContext.getProject().doc.getRootEntity()), withSub)
				.toArray();

		for (int i = 0; i < modelElements.length; i++) {
			// Only history and deletion versions are removed here; owner entries pointing at each
			// visited package are dropped inside getHistoryByPackage.
			modifyHistory.remove(modelElements[i]);
			deletedPackagesWithVersion.remove(modelElements[i]);
		}
	}

	/**
	 * diagram 図に関する履歴を削除します。
	 * 
	 * @param diagram
	 *            対象となる図
	 */
	public void clearDiagramHistory(UDiagram diagram) {
		// 図自体の削除
		deleteHistory(diagram);

		// 図要素とそのモデル要素の削除
		List<UPresentation> pres = diagram.getPresentations();
		UPresentation pre;
		// Both the presentation and the model element it shows lose their history, along with
		// their owner entries.
		for (Iterator it = pres.iterator(); it.hasNext();) {
			pre = (UPresentation) it.next();
			deleteHistory(pre);
			deleteHistory(pre.getModel());
		}

		// ステートチャート図の状態マシンと、そのトップ状態を削除
		if (diagram instanceof UStateChartDiagram) {
			UStateChartDiagram sd = (UStateChartDiagram) diagram;
			deleteHistory(sd.getStateMachine());
			deleteHistory(sd.getStateMachine().getTop());
		} else if (diagram instanceof UInteractionDiagram) {
			// インタラクション図のコラボレーションと、最初のインタラクションを削除
			UInteractionDiagram cd = (UInteractionDiagram) diagram;
			deleteHistory(cd.getCollaboration());
			deleteHistory(cd.getCollaboration().getInteractions().get(0));
		}
	}

	/**
	 * modelElement に関する履歴を削除します。
	 * 
	 * @param modelElement
	 *            対象となモデル要素
	 */
	public void deleteHistory(Object modelElement) {
		// Types other than UElement and IUPresentation give a null ID, which makes this a no-op.
		deleteHistory(getId(modelElement));
	}

	/**
	 * modelElementId に関する履歴を削除します。
	 * 
	 * @param modelElementId
	 *            対象となモデル要素のID値
	 */
	private void deleteHistory(String modelElementId) {
		// Removes the element from all three maps, so it leaves no trace.
		if (modelElementId != null) {
			modifyHistory.remove(modelElementId);
			ownerShip.remove(modelElementId);
			deletedPackagesWithVersion.remove(modelElementId);
		}
	}

	/**
	 * modelElement に関する最後の該当操作を削除します。
	 * 
	 * @param modelElement
	 *            変更操作を削除するモデル要素
	 * @param operation
	 *            変更操作の種別
	 */
	public void deleteHistory(Object modelElement, int operation) {
		deleteHistory(getId(modelElement), operation);
	}

	/**
	 * modelElementId に関する最後の該当操作を削除します。
	 * 
	 * @param modelElementId
	 *            変更操作を削除するモデル要素のID値
	 * @param operation
	 *            変更操作の種別
	 */
	private void deleteHistory(String modelElementId, int operation) {
		if (modelElementId != null) {
			List list = (List) modifyHistory.get(modelElementId);
			if (list != null) {
				// lastIndexOf compares by equals, so only the most recent matching code goes, e.g.
				// [0, 1, 1] with 1 becomes [0, 1].
				int index = list.lastIndexOf(new Integer(operation));
				if (index != -1) {
					list.remove(index);
					// 削除操作を取り消した場合は、削除済みパッケージのバージョンも削除
					if (operation == 2) {
						deletedPackagesWithVersion.remove(modelElementId);
					}
				}
				/*
				 * List に要素がない場合、履歴を削除する
				 */
				if (list.isEmpty()) {
					deleteHistory(modelElementId);
				}
			}
		}
	}

	/**
	 * 操作記録に必要なモデル要素の ID文字列を返します。
	 * 
	 * @param modelElement
	 *            操作を記録するモデル要素
	 * @return UElementのID もしくは IUPresentation の ID を返します。
	 *         <p>
	 *         対応していないクラスはnullを返します。
	 */
	private String getId(Object modelElement) {
		// Stays null for any other type, which callers treat as not tracked.
		String id = null;

		if (modelElement instanceof UElement) {
			UElement element = (UElement) modelElement;
			id = element.getId();
		} else if (modelElement instanceof IUPresentation) {
			IUPresentation presentation = (IUPresentation) modelElement;
			id = presentation.getId();
		}

		return id;
	}

	/**
	 * ModifyHistoryManager のすべての記録をクリアします。
	 */
	public void clearHistory() {
		// Recording state is left as it is; only the stored data is emptied.
		modifyHistory.clear();
		ownerShip.clear();
		deletedPackagesWithVersion.clear();
	}

	/**
	 * packageId で指定されたパッケージに所属するモデル要素の履歴を取得します。
	 * <p>
	 * 取得したIDのリストの最後には packageId 自身が追加され、packageId の所有関係は削除されます。
	 * 
	 * @param packageId
	 *            履歴管理を行っているモデル要素を所有しているパッケージのID
	 * @param elementMap
	 *            IDをキーとした全モデル要素のマップ
	 * @param withSub
	 *            true なら削除履歴、false なら追加履歴を持つ要素を所有関係から判定する
	 * @return packageId に所属するモデル要素のIDリスト
	 */
	private List getHistoryByPackage(String packageId, HashMap elementMap,
		boolean withSub) {

		// The behavior list is built once here and reused for each owning-package lookup in the
		// loop.
		JomtEntityStore doc = AppState.projectContext.getProject().doc;
		List historyId = new ArrayList();
		List elements = ModelQueries.getAllBehaviors(doc);
		Object modelElement;
		UPackage parentPackage;
		String modifyId;

		// Iterates only IDs that have history; elementMap yields null for IDs not found under the
		// root entity.
		Iterator it = modifyHistory.keySet().iterator();

		while (it.hasNext()) {
			modifyId = (String) it.next();
			modelElement = elementMap.get(modifyId);

			// 削除または追加の履歴を持つ要素は、記録された所有関係で判定する。
			// 削除されたパッケージは配下も再帰的に取得する。
			if (withSub && isDeleted(modifyId) || !withSub && isAdded(modifyId)) {
				if (modifyId != null && isParent(modifyId, packageId)) {
					// A package, or an ID absent from the model but listed as a deleted package,
					// is searched recursively, and that result ends with the sub-package's own ID.
					if (modelElement instanceof UPackage
						|| (modelElement == null && deletedPackagesWithVersion.containsKey(modifyId))) {
						List subHistoryId = getHistoryByPackage(modifyId, elementMap, withSub);
						historyId.addAll(subHistoryId);
					} else {
						historyId.add(modifyId);
					}
				}
				continue;
			}

			// Otherwise the recorded owner is tried first, then the owning package found in the
			// model for a non-package element, then the package of a presentation's diagram.
			if (modifyId != null && isParent(modifyId, packageId)) {
				historyId.add(modifyId);
			} else if (modelElement instanceof UElement && !(modelElement instanceof UPackage)) {
				parentPackage = getFirstParentPackage(elements, (UElement) modelElement);
				if (parentPackage != null && parentPackage.getId().equals(packageId)) {
					historyId.add(modifyId);
				}
			} else if (modelElement instanceof IUPresentation) {
				UDiagram diagram = ((IUPresentation) modelElement).getDiagram();
				if (diagram != null) {
					parentPackage = getFirstParentPackage(elements, diagram);
					if (parentPackage != null && parentPackage.getId().equals(packageId)) {
						historyId.add(modifyId);
					}
				}
			}
		}

		// The package's own ID is always appended last, so the result is never empty.
		historyId.add(packageId);

		// Owner entries pointing at this package are used by the loop above and removed only after
		// it.
		delOwerShip(packageId);

		return historyId;
	}

	/**
	 * modelElementId により指定されたモデル要素が追加履歴を持つかの状態を返します。
	 * 
	 * @param modelElementId
	 *            モデル要素のID文字列
	 * @return 削除状態でなく、追加操作の履歴を持つ場合は true、それ以外（履歴を持たない場合を含む）は false を返します。
	 */
	public boolean isAdded(String modelElementId) {
		// Example: codes [0, 2] give false because the last code is a deletion, while [2, 0] give
		// true.
		Integer add = new Integer(0);

		List list = (List) modifyHistory.get(modelElementId);
		if (list == null || isDeleted(modelElementId)) {
			return false;
		} else {
			if (list.contains(add)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 削除時のパッケージのバージョンを取得します。
	 * 
	 * @param packageId
	 *            パッケージID
	 * @return 削除時にパッケージが保持していたバージョン、記録がなければ -1
	 */
	public int getDeletedPackageVersion(String packageId) {

		// A stored value that is not an Integer is treated like a missing entry and also yields
		// -1.
		if (deletedPackagesWithVersion.containsKey(packageId)) {
			Object o = deletedPackagesWithVersion.get(packageId);
			if (o instanceof Integer) {
				return ((Integer) o).intValue();
			}
		}
		return -1;

	}// getDeletedPackageVersion

	/**
	 * modelElementId により指定されたモデル要素の最後の操作が削除であるかを返します。
	 * 
	 * @param modelElementId
	 *            対象のモデル要素のID
	 * @return 削除状態であれば true、それ以外の場合は false を返します。
	 */
	public boolean isDeleted(String modelElementId) {
		// Only the last code counts: [2, 0] is not deleted, [0, 2] is.
		List list = (List) modifyHistory.get(modelElementId);
		if (list != null && !list.isEmpty()) {
			int lastOperation =
				((Integer) list.get(list.size() - 1)).intValue();
			if (lastOperation == 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * modelElement が変更履歴を持っているかを判断します。
	 * 
	 * @param modelElement
	 *            変更履歴の状態を取得するモデル要素。
	 * @return モデル要素が変更されている場合は true を、そうでない場合は false を返します。
	 */
	public boolean isModified(Object modelElement) {
		return isModified(modelElement, true);
	}

	/**
	 * modelElement が変更履歴を持っているかを判断します。<br> この処理は 再帰処理を行います。
	 * 
	 * @param modelElement
	 *            変更履歴の状態を取得するモデル要素。
	 * @param checkElements
	 *            名前空間の所有要素まで判定する場合は true
	 * @return modelElement が変更されている場合は true を、そうでない場合は false を返します。
	 */
	private boolean isModified(Object modelElement, boolean checkElements) {
		// Any stored code list counts as modified, whatever codes it holds.
		if (getHistoryOperation(modelElement) != null) {
			return true;
		}
		// A diagram is judged only by itself and its presentations; checkElements false stops
		// presentations from descending into owned elements.
		if (modelElement instanceof UDiagram) {
			// 図の場合は図要素のみを判定する。
			List list = ((UDiagram) modelElement).getPresentations();
			IUPresentation presentation;
			for (Iterator it = list.iterator(); it.hasNext();) {
				presentation = (IUPresentation) it.next();
				if (isModified(presentation, false)) {
					return true;
				}
			}
			return false;

		} else if (isModifiedExtraDiagrams(modelElement)) {
			return true;
		}

		// An association class is also modified when any of its connections is, each checked with
		// the full element search.
		if (modelElement instanceof UAssociationClass) {
			Iterator connections =
				((UAssociationClass) modelElement).getConnections().iterator();
			while (connections.hasNext()) {
				Object association = connections.next();
				if (isModified(association)) {
					return true;
				}
			}
		}

		// The owned-element and ownership scans run only for namespaces and only when
		// checkElements is true.
		if (checkElements && modelElement instanceof UNamespace) {
			for (Iterator iterator =
				((UNamespace) modelElement).getAllOwnedElements().iterator(); iterator
				.hasNext();) {
				UElement element = (UElement) iterator.next();

				// ERのサブパッケージ以外のパッケージは判定対象外
				if (element instanceof UPackage) {
					if (!ERModelUtils.isERSubPackage((UPackage) element)) {
						continue;
					}
				}

				if (isModified(element, true) || isModifiedExtraDiagrams(element)) {
					return true;
				}
			}

			// 所有関係上 modelElement を親に持つ履歴があれば変更ありとする。
			for (Iterator iterator =
				modifyHistory.keySet().iterator(); iterator
				.hasNext();) {
				String id = (String) iterator.next();

				if (isParent(id, getId(modelElement))) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * modelElement に関連する図が変更履歴を持っているかを判断します。<br> この処理は isModified() から呼び出されます。
	 * 
	 * @param modelElement
	 *            変更履歴の状態を取得するモデル要素。
	 * @return 関連する図が変更されている場合は true を、そうでない場合は false を返します。
	 */
	private boolean isModifiedExtraDiagrams(Object modelElement) {
		// The flag passed to getDiagrams is true for non-package elements and false for packages.
		if (modelElement instanceof UElement) {
			List ownerShips =
				SimpleUmlUtil.getSimpleUml((UElement) modelElement)
					.getDiagrams(!(modelElement instanceof UPackage));
			UDiagram diagram;
			for (Iterator it = ownerShips.iterator(); it.hasNext();) {
				diagram = (UDiagram) it.next();
				if (isModified(diagram, false)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * modelElementId 自身と、それを親に持つ要素の所有関係を削除します。
	 * 
	 * @param modelElementId
	 *            対象のモデル要素のID
	 */
	private void delOwerShip(String modelElementId) {

		// IDs are collected first and removed afterwards, since removing from a HashMap while
		// iterating its key set throws ConcurrentModificationException.
		List del = new ArrayList();
		del.add(modelElementId);

		Iterator it = ownerShip.keySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();

			// Only direct children are matched; entries owned by those children keep their owner
			// entry.
			if (isParent((String) o, modelElementId)) {
				del.add(o);
			}
		}

		for (it = del.iterator(); it.hasNext();) {
			ownerShip.remove(it.next());
		}

	}

	/**
	 * childId の所有親が parentId とマップ上一致するかを返します。
	 * 
	 * @param childId
	 *            親を調べたい子のID
	 * @param parentId
	 *            childId の親ID
	 * @return childId の親ID が parentId の場合は true、そうでない場合は false を返します。
	 */
	private boolean isParent(String childId, String parentId) {
		// Checks only the directly recorded owner, with no walk up the package chain.
		String owner = (String) ownerShip.get(childId);
		if (owner != null && parentId.equals(owner)) {
			return true;
		}
		return false;
	}

	/**
	 * modelElement の操作履歴を取得します。
	 * 
	 * @param modelElement
	 *            操作の取得するモデル要素
	 * @return 指定のモデル要素に加えられた全ての操作のリスト、何も操作されていなければ null を返します。
	 */
	public List getHistoryOperation(Object modelElement) {
		// Returns the stored list itself, so changes made to it by a caller change the history.
		return getHistoryOperation(getId(modelElement));
	}

	/**
	 * modelElementId の操作履歴を取得します。
	 * 
	 * @param modelElementId
	 *            操作の取得するモデル要素のID
	 * @return 指定のモデル要素に加えられた全ての操作のリスト 何も操作されていなければ null を返します。
	 */
	private List getHistoryOperation(String modelElementId) {
		List list = null;
		if (modelElementId != null) {
			list = (List) modifyHistory.get(modelElementId);
		}
		return list;
	}

	/**
	 * 操作履歴を持つ全てのモデル要素のキーを取得します。
	 * 
	 * @return 操作履歴を持つ全てのモデル要素のID値が入ったリスト、ArrayListを返します。
	 */
	public List getAllKeys() {
		// Returns a copy of the keys, so callers may delete history while iterating it.
		List list = new ArrayList();
		Set set = modifyHistory.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			list.add(obj);
		}

		return list;
	}

	/**
	 * 記録されている oldId を newId に置き換えます。
	 * 
	 * @param oldId
	 *            置き換え前のID
	 * @param newId
	 *            置き換え後のID
	 */
	public void changeId(String oldId, String newId) {
		// Moves each map's entry from oldId to newId, replacing any entry newId already had.
		if (modifyHistory.containsKey(oldId)) {
			List list = (List) modifyHistory.get(oldId);
			modifyHistory.put(newId, list);
			modifyHistory.remove(oldId);
		}
		if (deletedPackagesWithVersion.containsKey(oldId)) {
			Object version = deletedPackagesWithVersion.remove(oldId);
			deletedPackagesWithVersion.put(newId, version);
		}
		if (ownerShip.containsKey(oldId)) {
			Object parentId = ownerShip.get(oldId);
			ownerShip.put(newId, parentId);
			ownerShip.remove(oldId);
		}
		// oldId を親に持つ要素の親IDも置き換える
		for (Object childId : ownerShip.keySet()) {
			if (oldId.equals(ownerShip.get(childId))) {
				ownerShip.put(childId, newId);
			}
		}
	}

	public boolean isRecord() {
		return isRecord;
	}

	/**
	 * addHistory ignores calls while this is false, which is the starting value.
	 */
	public void setIsRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	/**
	 * Returns null when no owner has been recorded for the ID.
	 */
	public String getOwnerId(String modelElementId) {
		return (String) ownerShip.get(modelElementId);
	}

}

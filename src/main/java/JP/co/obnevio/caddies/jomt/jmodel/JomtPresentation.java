/*
 * Base presentation state for diagram elements. It holds a location plus a separate local-movement
 * offset, a depth used for ordering, links to a composite parent and a container, a notation type,
 * an icon ID and a constraint-visibility flag. Setters call setChanged, which first forwards the
 * change to the composite parent and marks this entity modified in EntityStore. storeState and
 * restoreState snapshot and reapply these fields through a Hashtable. clone, restoreState and
 * readObject reset changeId, so duplicate suppression in notifyObservers starts over. Group
 * membership lives in server slot 2, and stereotype and constraint text is read from the model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

/**
 * JOMTのSolidModelがすべて基本的に継承するクラス.
 *
 *
 */
public class JomtPresentation extends UPresentation
		implements IJomtPresentation {
    static final long serialVersionUID = -7508818022374904276L;
	protected Pnt2d location;

	/**
	 * Last Long ID passed to notifyObservers. A repeat of it is dropped, and resetting it to the
	 * -1 sentinel lets any other ID through again.
	 */
	protected Long changeId = INIT_CHANGE_ID;
	private static final Long INIT_CHANGE_ID = new Long(-1);

	/**
	 * 幅方向のオフセット値
	 */
	public static final double W_OFFSET = 10.0;

	/**
	 * 高さ方向のオフセット値
	 */
	public static final double H_OFFSET = 0.0;

	/**
	 * Sort key for compareTo: lower depth sorts first.
	 */
	private int depth = 0;
	/**
	 * Offset kept apart from location. getMovedLocation and getBoundsRect add it to the location,
	 * and shiftLocalMovement pushes the same offset to client presentations.
	 */
	protected Vec2d localMovement = new Vec2d(0, 0);
	/**
	 * Target of change forwarding in setChanged. clone clears it so a copy does not report changes
	 * to the original's parent.
	 */
	private IUPresentation compositeParent = null;
	/**
	 * Enclosing rectangle presentation. remove and clearRelationWithContainer take this element
	 * out of its sub-element list before clearing it here.
	 */
	protected IRectPresentation container = null;
	/**
	 * update resets value 2 to 0 when getIconID yields null.
	 */
	protected int notationType = 0;

	protected String iconID;

	/**
	 * リサイズを抑止するかどうか。
	 */
	protected static boolean suppressResize = false;

	/**
	 * 制約の可視性を設定する。trueの時は表示、falseの時は非表示。
	 */
	protected boolean constraintVisibility = true;

	/**
	 * リサイズ抑止フラグを設定する。
	 */
	public static final void setSuppressResize(boolean suppressResize) {
    	// Static, so it applies to every instance at once, not to one presentation.
    	JomtPresentation.suppressResize = suppressResize;
    }

	/**
	 * @see IJomtPresentation#getCompositeParent()
	 */
	@Override
	public IUPresentation getCompositeParent() {
		return compositeParent;
	}

	/**
	 * @see IJomtPresentation#getContainer()
	 */
	@Override
	public IRectPresentation getContainer() {
		return container;
	}

	/**
	 * @see IJomtPresentation#setContainer(IRectPresentation)
	 */
	@Override
	public void setContainer(IRectPresentation container) {
		setChanged();
		this.container = container;
	}

	/**
	 * コンストラクタ。<br>
	 *  <br>
	 * 位置を初期化する。<br>
	 */
	public JomtPresentation() {
		// location is never null after construction. setLocation, move and restoreState keep
		// working on this object or a copy.
		location = new Pnt2d();
	}





	/**
	 * プレゼンテーションモデルの監視を開始します。<br>
	 *
	 * このオブジェクトに関連するモデルの仕様の更新に伴い、表示モデルの外観も更新されるようになります。<br>
	 */
	@Override
	public void startObserveModel() {
		// Marks the model modified before the observation state changes, so the switch is recorded
		// with the model.
		if (model != null) {
			EntityStore.markModified(model);
		}
		super.startObserveModel();
	}

	/**
	 * プレゼンテーションモデルの監視を停止します。<br>
	 *  <br>
	 * このオブジェクトに関連するモデルの仕様の更新に伴い、表示モデルの外観が更新されなくなります。<br>
	 */
	@Override
	public void stopObserveModel() {
		if (model != null) {
			EntityStore.markModified(model);
		}
		super.stopObserveModel();
	};

	/**
	 * @see IJomtPresentation#setLocation(Pnt2d)
	 */
	@Override
	public void setLocation(Pnt2d pnt2d) {
		setChanged();
		// Updates the existing Pnt2d in place rather than replacing the reference, so holders of
		// getLocation's result see the new position.
		location.setLocation(pnt2d);
	}

	/**
	 * @see IJomtPresentation#getLocation()
	 */
	@Override
	public Pnt2d getLocation() {
		// Returns the live object, not a copy; changing it directly moves the element without
		// calling setChanged.
		return location;
	}

	/**
	 * @see IJomtPresentation#setLocalMovement(Vec2d)
	 */
	@Override
	public void setLocalMovement(Vec2d localMovement) {
		setChanged();
		// Stores the caller's Vec2d itself, so later changes to that vector also move this
		// element.
		this.localMovement = localMovement;
	}

	/**
	 * @see IJomtPresentation#getLocalMovement()
	 */
	@Override
	public Vec2d getLocalMovement() {
		return localMovement;
	}

	/**
	 * @see IJomtPresentation#shiftLocalMovement(Vec2d)
	 */
	@Override
	public void shiftLocalMovement(Vec2d vec2d) {
		// Adds the same vector to this element and to each direct client presentation. For
		// example, a shift of (5,0) on a movement of (10,10) gives (15,10) here and five more on x
		// for each client. Clients of clients are not walked.
		setChanged();
		localMovement.add(vec2d);
		for (Object obj : getClients()) {
			if (obj instanceof IJomtPresentation) {
				IJomtPresentation jp = (IJomtPresentation) obj;
				jp.setChanged();
				jp.getLocalMovement().add(vec2d);
			}
		}
	}

	/**
	 * @see IJomtPresentation#getMovedLocation()
	 */
	@Override
	public Pnt2d getMovedLocation() {
		// Works on a copy so the stored location is untouched. For example, location (100,50) with
		// movement (10,-5) gives (110,45).
		Pnt2d pnt2d = new Pnt2d(this.location);
		pnt2d.add(this.localMovement);
		return pnt2d;
	}

	/**
	 * @see IJomtPresentation#setDepth(int)
	 */
	@Override
	public void setDepth(int depth) {
		setChanged();
		this.depth = depth;
	}

	@Override
	public void setDepth(String predepth) {
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		setDepth(Integer.parseInt(predepth));
	}
	/**
	 * @see IJomtPresentation#setDepth(int)
	 */
	@Override
	public void setSimpleDepth(int depth) {
		// Same effect as setDepth(int) in this class; update calls setDepth, not this method, on
		// the top container.
		setChanged();
		this.depth = depth;
	}

	/**
	 * @see IJomtPresentation#getDepth()
	 */
	@Override
	public int getDepth() {
		return depth;
	}

	/**
	 * @see IJomtPresentation#setCompositeParent(IUPresentation)
	 */
	@Override
	public void setCompositeParent(IUPresentation comp) {
		setChanged();
		compositeParent = comp;
	}

	/**
	 * @see IJomtPresentation#getNotationType()
	 */
	@Override
	public int getNotationType() {
		return notationType;
	}

	/**
	 * @see IJomtPresentation#setNotationType(int)
	 */
	@Override
	public void setNotationType(int type) {
		setChanged();
		notationType = type;
	}

	/**
	 * @see IJomtPresentation#move(Vec2d)
	 */
	@Override
	public void move(Vec2d vec) {
		setChanged();
		location.add(vec);
	}

	/**
	 * モデル名を取得する。
	 * @return モデル名
	 */
	@Override
	public String getName() {
		if (model == null) {
			return null;
		}
		return model.getName().getName();
	}

	/**
	 * ステレオタイプを取得する。
	 * @return ステレオタイプ
	 */
	@Override
	public String getStereotypeString() {
		// Returns "" when there is no visible stereotype or its name is empty; otherwise it wraps
		// the name, so "entity" becomes "<<entity>>".
		String ster = "";
		UStereotype stemodel = getStereotypeModel();
		if (stemodel != null) {
			ster = stemodel.getName().getName();
			if (ster.equals("")) {
				return ster;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("<<");
				sb.append(ster);
				sb.append(">>");
				ster = sb.toString();
				return ster;
			}
		}
		return "";
	}

	/**
	 * ステレオタイプを取得する。
	 * @return ステレオタイプ
	 */
	@Override
	public String getStereotypeString(int index) {
		// Same wrapping as the no-argument form, but it picks by index from the shown stereotypes;
		// an out-of-range index gives "".
		String ster = "";
		UStereotype stemodel = getStereotypeModel(index);
		if (stemodel != null) {
			ster = stemodel.getName().getName();
			if (ster.equals("")) {
				return ster;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("<<");
				sb.append(ster);
				sb.append(">>");
				ster = sb.toString();
				return ster;
			}
		}
		return "";
	}

	/**
	 * ステレオタイプを取得する。
	 * @return ステレオタイプ
	 */
	@Override
	public String getStereotype() {
		// Bare stereotype name without angle brackets; "" when no visible stereotype exists.
		String ster = "";
		UStereotype stemodel = getStereotypeModel();
		if (stemodel != null) {
			ster = stemodel.getName().getName();
			return ster;
		}
		return "";
	}

	/**
	 * ステレオタイプを取得する。
	 * @return ステレオタイプ
	 */
	@Override
	public UStereotype getStereotypeModel(int index) {
		// Reads getShownStereotypes, while the no-argument overload reads getVisibleStereotypes,
		// so the two can pick from different lists. Negative indexes and indexes past the end give
		// null.
		List stereotypeList = getShownStereotypes();

		if (stereotypeList.size() > index && index >= 0) {
			return (UStereotype) stereotypeList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * ステレオタイプを取得する。
	 * @return ステレオタイプ
	 */
	@Override
	public UStereotype getStereotypeModel() {
		List stereotypeList = getVisibleStereotypes();

		if (stereotypeList.size() > 0) {
			return (UStereotype) stereotypeList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 幅 0、高さ 0 の矩形領域を新規生成し、その位置をこのオブジェクトの現在位置に移動し、位置補正分を加算して、該矩形領域を返す。<br>
	 *
	 * このメソッドは派生クラスでオーバーライドされる。<br>
	 *  <br>
	 *
	 */
	@Override
	public Rectangle2d getBoundsRect() {
		// Zero-sized rectangle at the moved position; subclasses give it a real size.
		return new Rectangle2d(location.x + localMovement.x, location.y
				+ localMovement.y, 0.0, 0.0);
	}

	/**
	 * @see IJomtPresentation#isBelongToGroup()
	 */
	@Override
	public boolean isBelongToGroup() {
		// True only when getGroup finds something in server slot 2.
		if (getGroup() == null) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * @see IJomtPresentation#setGroup(ICompositeJomtPresentation)
	 */
	@Override
	public void setGroup(ICompositeJomtPresentation group) {
		setChanged();
		// getGroup reads the group back from server index 2, so the index passed here must stay in
		// step with it.
		addServer(group, 2);
	}

	/**
	 * @see IJomtPresentation#unsetGroup()
	 */
	@Override
	public void unsetGroup() {
		if (isBelongToGroup()) {
			setChanged();
			removeServer(getGroup());
		}
	}

	/**
	 * @see IJomtPresentation#getGroup()
	 */
	@Override
	public ICompositeJomtPresentation getGroup() {
		// Needs at least three servers for index 2 to exist; with fewer it reports no group.
		if (servers.size() > 2) {
			return (ICompositeJomtPresentation) servers.get(2);
		}
		else {
			return null;
		}
	}


	/**
	 * このオブジェクトに変更が加えられたことを報告する。<br>
	 *  <br>
	 *
	 */
	@Override
	public synchronized void setChanged() {
		// The composite parent is flagged before this object, so an edit to a child also marks the
		// whole composite as changed.
		if (compositeParent != null) {
			compositeParent.setChanged();
		}
		EntityStore.markModified(this);
		super.setChanged();
	}

	/**
	 * 監視対象の変更を受けて、表記と最上位コンテナの深さを更新する。
	 */
	@Override
	public void update(Observable o, Object obj) {
		// getIconID may itself clear iconID when the definition is no longer valid, and this then
		// drops notation 2 back to 0.
		if (getIconID() == null) {
			if (notationType == 2) {
				setNotationType(0);
			}
		}
		IJomtPresentation topContainer = getTopContainer();
		if (topContainer != null) {
			// Re-setting the top container's depth to its own value runs setDepth on it, which
			// calls setChanged there.
			topContainer.setDepth(topContainer.getDepth());
		}
		setChanged();
	}

	@Override
	public boolean isValidIcon() {
		return true;
	}

	@Override
	public IJomtPresentation getTopContainer() {
		// Returns null for an element with no container, not the element itself; otherwise it
		// climbs container links to the outermost one.
		if (getContainer() == null) {
			return null;
		}
		IJomtPresentation obj = this;
		while (obj.getContainer() != null) {
			obj = obj.getContainer();
		}
		return obj;
	}

	/**
	 * 同じ変更IDでの重複通知を抑止する。
	 */
	@Override
	public void notifyObservers(Object obj) {
		// Long IDs are deduplicated: calling notifyObservers(7L) twice forwards only the first
		// call. changeId is updated after forwarding. A null argument always passes through, and
		// arguments of any other type are dropped.
		if (obj != null && obj instanceof Long) {
			Long newId = (Long) obj;
			if (newId.compareTo(changeId) == 0) {
				return;
			}
			super.notifyObservers(obj);
			changeId = newId;
		} else if (obj == null) {
			super.notifyObservers(obj);
		}
	}

	/**
	 * このオブジェクトに接続しているNoteAnchorを切り離して削除する。
	 */
	@Override
	public void isolate() {
		if (hasClient()) {
			// Works on a copy because removeServer below changes the client list while it is being
			// walked.
			List clientsCopy = new ArrayList(clients);
			for (int i = 0; i < clientsCopy.size(); i++) {
				IUPresentation client = (IUPresentation) clientsCopy.get(i);
				if (client instanceof INoteAnchorPresentation) {
					EntityStore.markModified(client);
					client.removeServer(this);
					List servers = client.getServers();
					UComment note = null;
					// Looks for the note among the anchor's remaining servers; if several match,
					// the last one wins.
					for (int j = 0; j < servers.size(); j++) {
						if (servers.get(j) instanceof INotePresentation) {
							note = (UComment) ((INotePresentation) servers
									.get(j)).getModel();
						}
					}
					// Removes the inverse annotated-element link between this element's model and
					// the note's comment.
					if (note != null) {
						((SimpleModelElement) SimpleUmlUtil
								.getSimpleUml(getModel()))
								.removeAnnotatedElementInv(note);
					}
					client.isolate();
					// The anchor is deleted from the project's entity store, and from its diagram
					// only if it has one; continue skips the diagram step for anchors without a
					// diagram.
					final EntityStore document = AppState.projectContext.getProject().doc;
					document.removeEntity(client);
					UDiagram diagram = client.getDiagram();
					if (diagram == null) {
						continue;
					}
					SimpleDiagram sdiagram = new SimpleDiagram(document,
							diagram);
					sdiagram.removePresentation(client);
				}
			}
		}
		super.isolate();
	}

	@Override
	public void resizeContainer() {
		// Only label containers are resized; other containers are left alone.
		if (container != null && container instanceof ILabelPresentation) {
			((ILabelPresentation) container).resize();
		}
	}

	@Override
	public void storeState(Hashtable hashtable) {
		// Depth is saved only together with a non-null location. Copies are stored so later edits
		// do not alter the snapshot.
		if (location != null) {
			hashtable.put("location", new Pnt2d(location));
			hashtable.put("depth", new Integer(depth));
		}
		// localMovementがnullの場合の考慮
		if (localMovement != null) {
			hashtable.put("localMovement", new Vec2d(localMovement));
		}
		// containerがnullの場合の考慮
		if (container != null) {
			// The container is stored by reference, and the is_container_exists flag records its
			// absence so restoreState can clear it.
			hashtable.put("container", container);
			hashtable.put("is_container_exists", Boolean.TRUE);
		} else {
			hashtable.put("is_container_exists", Boolean.FALSE);

		}
		if (iconID != null) {
			hashtable.put("iconID", iconID);
		}
		hashtable.put("constraintVisibility", constraintVisibility);
		hashtable.put("notationType", new Integer(notationType));
		super.storeState(hashtable);
	}

	/**
	 * storeStateで保存した状態を復元する。
	 * @param hashtable Hashtable
	 */
	@Override
	public void restoreState(Hashtable hashtable) {
		// Keys missing from the table leave fields unchanged, except for the container, which is
		// cleared when is_container_exists is false. Values are cloned so the same snapshot can be
		// restored more than once.
		Object obj = null;
		Object location1 = hashtable.get("location");
		if (location1 != null) {
			location = (Pnt2d) ((Pnt2d) location1).clone();
		}
		Object depth1 = hashtable.get("depth");
		if (depth1 != null) {
			depth = ((Integer) depth1).intValue();
		}
		obj = hashtable.get("localMovement");
		if (obj != null) {
			localMovement = (Vec2d) ((Vec2d) obj).clone();
		}

		obj = hashtable.get("container");
		if (obj != null) {
			container = (IRectPresentation) obj;
		}

		// 削除されている場合(container_exists がtrue→falseにundoされた場合叩かれる
		if (hashtable.get("is_container_exists") != null) {
			if (((Boolean) hashtable.get("is_container_exists")).booleanValue() == false) {
				container = null;
			}
		}

		Object iconIDObj = hashtable.get("iconID");
		if (iconIDObj != null) {
			iconID = (String) iconIDObj;
		}

		obj = hashtable.get("notationType");
		if (obj != null) {
			notationType = ((Integer) obj).intValue();
		}
		obj = hashtable.get("constraintVisibility");
		if (obj != null) {
			constraintVisibility = ((Boolean) obj).booleanValue();
		}

		// Resets duplicate suppression so the first notification after an undo or redo is not
		// dropped.
		changeId = INIT_CHANGE_ID;

		super.restoreState(hashtable);
	}

	@Override
	public Object clone() {
		// Location and movement are copied so the clone moves on its own. Parent, container and
		// changeId are reset because the copy is not yet placed anywhere.
		JomtPresentation jp = (JomtPresentation) super.clone();
		jp.location = new Pnt2d(location);
		jp.localMovement = new Vec2d(localMovement);
		jp.compositeParent = null;
		jp.changeId = INIT_CHANGE_ID;
		jp.container = null;
		return jp;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NAME: ");
		sb.append(getName());
		return sb.toString();
	}

	@Override
	public boolean isLegalParent(IJomtPresentation newParent) {
		// No parent is accepted by default; subclasses that can be nested override this.
		return false;
	}

	/**
	 * モデルに定義されたTagged Valueの「alias」の値を返却する。<br>
	 *
	 * 「alias」Tagged Valueが存在しない場合は空文字を返す。<br>
	 *
	 *
	 * @return 該当するTagged Value「alias」の値
	 */
	@Override
	public String getAliasName() {
		String aliasName = "";

		// Returns "" when the model has no alias tagged value.
		UTaggedValue tag = SimpleModelElement.getTaggedValue(getModel(), "alias");
		if (tag != null) {
			aliasName = tag.getValue().getBody();
		}
		return aliasName;
	}


	/**
	 * 親コンテナとの関係をクリアする
	 *
	 * @param obj  IUPresentation
	 *
	 */
	public static void clearRelationWithContainer(IUPresentation obj) {

		// The argument must be an IJomtPresentation or the cast throws. If the container is null
		// or none of the kinds listed below, nothing changes.
		IJomtPresentation jp1 = (IJomtPresentation) obj;
		IRectPresentation container1 = jp1.getContainer();

		if (container1 instanceof IPackagePresentation) {
			IPackagePresentation container = (IPackagePresentation) container1;
			if (container != null) {

				container.removeSubElement(jp1);
				jp1.setContainer((IPackagePresentation)null);

				// For subsystems the element is also taken out of the specification list or,
				// failing that, the realization list; the specification list is checked first.
				if (container instanceof ISubsystemPresentation) {
					ISubsystemPresentation subsystem = (ISubsystemPresentation) container;
					if (subsystem.getAllSpecificationElements().contains(jp1)) {
						subsystem.removeSpecificationElement(jp1);
					}
					else if (subsystem.getAllRealizationElements().contains(jp1)) {
						subsystem.removeRealizationElement(jp1);
					}
				}
			}
		}
		else if (container1 instanceof IComponentPresentation){
			IComponentPresentation container = (IComponentPresentation)container1;
			if(container!=null){
				container.removeSubElement(jp1);
				jp1.setContainer((IComponentPresentation)null);
			}
		}
		else if (container1 instanceof INodePresentation) {
			INodePresentation container = (INodePresentation) container1;
			if (container != null) {
				container.removeSubElement(jp1);
				jp1.setContainer((INodePresentation)null);

			}
		}
		else if (container1 instanceof INodeInstancePresentation) {
			INodeInstancePresentation container = (INodeInstancePresentation) container1;
			if (container != null) {
				container.removeSubElement(jp1);
				jp1.setContainer((INodeInstancePresentation)null);
			}
		}
		else if (container1 instanceof IComponentInstancePresentation) {
			IComponentInstancePresentation container = (IComponentInstancePresentation) container1;
			if (container != null) {
				container.removeSubElement(jp1);
				jp1.setContainer((IComponentInstancePresentation)null);
			}
		}
		else if (container1 instanceof ICombinedFragmentPresentation) {
			ICombinedFragmentPresentation container = (ICombinedFragmentPresentation) container1;
			if (container != null) {
				container.removeSubElement(jp1);
				jp1.setContainer((ICombinedFragmentPresentation)null);
			}
		}


	}



	/**
	 * Orders by depth, lowest first; passing anything that is not an IJomtPresentation throws
	 * IllegalArgumentException.
	 */
	@Override
	public int compareTo(Object ip) {
	    if (!(ip instanceof IJomtPresentation)) {
	        throw new IllegalArgumentException();
	    }
	    IJomtPresentation obj = (IJomtPresentation) ip;
	    int depth1 = getDepth();
	    int depth2 = obj.getDepth();
	    if (depth1 < depth2) {
	        return -1;
	    } else if (depth1 > depth2) {
	        return 1;
	    } else {
	        return 0;
	    }
	}

	@Override
	public void remove() {
		// Detaches from a sub-element container before the base removal, so the container no
		// longer lists this element.
		if (getContainer() != null) {
			if (getContainer() instanceof SubElementContainer) {
				((SubElementContainer) getContainer()).removeSubElement(this);
				setContainer(null);
			}
		}
		super.remove();
	}

	@Override
	public void validate(JomtEntityStore store) {
		super.validate(store);
		validateLocalMovement();
		validateContainer(store);
	}

	private void validateLocalMovement() {

	}

	/**
	 * Reports an entity error when the container is not in the store, and an inverse error when
	 * the container does not list this element among its sub-elements.
	 */
	private void validateContainer(JomtEntityStore store) {
		IRectPresentation container = getContainer();
		if (container != null) {
			if (!store.containsEntity(container)) {
				entityErrorMsg(this, "container");
			}
			else if (container instanceof SubElementContainer) {
				if (!((SubElementContainer) container).getAllSubElements().contains(this)) {
					inverseErrorMsg(this, "container");
				}
			}
		}
	}

	@Override
	public boolean attributesEqual(UPresentation newObj) {
		// Compares constraint visibility, notation type, iconID (null-safe), location and local
		// movement, then the base attributes. It reads the iconID field directly, so no icon
		// re-resolution happens.
		if (!(newObj instanceof JomtPresentation)) {
			return false;
		}
		JomtPresentation oldObj = (JomtPresentation) newObj;
		if (oldObj.constraintVisibility != constraintVisibility || oldObj.getNotationType() != getNotationType()) {
			return false;
		}
		if (iconID == null ? oldObj.iconID != null : !iconID.equals(oldObj.iconID)) {
			return false;
		}
		if (!oldObj.getLocation().equals(getLocation())) {
			return false;
		}
		if (!oldObj.getLocalMovement().equals(getLocalMovement())) {
			return false;
		}
		return super.attributesEqual(oldObj);
	}

	@Override
	public void attributesCopy(UPresentation newObj) {
		super.attributesCopy(newObj);
		if (!(newObj instanceof JomtPresentation)) {
			return;
		}
		JomtPresentation jp = (JomtPresentation) newObj;
		iconID = jp.getIconID();
		notationType = jp.getNotationType();
		// Copies the other object's values, so location and movement are not shared
		// afterwards.
		location = new Pnt2d(jp.getLocation());
		localMovement = new Vec2d(jp.getLocalMovement());
	}

	@Override
	public String getIconID() {
		// Has side effects: when the stored ID has no definition or that definition is not valid
		// for the current model, diagram and stereotype, it takes the first valid definition from
		// the jude.profiles profile, or null if none is valid, through setIconID, which marks a
		// change. If the profile is absent, the stored ID is returned unchanged.
		StereotypeDefinition ster = UMLProfileManager.instance().getStereotypeDefinition(iconID);
		if (ster == null || !ster.isValidIcon(getModel(), getDiagram(), getStereotype())) {
			UMLProfile profile = UMLProfileManager.instance().getProfile("jude.profiles");
			if (profile != null) {
				List result = profile.getValidStereotypeDefinitionsByName(getModel(), getDiagram(), getStereotype(),
						true);
				if (!result.isEmpty()) {
					setIconID(((StereotypeDefinition) result.get(0)).getUuid());
				} else {
					setIconID(null);
				}
			}
		}
		return iconID;
	}

	@Override
	public void setIconID(String iconID) {
		setChanged();
		// Moves observer registration from the old definition to the new one, so update runs when
		// the current icon definition changes.
		StereotypeDefinition stereotypeDef = UMLProfileManager.instance().getStereotypeDefinition(this.iconID);
		if (stereotypeDef != null) {
			stereotypeDef.deleteObserver(this);
		}
		this.iconID = iconID;
		stereotypeDef = UMLProfileManager.instance().getStereotypeDefinition(iconID);
		if (stereotypeDef != null) {
			stereotypeDef.addObserver(this);
		}
	}

	/**
	 * @return ConstraintVisibility
	 */
	@Override
	public boolean getConstraintVisibility() {
		return constraintVisibility;
	}

	/**
	 * ConstraintVisibility をセットする @param newVal
	 */
	@Override
	public void setConstraintVisibility(boolean newVal) {
		setChanged();
		this.constraintVisibility = newVal;
	}

	/**
	 * 制約を取得する。
	 * @return 制約
	 */
	@Override
	public String getConstraintString() {
		// Name of the first constraint, or "" when there is none.
		return getConstraintString(0);
	}

	/**
	 * 制約を取得する。
	 * @return 制約
	 */
	@Override
	public String getConstraintString(int index) {
		UConstraint constraint = getConstraintModel(index);
		if (constraint != null) {
			return constraint.getName().getName();
		} else {
			return "";
		}
	}

	/**
	 * 制約を取得する（{}つきで返す）
	 * @return 制約
	 */
	public String getConstraintStringWithBracket(int index) {
		// Wraps a non-empty constraint name in braces, so "ordered" becomes "{ordered}"; an empty
		// name or a missing constraint gives "".
		UConstraint constraint = getConstraintModel(index);
		if (constraint != null) {
			String tmpStr = constraint.getName().getName();
			if (tmpStr.equals("")) {
				return tmpStr;
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				sb.append(tmpStr);
				sb.append("}");
				tmpStr = sb.toString();
				return tmpStr;
			}
		}
		return "";
	}

	/**
	 * 制約を取得する。
	 * @return 制約
	 */
	@Override
	public String getConstraint() {
		UConstraint constraint = getConstraintModel();
		if (constraint != null) {
			return constraint.getName().getName();
		} else {
			return "";
		}
	}

	/**
	 * 制約を取得する。
	 * @return 制約
	 */
	@Override
	public UConstraint getConstraintModel(int index) {
		List constList = getConstraintModels();

		// A null model or an index outside the list gives null.
		if (model != null && constList.size() > index && index >= 0) {
			return (UConstraint) constList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * 制約を取得する。
	 * @return 制約
	 */
	@Override
	public UConstraint getConstraintModel() {
		return getConstraintModel(0);
	}

	/**
	 * 制約Listを取得する。
	 * @return 制約List
	 */
	public List getConstraintModels() {
		// Returns the model's constraint list, or null when there is no model.
		if (model != null) {
			return model.getConstraints();
		}
		return null;
	}

	public boolean isValidCustomIcon() {
		// Calls getIconID, which may reassign the icon ID before this check runs.
		StereotypeDefinition stereotypeDef = UMLProfileManager.instance().getStereotypeDefinition(getIconID());
		return (stereotypeDef != null && stereotypeDef.isValidIcon(getModel(), getDiagram(), getStereotype()));
	}

	protected double getCustomIconHeight() {
		// Height has a floor of 20: a 16-pixel icon gives 20 and a 32-pixel icon gives 32. The
		// same rule applies to the width below.
		double imageHeight = 20.0;
		StereotypeDefinition stereotypeDef = UMLProfileManager.instance().getStereotypeDefinition(getIconID());

		if (stereotypeDef != null) {

			if (stereotypeDef.getIconImage() != null) {
				imageHeight = Math.max(imageHeight, stereotypeDef.getIconImage().getHeight(null));
			}
		}
		return imageHeight;
	}

	protected double getCustomIconWidth() {
		double imageWidth = 20.0;
		StereotypeDefinition stereotypeDef = UMLProfileManager.instance().getStereotypeDefinition(getIconID());
		if (stereotypeDef != null) {
			if (stereotypeDef.getIconImage() != null) {
				imageWidth = Math.max(imageWidth, stereotypeDef.getIconImage().getWidth(null));
			}
		}
		return imageWidth;
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Set before defaultReadObject, so the field stays true when the stream does not contain
		// it and takes the stream value otherwise.
		this.constraintVisibility = true;
		in.defaultReadObject();
		// changeId is reset after reading so a freshly loaded object forwards its first
		// notification.
		this.changeId = INIT_CHANGE_ID;
	}

	/**
	 * スタイル情報を格納する
	 * @param entry JEntry
	 */
	@Override
	public void addStyleEntry(JEntry entry) {
		String key = entry.getKey();
		String value = entry.getValue();
		// Creates the style map on first use. A later entry with the same key replaces the earlier
		// value.
		if(getStyleMap()==null) {
			setStyleMap(new HashMap<String,String>());
		}
		getStyleMap().put(key, value);
		setChanged();
	}
}

/*
 * Keeps two lists of messages for a message end, one for its sender side and one for its receiver
 * side. The add and remove methods change these lists and call setChanged(). storeState() saves
 * both lists under keys s23 and r29, restoreState() replaces them from those keys, and each then
 * defers to the superclass. clone() gives the copy two empty lists.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UMessageEndImp extends UModelElementImp implements UMessageEnd {
    final static long serialVersionUID = -7243815057060273113L;
	/**
	 * Both lists are ArrayLists, so the same message may be added twice. remove() drops only its
	 * first equal occurrence.
	 */
	private List senderInvs = new ArrayList(0);
	private List receiverInvs = new ArrayList(0);

	/**
	 * 引数senderMessageをこのUMessageEndに対するsenderとの関連に追加する。
	 * @param senderMessage
	 */
	public void addSenderInv(UMessage senderMessage) {
		setChanged();
		senderInvs.add(senderMessage);
	}

	/**
	 * 引数senderMessageをこのUMessageEndに対するsenderとの関連から脱関連させる。
	 * @param senderMessage
	 */
	public void removeSenderInv(UMessage senderMessage) {
		setChanged();
		senderInvs.remove(senderMessage);
	}

	/**
	 * このUMessageEndに対するsenderとの関連を全て削除する。
	 *
	 */
	public void removeAllSenderInvs() {
		senderInvs.clear();
		setChanged();
	}
	/**
	 * 引数receiverMessageをこのUMessageEndに対するreceiverとの関連に追加する。
	 * @param receiverMessage
	 */

	public void addReceiverInv(UMessage receiverMessage) {
		setChanged();
		receiverInvs.add(receiverMessage);
	}

	/**
	 * 引数receiverMessageを、このUMessageEndに対するreceiverとの関連から脱関連させる。
	 * @param receiverMessage
	 */
	public void removeReceiverInv(UMessage receiverMessage) {
		setChanged();
		receiverInvs.remove(receiverMessage);
	}

	/**
	 * このUMessageEndに対するreceiverとの関連を全て削除する。
	 *
	 */
	public void removeAllReceiverInvs() {
		receiverInvs.clear();
		setChanged();
	}

	/**
	 * このUMessageEndに対応するsenderとの関連のリストを返す。
	 * @return sender
	 */
	public List getSenderInvs() {
		// Both getters return the live lists, so callers that modify them skip setChanged().
		return senderInvs;
	}

	/**
	 * このUMessageEndに対応するreceiverとの関連のリストを返す。
	 * @return receiver
	 */
	public List getReceiverInvs() {
		return receiverInvs;
	}

	/* 状態の保存と復元 */
	public void storeState(Hashtable extents) {
		if(senderInvs != null ){
			extents.put("s23",CollectionUtil.copyList(senderInvs) );
		}
		if(receiverInvs != null ){
			extents.put("r29",CollectionUtil.copyList(receiverInvs) );
		}
		super.storeState(extents);
	}



	public void restoreState(Hashtable extents) {
		// A missing key leaves the matching list as it is, so a table saved without s23 or r29
		// does not clear either list.
		List aList = (List)extents.get("s23");
		if(aList != null){
			senderInvs = CollectionUtil.copyList(aList);
		}
		aList = (List)extents.get("r29");
		if(aList != null){
			receiverInvs = CollectionUtil.copyList(aList);
		}
		super.restoreState(extents);
	}

	public Object clone(){
		UMessageEndImp p = (UMessageEndImp)super.clone();
		// The copy starts with no sender or receiver messages, so it holds none of the original's
		// message links.
		p.senderInvs = new ArrayList();
		p.receiverInvs = new ArrayList();
		return p;
	}
}

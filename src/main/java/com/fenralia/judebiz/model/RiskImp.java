/*
 * Risk data object that keeps an ordered list of key controls on top of the common data in
 * CommonDataObjectImp. Adding or removing a key control marks the object changed, and storeState
 * and restoreState carry the list under the key biz6.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RiskImp extends CommonDataObjectImp implements Risk {

    /** SVUID */
    static final long serialVersionUID = 1037023444158457354L;
    private List keyControl = new ArrayList(0);

    // ------------------------- Interface

    /**
	 * 指定したキーコントロールを追加する。
	 *
	 * @param addKeyControl
	 */
    public void addKeyControl(KeyControl addKeyControl) {
        // Duplicates are allowed: the same key control added twice appears twice in the list.
        keyControl.add(addKeyControl);
        setChanged();
    }

    /**
	 * 指定したキーコントロールを削除する。
	 *
	 * @param removeKeyControl
	 */
    public void removeKeyControl(KeyControl removeKeyControl) {
        keyControl.remove(removeKeyControl);
        setChanged();
    }

    /**
	 * キーコントロールのリストを取得する。
	 *
	 * @return
	 */
    public List getKeyControl() {
        // Returns the held list itself, which ActivityTemplate.saveRisks reads in order.
        return keyControl;
    }

    /**
	 * 内容をシリアライズするためオーナー要素を配下要素へを格納する。
	 *
	 * @param hash
	 */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (keyControl != null) {
            // Stored under biz6 through CollectionUtil.copyList; restoreState reads back the same
            // key.
            hash.put("biz6", CollectionUtil.copyList(keyControl));
        }

    }

    /**
	 * 配下要素を基にリンクをつなぎ直す。
	 *
	 * @param hash
	 *            保存されていたデータ
	 */
    public void restoreState(Hashtable hash) {
        List tmpList = (List) hash.get("biz6");
        // A missing biz6 entry leaves the current list in place; this field is restored before
        // super.restoreState runs.
        if (tmpList != null) {
            keyControl = CollectionUtil.copyList(tmpList);
        }
        super.restoreState(hash);
    }

    public String getParentName() {
        return ElementNames.getParentName(this);
    }

}

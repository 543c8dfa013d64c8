package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RoleImp extends CommonDataObjectImp implements Role {

    /** SVUID */
    static final long serialVersionUID = 8821465647482023864L;
    private Business business = null;
    /**
     * Holds each exclusive role at most once, because addExclusiveRole skips duplicates.
     */
    private List exclusiveRoles = new ArrayList(0);

    // ------------------------- Interface

    public Business getBusiness() {
        return business;
    }

    public void setBusiness(Business business) {
        this.business = business;
        setChanged();
    }

    /**
	 * 指定した排他ロールを追加する。
	 *
	 * @param addExclusiveRole
	 */
    public void addExclusiveRole(Role addExclusiveRole) {
        // Adding an already present role is a no-op and does not call setChanged.
        if (!exclusiveRoles.contains(addExclusiveRole)) {
            exclusiveRoles.add(addExclusiveRole);
            setChanged();
        }
    }

    /**
	 * 指定した排他ロールを削除する。
	 *
	 * @param removeExclusiveRole
	 */
    public void removeExclusiveRole(Role removeExclusiveRole) {
        exclusiveRoles.remove(removeExclusiveRole);
        // setChanged is called even when the role was not in the list.
        setChanged();
    }

    /**
	 * 排他ロールのリストを取得する。
	 *
	 * @return
	 */
    public List getExclusiveRoles() {
        // Returns the live list; direct edits bypass the duplicate check and setChanged.
        return exclusiveRoles;
    }

    /**
	 * 内容をシリアライズするためオーナー要素を配下要素へを格納する。
	 *
	 * @param hash
	 */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (business != null) {
            hash.put("biz3", business);
        }
        // A null business is not written; the "biz10" flag records it, so restoreState can clear
        // the business. StateEdit leaves out the keys that did not change.
        hash.put("biz10", Boolean.valueOf(business != null));
        if (exclusiveRoles != null) {
            // A copy is stored so later edits to exclusiveRoles do not alter the saved state.
            hash.put("biz5", CollectionUtil
                    .copyList(exclusiveRoles));
        }
    }

    /**
	 * 配下要素を基にリンクをつなぎ直す。
	 *
	 * @param hash
	 *            保存されていたデータ
	 */
    public void restoreState(Hashtable hash) {
        Business tmpBusiness = (Business) hash.get("biz3");
        // Missing "biz3" leaves the current business unchanged, unless "biz10" says it was null.
        if (tmpBusiness != null) {
            business = tmpBusiness;

        } else if (Boolean.FALSE.equals(hash.get("biz10"))) {
            business = null;
        }

        List tmpExclusiveRoleList = (List) hash
                .get("biz5");
        if (tmpExclusiveRoleList != null) {
            // Missing "biz5" leaves the current list unchanged.
            exclusiveRoles = CollectionUtil.copyList(tmpExclusiveRoleList);
        }

        // Own fields are restored before the superclass state.
        super.restoreState(hash);
    }
}

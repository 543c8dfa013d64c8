package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;

import java.util.List;

/**
 * 業務に属し、排他ロールを持つロール。
 *
 */
public interface Role extends CommonDataObject {

    /**
	 * このロールが対応する業務を設定する。
	 * 
	 * @param newBusiness
	 */
    public void setBusiness(Business newBusiness);

    /**
	 * このロールが対応する業務を返す。
	 * 
	 * @return
	 */
    public Business getBusiness();

    /**
     * 指定した排他ロールを追加する。
     * 
     * @param addExclusiveRole
     */
    public void addExclusiveRole(Role addExclusiveRole);

    /**
     * 指定した排他ロールを削除する。
     * 
     * @param removeExclusiveRole
     */
    public void removeExclusiveRole(Role removeExclusiveRole);

    /**
     * 排他ロールのリストを取得する。
     * 
     * @return
     */
    public List getExclusiveRoles();

}

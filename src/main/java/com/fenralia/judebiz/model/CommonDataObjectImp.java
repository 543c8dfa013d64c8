/*
 * Base for the business model objects: a named UML namespace that also keeps arbitrary key-value
 * properties in a map. The key "name" is routed to the inherited name instead of the map, the
 * setters mark the object changed for observers, and storeState and restoreState carry the whole
 * map under one key so subclasses can add their own keys.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;

public class CommonDataObjectImp extends UNamespaceImp implements CommonDataObject {

	static final long serialVersionUID = -4381223799590332816L;

	/** プロパティ値の一覧 */
	protected Map values = new HashMap();

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#getObject(java.lang.String)
	 */
	@Override
	public Object getObject(String key) {
		// "name" never reads the map, so a map entry under that key is not returned here.
		if (key.equals("name")) {
			return getNameString();
		} else {
			return values.get(key);
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#setObject(java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	public void setObject(String key, Object object) {
		// Only a String renames the object; any other value for "name" goes into the map.
		if (key.equals("name") && object instanceof String) {
			setNameString((String) object);
		} else {
			values.put(key, object);
		}
		setChanged();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#getString(java.lang.String)
	 */
	@Override
	public String getString(String key) {
		if (key.equals("name")) {
			return getNameString();
		} else {
			Object obj = values.get(key);
			// A missing key gives an empty string rather than null.
			if (obj == null) {
				return "";
			} else {
				return obj.toString();
			}
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#setString(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public void setString(String key, String value) {
		if (key.equals("name")) {
			setNameString(value);
		} else {
			values.put(key, value);
			setChanged();
		}
	}

	/*
	 * キーから対応する整数値を返す。
	 *
	 * @param key キー
	 * @return データが存在しない場合は0を返す。
	 */
	@Override
	public int getInt(String key) {
		Object obj = values.get(key);
		if (obj == null) {
			return 0;
		} else {
			// Expects an Integer as stored by setInt; a missing key gives 0 and a value of another
			// type throws ClassCastException.
			return ((Integer) obj).intValue();
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#setInt(java.lang.String, int)
	 */
	@Override
	public void setInt(String key, int value) {
		values.put(key, new Integer(value));
		setChanged();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#getBoolean(java.lang.String)
	 */
	@Override
	public boolean getBoolean(String key) {
		Object obj = values.get(key);
		if (obj == null) {
			return false;
		} else {
			// Expects a Boolean as stored by setBoolean; a missing key gives false.
			return ((Boolean) obj).booleanValue();
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see JP.co.obnevio.caddies.golf.commontable.CommonDataObject#setBoolean(java.lang.String,
	 * boolean)
	 */
	@Override
	public void setBoolean(String key, boolean value) {
		values.put(key, value);
		setChanged();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable observable, Object arg) {
	}

	@Override
	public void storeState(Hashtable h) {
		super.storeState(h);

		if (values != null) {
			h.put("biz0", CollectionUtil.copyMap(values));
		}
	}

	@Override
	public void restoreState(Hashtable h) {
		Map tmp;

		tmp = (Map) h.get("biz0");
		// A state without biz0 keeps the current map.
		if (tmp != null) {
			values = CollectionUtil.copyMap(tmp);
		}
		super.restoreState(h);
		// Marked changed only after the superclass part is restored too.
		setChanged();
	}

	@Override
	public Map getValues() {
		// Returns a new map, so edits to it do not reach this object; the name entry replaces any
		// map value stored under "name".
		Map map = new HashMap(values);
		map.put("name", getNameString());

		return map;
	}
}

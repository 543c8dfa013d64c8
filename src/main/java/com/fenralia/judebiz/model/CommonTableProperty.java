package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Template;

import java.util.List;

import unnamed.ItemPropertyFile;

/**
 * Base for table column properties read by key plus suffix, such as ".data_type" and ".editable".
 */
public abstract class CommonTableProperty extends ItemPropertyFile {

	/** {@link CommonTableProperty} serial version UID */
	private static final long serialVersionUID = -8158719408584134675L;

	/** Suffix for label */
	public static final String SUFFIX_LABEL = ".column_header_name";

	/** Suffix for mandatory */
	public static final String SUFFIX_MANDATORY = ".mandatory";

	/**
	 * This method updates properties to match up {@link Template}.
	 *
	 * @param template
	 */
	abstract void update(Template template);

	/**
	 * Returns the string.
	 *
	 * @param list
	 *            the list
	 * @return the string.
	 */
	protected String getAllItemString(List list) {
		StringBuilder builder = new StringBuilder();
		// Each item is followed by a space, so the result always ends with a space, and an empty
		// list gives "".
		for (String item : (List<String>) list) {
			builder.append(item);
			builder.append(" ");
		}
		return builder.toString();
	}

	/**
	 * The array of sub key is returned.
	 *
	 * @param key
	 *            the key
	 * @return the array of sub keys.
	 */
	protected String[] getSubKeys(final String key) {
		String value = getValue(key);
		// A missing key gives an empty array instead of null.
		return value != null ? CollectionUtil.splitItems(value) : new String[0];
	}

	/**
	 * Confirms if this is a unique key or not
	 *
	 * @param subKey
	 *            the subkey from which suffix is omitted.
	 * @return true if this is a unique key and false if not.
	 */
	public boolean isUnique(String subKey) {
		// A subkey counts as unique when no ".key" entry is defined for it.
		return getValue(subKey + ".key") == null;
	}

	/**
	 * Returns the element index.
	 *
	 * @param subKey
	 *            the subkey from which suffix is omitted.
	 * @return the index of the element.
	 */
	public String getElementIndex(String subKey) {
		return getValue(subKey + ".element_index");
	}

	/**
	 * Returns the data type.
	 * @param key
	 *            the subkey from which suffix is omitted.
	 * @return the data type
	 */
	@Override
	public String getDataType(final String key) {
		return getValue(key + ".data_type");
	}

	/**
	 * Returns the choice items.
	 * @param key
	 * @return
	 */
	public String getChoiceItems(final String key) {
		return getValue(key + ".choice_items");
	}

	/**
	 * Confirms if it is editable.
	 *
	 * @param key
	 *            the subkey from which suffix is omitted.
	 * @return true if it is editable and false if not.
	 */
	@Override
	public boolean isEditable(String key) {

		return toBoolean(getValue(key + ".editable"));
	}

	/**
	 * Returns if it is vertical or not.
	 *
	 * @param subKey
	 * @return
	 */
	public boolean isShowVertical(String subKey) {
		return toBoolean(getValue(subKey + ".is_show_vertical_name"));
	}

	/**
	 * @param subKey
	 * @return
	 */
	public boolean isMandatory(String subKey) {
		// A missing ".mandatory" entry counts as false.
		return toBoolean(getValue(subKey + SUFFIX_MANDATORY) == null ? "false"
				: getValue(subKey + SUFFIX_MANDATORY));
	}

	/**
	 * Returns the items.
	 * @param key
	 * @return
	 */
	public String[] getItems(String key) {
		// A missing ".group" entry or a split failure gives an empty array.
		try {
			return CollectionUtil.splitItems(getValue(key + ".group"));
		} catch (Exception e) {
			return new String[0];
		}
	}

}

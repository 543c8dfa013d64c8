/*
 * Wraps one name string in body as a serializable value. Equality compares body text once
 * CollectionUtil.key of both objects agree, and two static helpers test for a non-empty name and
 * create a UName only for non-empty text.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

public final class UName implements java.io.Serializable {

	/**
	 * シリアルバージョンID
	 */
	static final long serialVersionUID = -1949240144812983484L;
	public String body = "";

	/**
	 * <p>
	 * インスタンスを生成します。
	 * <p>
	 */
	public UName() {
	}

	/**
	 * <p>
	 * インスタンスを生成します。
	 * <p>
	 *
	 * @param label 名称
	 */
	public UName(final String label) {
		body = label;
	}

	public String getName() {
		return body;
	}

	/**
	 * Name の文字列表現を返します。
	 *
	 * @return 文字列表現
	 */
	public String toString() {
		return getName();
	}

	public void setLabel(final String label) {
		body = label;
	}

	/**
	 * @param other
	 * @return
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(final Object other) {
		if (!CollectionUtil.key(this).equals(CollectionUtil.key(other)) || !(other instanceof UName)) {
            return false;
        } else {
			final UName otherName = (UName) other;
			if (null != otherName) {
                return getName().equals(otherName.getName());
            } else {
                return false;
            }
		}
	}

	public static boolean hasString(final UName name) {
		// Null objects, null body and "" all count as having no name.
		return name != null && name.getName() != null && !name.getName().isEmpty();
	}

	public static UName newIfNecessary(final String text) {
		// Returns null instead of an empty UName for null or "" text.
		return text != null && !text.isEmpty() ? new UName(text) : null;
	}

}

package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ドメイン作成ダイアログの一行分の、作成するドメインの情報。
 */
public class ERDomainInfo {

	/**
	 * All fields are final and set once by the constructor. Values are kept exactly as given,
	 * nulls included, with no checks.
	 */
	private final boolean selected;
	private final String name;
	private final String physicalName;
	private final UNamespace parentDomain;
	private final UClassifier dataType;
	private final String lengthAndPrecision;
	private final String defaultValue;
	private final boolean notNull;

	public ERDomainInfo(boolean selected, String name, String physicalName,
			UNamespace parentDomain, UClassifier dataType, String lengthAndPrecision,
			String defaultValue, boolean notNull) {
		this.selected = selected;
		this.name = name;
		this.physicalName = physicalName;
		this.parentDomain = parentDomain;
		this.dataType = dataType;
		this.lengthAndPrecision = lengthAndPrecision;
		this.defaultValue = defaultValue;
		this.notNull = notNull;
	}

	/** 作成対象としてチェックされているか。 */
	public boolean isSelected() {
		return selected;
	}

	public String getName() {
		return name;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	/** 親ドメイン。なければ null。 */
	public UNamespace getParentDomain() {
		return parentDomain;
	}

	public UClassifier getDataType() {
		return dataType;
	}

	public String getLengthAndPrecision() {
		return lengthAndPrecision;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isNotNull() {
		return notNull;
	}
}

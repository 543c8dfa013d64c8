/*
 * Lists the pseudostate kinds as fixed shared instances made through a private constructor, each
 * identified by its label. Equality compares the label with other.toString(), so the String "fork"
 * equals FORK. setLabel changes the label of a shared instance and with it how that instance
 * compares. clone makes a shallow copy that carries the same label.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * 疑似状態の種類を表します。
 *
 */
public final class UPseudostateKind implements java.io.Serializable ,Cloneable{

	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = -259514805478361755L;
    private String label;

	public static final UPseudostateKind INITIAL = new UPseudostateKind("initial");
	public static final UPseudostateKind DEEP_HISTORY = new UPseudostateKind("deepHistory");
	public static final UPseudostateKind SHALLOW_HISTORY = new UPseudostateKind("shallowHistory");
	public static final UPseudostateKind JOIN = new UPseudostateKind("join");
	public static final UPseudostateKind FORK = new UPseudostateKind("fork");
	public static final UPseudostateKind JUNCTION = new UPseudostateKind("junction");
    public static final UPseudostateKind CHOICE = new UPseudostateKind("choice");
    public static final UPseudostateKind ENTRY_POINT = new UPseudostateKind("entryPoint");
    public static final UPseudostateKind EXIT_POINT = new UPseudostateKind("exitPoint");

    private UPseudostateKind(String label){
		this.label = label;
	}

	/**
	 * 文字列表現を返します。
	 * @return 文字列表現
	 */
	public String toString() {
		return label;
	}

	/**
	 * ラベルを設定します。
	 * @param label
	 */
	public void setLabel(final String label) {
		this.label = label;
	}

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        return label.equals(other.toString());
    }

    /**
     * オブジェクトを複製します。
     * @return
     */
    public Object clone() {
        UPseudostateKind cloneObject = null;
        try {
            cloneObject = (UPseudostateKind) super.clone();
        } catch (CloneNotSupportedException cnse) {
            // The class implements Cloneable, so super.clone() does not throw here; the catch only
            // satisfies the checked exception.
            throw new InternalError();
        }
        cloneObject.label = this.label;
        return cloneObject;
    }
}

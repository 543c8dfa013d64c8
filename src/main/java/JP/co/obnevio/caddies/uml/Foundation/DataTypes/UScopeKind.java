/*
 * Defines the two scope kinds INSTANCE and CLASSIFIER as shared labeled instances; the protected
 * constructor lets subclasses add kinds. Equality needs matching CollectionUtil.key values and
 * then compares the label with other.toString(). clone makes a shallow copy with the same label.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;

/**
 *
 * 特徴量のスコープが、個々のインスタンスに対するものか、
 * 分類子に対するものかを表します。
 *
 */
public class UScopeKind implements java.io.Serializable ,Cloneable{

	/**
	 * シリアルバージョン ID
	 */
	static final long serialVersionUID = -5444178176734825717L;

	public static final UScopeKind INSTANCE = new UScopeKind("instance");

	public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

    private String label;

    protected UScopeKind(String label){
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

	/**
	 * 同じ状態を示しているか判定します。
	 * @param other 比較対象
	 * @return 等しい場合は true
	 * @see java.lang.Object#equals(Object)
	 */
    @Override
    public boolean equals(Object other) {
        if (!CollectionUtil.key(this).equals(CollectionUtil.key(other))) {
            return false;
        }
        // A null label, which setLabel(null) can produce, makes equals return false even against
        // itself.
        if (label == null) {
            return false;
        } else {
            return label.equals(other.toString());
        }
    }

    /**
     * オブジェクトを複製します。<BR>
     * @return 複製オブジェクト
     */
    public Object clone(){
        UScopeKind cloneObject = null;
        try {
            cloneObject =(UScopeKind)super.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new InternalError();
        }
        cloneObject.label = this.label;
        return cloneObject;
    }
}

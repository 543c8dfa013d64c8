/*
 * Holds uninterpreted body text that can be attached to a defining UModelElement through
 * definitionInv, and exposes it to search through Searchable. While definitionInv is set, toString
 * and the search strings come from that element, as its definition string and the type
 * "Definition", instead of from body. definitionInv is transient, so after deserialization it is
 * null until setDefinitionInv is called again, and toString falls back to body. Equality compares
 * body only.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.Searchable;

/**
 * 未解釈を表します。
 * <p>
 * このクラスは、説明を文字列の形で受け取ります。
 */
public class UUninterpreted implements Searchable, java.io.Serializable {

	/**
	 * シリアルバージョンUID
	 */
	static final long serialVersionUID = 4567259601029369395L;

	/**
	 * この未解釈を定義として持つモデル要素
	 */
	private transient UModelElement definitionInv = null;

	/**
	 * body テキスト
	 */
	private String body = "";

    /**
     * デフォルトコンストラクタ
     */
    public UUninterpreted() {
    }
    
    /**
     * body テキストを保持するコンストラクタ
     * @param label
     */
    public UUninterpreted(String label) {
        body = label;
    }

	/**
	 * bodyへアクセスするアクセサ.
	 * @return bodyテキスト
	 */
	public String getBody() {
		return body;
	}
	/**
	 * bodyへアクセスするミューテータ.
	 * @param label 書き込むbodyテキスト
	 */
	public void setBody(String label) {
		this.body = label;
	}

    /**
     * 定義元のモデル要素の名称を、親の名称で修飾して返します。
     *
     * @return 修飾された名称
     */
    public String getParentName() {
        // Builds "Parent::Name" from the defining element, so parent "pkg" and name "A" give
        // "pkg::A". A null or empty parent name leaves just the element name, and no defining
        // element gives "".
        if (null != definitionInv) {
            String parentName = "";
            parentName = definitionInv.getNameString();

            String temp = definitionInv.getParentName();
            if (null != temp && !temp.equals("")) {
                parentName = temp + "::" + parentName;
            }

            return parentName;
        } else {
            return "";
        }
    }

    /**
     * 検索可能かどうかを返します。
     *
     * @return 検索可能フラグ（常に true ）
     */
    public boolean isSearchable() {
        return true;
    }
    
    /**
     * 文字列表現を返します。
     * @return 文字列表現
     */
    public String toString(){
        if (null != definitionInv){
            return definitionInv.getDefinitionString();
        } else {
            return body;
        }
    }
    
    /**
     * 検索用文字列表現を返します。
     *
     * @return 検索用文字列表現
     */
    public String getSearchableNameString() {
        // Delegates to toString, so it follows the same definitionInv rule.
        return this.toString();
    }

    /**
     * 検索型文字列表現を返します。
     *
     * @return 検索型文字列表現
     */
    public String getSearchableTypeString() {
        if (null != definitionInv) {
            return "Definition";
        } else {
            return "";
        }
    }

	/**
	 * definitionInvのアクセサで、UModelElement型で返す。
	 * @return definitionInv
	 */
	public UModelElement getDefinitionInv() {
		return definitionInv;
	}
	/**
	 * definitionInvのミューテータ.
	 * @param dIn 代入するUModelElementの設定対象
	 */
	public void setDefinitionInv(UModelElement dIn) {
		this.definitionInv = dIn;
	}

	/**
	 * 同じ状態を示しているか判定します。
	 * @param other 比較対象
	 * @return 等しい場合は true
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(final Object other) {
        // Needs matching CollectionUtil.key values, then equal body text; definitionInv is not
        // compared.
        if (!CollectionUtil.key(this).equals(CollectionUtil.key(other))) {
            return false;
        } else if (other instanceof UUninterpreted) {
            UUninterpreted o = (UUninterpreted) other;
            if (null != o) {
                return o.getBody().equals(this.getBody());
            } else {
                return false;
            }
        } else {
			return false;
        }
	}

}

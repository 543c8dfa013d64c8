package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * UDependencyインターフェースは、モデル要素間の依存関係を表します。
 *
 */
public interface UDependency extends URelationship {

    /**
     * 依存関係に関する情報を取得します。
     * @return String
     */
    public String getDescription();

    /**
     * 依存関係に関する情報を設定します。
     * @param str String
     */
    public void setDescription (String str );

    /**
     * この依存関係におけるsupplier(依存先、修飾されている）モデル要素のリストを取得する。
     * @return List
     */
    public List getSupplier();

    /**
     * 指定されたsupplierのモデル要素を追加します。
     * @param ume UModelElement
     */
    public void addSupplier (UModelElement ume );

    /**
     * 指定されたsupplierのモデル要素を削除します。
     * @param ume UModelElement
     */
    public void removeSupplier (UModelElement ume );

    /**
     * supplierに指定されたすべてのモデル要素を削除します。
     */
    public  void removeAllSuppliers();

    /**
     * 依存関係におけるclient(依存元、修飾しているモデル要素）のリストを返します。
     * @return List (UModelElement)
     */
    public List getClient();

    /**
     * 依存関係におけるclient(依存元、修飾しているモデル要素）を指定します。
     * @param ume UModelElement
     */
    public void addClient (UModelElement ume );

    /**
     * 依存関係におけるclient(依存元、修飾しているモデル要素）を削除します。
     * @param ume UModelElement
     */
    public void removeClient (UModelElement ume );

    /**
     * 依存関係における全てのclient（依存元、修飾しているモデル要素）を削除します。
     */
    public  void removeAllClients();
    
    /**
     * 依存関係を非表示にするかどうかを返します。
     * @return Dependencyがハイディングする場合はtrue、しない場合はfalse
     */
    public boolean isHideDependency();

}

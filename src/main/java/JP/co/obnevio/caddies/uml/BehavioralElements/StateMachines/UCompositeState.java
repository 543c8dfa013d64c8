package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

/** UCompositeState のインターフェイス宣言です.
 * 
 */
public interface UCompositeState extends UState {

	/** このオブジェクトが、Concurrent であるかどうか取得します.
     * 
     * @return      Concurrent の場合は true, その他の場合は false
     */
    boolean isConcurrent();

    /** プロパティ Concurrent の値を設定します.
     * 
     * <p>デフォルトの値は true です.
     * 
     * @param      flag  new Concurrent flag
     * @see        #isConcurrent
     */
    void setConcurrent(boolean flag);

    /** このオブジェクトが、Regionsであるかどうかを取得します.
     *
     *@return      Regionsの場合は true, その他の場合は false
     */
    boolean isRegion();

    /** プロパティ Regionsの値を設定します.
     *
     *<p>デフォルトの値は true です.
     *
     *@param flag Regionsフラグ
     *@see #isRegion
     */
    void setRegion(boolean flag);
  

    /** 子どもの頂点のリストを返します。
     *
     * @return  子の頂点
     */
    List getSubvertexes();
    
    
    /** 子どもの頂点のリストを返します。
     * 
     * @param b <code>true</code>の場合はすべての子の頂点
     *          <code>false</code>の場合はコネクションポイントを除いた頂点
     * @return  子の頂点
     */
    List getSubvertexes(boolean b);
    
    /** 子孫も含めて、孫の状態頂点のリストを取得します.
    *
    * @param subSubvertexes
    */
    List getAllSubSubvertexes(List subSubvertexes);
    
    /** 頂点を追加します。
     *
     * @param   a   頂点
     */
    void addSubvertex(UStateVertex a);

   /** 頂点を削除します。
    *
    * @param   a   頂点
    */
    void removeSubvertex(UStateVertex a);
   
   /** すべての頂点を削除します。
    *
    */
   void removeallSubvertexes();
   
   /**
    * Separate from the concurrent and region flags and false by default in UCompositeStateImp,
    * where it decides whether getAllSubSubvertexes bulk-adds the direct children.
    */
   boolean isOrthogonal();
	        
   /**
    * The implementation marks the model changed after setting it, and the flag is saved and
    * restored under its own key.
    */
   void setOrthogonal(boolean isOrthogonal);
    
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ReportSink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>SimpleUML : なんちゃってのモデル</b>
 * </p>
 * <p>
 * UMLのモデル情報をレポート作成ツール(以下WEB)で作成したモデル情報と 同じ構造のツリーに設定するための
 * なんちゃってモデル。 「なんちゃって」とはUMLの構造そのものを保持するのではなく、 WEBにあわせたツリーの構造を構築するための UMLの情報取得メソッドが提供される。
 * UMLの構造の変化に対して WEBにあわせたツリーの構造がシンプルになるように設計している。
 * <p>
 * 各`SimpleUml *'クラスは内部に結び付けた`U *'を利用し、 それぞれ`U *'のメソッドをそのまま使うのではなく、 WEBで利用しやすい形で
 * `U *'のメソッドを変形した メソッドを提供するのが役割。 WEBにあわせた分析、 変換を行い、 新しい情報を返す。
 * <p>
 * `SimpleUml'は扱う要素にあわせて、 以下の4種のメソッドを持つ。
 * <p>
 * <ol>
 * <li>EntityStoreの参照を保持する
 * <li>結び付いたUMLモデル情報の設定
 * <li>WEBから参照されるモデル情報を構築する。モデル情報にあわせたメソッド
 * <li>WEBから参照されるモデル情報を設定する。モデル情報にあわせたメソッド
 * </ol>
 * <p>
 * <dl>
 * <dt><strong>利用例:</strong></dt>
 * <dd><code>
 * SimpleClass simpleClass = new SimpleClass();<br>
 * simpleClass.setEntityStore(entityStore);<br>
 * simpleClass.setElement(class);<br>
 * </code></dl>
 */
public abstract class SimpleUml {

    /**
     * Set through setElement; the error-message helpers print its class and id, so they need it to
     * be non-null.
     */
    protected EntityStore entityStore;
    protected UElement element;

    /** エラーの出力に利用するストリーム。 */
    public static ReportSink errorWriter = null;

    /**
     * Package-private no-argument constructor, so instances can be created reflectively inside
     * this package, as SimpleUmlUtilHelper.getSimpleUml(Class) does.
     */
    SimpleUml() {
    	super();
    }

    /**
     * 新しく作成したEntityStoreの参照を保持し、初期化を行う。
     *
     * @param entityStore 新しいEntityStoreの参照。
     */
    public SimpleUml(EntityStore entityStore) {
    	super();
    	this.entityStore = entityStore;
    }

    /**
     * このSimpleUMLクラスがあつかうUMLモデルのEntityStoreの参照を設定する。
     *
     * @param entityStore EntityStore。
     */
    public void setEntityStore(EntityStore entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * このSimpleUMLクラスがあつかうUMLのモデル要素の、EntityStoreの参照を返す。
     * entityStoreにnullが設定されていても、再度nullが返るだけなので問題は発生しない。
     *
     * @return このSimpleUMLクラスがあつかうUMLのEntityStoreの参照。
     */
    public EntityStore getEntityStore() {
        return entityStore;
    }

    /**
     * このSimpleUMLクラスが内部に持っているUMLのモデル要素のEntityStoreからの削除を行う。
     */
    public void remove() {
        // Marks the element modified before it is detached, while it is still in the store. Needs
        // both element and entityStore set.
        EntityStore.markModified(element);
        // Detaches every observer, so views bound to the element stop hearing about later changes.
        element.deleteObservers();
        // The containment check means an element already missing from the store is skipped instead
        // of being removed again.
        if (entityStore.containsEntity(element)) {
            entityStore.removeEntity(element);
        }
    }

    /**
     * このSimpleUMLクラスに新しく名前になる文字列を設定する。
     *
     * @param name 新しく設定される名前。
     */
    public void setName(String name) {

    }

    /**
     * このSimpleUMLクラスの名前を返す。基底クラスではnullを返す。
     *
     * @return 名前。
     */
    public String getName() {
        return null;
    }

    /**
     * このSimpleUMLクラスに新しく定義になる文字列を設定する。
     *
     * @param definition 新しく設定される定義。
     */
    public void setDefinition(String definition) {

    }

    /**
     * このSimpleUMLクラスにあつかうUMLを設定する。
     *
     * @param element 新しく設定するモデル要素。
     */
    void setElement(UElement element) {
    	this.element = element;
    }

    /**
     * 内部に持っているUMLの要素を返す。
     *
     * @return このSimpleUMLクラスがあつかうUMLの要素。
     */
    public UElement getElement(){
        return element;
    }

    public abstract void setParameters(Map params);

    /**
     * このSimpleUMLクラスがあつかうUMLモデルのうち、名前の文字列と定義の文字列を含むHash テーブルを返す。 再設定のときにこのHashTableを引数として
     * setParametersメソッドを利用すれば、 各要素は元にもどる。 このHashtableの中身は、SimpleUMLクラスごとに定められたキーで値が保存される。
     *
     * @return このSimpleUMLクラスがあつかうUMLの、名前と定義のStringをもつHashtable。
     */
    public abstract Map getParameters();

    /**
     * このSimpleUMLクラスのモデル情報にもとづいて、 新しくUMLのモデル要素を作成する。
     *
     * @param parameters モデル要素を作成するために必要な各UMLの要素の参照。
     * @return 新しく作成されたUMLのモデル要素。エラーが発生した場合や、 このSimpleUMLクラスではモデル要素を作成しない場合とnullが返る。
     * @throws IllegalParameterException パラメータが無効な場合に送出。
     */
    public UModelElement createModel(Hashtable parameters)
                           throws IllegalParameterException
    {
        return null;
    }

    /**
     * このSimpleUMLのモデル情報が変更されたことを、 関連づいているUMLモデルのObserverに通知する。 変更の可能性があるUMLモデルに通知をする。
     *
     * @param element 変更の可能性もあるUMLモデル。
     */
    protected void notify(UElement element) {
    	// A null element is ignored, so callers can pass optional links without checking them
    	// first.
    	if(element == null) return;
        EntityStore.markModified(element);
        // This only flags the element as changed. No notification call is made here.
        element.setChanged();
    }

    /**
     * 関連づいているUMLモデルのObserverに通知をする。
     */
    protected void notifyObserverModels() {
    }

    /**
     * 現在保持しているリンク情報及びUMLモデルをnullに戻します。
     */
    protected void reset() {
        // Afterwards remove(), the error-message helpers and other element-dependent methods
        // cannot be used until a new store and element are set.
        setEntityStore(null);
        setElement(null);
    }

    /**
     * UMLモデルへの参照が正しく中身に入っているかチェックする。
     */
    public void validReferenceModel() {
    }

    /**
     * 新しい親要素とこのSimpleUMLクラスが持つモデル要素を変更済みにする。
     *
     * @param element 新しい親要素。
     */
    public void changeMergeParent(UElement element) {
    	EntityStore.markModified(element);
    	EntityStore.markModified(this.element);
    }

    /**
     * このSimpleUMLクラスが持つモデルと、その親パッケージの関係を再設定する。 インポートとリンクの要素にあわせて、新しく関係を設定する。
     *
     * @param element 新しい関係の親モデル要素。
     * @param link インポートとリンクを区別するフラグ。trueの場合リンクする。
     * @param hasURL 新しく親とするモデル要素がURLをもっているかのフラグ。
     */
    public void resetMergeRelation(UElement element, boolean link, boolean hasURL) {
    	EntityStore.markModified(this.element);
    }

    /**
     * このSimpleUMLクラスが内部に持っているUMLのモデル要素のEntityStoreからの削除を行う。
     */
    public void removeElementFromEntityStore() {
        // Unlike remove(), this does not mark the element modified, detach observers or check
        // containment first.
        entityStore.removeEntity(element);
    }

    /**
     * このSimpleUmlクラスが持つリンクのデータが有効かをチェックする。
     * リンク先の要素がリンク元と同じEntityStoreに所属していること、
     * リンク先の要素がなんらかの表現に所属していることをチェックする。
     */
    public void validate() {}

    /**
     * EntityStoreに存在しない問題に対するエラー文字列を、
     * errorWriterに書き出す。
     *
     * @param modelElem エラーとして記録される、
     *                   EntityStoreに存在しなかったモデル要素。
     * @param errorInfo エラーの情報。
     */
    protected void entityStoreErrorMsg(UElement modelElem, String errorInfo) {
    	// Only this helper also skips a null modelElem. The sibling helpers dereference modelelem
    	// without a check.
    	if(errorWriter == null || modelElem == null) return;
        // errorWriter is static, so every SimpleUml instance writes to the same sink. Leaving it
        // null silences all of these messages.
        errorWriter.writeError(
            element.getClass() + " : " + element.getId() + "  :  "
            + errorInfo + " : " + modelElem.getId() + " : "
            + "ERROR : " + errorInfo + " doesn't contain in EntityStore."
        );
    }


    /**
     * 表現がないという問題に対するエラー文字列を、errorWriterに書き出す。
     *
     * @param modelelem エラーとして記録される、表現をもっていないモデル要素。
     * @param str エラーの情報。
     */
    protected void noPresentationErrorMsg(UElement modelelem, String str) {
    	if(errorWriter == null) return;
        errorWriter.writeError(
            element.getClass() + " : " + element.getId() + "  :  "
            + str + " : " + modelelem.getId() + " : "
            + "ERROR : " + str + " doesn't have any presentations."
        );
    }


    /**
     * 双方向(逆の)エラー文字列を、errorWriterに書き出す。
     *
     * @param modelelem エラーとして記録される、逆向きになっているかいないかの問題をもったモデル要素。
     * @param str エラーの情報。
     */
    protected void inverseErrorMsg(UElement modelelem, String str) {
    	if(errorWriter == null) return;
        errorWriter.writeError(
            element.getClass() + " : " + element.getId() + "  :  "
            + str + " : " + modelelem.getId() + " : "
            + "ERROR : " + str + " doesn't invert " + element
        );
    }


    /**
     * サイズに関するエラー文字列をerrorWriterに書き出す。
     *
     * @param aList エラーとて記録する、サイズの問題を含んだリスト。
     * @param str エラーの情報。
     */
    protected void sizeErrorMsg(List aList, String str) {
    	if(errorWriter == null) return;
        StringBuilder sb = new StringBuilder();
        // The list argument is not included in the output. Only the element and str are written.
        sb.append(
            element.getClass() + " : " + element.getId() + "  :  "
        );
        sb.append("SIZE ERROR : " + str);
        errorWriter.writeError(sb.toString());
    }


    /**
     * nullを含んでいるという問題に対するエラー文字列をerrorWriterに書き出す。
     *
     * @param modelelem エラーとして記録される、
     *                   nullを含んでいる問題をもったモデル要素。
     * @param str エラーの情報。
     */
    protected void nullErrorMsg(UElement modelelem, String str) {
    	if(errorWriter == null) return;
        errorWriter.writeError(
            element.getClass() + " : " + element.getId() + "  :  "
            + "ERROR : " + modelelem.getId() + " : "
            + str + " is null."
        );
    }


    /**
     * 汎用エラー表示のためのメソッド
     * errorWriterに、エラーのための文字列を書き出す。
     *
     * @param str 書き出すエラーの文字列。
     */
    public static void errorMsg(String str) {
    	if(errorWriter == null) return;
        errorWriter.writeError("ERROR : " + str);
    }

    public static void errorMsg(UElement element, String str) {
        if (errorWriter == null) return;
        errorWriter.writeError("ERROR : " + element.getId() + " : " + str);
    }


    /**
     * 参照が無効であるという問題に対するエラー文字列をerrorWriterに書き出す。
     *
     * @param modelelem エラーとして記録される、
     *                   無効な参照の問題をもったモデル要素。
     * @param str エラーの情報。
     */
    public void invalidReferenceErrorMsg(UElement modelelem, String str) {
    	if(errorWriter == null) return;
        StringBuilder sb = new StringBuilder();
        sb.append(
            element.getClass() + " : " + element.getId() + "  :  "
        );
        sb.append(
           	str+ " : " + modelelem.getId() + " : "
        );
        sb.append("ERROR : " + str + " is invalid.");
        errorWriter.writeError(sb.toString());
    }

    /**
     * このSimpleUMLクラスがあつかうUMLのうち関連するダイアグラムのリストを返す。
     * @return 関連するダイアグラム。
     */
    public List getDiagrams(){
        // Excludes connector models of link lines that are being deleted.
        return getDiagrams(false);
    }

    /**
     * このSimpleUMLクラスがあつかうUMLのうち関連するダイアグラムのリストを返す。
     *
     * @param alt 削除対象のリンク線のコネクタモデルを含める場合true
     * @return 関連するダイアグラム。
     */
    public List getDiagrams(boolean alt){
        // A new empty list is returned on each call, so callers may change it freely.
        return new ArrayList();
    }

    /**
     * このSimpleUMLクラスがあつかうUMLのモデルが依存しているUMLのモデルを返す。
     * @return 自クラスの依存しているモデルのクラス名とリスト
     */
    public Map getAllDependTo(){
        // LinkedHashMap keeps keys in insertion order, so overriding classes that fill it get a
        // stable iteration order.
        return new LinkedHashMap();
    }

    /**
     * このSimpleUMLクラスがあつかうUMLのモデルから依存されているUMLのモデルを返す。
     * @return 自クラスの依存されているモデルのクラス名とリスト。
     */
    public Map getAllDependedBy(){
        return new LinkedHashMap();
    }

    /**
     * 指定のMapにキーとリストオブジェクトを設定します。
     *
     * @param map                   指定するMap。
     * @param key                   指定するキー。
     * @param value                 設定する値。
     */
    protected void putValue(Map map,Object key, Object value) {
    	// Null values are dropped without creating an entry for the key.
    	if(value == null) return;
        // Creates the list for a key on its first value. For example, putValue(m, "A", x) and then
        // putValue(m, "A", y) give {"A"=[x, y]}. Any value already stored under the key must be a
        // List.
        if (!map.containsKey(key)) {
            map.put(key, new ArrayList());
        }
        ((List<Object>)map.get(key)).add(value);
    }

}

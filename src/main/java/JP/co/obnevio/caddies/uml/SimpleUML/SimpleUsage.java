/*
 * Wraps a usage dependency and creates new ones. createRealization and createUsage each build a
 * UUsageImp, register it in the entity store, bind it as this wrapper's element, place it in the
 * client's parent package and give it the "realize" or "use" stereotype before linking client and
 * supplier. The brother variants then move the new dependency in the client's dependency list so
 * that it sits right after a given usage. The uUsage field mirrors the bound element whenever that
 * element is a UUsage, and it backs the icon-type accessors and remove.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>SimpleUML : なんちゃってのモデル</b>
 * </p>
 * <p>
 * Usage(使用依存)のモデル要素を扱うSimpleUMLクラス。
 * </p>
 *
 * @see EntityStore
 */
public class SimpleUsage extends SimpleDependency {

    protected UUsage uUsage;

    SimpleUsage() {
    	super();
    }

    /**
     * EntityStoreを引数としてうけとり、インスタンスを生成するコンストラクタ。
     *
     * @param entityStore 編集対象のEntityStore。
     */
    public SimpleUsage(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleUsage(EntityStore entityStore, UUsage uUsage) {
    	super(entityStore);
    	setElement(uUsage);
    }

    /**
     * このSimpleUMLクラスが持つUMLのモデル要素を設定する。
     *
     * @param element 新しく設定するモデル要素。
     */
    @Override
    void setElement(UElement element) {

        // Any other element leaves uUsage at its earlier value, while the base class still takes
        // the new element.
        if(element instanceof UUsage) uUsage = (UUsage)element;

        super.setElement(element);

    }

    /**
     * 新しいrealizeの関係を作る。
     *
     * @param client 依存元(client)のエンティティ。
     * @param supplier 依存先(supplier)のエンティティ。
     * @return 設定されたclientとsupplierからなる、新しく設定されたrealizeモデル要素。
     */
    public UUsage createRealization(UModelElement client, UModelElement supplier){

        UUsageImp realize = new UUsageImp();
        entityStore.addEntity(realize);
        // Binding comes before addStereotype, setClient and setSupplier, which take no usage
        // argument and so act through the wrapper's bound element.
        setElement(realize);
        setNamespace(SimpleModelElement.getParentPackage(client), realize);

        addStereotype("realize");        
        setClient(client);
        setSupplier(supplier);

        return realize;
    }

    /**
     * 新しいusageの関係を作る。
     *
     * @param client 依存元(client)のエンティティ。
     * @param supplier 依存先(supplier)のエンティティ。
     * @return 設定されたclientとsupplierからなる、新しく設定されたusageモデル要素。
     */
    public UUsage createUsage(UModelElement client, UModelElement supplier){

        UUsageImp usage = new UUsageImp();
        entityStore.addEntity(usage);
        setElement(usage);
        setNamespace(SimpleModelElement.getParentPackage(client), usage);

        addStereotype("use");

        setClient(client);
        setSupplier(supplier);

        return usage;

    }

    /**
     * 新しいrealizeの関係をつくり、clientの依存リスト上で指定のusageの直後に並べる。
     *
     * @param client 依存元(client)のエンティティ。
     * @param supplier 依存先(supplier)のエンティティ。
     * @param usage 新しい関係の直前に並ぶ要素。
     * @return 新しく設定されたrealizeモデル要素。
     * @see #createRealization(UModelElement, UModelElement)
     */
    public UUsage createBrotherRealization(UModelElement client, UModelElement supplier, UUsage usage){
        UUsage bro = createRealization(client, supplier);
        swapIndex(usage, bro, client);   
        return bro;
    }
    
    /**
     * 新しいusageの関係をつくり、clientの依存リスト上で指定のusageの直後に並べる。
     *
     * @param client 依存元(client)のエンティティ。
     * @param supplier 依存先(supplier)のエンティティ。
     * @param usage 新しい関係の直前に並ぶ要素。
     * @return 新しく設定されたusageモデル要素。
     * @see #createUsage(UModelElement, UModelElement)
     */
    public UUsage createBrotherUsage(UModelElement client, UModelElement supplier, UUsage usage){
        UUsage bro = createUsage(client, supplier);
        swapIndex(usage, bro, client);   
        return bro;
    }
    
    protected void swapIndex(UUsage usage, UUsage bro, UModelElement client) {
        List clientDependencys = client.getClientDependencys();
        int index = clientDependencys.indexOf(usage);
        // The position of usage is read first, then bro is removed and put back just after it. For
        // example, with [a, usage, b, bro] the index is 1, removing bro gives [a, usage, b], and
        // inserting at 2 gives [a, usage, bro, b]. If usage is not in the list, indexOf gives -1
        // and bro moves to the front.
        clientDependencys.add(index + 1, clientDependencys.remove(clientDependencys.indexOf(bro)));
    }

    /**
     * 
     * このRealizeの表記方法のTypeを設定する。
     *  
     * @param type このRealizeの表記方法のType。
     */
    public void setIconType(int type){
    	// The usage is marked modified before its icon type changes, so the entity store records
    	// the edit.
    	EntityStore.markModified(uUsage);
        uUsage.setIconType(type);
    }
    
    /**
     *  
     * このRealizeの表記方法のTypeを返す。
     * 
     * @return このRealizeの表記方法のType。
     */
    public int getIconType(){
        return uUsage.getIconType();
    }

    /**
     * このSimpleUMLクラスが内部に持っているUMLのモデル要素のEntityStoreからの削除を行う。
     */
    @Override
    public void remove() {
    	EntityStore.markModified(uUsage);
        super.remove();
    }
    
    /**
     * {@inheritDoc}
     * 
     * このSimpleUsageクラスのモデル情報にもとづいて、 名前の文字列と定義の文字列を含むHashTableを返す。 再設定のときの引数としてこのHashTableを引数として
     * setParametersメソッドを利用すれば、元にもどる。 このHashtableの中身は名前("n0")と定義("d0")のキーでいれられる。
     *
     * @return このSimpleUsageクラスがあつかうUMLモデルの、 名前、定義の文字列をもつHashtable。
     */
    @Override
    public Map getParameters() {
    	// Hashtable refuses null values, so a null name or a null definition makes put throw
    	// NullPointerException.
    	Hashtable<String, String> table = new Hashtable<String, String>();
    	table.put("n0", getName());
    	table.put("d0", getDefinition());
    	return table;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(){
        super.validate();
        return;
    }


}

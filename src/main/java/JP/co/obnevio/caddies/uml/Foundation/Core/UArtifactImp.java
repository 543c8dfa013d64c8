/*
 * Holds an artifact's list of implementation-location components and keeps that list consistent
 * across mutation, undo snapshots, cloning, merge cloning, deserialization and XMI export. Each
 * mutator calls setChanged, so observers can see the change. storeState and restoreState use the
 * key "i46", so both must agree on that key.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UArtifactImp extends UClassifierImp implements UArtifact {

	/** serialization id */
	static final long serialVersionUID = -1077889029400916044L;

	/**
	 * Components this artifact is implemented in; a plain list, so duplicates are allowed and
	 * remove drops only the first match.
	 */
	protected List implementationLocation = new ArrayList();

	@Override
	public java.util.List getAllImplementationLocations() {
		return implementationLocation;
	}
	@Override
	public void addImplementationLocation(UComponent ucomponent) {
		implementationLocation.add(ucomponent);
		setChanged();
	}
	@Override
	public void removeImplementationLocation(UComponent ucomponent) {
		implementationLocation.remove(ucomponent);
		setChanged();
	}
	@Override
	public void removeAllImplementationLocations() {
		implementationLocation.clear();
		setChanged();
	}
	@Override
	public void storeState(Hashtable hashtable) {
		super.storeState(hashtable);
		if(implementationLocation != null)
			hashtable.put("i46", CollectionUtil.copyList(implementationLocation));
	}
	@Override
	public void restoreState(Hashtable hashtable) {

		// The list is restored before super.restoreState runs; if the key is missing, the current
		// list is left unchanged.
		List implementationLocation2 = (List) hashtable.get("i46");
		if (implementationLocation2 != null)
			implementationLocation = CollectionUtil.copyList(implementationLocation2);

		super.restoreState(hashtable);
	}
	/**
	 * 名前が空の場合はデフォルトの名前設定を行いません。
	 */
	@Override
	public void ensureName(UModelElement modelelement) {
		// An empty name is left empty instead of receiving the superclass's default name.
		if(modelelement.getNameString().equals(""))
			return;
		super.ensureName(modelelement);
	}
	@Override
	public Object clone()
	{
		UArtifactImp copyObj = (UArtifactImp)super.clone();
		copyObj.implementationLocation = JomtUtilities.getReferenceCollection( this.implementationLocation );
		return copyObj;
	}

	/**
	 * Artifactの種別文字列を返す。
	 *
	 * @return Artifact
	 */
	@Override
	public String getSearchableTypeString() {
		return "Artifact";
	}
    /**
    * 対象：[ UArtifactImp ]
    * @param stream ObjectInputStream
 * @exception java.io.IOException 
 * @exception java.lang.ClassNotFoundException 
    */
   private void readObject(ObjectInputStream stream) throws IOException,
           ClassNotFoundException {
       stream.defaultReadObject();

       // 読み込んだデータにリストが無い場合は空のリストで補う
       if (implementationLocation == null) {
           // Streams written without this field would leave it null, and the add, remove and clear
           // calls above would then throw a NullPointerException.
           implementationLocation = new ArrayList(0);
       }
   }

   /**
    * <B>＜Caution＞</B><br>
    * <div>
    * 以下の情報も関連情報に含まれることに注意<br>
    * <code>
    * <UL>
    *   <LI>implementaionLocation
    * </UL>
    * </code>
    * </div>
    * @see JP.co.obnevio.caddies.uml.Foundation.Core.UElement#getXMISubset()
 	* @return
 	*/
   @Override
   public List getXMISubset() {
   	List retList = super.getXMISubset();
	// The components are appended after the entries supplied by the superclass.
	retList.addAll(implementationLocation);
	return retList;
   }
   /**
	 * 操作：[ UArtifactImp ]
	 * <p>
	 * 親要素のクローンメソッドを実行した後で、<br>
	 * 不要な関連リスト（implementationLocation）をクリアします。
	 * </p>
	 */
   @Override
   public Object mergeClone() {
   	// Clearing through the interface method also calls setChanged on the new element.
   	UArtifact newEle = (UArtifact) super.mergeClone();
	
	/*
	 * 不要な関連リストの破棄
	 */
	newEle.removeAllImplementationLocations();

   	return newEle;
   }
}

/*
 * Wraps one UStereotype, keeps its link with the model elements it extends correct on both sides,
 * and passes change notices to those elements' wrappers. createStereotype and createModel make and
 * register a new stereotype, put it in the element's namespace and link it both ways. setName then
 * runs editSpecialStereotype, which reacts to the type of the first extended element: a message, a
 * value property, or any other element with presentations. remove unlinks the stereotype from
 * every extended element and notifies each one. validate expects an icon, exactly one extended
 * element, and no stereotypes on the stereotype itself.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UGeometry;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * SimpleStereotypeクラスは、UStereotypeの簡易モデルです。<br>
 * 
 */
public class SimpleStereotype extends SimpleModelElement {

    /**
     * ステレオタイプ
     */
    protected UStereotype stereotype;

    /**
     * コンストラクタです。
     */
    public SimpleStereotype() {
    }

    /**
     * コンストラクタです。
     *
     * @param es エンティティストア
     */
    public SimpleStereotype(EntityStore es) {
        super(es);
    }

    /**
     * コンストラクタです。
     *
     * @param es エンティティストア
     * @param stereotype ステレオタイプ
     */
    public SimpleStereotype(EntityStore es, UStereotype stereotype) {
        super(es);
        setElement(stereotype);
    }

  /**
   * UStereotypeを生成し、指定されたModelElementに
   * ステレオタイプとして関連付けを行います。<br>
   *
   * @param element 対象となるモデル要素
   * @return 作成したステレオタイプ
   */
  public UStereotype createStereotype(UModelElement element) {
    UStereotype newStereotype = new UStereotypeImp();
    entityStore.addEntity(newStereotype);

    // The new stereotype is bound first, then placed in the namespace that owns the target
    // element; the element must have a namespace ownership.
    setElement(newStereotype);
    EntityStore.markModified(element);
    setNamespace(element.getNamespaceOwnership().getNamespace(), element);
    // The link is made on both sides: the stereotype's extended elements and the element's
    // stereotypes.
    newStereotype.addExtendedElement(element);
    element.addStereotype(newStereotype);
    return newStereotype;
  }

  /**
   * UStereotypeを設定します。
   *
   * @param Element UElement
   */
  void setElement(UElement Element) {
    if (Element instanceof UStereotype) {
      stereotype = (UStereotype) Element;
    }
    super.setElement(Element);
  }

    /**
     * 該当オブジェクトに対する処理の変更を通知します。
     */
    protected void notifyObserverModels() {
        // Each extended element is notified. For a model element, its wrapper is also taken, bound
        // to that element for the notice, and then given back its earlier element, so the
        // wrapper's binding is the same afterward.
        List extendedElements = stereotype.getExtendedElements();
        for (int i=0; i<extendedElements.size(); i++) {
            UElement element = (UElement) extendedElements.get(i);
            notify(element);
            if(element instanceof UModelElement){
                // Sets the store before the wrapper lookup.
                SimpleUmlUtil.setEntityStore(entityStore);
                SimpleUml simpleAll = SimpleUmlUtil.getSimpleUml(element, false);
                UElement clearElement = simpleAll.getElement();
                simpleAll.setElement(element);
                simpleAll.notifyObserverModels();
                simpleAll.setElement(clearElement);
            }
        }
    }

  /**
   * UStereotypeを生成し、指定されたModelElementと関連付けを行います。<br>
   *
   * @param args (e2:対象となるモデル要素,n0:名前）
   * @return 作成したステレオタイプ
   * @exception IllegalParameterException Parameterの指定が正しくない場合に発生します。
   */
  public UModelElement createModel(Hashtable args) throws IllegalParameterException {
    // The "e2" key must hold the target element; without it the exception is thrown. "n0" gives
    // the name.
    UModelElement me = (UModelElement)args.get("e2");
    if (me == null) {
      throw new IllegalParameterException();
    }
    createStereotype(me);
    // The name is set after linking, so editSpecialStereotype, run by setName, finds the element
    // in the extended list.
    setName((String)args.get("n0"));
    SimpleUml smclass = SimpleUmlUtil.getSimpleUml(me);
    smclass.notifyObserverModels();
    return this.stereotype;
  }


  /**
   * パラメータを設定します。<br>
   */
  public void setParameters(Hashtable args) {
    // After the parent stores the parameters, only the first extended element's wrapper is
    // notified.
    super.setParameters(args);
    List list = stereotype.getExtendedElements();
    if (list != null && list.size() > 0) {
      UModelElement elem = (UModelElement)list.get(0);
      SimpleUml smclass = SimpleUmlUtil.getSimpleUml(elem);
      smclass.notifyObserverModels();
    }
  }

    /**
     * アイコンを変更します。
     *
     * @param icon UGeometry
     */
    public void setIcon(UGeometry icon) {
        // Observers are notified before the icon itself is replaced.
        EntityStore.markModified(stereotype);
        notifyObserverModels();
        stereotype.setIcon(icon);
    }

  /**
   * UStereotypeを削除します。
   */
  public void remove() {
    EntityStore.markModified(stereotype);
    // Works on an array copy, because removing the stereotype from each element may change the
    // live list.
    Object[] extendedElements = stereotype.getExtendedElements().toArray();

    for (int i = 0; i < extendedElements.length; i++) {
      UModelElement me = (UModelElement) extendedElements[i];
      EntityStore.markModified(me);
      SimpleModelElement sme =
          (SimpleModelElement) SimpleUmlUtil.getSimpleUml(me);
      // Each element's wrapper removes the stereotype from that element, and the element's
      // observers are notified; the stereotype's own list is cleared after the loop.
      sme.removeStereotype(stereotype);
      SimpleUml smclass = SimpleUmlUtil.getSimpleUml(me);
      smclass.notifyObserverModels();
    }
    stereotype.removeAllExtendedElements();
    super.remove();
  }

    /**
     * モデル要素の妥当性チェックを行います。
     * 
     */
    public void validate() {
        validateIcon();
        validateExtendedElement();
        validateRequiredTag();
        validateStereotypeConstraint();
        validateStereotypes();
        super.validate();
    }

    /**
     * iconの妥当性をチェックします。
     * 
     */
    private void validateIcon() {
        UGeometry icon = stereotype.getIcon();
        if (icon == null) {
            nullErrorMsg(stereotype, "icon");

        }
    }

    /**
     * extendedElementの妥当性をチェックします。
     */
    private void validateExtendedElement() {
        List extendedElements = stereotype.getExtendedElements();
        // Exactly one extended element is expected, so zero or two are both reported; every entry
        // is still checked below.
        if (extendedElements.size() != 1) {
            sizeErrorMsg(extendedElements, "extendedElements");

        }
        String elementLabel = "extendedElement";
        Iterator extendedIterator = extendedElements.iterator();
        while (extendedIterator.hasNext()) {
            UModelElement extendedModel = (UModelElement) extendedIterator.next();
            if (!entityStore.containsEntity(extendedModel)) {
                entityStoreErrorMsg(extendedModel, elementLabel);

            }
            if (!extendedModel.getStereotypes().contains(stereotype)) {
                inverseErrorMsg(extendedModel, elementLabel);

            }
        }
    }

    /**
     * requiredTagの妥当性をチェックします。
     * 
     */
    private void validateRequiredTag() {
    }

    /**
     * stereotypeConstraintの妥当性をチェックします。
     */
    private void validateStereotypeConstraint() {
    }

    /**
     * stereotypesの妥当性をチェックします。
     * 
     */
    private void validateStereotypes() {
        // A stereotype must not carry stereotypes of its own.
        if (stereotype.getStereotypes().size() > 0) {
            invalidReferenceErrorMsg(stereotype, "Stereotype");

        }
    }

  /**
   * 名前を設定します。<br>
   *
   * @param name 名前(String)
   */
  public void setName(String name) {
    super.setName(name);
    // Special handling is applied again after every rename.
    editSpecialStereotype();
  }

  /**
   * ExtendedElementを追加します。<br>
   *
   * @param me 追加するモデル要素
   */
  public void addExtendedElement(UModelElement me) {
    EntityStore.markModified(me);
    EntityStore.markModified(stereotype);
    stereotype.addExtendedElement(me);
    me.addStereotype(stereotype);
  }

  /**
   * 特殊ステレオタイプを編集に反映させます。<br>
   */
  public void editSpecialStereotype() {

    // With no extended element there is nothing to update.
    if (stereotype.getExtendedElements() == null ||
        stereotype.getExtendedElements().isEmpty()) {
      return;
    }

    // Only the first extended element decides which case applies.
    UModelElement ext =
         (UModelElement)stereotype.getExtendedElements().get(0);
    if (ext instanceof UMessage) {
      SimpleMessage smsg =
          (SimpleMessage)SimpleUmlUtil.getSimpleUml(ext);
      smsg.editSpecialStereotype(stereotype);
    }
    else if (ReflectionUtil.isValueProperty(ext)) {
      // For a value property, each supplier dependency and its first client, cast to UAttribute,
      // are marked modified and changed.
      List depends = ext.getSupplierDependencys();
      Iterator iter = depends.iterator();
      while (iter.hasNext()) {
        UDependency dependency = (UDependency)iter.next();
        EntityStore.markModified(dependency);
        dependency.setChanged();
        UAttribute attr = (UAttribute)dependency.getClient().get(0);
        EntityStore.markModified(attr);
        attr.setChanged();
      }
    }
    else {
      List presentations = ext.getPresentations();
      Iterator i = presentations.iterator();
      while (i.hasNext()) {
        IJomtPresentation presentation = (IJomtPresentation)i.next();
        // notation type 1 with an invalid icon falls back to notation type 0
        if (presentation.getNotationType() == 1) {
          if (presentation.isValidIcon() == false) {
            presentation.setNotationType(0);
          }
        }
      }
    }
  }


    /**
     * 保持するステレオタイプを返します。
     *
     * @param me UModelElement
     * @return List
     */
    public List getPreservedStereotypes(UModelElement me) {
        // Always returns a new empty list, whatever element is passed.
        return new ArrayList();
    }


}

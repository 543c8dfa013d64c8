/*
 * Wraps a UML comment entity held in an EntityStore, keeping a typed reference beside the base
 * element so that body and annotation operations can act on it directly. A comment is either
 * created with createComment, which registers a new UCommentImp in the store, binds it and sets
 * its namespace, or bound to an existing entity through a constructor. Each change marks the
 * touched entities modified in the store. Annotation links are kept two-way: the comment's
 * annotated-element list and each element's inverse list are updated together. validate checks
 * these links, the presentations and the body, and setParameters/getParameters carry the body
 * under key c14.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UMLコメントのエンティティに対するラッパークラスです。<br>
 */
public class SimpleComment extends SimpleModelElement{
    /**
     * Typed view of the bound element, written only by setElement; it is null when the bound
     * element is null.
     */
    private UComment uComment;

    SimpleComment(){
    }
    public SimpleComment( EntityStore newEntityStore ){
        super(newEntityStore);
    }
    public SimpleComment( EntityStore newEntityStore, UComment newComment ){
        super(newEntityStore);
        setElement(newComment);
    }
    void setElement( UElement element ){
        // A non-UComment element leaves uComment holding its previous value but is still passed to
        // the base class, so the two references can then differ.
        if (element instanceof UComment
                || element == null){
            uComment = (UComment)element;
        }
        super.setElement(element);
    }
    public UComment createComment(UNamespace namespace) {
        // The entity is added to the store and bound before setNamespace runs, and setNamespace
        // receives the new entity explicitly.
        UCommentImp uCommentImp = new UCommentImp();
        entityStore.addEntity(uCommentImp);
        setElement(uCommentImp);
        setNamespace(namespace,uCommentImp);
        return uCommentImp;
    }
    /**
     * セットしているエンティティにコメントの内容をセットします。<br>
     * @param newBody コメント内容を示す文字列
     */
    public void setName( String newBody ){
        // Despite its name this writes the comment's body, and getName reads it back, so
        // setParameters and getParameters round-trip the body through these two methods; observers
        // are notified before the body itself changes.
        EntityStore.markModified(uComment);
        notifyObserverModels();
        uComment.setBody(newBody);
    }

    /**
     * 保持するコメントの内容を取得します。<br>
     *
     * @return String 保持するコメントの内容を表します
     */
    public String getName(){
        return uComment.getBody();
    }

    /**
     * 引数のUModelElementをこのコメントがアノテーションしている要素とします。<br>
     *
     * @param newAnnotatedElement このコメントが保持するAnnotatedElement
     */
    public void addAnnotatedElement(UModelElement newAnnotatedElement){
        EntityStore.markModified(uComment);
        // A null element skips the inverse link but is still handed to the comment's list at the
        // next step; validateAnnotatedElement reports a null entry in that list.
        if (newAnnotatedElement != null){
            EntityStore.markModified(newAnnotatedElement);
            newAnnotatedElement.addAnnotatedElementInv(uComment);
        }
        uComment.addAnnotatedElement(newAnnotatedElement);
    }

    /**
     * このコメントがアノテーションしている要素のリストを返します。<br>
     */
    public List getAnnotatedElement(){
        return uComment.getAnnotatedElement();
    }

    /**
     * このコメントがアノテーションしている要素のすべて参照を解除します。<br>
     */
    public void removeAllAnnotatedElements(){
        EntityStore.markModified(uComment);
        // The list is copied to an array so the loop walks a fixed snapshot, independent of the
        // list that is cleared afterwards.
        Object[] annotatedElements = uComment.getAnnotatedElement().toArray();
        for (int i=0;i<annotatedElements.length;i++){
            UModelElement oldAnnotatedElement = (UModelElement)annotatedElements[i];
            if (oldAnnotatedElement != null){
                EntityStore.markModified(oldAnnotatedElement);
                oldAnnotatedElement.removeAnnotatedElementInv(uComment);
            }
        }
        // Forward links are cleared only after each non-null element has dropped its inverse link
        // to this comment.
        uComment.removeAllAnnotatedElements();
    }

    /**
     * 引数の要素をこのコメントからアノテーションされなくなった
     * 要素とします。<br>
     *
     * @param oldAnnotatedElement このコメントから外れる要素
     */
    public void removeAnnotatedElement(UModelElement oldAnnotatedElement){
        EntityStore.markModified(uComment);
        // As in addAnnotatedElement, null skips the inverse side but is still passed on to the
        // comment's own removal.
        if (oldAnnotatedElement != null){
            EntityStore.markModified(oldAnnotatedElement);
            oldAnnotatedElement.removeAnnotatedElementInv(uComment);
        }
        uComment.removeAnnotatedElement(oldAnnotatedElement);
    }

    public void remove(){
        // Annotation links on both sides are dropped before the base removal, so no annotated
        // element keeps this comment in its inverse list.
        removeAllAnnotatedElements();
        super.remove();
    }

    public void changeMergeParent( UElement newParent ){
        super.changeMergeParent(newParent);
        // Only the comment's own list is cleared here; the annotated elements' inverse lists are
        // not touched, unlike in removeAllAnnotatedElements.
        uComment.removeAllAnnotatedElements();
    }

    public void removeElementFromEntityStore() {
        super.removeElementFromEntityStore();
    }

    public void resetMergeRelation( UElement mergedParent,
                                    boolean rebuildAllRelation,
                                    boolean unifyRelation ){
        super.resetMergeRelation(mergedParent,rebuildAllRelation,unifyRelation);
    }

/*********************************************************************
* validate
*********************************************************************/
    public void validate(){
        // Comment-specific checks run first, then the base class checks.
        validatePresentation();
        validateAnnotatedElement();
        validateBody();
        super.validate();
    }
    private void validatePresentation(){
        List presentationList = uComment.getPresentations();
        // A null list and an empty list are both reported as a missing presentation.
        if (presentationList == null
                || presentationList.isEmpty()){
            nullErrorMsg(uComment,"presentation");
        }
    }
    private void validateAnnotatedElement(){
        List annoElementList = uComment.getAnnotatedElement();
        Iterator iterator = annoElementList.iterator();
        while( iterator.hasNext() ){
            // A null entry is reported and skipped; any other entry must be in the store and must
            // list this comment in its inverse list.
            UModelElement uAnnoElement = (UModelElement)iterator.next();
            if (uAnnoElement == null){
                errorWriter.writeError("ERROR : "+uComment.getId()+" AnnotatedElements contains NULL.");
                continue;
            }
            if (!entityStore.containsEntity(uAnnoElement)){
                entityStoreErrorMsg(uAnnoElement,"annotatedElement");
            }
            List invList = uAnnoElement.getAnnotatedElementInv();
            if (!invList.contains(uComment)){
                inverseErrorMsg(uAnnoElement,"annotatedElement");
            }
        }
    }
    private void validateBody(){
        String body = uComment.getBody();
        if (body == null){
            nullErrorMsg(uComment,"body");
        }
    }

/*********************************************************************
* getParameters/setParameters
*********************************************************************/
    public void setParameters( Map atts ){
        // The body is applied only when key c14 holds a non-null value, so a missing key keeps the
        // current body; going through setName marks the entity modified and notifies observers.
        String newBody = (String)atts.get("c14");
        if (newBody != null){
            setName(newBody);
        }
        super.setParameters(atts);
    }
    public Map getParameters(){
        // The body is added to the base class's map under the same key that setParameters reads.
        Map atts = super.getParameters();
        atts.put("c14",getName());
        return atts;
    }
}

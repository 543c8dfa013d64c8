/*
 * Holds a model element, a presentation and an arbitrary object together, and its toString gives
 * the text shown for them. Any of the three may be null; the constructors chain so that the
 * three-argument form sets all fields, and the copy constructor shares the source's references
 * rather than copying the objects. The text comes from the element first and from the presentation
 * only when there is no element.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class ModelElementUserObject {
    private UElement element;
    private IUPresentation presentation;
    private Object object;
    
    /**
     * コンストラクタ
     * @param obj UElement
     */
    public ModelElementUserObject(UElement obj) {
        setElement(obj);
    }
    
    /**
     * コピーコンストラクタ
     * @param obj ModelElementUserObject 
     */
    public ModelElementUserObject(ModelElementUserObject obj) {
        this(obj.getElement(), obj.getPresentation(), obj.getObject());
    }
    
    /**
     * コンストラクタ
     * @param obj IUPresentation
     */
    public ModelElementUserObject(IUPresentation obj) {
        setPresentation(obj);
    }

    
    /**
     * コンストラクタ
     * @param elem UElement
     * @param pr IUPresentation
     */
    public ModelElementUserObject(UElement elem, IUPresentation pr) {
        this(elem);
        setPresentation(pr);
    }
    
    
    /**
     * コンストラクタ
     * @param elem UElement
     * @param pr IUPresentation
     * @param obj Object
     */
    public ModelElementUserObject(UElement elem, IUPresentation pr, Object obj) {
        this(elem, pr);
        setObject(obj);
    }

    
    /**
     * UElementをセットします。
     * @param elem the UElement
     */
    public void setElement(UElement elem) {
        this.element = elem;
    }
    
    /**
     * UElementを返します。
     * @return the UElement
     */
    public UElement getElement() {
        return element;
    }

    
    /**
     * IUPresentationをセットします。
     * @param pr IUPresentation
     */
    public void setPresentation(IUPresentation pr) {
        this.presentation = pr;
    }
    
    /**
     * IUPresentationを返します。
     * @return the IUPresentation
     */
    public IUPresentation getPresentation() {
        return presentation;
    }

    /**
     * Objectをセットします。
     * @param obj Object
     */
    public void setObject(Object obj) {
        this.object = obj;
    }
    
    /**
     * Objectを返します。
     * @return the object
     */
    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        String str = null;
        if (element != null) {
            UClassifier base = ERModelUtils.getClassifierForDFD(element);
            // A comment is shown by its body text, ahead of the DFD check; a data store or
            // external entity is shown by its class.
            if (element instanceof UComment) {
                str = ((UComment)element).getBody();
            } else if (base != null) {
                // a data store or external entity is named by the class it stands for
                str = base.toString();
            } else {
                str = element.toString();
            }
        } else if (presentation != null) {
            // With no element, the presentation's model supplies the text if there is one;
            // otherwise the first matching presentation kind does, in this order.
            if (presentation.getModel() != null) {
                str = presentation.getModel().toString();
            } else if (presentation instanceof IMMTopicPresentation) {
                str = ((IMMTopicPresentation)presentation).getLabel();
            } else if (presentation instanceof ITextPresentation) {
                str = ((ITextPresentation)presentation).getText();
            } else if (presentation instanceof IFramePresentation) {
                str = ((FramePresentation)presentation).getRealName();
            } else if (presentation instanceof ILabelPresentation) {
                str = ((ILabelPresentation)presentation).getLabel();
            } else {
                // Any other presentation kind shows the description of its runtime class.
                str = presentation.getClass().toString();
            }
        } else {
            // When neither an element nor a presentation is set, this is reported as an unexpected
            // state, and null is returned.
            DebugFlags.reportUnexpectedState();
        }
        return str;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.EventListener;

/**
 * 要素の変更を通知するリスナ
 */

public interface ElementChangeListener extends EventListener {
    /**
     * UML要素の変更通知。
     * 
     * 
     * @param elements 変更された要素
     */
    void onElementsChanged(final UElement[] elements);

    /**
     * Presentationの変更通知。
     * 
     * @param selectedElements 変更されたPresentation
     */
    void onPresentationsChanged(final IUPresentation[] selectedElements);

    /**
     * 要素のプロパティが変更された際にコールされるメソッドです。
     * @param target プロパティが変更された要素
     * @param propertyName プロパティ変更時に指定されたプロパティ名
     */
    void onElementPropertyChanged(final UElement target, final String propertyName);
}

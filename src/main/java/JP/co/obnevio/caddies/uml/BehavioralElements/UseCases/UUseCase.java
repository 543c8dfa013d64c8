/*
 * Declares a use case as a style-holding classifier that tracks five relationship lists: the
 * extends and includes it owns, the extends where it is the base, the includes where it is the
 * addition, and its extension points. Each list has add, remove, remove-all and getter methods.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * ユースケースクラスを記述したクラス
 */
public interface UUseCase extends StyleMapHolder, UClassifier {
    /**
     * extend関係を追加する.
     */
    public void addExtend(UExtend extend);

    public void removeExtend(UExtend extend);

    public void removeAllExtends();

    /**
     * The getters return untyped List values; their entries are of the types passed to the
     * matching add method.
     */
    public List getExtend();
    
    /**
     * include関係を追加する.
     */
    public void addInclude(UInclude include);

    public void removeInclude(UInclude include);

    public void removeAllIncludes();

    public List getInclude();
    
    /**
     * baseとして参加するextend関係への参照を追加する.
     */
    public void addExtendBaseInv(UExtend extend);

    public void removeExtendBaseInv(UExtend extend);

    public void removeAllExtendBaseInvs();

    public List getExtendBaseInv();

    /**
     * additionとして参加するinclude関係への参照を追加する.
     */
    public void addAdditionInv(UInclude addition);

    public void removeAdditionInv(UInclude addition);

    public void removeAllAdditionInvs();

    public List getAdditionInvs();
    
    /**
     * ExtensionPointを追加する.
     */
    public void addExtensionPoint(UExtensionPoint extend);

    public void removeExtensionPoint(UExtensionPoint extend);

    public void removeAllExtensionPoints();

    public List getExtensionPoints();
}

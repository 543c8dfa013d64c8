/*
 * Implements a templateable element that keeps a list of template bindings and at most one owned
 * template signature, calling setChanged after each change to either.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * テンプレートインターフェイスを定義するクラスです。
 */
public class UTemplateableElementImp
        extends UModelElementImp
        implements UTemplateableElement {
    static final long serialVersionUID = 7703661707197197582L;

    /**
     * Bindings are kept in insertion order, and duplicates are allowed.
     */
    private List templateBinding;

    private UTemplateSignature ownedTemplateSignatrue;

    /**
     * テンプレートインターフェイスを生成します。
     */
    public UTemplateableElementImp() {
        templateBinding = new ArrayList();
    }

    /**
     * バインディングラインを返します。
     * @return バインディングライン
     */
    public List getTemplateBinding() {
        // Returns the live list, so direct changes to it skip setChanged.
        return templateBinding;
    }

    /**
     * バインディングラインを追加します。
     * @param binding
     *            バインディングライン
     */
    public void addTemplateBinding(UTemplateBinding binding) {
        templateBinding.add(binding);
        setChanged();
    }

    /**
     * バインディングラインを削除します。
     * @param binding
     *            バインディングライン
     */
    public void removeTemplateBing(UTemplateBinding binding) {
        // Removes only the first equal binding; an absent binding leaves the list as it is.
        templateBinding.remove(binding);
        setChanged();
    }

    /**
     * テンプレートシグネチャを設定します。
     * @param signatrue
     *            テンプレートシグネチャ
     */
    public void setOwnedTemplateSignature(UTemplateSignature signatrue) {
        // Replaces any previous signature, and passing null clears it.
        this.ownedTemplateSignatrue = signatrue;
        setChanged();
    }

    /**
     * テンプレートシグネチャを返します。
     * @return
     *            テンプレートシグネチャ
     */
    public UTemplateSignature getOwnedTemplateSignature() {
        return ownedTemplateSignatrue;
    }
    
    
}

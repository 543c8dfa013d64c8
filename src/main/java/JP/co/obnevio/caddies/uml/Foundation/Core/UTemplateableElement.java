package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * テンプレート要素インターフェイスです。
 */
public interface UTemplateableElement extends UModelElement {
    /**
     * バインディングラインを返します。
     * @return バインディングライン
     */
    List getTemplateBinding();

    /**
     * バインディングラインを追加します。
     * @param binding
     *            バインディングライン
     */
    void addTemplateBinding(UTemplateBinding binding);

    /**
     * バインディングラインを削除します。
     * @param binding
     *            バインディングライン
     */
    void removeTemplateBing(UTemplateBinding binding);

    /**
     * テンプレートシグネチャを設定します。
     * @param signature
     *            テンプレートシグネチャ
     */
    void setOwnedTemplateSignature(UTemplateSignature signature);

    /**
     * テンプレートシグネチャを返します。
     * @return
     *            テンプレートシグネチャ
     */
    UTemplateSignature getOwnedTemplateSignature();
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * テンプレートシグネチャインターフェイスです。
 */
public interface UTemplateSignature extends UModelElement {
    /**
     * テンプレートシグネチャを所有するテンプレート要素を設定します。
     * @param template
     *            テンプレートシグネチャを所有するテンプレート要素
     */
    void setTemplate(UTemplateableElement template);

    /**
     * テンプレートシグネチャを所有するテンプレート要素を返します。
     * @return テンプレートシグネチャを所有するテンプレート要素
     */
    UTemplateableElement getTemplate();

    /**
     * バインディングを追加します。
     * @param templateBinding
     *        バインディング
     */
    void addTemplateBinding(UTemplateBinding templateBinding);

    /**
     * バインディングを削除します。
     * @param templateBinding
     *        バインディング
     */
    void removeTemplateBinding(UTemplateBinding templateBinding);

    /**
     * このテンプレートシグネチャからのバインディングを返します。
     * @return templateBinding
     *            バインディング
     */
    List getTemplateBindings();

    /**
     * テンプレートパラメータを追加します。
     * @param templateParameter
     *            テンプレートパラメータ
     */
    void addOwnedParameter(UTemplateParameter templateParameter);

    /**
     * テンプレートパラメータを削除します。
     * @param templateParameter
     *            テンプレートパラメータ
     */
    void removeOwnedParameter(UTemplateParameter templateParameter);

    /**
     * 全てのテンプレートパラメータを削除します。
     */
    void removeAllOwnedParameter();

    /**
     * 全てのテンプレートパラメータを返します。
     * @return templateParameter
     *            テンプレートパラメータ
     */
    List getOwnedParameters();
}

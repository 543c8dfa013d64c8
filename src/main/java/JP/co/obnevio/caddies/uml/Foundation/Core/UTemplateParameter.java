package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

/**
 * 型パラメータインターフェイスです。
 */
public interface UTemplateParameter extends UModelElement {
    /**
     * 型パラメータのテンプレートシグネチャを設定します。
     * @param template
     *            テンプレートシグネチャ
     */
    void setSignature(UTemplateSignature template);

    /**
     * 型パラメータのテンプレートシグネチャを返します。
     * @return template
     *            テンプレートシグネチャ
     */
    UTemplateSignature getSignatrue();

    /**
     * 型パラメータインスタンス規約付加します。
     * @param inv
     *            型パラメータインスタンス規約
     */
    void addFormalInv(UTemplateParameterSubstition inv);

    /**
     * 型パラメータインスタンス規約削除します。
     * @param inv
     *            型パラメータインスタンス規約
     */
    void removeFormalInv(UTemplateParameterSubstition inv);

    /**
     * 型パラメータインスタンス規約を返します。
     * @return 型パラメータインスタンス規約
     */
    List getFormalInv();

    /**
     * 型パラメータの要素を設定します。
     * @param element
     *            型パラメータの要素
     */
    void setOwnedParameteredElement(UParameterableElement element);

    /**
     * 型パラメータの要素を返します。
     * @return element 型パラメータの要素
     */
    UParameterableElement getOwnedParameteredElement();

    /**
     * 型パラメータのデフォルト要素を設定します。
     * @param element
     *            型パラメータのデフォルト要素
     */
    void setDefault(UParameterableElement element);

    /**
     * 型パラメータのデフォルト要素を返します。
     * @return 型パラメータのデフォルト要素
     */
    UParameterableElement getDefault();

    /**
     * 型パラメータの型を返します。
     * @return 型パラメータの型
     */
    UClassifier getParameterType();

    /**
     * 型パラメータのデフォルト式を設定します。
     * @param expression
     *            型パラメータのデフォルト式
     */
    void setDefault(UExpression expression);
}

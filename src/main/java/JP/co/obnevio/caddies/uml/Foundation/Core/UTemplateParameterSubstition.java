package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

/**
 * 型パラメータインスタンス規約インターフェイスです。
 */
public interface UTemplateParameterSubstition extends UModelElement {
    /**
     * 型パラメータインスタンスのテンプレートバインディングを設定します。
     * @param templateBinding
     *            テンプレートバインディング
     */
    void setTemplateBinding(UTemplateBinding templateBinding);

    /**
     * 型パラメータインスタンスのテンプレートバインディングを返します。
     * @return テンプレートバインディング
     */
    UTemplateBinding getTemplateBinding();

    /**
     * 型パラメータインスタンスの型パラメータを設定します。
     * @param templateParameter
     *            型パラメータインスタンス
     */
    void setFormal(UTemplateParameter templateParameter);

    /**
     * 型パラメータインスタンスの型パラメータを返します。
     * @return 型パラメータインスタンス
     */
    UTemplateParameter getFormal();

    /**
     * 型パラメータインスタンスの実要素を設定します。
     * @param actualParameter
     *            型パラメータインスタンス規約の実要素
     */
    void addActual(UParameterableElement actualParameter);

    /**
     * 型パラメータインスタンスの実要素を設定します。
     * @param actualParameter
     *            型パラメータインスタンス規約の実要素
     */
    void addActual(UExpression actualParameter);

    /**
     * 型パラメータインスタンスの実要素を削除します。
     * @param actualParameter
     *            型パラメータインスタンス規約の実要素
     */
    void removeActual(UParameterableElement actualParameter);

    /**
     * 型パラメータインスタンスの実要素を返します。
     * @return 型パラメータインスタンス規約の実要素
     */
    List getActual();
}

package unnamed;

/**
 * 型を持つ要素のデフォルトのタブペインです。
 *
 */
public class DefaultElementTab extends DependencyPanel
{

}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 図要素をまとめて扱うためのグループ。モデルを持たない。
 */
public interface IGroupPresentation extends ICompositeJomtPresentation {
}

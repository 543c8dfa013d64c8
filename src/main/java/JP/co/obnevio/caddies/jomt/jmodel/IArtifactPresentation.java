/*
 * Extends classifier presentations with a name-visibility flag and a setVisibilities method.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * このインターフェースは、モデル要素に
 * アーティファクトを持つ要素を表します。
 *
 */
public interface IArtifactPresentation extends IClassifierPresentation {

	public boolean getNameVisibility ();

	public void setNameVisibility ( boolean show );

    public void setVisibilities ();

}

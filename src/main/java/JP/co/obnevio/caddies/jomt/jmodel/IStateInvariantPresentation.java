package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * <p>状態不変式を扱う Presentation インタフェース。</p>
 * 
 */
public interface IStateInvariantPresentation extends ILabelPresentation {

	/** 
	 * 名前の高さを返す。
	 * @return 名前の高さ
	 */
	double getNameHeight();

	/** 
	 * 名前の改行数を返す。 
	 * @return 名前の改行数
	 */
	int getLineCount(String text);

	/** 
	 * 親を取得します。
	 * @return 親
	 */
	IClassifierRolePresentation getFather();
}

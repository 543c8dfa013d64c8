package JP.co.obnevio.caddies.uml.Foundation.Core;

	/**
	 * Predicate that decides which lower elements hasNamedChild looks at.
	 */
	public interface UModelElement$ModelFilter {
		/**
		 * モデル要素の属性をチェックします。
		 *
		 * @param uModelElement
		 *            モデル要素
		 * @return 取り出す要素の場合は true、それ以外の場合に false
		 */
		public boolean isTarget(UModelElement uModelElement);
	}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ラベル配置を行う抽象クラスです。
 *
 */
public abstract class LabelLayout {
	private static final  Logger logger = LoggerFactory.getLogger(LabelLayout.class);
	/**
	 * インスタンスを生成します。
	 * @param key 生成したいクラス名キーです。
	 * @return 生成されたクラスです。
	 */
	public static LabelLayout create(String key) {

		// Returns null when the properties are unavailable. Callers must handle a null layout.
		ConfigReader judeProps =
			MessageBundles.getJudeProps();
		if (judeProps == null) {
			return null;
		}

		try {
			String className = judeProps.getProperty(key);
			// The key names a property whose value is a fully qualified class name. That class
			// needs a public no-argument constructor and must extend LabelLayout. Any failure,
			// including a missing key, is logged and null is returned.
			return (LabelLayout) Class.forName(className).newInstance();
		} catch (Exception ex) {
			logger.error("error has occurred.", ex);
		}
		return null;
	}

	/**
	 * 対象ラベルの編集が可能な状態ならtrueを返します。
	 * @param label 対象ラベルです。
	 * @return 編集可能ならtrue。
	 */
	public abstract boolean canEdit(ILabelPresentation label);

	/**
	 * 対象ラベルの位置を再配置します。
	 * @param label 対象ラベルです。
	 */
	public abstract void layoutLabel(ILabelPresentation label);

	/**
	 * 対象ラベルのX座標を返します。
	 * @param label 対象ラベルです。
	 * @return X座標です
	 */
	public abstract double getLabelX(ILabelPresentation label);

	/**
	 * 対象ラベルのY座標を返します。
	 * @param label 対象ラベルです。
	 * @return Y座標です。
	 */
	public abstract double getLabelY(ILabelPresentation label);

	/**
	 * 対象ラベルの横幅を返します。
	 * @param label 対象ラベルです。
	 * @return 横幅です。
	 */
	public abstract double getLabelWidth(ILabelPresentation label);

	/**
	 * 対象ラベルの高さを返します。
	 * @param label 対象ラベルです。
	 * @return 高さです。
	 */
	public abstract double getLabelHeight(ILabelPresentation label);

}

package JP.co.obnevio.caddies.er.util;

import java.util.List;

/**
 * UML と ER の変換ダイアログで前回選ばれた要素を覚えておき、次回の初期チェック状態に使う。
 * 変換の向きごとに、前回の全要素と選ばれた要素を持つ。
 */
public class ConvertERUtil {

	/**
	 * Static state shared by every caller in the process. The setters keep the given list object
	 * itself, so later changes to that list show here.
	 */
	private static List allModelElements;
	private static List selectedModelElements;
	private static List allERModelElements;
	private static List selectedERModelElements;

	private ConvertERUtil() {
	}

	public static void setUIAllModelElements(List list) {
		allModelElements = list;
	}

	public static void setUISelectedModelElements(List list) {
		selectedModelElements = list;
	}

	/** 前回選ばれた要素。まだ変換していなければ null。 */
	public static List getUISelectedModelElements() {
		return selectedModelElements;
	}

	public static boolean isUISelectedModelElement(Object element) {
		// Returns false until a list has been set.
		return selectedModelElements != null && selectedModelElements.contains(element);
	}

	/** 前回のダイアログにあった要素か。 */
	public static boolean isOldModelElements(Object element) {
		return allModelElements != null && allModelElements.contains(element);
	}

	public static void setUIAllERModelElements(List list) {
		allERModelElements = list;
	}

	public static void setUISelectedERModelElements(List list) {
		selectedERModelElements = list;
	}

	public static List getUISelectedERModelElements() {
		return selectedERModelElements;
	}

	public static boolean isUISelectedERModelElement(Object element) {
		return selectedERModelElements != null && selectedERModelElements.contains(element);
	}

	public static boolean isOldERModelElements(Object element) {
		return allERModelElements != null && allERModelElements.contains(element);
	}
}

/*
 * Collects string arrays into four separate row lists, each created as a Vector on its first add.
 * Each getter returns null until something has been added to its list. Otherwise it returns a new
 * array of the stored row arrays in insertion order.
 */
package unnamed;

import java.util.List;
import java.util.Vector;

/**
 * 文字列配列を集計するためのクラス。
 * 登録されたリストを [行][列] の配列で取得できる。
 */
class StringArrayLists {
	List firstRows = null;
	List secondRows = null;
	List thirdRows = null;
	List fourthRows = null;
	String label = null;

	public StringArrayLists() {
	}

	/**
	 * Shares the source's first and second lists by reference, so later adds through either object
	 * show in both. The third and fourth rows and the label start as null.
	 */
	public StringArrayLists(StringArrayLists stringArrayLists) {
		this.firstRows = stringArrayLists.firstRows;
		this.secondRows = stringArrayLists.secondRows;
	}

	void addFirstRow(String[] strings) {
		if (firstRows == null) {
			firstRows = new Vector();
		}

		firstRows.add(strings);
	}

	String[][] getFirstRows() {
		if (firstRows == null) {
			return null;
		}
		else {
			String[][] ret = new String[firstRows.size()][];
			// The array is sized to the list, so toArray fills and returns this same array; its
			// inner string arrays are the ones that were added.
			ret =(String[][])firstRows.toArray(ret);
			return ret;
		}
	}

	void addSecondRow(String[] strings) {
		if (secondRows == null) {
			secondRows = new Vector();
		}

		secondRows.add(strings);
	}

	String[][] getSecondRows() {
		if (secondRows == null) {
			return null;
		}
		else {
			String[][] ret = new String[secondRows.size()][];
			ret =(String[][])secondRows.toArray(ret);
			return ret;
		}
	}

	void addThirdRow(String[] strings) {
		if (thirdRows == null) {
			thirdRows = new Vector();
		}

		thirdRows.add(strings);
	}

	String[][] getThirdRows() {
		if (thirdRows == null) {
			return null;
		}
		else {
			String[][] ret = new String[thirdRows.size()][];
			ret =(String[][])thirdRows.toArray(ret);
			return ret;
		}
	}

	void addFourthRow(String[] strings) {
		if (fourthRows == null) {
			fourthRows = new Vector();
		}

		fourthRows.add(strings);
	}

	String[][] getFourthRows() {
		if (fourthRows == null) {
			return null;
		}
		else {
			String[][] ret = new String[fourthRows.size()][];
			ret =(String[][])fourthRows.toArray(ret);
			return ret;
		}
	}

}

package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティビティ定義テンプレート要素情報リソース保持用のクラス
 *
 */
public class ActivityTemplateElementProperties extends GolfProperties {

	private static final Logger logger =
		LoggerFactory.getLogger(ActivityTemplateElementProperties.class);
	
	private static final long serialVersionUID = -1913864267097904428L;
	private  String fileName = null;

	/**
	 * コンストラクタ
	 * @param filename プロパティファイル名
	 */
	public ActivityTemplateElementProperties(String filename) {
		// Load failures are swallowed, so a missing file leaves the object empty but usable.
		super();
		this.fileName = filename;
		try {
			this.load(filename);
		} catch (Exception e) {
		}
	}

	/**
	 * Loadする
	 * @param filename 読み込むファイル名
	 */
	public void load(String filename) {
		// Any error, including a missing file, is ignored, and the stream is not closed if load
		// throws.
		try {
			InputStream fis = new FileInputStream(filename);
			load(fis);
			fis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Storeする
	 * @param filename 出力先のファイル名
	 */
	public void store(String filename) {
		String filename2 = filename;
		// A null argument falls back to the file name held by this object.
		if (filename2 == null) {
			filename2 = fileName;
		}
		try {
			
			logger.info("file: {}",filename2);
			
			OutputStream os = new FileOutputStream(filename2);
			store(os, null);
			os.close();
		
		} catch (Exception e) {
			logger.error("error has occurred",e);
		}
	}

	/**
	 * ファイル名を取得
	 * @return ファイル名
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 保持しているファイル名を設定する
	 * @param fileName ファイル名
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Elementの順序を交換する
	 * @param from int
	 * @param to int
	 */
	public void swapElementOrder(int from, int to) {
		// Both maps are taken before any removal, because the removals below would otherwise erase
		// the data being moved.
		Map fromKeyValueSet = getElementInformation(from, to);
		Map toKeyValueSet = getElementInformation(to, from);

		// Clearing both prefixes first ensures keys that exist under only one index do not survive
		// the swap.
		removeResources("element." + from + ".");
		removeResources("element." + to + ".");

		// For example, swapping 2 and 5 puts the old element.2.* keys under element.5.* and the
		// old element.5.* keys under element.2.*.
		this.putAll(fromKeyValueSet);
		this.putAll(toKeyValueSet);
	}

	/**
	 * Elementの順序を変更する
	 * @param from int
	 * @param to int
	 */
	private void changeElementIndex(int from, int to) {
		// This moves element "from" onto index "to" and leaves "from" empty, so callers must shift
		// elements in ascending order.
		Map fromKeyValueSet = getElementInformation(from, to);

		removeResources("element." + from + ".");
		removeResources("element." + to + ".");

		putAll(fromKeyValueSet);
	}

	/**
	 * 指定したインデックスのElementPropertiesをprofを引数として渡して、profに格納する
	 * さらにElementの参照しているテンプレート定義情報もprofに格納する
	 * Elementのノードタイプもstereotypeもステレオタイプ定義プロファイル名も同じものがあっても、
	 * それらは同じ場所に上書きされる
	 * @param index
	 * @param prof
	 */
	public void moveElement(int index, ActivityTemplateElementProperties prof) {
		// The element is appended after the last element of prof, so prof's element_num grows by
		// one.
		int last = prof.getElementNum() + 1;
		prof.putAll(this.getElementInformation(index, last));
		prof.setElementNum(last);

		// The stereotype definition keys are copied with the element and are removed from this
		// object only when no other element here still references them.
		String profPath = this.getStereotypeProfile(index);
		Map infoMap = this.getStereotypeDefinitionInformation(profPath);
		if (profPath != null && this.getStereotypeProfileRefererNum(profPath) == 1) {
			this.removeResources(profPath + ".");
		}
		prof.putAll(infoMap);

		// removeElement runs after any unshared profile keys are gone, so its reference count
		// check finds nothing left to delete.
		this.removeElement(index);
	}

	/**
	 * 指定したインデックスを持つElementの名前を
	 * 現在の値で設定し直す
	 */
	public void setElementName(int elementID) {
		// The key uses the same element.N.* form as elsewhere.
		String value = (String)this.get("element." + elementID + ".name");
		put("element." + elementID + ".name", value);
	}

	/**
	 * Elementを削除する
	 * 指定したインデックスを持つElementを削除する
	 * そのStereotypeProfilePathが共有されていなかったらステレオタイプ定義情報も削除する
	 * ElementNumも変更する
	 * @param index
	 */
	public void removeElement(int index) {

		// Removing element 2 of 4 shifts elements 3 and 4 down to 2 and 3, then element_num
		// becomes 3.
		String stereotypeProf = getStereotypeProfile(index);
		if(stereotypeProf != null && stereotypeProf.length() > 0) {
			//stereotype profile の参照カウンタが 1 の場合stereotypeProf も削除する
			if(getStereotypeProfileRefererNum(stereotypeProf) == 1) {
				removeResources(stereotypeProf + ".");
			}
		}
		removeResources("element." + index + ".");

		// getElementNum is still the old count here, so the last element is moved into the
		// second-to-last slot.
		for(int i = index ; i < getElementNum() ; i++ ) {
			changeElementIndex(i+1, i);
		}
		setElementNum(this.getElementNum() - 1);
	}

	//指定したステレオタイプ定義情報の参照カウンタを求める
	private int getStereotypeProfileRefererNum(String path) {
		int result = 0;
		int totalElement = getElementNum();
		// Elements are numbered from 1 to element_num inclusive.
		for(int i = 1 ; i<= totalElement ; i++) {
			String stereotypeProf = getStereotypeProfile(i);
			if(path.equals(stereotypeProf) ) {
				result ++;
			}
		}
		return result;
	}

	//ActivityTemplateElementProperties及びそのサブクラス用のプロパティファイルから指定したキーの子のプロパティを消す
	private void removeResources(String key) {
		List<String> keys = new ArrayList<String>();
		// Matching keys are collected first because removing entries while iterating the key set
		// would fail.
		for(String t_key : (Set<String>) (Set) this.keySet()) {
			// The prefix should end with a dot; otherwise "element.1" would also match
			// element.10.* keys.
			if(t_key.startsWith(key)) {
				keys.add(t_key);
			}
		}
		for(String prop_key : keys) {
			this.remove(prop_key);
		}
	}

	private String getStereotypeProfile(int elementID) {
		return (String)get("element." + elementID + ".stereotype_profile");
	}

	//指定したElementの情報を指定したインデックスの情報として取得する
	private Map getElementInformation(int index, int to) {
		Map infoMap = new HashMap();
		for(String key : (Set<String>) (Set) this.keySet()) {
			String prop_key = "element." + index + ".";
			if(key.startsWith(prop_key)) {
				// replaceFirst takes a regex, so the dot in "element." matches any character.
				infoMap.put(key.replaceFirst("element." + index, "element." + to), get(key));
			}
		}
		return infoMap;
	}

	//指定したステレオタイプ定義の情報を取得する
	private Map getStereotypeDefinitionInformation(String path) {
		Map infoMap = new HashMap();
		for(String key : (Set<String>) (Set) this.keySet()) {
			String prop_key = path + ".";
			if(key.startsWith(prop_key)) {
				infoMap.put(key, get(key));
			}
		}
		return infoMap;
	}

	/**
	 * Loadする
	 */
	public void reload() {
		if (fileName != null) {
			load(fileName);
		}
	}

	/**
	 * Element番号を取得する
	 * @return int
	 */
	public int getElementNum() {
		// Returns 0 when element_num is absent or cannot be read.
		return getInt("element_num");
	}

	/**
	 * Templateの名前を取得する
	 * @return String
	 */
	public String getTemplateName() {
		return getString("template_name");
	}

	/**
	 * Templateの名前を設定する
	 * @param templateName String
	 */
	public void setTemplateName(String templateName) {
		put("template_name", templateName);
	}

	/**
	 * Element番号を設定する
	 * @param elementID int
	 */
	public void setElementNum(int elementID) {
		put("element_num", String.valueOf(elementID));
	}

}

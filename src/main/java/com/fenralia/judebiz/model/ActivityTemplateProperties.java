/*
 * Holds the user's activity template list as a single shared properties object, read from a file
 * in the user config folder, with a bundled resource as fallback for any key the file lacks. Reads
 * go through getDefaultValue, which checks this object first and then the bundle. Templates are
 * numbered pairs template.N.file and template.N.enable counted by template_num, and both removal
 * methods keep the numbering dense from 1.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

public class ActivityTemplateProperties extends GolfProperties {

	private static final long serialVersionUID = 6252703689698868659L;

	private static final String DEFAULT_RESOURCE_FILEPATH = "com.fenralia.judebiz.resource.ActivityTemplate";
	private ResourceBundle defaultResourceBundle;

	/**
	 * Static and shared by every instance; only a load that completes without error sets it, and
	 * reLoad clears it so the new instance reads the file again.
	 */
	public static boolean hasLoaded = false;
	/**
	 * Created when the class is first used, so the file is read then; getInstance returns
	 * whichever instance reLoad created last.
	 */
	private static ActivityTemplateProperties prop = new ActivityTemplateProperties();

	protected String fileName = null;

	private ActivityTemplateProperties() {

		MessageBundles.loadResources();

		defaultResourceBundle = ResourceBundle
				.getBundle(DEFAULT_RESOURCE_FILEPATH);

		//設定ファイル名
		if (MessageBundles.getTargetName().equals("P")
				|| MessageBundles.getTargetName().equals("Y")) {
			fileName = getLocation() + File.separator + "ActivityTemplatePropP.properties";
		} else {
			fileName = getLocation() + File.separator + "ActivityTemplateProp.properties";
		}

		if (!hasLoaded) {
			this.load(fileName);
		}
	}

	/**
	 * リロード
	 */
	public static void reLoad() {
		hasLoaded = false;
		prop = new ActivityTemplateProperties();
	}

	public static ActivityTemplateProperties getInstance() {
		return prop;
	}

	/**
	 * @param filename
	 */
	public void load(String filename) {
		try {
			// Any failure to open or read is ignored, leaving the current entries and hasLoaded
			// unchanged.
			FileInputStream fis = new FileInputStream(filename);
			load(fis);
			fis.close();
			hasLoaded = true;
		} catch (Exception e) {
		}
	}

	private String getLocation() {
		return MessageBundles.getUserConfigPath();
	}

	public void store() {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			store(fos, null);
			fos.close();
		} catch (Exception e) {
		}
	}

	public String getDefaultString(String key) {
		return getDefaultValue(key);
	}

	public int getDefaultInt(String key) {
		return parseInt(getDefaultValue(key));
	}

	public int getDefaultIntWithDefault(String key, int defaultValue) {
		return parseIntWithDefault(getDefaultValue(key), defaultValue);
	}

	private int parseIntWithDefault(String str, int def) {

		int result = def;

		try {
			result = Integer.parseInt(str);
		} catch (Exception e) {
		}

		return result;
	}

	public boolean getDefaultBoolean(String key) {
		return toBoolean(getDefaultValue(key));
	}

	// ユーザーの設定した値を取得する
	// 設定されていなければデフォルトの値を取得する
	public String getDefaultValue(String key) {

		String value = null;

		// A stored value wins; otherwise the bundle is asked, and ResourceBundle.getString throws
		// MissingResourceException if the key is absent there as well.
		String result = this.getString(key);
		if (result != null) {
			value = result;
		} else {
			value = defaultResourceBundle.getString(key);
		}
		return value;
	}

	// 指定インデックスをコピーする
	private void copy(int fromindex, int toindex) {
		put("template." + toindex + ".file", getString("template." + fromindex + ".file"));
		put("template." + toindex + ".enable", getString("template." + fromindex + ".enable"));
	}

	public void removeElement(int index) {
		// Each later slot is copied one place down; for template_num 3 and index 2 this copies 3
		// to 2, removes template.3.*, then stores 2.
		for (int i = index; i < getTemplateNumber(); i++) {
			copy(i + 1, i);
		}
		// These removals must come before the count is lowered, since they use the current count
		// as the last slot.
		remove("template." + getTemplateNumber() + ".file");
		remove("template." + getTemplateNumber() + ".enable");

		put("template_num", String.valueOf(
				getTemplateNumber() - 1));
	}

	public int getDefaultTemplateNumber() {
		return getDefaultInt("default_template_num");
	}

	public int getTemplateNumber() {
		// Falls back to the bundle value when the file has no template_num.
		return getDefaultInt("template_num");
	}

	public void setTemplateNumber(int num) {
		setInt("template_num", num);
	}

	public String getDefaultTemplatePath(int index) {
		return defaultResourceBundle.getString("default_template." + index + ".file");
	}

	public boolean isDefaultTemplateEnable(int index) {
		// Boolean.valueOf yields true only for the text "true" in any letter case.
		return Boolean.valueOf(defaultResourceBundle.getString("default_template." + index + ".enable"));
	}

	public String getTemplatePath(int index) {
		return getDefaultValue("template." + index + ".file");
	}

	public void setTemplatePath(int index, String path) {
		setString("template." + index + ".file", path);
	}

	public boolean isTemplateEnable(int index) {
		return Boolean.valueOf(getDefaultValue("template." + index + ".enable"));
	}

	public void setTemplateEnable(int index, boolean enable) {
		setBoolean("template." + index + ".enable", enable);
	}

	public void removeElement(ActivityTemplate tem) {
		int index = getIndex(tem);
		// Zero means getIndex found no matching slot, so nothing changes.
		if (index == 0) {
			return;
		}
		for (int i = index; i < getTemplateNumber(); i++) {
			copy(i + 1, i);
		}
		remove("template." + getTemplateNumber() + ".file");
		remove("template." + getTemplateNumber() + ".enable");

		put("template_num", String.valueOf(
				getTemplateNumber() - 1));
	}

	private int getIndex(ActivityTemplate tem) {
		for (int i = 1; i <= getTemplateNumber(); i++) {
			// Compares against raw stored values only, so templates present only in the bundle are
			// never matched; the first matching slot wins.
			String value = (String) get("template." + i + ".file");
			if (tem.getName().equals(value)) {
				return i;
			}
		}
		return 0;
	}
}

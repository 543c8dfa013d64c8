/*
 * Implements FontSelector on top of one FontChooser created in the constructor. Nearly every
 * method passes its arguments or its result straight through, so this object holds no font
 * settings of its own. The only state it keeps apart from the chooser is the last font read back.
 * The size range, the defaults, the auto flags and the visibility switches all live in the
 * chooser.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

import unnamed.ComponentWrapper;
import unnamed.FontViewManager;

public class PreferencesFacade implements FontSelector {
	private Font font = null;

	private FontChooser settings;

	public PreferencesFacade() {
		settings = new FontChooser();
	}

	public void resetSizeRange() {
		settings.resetSizeRange();
	}

	/**
	 * The range is set through the chooser's setupComponents, minimum first.
	 */
	public void setSizeRange(int minSize, int maxSize) {
		settings.setupComponents(minSize, maxSize);
	}

	public int showDialog(String title) {
		// The dialog's parent comes from the FontViewManager's current context, which must be a
		// ComponentWrapper or the cast throws ClassCastException.
		ComponentWrapper context = (ComponentWrapper) FontViewManager.getContext();
		// Returns the chooser's own result code unchanged.
		return settings.showDialog(context.getComponent(), title);
	}

	public void setSelectedFont(Font selectedFont) {
		settings.setSelectedFont(selectedFont);
	}

	public void setUnderlined(boolean underLined) {
		settings.setUnderlined(underLined);
	}

	public void setStrikeThrough(boolean strikeThrough) {
		settings.setStrikeThrough(strikeThrough);
	}

	public Font getSelectedFont() {
		// The returned font is also kept in the font field, which stays null until this is first
		// called.
		font = settings.getSelectedFont();
		return font;
	}

	public boolean isUnderlined() {
		return settings.isUnderlined();
	}

	public boolean isStrikeThrough() {
		return settings.isStrikeThrough();
	}

	public void setStylePanelDisabled(boolean disabled) {
		settings.setStylePanelDisabled(disabled);
	}

	public void setExtraStylesVisible(boolean visible) {
		settings.setExtraStylesVisible(visible);
	}

	public void setAutoName(boolean select) {
		settings.setAutoName(select);
	}

	public void setSampleString(String sampleName) {
		settings.setSampleString(sampleName);
	}

	public void setDefaultFontName(String name) {
		settings.setDefaultFontName(name);
	}

	public void setAutoStyle(boolean select) {
		settings.setAutoStyle(select);
	}

	public void setDefaultStyleName(String styleName) {
		settings.setDefaultStyleName(styleName);
	}

	public void setAutoSize(boolean select) {
		settings.setAutoSize(select);
	}

	public void setDefaultSize(int fontSize) {
		settings.setDefaultSize(fontSize);
	}

	public int getApproveOption() {
		return settings.getApproveOption();
	}

	public int getCancelOption() {
		return settings.getCancelOption();
	}

	public void setAutoNameVisible(boolean visible) {
		settings.setAutoNameVisible(visible);
	}

	public void setAutoSizeVisible(boolean visible) {
		settings.setAutoSizeVisible(visible);
	}

	public void setAutoStyleVisible(boolean visible) {
		settings.setAutoStyleVisible(visible);
	}

	public void setUseDefaults(boolean select) {
		settings.setUseDefaults(select);
	}

	public boolean isAutoName() {
		return settings.isAutoName();
	}

	public boolean isAutoStyle() {
		return settings.isAutoStyle();
	}

	public boolean isAutoSize() {
		return settings.isAutoSize();
	}
}

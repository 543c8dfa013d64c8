/*
 * Contract for adjustable tab bar properties: font, title, description, name, tab index and count,
 * divider position, and flags for active, enabled, opaque, focusable, bordered, highlighted,
 * closable, floating, locked, draggable, dockable and resizable state. It declares methods only;
 * how each value takes effect is left to implementations.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

/**
 * タブバーに変更可能な値の一覧です。
 * 
 */
public interface TabBarSettings {
	/**
	 * Resolves a name to an int; the result for an unknown name is not fixed by this contract.
	 */
	public int indexOfName(String name);

	public void reset();

	public void setDividerPosition(int index, int count);

	public void setTabFont(java.awt.Font font);

	public void setActive(boolean isActive);

	public void setEnabledState(boolean enabled);

	public boolean isVisible();

	public boolean isSelected();

	public java.awt.Font getFont();

	public void setBorderPainted(boolean bordered);

	public void setOpaqueState(boolean opaque);

	public void setFocusable(boolean focusable);

	public void setTitle(String title);

	public void setDescription(String description);

    /**
     * タブをロックしているか判断します。
     * @return ロックしている場合<code>true</code>を返します。
     */
	public boolean isLocked();

	/**
	 * 閉じるボタンを有効化します。
	 * 
	 * @param clsBtn
	 *            閉じるボタンが有効な場合はtrueを指定します。
	 */
	public void setClosable(boolean clsBtn);

	public void setName(String name);

	public boolean isClosable();

	public void setFloating(boolean floating);

	public void setTabIndex(int index);

	public boolean isFloating();

	public int getTabIndex();

	public int getCount();

	public void setDraggable(boolean draggable);

	public void setHighlighted(boolean highlight);

	public void setDockable(boolean dockable);

	public void setResizable(boolean resizable);
}

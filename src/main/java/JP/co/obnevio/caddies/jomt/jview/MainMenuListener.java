/*
 * Adjusts a menu's items by edition each time it opens, keyed on MessageBundles.getTargetName().
 * Targets T, P, Y, B and N leave the menu untouched; for any other target, two passes run over the
 * same component array. applyToolItems handles named items in the J-only and J-or-U lists.
 * applyMenuSections walks items and separators, hiding each separator until a following item asks
 * for it and recursing into listed submenus. In both passes a non-Pro edition removes listed items
 * from their popup, while a Pro edition marks them with a prefix and tooltip.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

public class MainMenuListener implements MenuListener {    
    
    public MainMenuListener() {
        super();
    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuCanceled(MenuEvent e) {
        
    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuDeselected(MenuEvent e) {

    }

    /* (非 Javadoc)
     * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
     */
    @Override
    public void menuSelected(MenuEvent e) {
        // 以下のターゲットでは変更なし
        String target = MessageBundles.getTargetName();
        // Each of these targets returns before any item is touched, so only other target names
        // reach the passes below.
        if (target.equals("T") || target.equals("P")) {
            return;
        } else if (target.equals("Y")) {
            return;
        } else if (target.equals("B")) {
            return;
        } else if (target.equals("N")) {
            return;
        }
        
        // isPro is true only when the target name is exactly "P".
        boolean isPro = "P".equals(MessageBundles.getTargetName());
        JMenu menu = (JMenu) e.getSource();
        Component[] comps = menu.getMenuComponents();
        applyToolItems(isPro, comps);
        // The section pass runs after the tool-item pass, over the same components.
        applyMenuSections(isPro, comps);
    }

    /**
     * ツール - Pro機能に関する項目を操作する
     * @param isPro Pro版であればtrue
     * @param comps ツールコンポーネント一覧
     */
    private void applyToolItems(boolean isPro, Component[] comps) {

        String name;

        String target = MessageBundles.getTargetName();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JMenuItem) {
                JMenuItem currentItem = (JMenuItem) comps[i];
                name = currentItem.getName();
                // Unnamed items are not handled in this pass.
                if (name == null) {
                    continue;
                }

                // J-only items are treated as Std features through applyStdItem; for other targets
                // the item is left as it is, and the loop moves on either way.
                if (containsName(jOnlyItemNames, name)) {
                    if (target.equals("J")) {
                        applyStdItem(isPro, currentItem);
                    }
                    continue;
                }

                // J-or-U items are treated as Pro features through applyProItem, and only for
                // those two targets.
                if (containsName(jOrUItemNames, name)) {
                    if (target.equals("J")
                            || target.equals("U")) {
                        applyProItem(isPro, currentItem);
                    }
                    continue;
                }
            }
        }
    }

    /**
     * メニュー - Pro機能に関する項目を操作する
     * @param isPro Pro版であればtrue
     * @param comps ツールコンポーネント一覧
     */
    private void applyMenuSections(boolean isPro, Component[] comps) {

        String name;
        // Index of the last separator seen; it starts at 0, so before any separator comps[0] is
        // what gets shown or, if it is a separator, removed.
        int separatorPos = 0;

        String target = MessageBundles.getTargetName();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JMenuItem) {
                JMenuItem currentItem = (JMenuItem) comps[i];
                // get name at current item
                name = currentItem.getName();
                // An unnamed item shows whatever sits at separatorPos.
                if (name == null) {
                    // process separator(for basic menu)
                    comps[separatorPos].setVisible(true);
                    continue;
                }

                // for separate pro function in popmenuitem
                if (containsName(popupParentNames, name)) {
                    if (target.equals("J")) {
                        applyMenuSections(isPro,
                            ((JPopupMenu) currentItem.getSubElements()[0])
                                .getComponents());
                    }
                }

                // Std items are processed only for target J; for other targets the item stays, and
                // its separator is shown when one was seen at an index above 0.
                if (containsName(stdNames, name)) {
                    if (target.equals("J")) {
                        applyStdSection(isPro, comps, separatorPos,
                            currentItem);
                    } else {
                        if (separatorPos > 0) {
                            comps[separatorPos].setVisible(true);
                        }
                    }
                    continue;
                }

                // Pro items are processed only for J or U, and for other targets their separator
                // stays hidden; any other named item, including a popup parent, shows its
                // separator.
                if (containsName(proNames, name)) {
                    if (target.equals("J")
                            || target.equals("U")) {
                        applyProSection(isPro, comps, separatorPos,
                            currentItem);
                    }
                    continue;
                } else {
                    // process separator(for basic menu)
                    comps[separatorPos].setVisible(true);
                }
            } else if (comps[i] instanceof JPopupMenu.Separator) {
                // Separators start hidden here, so one reappears only if a later item calls for
                // it.
                comps[i].setVisible(false);
                separatorPos = i;
            }
        }
    }
    
    /**
     * Pro機能の項目を選択可・不可にさせるメソッド。<br>
     * @param isPro true:Pro版　false:Pro版以外
     * @param comps MenuElementの配列
     * @param separatorPos セパレーターの位置
     * @param currentItem コンポーネント項目
     */
    private void applyProSection(boolean isPro, Component[] comps,
        int separatorPos, JMenuItem currentItem) {
        // Non-Pro: the item and the remembered separator are detached from their popups, and the
        // casts require each to sit in a JPopupMenu or have no parent. Example: two Pro items
        // after one separator both try to remove it; the second finds its parent already null and
        // skips it.
        if (!isPro) {
            JPopupMenu parent = (JPopupMenu) currentItem.getParent();
            if (parent != null) {
                parent.remove(currentItem);
            }
            if (comps[separatorPos] instanceof JPopupMenu.Separator) {
                parent = (JPopupMenu) comps[separatorPos].getParent();
                if (parent != null) {
                    parent.remove(comps[separatorPos]);
                }
            }
        } else {
            // Pro: the tooltip and label are applied, and both the item and its separator are made
            // visible.
            String text = currentItem.getText();
            currentItem.setToolTipText(localize(
                "managementview.menu.pro.tooltip"));
            applyProLabel(currentItem, text);
            currentItem.setVisible(true);
            comps[separatorPos].setVisible(true);
        }    	
    }

	/**
	 * Std機能の項目を選択可・不可にさせるメソッド。<br>
	 * @param isPro true:Pro版　false:Pro版以外
	 * @param comps MenuElementの配列
	 * @param separatorPos セパレーターの位置
	 * @param currentItem コンポーネント項目
	 */
	private void applyStdSection(boolean isPro, Component[] comps,
	    int separatorPos, JMenuItem currentItem) {
		// Same steps as applyProSection, but with the Std tooltip and applyStdLabel.
		if (!isPro) {
			JPopupMenu parent = (JPopupMenu) currentItem.getParent();
		    if (parent != null) {
				parent.remove(currentItem);
			}
		    if (comps[separatorPos] instanceof JPopupMenu.Separator) {
				parent = (JPopupMenu) comps[separatorPos].getParent();
		        if (parent != null) {
					parent.remove(comps[separatorPos]);
				}
			}
		} else {
			String text = currentItem.getText();
			currentItem.setToolTipText(localize("managementview.menu.std.tooltip"));
		    applyStdLabel(currentItem, text);
			currentItem.setVisible(true);
			comps[separatorPos].setVisible(true);
		}
	}
	
	/**
	 * Pro版でなければメニュー項目を削除し、Pro版の場合はメニュー項目を活性化させる。<br>
	 * @param isPro true:Pro版　false:Pro版以外
	 * @param currentItem コンポーネント項目
	 */
	private void applyProItem(boolean isPro, JMenuItem currentItem) {
		// Unlike applyProSection, no separator is involved, and in the Pro case the item is
		// prefixed and enabled rather than disabled.
		if (!isPro) {
			JPopupMenu parent = (JPopupMenu) currentItem.getParent();
				if (parent != null) {
					parent.remove(currentItem);
				}
			} else {
				String text = currentItem.getText();
				addProPrefix(currentItem, text);
				currentItem.setEnabled(true);
				currentItem.setToolTipText(localize(
				    "managementview.menu.pro.tooltip"));
				currentItem.setVisible(true);
			}
	}

	/**
	 * Pro版でなければメニュー項目を削除し、Pro版の場合はStd項目としてメニュー項目を活性化させる。<br>
	 * @param isPro true:Pro版　false:Pro版以外
	 * @param currentItem コンポーネント項目
	 */
	private void applyStdItem(boolean isPro, JMenuItem currentItem) {
		    // Std counterpart of applyProItem, using the Std prefix and tooltip.
		    if (!isPro) {
	        JPopupMenu parent = (JPopupMenu) currentItem.getParent();
		        if (parent != null) {
			        parent.remove(currentItem);
		        }
	    } else {
        String text = currentItem.getText();
        addStdPrefix(currentItem, text);
        currentItem.setEnabled(true);
        currentItem.setToolTipText(localize(
            "managementview.menu.std.tooltip"));
        currentItem.setVisible(true);
	    }
	}

	/**
	 * @param currentItem 現在のコンポーネント項目
	 * @param text ラベル項目
	 */
	private void applyProLabel(JMenuItem currentItem, String text) {
		// Submenus are enabled and keep their text; plain items get the Pro prefix and are
		// disabled.
		if (currentItem instanceof JMenu) {
			currentItem.setEnabled(true);
		} else {
			addProPrefix(currentItem, text);
			currentItem.setEnabled(false);
		}
	}

	/**
	 * @param currentItem 現在のコンポーネント項目
	 * @param text ラベル項目
	 */
	private void applyStdLabel(JMenuItem currentItem, String text) {
		// Same rule as applyProLabel, with the Std prefix.
		if (currentItem instanceof JMenu) {
			currentItem.setEnabled(true);
		} else {
			addStdPrefix(currentItem, text);
			currentItem.setEnabled(false);
	    	}
	    }

	private void addProPrefix(JMenuItem currentItem, String text) {
		    String prefix = localize("managementview.menu.pro.prefix");
		    // The check stops a second prefix from being added when the menu is opened again,
		    // since menuSelected reruns on every opening.
		    if (!text.startsWith(prefix)) {
			prependPrefix(currentItem, text, prefix);
	    }
	}

	private void addStdPrefix(JMenuItem currentItem, String text) {
		    String prefix = localize("managementview.menu.std.prefix");
		    // Same guard against stacking the Std prefix on reopened menus.
		    if (!text.startsWith(prefix)) {
			prependPrefix(currentItem, text, prefix);
		    }
	}

	private void prependPrefix(JMenuItem currentItem,
	    String text, String prefix) {
			int index = currentItem.getDisplayedMnemonicIndex();
			currentItem.setText(prefix + text);
		    // The mnemonic index moves by the prefix length so the underline stays on the same
		    // character; for example, index 2 with a 4-character prefix becomes 6.
		    currentItem.setDisplayedMnemonicIndex(index + prefix.length());
	}
	    
	private static String localize(String key) {
		// When the lookup gives null, the key itself is returned, so a missing entry shows the key
		// text.
		String result = MessageBundles.getManagementWindowProps().getString(key);
	    if (result == null) {
	        result = key;
	    }
	    return result;
	}
	
    /**
     * 文字列の配列に文字列が含まれているかどうか調べます。<br>
     * @param strings 文字列の配列
     * @param str 文字列
     * @return 含まれるならtrue
     */
    private boolean containsName(String[] strings, String str) {
    	// Linear exact match; str must not be null, which callers ensure by skipping unnamed items
    	// first.
    	for (int i = 0; i < strings.length; i++) {
    		if (str.equals(strings[i])) {
    			return true;
    		}
    	}
    	return false;
    }
       
    /**
     * Pro-feature names for applyMenuSections; the er, crud, requirement, traceability,
     * external_tool and view alias names also appear in jOrUItemNames and so are handled by both
     * passes.
     */
    private static final String[] proNames = {
        "managementview.menu.file.refer_model_management", 
        "managementview.menu.file.compare_project", 
        "managementview.menu.edit.stereotype_customize", 
        "managementview.menu.diagram.flow_chart_diagram", 
        "managementview.menu.diagram.data_flow_diagram", 
        "managementview.menu.diagram.er_diagram", 
        "managementview.menu.diagram.crud_diagram", 
        "managementview.menu.diagram.requirement_table", 
        "managementview.menu.diagram.requirement_diagram", 
        "managementview.menu.view.alias", 
        "managementview.menu.view.alias.name", 
        "managementview.menu.view.alias.alias1", 
        "managementview.menu.view.alias.alias2", 
        "managementview.menu.tool.open_xmi", 
        "managementview.menu.tool.save_as_xmi", 
        "managementview.menu.tool.open_xmi_rose", 
        "managementview.menu.tool.save_as_xmi_rose", 
        "managementview.menu.tool.save_as_xmi_package", 
        "managementview.menu.tool.er", 
        "managementview.menu.tool.export_sql", 
        "managementview.menu.tool.er_data_type", 
        "managementview.menu.tool.er_domain", 
        "managementview.menu.tool.export_entity_definition", 
        "managementview.menu.tool.convert_er_to_uml", 
        "managementview.menu.tool.convert_uml_to_er", 
        "managementview.menu.tool.crud", 
        "managementview.menu.tool.crud.excel", 
        "managementview.menu.tool.crud.all.excel", 
        "managementview.menu.tool.requirement", 
        "managementview.menu.tool.requirement.import", 
        "managementview.menu.tool.requirement.export", 
        "managementview.menu.tool.traceability", 
        "managementview.menu.tool.traceability.show_traceability_view", 
        "managementview.menu.tool.traceability.update_all_traceability_views", 
        "managementview.menu.tool.traceability.delete_all_traceability_views", 
        "managementview.menu.tool.export_traceability_to_rtf", 
        "managementview.menu.tool.set_activity_dscp_template", 
        "managementview.menu.tool.set_customize_icon", 
        "managementview.menu.tool.update_custom_taggedvalue", 
        "managementview.menu.tool.external_tool",
        "managementview.menu.tool.customize_ext_tool"
    };
    
	/**
	 * Std-feature names for applyMenuSections; export_csv, mindmap, java, c_sharp, c_plus and
	 * template also appear in jOnlyItemNames and so are handled by both passes.
	 */
	private static final String[] stdNames = {
		"managementview.menu.file.import_model_by_uuid", 
		"managementview.menu.file.print_setup", 
		"managementview.menu.file.print_setup_dgm", 
		"managementview.menu.file.print_preview", 
        "managementview.menu.file.preview_multi",
        "managementview.menu.edit.copy_emf", 
        "managementview.menu.edit.set_font_color",
        "managementview.menu.edit.dgm_search", 
		"managementview.menu.diagram.mind_map_diagram", 
		"managementview.menu.alignment.auto_layout",
		"managementview.menu.alignment.partial_layout",
		"managementview.menu.view.project_view.search_view",
		"managementview.menu.tool.export_image.emf",
		"managementview.menu.tool.export_image.multi_emf",
		"managementview.menu.tool.export_image.svg", 
		"managementview.menu.tool.export_image.multi_svg", 
		"managementview.menu.tool.export_html", 
		"managementview.menu.tool.export_csv", 
		"managementview.menu.tool.class_cvs", 
		"managementview.menu.tool.attribute_cvs", 
		"managementview.menu.tool.operation_cvs", 
		"managementview.menu.tool.usecase_cvs", 
		"managementview.menu.tool.save_as_xmi_obfuscation", 
		"managementview.menu.tool.export_rtf", 
		"managementview.menu.tool.mindmap", 
		"managementview.menu.tool.export_mindmap_to_rtf", 
            "managementview.menu.tool.export_mindmap_to_ppt", 
		"managementview.menu.tool.java", 
		"managementview.menu.tool.import_java", 
		"managementview.menu.tool.export_java", 
		"managementview.menu.tool.c_sharp", 
		"managementview.menu.tool.export_c_sharp", 
		"managementview.menu.tool.c_plus", 
		"managementview.menu.tool.export_c_plus", 
		"managementview.menu.tool.template", 
		"managementview.menu.tool.set_uc_dscp_template", 
		"managementview.menu.tool.set_mindmap_style_template", 
		"managementview.menu.tool.search_invalid_hyperlinks", 
		"managementview.menu.tool.correct_all_reset_id", 
		"managementview.menu.tool.project_font", 
		"managementview.menu.help.bug_info_community", 
		"managementview.menu.help.jude_help",
		"managementview.menu.help.jude_support_site",
	};

    /**
     *  J/Uのみ処理する項目名。
     */
    private static final String[] jOrUItemNames = {
        "managementview.menu.tool.er", 
        "managementview.menu.tool.crud", 
        "managementview.menu.tool.requirement", 
        "managementview.menu.tool.traceability", 
        "managementview.menu.tool.external_tool", 
        "managementview.menu.view.alias"
    };
    
    /**
     * Jにのみ処理する項目名。
     */
    private static final String[] jOnlyItemNames = {
        "managementview.menu.tool.export_csv", 
        "managementview.menu.tool.xmi", 
        "managementview.menu.tool.mindmap", 
        "managementview.menu.tool.java", 
        "managementview.menu.tool.c_sharp", 
        "managementview.menu.tool.c_plus", 
        "managementview.menu.tool.template"
    };
    
    /**
     * ポップメニューがあるアイテム名
     */
    private static final String[] popupParentNames = {
        // for separate pro function in popmenuitem
        "managementview.menu.view.show_hide_project_view" 
    };    
    
}

/*
 * Listens on the hierarchy spinner's model and, on every value change, selects the level-range
 * radio of the owning requirement table settings dialog, so choosing a level also switches the
 * table to the level-range mode.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 階層スピナの値変更リスナー
 *
 */
class HierarchySpinnerChangeListener implements ChangeListener {

    /**
     * 要求一覧表設定ダイアログ
     */
    final RequirementTableSettingsDialog dialog;

    /**
     * コンストラクタ。
     * @param dialog 要求一覧表設定ダイアログ
     */
    HierarchySpinnerChangeListener(RequirementTableSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.hierarchyRangeRadio.setSelected(true);
    }
}

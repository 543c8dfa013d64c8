/*
 * Orders model elements for ExportProjectDifferenceToTxtCommand. The current project model always
 * comes first, and every other element is ordered by the string sort key that
 * ExportProjectDifferenceToTxtCommand.getSortKey builds for it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;

/**
 * UModelElement オブジェクトの比較を行うクラスです。
 * 
 */
class ModelElementComparator implements Comparator {
    /**
     * コンストラクタです。
     */
    ModelElementComparator(ExportProjectDifferenceToTxtCommand command) {
        this.command = command;
    }
    final ExportProjectDifferenceToTxtCommand command;

    /**
    * オブジェクトを比較する。 プロジェクトのモデルは常に先頭になる。
    * 
    * @param o1
    *            第一オブジェクト。
    * @param o2
    *            第二オブジェクト。
    * @return 第一オブジェクトが第二オブジェクトより小さければ負の数値、等しければゼロ、第二オブジェクトより大きければ正の数値。
    */
    public int compare(Object o1, Object o2) {
        UModelElement me1 = (UModelElement) o1;
        UModelElement me2 = (UModelElement) o2;

        // The check is by identity, and o1 is tested before o2, so if o1 is the project model the
        // result is -1 whatever o2 is.
        if (me1 == ModelQueries.getCurrentProjectModel()) {
            return -1;
        }
        else if (me2 == ModelQueries.getCurrentProjectModel()) {
            return 1;
        }
       
        String key1 = ExportProjectDifferenceToTxtCommand.getSortKey(command, me1);
        String key2 = ExportProjectDifferenceToTxtCommand.getSortKey(command, me2);
        
        // String.compareTo compares UTF-16 character values, so upper case sorts before lower
        // case: for example, "B" comes before "a".
        return key1.compareTo(key2);
    }
}

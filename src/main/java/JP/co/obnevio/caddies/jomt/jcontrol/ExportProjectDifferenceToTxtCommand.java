package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プロジェクトの比較結果（差分の一覧）をテキストファイルに書き出す。
 * 一行に一つの差分を「種類 TAB 比較元 TAB 比較先 TAB 内容」の形で書く。
 * 文字コードは Java 出力と同じ設定（file.export_java_char_set.selected）に従う。
 */
public class ExportProjectDifferenceToTxtCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ExportProjectDifferenceToTxtCommand.class);

    private String filePath;
    private List difference = new ArrayList();

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDifference(List difference) {
        // A null list becomes an empty one, so execute writes an empty file instead of failing.
        this.difference = difference == null ? new ArrayList() : difference;
    }

    /**
     * 要素の並べ替えに使うキー（完全修飾名）。
     */
    static String getSortKey(ExportProjectDifferenceToTxtCommand command, UModelElement element) {
        // A null full name sorts as "", so comparisons never see null.
        String name = element.getFullName("::");
        return name != null ? name : "";
    }

    @Override
    public void execute() {
        if (filePath == null) {
            setEndState(FAIL_END);
            return;
        }
        String charSet = AppState.settings == null ? null : AppState.settings.getString("file.export_java_char_set.selected");
        // A missing or empty charset setting falls back to UTF-8.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filePath),
                charSet != null && charSet.length() > 0 ? charSet : "UTF-8"))) {
            for (Iterator it = difference.iterator(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof DiffItem) {
                    DiffItem item = (DiffItem) o;
                    // an inactive item tells of no difference (a same-id diagram whose contents agree)
                    if (item.isActive()) {
                        out.println(item.getTypeName() + "\t" + item.getBaseName() + "\t" + item.getComparedName() + "\t" + item.getText());
                    }
                } else if (o != null) {
                    out.println(o);
                }
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}

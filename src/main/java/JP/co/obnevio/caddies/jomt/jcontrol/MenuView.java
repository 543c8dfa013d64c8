package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.FileSelector;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * メニューから開くプロジェクトファイルを選ぶ。作業フォルダから始め、選ばれなければ null を返す。
 */
public class MenuView implements FileSelector {

    @Override
    public File select() {
        JFileChooser chooser = new JFileChooser(AppState.getWorkDir());
        // Extensions are compared without regard to case, so .JUDE files match too.
        chooser.setFileFilter(new FileNameExtensionFilter("Project (*.asta, *.jude)", "asta", "jude"));
        // Cancel, close and error all return null, so callers must check for it.
        return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}

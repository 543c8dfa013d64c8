package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * 2つのプロジェクトの差分を算出した結果をエクスポートするコマンドを解析します。
 */
public class CompareProjectRunner extends AbstractCommandBase {

    /**
     * オプションを解析します。
     * @param options オプション
     * @param args コマンドライン引数
     * @return 実行待ち処理のリスト
     * @throws ParseException オプションの解析に失敗した場合
     * @throws InvalidUsingException APIが利用できない場合
     */
    @Override
    public List parseArguments(Options options, String[] args)
            throws ParseException, InvalidUsingException {
        // Must run first so that commandLine and the edition flags are set before the checks
        // below.
        super.parseArguments(options, args);
        if (getFrameLabel()) {
            throw new InvalidUsingException("illegalUseError",
                "The API is not available in astah* community.");
        }
        
        if (getPresentation()) {
            throw new InvalidUsingException("illegalUseErrorSysML",
                    "The API is not available in astah* SysML.");
        }
        // The comparison shows its result in a dialog, so its messages (a file that can't be
        // opened) show too, although the API set-up suppresses them.
        MessageView.setSuppressed(false);
        // 比較コマンドをつくってリストに追加
        CompareProjectCommand cmd = new CompareProjectCommand();
        // Reads the comparison file by fixed position, so the third raw argument must be its path
        // whatever options come before it.
        cmd.setModelFile(new File(args[2]));
        results.add(cmd);
        return results;
    }
}

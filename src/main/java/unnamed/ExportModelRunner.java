/*
 * Parses a model export command line into one DirectoryExportCommand targeting the -o directory,
 * after refusing use when getFrameLabel() is true.
 */
package unnamed;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.io.File;
import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * モデルをディレクトリ構造にエクスポートするコマンドを解析します。
 */
public class ExportModelRunner extends AbstractCommandBase {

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
        super.parseArguments(options, args);
        if (getFrameLabel()) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community.");
        }
        // The -o value goes through the inherited isValidLabel before it becomes the target
        // directory.
        String outputPath = isValidLabel(commandLine.getOptionValue("o"));

        // ディレクトリエクスポートコマンドをつくってリストに追加
        DirectoryExportCommand cmd = new DirectoryExportCommand();
        cmd.setTargetDirectory(new File(outputPath));
        results.add(cmd);
        return results;
    }
}

/*
 * Parses a structure export command line into one XmlExportCommand named by the -o value, with the
 * -struct values as target IDs, after refusing use when getFrameLabel() is true.
 */
package unnamed;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * モデル要素の構造を出力するコマンドを解析します。
 */
public class ExportStructRunner extends AbstractCommandBase {

    /**
     * オプションを解析します。
     * @param options オプション ({@link StructOptions}がわたされます)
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
        String outputPath = isValidLabel(commandLine.getOptionValue("o"));
        String[] idsAndPaths = commandLine.getOptionValues("struct");

        // モデルエクスポートコマンドをつくってリストに追加
        XmlExportCommand cmd = new XmlExportCommand();
        cmd.setOutputName(outputPath);
        // -struct takes optional values; with none given the target IDs are left unset on the
        // command.
        if (idsAndPaths != null) {
            cmd.setTargetIds(idsAndPaths);
        }
        results.add(cmd);
        return results;
    }
}

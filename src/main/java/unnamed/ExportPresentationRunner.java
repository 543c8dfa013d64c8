/*
 * Parses a presentation export command line into one ExportPresentationInfoCommand writing to the
 * -o path, after refusing use when getFrameLabel() is true.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * プレゼンテーション情報をエクスポートするコマンドを解析します。
 */
public class ExportPresentationRunner extends AbstractCommandBase {

    /**
     * オプションを解析します。
     * @param options オプション ({@link PresentationOptions}がわたされます)
     * @param args コマンドライン引数
     * @return 実行待ち処理のリスト
     * @throws ParseException オプションの解析に失敗した場合
     * @throws InvalidUsingException FrameLabelだった場合
     */
    @Override
    public List parseArguments(Options options, String[] args)
            throws ParseException, InvalidUsingException {
        super.parseArguments(options, args);
        if (getFrameLabel()) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community.");
        }
        // エクスポート
        String outputPath = isValidLabel(commandLine.getOptionValue("o"));

        // プレゼンテーション情報エクスポートコマンドをつくってリストに追加
        ExportPresentationInfoCommand cmd = new ExportPresentationInfoCommand();
        cmd.setOutputPath(outputPath);
        results.add(cmd);
        return results;
    }
}

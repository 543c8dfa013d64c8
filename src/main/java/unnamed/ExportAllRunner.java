/*
 * Parses one command line into a single ExportAllCommand that bundles five sub-exports: a resized
 * SWF image export, a thumbnail export, presentation info, structure info and a model directory
 * export. For each sub-export it builds a synthetic argument array, passes it to the matching
 * runner's parseArguments with that runner's option set, and takes the first command from the
 * returned list. A sub-export whose list comes back empty is left unset on the aggregate, and only
 * the aggregate is added to this runner's results.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportPresentationInfoCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.util.List;

import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * モデルの各種要素をまとめてエクスポートするコマンドを解析します。
 */
public class ExportAllRunner extends AbstractCommandBase {

    /**
     * オプションを解析します。
     * @param options オプション
     * @param args コマンドライン引数
     * @return 実行待ち処理のリスト
     * @throws ParseException オプションの解析に失敗した場合
     * @throws InvalidUsingException FrameLabelだった場合
     */
    @Override
    public List parseArguments(Options options, String[] args)
            throws ParseException, InvalidUsingException {
        super.parseArguments(options, args);
        
        // Refuses the whole export when getFrameLabel() is true, before any option is read or any
        // sub-runner is created.
        if (getFrameLabel()) {
            throw new InvalidUsingException("illegalUseError",
                    "The API is not available in astah* community.");
        }
        
        // すべてエクスポートする
        final String projectPath = commandLine.getOptionValue("f");
        final String outputPath = commandLine.getOptionValue("o");
        final String structPath = commandLine.getOptionValue("s");
        final String dpi = commandLine.getOptionValue("dpi");
        // An absent -w becomes an empty string so the thumbnail arguments still carry a value
        // after -w; ExportImageRunner then fails to parse it as a number and leaves the thumbnail
        // size unset.
        String size = commandLine.getOptionValue("w"); // null for defaultSize
        if (size == null) {
        	size = "";
        }
        ExportAllCommand cmd = new ExportAllCommand();
        // Only the first entry of each sub-list is used; the image runner adds its command only
        // when it collected at least one diagram, so these lists can be empty.
        List imageList = exportSwfImages(projectPath, outputPath, dpi);
        if (!imageList.isEmpty()) {
            cmd.setImageCommand(
                    (JudeToImageCommand)imageList.get(0));
        }
        
        List secondImageList = exportThumbnails(projectPath, outputPath, size, dpi);
        if (!secondImageList.isEmpty()) {
            cmd.setSecondImageCommand(
                    (JudeToImageCommand)secondImageList.get(0));
        }
        
        List presentationList = exportPresentationInfo(projectPath, outputPath);
        if (!presentationList.isEmpty()) {
            cmd.setPresentationInfoCommand(
                    (ExportPresentationInfoCommand)presentationList.get(0));
        }
        
        // The structure export writes to the -s path rather than -o.
        List structList = exportStructInfo(projectPath, structPath);
        if (!structList.isEmpty()) {
            cmd.setXmlExportCommand(
                    (XmlExportCommand)structList.get(0));
        }
        
        List modelList = exportModelInfo(projectPath, outputPath);
        if (!modelList.isEmpty()) {
            cmd.setDirectoryExportCommand(
                    (DirectoryExportCommand)modelList.get(0));
        }
        results.add(cmd);
        return results;
    }

    /**
     * Builds "-image -t swf -f <project> -o <output> -dpi <dpi> -resized", leaving no value after
     * -image so ExportImageRunner falls back to all diagrams, exported as SWF with the resized
     * flag set.
     */
    private List exportSwfImages(String projectPath, String outputPath, String dpi)
            throws ParseException, InvalidUsingException {
        String args[] = new String[10];
        args[0] = "-image";
        args[1] = "-t";
        args[2] = "swf";
        args[3] = "-f";
        args[4] = projectPath;
        args[5] = "-o";
        args[6] = outputPath;
        args[7] = "-dpi";
        args[8] = dpi;
        args[9] = "-resized";
        return (new ExportImageRunner()).parseArguments(ImageExportOptions.getOptions(), args);
    }

    /**
     * Parsed with ThumbnailOptions, which adds the -w option that ImageExportOptions lacks; the
     * "thumb" type makes ExportImageRunner create an ExportThumbnailCommand.
     */
    private List exportThumbnails(String projectPath, String outputPath,
            final String size, String dpi) throws ParseException,
            InvalidUsingException {
        String args[] = new String[11];
        args[0] = "-image";
        args[1] = "-t";
        args[2] = "thumb";
        args[3] = "-f";
        args[4] = projectPath;
        args[5] = "-o";
        args[6] = outputPath;
        args[7] = "-w";
        args[8] = size;
        args[9] = "-dpi";
        args[10] = dpi;
        return (new ExportImageRunner()).parseArguments(ThumbnailOptions.getOptions(), args);
    }
    
    private List exportPresentationInfo(final String projectPath, final String outputPath)
            throws ParseException, InvalidUsingException {
        String args[] = new String[5];
        args[0] = "-presentation";
        args[1] = "-f";
        args[2] = projectPath;
        args[3] = "-o";
        args[4] = outputPath;
        return (new ExportPresentationRunner()).parseArguments(PresentationOptions.getOptions(), args);
    }
    
    /**
     * Passes "id" and "path" as the values of -struct, which ExportStructRunner hands to
     * XmlExportCommand as its target IDs.
     */
    private List exportStructInfo(final String projectPath, final String outputPath)
            throws ParseException, InvalidUsingException {
        String args[] = new String[7];
        args[0] = "-struct";
        args[1] = "id";
        args[2] = "path";
        args[3] = "-f";
        args[4] = projectPath;
        args[5] = "-o";
        args[6] = outputPath;
        return (new ExportStructRunner()).parseArguments(StructOptions.getOptions(), args);
    }
    
    private List exportModelInfo(final String projectPath, final String outputPath)
            throws ParseException, InvalidUsingException {
        String args[] = new String[5];
        args[0] = "-model";
        args[1] = "-f";
        args[2] = projectPath;
        args[3] = "-o";
        args[4] = outputPath;
        return (new ExportModelRunner()).parseArguments(ModelOptions.getOptions(), args);
    }
}

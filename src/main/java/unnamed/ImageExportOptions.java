/*
 * Lazily builds and caches the Commons CLI Options set shared by image exports: project file, the
 * required -image list, -t, -id, -dpi, output and -resized. ThumbnailOptions builds on this same
 * cached object, adding to it rather than copying it.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * 画像のエクスポートのオプションクラスです。
 */
public class ImageExportOptions {

    /**
     * Held only so the instance method buildOptions can be called.
     */
    private static ImageExportOptions my = null;

    /** オプション */
    private static Options options = null;

    private ImageExportOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized; after the first call the same Options object is returned, and because
        // ThumbnailOptions adds -w to it, this set may also contain -w once thumbnail options have
        // been built.
        if (null == my) {
            my = new ImageExportOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    /**
     * Contains no -w option; image exports that need a size go through ThumbnailOptions.
     */
    private Options buildOptions() {
        options = new Options();
        options.addOption(CommonOptions.createProjectFileOption());
        options.addOption(createImageOption());
        options.addOption(createTypeOption());
        options.addOption(createIdOption());
        options.addOption(createDpiOption());
        options.addOption(CommonOptions.createOutputOption());
        options.addOption(createResizedOption());
        return options;
    }
    
    
    /**
     * No hasArg call, so -resized is a flag; ExportImageRunner only checks whether it is present.
     */
    @SuppressWarnings("static-access")
    private Option createResizedOption() {
    	OptionBuilder.withArgName("resized font");
    	OptionBuilder.withDescription("resized export image's font(Main purpose:Exporting at other OS)");
    	Option option = OptionBuilder.create("resized");
    	return option;
    }

    /**
     * Required but with optional values, so -image may name several kinds or none; the help text
     * lists only some of the keywords ExportImageRunner accepts.
     */
    @SuppressWarnings("static-access")
    private Option createImageOption() {
        OptionBuilder.withArgName("image");
        OptionBuilder.isRequired();
        OptionBuilder.hasOptionalArgs();
        OptionBuilder
                .withDescription("export documents to image" + System.getProperty("line.separator")
                + "all/cl[Class]/uc[UseCase]/sc[StateMachine]/act[Activity]/seq[Sequence]/" + System.getProperty("line.separator")
                + "com[Communication]/cmp[Component]/dep[Deployment]/cs[CompositeStructure]/" + System.getProperty("line.separator")
                + "fc[Flowchart]/dfd[DFD]/er[ER]/mm[MindMap]/rqt[RequirementTable]/" + System.getProperty("line.separator")
                + "tm[TraceabilityMap]");
        Option option = OptionBuilder.create("image");
        return option;
    }

    /**
     * ExportImageRunner also accepts swf, svg and thumb for this option, and falls back to PNG for
     * anything it does not recognize.
     */
    @SuppressWarnings("static-access")
    private Option createTypeOption() {
        OptionBuilder.withLongOpt("type");
        OptionBuilder.withArgName("image type");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("png/jpg/emf");
        Option option = OptionBuilder.create("t");
        return option;
    }

    /**
     * Takes any number of IDs; ExportImageRunner treats the mere presence of -id as the
     * export-by-ID switch.
     */
    @SuppressWarnings("static-access")
    private Option createIdOption() {
        OptionBuilder.withLongOpt("dgm_id");
        OptionBuilder.withArgName("list of id for the target diagrams");
        OptionBuilder.hasArgs();
        OptionBuilder
                .withDescription("export images for the specified diagrams. In this case, directories corresponding the path of the diagram are not created. The ID is used for the name of the output image files");
        Option option = OptionBuilder.create("id");
        return option;
    }

    @SuppressWarnings("static-access")
    private Option createDpiOption() {
        OptionBuilder.withLongOpt("dpi");
        OptionBuilder.withArgName("image dpi");
        OptionBuilder.hasArg();
        OptionBuilder
                .withDescription("DPI 72-1440. default=96. Scale of zoom is dpi/72. If you would like to export image with the normal scale, you should use 72dpi.");
        Option option = OptionBuilder.create("dpi");
        return option;
    }
}

package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * Lazily builds and caches a Commons CLI Options set for the presentation export: project file, a
 * required -presentation option with optional values, and output. The first getOptions call builds
 * it; later calls return the same object.
 */
public class PresentationOptions {

    /**
     * Held only so the instance method buildOptions can be called.
     */
    private static PresentationOptions my = null;

    /** オプション */
    private static Options options = null;

    private PresentationOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized; after the first call every caller shares one Options object.
        if (null == my) {
            my = new PresentationOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    private Options buildOptions() {
        options = new Options();
        options.addOption(CommonOptions.createProjectFileOption());
        options.addOption(createPresentationOption());
        options.addOption(CommonOptions.createOutputOption());
        return options;
    }

    /**
     * Short and long names are both "presentation"; values are optional and
     * ExportPresentationRunner does not read them.
     */
    @SuppressWarnings("static-access")
    private Option createPresentationOption() {
        OptionBuilder.withLongOpt("presentation");
        OptionBuilder.withArgName("presentation");
        OptionBuilder.isRequired();
        OptionBuilder.hasOptionalArgs();
        OptionBuilder.withDescription("export presentation information" + System.getProperty("line.separator") + "id");
        Option option = OptionBuilder.create("presentation");
        return option;
    }
}

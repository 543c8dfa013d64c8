package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * Lazily builds and caches a Commons CLI Options set for the structure export: project file, a
 * required -struct option with optional values, and output. The first getOptions call builds it;
 * later calls return the same object.
 */
public class StructOptions {

    /**
     * Held only so the instance method buildOptions can be called.
     */
    private static StructOptions my = null;

    /** オプション */
    private static Options options = null;

    private StructOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized; after the first call every caller shares one Options object.
        if (null == my) {
            my = new StructOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    private Options buildOptions() {
        options = new Options();
        options.addOption(CommonOptions.createProjectFileOption());
        options.addOption(createStructOption());
        options.addOption(CommonOptions.createOutputOption());
        return options;
    }

    /**
     * Values are optional; ExportStructRunner passes any it finds to XmlExportCommand as target
     * IDs, and ExportAllRunner supplies "id" and "path".
     */
    @SuppressWarnings("static-access")
    private Option createStructOption() {
        OptionBuilder.withLongOpt("struct");
        OptionBuilder.withArgName("struct");
        OptionBuilder.isRequired();
        OptionBuilder.hasOptionalArgs();
        OptionBuilder.withDescription("export structure information" + System.getProperty("line.separator") + "id");
        Option option = OptionBuilder.create("struct");
        return option;
    }
}

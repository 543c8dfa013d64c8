package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * Lazily builds and caches a Commons CLI Options set for the model export: project file, a
 * required option whose short name is "struct" and long name "model", and output. The first
 * getOptions call builds it; later calls return the same object.
 */
public class ModelOptions {

    /**
     * Held only so the instance method buildOptions can be called.
     */
    private static ModelOptions my = null;

    /** オプション */
    private static Options options = null;

    private ModelOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized; after the first call every caller shares one Options object.
        if (null == my) {
            my = new ModelOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    private Options buildOptions() {
        options = new Options();
        options.addOption(CommonOptions.createProjectFileOption());
        options.addOption(createModelOption());
        options.addOption(CommonOptions.createOutputOption());
        return options;
    }

    /**
     * The short name is "struct" and the long name "model"; values are optional and
     * ExportModelRunner does not read them.
     */
    @SuppressWarnings("static-access")
    private Option createModelOption() {
        OptionBuilder.withLongOpt("model");
        OptionBuilder.withArgName("model");
        OptionBuilder.isRequired();
        OptionBuilder.hasOptionalArgs();
        OptionBuilder.withDescription("export model information" + System.getProperty("line.separator") + "id");
        Option option = OptionBuilder.create("struct");
        return option;
    }
}

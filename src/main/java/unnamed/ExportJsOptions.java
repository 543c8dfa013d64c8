/*
 * Lazily builds and caches one Commons CLI Options set for the export selected by the -js flag:
 * project file, the -js flag, output, a required -s path, -w and -dpi. The first getOptions call
 * builds the set; later calls return the same object.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 *
 * Astah/Share Contents用オプションクラスです。
 *
 */
public class ExportJsOptions {

    /**
     * Held only so the instance method buildOptions can be called; it carries no state of its own.
     */
    private static ExportJsOptions my = null;

    /** オプション */
    private static Options options = null;

    private ExportJsOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized, so concurrent first calls could each build a set; after that the
        // cached object is shared, and any option a caller adds to it is seen by every later
        // caller.
        if (null == my) {
            my = new ExportJsOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    /**
     * Assigns the static field directly as well as returning it, so getOptions' assignment stores
     * the same object.
     */
    private Options buildOptions() {
        options = new Options();
        options.addOption(CommonOptions.createProjectFileOption());
        options.addOption(createJsOption());
        options.addOption(CommonOptions.createOutputOption());
        options.addOption(createOutputPathOption());
        options.addOption(createWidthOption());
        options.addOption(createDpiOption());
        return options;
    }

    /**
     * OptionBuilder keeps its settings in static state that create resets, so each chain of
     * with/has calls must end in create before the next option is started.
     */
    @SuppressWarnings("static-access")
    private Option createJsOption() {
        // No hasArg call, so -js is a required flag that takes no value.
        OptionBuilder.withArgName("js");
        OptionBuilder.isRequired();
        OptionBuilder.withDescription("export Astah/Share Contents");
        Option option = OptionBuilder.create("js");
        return option;
    }
    
    @SuppressWarnings("static-access")
    private Option createOutputPathOption() {
        OptionBuilder.withArgName("output path");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired();
        OptionBuilder.withDescription("output path");
        Option option = OptionBuilder.create("s");
        return option;
    }

    /**
     * Long name --width; the value is read as a string and is not range-checked here.
     */
    @SuppressWarnings("static-access")
    private Option createWidthOption() {
        OptionBuilder.withLongOpt("width");
        OptionBuilder.withArgName("image width/height");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("px");
        Option option = OptionBuilder.create("w");
        return option;
    }

    /**
     * The DPI range and default in the description are help text only; nothing here enforces them.
     */
    @SuppressWarnings("static-access")
    private Option createDpiOption() {
        OptionBuilder.withLongOpt("dpi");
        OptionBuilder.withArgName("image dpi");
        OptionBuilder.hasArg();
        OptionBuilder
                .withDescription("DPI 72-1440. default=92. Scale of zoom is dpi/72. If you would like to export image with the normal scale, you should use 72dpi.");
        Option option = OptionBuilder.create("dpi");
        return option;
    }
}

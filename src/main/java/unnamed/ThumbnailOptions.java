/*
 * Extends the image export options with -w and its own -dpi for thumbnail exports. It builds on
 * the object cached by ImageExportOptions, so after the first getOptions call here both classes
 * hand out the same Options set with these options added.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

/**
 * サムネイルエクスポートのオプションクラスです。
 */
public class ThumbnailOptions {

    /**
     * Held only so the instance method buildOptions can be called.
     */
    private static ThumbnailOptions my = null;

    /** オプション */
    private static Options options = null;

    private ThumbnailOptions() {
    }

    /**
     * オプションを返します。
     * @return コマンドラインオプション
     */
    public static Options getOptions() {
        // Not synchronized; the first call also triggers ImageExportOptions' build if that has not
        // happened yet.
        if (null == my) {
            my = new ThumbnailOptions();
        }
        if (null == options) {
            options = my.buildOptions();
        }
        return options;
    }

    /**
     * Adding a second option with the short name dpi replaces the one already in the set, so only
     * this option's description remains for -dpi.
     */
    private Options buildOptions() {
        // 画像エクスポートのオプションに追加する
        options = ImageExportOptions.getOptions();
        options.addOption(createWidthOption());
        options.addOption(createDpiOption());
        return options;
    }

    /**
     * ExportImageRunner parses this value as a double for the thumbnail size and ignores it when
     * it is not a number.
     */
    @SuppressWarnings("static-access")
    private Option createWidthOption() {
        OptionBuilder.withLongOpt("width");
        OptionBuilder.withArgName("width/height");
        OptionBuilder.hasArg();
        OptionBuilder.withDescription("thumbnail width/height(px)");
        Option option = OptionBuilder.create("w");
        return option;
    }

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

/*
 * Creates two required commons-cli options that each take one argument: -f/--file for the target
 * file and -o/--output for the output directory or file. Every call builds a new Option object.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;

public class CommonOptions {
    public static Option createProjectFileOption() {
        OptionBuilder.withLongOpt("file");
        OptionBuilder.withArgName("target file");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired();
        OptionBuilder.withDescription("target file");
        // create applies and then resets the builder's accumulated static settings, so the next
        // factory call starts from a clean builder.
        return OptionBuilder.create("f");
    }

    public static Option createOutputOption() {
        OptionBuilder.withLongOpt("output");
        OptionBuilder.withArgName("output dir/file");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired();
        OptionBuilder.withDescription("output dir/file");
        return OptionBuilder.create("o");
    }

}

/*
 * Builds, once, the shared commons-cli Options holding a single required "diff" option that takes
 * optional arguments. getOptions creates the private instance and the Options lazily, then returns
 * the same Options object on later calls.
 */
package unnamed;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;

public class CliOptions {
	private static CliOptions instance;

	private static Options options;

	private CliOptions() {
	}

	public static Options getOptions() {
		if (instance == null) {
			instance = new CliOptions();
		}
		if (options == null) {
			options = instance.createOptions();
		}
		return options;
	}

	private Options createOptions() {
		options = new Options();
		options.addOption(createDiffOption());
		return options;
	}

	private Option createDiffOption() {
		// OptionBuilder keeps these settings in static state until create consumes them, so the
		// calls must run in this order with no other builder use in between.
		OptionBuilder.withArgName("diff");
		OptionBuilder.isRequired();
		OptionBuilder.hasOptionalArgs();
		OptionBuilder.withDescription("Diff two Astah project files");
		return OptionBuilder.create("diff");
	}

}

/*
 * Debug aid that saves a timestamped copy of the current project's model into a trace directory,
 * but only while debugEnabled is true. Each trace validates the model first and adds "-invalid" to
 * the title when validation fails. The project is the static currentProject if one is set,
 * otherwise the project held by the ProjectRecentList singleton. Saving reuses that project's
 * EntityStore: its document name is swapped for the trace file name, save is called, and the old
 * name is put back.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collaborationのデバッグ用クラスです。
 * 
 */
public class CollaborationDebugger {

	/**
	 * When set, this takes priority over the recent-list project for every lookup, so the trace
	 * target can be pinned.
	 */
	public static Project currentProject = null;
	public static boolean debugEnabled = false;

	public static void trace(String title) {
		if (!debugEnabled) {
			return;
		}
		// The suffix is added before the file name is built, so an invalid model's trace ends in
		// "-invalid.jude".
		if (!validateModel()) {
			title += "-invalid";
		}
		logger.info("CollaborationDebugger:trac(): file = {}", title, buildFileName(title));
		saveModel(buildFileName(title));
	}

	private static String getTraceDirectory() {
		String path = "c:\\temp\\";

		return path;
	}

	private static String getModelTitle() {
		EntityStore entRstore = getEntityStore();
		if (entRstore == null) {
			return "no_title";
		}

		// Strips the directory and then the last extension, so a document named "dir" + separator
		// + "Shop.v2.jude" gives "Shop.v2"; a name whose only dot is at index 0 keeps its dot.
		String path = entRstore.getDocumentName();
		int indexSlash = path.lastIndexOf(File.separator);
		String fullName;
		if (indexSlash > 0) {
			fullName = path.substring(indexSlash + 1, path.length());
		} else {
			fullName = path;
		}

		int indexDot = fullName.lastIndexOf('.');
		if (indexDot > 0) {
			return fullName.substring(0, indexDot);
		}else {
			return fullName;
		}
	}

	private static Project getCurrentProject() {
		if (currentProject != null) {
			return currentProject;
		}

		// Used only as a fallback when no project was pinned through currentProject.
		if (JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList
				.getInstance() != null
				&& JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList
						.getInstance().getProject() != null) {
			return JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList
					.getInstance().getProject();
		}
		return null;
	}

	private static EntityStore getEntityStore() {
		if (getCurrentProject() != null) {
			return getCurrentProject().doc;
		}

		return null;
	}

	private static boolean validateModel() {
		ModelValidationCommand validateCmd = ValidationCommands
				.getModelValidationCommand();
		// The project must be set before execute, because isValid reports the result of that run.
		validateCmd.setProject(getCurrentProject());
		validateCmd.execute();

		return validateCmd.isValid();
	}

	private static String createTimestamp() {
		Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		SimpleDateFormat sf = new SimpleDateFormat("yyMMdd_HHmmss");
		return sf.format(date);
	}

	private static void saveModel(String title) {
		EntityStore store = getEntityStore();
		if (store == null) {
			return;
		}
		String docName = store.getDocumentName();
		// The store saves under its current document name, so the trace name is set just for this
		// save.
		store.setDocumentName(title);
		try {
			store.save();
		} catch (BadTransactionException e) {
			logger.error("error has occurred.", e);
		} catch (SaveFailedException e) {
			logger.error("error has occurred.", e);
		} catch (IOException e) {
			logger.error("error has occurred.", e);
		} finally {
			// Runs even when save throws, so the project keeps its real document name after any
			// failure.
			store.setDocumentName(docName);
		}
	}

	private static String buildFileName(String title) {
		String teraDirName = getTraceDirectory();
		// The pieces are joined in order directory, timestamp, model title and action title; for a
		// model "Shop" and title "move" the result is the trace directory followed by
		// "<yyMMdd_HHmmss>-Shop-move.jude".
		String timestampName = teraDirName + createTimestamp();
		String modelName = timestampName + "-" + getModelTitle();
		String actionName = modelName + "-" + title;
		String fileType = actionName + ".jude";

		return fileType;
	}

	private static final Logger logger = LoggerFactory
			.getLogger(CollaborationDebugger.class);
}

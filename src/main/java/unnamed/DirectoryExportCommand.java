/*
 * Exports the current project's model as XML files into the directory given through
 * setTargetDirectory. The model is captured when the command is constructed, not when it executes.
 * execute builds a ModelDirectoryWriter and calls writeAll. Call setTargetDirectory before
 * execute, because a null directory makes the writer's constructor throw IllegalArgumentException.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryExportCommand extends Command {
	private UModel model;
	private File targetDirectory = null;
	private static final Logger logger = LoggerFactory.getLogger(DirectoryExportCommand.class);
	
	public DirectoryExportCommand(){
		this.model = ModelQueries.getCurrentProjectModel();
		
	}
	@Override
	public void execute(){
		ModelDirectoryWriter md;
		try {
			md = new ModelDirectoryWriter(targetDirectory, model);
		} catch (FileNotFoundException e) {
			// Logs and returns without writing anything when the writer cannot be created.
			logger.error("The target file is not found. '{}'", targetDirectory.getAbsolutePath());
			return;
		}
		md.writeAll();
	}
	public void setTargetDirectory(File dir){
		this.targetDirectory = dir;
	}

}

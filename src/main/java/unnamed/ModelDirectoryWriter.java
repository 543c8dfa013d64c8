/*
 * Writes the current project's model elements as XML files into a subdirectory named after the
 * model. The constructor checks its arguments and creates the directory dir/<model name> if
 * needed. writeAll then walks every entity in the current project's document and writes each model
 * element with its own ElementXmlWriter. The model passed in is used only for the directory name;
 * the elements themselves come from the application's current project.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ModelDirectoryWriter {
	private static final Logger logger = LoggerFactory.getLogger(ModelDirectoryWriter.class);
	private File directory;
	private UModel model;
	public ModelDirectoryWriter(File dir, UModel model) throws FileNotFoundException {
		if (dir == null) throw new IllegalArgumentException("dir is null.");
		if (dir.isFile()) throw new IllegalArgumentException(String.format("Specified '%s' is a file. Please specify directory or unexisted path.", dir.getAbsolutePath()));
		
		if (model == null) throw new IllegalArgumentException("model is null.");
		
		this.model = model;

		// Example: dir "/out" with model name "Proj" gives "/out/Proj".
		this.directory = new File(dir, model.getNameString());
		this.ensureDirectory(directory);
        logger.info("file: {}", dir.getAbsolutePath());
	}
	public void writeAll()
	{
        for (Iterator i = AppState.projectContext.getCurrentProject().doc.getEntityIterator(); i.hasNext();) {
        	Object o = i.next();
        	if (o instanceof UModelElement)
            {
        		UModelElement e = (UModelElement)o;
            	
        		// An element with a null or empty id makes this constructor throw
        		// IllegalArgumentException. That exception is not caught here, so it ends
        		// writeAll.
        		ElementXmlWriter ex = new ElementXmlWriter(this.directory, e );
        		try {
					ex.write();
				} catch (SAXException e1) {
					logger.error("error has occurred while writing Element '{}'", e.getFullName());
					logger.error("Exception detail", e1);
				}
            }
        }
    	
	}
	private void ensureDirectory(File directory1) {
		if (! directory1.exists())
		{
			// mkdirs also creates any missing parent directories.
			directory1.mkdirs();
		}
	}

}

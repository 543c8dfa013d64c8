/*
 * Contract for a file chooser wrapped as a Base component: the chosen file and mode flags,
 * extension filters with a selectable index, title, approval, a preset file and directory, and
 * access to the Swing chooser.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

public interface FileChooser extends Base {
	File getFile( );

	boolean isMultiSelect( );

	boolean isDirectoryMode( );

	boolean isSaveMode( );

    // add filter
	void addExtension( String description, String extension );

    /**
     * The argument order differs from addExtension: extensions come first, then the description.
     */
    void addExtensions( String[] extensions, String description );

    void setExtension( String description, String extension );

    void setExtensions( String[] extensions, String description );

	int getFilterIndex();

	void setFilterIndex(int id);

    void setDialogTitle(String title);

	boolean isApproved();

	void setSelectedFile(File file);

	void setCurrentDirectory(File directory);

	FileFilter getFileFilter();

	/** The Swing chooser this wraps. */
	default Component unwrap() {
		return getAwtComponent();
	}
}

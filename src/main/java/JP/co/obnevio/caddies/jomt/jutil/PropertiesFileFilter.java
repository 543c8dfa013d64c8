/*
 * Filters file names for project file choosers. Directories pass when enabled, project files pass
 * by extension, and extra file types pass only when a setter has set their include flag. The
 * checks run in order and the first match returns true; everything else is rejected.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.io.File;
import java.io.FilenameFilter;

public class PropertiesFileFilter implements FilenameFilter {

	private boolean includeRtf = false;
	private boolean includePng = false;
	private boolean includeJpeg = false;
	private boolean includeGif = false;
	private boolean includeEmf = false;
	private boolean includeProperties = false;
	private boolean acceptDirectories = false;

	public void setAcceptDirectories( boolean b ) {

		acceptDirectories = b;
	}

	/**
	 * Sets the same flag as setAcceptDirectories.
	 */
	public void setAllowDirectory( boolean b ) {

		acceptDirectories = b;
	}

	public void setIncludeRtf( boolean b ) {

		includeRtf = b;
	}

 
	public void setIncludePng( boolean b ) {

		includePng = b;
	}

 
	public void setIncludeJpeg( boolean b ) {

		includeJpeg = b;
	}

 
	public void setIncludeGif( boolean b ) {

		includeGif = b;
	}

 
	public void setIncludeEmf( boolean b ) {

		includeEmf = b;
	}

 
	public void setIncludeProperties( boolean b ) {

		includeProperties = b;
	}

	public boolean accept( File dir,
		String name ) {

		// Lowercased once so the suffix tests below ignore case: "Diagram.PNG" matches ".png".
		String lowerName = name.toLowerCase();

		// Builds a File from dir and name and queries the file system, but only when directories
		// are enabled.
		if( acceptDirectories && new File( dir, name ).isDirectory() ) {
			return true;
		}

		// Target name "T" narrows project files to FILE_EXTENTION_JUTH; any other target also
		// accepts the other two project extensions.
		if ( MessageBundles.getTargetName().equals("T") ) {
			if( lowerName.endsWith( Project.FILE_EXTENTION_JUTH ) ) {
				return true;
			}
		} else {
			if( lowerName.endsWith( Project.FILE_EXTENTION )
				||  lowerName.endsWith( Project.FILE_EXTENTION_JUTH )
				||  lowerName.endsWith( Project.FILE_EXTENTION_ASTA ) ) {
				return true;
			}
		}

		if( includeProperties ) {
			if( lowerName.endsWith( ".properties" ) ) {
				return true;
			}
		}

		if( includeRtf ) {
			if( lowerName.endsWith( ".rtf" ) ) {
				return true;
			}
		}

		if( includePng ) {
			if( lowerName.endsWith( ".png" ) ) {
				return true;
			}
		}

		// JPEG covers both ".jpg" and ".jpeg".
		if( includeJpeg ) {
			if( lowerName.endsWith( ".jpg" ) ) {
				return true;
			}
			if( lowerName.endsWith( ".jpeg" ) ) {
				return true;
			}
		}

		if( includeGif ) {
			if( lowerName.endsWith( ".gif" ) ) {
				return true;
			}
		}

		if( includeEmf ) {
			if( lowerName.endsWith( ".emf" ) ) {
				return true;
			}
		}

		return false;
	}
}

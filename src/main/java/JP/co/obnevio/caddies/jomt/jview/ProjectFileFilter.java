/*
 * Accepts only plain files whose names end, case-sensitively, with one of three project file
 * extensions; directories and all other entries are rejected.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;
import java.io.FileFilter;

final class ProjectFileFilter implements FileFilter {
	@Override
	public boolean accept(File f) {
		if (f.isFile()) {
			return f.getName().endsWith(Project.FILE_EXTENTION) ||
				f.getName().endsWith(Project.FILE_EXTENTION_ASTA) ||
				f.getName().endsWith(Project.FILE_EXTENTION_JUTH);
		}
		return false;
	}
}

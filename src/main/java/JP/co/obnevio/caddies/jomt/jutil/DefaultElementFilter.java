/*
 * Rejects packages whose simple-UML view reports a default schema and accepts every other entry.
 * filter hands the list back unchanged, so only accepts excludes anything.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

public class DefaultElementFilter implements MergeFlagSet {

	@Override
	public boolean accepts( Object entry ) {

		if( entry instanceof UPackage ) {
			SimplePackage pkg = (SimplePackage) SimpleUmlUtil.getSimpleUml( (UPackage)entry );
			if( pkg.isDefaultSchema() ) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List filter( List list ) {
		// No filtering; the list is returned as is.
		return list;
	}
}

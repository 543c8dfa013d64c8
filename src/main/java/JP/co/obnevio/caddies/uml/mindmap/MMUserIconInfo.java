package JP.co.obnevio.caddies.uml.mindmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of mind map user icons, kept in the order they were added and looked up by UUID.
 */
public class MMUserIconInfo {

	private final String name;

	/**
	 * Keyed by UUID. Adding an icon whose UUID is already present replaces the old one but keeps
	 * its original position.
	 */
	private final Map icons = new LinkedHashMap();

	public MMUserIconInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List getUserIcons() {
		// Returns a new list; changing it does not change the set.
		return new ArrayList(icons.values());
	}

	/**
	 * The same icons as getUserIcons, in the same order.
	 */
	public List getAllUserIcons() {
		return getUserIcons();
	}

	public UserIcon getUserIcon(String uuid) {
		// A null UUID gives null without a lookup.
		return uuid == null ? null : (UserIcon) icons.get(uuid);
	}

	public void addUserIcon(UserIcon icon) {
		icons.put(icon.getUuid(), icon);
	}

	public void removeUserIcon(UserIcon icon) {
		icons.remove(icon.getUuid());
	}
}

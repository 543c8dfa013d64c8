/*
 * Gives API callers the application-wide settings object held in AppState. When the class is
 * loaded and no settings object exists yet, a FolderLayoutHelper is created for it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;

import com.fenralia.jude.api.inf.system.SystemPropertyAccessor;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class SystemPropertyAccessorImpl implements SystemPropertyAccessor {

    static {
        if (AppState.settings == null) {
            AppState.settings = new FolderLayoutHelper();
        }
    }

    private final Set extra;

    public SystemPropertyAccessorImpl() {
        this(new HashSet());
    }

    public SystemPropertyAccessorImpl(Set extra) {
        this.extra = extra;
    }

    /**
     * Returns the shared object itself, so changes a caller makes are visible wherever
     * AppState.settings is read.
     */
    @Override
    public Properties getSystemProperties() {
        return AppState.settings;
    }
}

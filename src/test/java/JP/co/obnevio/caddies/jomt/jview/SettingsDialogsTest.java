package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.EditionResolver;

/**
 * Help > System properties: its groups and their settings are in the settings, and a value saved
 * there is shown again after the next start.
 */
class SettingsDialogsTest {

    @Test
    void aSavedSystemPropertyIsShownAgainAtTheNextStart() {
        // The edition property and the settings folder are set up before FolderLayoutHelper reads
        // the settings.
        EditionResolver.applyEditionProperty();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        // ui.sysprop.group lists the group keys; each group key's value lists the setting keys
        // shown in that group.
        String[] groups = CollectionUtil.toArray(AppState.settings.getString("ui.sysprop.group"));
        assertTrue(groups.length > 0);
        List<String> keys = new ArrayList<>(Arrays.asList(CollectionUtil.toArray(AppState.settings.getString(groups[0]))));
        String key = "basic.er_show_relation_on_tree";
        assertTrue(keys.contains(key));
        // Starts as false, so the saved TRUE can only come from the file.
        assertEquals(false, AppState.settings.getBooleanOrDefault(key));

        AppState.settings.setValue(key, Boolean.TRUE);
        AppState.settings.save();
        // A new helper reads the saved settings back, as the next start would.
        AppState.settings = new FolderLayoutHelper();
        PropertyEditor editor = new PropertyEditor();
        editor.setKeys(keys);
        editor.rebuild();
        editor.reloadValues();
        assertEquals(Boolean.TRUE, editor.getValues().get(key));
        // Removes the value and saves again so it does not carry into later runs.
        AppState.settings.remove(key);
        AppState.settings.save();
    }
}

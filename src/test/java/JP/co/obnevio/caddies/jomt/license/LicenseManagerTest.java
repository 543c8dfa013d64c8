package JP.co.obnevio.caddies.jomt.license;

import static org.junit.jupiter.api.Assertions.assertFalse;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;

import org.junit.jupiter.api.Test;

import unnamed.EditionResolver;

/** The start's licence check, in force: no licence file, no key, no skip flag. */
class LicenseManagerTest {

    @Test
    void checkRefusesWithoutLicenceAndWithoutMainWindow() {
        // The steps Jude.main takes before the check, less the main window.
        EditionResolver.applyEditionProperty();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        AppState.license = LicenseManager.getInstance();

        // With no licence file, key or skip flag, the check must return false; a true here would
        // let the start go on without a licence.
        assertFalse(AppState.license.checkLicense());
    }
}

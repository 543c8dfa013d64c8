package JP.co.obnevio.caddies.jomt.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.EditionResolver;

/**
 * Help > Licence: the dialog LicenseManager2.checkLicense opens is the licence management dialog,
 * and a file that is no licence is refused there, as at the start, with a readable message.
 */
class LicenceManagementTest {

    @Test
    void aFileThatIsNoLicenceIsRefusedWithAReadableMessage(@TempDir Path dir) throws Exception {
        // The edition property, the message view and the settings are set up before the licence
        // manager.
        EditionResolver.applyEditionProperty();
        MessageView.getInstance();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        AppState.license = LicenseManager.getInstance();
        File notALicence = dir.resolve("licence.xml").toFile();
        // Well-formed XML that holds no licence.
        Files.writeString(notALicence.toPath(), "<license><user>nobody</user></license>");

        assertTrue(LicenseManagementDialog.class.isAssignableFrom(JudeLicenseDialog.class));
        // Checked as the command check does it; the file must be refused.
        assertFalse(LicenseValidator.isValidLicense(notALicence.getPath(), "CHECK_COMMAND"));
        for (String key : new String[] {"reset_license.message", "incorrect_user_license.message",
                "no_product_license.message", "cannot_find_jude_file.message"}) {
            // Each refusal message must resolve to text, not come back as its own key.
            assertNotEquals(key, MessageView.getMessage("app", key), key);
        }
    }
}

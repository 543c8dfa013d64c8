package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The language profiles' stereotypes: a user file for Java and one for C++ in the working folder
 * (JP/co/obnevio/caddies/jomt/resource), each read by its own language.
 */
class LanguageCustomPropertyTest {

    @Test
    void eachLanguageReadsItsOwnUserFile() throws Exception {
        File folder = new File("JP/co/obnevio/caddies/jomt/resource");
        File java = new File(folder, "jude_customproperty_def_java.properties");
        File cpp = new File(folder, "jude_customproperty_def_c_plus.properties");
        folder.mkdirs();
        try {
            Files.writeString(java.toPath(), "stereotypes=javaOnly\n");
            Files.writeString(cpp.toPath(), "stereotypes=cppOnly\n");
            assertArrayEquals(new String[] {"javaOnly"}, JudeJavaCustomProperty.getInstance().getStereotypes());
            assertArrayEquals(new String[] {"cppOnly"}, JudeC_PlusCustomProperty.getInstance().getStereotypes());
        } finally {
            java.delete();
            cpp.delete();
            // Only the folders left empty go.
            for (File f = folder; f != null && f.delete(); f = f.getParentFile()) {
            }
        }
    }
}

/*
 * Keeps one shared instance that adds the stereotypes and tagged values that language profiles
 * require to a model element when it is registered. register and applyLanguageProfile first check
 * a set of switches and the "file.language_apply" setting. applyProfileValues then runs once for
 * each profile (Java, C#, C++, IDL) and acts only on profiles that the current project model
 * carries as a tagged value. The switches live on the instance and stay in effect for all later
 * calls until they are changed.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

/**
 * \uc2f1\uae00\ud1a4
 * 
 */
public class ModelRegistry {
    /**
     * When true, applyLanguageProfile does nothing at all.
     */
    private boolean suppressed = false;

    /**
     * This one switch governs both the C# and the C++ profile.
     */
    private boolean csharpSkipped = false;

    private boolean javaSkipped = false;

    /**
     * Starts true, so the IDL profile is skipped unless this value changes.
     */
    private boolean idlSkipped = true;

    private static ModelRegistry instance;

    /**
     * \ucf58\uc2a4\ud2b8\ub7ed\ud130
     */
    private ModelRegistry() {

    }

    /**
     * \uc778\uc2a4\ud134\uc2a4 \uc5bb\uae30
     * 
     * @return \uc778\uc2a4\ud134\uc2a4
     */
    public static ModelRegistry getInstance() {
        // The instance is created on first use, and later calls return the same object.
        if (instance == null) {
            instance = new ModelRegistry();
        }
        return instance;
    }

    /**
     * \ub204\ub77d\uc720\ubb34 \uc138\ud305
     * 
     * @param suppressed
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    /**
     * C\uff03\uc758 \ub204\ub77d\uc720\ubb34 \uc138\ud305
     * 
     * @param csharpSkipped
     */
    public void setCSharpSkipped(boolean csharpSkipped) {
        this.csharpSkipped = csharpSkipped;
    }

    /**
     * \uc591\uc2dd\uc815\ubcf4\uac00 \uc801\uc6a9\ub418\ub3c4\ub85d \ud568
     * 
     * @param element
     */
    public void applyLanguageProfile(UModelElement element) {
        // ER entities and attributes never receive language stereotypes or tags.
        if (element instanceof EREntity || element instanceof ERAttribute) {
            return;
        }
        if (suppressed
                || AppState.settings == null
                || !AppState.settings
                        .getBooleanOrDefault("file.language_apply"))
            return;
        applyProfileValues(element, javaSkipped, "jude.profile.java", "java");
        applyProfileValues(element, csharpSkipped, "jude.profile.c_sharp", "c_sharp");
        applyProfileValues(element, csharpSkipped, "jude.profile.c_plus", "c_plus");
        applyProfileValues(element, idlSkipped, "jude.profile.idl", "idl");
    }

    /**
     * Registers a new element: the language profiles are applied to it.
     */
    public void register(UModelElement element) {
        applyLanguageProfile(element);
    }

    private void applyProfileValues(UModelElement element, boolean skipped,
            String profile, String language) {
        if (skipped) {
            return;
        }
        CustomPropertyDefinitions customPropertyDefinitions = CustomPropertyDefinitions
                .getInstance();
        SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil
                .getSimpleUml(ModelQueries
                        .getCurrentProjectModel());
        SimpleModelElement simpleElement = (SimpleModelElement) SimpleUmlUtil
                .getSimpleUml(element);

        // A profile counts as active only when the project model has a tagged value named after
        // it, such as "jude.profile.java".
        if (simpleModel.getTaggedValue(profile) != null) {
            List stereotypes = customPropertyDefinitions
                    .getStereotypeNamesByRequired(element, true,
                            language);
            for (Iterator i = stereotypes.iterator(); i.hasNext();) {
                simpleElement.addStereotype(i.next().toString());
            }
            List taggedValues = customPropertyDefinitions
                    .getTagEntries(element, language, true);
            for (Iterator i = taggedValues.iterator(); i.hasNext();) {
                String entry = i.next().toString();
                // Each entry has the form "key=value": the first piece becomes the tag name and
                // the second its value. An entry "flag" or "flag=" splits into one piece and gets
                // the value "".
                String[] pair = entry.split("="); //$NON-NLS-1$
                String val = ""; //$NON-NLS-1$
                if (pair.length > 1) {
                    val = pair[1];
                }
                simpleElement.addTaggedValue(pair[0], val);
            }
        }
    }

}

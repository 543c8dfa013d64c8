package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Makes the type-name completion providers. The project's classifiers, the profile's built-in
 * types among them, are the candidates; the language profile decides which are in the store.
 */
public abstract class CompletionProviderFactory implements CompletionSourceFactory {

    /** The factory for the current project's language profile. */
    public static CompletionSourceFactory getInstance() {
        return ProfileCompletionFactory.getDefault();
    }

    protected CompletionProvider createJavaProvider(boolean qualified) {
        return new TypeProvider(qualified, ".");
    }

    protected CompletionProvider createCSharpProvider(boolean qualified) {
        return new TypeProvider(qualified, ".");
    }

    protected CompletionProvider createCPlusProvider(boolean qualified) {
        return new TypeProvider(qualified, "::");
    }

    protected CompletionProvider createIdlProvider(boolean qualified) {
        return new TypeProvider(qualified, "::");
    }

    protected CompletionProvider createGenericProvider(boolean qualified) {
        return new TypeProvider(qualified, "::");
    }

    /** Lists the classifiers of the open project by name, full names when qualified. */
    static class TypeProvider extends AbstractCompletionProvider {
        private final boolean qualified;
        private final String separator;

        TypeProvider(boolean qualified, String separator) {
            this.qualified = qualified;
            this.separator = separator;
        }

        @Override
        protected List createItems(CompletionKind kind) {
            List items = new ArrayList();
            if (AppState.projectContext.getProject() == null) {
                return items;
            }
            for (Iterator it = AppState.projectContext.getProject().doc.getClassifiers().iterator(); it.hasNext();) {
                UClassifier c = (UClassifier) it.next();
                String name = qualified ? fullName(c) : c.getNameString();
                items.add(new ContentAssistEvent(name, name, c));
            }
            return items;
        }

        private String fullName(UModelElement e) {
            String name = e.getNameString();
            for (UNamespace ns = e.getNamespace(); ns != null && ns.getNamespace() != null; ns = ns.getNamespace()) {
                name = ns.getNameString() + separator + name;
            }
            return name;
        }

        @Override
        protected List filter(String input, List items) {
            List result = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                if (((ContentAssistEvent) items.get(i)).getName().startsWith(input)) {
                    result.add(items.get(i));
                }
            }
            return result;
        }
    }
}

package unnamed;

/**
 * One content-assist candidate: the name that is inserted, the text shown in the list and the
 * model element it stands for.
 */
public class ContentAssistEvent {
    private final String name;
    private final String displayText;
    private final Object element;

    /**
     * TypeProvider passes the same string as name and display text.
     */
    public ContentAssistEvent(String name, String displayText, Object element) {
        this.name = name;
        this.displayText = displayText;
        this.element = element;
    }

    public String getName() {
        return name;
    }

    /** The text the candidate puts into the edited label. */
    public String getText() {
        // getName, getText and getInputText all return the inserted name.
        return name;
    }

    public String getInputText() {
        return name;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Object getElement() {
        return element;
    }

    @Override
    public String toString() {
        // Lists that render by toString show the display text; TypeProvider filters on the name.
        return displayText;
    }
}

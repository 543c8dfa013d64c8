package sysml.importer;

/**
 * Makes import tasks from the name of their class, which needs a public no-argument constructor.
 */
public final class ImporterLoader {

    private final String className;

    private ImporterLoader(String className) {
        this.className = className;
    }

    public static ImporterLoader forClassName(String className) {
        return new ImporterLoader(className);
    }

    public ImportTask createTask() throws Exception {
        // Loads with this class's loader, not the thread's context loader, so the task class must
        // be visible to it.
        Class<?> type = Class.forName(className, true, ImporterLoader.class.getClassLoader());
        // A class that does not implement ImportTask fails the cast. A constructor failure arrives
        // wrapped in InvocationTargetException.
        return (ImportTask) type.getDeclaredConstructor().newInstance();
    }
}

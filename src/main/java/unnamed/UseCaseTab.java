package unnamed;

/**
 * This class is tab panel to show the properties of use case.
 *
 */
public class UseCaseTab extends UseCaseBaseTab {
}

package unnamed;

/**
 * UI Components interface.<br>
 */
public interface ButtonWidget
    extends ButtonListener
{
}

package unnamed;

/**
 * A wrapped one-line text field used as a label editor.
 */
public interface TextFieldHandle extends StringHolder, TextComponentHolder {
}

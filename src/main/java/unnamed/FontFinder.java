/*
 * Chooses a font for one character from style, size and two name strings.
 */
package unnamed;

import java.awt.Font;

public interface FontFinder {

    Font findFont(char ch, int style, int size, String name, String name2);
    
}

/*
 * Holds one shared font named for titles: bold, 12-point Dialog.
 */
package unnamed;

import java.awt.Font;

class UiFonts
{
    static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 12);
}

/*
 * Forwards each ItemEvent it receives, unchanged, to the owning ItemPanel's onItemChanged.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener
{
    private ItemPanel owner;
    
    ComboItemListener(final ItemPanel owner) {
        this.owner = owner;
    }
    
    public final void itemStateChanged(final ItemEvent e) {
        this.owner.onItemChanged(e);
    }
}

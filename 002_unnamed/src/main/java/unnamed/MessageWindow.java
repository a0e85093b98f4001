/*
 * Shows a message in a modal dialog titled with the app title, owned by a frame or a dialog. Both
 * constructors share build, which puts a JOptionPane in the dialog, sizes it and centers it over
 * the owner.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal message with the icon of its JOptionPane message type and an OK button.
 */
class MessageWindow extends JDialog
{
    MessageWindow(final Frame owner, final String message, final int type) {
        super(owner, BrandResources.getAppTitle(), true);
        this.build(message, type);
    }

    MessageWindow(final Dialog owner, final String message, final int type) {
        super(owner, BrandResources.getAppTitle(), true);
        this.build(message, type);
    }

    private void build(final String message, final int type) {
        final JOptionPane pane = new JOptionPane(message, type);
        // Pressing OK sets the pane's value, which closes the dialog; being modal, showing it
        // blocks the caller until then.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> this.dispose());
        this.setContentPane(pane);
        this.pack();
        this.setLocationRelativeTo(this.getOwner());
    }
}

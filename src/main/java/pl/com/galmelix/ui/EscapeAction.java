package pl.com.galmelix.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * Action that closes a window as its close button would: it sends a
 * WINDOW_CLOSING event, so that the default close operation and the window
 * listeners apply.
 */
class EscapeAction extends AbstractAction {
    private static final long serialVersionUID = 4611283712497211318L;

    /**
     * Window that is being closed.
     */
    private final Window window;

    /**
     * Component that receives the closing event.
     */
    private final Component target;

    /**
     * The window is the source of the closing event, and the target is the component it is
     * dispatched to. The two may differ.
     */
    public EscapeAction(Window window, Component target) {
        this.window = window;
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The default close operation still decides what happens: DISPOSE_ON_CLOSE removes the
        // window, DO_NOTHING_ON_CLOSE leaves it open.
        target.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}

/*
 * Sets the main frame's cursor to wait or default through the glass pane of its top-level
 * ancestor, doing nothing when that frame is null or not showing, and printing any exception
 * instead of throwing it.
 */
package melririo;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

/**
 * Utilidades de cursor para el frame principal.
 */
class LoadingOverlay {

    protected void showWaitCursor() {
        applyCursor(Cursor.WAIT_CURSOR);
    }

    protected void resetCursor() {
        applyCursor(Cursor.DEFAULT_CURSOR);
    }

    private void applyCursor(int cursorType) {
        try {
            if (SplashFrame.mainFrame != null && SplashFrame.mainFrame.isShowing()) {
                RootPaneContainer rootPaneContainer = (RootPaneContainer) ((JComponent) SplashFrame.mainFrame.getContentPane()).getTopLevelAncestor();
                Component glassPane = rootPaneContainer.getGlassPane();
                glassPane.setCursor(java.awt.Cursor.getPredefinedCursor(cursorType));
                // The glass pane is made visible only for the wait cursor, so restoring the
                // default cursor also hides it again.
                glassPane.setVisible(cursorType != java.awt.Cursor.DEFAULT_CURSOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}

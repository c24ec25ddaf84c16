/*
 * Sets the enabled state on a component and then, depth-first, on every JComponent descendant.
 * Children that are not JComponents are skipped together with everything beneath them.
 */
package cl.zenmetec.util.swing;

import java.awt.Component;

import javax.swing.JComponent;

public class JComponentUtil {
    public static void setRecursiveEnabled(JComponent componentContainer, boolean isEnabled) {
        componentContainer.setEnabled(isEnabled);

        Component[] components = componentContainer.getComponents();
        for (Component component : components) {
            if (component instanceof JComponent) {
                setRecursiveEnabled((JComponent)component, isEnabled);
            }
        }
    }
}

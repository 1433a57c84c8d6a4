/*
 * Lays a hint or a clear icon over a text component, gives the component a BorderLayout, adds the
 * label to it, then shows or hides the label on each document change. A hint label shows while the
 * text is empty and an icon label while there is text. Attaching a label removes any earlier label
 * of the same kind, so at most one of each stays on a component.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A label laid over a text component. A text hint shows while the component is empty; the clear
 * icon sits at the right end (10 px in, where UiHelper.addClearablePrompt looks for clicks) and
 * shows while there is text to clear.
 */
class TextPrompt extends JLabel implements DocumentListener {

    private final JTextComponent component;
    /**
     * True for the hint and false for the clear icon; it sets the visibility rule and which
     * earlier label a new one replaces.
     */
    private final boolean whileEmpty;

    TextPrompt(String text, JTextComponent component) {
        super(text);
        this.component = component;
        this.whileEmpty = true;
        setFont(component.getFont());
        setForeground(component.getForeground());
        // Using the component's insets lines the hint up with where typed text begins.
        setBorder(new EmptyBorder(component.getInsets()));
        attach(BorderLayout.CENTER);
    }

    TextPrompt(ImageIcon icon, JTextField field) {
        super(icon);
        this.component = field;
        this.whileEmpty = false;
        setBorder(new EmptyBorder(0, 0, 0, 10));
        attach(BorderLayout.EAST);
    }

    private void attach(String side) {
        for (java.awt.Component c : component.getComponents()) {
            // An earlier label of the same kind is removed with its document listener, so a second
            // call replaces it instead of stacking another.
            if (c instanceof TextPrompt && ((TextPrompt) c).whileEmpty == whileEmpty) {
                component.remove(c);
                component.getDocument().removeDocumentListener((TextPrompt) c);
            }
        }
        // A component that already uses BorderLayout keeps it, so a hint and an icon can share it,
        // one at the centre and one at the east side.
        if (!(component.getLayout() instanceof BorderLayout)) {
            component.setLayout(new BorderLayout());
        }
        component.add(this, side);
        component.getDocument().addDocumentListener(this);
        update();
    }

    protected void setAlpha(float alpha) {
        Color c = getForeground();
        // alpha runs from 0 to 1 and is scaled to 0..255; 0.5 gives Math.round(127.5) = 128.
        setForeground(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(alpha * 255)));
    }

    private void update() {
        // An empty document shows the hint (true == true) and hides the icon; any text does the
        // reverse.
        setVisible((component.getDocument().getLength() == 0) == whileEmpty);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    /**
     * Attribute changes never change the length, so visibility needs no update here.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}

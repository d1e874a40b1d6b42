// Stand-in for Apple's QuickTime for Java, which cannot run here (see README.md).
package quicktime.app.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Stand-in for QuickTime for Java, which cannot run here: a blank placeholder of a fixed size
 * where QuickTime would show the movie. The renderer is not rebuilt.
 */
public class QTComponent extends JPanel {

    QTComponent() {
        setPreferredSize(new Dimension(320, 240));
        setBackground(Color.BLACK);
    }

    public Component asComponent() {
        return this;
    }
}

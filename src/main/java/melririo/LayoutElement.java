package melririo;

import java.awt.Point;

/**
 * One row of config_factura_axis: where and how a field is placed on the invoice. url holds the
 * font color and size the font size (-1 for the default).
 */
class LayoutElement {

    protected int id;
    protected String name;
    protected Point position;
    protected boolean visible;
    protected int type;
    protected String text;
    protected String url;
    protected int size;

    LayoutElement() {
    }

    LayoutElement(int id, String name, Point position, boolean visible, int type, String text, String url, int size) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.visible = visible;
        this.type = type;
        this.text = text;
        this.url = url;
        this.size = size;
    }

    /**
     * Copies the point, so moving this element never moves the shared layout.
     */
    LayoutElement(String name, Point position) {
        this.name = name;
        this.position = new Point(position);
    }

    protected int getX() {
        return position.x;
    }
}

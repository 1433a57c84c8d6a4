/*
 * Holds one point of an axis chart: its position index, legend name, JavaFX colour and untyped X
 * and Y values. Its toString passes every field through ConsolaPretty.pretty to build a readable
 * one-line dump.
 */
package melririo;

import javafx.scene.paint.Color;

class AxisChartItem {

    int index;
    String nameLegend;
    Color color;
    Object valueX, valueY;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AxisChart{");
        sb.append("index=").append(ConsolaPretty.pretty(index));
        sb.append(", nameLegend=").append(ConsolaPretty.pretty(nameLegend));
        sb.append(", color=").append(ConsolaPretty.pretty(color));
        sb.append(", valueX=").append(ConsolaPretty.pretty(valueX));
        sb.append(", valueY=").append(ConsolaPretty.pretty(valueY));
        sb.append('}');
        return sb.toString();
    }
}

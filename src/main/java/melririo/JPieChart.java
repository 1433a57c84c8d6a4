/*
 * Shows a JavaFX pie chart inside a Swing panel. rebuildChart discards the current JFXPanel and
 * builds a new one whose scene, pane and chart background match the Swing background; it runs from
 * the constructor and whenever the stylesheet changes. The chart itself is created on the JavaFX
 * thread, so setValues and setLegendVisible queue their work there too and run after it in
 * submission order. The last slice list and the legend flag are kept in fields, so a rebuild
 * restores them on the new chart. The title is a Swing border, separate from the JavaFX scene.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JPieChart extends JPanel {


    private PieChart chart;
    private List<PieChart.Data> data;
    /**
     * Classpath path of the chart stylesheet. Null skips the stylesheet; any other value must name
     * an existing resource, or getResource returns null and the chart task fails.
     */
    private String charCSS = "/css/FlatBee.css";
    private String chartTitle;
    private boolean legendVisible;

    public JPieChart() {
        super();
        rebuildChart();
    }

    private void rebuildChart() {

        // Drops the previous JFXPanel so that only one fills the centre after a rebuild.
        if (this.getComponentCount() > 0) {
            this.removeAll();
        }

        JFXPanel fxPanel = new JFXPanel();
        fxPanel.setOpaque(true);
        javafx.application.Platform.setImplicitExit(false);
        // Colours are read from the Swing background on the calling thread and captured by the
        // JavaFX task.
        Color backgroup = new UiHelper().toFxColor(this.getBackground());
        final String colorString = new UiHelper().toRgbString(this.getBackground());
        StackPane pane = new StackPane();
        pane.setBackground(new Background(new BackgroundFill(backgroup, CornerRadii.EMPTY, Insets.EMPTY)));
        pane.prefHeight(this.getHeight());
        pane.prefWidth(this.getWidth());

        javafx.application.Platform.runLater(() -> {
            chart = new PieChart();
            chart.setLegendVisible(legendVisible);
            if (charCSS != null) {
                chart.getStylesheets().add(this.getClass().getResource(charCSS).toString());
            }
            try{
                chart.setStyle("-fx-background-color: " + colorString + ";");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            pane.getChildren().add(chart);
            // Animation is turned off so slices appear at once.
            chart.setAnimated(false);
            javafx.scene.Scene scene = new javafx.scene.Scene(pane);
            scene.setFill(backgroup);
            fxPanel.setBackground(this.getBackground());
            fxPanel.setScene(scene);
            // Re-adds the slices kept from the last setValues, so a rebuild does not lose them.
            if (data != null) {
                chart.getData().addAll(data);
                refreshData();
            }
        });
        this.setOpaque(true);
        // The preferred size is 400 by 380 pixels, and the JFXPanel fills the centre of the border
        // layout.
        this.setPreferredSize(new Dimension(400, 380));
        this.setLayout(new BorderLayout());
        this.add(fxPanel, BorderLayout.CENTER);
        this.revalidate();
        this.repaint();
        this.updateUI();
    }

    public String getCharCSS() {
        return charCSS;
    }

    /**
     * Changing the stylesheet rebuilds the whole embedded panel.
     */
    public void setCharCSS(String charCSS) {
        this.charCSS = charCSS;
        rebuildChart();
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
        // A null or blank title removes the border. Otherwise an invisible zero-width matte border
        // carries the title.
        this.setBorder(this.chartTitle == null ? null :
                this.chartTitle.trim().isEmpty() ? null :
                        BorderFactory.createTitledBorder(
                                BorderFactory.createMatteBorder(
                                        0, 0, 0, 0,
                                        new java.awt.Color(0, 0, 0)), this.chartTitle, javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        this.repaint();
    }

    //Valores para el Chart
    protected void setValues(Map<String, Double> values) {
        // Both tasks go on the JavaFX queue, which runs them in order, so the clear always comes
        // before the refill. A null or empty map leaves the chart empty and data null.
        javafx.application.Platform.runLater(() -> {
            data = null;
            chart.getData().clear();
        });
        if (values != null && !values.isEmpty()) {
            javafx.application.Platform.runLater(() -> {
                data = new ArrayList<>();
                // One tooltip is shared by every slice; only its text and position change.
                javafx.scene.control.Tooltip tooltip = new javafx.scene.control.Tooltip();
                values.entrySet().forEach(new Consumer<Map.Entry<String, Double>>() {
                    @Override
                    public void accept(Map.Entry<String, Double> stringDoubleEntry) {
                        PieChart.Data data = new PieChart.Data(stringDoubleEntry.getKey(), stringDoubleEntry.getValue());
                        // A slice's node exists only after the chart has built it, so the hover
                        // handlers are attached from this listener once the node becomes non-null.
                        data.nodeProperty().addListener(new ChangeListener<Node>() {
                            @Override
                            public void changed(ObservableValue<? extends Node> observable, Node oldNode, Node node) {
                                if (node != null) {
                                    //show tooltip while the mouse moves over the pie slice
                                    data.getNode().addEventHandler(MouseEvent.MOUSE_MOVED,
                                            mouseEvent -> {
                                                // For example, an entry A=12.5 shows "  A: 12.5  "
                                                // 10 pixels right of and below the cursor.
                                                tooltip.setText("  " + data.getName() + ": " + data.getPieValue() + "  \n");
                                                tooltip.show(chart, mouseEvent.getScreenX() + 10, mouseEvent.getScreenY() + 10);
                                            });

                                    //hide tooltip when mouse exit from pie slice
                                    data.getNode().addEventHandler(MouseEvent.MOUSE_EXITED,
                                            mouseEvent -> {
                                                tooltip.hide();
                                            });
                                }
                            }
                        });
                        // The local slice variable shadows the field, so the field has to be
                        // reached as JPieChart.this.data.
                        JPieChart.this.data.add(data);
                        chart.getData().add(data);
                    }
                });
                javafx.scene.control.Tooltip.install(chart, tooltip);
                // Slice labels are hidden. The lookups below also make label lines and label texts
                // transparent and colour them with the Swing label foreground.
                chart.setLabelsVisible(false);
                try {
                    final String colorString = new UiHelper().toRgbString(javax.swing.UIManager.getDefaults().getColor("Label.foreground"));
                    Set<Node> nodes = chart.lookupAll(".chart-pie-label-line");
                    if(nodes != null){
                        for( Node node : nodes ) {
                            node.setOpacity(0.0);
                            node.setStyle("-fx-fill: " + colorString + "; -fx-stroke: " + colorString + "; ");
                        }
                    }
                    // Each label node is cast to Text; a node of another type fails on its own
                    // without stopping the rest.
                    Node[] nodeAr = chart.lookupAll(".chart-pie-label").toArray(new Node[0]);
                    if(nodeAr != null){
                        Color backgroup = new UiHelper().toFxColor(javax.swing.UIManager.getDefaults().getColor("Label.foreground"));
                        final int length = nodeAr.length;
                        final int eval = length == 0 ? nodeAr.length : length;
                        for (int i = 0; i < eval; i++) {
                            int index2 = i;
                            if(nodeAr != null){
                                try{
                                    javafx.scene.text.Text node = (Text) nodeAr[i];
                                    node.setOpacity(0.0);
                                    node.setVisible(false);
                                    node.setFill(backgroup);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                 }catch (java.lang.Exception ex){
                    ex.printStackTrace();
                }
            });

        }

    }

    private void refreshData() {
    }

    private int selectedIndex = -1;

    /**
     * Stores the flag so that rebuildChart reapplies it, and updates the current chart on the
     * JavaFX thread.
     */
    protected void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
        javafx.application.Platform.runLater(() -> chart.setLegendVisible(this.legendVisible));
    }

    protected void setLegendName(List<String> legendName) {
    }
}

/*
 * Swing panel that hosts a JavaFX XY chart inside a JFXPanel and rebuilds the whole chart whenever
 * its type, axis category, stylesheet or axes change. buildPanel swaps in a new JFXPanel and
 * queues chart creation on the JavaFX thread, reusing the stored axes and re-adding any series
 * kept in seriesList. Data comes in through setValues (several named series) or setValuesSingle
 * (one series). Both load on the JavaFX thread and fill tooltipTexts and pointsByKey, which the
 * hover tooltip and the point-press property change read. The chart field stays null until the
 * first queued build has run, so other queued work depends on being posted after it.
 */
package melririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.BubbleChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class Charts extends JPanel{
	
	// Chart object
	protected XYChart <Object,Object> chart;
	
	/**
	 * Classpath resource added to each new chart; a null path builds the chart without a
	 * stylesheet.
	 */
	private String cssPath = "/css/FlatBee.css";
	
	// tooltip text for each X value, built in setValues() and setValuesSingle()
	Map<Object, String> tooltipTexts;
	/**
	 * Maps an X value to one AxisChartItem per series that has a point at that X; the whole list
	 * becomes the new value of the "ChartsSwing" property change when a point is pressed.
	 */
	Map<Object,java.util.List<AxisChartItem>> pointsByKey; // to send an click event to return key
	/**
	 * Maps an X value to its position within the series being loaded; a later series overwrites
	 * the entry for a shared X, and clearData leaves this map as it is.
	 */
	Map<Object,Integer> indexByKey;
	Map<String,Integer> keyIndexes;
	
	private final double defaultScaleX = 1.25;
	private final double defaultScaleY = 1.00;
	
	/**
	 * Kept so that a rebuilt chart gets the same legend setting.
	 */
	private boolean legendVisible;
	private TypeChartCategory chartCategory = TypeChartCategory.AXIS_X_TEXT; // default 
	private ChartTypes chartType = ChartTypes.BAR; // default
	private CategoryAxis categoryAxis = null;
	private NumberAxis xNumberAxis = null;
	private NumberAxis yNumberAxis = null;
	private String chartTitle;
	private List<Series<Object,Object>> seriesList;
	/**
	 * Set once setValues or setValuesSingle has installed the hover handlers, so repeated data
	 * loads do not add more of them.
	 */
	private boolean tooltipBound = false;
	private int selectedSeriesIndex = -1;
	
	public Charts() {
		this(ChartTypes.BAR);
	}	
	
	public Charts(ChartTypes type) {
		this.chartType=type;
		tooltipTexts = new LinkedHashMap<>();
		indexByKey = new LinkedHashMap<>();
		keyIndexes = new LinkedHashMap<>();
		pointsByKey = new LinkedHashMap<>();
		// The Swing side is ready on return; the chart itself appears only once the queued JavaFX
		// work runs.
		buildPanel();
	}
	
	
	/**
	 * Reuses the stored axes, so ranges set through setAxis carry into the new chart, and creates
	 * defaults only for axes not yet set. Only AREA and SCATTER honour chartCategory, picking the
	 * category axis or the numeric X axis; BAR, LINE and BUBBLE always take the category axis. If
	 * construction throws, the stack trace is printed and null is returned.
	 */
	private XYChart createChart(){
		XYChart c = null;
		
		categoryAxis = categoryAxis == null ? new CategoryAxis() : categoryAxis;
		yNumberAxis =  yNumberAxis == null ? new NumberAxis() : yNumberAxis;
		xNumberAxis = xNumberAxis == null ? new NumberAxis() : xNumberAxis;
		
		// Tick labels take the Swing look-and-feel label colour so they match the surrounding UI.
		java.awt.Color foreColor = UIManager.getDefaults().getColor("Label.foreground");
		javafx.scene.paint.Color fxForeColor = new UiHelper().toFxColor(foreColor);
		
		// HERE YOU CAN STYLE THE AXIS
		categoryAxis.setTickLabelFill(fxForeColor);
		yNumberAxis.setTickLabelFill(fxForeColor);
		xNumberAxis.setTickLabelFill(fxForeColor);
		
		try {
			switch (chartType) {
				case AREA: 
					c = new AreaChart(chartCategory == TypeChartCategory.AXIS_X_TEXT ? categoryAxis : xNumberAxis ,yNumberAxis);		
					break;
				case BAR:
					c = new BarChart<String, Number>(categoryAxis,yNumberAxis);	
					break;
				case SCATTER: 
					c = new ScatterChart(chartCategory == TypeChartCategory.AXIS_X_TEXT ? categoryAxis : xNumberAxis, yNumberAxis);
					break;
				case LINE:
					c = new LineChart<String, Number>(categoryAxis, yNumberAxis);
					break;
				case BUBBLE:
					c = new BubbleChart(categoryAxis, yNumberAxis);
					break;
				default:
					c = new BarChart<String, Number>(categoryAxis,yNumberAxis);	
					break;
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		

		return c;
	}
	
	private void buildPanel() {
		// Drops the previous JFXPanel so that a rebuild leaves a single chart in the panel.
		if(this.getComponentCount()>0)
			this.removeAll();
		
		JFXPanel jfxPanel = new JFXPanel();
		jfxPanel.setOpaque(true);
		
		// Keeps the JavaFX runtime alive when no JavaFX window remains, so later runLater work
		// from rebuilds and data loads still runs.
		Platform.setImplicitExit(false);
		// The Swing panel background is reused as the fill for the chart, the plot and the scene,
		// so the embedded chart blends in.
		java.awt.Color rgb = UIManager.getDefaults().getColor("Panel.background");
		
		javafx.scene.paint.Color fxForeColor = new UiHelper().toFxColor(rgb);
		String rgbCSS = new UiHelper().toRgbString(rgb);
		
		StackPane stackPane = new StackPane();
		stackPane.setBackground(new javafx.scene.layout.Background(
			new javafx.scene.layout.BackgroundFill(fxForeColor, javafx.scene.layout.CornerRadii.EMPTY, javafx.geometry.Insets.EMPTY)));

		stackPane.prefHeight(this.getHeight());
		stackPane.prefWidth(this.getWidth());
		
		// JavaFX nodes are created and attached on the JavaFX thread. The Swing code after this
		// block runs at once on the calling thread, before the chart exists.
		Platform.runLater(() -> {
			chart=createChart();
			chart.setLegendVisible(legendVisible);
			chart.setLegendSide(javafx.geometry.Side.TOP);
			if(cssPath != null)
				chart.getStylesheets().add(getClass().getResource(cssPath).toString()); 
			
			// If the plot background node is not found, the exception is printed and setup
			// continues.
			try {
				chart.setStyle("-fx-background-color: " + rgbCSS + ";");
				Node plotBg = chart.lookup(".chart-plot-background");
				plotBg.setStyle("-fx-background-color: " + rgbCSS + ";");			
			}catch (Exception e) {
				e.printStackTrace();
			}		
			
			stackPane.getChildren().add(chart);
			
			chart.setHorizontalGridLinesVisible(true);
			chart.setVerticalGridLinesVisible(true);
			// With animation off, replacing series redraws at once.
			chart.setAnimated(false);
			
			Scene scene = new Scene(stackPane);
			scene.setFill(fxForeColor);		
			jfxPanel.setBackground(UIManager.getDefaults().getColor("Panel.background"));
			jfxPanel.setScene(scene);

			// Series loaded before a rebuild are moved onto the new chart, and the hover tooltip
			// is installed again for it.
			if(seriesList != null) {
				chart.getData().addAll(seriesList);
				viewTooltipValue();
				onChartReady();
			}
			
			chart.setPrefSize(-1, this.getHeight());
			
		});
		
		this.setOpaque(true);
		// Only the preferred size is fixed; BorderLayout lets the JFXPanel fill whatever space the
		// container gives.
		this.setPreferredSize(new Dimension(500,480));
		this.setLayout(new BorderLayout());
		this.add(jfxPanel, BorderLayout.CENTER);
		this.revalidate();
		this.repaint();
		this.updateUI();
	}
	
	public TypeChartCategory getChartCategory() {
		return chartCategory;
	}
	
	/**
	 * Define the category to the chart, this feature have to do with the axis that de chart will use, 
	 * this enums differenciate the axis types NumberAxis and CategoryAxis
	 * @param chartCategory
	 */
	public void setChartCategory(TypeChartCategory chartCategory) {
		this.chartCategory = chartCategory;
		// Takes effect only through a full rebuild, which creates a new chart with the current
		// axes and reattaches the loaded series.
		buildPanel();
	}
	
	public ChartTypes getChartType() {
		return chartType;
	}
	
	/**
	 * define the Type of the chart
	 * @param chartType
	 */
	public void setChartType(ChartTypes chartType) {
		this.chartType = chartType;
		// For example, switching to LINE after setAxis(int[], int[], boolean) still draws against
		// the category axis, because createChart gives LINE no numeric X axis.
		buildPanel();
	}
	
	public String getCharCSS() {
		return cssPath;
	}
	
	public void setCharCSS(String path) {
		this.cssPath = path;
		buildPanel();
	}
	
	public String getChartTitle() {
		return chartTitle;
	}
	
	/**
	 * Set chart Title with default border
	 * @param title
	 */
	public void setChartTitle(String title) {
		this.chartTitle = title;
		// A null or blank title removes the border; otherwise a zero-width matte border carries a
		// centred title.
		setBorder(this.chartTitle==null ? null // no title, no border
				: this.chartTitle.trim().isEmpty() ? null 
				: BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,java.awt.Color.BLACK), this.chartTitle, TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
		this.repaint();
	}
	
	/**
	 * 
	 * @param map: Key is the series name and values must be a LinkedHashMap of x value to y value
	 */
	@SuppressWarnings({"unchecked", "rawtypes"} ) 
	
	protected void setValues(Map<String,Map<Object,Object>> map) { 
		// Clearing is queued, so it runs on the JavaFX thread ahead of the load below. For a null
		// or empty map only these local maps are cleared, and the chart keeps its series.
		Platform.runLater(this::clearData);
		
		if(map==null || map.isEmpty())
			return;
		
		Platform.runLater(() -> {
			// Removes every existing series, so the new map replaces the chart's data instead of
			// adding to it.
			if(chart.getData()!=null && !chart.getData().isEmpty()) {
				chart.getData().subList(0, chart.getData().size()).clear();
			}
			
			if(!tooltipBound) {
				viewTooltipValue();
				tooltipBound = true;
			}
			
			// Resets seriesList and the lookup maps so they hold only the data from this call.
			clearData(); // clear local data
			
			Map<Object,Object> mapa = null;
			for (Entry<String, Map<Object, Object>> item : map.entrySet()) {
				// Each value map must be a LinkedHashMap or the cast throws; its insertion order
				// becomes the point order.
				mapa = (LinkedHashMap<Object, Object>) item.getValue();		
				XYChart.Series series = new XYChart.Series();
								
				int index = 0;
				for (Entry<Object, Object> p : mapa.entrySet()) {
					XYChart.Data data = new XYChart.Data(p.getKey(),p.getValue());
					
					// Listener to add an event to point
					data.nodeProperty().addListener(new ChangeListener<Node>() {
						
						@Override
						public void changed(ObservableValue<? extends Node> observable, Node oldValue, Node newValue) {
							// The node exists only once the chart renders this point, so setup
							// waits for a non-null node.
							if(newValue == null) return;
							data.getNode().setCursor(Cursor.HAND);							
							
							// Pressing the point fires "ChartsSwing" with the pointsByKey list for
							// its X, which holds one item per series at that X.
							data.getNode().setOnMousePressed((MouseEvent mouseEvent) -> {
								firePropertyChange("ChartsSwing", null, pointsByKey.get(data.getXValue()));		
							});
						}
					});
					
					series.getData().add(data);
					indexByKey.put(p.getKey(), index);
										
					// Seeds an empty string so the first append below does not begin with "null".
					if(tooltipTexts.get(p.getKey())==null)
						tooltipTexts.put(p.getKey(), "");
									
					AxisChartItem xyItem = new AxisChartItem();
					xyItem.valueX = p.getKey();
					xyItem.valueY = p.getValue();
					// index is the point's position within its own series and restarts at 0 for
					// each series.
					xyItem.index = index;
					
					java.util.List<AxisChartItem> items = !pointsByKey.containsKey(p.getKey()) 
							? new ArrayList<AxisChartItem>() : pointsByKey.get(p.getKey());
					
					items.add(xyItem);
					pointsByKey.put(p.getKey(), items);
					
					if(tooltipTexts.get(p.getKey())!=null) {
						// Each series appends one line. For example, {"A":{"Jan":3},"B":{"Jan":5}}
						// gives "  A: 3\n  B: 5\n" for "Jan", and pointsByKey["Jan"] holds two
						// items, each with index 0.
						String tooltip = tooltipTexts.get(p.getKey()) + "  "+ item.getKey() + ": " + p.getValue()+"\n";
						tooltipTexts.put(p.getKey(), tooltip);
					}
					index++;
				}
				
				series.setName(item.getKey()); // Items groups name 
				// Kept so buildPanel can move the series onto a rebuilt chart.
				seriesList.add(series);
												
				chart.getData().add(series);			
			}
			
		});
	}
	
	/**
	 * Empties the series list and the two lookup maps, or creates them on first use; indexByKey is
	 * not touched. It is called both on the JavaFX thread and on the caller's thread.
	 */
	private void clearData() {
		if(seriesList!=null)  seriesList.clear();
		else seriesList = new ArrayList();
		
		if(pointsByKey!=null) pointsByKey.clear();
		else pointsByKey = new LinkedHashMap();
		
		if(tooltipTexts !=null) tooltipTexts.clear();
		else tooltipTexts = new LinkedHashMap<>();
	}
	
	/**
	 * Set a single data chart (LinkedHasMap&lt;String, T&gt;)
	 * @param map
	 */
	@SuppressWarnings({"unchecked", "rawtypes"} ) 
	protected void setValuesSingle(Map<String, ?> map) {
		// Runs at once on the calling thread, unlike setValues, and again inside the queued load
		// below.
		clearData();
		
		if(map==null || map.isEmpty())
			return;
		
		Platform.runLater(() -> {
			if(chart.getData()!=null && !chart.getData().isEmpty()) {
				chart.getData().subList(0, chart.getData().size()).clear();
			}
			
			clearData(); // clear local data	
			
			
			Series<Object,Object> series = new Series();			
			int index = 0;
			for (Entry<String, ?> p : map.entrySet()) {
				// Each entry becomes one point keyed by its X. Unlike in setValues, points get no
				// press handler, so no "ChartsSwing" event fires. The series name ends up as the
				// last key.
				Data data = new Data(p.getKey(),p.getValue());				
				series.getData().add(data);
				series.setName(p.getKey()); // Items groups name 
				
				if(tooltipTexts.get(p.getKey())==null)
					tooltipTexts.put(p.getKey(), "");
				
				
				AxisChartItem xyItem = new AxisChartItem();
				xyItem.valueX = p.getKey();
				xyItem.valueY = p.getValue();
				xyItem.index = index;
				
				java.util.List<AxisChartItem> items = !pointsByKey.containsKey(p.getKey()) ? new ArrayList<AxisChartItem>() : pointsByKey.get(p.getKey());
				items.add(xyItem);
				pointsByKey.put(p.getKey(), items);
				
				if(tooltipTexts.get(p.getKey())!=null) {
					// The tooltip shows the key itself; for example entry "Jan"→3 gives "  Jan: 3
					// \n".
					String tooltip =   tooltipTexts.get(p.getKey())  +"  " + p.getKey() + ": " + p.getValue()+"  " +"\n";
					tooltipTexts.put(p.getKey(), tooltip);
				}
				
				index++;
			}	
			
			seriesList.add(series);											
			chart.getData().add(series);
			
			// Hover handlers are installed only on the first load.
			if(tooltipBound) return;
			
			viewTooltipValue();
			tooltipBound = true;
		
		});
	}
	
	/*
	 * Does nothing.
	 */
	private void onChartReady() {}
	
	protected void viewTooltipValue() {
		
		// Queued with runLater, so when called from the JavaFX thread it runs after the current
		// data load finishes. Each run adds a new set of handlers and a new tooltip to the chart
		// that is current at that time.
		Platform.runLater(() -> {
		
			SimpleObjectProperty<javafx.geometry.Point2D> mouseXY = new SimpleObjectProperty<>();		
			Tooltip tooltip = new Tooltip();
			
			// Stores the scene position, which drives the binding below, and shows the tooltip 10
			// pixels below and to the right of the pointer.
			chart.addEventHandler(javafx.scene.input.MouseEvent.MOUSE_MOVED, mouseEvent -> {
			    mouseXY.set(new Point2D(mouseEvent.getSceneX(), mouseEvent.getSceneY()));
			    tooltip.show(chart, mouseEvent.getScreenX() + 10, mouseEvent.getScreenY() + 10);			    
			});
			
			chart.addEventHandler(javafx.scene.input.MouseEvent.MOUSE_EXITED, mouseEvent -> {
			    tooltip.hide();			    
			});	    
			
			// Recomputed on every move and whenever the listed axis bounds or margins change, so a
			// rescale updates the text.
			tooltip.textProperty().bind(Bindings.createStringBinding(() -> {
				
			    if(mouseXY.isNull().get())
			    	return "";
			    
			    Object currentX = null;
			    UiHelper helper = new UiHelper();
			    
			    double computedX = 0;
			    
				// The chart's X axis decides the lookup key. A category axis gives the category
				// string. A numeric axis gives a value passed through roundDecimal with 0 and
				// boxed as a Double, so it matches only Double keys: a pointer at 3.0 finds the
				// key 3.0 but not an Integer 3.
				if((Object) chart.getXAxis() == categoryAxis) {
					computedX = categoryAxis.sceneToLocal((Point2D)mouseXY.get()).getX(); // get the position on axis X
					currentX = categoryAxis.getValueForDisplay(computedX); // get the current X value dinamically
				} else {
					computedX = xNumberAxis.sceneToLocal((Point2D)mouseXY.get()).getX();
					double roundedX = helper.roundDecimal(xNumberAxis.getValueForDisplay(computedX).doubleValue(),0);
					currentX = roundedX;
				}
			    
			    // Return item to current cursor
			    if(tooltipTexts.containsKey(currentX) && tooltipTexts.get(currentX)!=null &&  !tooltipTexts.get(currentX).trim().isEmpty())
			    	return tooltipTexts.get(currentX);
			   
		        // No text exists for this X, so the tooltip is hidden and an empty string is
		        // returned.
		        tooltip.hide();
			    return "";  
			}, mouseXY, xNumberAxis != null ? xNumberAxis.lowerBoundProperty() : categoryAxis.startMarginProperty(), xNumberAxis != null ? xNumberAxis.upperBoundProperty() : categoryAxis.endMarginProperty(),
			yNumberAxis.lowerBoundProperty(), yNumberAxis.upperBoundProperty()));
			
			Tooltip.install(chart, tooltip);
			
		});
		
	}
	
	/**
	 * Set a Vertical axis properties
	 * @param min
	 * @param max
	 * @param tickUnit
	 * @param autoRanging
	 */
	private void setYAxisRange(int min, int max, int tickUnit,boolean autoRanging) {
		System.out.println("min: "+min + ", max: "+ max + ", step: "+ tickUnit);
		// Replaces the Y axis object; the chart picks it up only at the next buildPanel, which
		// setAxis performs. With autoRanging true, JavaFX computes the range from the data instead
		// of the given min, max and tick.
		yNumberAxis = new NumberAxis(min,max, tickUnit);		
		yNumberAxis.setAutoRanging(autoRanging);			
		styleAxis(yNumberAxis);
	}
	
	/**
	 * Set x axis range properties
	 * @param min
	 * @param max
	 * @param tickUnit
	 */
	private void setXAxisRange(int min, int max, int tickUnit,boolean autoRanging) {
		// Same as setYAxisRange but for the X axis, which AREA and SCATTER charts use when
		// chartCategory is not AXIS_X_TEXT.
		xNumberAxis = new NumberAxis(min,max, tickUnit);
		xNumberAxis.setAutoRanging(autoRanging);
		styleAxis(xNumberAxis);		
	}
	
	/**
	 * Set the horizontal axis Categories
	 * @param horizontalLabels
	 */
	private void setCategoryAxis(List<String> horizontalLabels) {
		// A null list gives an empty category axis that takes its categories from the loaded data.
		categoryAxis = horizontalLabels == null ? new CategoryAxis() : new CategoryAxis(FXCollections.observableArrayList(horizontalLabels));
		categoryAxis.setAnimated(false);	
		categoryAxis.setTickLabelFill(new UiHelper().toFxColor(UIManager.getDefaults().getColor("Label.foreground")));
	}
	
	/**
	 * Style for a number axis&#46;
	 * This method set tickLabelFill property from color set in UIManager.getDefault().getColor("Label.foreground");
	 * @param yAxis
	 */
	private void styleAxis(NumberAxis yAxis) {
		// Turns off axis animation so range changes apply at once.
		yAxis.setAnimated(false);
		yAxis.setTickLabelFill(new UiHelper().toFxColor(UIManager.getDefaults().getColor("Label.foreground")));
	}
	
	protected void setLegendName(List<String> labels){}

	
	protected void setAxis(List<String> horizontalLabels, int[] verticalLabels, boolean autoRanging) {
		// verticalLabels must hold min, max and tick unit in that order, for example {0, 100, 10};
		// null gives a default Y axis. The panel is rebuilt at the end so the new axes take
		// effect.
		setCategoryAxis(horizontalLabels);
		
		if(verticalLabels == null) {
			yNumberAxis = new NumberAxis();
			yNumberAxis.setAutoRanging(autoRanging);
			styleAxis(yNumberAxis);
		}
		else setYAxisRange(verticalLabels[0],verticalLabels[1],verticalLabels[2], autoRanging);
		buildPanel();
	}
	
	
	/**
	   * Set both axis range properties and AutoRanging property 
	   * @param xRange min, max and tick unit of the x axis, or null for a default axis
	   * @param yRange min, max and tick unit of the y axis, or null for a default axis
	   * @param autoRanging
	   */
	protected void setAxis(int[] xRange, int[] yRange, boolean autoRanging) { 
		
		// Each range array holds min, max and tick unit; for example, xRange {0, 12, 1} with
		// autoRanging false gives ticks from 0 to 12 in steps of 1.
		if(xRange == null) { 
			xNumberAxis = new NumberAxis();
			xNumberAxis.setAutoRanging(autoRanging);
			styleAxis(xNumberAxis);
		} else setXAxisRange(xRange[0],xRange[1],xRange[2], autoRanging);
		
		
		// This default Y axis skips styleAxis; createChart still sets its tick colour when the
		// chart is built.
		if(yRange == null)  yNumberAxis = new NumberAxis();
		else setYAxisRange(yRange[0],yRange[1],yRange[2], autoRanging);	
		
		buildPanel();
	}
	
	protected void setLegendVisible(boolean legendVisible) {
		this.legendVisible = legendVisible;

		// The field keeps the setting for later rebuilds; this queued call updates the chart
		// currently shown.
		Platform.runLater(() ->{
			chart.setLegendVisible(this.legendVisible);
		});	
		
	}
	
}

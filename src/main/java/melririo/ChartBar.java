/*
 * Bar chart panel; its implicit constructor reaches Charts() and so builds a BAR chart.
 */
package melririo;

public class ChartBar extends Charts {
 
}

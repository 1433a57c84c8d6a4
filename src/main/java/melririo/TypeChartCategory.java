/*
 * Marks whether a chart's X axis holds text or numeric categories.
 */
package melririo;

enum TypeChartCategory {
	AXIS_X_TEXT,
	AXIS_X_NUMER
}

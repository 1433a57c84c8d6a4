/*
 * Groups a parent and child index with text and background colors; toString prints all four
 * fields.
 */
package melririo;

import java.awt.Color;

class CalendarStyle {
	int indexParent;
	int indexChild;
	Color textColor;
	Color backgroundColor;
	
	@Override
	public String toString() {
		return "CalendarStyle{" +
				"indexParent=" + indexParent +
				", indexChild=" + indexChild +
				", text=" + textColor +
				", background=" + backgroundColor +
				'}';
	}
}

package melririo;

/**
 * Calendar event category: color is the light fill, textColor the strong colour, both CSS values.
 */
class Category {
	int typeId;
	String name;
	String color;
	String textColor;

	Category(int typeId, String name, String color, String textColor) {
		this.typeId = typeId;
		this.name = name;
		this.color = color;
		this.textColor = textColor;
	}

	@Override
	public String toString() {
		return name;
	}
}

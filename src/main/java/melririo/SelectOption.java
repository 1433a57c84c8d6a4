/*
 * Holds a value, name and code for a selectable entry, shown as the name with the code in
 * parentheses.
 */
package melririo;

import java.util.Comparator;

class SelectOption implements Comparator {

    String value;
    String name;
    String code;

    SelectOption() {
    }

    /**
     * Leaves name null, which toString prints as the word null, as in null (XX).
     */
    SelectOption(String value, String code) {
        this.value = value;
        this.code = code;
    }

    SelectOption(String value, String name, String code) {
        this.value = value;
        this.name = name;
        this.code = code;
    }

    /**
     * Orders by name with String.compareTo; compare casts both arguments to SelectOption.
     */
    public int compareByName(SelectOption opt1, SelectOption opt2) {
        return opt1.name.compareTo(opt2.name);
    }
    
    @Override
    public String toString() {
        return String.format("%s (%s)", name, code);
    }

    @Override
    public int compare(Object opt1, Object opt2) {
        return compareByName((SelectOption) opt1, (SelectOption) opt2);
    }
}

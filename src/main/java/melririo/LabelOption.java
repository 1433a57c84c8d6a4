/*
 * Pairs a code with a display label; toString shows the label.
 */
package melririo;

import java.util.Comparator;

class LabelOption implements Comparator {

    String code;
    String label;
    String note;
    String group;
    String status;

    public LabelOption(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Compares labels with String.compareTo, so the order is case-sensitive and the receiver's own
     * fields play no part.
     */
    public int compareByLabel(LabelOption opt1, LabelOption opt2) {
        return opt1.label.compareTo(opt2.label);
    }

    @Override
    public int compare(Object opt1, Object opt2) {
        return compareByLabel((LabelOption) opt1, (LabelOption) opt2);
    }

}

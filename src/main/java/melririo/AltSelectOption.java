/*
 * Shows the name with its code in parentheses when AppConfig.enabled is set, otherwise with its
 * value.
 */
package melririo;

class AltSelectOption extends SelectOption {
   
    AltSelectOption(String value, String name, String code) {
        super(value, name, code);
    }
    @Override
    public String toString() {
        return String.format("%s (%s)", name, AppConfig.enabled ? code : value);
    }
}

/*
 * Holds one party's identity, address and contact details; the shown code uses it as both the
 * issuer and the customer of an invoice. Four constructors fill it: empty, from an id and a
 * display name, from explicit values, or from a record map read through MapRecord. Each of them
 * leaves address non-null, which the PDF writer relies on when it trims address without a check.
 * toString gives the display name.
 */
package melririo;

import java.sql.Timestamp;
import java.util.Map;

class Client {

    protected int clientId;
    protected String documentNumber;
    protected String firstName;
    protected String lastName;
    protected String phone;
    protected String mobile;
    protected TypeContact contactType;
    protected String notes;
    protected String countryCode;
    protected String status;
    protected String postalCode;
    protected String address;
    protected String city;
    protected String email;
    protected String fullName;
    protected Timestamp deletedAt;
    protected String isoPrefix;


    /**
     * Only address and notes are set; every other String stays null.
     */
    Client() {
        this.address = "";
        this.notes = "";
    }

    /**
     * The given name fills both firstName and fullName. mobile, notes, status, contactType,
     * isoPrefix and deletedAt stay null.
     */
    Client(int cli_id, String fullName) {
        this.clientId = cli_id;
        this.firstName = fullName;
        this.documentNumber = "";
        this.lastName = "";
        this.fullName = fullName;
        this.address = "";
        this.countryCode = "";
        this.city = "";
        this.postalCode = "";
        this.phone = "";
        this.email = "";
    }

    /**
     * Text fields are trimmed, with null turned into an empty string, except countryCode and
     * status, which are stored as given.
     */
    Client(int clientId, String documentNumber, String firstName, String lastName, String phone, String mobile, TypeContact contactType, String notes, String countryCode, String status, String postalCode, String address, String city, String email, Timestamp deletedAt, String prefijo) {
        this.clientId = clientId;
        this.documentNumber = documentNumber == null ? "" : documentNumber.trim();
        this.firstName = firstName == null ? "" : firstName.trim();
        this.lastName = lastName == null ? "" : lastName.trim();
        this.phone = phone == null ? "" : phone.trim();
        this.mobile = mobile == null ? "" : mobile.trim();
        this.contactType = contactType;
        this.notes = notes == null ? "" : notes.trim();
        this.countryCode = countryCode;
        this.status = status;
        this.postalCode = postalCode == null ? "" : postalCode.trim();
        this.address = address == null ? "" : address.trim();
        this.address = this.address == null ? "" : this.address.trim();
        this.city = city;
        this.city = this.city == null ? "" : this.city.trim();
        this.email = email == null ? "" : email.trim();
        // Built from the untrimmed names, then trimmed as a whole: first name " A" and a null last
        // name give " A ", stored as "A".
        this.fullName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        this.fullName = this.fullName.trim();
        this.deletedAt = deletedAt;
        this.isoPrefix = prefijo;
    }

    /**
     * Every field except contactType is read from the record by its column key; contactType stays
     * null.
     */
    Client(Map<String, Object> record) {
        MapRecord data = new MapRecord(record);
        this.clientId = data.getInt("id");
        this.documentNumber = data.getString("num_documento").trim();
        this.firstName = data.getString("nombre").trim();
        this.lastName = data.getString("apellidos").trim();
        this.phone = data.getString("telefono").trim();
        this.mobile = data.getString("movil").trim();
        this.notes = data.getString("observaciones").trim();
        this.countryCode = data.getString("pais").trim();
        this.status = data.getString("estado").trim();
        this.postalCode = data.getString("codigo_postal").trim();
        this.address = data.getString("direccion").trim();
        this.city = data.getString("ciudad").trim();
        this.email = data.getString("email").trim();
        this.deletedAt = data.getTimestamp("deleted_at");
        this.isoPrefix = data.getString("prefijo_iso").trim();
        // With an empty last name the joined "A " is trimmed to "A".
        this.fullName = firstName + " " + lastName;
        this.fullName = this.fullName.trim();
    }

    /**
     * Uses fullName unless it is null or blank; in that case it joins the trimmed first and last
     * names with one space.
     */
    @Override
    public String toString() {
        return ((fullName == null || fullName.trim().isEmpty())
                ? ((firstName == null ? "" : firstName.trim()) + " " + (lastName == null ? "" : lastName.trim()))
                : fullName);
    }
}

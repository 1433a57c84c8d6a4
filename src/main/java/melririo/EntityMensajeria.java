/*
 * Holds the settings of one messaging account. The map constructor fills the fields from the
 * record keys id, type, activo, user, pass and remitente.
 */
package melririo;

import java.util.Map;

class EntityMensajeria {

    enum TYPE{

        SMS
    }

    int messageId;
    TYPE type;
    boolean active;
    String user, password, sender;

    EntityMensajeria(){
        this.messageId = 0;
    }

    EntityMensajeria(Map<String, Object> map){
        super();
        MapRecord item = new MapRecord(map);
        this.messageId = item.getInt("id");
        try{
            // If valueOf rejects the stored type text, the exception is printed and type falls
            // back to SMS, the only constant.
            this.type = TYPE.valueOf(item.getString("type"));
        }catch (java.lang.Exception ex){
            this.type = TYPE.SMS;
            ex.printStackTrace();
        }
        this.active = item.getBoolean("activo");
        this.user = item.getString("user");
        this.password = item.getString("pass");
        this.sender  = item.getString("remitente");
    }

}

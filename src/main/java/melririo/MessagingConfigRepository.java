/*
 * Keeps the messaging settings in config_mesajeria through executeSql. The read returns the first
 * stored row, and the insert and the update keyed by id bind the same five fields in the same
 * order.
 */
package melririo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessagingConfigRepository extends BaseDao
{
    protected EntityMensajeria getMessagingConfig()
    {
        // Every row is read but only the first is used, so any other rows are ignored; with no
        // rows the method returns null.
        final List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) executeSql("SELECT * FROM config_mesajeria", null);
        
        if(list == null || list.isEmpty())
        {
            return null;
        }
        
        return new EntityMensajeria(list.get(0));
    }
    protected int insertMessagingConfig(final EntityMensajeria mensajeria)
    {
        int result = 0;
        List<Object> mList = new ArrayList<>();
        
        mList.add(mensajeria.active);
        // The type is stored as its string form, and the values follow the column order activo,
        // type, user, pass, remitente.
        mList.add(mensajeria.type.toString());
        mList.add(mensajeria.user);
        mList.add(mensajeria.password);
        mList.add(mensajeria.sender);
        
        return (int) executeSql("INSERT INTO config_mesajeria " + 
        " (activo, type, user, pass, remitente) " + 
        " VALUES " +
        " (?, ?, ?, ?, ?)", mList);
            
    }
    protected int updateMessagingConfig(final EntityMensajeria mensajeria)
    {
        int result = 0;
        
        try
        {
            String q = "UPDATE melririo.config_mesajeria "
                + " SET activo = ?, type = ?, "
                + " user = ?, pass = ?, remitente = ? "
                + " WHERE id = ?";
            
            List<Object> args = new ArrayList<>();
            args.add(mensajeria.active);
            args.add(mensajeria.type.toString());
            args.add(mensajeria.user);
            args.add(mensajeria.password);
            args.add(mensajeria.sender);
            // messageId is bound last and selects the row for WHERE id.
            args.add(mensajeria.messageId);
            
            result = (int) executeSql(q, args);
        }
        catch (Exception ex)
        {
            // Any failure, including a null entity or type, is printed and reported as -1 instead
            // of being thrown.
            result = -1;
            ex.printStackTrace();
        }
        
        return result;
    }
}

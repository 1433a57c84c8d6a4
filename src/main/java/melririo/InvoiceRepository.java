/*
 * Data access for invoices and their settings, built on BaseDao helpers such as executeSql,
 * findFirst and softDeleteById and on the shared AppConfig.connection. Invoice reads build their
 * WHERE clause from optional filters, every one of them filtering to rows whose deleted_at is
 * NULL, and add bound parameters in the same order as the placeholders they write. Paged reads
 * hold 200 rows. Writes that prepare their own statement return an affected-row count or generated
 * id, with -1 when an exception was caught and printed. The remaining methods cover layout
 * coordinates, document style, logo upload limits, account details and numbering series.
 */
package melririo;

import java.awt.Point;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class InvoiceRepository extends BaseDao {
	
	@SuppressWarnings("unused")
	private final int LEVEL_ONE = 1,
			LEVEL_TWO = 2,
			LEVEL_THREE = 3,
			LEVEL_FOUR = 4;
	
	/**
	 * Builds a new list on each call with four fixed document types, in this order; nothing is
	 * read from the database.
	 */
	protected static List<InvoiceType> getDocumentTypes(){
		List<InvoiceType> items = new ArrayList<InvoiceType>();
		
		items.add(new InvoiceType("FACTURA"));
		items.add(new InvoiceType("PRESUPUESTO"));
		items.add(new InvoiceType("PROFORMA"));
		items.add(new InvoiceType("ALBARAN"));
		return items;
	}
	
	/**
	 * Reuses the paged query with page 1 and no date range, so a real id yields at most one row.
	 * Passing -1 skips the id filter and gives the newest non-deleted invoice instead. Returns
	 * null when nothing matches.
	 */
	protected Invoice findInvoice(int invoiceId) {
		List<Invoice> invoices = listInvoicesPage(invoiceId, 1, null,null);
		
		return invoices != null && !invoices.isEmpty() ? invoices.get(0) : null;
	}
	
	/**
	 * Unlike listInvoicesPage, this is neither paged nor ordered, and it never returns null. The
	 * range applies only when both dates are non-null and compares dates only, so a begin and end
	 * on the same day cover that whole day. Any positive numberFilter keeps only rows whose number
	 * is above 0, while zero or negative keeps every number.
	 */
	protected List<Invoice> listInvoicesBetween(Date begin, Date end, int numberFilter){
		List<Invoice> invoices = new ArrayList<Invoice>();
		StringBuilder condition = new StringBuilder("");
		
		condition.append(begin != null && end != null ? " (DATE(fecha) >= DATE(?)  AND  DATE(fecha) <= DATE(?) ) AND ":"");
		condition.append(numberFilter > 0? " (number > 0) AND ":"");
		condition.append(" deleted_at IS NULL ");
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM factura ");
		sql.append(" WHERE ").append(condition);
		
		List<Map<String, Object>> result;
		List<Object> params = new ArrayList<Object>();
		
		// Timestamps are added only when the range clause was written, and in the same order as
		// its two placeholders, so the placeholder and parameter counts stay equal.
		if(begin != null && end != null) {
			params.add(new Timestamp(begin.getTime()));
			params.add(new Timestamp(end.getTime()));
		}		
		
		result = (List<Map<String, Object>>)executeSql(sql.toString(), params);
		if(result == null || result.isEmpty()) return invoices;
		
		for (Map<String, Object> map : result) {
			invoices.add(new Invoice(map));
		}
		
		return invoices;
	}
	
	/**
	 * Returns up to 200 invoices, newest fecha first, for a pageNumber counted from 1, and never
	 * returns null. An invoiceId of -1 means no id filter.
	 */
	protected List<Invoice> listInvoicesPage(int invoiceId, int pageNumber, Date initDate, Date endDate){
		int pageSize = 200;
		// Page 1 gives offset 0; page 3 gives (3 - 1) * 200 = 400.
		int offset = (pageNumber - 1) * pageSize;
		
		StringBuilder condition = new StringBuilder("");		
		
		condition.append(invoiceId != -1 ? " id = ? ":"");
		// AND is added only after an id clause, so the date clause or deleted_at test joins
		// correctly. With no id, the WHERE starts directly with those.
		condition.append(!condition.toString().trim().isEmpty() ? " AND " : "");
		condition.append(initDate != null && endDate != null ? " (DATE(fecha) >= DATE(?)  AND  DATE(fecha) <= DATE(?) ) AND ":"");
		condition.append(" deleted_at IS NULL ");
		condition.append(" ORDER BY fecha DESC ");
		condition.append(" LIMIT ? OFFSET ? ");
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM factura ");
		sql.append(" WHERE ").append(condition);
		
		List<Map<String, Object>> result;
		List<Object> params = new ArrayList<Object>();
		
		// Order must follow the placeholders in the SQL: id, then begin and end, then LIMIT and
		// OFFSET.
		if(invoiceId != -1) params.add(invoiceId);
		if(initDate != null && endDate != null) {
			params.add(new Timestamp(initDate.getTime()));
			params.add(new Timestamp(endDate.getTime()));
		}
		
		params.add(pageSize);
		params.add(offset);
		
		result = (ArrayList<Map<String, Object>>)executeSql(sql.toString(), params);
		if(result == null || result.isEmpty()) return new ArrayList<Invoice>();
		
		List<Invoice> invoices = new ArrayList<Invoice>();
		
		for (Map<String, Object> map : result) {
			invoices.add(new Invoice(map));
		}
		
		return invoices;
		
	}
	
	/**
	 * Returns null, not an empty list, when clientIds is null or empty. Client ids are written
	 * into the SQL text through joinValues rather than bound, so only the dates, page size and
	 * offset are parameters. Any exception is printed, and the invoices built before it are
	 * returned.
	 */
	protected List<Invoice> listInvoicesByClients(int pageNumber, List<Integer> clientIds, Date initDate, Date endDate)  {
		if(clientIds == null || clientIds.isEmpty()) return null;
		
		List<Invoice> invoices = new ArrayList<Invoice>();
		
		int pageSize = 200;
		// Uses the same 200-row paging as listInvoicesPage.
		int offset = (pageNumber - 1) * pageSize;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM factura ")
			.append(" WHERE ")
			.append(
					clientIds != null && !clientIds.isEmpty() ?
							" id_client IN (" + joinValues(clientIds, true) + ") AND "
							:""
					)
			.append(
					initDate != null && endDate != null ? " (DATE(fecha) >= DATE(?)  AND  DATE(fecha) <= DATE(?) ) AND ":""
					)
			.append(" deleted_at IS NULL ")
			.append(" ORDER BY fecha DESC ")
			.append(" LIMIT ? OFFSET ? ")
			.append(" ");			
			
			List<Object> arguments = new ArrayList<Object>();			
			
			if(initDate != null && endDate != null) {
				arguments.add(new Timestamp(initDate.getTime()));
				arguments.add(new Timestamp(endDate.getTime()));
			}
			
			arguments.add(pageSize);
			arguments.add(offset);
			
			List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) executeSql(sql.toString(), arguments);
			if(result == null || result.isEmpty()) return invoices;
			
			for (Map<String, Object> map : result) {
				invoices.add(new Invoice(map));
			}			
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return invoices;
	}
	
	/**
	 * Counts with no date range. A count of 0, or any exception, gives false.
	 */
	protected boolean hasInvoicesForClient(int clientId) {
		boolean hasInvoices = false;
		try {
			int count = countInvoices(Arrays.asList(clientId), null, null);
			hasInvoices = count > 0;
		}catch(Exception e) {
			e.printStackTrace();
		}		
		return hasInvoices;
	}
	
	/**
	 * Counts non-deleted rows with a non-null id_client. A null or empty clientIds drops the
	 * client filter, so rows for all clients are counted. Returns 0 when executeSql gives null or
	 * no rows; otherwise the total column is read through MapRecord.
	 */
	protected int countInvoices(List<Integer> clientIds, Date initDate, Date endDate) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(id_client) as 'total' FROM factura ")
		.append(" WHERE ")
		.append(
				clientIds != null && !clientIds.isEmpty() ?
						" id_client IN (" + joinValues(clientIds, true) + ") AND "
						:""
				)
		.append(
				initDate != null && endDate != null ? " (DATE(fecha) >= DATE(?)  AND  DATE(fecha) <= DATE(?) ) AND ":""
				)
		.append(" deleted_at IS NULL ")
		.append(" ORDER BY fecha DESC ")
		.append(" ");		
		
		List<Object> arguments = new ArrayList<Object>();
		if(initDate != null && endDate != null) {
			arguments.add(new Timestamp(initDate.getTime()));
			arguments.add(new Timestamp(endDate.getTime()));
		}
		
		List<Map<String, Object>> result = (ArrayList<Map<String, Object>>) executeSql(sql.toString(), arguments);
		if(result == null || result.isEmpty()) return 0;
		
		return new MapRecord(result.get(0)).getInt("total");
	}
	
	/**
	 * Returns the generated id, 0 if no key comes back, or -1 if any step throws. The database
	 * sets created_at with NOW(), and invoiceType is stored in upper case.
	 */
	protected int insertInvoice(Invoice invoice) {
		int lastInsertId = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder sql = new StringBuilder("INSERT INTO factura ");
			sql.append(" (number, id_client, total, type, fecha, created_at, id_formato, formato) ")
			.append(" VALUES ")
			.append(" (?, ?, ?, ?, ?, NOW(), ?, ?) ")
			;
			
			stmt = AppConfig.connection.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			stmt.setInt(1, invoice.invoiceNumber);
			stmt.setInt(2, invoice.clientId);
			stmt.setDouble(3, invoice.total);
			stmt.setString(4, invoice.invoiceType.toUpperCase());
			stmt.setTimestamp(5, invoice.issueDate);
			stmt.setInt(6, invoice.formatId);
			stmt.setString(7, invoice.formatName);
			
			stmt.executeUpdate();
			
			rs = stmt.getGeneratedKeys();
			
			if(rs.next()) {
				lastInsertId = rs.getInt(1);
			}
			
		}catch(Exception e) {
			lastInsertId = -1;
			e.printStackTrace();
		}finally {
			// These are closed in finally, so a failed insert still releases them.
			closeResultSet(rs);
			closeStatement(stmt);
		}
		return lastInsertId;
	}	
	
	/**
	 * Returns the number of rows changed for the row matching invoiceId, or -1 on an exception.
	 * The database sets updated_at with NOW().
	 */
	protected int updateInvoice(Invoice invoice) {
		PreparedStatement stmt = null;
		int result = 0;
		try {
			
			StringBuilder sql = new StringBuilder("UPDATE factura SET ");
			sql.append(" number=?,")
			.append(" id_client=?,")
			.append(" total=?,")
			.append(" type=?,")
			.append(" fecha=?,")
			.append(" number=?,")
			.append(" id_formato=?,")
			.append(" formato=?,")
			.append(" updated_at= NOW() ")
			.append(" WHERE id=?");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			stmt.setInt(1, invoice.invoiceNumber);
			stmt.setInt(2, invoice.clientId);
			stmt.setDouble(3, invoice.total);
			stmt.setString(4, invoice.invoiceType.toUpperCase());
			stmt.setTimestamp(5, invoice.issueDate);
			stmt.setInt(6, invoice.invoiceNumber);//number=?
			stmt.setInt(7, invoice.formatId);
			stmt.setString(8, invoice.formatName);
			stmt.setInt(9, invoice.invoiceId); //id
			
			result = stmt.executeUpdate();
			
		}catch(Exception e) {
			result = -1;
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
		}
		return result;
	}
	
	/**
	 * Delegates to softDeleteById with the factura table. The reads in this class skip rows whose
	 * deleted_at is set.
	 */
	protected int deleteInvoice(int id) {
		return softDeleteById("factura", id);
	}
	
	/**
	 * Loads every row of config_factura_axis into a map keyed by name, with a Point built from
	 * axis_x and axis_y. LinkedHashMap keeps query order. A repeated name overwrites the earlier
	 * value but keeps its first position. On failure, the rows read so far are returned.
	 */
	protected Map<String, LayoutElement> getAxisConfigs(){
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<String, LayoutElement> axisConfigs = new LinkedHashMap<String, LayoutElement>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM config_factura_axis ");
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			
			while(rs.next()) {
				axisConfigs.put(rs.getString("name"), 
						new LayoutElement(
								rs.getInt("id"), 
								rs.getString("name"), 
								new Point(rs.getInt("axis_x"), rs.getInt("axis_y")), 
								rs.getBoolean("is_visible"),
								rs.getInt("type"),
								rs.getString("text"),
								rs.getString("font_color"),
								rs.getInt("font_size")));
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
			closeResultSet(rs);
		}		
		return axisConfigs;
	}
	
	/**
	 * Only font_color and font_size change, taking element.url and element.size, for the row with
	 * element.id. Returns rows changed, or -1 on an exception.
	 */
	protected int updateAxisConfig(LayoutElement element) {
		int result = 0;
		PreparedStatement stmt = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE config_factura_axis SET ")			
			.append("font_color=?, ")
			.append("font_size=? ")
			.append("WHERE id=?");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			stmt.setString(1, element.url);
			stmt.setInt(2, element.size);
			stmt.setInt(3, element.id);
			result = stmt.executeUpdate();
		}catch(Exception e) {
			result = -1;
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
		}
		return result;
	}
	
	/**
	 * Reads only the first row of config_factura. With no row, or on an exception, the
	 * DocumentStyle keeps whatever its constructor set.
	 */
	protected DocumentStyle getInvoiceConfig() {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DocumentStyle style = new DocumentStyle();
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM config_factura ");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			
			if(rs.next()) {
				style.id = rs.getInt("id");
				style.decimalPlaces = rs.getInt("numero_decimales");
				style.currency = rs.getString("coin_iso");
				style.showSymbol = rs.getBoolean("coin_symbol");
				
				new UiHelper();
				
				style.logoName = rs.getString("logo_id_drive");
				
				// A non-blank updated_at replaces the logo name read above with that trimmed value
				// plus .png; for example, an updated_at of 42 gives 42.png.
				String v = rs.getString("updated_at");
				if(v != null && !v.trim().isEmpty()) {
					style.logoName = v.trim() + ".png" ;
				}
				
				style.backgroundName = rs.getString("template_background_id_drive");
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
			closeResultSet(rs);
		}
		
		return style;
	}
	
	
	/**
	 * Writes decimals, currency and the show-symbol flag for the row whose id is config.id.
	 */
	protected int updateInvoiceConfig(DocumentStyle config) {
		int result = 0;
		PreparedStatement stmt = null;
		try {
			StringBuilder sql = new StringBuilder("UPDATE config_factura SET ");
			sql.append(" numero_decimales=?,")
			.append(" coin_iso=?,")
			.append(" coin_symbol=? ")
			.append(" WHERE id=?");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			stmt.setInt(1, config.decimalPlaces);
			stmt.setString(2, config.currency);
			stmt.setBoolean(3, config.showSymbol);
			stmt.setInt(4, config.id);
			
			result = stmt.executeUpdate();				
			
		}catch(Exception e) {
			// -1 marks a caught exception, so it stays distinct from 0 rows matched.
			result=-1;
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
		}
		return result;
	}
	
	/**
	 * A new logo (non-blank id) also counts one upload in the hourly window read by
	 * getLogoAttemptsLeft, starting a new window when none is open.
	 */
	protected int updateLogoId(String logoId, int configId) {
		int result = updateConfigField("logo_id_drive", logoId, configId);
		// The upload is counted only when the field update changed a row and the id is non-blank,
		// so clearing the logo uses no attempt.
		if (result > 0 && logoId != null && !logoId.trim().isEmpty()) {
			// Both IF calls test this same condition. MySQL evaluates single-table UPDATE
			// assignments left to right, so the count is computed while logo_upload_window_start
			// still holds its old value. Example: a window 2 hours old with count 3 gives count 1
			// and a new window; a window 10 minutes old with count 1 gives count 2.
			String expired = "logo_upload_window_start IS NULL OR TIMESTAMPDIFF(SECOND, logo_upload_window_start, NOW()) >= 3600";
			executeSql("UPDATE config_factura SET logo_upload_count = IF(" + expired + ", 1, logo_upload_count + 1), logo_upload_window_start = IF("
					+ expired + ", NOW(), logo_upload_window_start) WHERE id=?", Arrays.asList((Object) configId));
		}
		return result;
	}

	/**
	 * True while at least one upload remains in the current window.
	 */
	protected boolean canUploadLogo(int configId) {
		return getLogoAttemptsLeft(configId) > 0;
	}

	/**
	 * Up to 3 uploads per hour-long window. A NULL window start, or one 3600 s or more old, gives
	 * 3; otherwise the result is 3 minus the count, floored at 0. For example, count 2 gives 1 and
	 * count 5 gives 0. This only reads; updateLogoId advances the count and window.
	 */
	protected int getLogoAttemptsLeft(int configId) {
		String sql = "SELECT CASE WHEN logo_upload_window_start IS NULL OR TIMESTAMPDIFF(SECOND, logo_upload_window_start, NOW()) >= 3600 THEN 3 ELSE GREATEST(0, 3 - logo_upload_count) END AS attempts_left FROM config_factura WHERE id=?";
		List<Map<String, Object>> result = (List<Map<String, Object>>) executeSql(sql, Arrays.asList((Object) configId));

		// A null result gives 0, so canUploadLogo refuses. No matching row gives 3, the full
		// allowance.
		if (result == null) return 0;
		if (result.isEmpty()) return 3;

		Object value = result.get(0).get("attempts_left");
		// Any Number subtype is accepted; any other value gives 0.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return 0;
	}
	
	/**
	 * Changes only the background id; unlike a logo update, updated_at is left as it is.
	 */
	protected int updateTemplateBackground(String backgroundId, int configId) {
		return updateConfigField("template_background_id_drive", backgroundId, configId);
	}
	
	/**
	 * fieldName is formatted into the SQL text rather than bound, so it must be a column name;
	 * both callers here pass fixed names. For logo_id_drive, updated_at is also set, to
	 * parseDriveId(value). Parameters go in placeholder order: value, then that number if added,
	 * then configId. The executeSql result is cast to int, and updateLogoId treats a positive
	 * value as success.
	 */
	private int updateConfigField(String fieldName, String value, int configId) {
		
		StringBuilder sql = new StringBuilder("UPDATE config_factura SET ");
		sql.append(String.format(
						" %s=? ",
						fieldName
						));
		if ("logo_id_drive".equals(fieldName)) {
			sql.append(", updated_at=? ");
		}
		sql.append(" WHERE id=?");
		
		List<Object> params = new ArrayList<Object>();
		params.add(value);
		if ("logo_id_drive".equals(fieldName)) {
			params.add(parseDriveId(value));
		}
		params.add(configId);		
		
		return (int)executeSql(sql.toString(),params);		
	}

	/**
	 * Parses the text before the last dot as a long, so 42.png gives 42. Null or blank input gives
	 * null. So does text with no dot, because lastIndexOf gives -1 and substring throws, and so
	 * does a non-numeric prefix. The null is then passed as the updated_at parameter.
	 */
	private Long parseDriveId(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}

		try {
			return Long.parseLong(value.substring(0, value.lastIndexOf('.')));
		} catch (Exception ignore) {
			return null;
		}
	}
	
	
	
	/**
	 * Builds the account from the first row that findFirst returns for config_factura_account.
	 * Values are cast directly, so each column must already come back as the matching Java type;
	 * id must be an Integer. The contact type is fixed to EMPRESA.
	 */
	protected Client getAccountInfo() {
		
		Map<String, Object> map = findFirst("SELECT * FROM config_factura_account");
		
		Client client = new Client(
				(int)map.get("id"),
				(String)map.get("n_doc"),
				(String)map.get("name_business"),
				(String)map.get("responsable"),
				(String)map.get("phone_number"),
				(String)map.get("phone_number"),
				TypeContact.EMPRESA,
				"",
				(String)map.get("pais"),
				(String)map.get("estado"),
				(String)map.get("codigo_postal"),
				(String)map.get("direccion"),
				(String)map.get("ciudad"),
				"",
				null,
				(String)map.get("phone_iso")
				);
		client.fullName = client.firstName;
		
		return client;
	}
	
	/**
	 * Writes the account row whose id is client.clientId. The business name comes from firstName
	 * and estado from status, and responsable is not written. Returns rows changed, or -1 on an
	 * exception.
	 */
	protected int updateAccountInfo(Client client) {
		int result = 0;
		PreparedStatement stmt = null;
		try {
			StringBuilder sql = new StringBuilder("UPDATE config_factura_account SET ");
			sql.append(" n_doc=?,")
			.append(" name_business=?,")
			.append(" phone_iso=?,")
			.append(" phone_number=?,")
			.append(" pais=?,")
			.append(" estado=?,")
			.append(" codigo_postal=?,")
			.append(" direccion=?,")
			.append(" ciudad=?,")
			.append(" update_at=NOW()")
			.append(" WHERE id=?");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			stmt.setString(1, client.documentNumber);
			stmt.setString(2, client.firstName);
			stmt.setString(3, client.isoPrefix);
			stmt.setString(4, client.phone);
			stmt.setString(5, client.countryCode);
			stmt.setString(6, client.status);
			stmt.setString(7, client.postalCode);
			stmt.setString(8, client.address);
			stmt.setString(9, client.city);
			stmt.setInt(10, client.clientId);
			
			result = stmt.executeUpdate();				
			
		}catch(Exception e) {
			result=-1;
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
		}
		return result;
	}
	
	/**
	 * Rows come ordered by tipo. label starts equal to formato_serie, enabled comes from maestra
	 * and order from numero. On failure, the series read so far are returned.
	 */
	protected List<InvoiceType> getSeries(){
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<InvoiceType> series = new ArrayList<InvoiceType>();
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM config_factura_series ORDER BY tipo");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString());
			rs = stmt.executeQuery();
			while(rs.next()) {
				// Soft-deleted series are left out.
				if(rs.getTimestamp("deleted_at") != null) continue;
				InvoiceType invoiceType = new InvoiceType();
				invoiceType.id = rs.getInt("id");
				invoiceType.fallbackLabel = rs.getString("formato_serie");
				invoiceType.label = invoiceType.fallbackLabel;
				invoiceType.enabled = rs.getBoolean("maestra");
				invoiceType.order = rs.getInt("numero");
				invoiceType.type = rs.getString("tipo");
				
				// A null tipo is treated as FACTURA. Others are upper-cased, matching the form
				// that insertSeries and insertInvoice store.
				invoiceType.type = invoiceType.type == null ? "FACTURA" : invoiceType.type.toUpperCase();
				
				series.add(invoiceType);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
			closeResultSet(rs);			
		}
		return series;
	}

	/**
	 * The increment happens inside the UPDATE itself, so numero is read and written in one
	 * statement with no prior SELECT. Returns rows changed, 0 for an unknown id, or -1 on an
	 * exception.
	 */
	protected int incrementSeriesNumber(int seriesId) {
		int result = 0;
		PreparedStatement stmt = null;
		try {
			StringBuilder sql = new StringBuilder("UPDATE config_factura_series SET ");			
			sql.append(" numero = (numero + 1) ")
					.append(" WHERE id=? ");

			stmt = AppConfig.connection.prepareStatement(sql.toString());			
			stmt.setInt(1, seriesId);
			
			result = stmt.executeUpdate();				
			
		}catch(Exception e) {
			result = -1;
			e.printStackTrace();
		}finally {
			closeStatement(stmt);
		}
		return result;
	}
	
	protected int deleteSeries(int seriesId) {
		return softDeleteById("config_factura_series", seriesId);
	}
	
	/**
	 * A new series is never marked maestra. type must be non-null because it is upper-cased.
	 * Returns the generated id, 0 without a key, or -1 on an exception.
	 */
	protected int insertSeries(InvoiceType invoiceType) {
		int lastInsertId = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			StringBuilder sql = new StringBuilder("INSERT INTO config_factura_series ");
			sql.append(" (tipo, formato_serie, numero, maestra) ")
			.append(" VALUES ")
			.append(" (?, ?, ?, ?) ");
			
			stmt = AppConfig.connection.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			stmt.setString(1, invoiceType.type.toUpperCase());
			stmt.setString(2, invoiceType.fallbackLabel);
			stmt.setInt(3, invoiceType.order);
			stmt.setBoolean(4, false);
			
			stmt.executeUpdate();
			
			rs = stmt.getGeneratedKeys();
			
			if(rs.next()) {
				lastInsertId = rs.getInt(1);
			}
			
		}catch(Exception e) {
			lastInsertId = -1;
			e.printStackTrace();
		}finally {
			closeResultSet(rs);
			closeStatement(stmt);
		}
		return lastInsertId;
	}
	
	/**
	 * Returns one row. total_emitido_12m sums the totals of invoices with a non-zero number dated
	 * within the last 12 months. total_pendiente sums the totals with number 0. The other three
	 * columns give the fecha, type and number of the latest invoice with a non-zero number.
	 * Returns null if executeSqlLogged gives null or no rows.
	 */
	protected Map<String, Object> getInvoiceTotals(int clientId){
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT  \n");
		
		// COALESCE turns the NULL that SUM gives over no matching rows into 0.
		sb.append("COALESCE(");
		sb.append("SUM( ")
		.append("    CASE ")
		.append("      WHEN f.number <> 0 " )
		   .append("       AND f.fecha >= (CURRENT_TIMESTAMP - INTERVAL 12 MONTH) ")
		   .append("      THEN f.total ")
		    .append("      ELSE 0 ")
		  .append("    END ")
		 .append("  )");
		 
		sb.append(", ");
		sb.append("0) AS total_emitido_12m,  ");
		sb.append(" \n");
		
		//pendiente
		sb.append("COALESCE(\n");
		sb.append("   SUM( ")
		.append("    CASE ")
		.append("      WHEN f.number = 0 ")		   
		   .append("      THEN f.total ")
		    .append("      ELSE 0 ")
		  .append("    END ")
		 .append("\n")
		 .append("   ), ");
		sb.append("\n");
		
		sb.append(" 0) AS total_pendiente,     ");
		 
		sb.append("  le.fecha AS ultima_emitida_fecha,  ");
		sb.append(" le.type  AS ultima_emitida_type,  ");
		sb.append(" le.number  AS ultima_emitida_number ");
		
		sb.append(" FROM factura f ");
		sb.append(" \n");

		// The subquery picks one row, the newest by fecha with id breaking ties, and ON 1 = 1
		// attaches it to every invoice row. With no GROUP BY, the aggregates collapse everything
		// into one row. A client with no issued invoice gets NULL in the three ultima_emitida
		// columns.
		sb.append("LEFT JOIN (  ");
		sb.append(" SELECT fecha, type, number  ");
		sb.append(" FROM factura  ");
		sb.append(" WHERE deleted_at IS NULL  ");
		sb.append("   AND number <> 0  ");
		sb.append("   AND id_client = ?  ");
		sb.append(" ORDER BY fecha DESC, id DESC  ");
		sb.append(" LIMIT 1 ");
		sb.append(") le ON 1 = 1 ");
		
		sb.append(" WHERE f.deleted_at IS NULL ");
		sb.append(" AND f.id_client = ? ");

		// There are two copies of clientId. The first binds the subquery placeholder, which comes
		// first in the text, and the second binds the outer WHERE.
		List<Object> params = Arrays.asList(clientId, clientId);
		
		List<Map<String, Object>> result = (ArrayList<Map<String,Object>>)executeSqlLogged(sb.toString(), params, true);
		
		System.out.println("result: " + result);
		
		if(result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
}

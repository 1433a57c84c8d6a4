/*
 * Builds the subject and HTML body of an invoice email from the stored template by replacing
 * placeholder tokens, each in a Spanish and an English spelling. Client, company, product-line and
 * invoice values are filled in that order, and euro signs in the body are escaped afterwards.
 * String.replace substitutes every occurrence of a token. The company and total placeholders read
 * AppConfig.session and AppConfig.currentUser, so a user must be logged in.
 */
package melririo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class TemplateRenderer {
	/**
	 * Pairs each Spanish token with a Spanish description. It stays null until initReplacements is
	 * called, and the English aliases are not listed here.
	 */
	protected static List<String[]> templateReplacements;

	protected static void initReplacements() {
		templateReplacements = new ArrayList<>();
		templateReplacements.add(new String[]{"#NombreCliente#", "Nombre del cliente"});
		templateReplacements.add(new String[]{"#NombreResponsable#", "Nombre del responsable de la empresa"});
		templateReplacements.add(new String[]{"#NombreEmpresa#", "Nombre de la empresa"});
		templateReplacements.add(new String[]{"#ProductosFactura#", "Productos que tiene la factura"});
		templateReplacements.add(new String[]{"#NumeroDeFactura#", "Número de la factura"});
		templateReplacements.add(new String[]{"#FechaDeFactura#", "Fecha de la factura"});
		templateReplacements.add(new String[]{"#TotalFactura#", "Total de la factura"});
	}

	/**
	 * Reads the template from MailConfigDao on every call and returns a two-element array: subject
	 * at index 0 and body at index 1.
	 */
	protected static String[] renderTemplates(Invoice invoice, Client client, List<InvoiceLine> details) {
		Message2 messageInfo = new MailConfigDao().getInvoiceTemplate();
		String subject = applyTemplate(messageInfo.subject, invoice, client, details);
		String body = applyTemplate(messageInfo.body, invoice, client, details);

		// Runs after all placeholders, so euro signs coming from names, product lines or the
		// currency text are escaped as well. Only the HTML body is escaped; the subject is plain text.
		if (body.contains("€")) {
			body = body.replace("€", "&euro;");
		}

		return new String[]{subject, body};
	}

	private static String applyTemplate(String content, Invoice invoice, Client client, List<InvoiceLine> details) {
		content = replaceClientPlaceholders(content, client);
		content = replaceCompanyPlaceholders(content);
		content = replaceProductsPlaceholder(content, details);
		content = replaceInvoicePlaceholders(content, invoice);

		return content;
	}

	/**
	 * Each line becomes one table row such as "2 x Widget". If there are no lines the token
	 * becomes an empty string with no table, and the same HTML is built separately for each
	 * spelling of the token.
	 */
	private static String replaceProductsPlaceholder(String content, List<InvoiceLine> details) {
		if (content.contains("#ProductosFactura#")) {
			StringBuilder products = new StringBuilder("");
			for (int i = 0; i < details.size(); i++) {
				products.append("<tr>")
						.append("<td>")
						.append(details.get(i).quantity)
						.append(" x ")
						.append(details.get(i).name)
						.append("</td>");
				products.append("</tr>");
			}

			if (!products.toString().isEmpty()) {
				products = new StringBuilder("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" role=\"presentation\" style=\"vertical-align: top;font-family: Ubuntu, Helvetica, Arial, sans-serif;font-size: 13px;\" width=\"100%\">" + products.toString() + "</table>");
			}

			content = content.replace("#ProductosFactura#", products.toString());
		}

		if (content.contains("#ProductsInvoice#")) {
			StringBuilder products = new StringBuilder("");
			for (int i = 0; i < details.size(); i++) {
				products.append("<tr>")
						.append("<td>")
						.append(details.get(i).quantity)
						.append(" x ")
						.append(details.get(i).name)
						.append("</td>");
				products.append("</tr>");
			}

			if (!products.toString().isEmpty()) {
				products = new StringBuilder("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" role=\"presentation\" style=\"vertical-align: top;font-family: Ubuntu, Helvetica, Arial, sans-serif;font-size: 13px;\" width=\"100%\">" + products.toString() + "</table>");
			}

			content = content.replace("#ProductsInvoice#", products.toString());
		}

		return content;
	}

	private static String replaceInvoicePlaceholders(String content, Invoice invoice) {
		if (content.contains("#NumeroDeFactura#")) {
			// Joins formatName and invoiceNumber with no separator.
			content = content.replace("#NumeroDeFactura#", invoice.formatName + invoice.invoiceNumber);
		}

		if (content.contains("#InvoiceNumber#")) {
			content = content.replace("#InvoiceNumber#", invoice.formatName + invoice.invoiceNumber);
		}

		if (content.contains("#FechaDeFactura#")) {
			// The issue date is wrapped in java.util.Date and formatted with the shared
			// AppConfig.dateFormat.
			content = content.replace("#FechaDeFactura#", "" + AppConfig.dateFormat.format(new Date(invoice.issueDate.getTime())));
		}

		if (content.contains("#InvoiceDate#")) {
			content = content.replace("#InvoiceDate#", "" + AppConfig.dateFormat.format(new Date(invoice.issueDate.getTime())));
		}

		if (content.contains("#TotalFactura#")) {
			UiHelper ui = new UiHelper();
			// The total has two decimals, then a space, then the translated currency of the
			// current user.
			content = content.replace("#TotalFactura#", ui.formatDecimal(invoice.total, 2) + " " + ui.getTranslation(AppConfig.currentUser.currency));
		}

		if (content.contains("#TotalInvoice#")) {
			UiHelper ui = new UiHelper();
			content = content.replace("#TotalInvoice#", ui.formatDecimal(invoice.total, 2) + " " + ui.getTranslation(AppConfig.currentUser.currency));
		}

		return content;
	}

	private static String replaceClientPlaceholders(String content, Client client) {
		if (content.contains("#NombreCliente#")) {
			content = content.replace("#NombreCliente#", client.fullName);
		}

		if (content.contains("#ClientName#")) {
			content = content.replace("#ClientName#", client.fullName);
		}

		return content;
	}

	private static String replaceCompanyPlaceholders(String content) {
		if (content.contains("#NombreResponsable#")) {
			// The responsible-person tokens are always removed, leaving empty text.
			content = content.replace("#NombreResponsable#", "");
		}

		if (content.contains("#ResponsibleName#")) {
			content = content.replace("#ResponsibleName#", "");
		}

		if (content.contains("#NombreEmpresa#")) {
			// The company name comes from the session's firstName field.
			content = content.replace("#NombreEmpresa#", AppConfig.session.firstName);
		}

		if (content.contains("#CompanyName#")) {
			content = content.replace("#CompanyName#", AppConfig.session.firstName);
		}

		return content;
	}
}

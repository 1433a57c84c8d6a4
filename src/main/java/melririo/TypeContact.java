/*
 * Lists three contact kinds as plain constants with no data.
 */
package melririo;

enum TypeContact {
	CLIENTE,
	EMPRESA,
	PROVEEDOR
}

/*
 * Lists units of measure, each with a numeric code from 1 to 16 and a display label that toString
 * returns. The labels are read from AppConfig.properties once, when the enum is first used, so
 * idioma must have loaded a language before then.
 */
package melririo;

enum TypeUnit {
	/**
	 * A later language change does not update these labels, and a missing key leaves a null label.
	 */
	HORA(1, AppConfig.properties.getProperty("Hora")), DIA(2, AppConfig.properties.getProperty("Dia")), MES(3, AppConfig.properties.getProperty("Mes")), UNIDAD(4, AppConfig.properties.getProperty("Unidad")), CARTON(5, AppConfig.properties.getProperty("Carton")), KG(6, AppConfig.properties.getProperty("Kg")), KM(7, AppConfig.properties.getProperty("Km")), L(8, AppConfig.properties.getProperty("L")), METRO(9, AppConfig.properties.getProperty("Metro")), M2(10, AppConfig.properties.getProperty("MetroCuadrado")), M3(11, AppConfig.properties.getProperty("MetroCubo")), NOCHE(12, AppConfig.properties.getProperty("Noche")), PAQUETE(13, AppConfig.properties.getProperty("Paquete")), TONELADA(14, AppConfig.properties.getProperty("Tonelada")), ANIO(15, AppConfig.properties.getProperty("Anio")), MINUTO(16, AppConfig.properties.getProperty("Minuto")), ;

	protected int code;
	protected String label;

	TypeUnit(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}

/*
 * Holds application-wide state as static fields shared by the whole program: the database
 * connection and properties, default country and skin, shared date and number formats, the current
 * user and session, type lookup tables, login and database names, and working directory paths.
 * Most fields are mutable and start out null or empty, so code that reads them relies on something
 * else assigning them first. A static initializer runs once, when the class is first initialized,
 * and fills two fixed lookup tables: currencies keyed by currency code in a set order, and
 * international dialing prefixes keyed by three-letter country code.
 */
package melririo;

import java.io.File;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Package-private with only static members, so nothing in it needs an instance and all access goes
 * through the class name.
 */
class AppConfig {
	
	/**
	 * No initializer, so it stays null until assigned, and every reader shares this one
	 * connection.
	 */
	protected static Connection connection;
	/**
	 * Also null until assigned; reading a property before then throws a NullPointerException.
	 */
	protected static Properties properties;
	/**
	 * Country defaults to a two-letter code, unlike the three-letter keys of countryCodes, so it
	 * cannot be used as a key there as it stands; skin defaults to "WHITE".
	 */
	protected static String country="ES", skin="WHITE";
	/**
	 * Formats as a four-digit year, two-digit month and two-digit day joined by hyphens; the
	 * single instance is shared by all callers, and final only fixes the reference, not its
	 * settings.
	 */
	protected static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Prints at most two decimals and drops trailing zeros: 3 gives "3", 3.5 gives "3.5", and
	 * 2.456 rounds to "2.46".
	 */
	protected static final DecimalFormat decimalFormat=new DecimalFormat("0.##");
	/**
	 * Starts true, and nothing in this class changes it.
	 */
	protected static boolean enabled=true;
	
	/**
	 * Typed as DocumentStyle and set to null explicitly until assigned.
	 */
	protected static DocumentStyle currentUser = null;
	/**
	 * Null until assigned, like the other object fields without an initializer.
	 */
	protected static Client session;
	
	/**
	 * The type lookups below have no initializer, so each is null until filled and any read before
	 * then gets null.
	 */
	protected static Map<String, LayoutElement> typeMap;
	protected static LabelOption[] typeArray;
	protected static Map<String, LabelOption> typeByName;
	/**
	 * Null until assigned; callers that use it before the editor panel exists get null.
	 */
	protected static HtmlEditorPanel controller;

	/**
	 * Not final, so the value can be reassigned at run time.
	 */
	protected static String version = "1.1.0";

	/**
	 * Login and database fields start as empty strings rather than null, so string methods can be
	 * called on them before they are set.
	 */
	protected static String appName = "MelriRio", userName="", password="", dbHost="", dbName="";
	/**
	 * Each directory path ends with the platform file separator, so a file name can be appended
	 * directly: dataDir + "x" gives "data/x" on Unix-like systems. The paths are relative and
	 * resolve against the process working directory; installDir has no initializer and stays null
	 * until assigned.
	 */
	protected static String updateDir = "update"+File.separator, dataDir = "data"+File.separator, tempDir = "temp"+File.separator, installDir;
	
	/**
	 * Null until assigned, so readers must handle the null case.
	 */
	protected static EntityEmailConfig emailConfig=null;
	
	/**
	 * Final references assigned once in the static block below; the maps themselves can still be
	 * modified.
	 */
	protected static final Map<String, AltSelectOption> currencies;
	/**
	 * Final for the same reason, with its contents also filled only in the static block.
	 */
	protected static final Map<String, SelectOption> countryCodes;
	
	static {
		// LinkedHashMap keeps insertion order, so iterating currencies yields EUR first, then USD,
		// JPY and so on down to PHP, which fixes the order of any list built from it. Each key
		// repeats the first constructor argument.
		currencies = new LinkedHashMap<>();
		// The arguments are the code, a name in Spanish and a display symbol.
		currencies.put("EUR", new AltSelectOption("EUR", "Euro", "€"));
		currencies.put("USD", new AltSelectOption("USD", "Dólar estadounidense", "US$"));
		currencies.put("JPY", new AltSelectOption("JPY", "Yen japonés", "¥"));
		currencies.put("GBP", new AltSelectOption("GBP", "Libra esterlina", "£"));
		currencies.put("AUD", new AltSelectOption("AUD", "Dólar australiano", "A$"));
		currencies.put("CAD", new AltSelectOption("CAD", "Dólar canadiense", "C$"));
		currencies.put("CHF", new AltSelectOption("CHF", "Franco suizo", "CHF"));
		currencies.put("HKD", new AltSelectOption("HKD", "Dólar de Hong Kong", "HK$"));
		currencies.put("NZD", new AltSelectOption("NZD", "Dólar de Nueva Zelanda", "NZ$"));
		// Symbols are not unique: "kr" is used for SEK, NOK and DKK, so a currency must be found
		// by code, not by symbol.
		currencies.put("SEK", new AltSelectOption("SEK", "Corona sueca", "kr"));
		currencies.put("KRW", new AltSelectOption("KRW", "Won surcoreano", "₩"));
		currencies.put("SGD", new AltSelectOption("SGD", "Dólar de Singapur", "S$"));
		currencies.put("NOK", new AltSelectOption("NOK", "Corona noruega", "kr"));
		// MXN uses the bare "$" symbol, while USD uses "US$", so the two stay distinguishable.
		currencies.put("MXN", new AltSelectOption("MXN", "Peso mexicano", "$"));
		currencies.put("INR", new AltSelectOption("INR", "Rupia india", "₹"));
		currencies.put("RUB", new AltSelectOption("RUB", "Rublo ruso", "₽"));
		currencies.put("ZAR", new AltSelectOption("ZAR", "Rand sudafricano", "R"));
		currencies.put("TRY", new AltSelectOption("TRY", "Lira turca", "₺"));
		currencies.put("BRL", new AltSelectOption("BRL", "Real brasileño", "R$"));
		currencies.put("TWD", new AltSelectOption("TWD", "Nuevo dólar taiwanés", "NT$"));
		currencies.put("DKK", new AltSelectOption("DKK", "Corona danesa", "kr"));
		currencies.put("PLN", new AltSelectOption("PLN", "Złoty polaco", "zł"));
		currencies.put("THB", new AltSelectOption("THB", "Baht tailandés", "฿"));
		currencies.put("IDR", new AltSelectOption("IDR", "Rupia indonesia", "Rp"));
		currencies.put("HUF", new AltSelectOption("HUF", "Florín húngaro", "Ft"));
		currencies.put("CZK", new AltSelectOption("CZK", "Corona checa", "Kč"));
		currencies.put("ILS", new AltSelectOption("ILS", "Nuevo shekel israelí", "₪"));
		currencies.put("CLP", new AltSelectOption("CLP", "Peso chileno", "CLP$"));
		currencies.put("PHP", new AltSelectOption("PHP", "Peso filipino", "₱"));
		

		// A HashMap has no defined iteration order, unlike currencies, so any list built from it
		// needs sorting if order matters. Each key repeats the first constructor argument, and the
		// second argument holds the dialing prefix as a string.
		countryCodes = new HashMap<>();
		// Entries are grouped by initial letter in blank-line blocks, but the order written here
		// has no effect on the HashMap.
		countryCodes.put("AND", new SelectOption("AND", "+376"));
		countryCodes.put("ARE", new SelectOption("ARE", "+971"));
		countryCodes.put("AFG", new SelectOption("AFG", "+93"));
		// Prefixes inside the shared +1 numbering carry an area code after a hyphen, as in
		// "+1-268", so the value is a display string rather than a number.
		countryCodes.put("ATG", new SelectOption("ATG", "+1-268"));
		countryCodes.put("AIA", new SelectOption("AIA", "+1-264"));
		countryCodes.put("ALB", new SelectOption("ALB", "+355"));
		countryCodes.put("ARM", new SelectOption("ARM", "+374"));
		countryCodes.put("AGO", new SelectOption("AGO", "+244"));
		countryCodes.put("ARG", new SelectOption("ARG", "+54"));
		countryCodes.put("AUT", new SelectOption("AUT", "+43"));
		countryCodes.put("AUS", new SelectOption("AUS", "+61"));
		countryCodes.put("ABW", new SelectOption("ABW", "+297"));
		countryCodes.put("AZE", new SelectOption("AZE", "+994"));

		countryCodes.put("BIH", new SelectOption("BIH", "+387"));
		countryCodes.put("BRB", new SelectOption("BRB", "+1-246"));
		countryCodes.put("BEL", new SelectOption("BEL", "+32"));
		countryCodes.put("BFA", new SelectOption("BFA", "+226"));
		countryCodes.put("BGR", new SelectOption("BGR", "+359"));
		countryCodes.put("BHR", new SelectOption("BHR", "+973"));
		countryCodes.put("BDI", new SelectOption("BDI", "+257"));
		countryCodes.put("BEN", new SelectOption("BEN", "+229"));
		countryCodes.put("BMU", new SelectOption("BMU", "+1-441"));
		countryCodes.put("BRN", new SelectOption("BRN", "+673"));
		countryCodes.put("BOL", new SelectOption("BOL", "+591"));
		countryCodes.put("BRA", new SelectOption("BRA", "+55"));
		countryCodes.put("BHS", new SelectOption("BHS", "+1-242"));
		countryCodes.put("BTN", new SelectOption("BTN", "+975"));
		countryCodes.put("BWA", new SelectOption("BWA", "+267"));
		countryCodes.put("BLR", new SelectOption("BLR", "+375"));
		countryCodes.put("BLZ", new SelectOption("BLZ", "+501"));

		// CAN and USA both map to "+1", so a prefix does not identify one country and a reverse
		// lookup by prefix is ambiguous; the same holds for "+44", "+7" and "+212".
		countryCodes.put("CAN", new SelectOption("CAN", "+1"));
		countryCodes.put("COD", new SelectOption("COD", "+243"));
		countryCodes.put("COG", new SelectOption("COG", "+242"));
		countryCodes.put("CHE", new SelectOption("CHE", "+41"));
		countryCodes.put("CIV", new SelectOption("CIV", "+225"));
		countryCodes.put("COK", new SelectOption("COK", "+682"));
		countryCodes.put("CHL", new SelectOption("CHL", "+56"));
		countryCodes.put("CMR", new SelectOption("CMR", "+237"));
		countryCodes.put("CHN", new SelectOption("CHN", "+86"));
		countryCodes.put("COL", new SelectOption("COL", "+57"));
		countryCodes.put("CRI", new SelectOption("CRI", "+506"));
		countryCodes.put("CUB", new SelectOption("CUB", "+53"));
		countryCodes.put("CPV", new SelectOption("CPV", "+238"));
		countryCodes.put("CYP", new SelectOption("CYP", "+357"));
		countryCodes.put("CZE", new SelectOption("CZE", "+420"));

		countryCodes.put("DEU", new SelectOption("DEU", "+49"));
		countryCodes.put("DJI", new SelectOption("DJI", "+253"));
		countryCodes.put("DNK", new SelectOption("DNK", "+45"));
		// This value holds two area codes in one string joined by "and", so code that splits or
		// dials the prefix must handle that form; PRI uses the same form.
		countryCodes.put("DOM", new SelectOption("DOM", "+1-809and1-829"));
		countryCodes.put("DZA", new SelectOption("DZA", "+213"));
		countryCodes.put("ECU", new SelectOption("ECU", "+593"));
		countryCodes.put("EST", new SelectOption("EST", "+372"));
		countryCodes.put("EGY", new SelectOption("EGY", "+20"));
		// ESH shares "+212" with MAR.
		countryCodes.put("ESH", new SelectOption("ESH", "+212"));
		countryCodes.put("ERI", new SelectOption("ERI", "+291"));
		countryCodes.put("ESP", new SelectOption("ESP", "+34"));
		countryCodes.put("ETH", new SelectOption("ETH", "+251"));
		countryCodes.put("FIN", new SelectOption("FIN", "+358"));
		countryCodes.put("FJI", new SelectOption("FJI", "+679"));
		countryCodes.put("FLK", new SelectOption("FLK", "+500"));
		countryCodes.put("FRO", new SelectOption("FRO", "+298"));
		countryCodes.put("FRA", new SelectOption("FRA", "+33"));

		countryCodes.put("GAB", new SelectOption("GAB", "+241"));
		countryCodes.put("GBR", new SelectOption("GBR", "+44"));
		countryCodes.put("GRD", new SelectOption("GRD", "+1-473"));
		countryCodes.put("GEO", new SelectOption("GEO", "+995"));
		// GGY shares "+44" with GBR, as do IMN and JEY.
		countryCodes.put("GGY", new SelectOption("GGY", "+44"));
		countryCodes.put("GHA", new SelectOption("GHA", "+233"));
		countryCodes.put("GIB", new SelectOption("GIB", "+350"));
		countryCodes.put("GRL", new SelectOption("GRL", "+299"));
		countryCodes.put("GMB", new SelectOption("GMB", "+220"));
		countryCodes.put("GIN", new SelectOption("GIN", "+224"));
		countryCodes.put("GLP", new SelectOption("GLP", "+590"));
		countryCodes.put("GNQ", new SelectOption("GNQ", "+240"));
		countryCodes.put("GRC", new SelectOption("GRC", "+30"));
		countryCodes.put("GTM", new SelectOption("GTM", "+502"));
		countryCodes.put("GNB", new SelectOption("GNB", "+245"));
		countryCodes.put("GUY", new SelectOption("GUY", "+592"));
		countryCodes.put("HKG", new SelectOption("HKG", "+852"));

		countryCodes.put("HND", new SelectOption("HND", "+504"));
		countryCodes.put("HRV", new SelectOption("HRV", "+385"));
		countryCodes.put("HTI", new SelectOption("HTI", "+509"));
		countryCodes.put("HUN", new SelectOption("HUN", "+36"));

		countryCodes.put("IDN", new SelectOption("IDN", "+62"));
		countryCodes.put("IRL", new SelectOption("IRL", "+353"));
		countryCodes.put("ISR", new SelectOption("ISR", "+972"));
		countryCodes.put("IMN", new SelectOption("IMN", "+44"));
		countryCodes.put("IND", new SelectOption("IND", "+91"));
		countryCodes.put("IRQ", new SelectOption("IRQ", "+964"));
		countryCodes.put("IRN", new SelectOption("IRN", "+98"));
		countryCodes.put("ISL", new SelectOption("ISL", "+354"));
		countryCodes.put("ITA", new SelectOption("ITA", "+39"));
		countryCodes.put("JEY", new SelectOption("JEY", "+44"));
		countryCodes.put("JAM", new SelectOption("JAM", "+1-876"));
		countryCodes.put("JOR", new SelectOption("JOR", "+962"));
		countryCodes.put("JPN", new SelectOption("JPN", "+81"));
		countryCodes.put("KEN", new SelectOption("KEN", "+254"));
		countryCodes.put("KGZ", new SelectOption("KGZ", "+996"));
		countryCodes.put("KHM", new SelectOption("KHM", "+855"));
		countryCodes.put("KIR", new SelectOption("KIR", "+686"));
		countryCodes.put("COM", new SelectOption("COM", "+269"));
		countryCodes.put("KNA", new SelectOption("KNA", "+1-869"));
		countryCodes.put("PRK", new SelectOption("PRK", "+850"));

		countryCodes.put("KOR", new SelectOption("KOR", "+82"));
		countryCodes.put("KWT", new SelectOption("KWT", "+965"));
		// KAZ shares "+7" with RUS.
		countryCodes.put("KAZ", new SelectOption("KAZ", "+7"));
		countryCodes.put("LAO", new SelectOption("LAO", "+856"));
		countryCodes.put("LBN", new SelectOption("LBN", "+961"));
		countryCodes.put("LCA", new SelectOption("LCA", "+1-758"));
		countryCodes.put("LIE", new SelectOption("LIE", "+423"));
		countryCodes.put("LKA", new SelectOption("LKA", "+94"));
		countryCodes.put("LBR", new SelectOption("LBR", "+231"));
		countryCodes.put("LSO", new SelectOption("LSO", "+266"));
		countryCodes.put("LTU", new SelectOption("LTU", "+370"));
		countryCodes.put("LUX", new SelectOption("LUX", "+352"));
		countryCodes.put("LVA", new SelectOption("LVA", "+371"));
		countryCodes.put("LBY", new SelectOption("LBY", "+218"));

		countryCodes.put("MAR", new SelectOption("MAR", "+212"));
		countryCodes.put("MCO", new SelectOption("MCO", "+377"));
		countryCodes.put("MDA", new SelectOption("MDA", "+373"));
		countryCodes.put("MDG", new SelectOption("MDG", "+261"));
		countryCodes.put("MKD", new SelectOption("MKD", "+389"));
		countryCodes.put("MLI", new SelectOption("MLI", "+223"));
		countryCodes.put("MMR", new SelectOption("MMR", "+95"));
		countryCodes.put("MNG", new SelectOption("MNG", "+976"));
		countryCodes.put("MTQ", new SelectOption("MTQ", "+596"));
		countryCodes.put("MRT", new SelectOption("MRT", "+222"));
		countryCodes.put("MLT", new SelectOption("MLT", "+356"));
		countryCodes.put("MUS", new SelectOption("MUS", "+230"));
		countryCodes.put("MWI", new SelectOption("MWI", "+265"));
		countryCodes.put("MEX", new SelectOption("MEX", "+52"));
		countryCodes.put("MYS", new SelectOption("MYS", "+60"));
		countryCodes.put("MOZ", new SelectOption("MOZ", "+258"));

		countryCodes.put("NAM", new SelectOption("NAM", "+264"));
		countryCodes.put("NCL", new SelectOption("NCL", "+687"));
		countryCodes.put("NER", new SelectOption("NER", "+227"));
		countryCodes.put("NFK", new SelectOption("NFK", "+672"));
		countryCodes.put("NGA", new SelectOption("NGA", "+234"));
		countryCodes.put("NIC", new SelectOption("NIC", "+505"));
		countryCodes.put("NLD", new SelectOption("NLD", "+31"));
		countryCodes.put("NOR", new SelectOption("NOR", "+47"));
		countryCodes.put("NPL", new SelectOption("NPL", "+977"));
		countryCodes.put("NRU", new SelectOption("NRU", "+674"));
		countryCodes.put("NZL", new SelectOption("NZL", "+64"));

		countryCodes.put("OMN", new SelectOption("OMN", "+968"));
		countryCodes.put("PAN", new SelectOption("PAN", "+507"));
		countryCodes.put("PER", new SelectOption("PER", "+51"));
		countryCodes.put("PYF", new SelectOption("PYF", "+689"));
		countryCodes.put("PNG", new SelectOption("PNG", "+675"));
		countryCodes.put("PHL", new SelectOption("PHL", "+63"));
		countryCodes.put("PAK", new SelectOption("PAK", "+92"));
		countryCodes.put("POL", new SelectOption("POL", "+48"));
		countryCodes.put("SPM", new SelectOption("SPM", "+508"));
		countryCodes.put("PCN", new SelectOption("PCN", "null"));
		countryCodes.put("PRI", new SelectOption("PRI", "+1-787and1-939"));
		countryCodes.put("PRT", new SelectOption("PRT", "+351"));
		countryCodes.put("PRY", new SelectOption("PRY", "+595"));
		countryCodes.put("QAT", new SelectOption("QAT", "+974"));

		countryCodes.put("REU", new SelectOption("REU", "+262"));
		countryCodes.put("ROU", new SelectOption("ROU", "+40"));
		countryCodes.put("SRB", new SelectOption("SRB", "+381"));
		countryCodes.put("RUS", new SelectOption("RUS", "+7"));
		countryCodes.put("RWA", new SelectOption("RWA", "+250"));
		countryCodes.put("SAU", new SelectOption("SAU", "+966"));
		countryCodes.put("SLB", new SelectOption("SLB", "+677"));
		countryCodes.put("SYC", new SelectOption("SYC", "+248"));
		countryCodes.put("SDN", new SelectOption("SDN", "+249"));
		countryCodes.put("SWE", new SelectOption("SWE", "+46"));
		countryCodes.put("SGP", new SelectOption("SGP", "+65"));
		countryCodes.put("SHN", new SelectOption("SHN", "+290"));
		countryCodes.put("SVN", new SelectOption("SVN", "+386"));
		countryCodes.put("SVK", new SelectOption("SVK", "+421"));
		countryCodes.put("SLE", new SelectOption("SLE", "+232"));
		countryCodes.put("SMR", new SelectOption("SMR", "+378"));
		countryCodes.put("SEN", new SelectOption("SEN", "+221"));
		countryCodes.put("SOM", new SelectOption("SOM", "+252"));
		countryCodes.put("SUR", new SelectOption("SUR", "+597"));
		countryCodes.put("STP", new SelectOption("STP", "+239"));
		countryCodes.put("SLV", new SelectOption("SLV", "+503"));
		countryCodes.put("SYR", new SelectOption("SYR", "+963"));
		countryCodes.put("SWZ", new SelectOption("SWZ", "+268"));

		countryCodes.put("TCA", new SelectOption("TCA", "+1-649"));
		countryCodes.put("TCD", new SelectOption("TCD", "+235"));
		countryCodes.put("TGO", new SelectOption("TGO", "+228"));
		countryCodes.put("THA", new SelectOption("THA", "+66"));
		countryCodes.put("TJK", new SelectOption("TJK", "+992"));
		countryCodes.put("TKL", new SelectOption("TKL", "+690"));
		countryCodes.put("TLS", new SelectOption("TLS", "+670"));
		countryCodes.put("TKM", new SelectOption("TKM", "+993"));
		countryCodes.put("TUN", new SelectOption("TUN", "+216"));
		countryCodes.put("TON", new SelectOption("TON", "+676"));
		countryCodes.put("TUR", new SelectOption("TUR", "+90"));
		countryCodes.put("TTO", new SelectOption("TTO", "+1-868"));
		countryCodes.put("TUV", new SelectOption("TUV", "+688"));
		countryCodes.put("TWN", new SelectOption("TWN", "+886"));
		countryCodes.put("TZA", new SelectOption("TZA", "+255"));

		countryCodes.put("UKR", new SelectOption("UKR", "+380"));
		countryCodes.put("UGA", new SelectOption("UGA", "+256"));
		countryCodes.put("USA", new SelectOption("USA", "+1"));
		countryCodes.put("URY", new SelectOption("URY", "+598"));
		countryCodes.put("UZB", new SelectOption("UZB", "+998"));
		countryCodes.put("VCT", new SelectOption("VCT", "+1-784"));
		countryCodes.put("VEN", new SelectOption("VEN", "+58"));
		countryCodes.put("VGB", new SelectOption("VGB", "+1-284"));
		countryCodes.put("VNM", new SelectOption("VNM", "+84"));
		countryCodes.put("VUT", new SelectOption("VUT", "+678"));
		countryCodes.put("WLF", new SelectOption("WLF", "+681"));
		countryCodes.put("WSM", new SelectOption("WSM", "+685"));
		countryCodes.put("YEM", new SelectOption("YEM", "+967"));
		countryCodes.put("ZAF", new SelectOption("ZAF", "+27"));
		countryCodes.put("ZMB", new SelectOption("ZMB", "+260"));
		// The static block ends after this entry, so both maps are fully filled by the time the
		// class finishes initializing.
		countryCodes.put("ZWE", new SelectOption("ZWE", "+263"));
	}
}

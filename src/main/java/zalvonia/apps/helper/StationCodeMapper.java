/*
 * Builds two lookup tables for station names. The first maps a display name to a short tracking
 * code. The second maps an uppercase, space-free name to a display name. Each call builds and
 * returns a new HashMap, so callers may change the result without affecting later calls. The
 * display strings match exactly between the two, including the "Univ." abbreviations, so a name
 * found in the second map can be chained into the first when both list it.
 */
package zalvonia.apps.helper;

import java.util.HashMap;

public class StationCodeMapper {
	/*
	 * Get Station Code Mapper between
	 * Station Names and Code Names
	 */
	public static HashMap<String, String> getTrackingCodeByNameInHashMap() {
		// Keys must match the display strings exactly, including case, spaces and dots; "Univ.
		// Indonesia" maps to "UI", but "Universitas Indonesia" is not a key and get returns null.
		HashMap<String, String> hmTrackingStCode = new HashMap<String, String>();		
		// Codes range from two letters (such as "SW") to four (such as "PSMB"), so callers cannot
		// rely on a fixed code length.
		hmTrackingStCode.put("Jakarta Kota", "JAK");
		hmTrackingStCode.put("Jayakarta", "JYK");
		hmTrackingStCode.put("Mangga Besar", "MGB");
		hmTrackingStCode.put("Sawah Besar", "SW");
		hmTrackingStCode.put("Juanda", "JUA");
		hmTrackingStCode.put("Gambir", "GMR");
		hmTrackingStCode.put("Gondangdia", "GDD");
		hmTrackingStCode.put("Cikini", "CKI");
		hmTrackingStCode.put("Manggarai", "MRI");
		hmTrackingStCode.put("Tebet", "TEB");
		hmTrackingStCode.put("Cawang", "CW");
		hmTrackingStCode.put("Duren Kalibata", "DRN");
		// "Pasar Minggu Baru" and "Pasar Minggu" are separate keys, as are the Depok and Klender
		// pairs, so lookups need the whole name; a prefix match would confuse them.
		hmTrackingStCode.put("Pasar Minggu Baru", "PSMB");
		hmTrackingStCode.put("Pasar Minggu", "PSM");
		hmTrackingStCode.put("Tanjung Barat", "TNT");
		hmTrackingStCode.put("Lenteng Agung", "LNA");
		hmTrackingStCode.put("Univ. Pancasila", "UP");
		hmTrackingStCode.put("Univ. Indonesia", "UI");
		hmTrackingStCode.put("Pondok Cina", "POC");
		hmTrackingStCode.put("Depok Baru", "DPB");
		hmTrackingStCode.put("Depok", "DP");
		hmTrackingStCode.put("Citayam", "CTA");
		hmTrackingStCode.put("Bojonggede", "BJD");
		hmTrackingStCode.put("Cilebut", "CLT");
		hmTrackingStCode.put("Bogor", "BOO");
		hmTrackingStCode.put("Bekasi", "BKS");
		hmTrackingStCode.put("Kranji", "KRI");
		hmTrackingStCode.put("Cakung", "CUK");
		hmTrackingStCode.put("Klender Baru", "KLDB");
		hmTrackingStCode.put("Buaran", "BUA");
		hmTrackingStCode.put("Klender", "KLD");
		hmTrackingStCode.put("Jatinegara", "JNG");
		hmTrackingStCode.put("Pondok Jati", "POK");
		hmTrackingStCode.put("Kramat", "KMT");
		hmTrackingStCode.put("Gang Sentiong", "GST");
		hmTrackingStCode.put("Pasar Senen", "PSE");
		hmTrackingStCode.put("Kemayoran", "KMO");
		hmTrackingStCode.put("Rajawali", "RJW");
		hmTrackingStCode.put("Kampung Bandan", "KPB");
		hmTrackingStCode.put("Tangerang", "TNG");
		hmTrackingStCode.put("Batu Ceper", "BPR");
		hmTrackingStCode.put("Poris", "PI");
		hmTrackingStCode.put("Kalideres", "KDS");
		hmTrackingStCode.put("Rawa Buaya", "RW");
		hmTrackingStCode.put("Bojong Indah", "BOI");
		hmTrackingStCode.put("Pesing", "PSG");
		hmTrackingStCode.put("Duri", "DU");
		hmTrackingStCode.put("Tanah Abang", "THB");
		hmTrackingStCode.put("Angke", "AK");
		hmTrackingStCode.put("Karet", "KRT");
		hmTrackingStCode.put("Sudirman", "SUD");
		hmTrackingStCode.put("Serpong", "SRP");
		hmTrackingStCode.put("Rawa Buntu", "RU");
		hmTrackingStCode.put("Sudimara", "SDM");
		hmTrackingStCode.put("Jurangmangu", "JRU");
		hmTrackingStCode.put("Pondok Ranji", "PDJ");
		hmTrackingStCode.put("Kebayoran", "KBY");
		hmTrackingStCode.put("Palmerah", "PLM");
		
		// Holds 58 entries, rebuilt on every call; callers that look up often can keep the
		// returned map instead.
		return hmTrackingStCode;
	}
	
	/*
	 * Get Station Code Mapper between
	 * Station Code and Station Names
	 * Station Name is improved to have better presentation in
	 * user interfaces
	 */
	public static HashMap<String, String> getNameByTrackingNameInHashMap() {
		// Keys are the display names uppercased with spaces and dots removed and Univ. spelled
		// out; for example, "PASARMINGGUBARU" gives "Pasar Minggu Baru", and an unlisted key
		// returns null from get.
		HashMap<String, String> hmTrackingStCode = new HashMap<String, String>();		
		hmTrackingStCode.put("JAKARTAKOTA", "Jakarta Kota");
		hmTrackingStCode.put("JAYAKARTA", "Jayakarta");
		hmTrackingStCode.put("MANGGABESAR", "Mangga Besar");
		hmTrackingStCode.put("SAWAHBESAR", "Sawah Besar");
		hmTrackingStCode.put("JUANDA", "Juanda");
		hmTrackingStCode.put("", "Gambir");
		hmTrackingStCode.put("GONDANGDIA", "Gondangdia");
		hmTrackingStCode.put("CIKINI", "Cikini");
		hmTrackingStCode.put("MANGGARAI", "Manggarai");
		hmTrackingStCode.put("TEBET", "Tebet");
		hmTrackingStCode.put("CAWANG", "Cawang");
		hmTrackingStCode.put("DURENKALIBATA", "Duren Kalibata");
		hmTrackingStCode.put("PASARMINGGUBARU", "Pasar Minggu Baru");
		hmTrackingStCode.put("PASARMINGGU", "Pasar Minggu");
		hmTrackingStCode.put("TANJUNGBARAT", "Tanjung Barat");
		hmTrackingStCode.put("LENTENGAGUNG", "Lenteng Agung");
		// Values use the shortened "Univ." form so that they match the keys of the first map.
		hmTrackingStCode.put("UNIVERSITASPANCASILA", "Univ. Pancasila");
		hmTrackingStCode.put("UNIVERSITASINDONESIA", "Univ. Indonesia");
		hmTrackingStCode.put("PONDOKCINA", "Pondok Cina");
		hmTrackingStCode.put("DEPOKBARU", "Depok Baru");
		// DEPOK and DEPOKBARU are distinct whole keys, so the shorter name does not match the
		// longer one.
		hmTrackingStCode.put("DEPOK", "Depok");
		hmTrackingStCode.put("CITAYAM", "Citayam");
		hmTrackingStCode.put("BOJONGGEDE", "Bojonggede");
		hmTrackingStCode.put("CILEBUT", "Cilebut");
		hmTrackingStCode.put("BOGOR", "Bogor");
		hmTrackingStCode.put("BEKASI", "Bekasi");
		hmTrackingStCode.put("KRANJI", "Kranji");
		hmTrackingStCode.put("CAKUNG", "Cakung");
		hmTrackingStCode.put("KLENDERBARU", "Klender Baru");
		hmTrackingStCode.put("BUARAN", "Buaran");
		hmTrackingStCode.put("KLENDER", "Klender");
		hmTrackingStCode.put("JATINEGARA", "Jatinegara");
		hmTrackingStCode.put("PONDOKJATI", "Pondok Jati");
		hmTrackingStCode.put("KRAMAT", "Kramat");
		hmTrackingStCode.put("GANGSENTIONG", "Gang Sentiong");
		hmTrackingStCode.put("PASARSENEN", "Pasar Senen");
		hmTrackingStCode.put("KEMAYORAN", "Kemayoran");
		hmTrackingStCode.put("RAJAWALI", "Rajawali");
		hmTrackingStCode.put("KAMPUNGBANDAN", "Kampung Bandan");
		hmTrackingStCode.put("", "Ancol (N/A)");
		hmTrackingStCode.put("", "Tanjung Priok (N/A)");
		// Tangerang line names follow here, in the same uppercase-to-display pattern as the
		// entries above.
		hmTrackingStCode.put("TANGERANG", "Tangerang");
		hmTrackingStCode.put("BATUCEPER", "Batu Ceper");
		hmTrackingStCode.put("PORIS", "Poris");
		hmTrackingStCode.put("KALIDERES", "Kalideres");
		hmTrackingStCode.put("RAWABUAYA", "Rawa Buaya");
		hmTrackingStCode.put("BOJONGINDAH", "Bojong Indah");
		hmTrackingStCode.put("PESING", "Pesing");
		hmTrackingStCode.put("DURI", "Duri");
		hmTrackingStCode.put("TANAHABANG", "Tanah Abang");
		hmTrackingStCode.put("ANGKE", "Angke");
		hmTrackingStCode.put("KARET", "Karet");
		hmTrackingStCode.put("SUDIRMAN", "Sudirman");
		hmTrackingStCode.put("SERPONG", "Serpong");
		hmTrackingStCode.put("RAWABUNTU", "Rawa Buntu");
		hmTrackingStCode.put("SUDIMARA", "Sudimara");
		hmTrackingStCode.put("JURANGMANGU", "Jurangmangu");
		hmTrackingStCode.put("PONDOKRANJI", "Pondok Ranji");
		hmTrackingStCode.put("KEBAYORAN", "Kebayoran");
		hmTrackingStCode.put("PALMERAH", "Palmerah");
		
		return hmTrackingStCode;
	}
}

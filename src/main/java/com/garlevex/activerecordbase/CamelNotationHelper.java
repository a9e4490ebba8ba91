package com.garlevex.activerecordbase;

/**
 * Turns Java names into the SQL names that tables and columns are given.
 */
public class CamelNotationHelper {

	/**
	 * "sign" gives "sign" and "HoroscopeInfo" gives "horoscope_info".
	 */
	public static String toSQLName(String name) {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<name.length();i++) {
			char c = name.charAt(i);
			// i > 0 keeps a leading capital from giving a leading underscore; "ABC" gives "a_b_c".
			if(Character.isUpperCase(c) && i > 0) {
				sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}

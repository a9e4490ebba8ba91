/*
 * Stores one horoscope text per row through an active-record base class, with sign, category and
 * date as the lookup key. Both queries go through HoroscopeApplication.Connection() and turn any
 * exception into a logged error, returning an empty list or null.
 */
package com.garlevex.horoscope.data;

import com.garlevex.activerecordbase.ActiveRecordBase;
import com.garlevex.activerecordbase.CamelNotationHelper;
import com.garlevex.common.Utils;
import com.garlevex.horoscope.HoroscopeApplication;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeInfo extends ActiveRecordBase {
	public String sign = "";
	public String horoscope = "";
	public String category = "";
	public String duration = "";
	public String date = "";
	
	/**
	 * Copies every stored row into a new list; the list is empty when there are none or when the
	 * query throws.
	 */
	public ArrayList<HoroscopeInfo> loadAll() {
		
		ArrayList<HoroscopeInfo> infos = new ArrayList<HoroscopeInfo>();
		
		try{
			List<HoroscopeInfo> list = HoroscopeApplication.Connection().findAll(HoroscopeInfo.class);
			if(list != null && list.size() > 0) {
				for(HoroscopeInfo info:list) {
					infos.add(info);
				}
			}
		} catch (Exception ex) {
			Utils.LogException(ex);
		}
		
		return infos;
	}
	
	/**
	 * The where clause uses column names converted by CamelNotationHelper and binds the three
	 * values as parameters; the first row returned is used if several match, duration plays no
	 * part, and null means no match or an error.
	 */
	public HoroscopeInfo getDailyHoroscope(String si, String cat, String dt) {
		
		try{
			List<HoroscopeInfo> list = HoroscopeApplication.Connection().find(HoroscopeInfo.class, CamelNotationHelper.toSQLName("sign") + "=?" + " and " + CamelNotationHelper.toSQLName("category") + "=?" + " and " + CamelNotationHelper.toSQLName("date") + "=?", new String[] {si, cat, dt});
			if(list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (Exception ex) {
			Utils.LogException(ex);
		}
		
		return null;
	}
	
}

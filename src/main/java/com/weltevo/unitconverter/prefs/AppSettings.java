/*
 * AppSettings keeps the app's preferences as public fields with built-in defaults and stores them
 * in the private SharedPreferences file "data_state". The constructor opens that file, creates one
 * editor and fills the fields through loadSettings. Callers then read or change the fields
 * directly and call saveSettings to write all of them back under the same short keys.
 */
package com.weltevo.unitconverter.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

// Loads and saves the application preferences
public class AppSettings {
	/**
	 * Stays null if the constructor's lookup threw, and loadSettings and saveSettings both depend
	 * on it.
	 */
	private SharedPreferences preferences;
	/**
	 * Created once and reused by every saveSettings call.
	 */
	private SharedPreferences.Editor editor;
	public long appTimestamp = 0;
    public int rateLevel = 2;
    public long rateTimestamp = 0;
    public boolean rated = false;
    public boolean rateLater = true;
    public long adCount = 0;
    public String announcement = "";
    public long adShowCount = 0;

	public int categoryIndex=1;
	public int column1Index=1;
	public int column2Index=1;
	public int column3Index=1;
	public int column4Index=1;
	/**
	 * Four '#'-separated groups, each holding comma-separated integers.
	 */
	public String userDefinedConversions="1,2,3,4,5#6,7,8,9,10#11,12,13,14,15#5,1,11,12";
    public String column1Options="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
    public String column2Options="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
    public String column3Options="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
    public String column4Options="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15";
	public String numberFormat="";
	public String conversionType="length";
	public String fromUnit="millimeter";
	public String fromUnitSymbol="mm";
	public String fromUnitId="length0";
	
	public String animationState="-1";
    public String activeCategory="-1";

    @SuppressLint("CommitPrefEdits")
	public AppSettings(Context ctx){
		try{
			// Any exception here leaves every field at its default.
			preferences=ctx.getSharedPreferences("data_state", Context.MODE_PRIVATE);
			editor=preferences.edit();
			// Loading runs inside the try, so an exception partway through leaves the fields after
			// the failing key at their defaults.
			loadSettings();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	// Stored values replace the defaults; missing keys keep the current field values
	public void loadSettings(){
		// Each key here must match its counterpart in saveSettings. A renamed key finds nothing
		// and falls back to the field's current value. A key reused with another type makes the
		// getter throw ClassCastException.
		appTimestamp=preferences.getLong("APP_T", appTimestamp);
        rateLevel=preferences.getInt("APP_RATE", rateLevel);
        rateTimestamp=preferences.getLong("APP_RATE_T", rateTimestamp);
        rated=preferences.getBoolean("RATED", rated);
        rateLater=preferences.getBoolean("R_LK", rateLater);
        adCount=preferences.getLong("AC", adCount);
        announcement=preferences.getString("ANO1", announcement);
        adShowCount=preferences.getLong("AS", adShowCount);
		categoryIndex=preferences.getInt("CA", categoryIndex);
		column1Index=preferences.getInt("C1A", column1Index);
        column2Index=preferences.getInt("C2A", column2Index);
        column3Index=preferences.getInt("C3A", column3Index);
        column4Index=preferences.getInt("C4A", column4Index);
        userDefinedConversions=preferences.getString("UDC", userDefinedConversions);
        column1Options=preferences.getString("C1O", column1Options);
        column2Options=preferences.getString("C2O", column2Options);
        column3Options=preferences.getString("C3O", column3Options);
        column4Options=preferences.getString("C4O", column4Options);
		numberFormat=preferences.getString("NUM", numberFormat);
		conversionType=preferences.getString("CTU", conversionType);
		fromUnit=preferences.getString("FR", fromUnit);
		fromUnitSymbol=preferences.getString("FRS", fromUnitSymbol);
		fromUnitId=preferences.getString("FRI", fromUnitId);
		animationState=preferences.getString("anm", animationState);
        activeCategory=preferences.getString("ac", activeCategory);
	}
	
	/**
	 * Every field is written on each call, so stored values always mirror the current fields, not
	 * only the changed ones. If preferences could not be opened, the catch absorbs the failure and
	 * nothing is stored.
	 */
	public void saveSettings(){
		try{
			editor.putLong("APP_T", appTimestamp);
            editor.putInt("APP_RATE", rateLevel);
            editor.putLong("APP_RATE_T", rateTimestamp);
            editor.putBoolean("RATED", rated);
            editor.putBoolean("R_LK", rateLater);
            editor.putLong("AC", adCount);
            editor.putString("ANO1", announcement);
            editor.putLong("AS", adShowCount);
			editor.putInt("CA", categoryIndex);
			editor.putInt("C1A", column1Index);
            editor.putInt("C2A", column2Index);
            editor.putInt("C3A", column3Index);
            editor.putInt("C4A", column4Index);
            editor.putString("UDC", userDefinedConversions);
            editor.putString("C1O", column1Options);
            editor.putString("C2O", column2Options);
            editor.putString("C3O", column3Options);
            editor.putString("C4O", column4Options);
			editor.putString("NUM", numberFormat);
			editor.putString("CTU", conversionType);
			editor.putString("FR", fromUnit);
			editor.putString("FRS", fromUnitSymbol);
			editor.putString("FRI", fromUnitId);
			editor.putString("anm", animationState);
            editor.putString("ac", activeCategory);
			// commit writes synchronously on the calling thread. Its success flag is not checked.
			editor.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}

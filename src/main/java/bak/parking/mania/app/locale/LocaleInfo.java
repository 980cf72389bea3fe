package bak.parking.mania.app.locale;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The device's country and number format.
 */
public final class LocaleInfo
{
	public static String countryCode = Locale.getDefault().getCountry();
	public static NumberFormat numberFormat = NumberFormat.getInstance();
}

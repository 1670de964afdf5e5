package cn.valvivio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.json.JSONObject;

import cn.valvivio.ui.reselldialog.PriceDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static input checks and small text conversions shared by the screens and adapters.
 */
public class Check {
    /**
     * Weight for each of the first 17 characters of an 18-character id.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public static String delTrim(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Never null: a missing key, a JSON null and the text "null" all give "".
     */
    public static String optStringC(JSONObject o, String key) {
        if (o == null || o.isNull(key)) {
            return "";
        }
        String s = o.optString(key, "");
        return "null".equals(s) ? "" : s;
    }

    /**
     * Resident id of 15 or 18 characters: a real birth date not in the future and, for 18
     * characters, the weighted check character.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        // The regex admits X or x only as the 18th character.
        if (id == null || !id.matches("\\d{15}|\\d{17}[0-9Xx]")) {
            return false;
        }
        // 15 characters hold a two-digit year at 6..11, prefixed with "19", e.g. "850101" gives
        // "19850101". 18 characters hold eight digits at 6..13.
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = format.parse(birth);
        // The round trip rejects dates the lenient parser rolls over, e.g. "19850230" parses as 2
        // March and formats as "19850302".
        if (!format.format(date).equals(birth) || date.after(new Date())) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Safe as digit arithmetic because the regex makes the first 17 characters digits.
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // The remainder 0..10 picks the expected 18th character; X is compared
            // case-insensitively.
            return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }
        return true;
    }

    public static boolean emailVerify(String email) {
        // A null email throws NullPointerException.
        return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean ageVerify(String age) {
        // A positive integer without a leading zero, e.g. "0" and "07" fail. There is no upper
        // bound.
        return age.matches("[1-9][0-9]*");
    }

    /**
     * The resale form's price rule (PriceDialogFragment.priceVerify): 1 to 999 without a leading zero.
     */
    public static boolean resellPriceVerify(String price) {
        return PriceDialogFragment.priceVerify(price);
    }

    /**
     * Keeps the date part only, e.g. "2016/5/3 10:20:00" gives "2016-5-3".
     */
    public static String convertData(String time) {
        if (time == null || time.equals("")) {
            return "";
        }
        // Splits on a space or "T", so "2016-05-03T10:20:00" gives "2016-05-03".
        return time.trim().split("[ T]")[0].replace("/", "-");
    }

    /**
     * A count of months as years and months, e.g. 14 gives "1年2个月".
     */
    public static String yearToMonth(int months) {
        // 12 gives "1年" and 5 gives "5个月".
        String s = (months / 12 > 0 ? months / 12 + "年" : "") + (months % 12 > 0 ? months % 12 + "个月" : "");
        // 0 and negative counts both give "0个月".
        return s.equals("") ? "0个月" : s;
    }

    /**
     * "" when not connected, "WIFI" on Wi-Fi, "MOBILE" otherwise.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Every connected type other than Wi-Fi, e.g. Ethernet, reports "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

package galreTro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils
{
	/**
	 * Get String element from JSONObject.
	 * @return If the String is not available, the {@code defValue} will be returned
	 */
	public static String getString(JSONObject obj, String key, String defValue)
	{
		try
		{
			// A missing key throws JSONException, which yields defValue.
			return obj.getString(key);
		}
		catch (JSONException e)
		{
			// no value defined..
			return defValue;
		}
	}

	/**
	 * Converts an JSON-String to an enum value.
	 * 
	 * @return If no mapping was possible, the given {@code defaultValue} will be returned.
	 */
	public static <T extends Enum<T>> T getEnumLiteral(String key, Class<T> cl, T defaultValue)
	{
		try
		{
			// The match is by exact, case-sensitive constant name. A null or unknown key falls
			// back to defaultValue.
			return Enum.valueOf(cl, key);
		}
		catch (Exception e)
		{
			// no literal found..
			return defaultValue;
		}
	}


	public static String loadStringFromFile(File file) throws IOException
	{
		BufferedReader r = new BufferedReader(new FileReader(file));

		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		int count = 0;
		// read returns -1 at end of file, which ends the loop.
		while ((count = r.read(buf)) > 0)
		{
			sb.append(buf, 0, count);
		}
		r.close();

		return sb.toString();
	}


	public static JSONObject loadJSONFromFile(File file) throws IOException, JSONException
	{
		return new JSONObject(loadStringFromFile(file));
	}


	public static String readStringWithMaxLength(BufferedReader reader, int maxLength) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int count = 0;
		char[] buf = new char[1024];
		// The requested length shrinks so that no more than maxLength chars are read in total.
		// With maxLength 2500 the reads are 1024, 1024 and 452. The loop then asks for 0 chars and
		// stops. maxLength must not be negative.
		while ((count = reader.read(buf, 0, Math.min(maxLength - sb.length(), buf.length))) > 0)
		{
			sb.append(buf, 0, count);
		}
		return sb.toString();
	}

}

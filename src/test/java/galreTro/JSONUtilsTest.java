/*
 * Checks four JSONUtils helpers. getString and getEnumLiteral give the passed default for a
 * missing key or an unknown literal, loadJSONFromFile parses a file, and readStringWithMaxLength
 * stops at its limit.
 */
package galreTro;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import galreTro.uweChecker.elements.BRAction;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSONUtilsTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void helpersFallBackToDefaultsLoadFilesAndBoundTheirReads() throws Exception {
		JSONObject obj = new JSONObject("{\"Decision\":\"Permit\"}");
		assertEquals("Permit", JSONUtils.getString(obj, "Decision", "none"));
		assertEquals("none", JSONUtils.getString(obj, "Roles", "none"));
		assertEquals(BRAction.read, JSONUtils.getEnumLiteral("read", BRAction.class, BRAction.__invalid__));
		assertEquals(BRAction.__invalid__, JSONUtils.getEnumLiteral("write", BRAction.class, BRAction.__invalid__));

		File file = temp.newFile("request.json");
		Files.write(file.toPath(), "{\"Roles\":[\"Customer\",\"Admin\"]}".getBytes());
		assertEquals("Admin", JSONUtils.loadJSONFromFile(file).getJSONArray("Roles").getString(1));

		// Turns 3000 NUL characters into 'x'. A limit of 2500 gives exactly 2500 characters, so
		// longer input is cut, not rejected.
		String text = new String(new char[3000]).replace('\0', 'x');
		assertEquals(2500, JSONUtils.readStringWithMaxLength(new BufferedReader(new StringReader(text)), 2500).length());
	}
}

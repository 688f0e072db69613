package com.vellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The committed R.java is what the code compiles against: every resource in the compiled table
 * must have the id that R.java gives it.
 */
public class ResourceTableTest {

	@Test
	public void everyCompiledResourceHasItsRJavaId() throws Exception {
		Process dump = new ProcessBuilder("aapt", "dump", "resources", "target/vellania.ap_").start();
		Pattern spec = Pattern.compile("spec resource 0x(\\w+) com\\.vellania:(\\w+)/(\\w+)");
		int checked = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(dump.getInputStream()))) {
			for (String line; (line = in.readLine()) != null;) {
				Matcher m = spec.matcher(line);
				if (m.find()) {
					int id = (int) Long.parseLong(m.group(1), 16);
					assertEquals(m.group(2) + "/" + m.group(3), Class.forName("com.vellania.R$" + m.group(2))
							.getField(m.group(3)).getInt(null), id);
					checked++;
				}
			}
		}
		assertEquals(0, dump.waitFor());
		assertTrue(checked > 60);
	}
}

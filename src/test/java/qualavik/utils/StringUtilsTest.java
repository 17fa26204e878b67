/*
 * Checks the character rule of isValid, the initial-capital conversion, and that read returns a
 * file's raw bytes from a File or a path.
 */
package qualavik.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void validatesInitialUpperCaseAndReadsFiles() throws Exception {
		assertTrue(StringUtils.isValid(null));
		assertTrue(StringUtils.isValid("Città 1-a_b.c\t"));
		assertFalse(StringUtils.isValid("a--b"));
		assertFalse(StringUtils.isValid("a/b"));

		assertEquals("Roma", StringUtils.toInitialUpperCase("roma"));
		assertEquals("", StringUtils.toInitialUpperCase(""));
		assertNull(StringUtils.toInitialUpperCase(null));

		// Zero and 0xff are included so the comparison shows bytes come back unchanged rather than
		// decoded as text.
		byte[] bytes = { 0, 1, (byte) 0xff, '%', 'P' };
		File f = tmp.newFile("a.bin");
		Files.write(f.toPath(), bytes);
		assertArrayEquals(bytes, StringUtils.read(f));
		assertArrayEquals(bytes, StringUtils.read(f.getPath()));
	}
}

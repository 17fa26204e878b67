/*
 * Builds a full MPX document through the constructors and add calls a caller would use, and
 * compares the written XML with an exact expected text. It then checks saving to a file, attaching
 * PDF content read from disk, and the sender attributes of registered and CSDG sets. The expected
 * text fixes attribute order, line breaks, uppercasing, escaping of quote, ampersand, less-than
 * and apostrophe, and the omission of attributes whose optional value is null.
 */
package qualavik.postel.mpx;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import qualavik.utils.StringUtils;

/**
 * One test for each job in shared/jobs.md, through the classes as a caller joins them.
 */
public class MPXJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Address text appears uppercased while CAP values such as 00100a keep their case, a null
	 * address line still gives an empty element, and header values are written as given apart from
	 * escaping.
	 */
	private static final String DOCUMENT =
			"<MPX>\n" +
			"<Header ZCode=\"Z1\" Username=\"user\" Password=\"p&quot;&amp;&lt;&apos;\"/>\n" +
			"<Set Test=\"OFF\" CustomerSetID=\"SET-1\">\n" +
			"<Pdf NumPages=\"3\" Type=\"POSTA\" CustomerPdfID=\"PDF.1\">\n" +
			"<Envelope PageStart=\"1\" PageEnd=\"2\" WorkProcessID=\"7\" CustomerEnvelopeID=\"ENV_1\">\n" +
			"<Data>\n<AddressLine1></AddressLine1>\n<AddressLine2>VIA ROMA 1</AddressLine2>\n" +
			"<AddressLine3>INTERNO 2</AddressLine3>\n<CAP>00100a</CAP>\n<City>ROMA</City>\n" +
			"<LocalCode>RM</LocalCode>\n<Country>ITALIA</Country>\n</Data>\n</Envelope>\n" +
			"<Envelope PageStart=\"3\" PageEnd=\"3\" WorkProcessID=\"8\" EUserZCode=\"EU1\">\n" +
			"<Data>\n<AddressLine1>MARIO &amp; CO</AddressLine1>\n<AddressLine2></AddressLine2>\n" +
			"<AddressLine3>SCALA B</AddressLine3>\n<CAP>20100</CAP>\n<City>MILANO</City>\n" +
			"<LocalCode>MI</LocalCode>\n<Country>ITALIA</Country>\n</Data>\n</Envelope>\n" +
			"<PdfByteCode64>QUJD</PdfByteCode64>\n</Pdf>\n" +
			"<Pdf NumPages=\"1\" Type=\"POSTA\">\n" +
			"<Envelope PageStart=\"1\" PageEnd=\"1\" WorkProcessID=\"9\">\n" +
			"<Data>\n<AddressLine1>A</AddressLine1>\n<AddressLine2></AddressLine2>\n" +
			"<AddressLine3>B</AddressLine3>\n<CAP>c</CAP>\n<City>D</City>\n" +
			"<LocalCode>E</LocalCode>\n<Country>F</Country>\n</Data>\n</Envelope>\n" +
			"<PdfByteCode64>REVG</PdfByteCode64>\n</Pdf>\n" +
			"</Set>\n</MPX>";

	static MPX document() throws Exception {
		Set set = new Set(false, "SET-1");
		// The byte array is taken as already encoded content: its characters appear unchanged
		// inside PdfByteCode64.
		Pdf pdf = new Pdf("POSTA", "PDF.1", "QUJD".getBytes(), 3);
		// The address-field overload builds the Envelope and Data itself; the next Envelope is
		// built directly and adds an EUserZCode attribute.
		pdf.addEnvelope(1, 2, 7, "ENV_1", null, "via roma 1", "interno 2", "00100a", "roma", "rm", "italia");
		pdf.addEnvelope(new Envelope(3, 3, 8, null, new Data("mario & co", null, "scala b", "20100", "milano", "mi", "italia"), "EU1"));
		set.addPdf(pdf);
		Pdf other = new Pdf("POSTA", null, "REVG".getBytes(), 1);
		other.addEnvelope(1, 1, 9, null, "a", null, "b", "c", "d", "e", "f");
		set.addPdf(other);
		return new MPX(new Header("Z1", "user", "p\"&<'"), set);
	}

	static String xml(MPX mpx) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mpx.addToXML(out);
		return out.toString("UTF-8");
	}

	@Test
	public void composesDocumentToStream() throws Exception {
		assertEquals(DOCUMENT, xml(document()));
	}

	@Test
	public void savesDocumentToGivenAndTemporaryFile() throws Exception {
		MPX mpx = document();
		File given = tmp.newFile("out.xml");
		// The file is first filled with 5000 zero bytes, more than the document, so an exact match
		// proves the writer truncates rather than overwriting only the start.
		Files.write(given.toPath(), new byte[5000]);
		assertSame(given, mpx.getXMLFile(given));
		assertEquals(DOCUMENT, new String(StringUtils.read(given), "UTF-8"));

		// The no-argument form creates a file named with prefix xml and suffix .xml outside the
		// TemporaryFolder, so it is deleted by hand.
		File temp = mpx.getXMLFile();
		try {
			assertTrue(temp.getName().startsWith("xml") && temp.getName().endsWith(".xml"));
			assertEquals(DOCUMENT, new String(StringUtils.read(temp), "UTF-8"));
		} finally {
			temp.delete();
		}
	}

	@Test
	public void attachesPdfFromDisk() throws Exception {
		byte[] raw = new byte[100];
		// The product is narrowed to a byte, wrapping above 127: i = 40 gives 280, stored as 24.
		// The 100 bytes encode to 136 Base64 characters, with the last lone byte padded by two
		// equals signs.
		for (int i = 0; i < raw.length; i++)
			raw[i] = (byte) (i * 7);
		File file = tmp.newFile("doc.pdf");
		Files.write(file.toPath(), raw);
		String base64 = java.util.Base64.getEncoder().encodeToString(raw);

		assertEquals(base64, new String(Pdf.encodePdfBase64(file), "US-ASCII"));
		assertEquals(base64, new String(Pdf.encodePdfBase64(file.getPath()), "US-ASCII"));

		Vector envelopes = new Vector();
		envelopes.addElement(new Envelope(1, 1, 1, null, "a", null, "b", "c", "d", "e", "f"));
		Set set = new Set(true, null);
		// Three routes attach the same file: Set.addPdf with an envelope vector, a Pdf built from
		// the file then given an envelope, and a Pdf constructor taking both.
		set.addPdf(envelopes, "POSTA", "P1", file, 1);
		Pdf pdf = new Pdf("POSTA", "P2", file, 1);
		pdf.addEnvelope(1, 1, 1, null, "a", null, "b", "c", "d", "e", "f");
		set.addPdf(pdf);
		Vector others = new Vector();
		others.addElement(new Envelope(1, 1, 2, null, "a", null, "b", "c", "d", "e", "f"));
		set.addPdf(new Pdf(others, "POSTA", "P3", file, 1));

		String xml = xml(new MPX(new Header("Z", "U", "P"), set));
		assertTrue(xml.startsWith("<MPX>\n<Header ZCode=\"Z\" Username=\"U\" Password=\"P\"/>\n<Set Test=\"ON\">\n"));
		String element = "<PdfByteCode64>" + base64 + "</PdfByteCode64>";
		// Removing each occurrence and dividing the lost length by the element's length counts
		// them, so each route must embed the file's Base64 once.
		assertEquals(3, (xml.length() - xml.replace(element, "").length()) / element.length());
	}

	@Test
	public void writesRegisteredAndCsdgSets() throws Exception {
		Vector pdfs = new Vector();
		Pdf pdf = new Pdf("POSTA", null, "QUJD".getBytes(), 1);
		pdf.addEnvelope(1, 1, 1, null, "a", null, "b", "c", "d", "e", "f");
		pdfs.addElement(pdf);

		// The fourth argument turns on CSDG and the fifth marks the set registered, adding sender
		// attributes uppercased except the CAP, with the ampersand escaped.
		Set registered = new Set(pdfs, true, "S1", true, true, "acme & c", "via roma 1", "00100a", "roma", "rm", "italia");
		assertTrue(xml(new MPX(new Header("Z", "U", "P"), registered)).contains(
				"<Set Test=\"ON\" CustomerSetID=\"S1\" CSDG=\"ON\" RagioneSocialeMittente=\"ACME &amp; C\" IndirizzoMittente=\"VIA ROMA 1\""
				+ " CapMittente=\"00100a\" CittaMittente=\"ROMA\" ProvinciaMittente=\"RM\" NazioneMittente=\"ITALIA\">\n<Pdf "));

		// With the fifth argument false the sender values are ignored and no sender attribute is
		// written.
		Set plain = new Set(pdfs, false, null, false, false, "acme", "via roma 1", "00100", "roma", "rm", "italia");
		assertTrue(xml(new MPX(new Header("Z", "U", "P"), plain)).contains("<Set Test=\"OFF\">\n<Pdf "));
		assertTrue(xml(new MPX(new Header("Z", "U", "P"), new Set(pdfs, false, null, true))).contains("<Set Test=\"OFF\" CSDG=\"ON\">\n"));

		try {
			new Set(pdfs, false, null, false, true, "acme", "via roma 1", "00100", "roma", null, "italia");
			fail();
		} catch (InstantiationException e) {
			assertEquals("Trattandosi di un set di raccomandate, la proprietà ProvinciaMittente deve essere valorizzata", e.getMessage());
		}
	}
}

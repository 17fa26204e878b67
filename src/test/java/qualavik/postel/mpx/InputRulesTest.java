/*
 * Checks that each model constructor refuses a missing, too long or badly formed value by throwing
 * InstantiationException with one exact message. It also checks that the XML writers of Set and
 * Pdf refuse incomplete content before writing anything. Each refused case is built inside a
 * lambda so the exception can be caught and its message compared. Valid values at the exact length
 * limits are built outside any check, so an exception there fails the test.
 */
package qualavik.postel.mpx;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The checks that the constructors and the writers make on their values.
 */
public class InputRulesTest {

	/**
	 * Fills a fresh array of n NUL characters and replaces each with c, so repeat('a', 3) gives
	 * "aaa" and n of zero gives the empty string.
	 */
	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}

	/**
	 * Passes only when build throws InstantiationException whose message equals the expected text
	 * character for character, so any change to a constructor's wording breaks these checks.
	 */
	private static void refused(String message, ThrowingRunnable build) {
		assertEquals(message, assertThrows(InstantiationException.class, build).getMessage());
	}

	/**
	 * Builds a one-page POSTA Pdf from fixed content bytes, varying only the customer id under
	 * test.
	 */
	private static Pdf pdf(String CustomerPdfID) throws InstantiationException {
		return new Pdf("POSTA", CustomerPdfID, "QUJD".getBytes(), 1);
	}

	@Test
	public void headerAndMpxRefuseMissingValues() {
		refused("La proprietà ZCode deve essere valorizzata", () -> new Header(null, "U", "P"));
		refused("La proprietà Username deve essere valorizzata", () -> new Header("Z", null, "P"));
		refused("La proprietà Password deve essere valorizzata", () -> new Header("Z", "U", null));
		refused("Impossibile creare l'oggetto MPX: Header non valorizzato", () -> new MPX(null, new Set(false, null)));
		refused("Impossibile creare l'oggetto MPX: Set non valorizzato", () -> new MPX(new Header("Z", "U", "P"), null));
	}

	@Test
	public void dataRefusesMissingAndLongFields() throws Exception {
		refused("Almeno una delle proprietà AddressLine1 o AddressLine2 deve essere valorizzata",
				() -> new Data(null, null, "b", "c", "d", "e", "f"));
		refused("La proprietà CAP deve essere valorizzata", () -> new Data("a", null, "b", null, "d", "e", "f"));
		// Every field at its exact maximum (100, 100, 100, 50, 50, 50 and 100 characters in
		// constructor order) is accepted, which fixes the limits that the refusals below exceed by
		// one.
		new Data(repeat('a', 100), repeat('a', 100), repeat('a', 100), repeat('1', 50), repeat('a', 50), repeat('a', 50), repeat('a', 100));
		refused("La proprietà AddressLine2 non può superare i 100 caretteri di lunghezza",
				() -> new Data(null, repeat('a', 101), "b", "c", "d", "e", "f"));
		refused("La proprietà CAP non può superare i 50 caretteri di lunghezza",
				() -> new Data("a", null, "b", repeat('1', 51), "d", "e", "f"));
		refused("La proprietà Country non può superare i 100 caretteri di lunghezza",
				() -> new Data("a", null, "b", "c", "d", "e", repeat('a', 101)));
	}

	@Test
	public void envelopeRefusesBadPagesAndIds() throws Exception {
		Data d = new Data("a", null, "b", "c", "d", "e", "f");
		// PageStart equal to PageEnd is allowed, and an id with a space, hyphen, underscore and
		// dot passes the format rule, whereas the doubled hyphen below does not.
		new Envelope(2, 2, 1, "E-1 a_b.c", d, null);
		refused("La proprietà PageStart deve essere valorizzata con un numero positivo", () -> new Envelope(0, 1, 1, null, d, null));
		refused("La proprietà PageStart deve avere un valore inferiore a PageEnd", () -> new Envelope(3, 2, 1, null, d, null));
		refused("La proprietà PWorkProcessID deve essere valorizzata con un numero positivo", () -> new Envelope(1, 1, 0, null, d, null));
		new Envelope(1, 1, 1, repeat('e', 100), d, null);
		refused("La proprietà CustomerEnvelopeID non può superare i 100 caratteri di lunghezza",
				() -> new Envelope(1, 1, 1, repeat('e', 101), d, null));
		refused("La proprietà CustomerEnvelopeID non rispetta il formato richiesto (presenta caratteri non concessi)",
				() -> new Envelope(1, 1, 1, "E--1", d, null));
		// The overload taking address fields builds its Data internally, so the Data refusal
		// surfaces unchanged through Envelope.
		refused("Almeno una delle proprietà AddressLine1 o AddressLine2 deve essere valorizzata",
				() -> new Envelope(1, 1, 1, null, null, null, "b", "c", "d", "e", "f"));
	}

	@Test
	public void pdfRefusesBadValues() throws Exception {
		pdf(repeat('p', 50));
		refused("La proprietà Type deve essere valorizzata", () -> new Pdf(null, null, "QUJD".getBytes(), 1));
		refused("La proprietà NumPages deve essere valorizzata con un numero positivo", () -> new Pdf("POSTA", null, "QUJD".getBytes(), 0));
		refused("La proprietà CustomerPdfID non può superare i 50 caratteri di lunghezza", () -> pdf(repeat('p', 51)));
		refused("La proprietà CustomerPdfID non rispetta il formato richiesto (presenta caratteri non concessi)", () -> pdf("P<1>"));
		// The cast selects the byte-array constructor; a bare null would also match the File
		// overload and not compile.
		refused("La proprietàPdfByteCode64 deve essere valorizzata", () -> new Pdf("POSTA", null, (byte[]) null, 1));
	}

	@Test
	public void setRefusesBadIds() throws Exception {
		new Set(false, repeat('s', 50));
		refused("La proprietà CustomerSetID non può superare i 50 caratteri di lunghezza", () -> new Set(false, repeat('s', 51)));
		refused("La proprietà CustomerSetID non rispetta il formato richiesto (presenta caratteri non concessi)", () -> new Set(false, "S&1"));
		// With the fifth argument true the set is one of registered mail, so each sender field
		// must be present; here the company name, then the CAP, is null.
		refused("Trattandosi di un set di raccomandate, la proprietà RagioneSocialeMittente deve essere valorizzata",
				() -> new Set(new Vector(), false, null, false, true, null, "i", "c", "c", "p", "n"));
		refused("Trattandosi di un set di raccomandate, la proprietà CapMittente deve essere valorizzata",
				() -> new Set(new Vector(), false, null, false, true, "r", "i", null, "c", "p", "n"));
	}

	@Test
	public void writingRefusesEmptySetAndPdfWithoutEnvelope() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Set empty = new Set(false, null);
		// The writer throws before emitting a byte, and the same stream is reused, so the last
		// size check covers both refusals.
		assertEquals("Un Set deve contenere almneo un Pdf",
				assertThrows(Exception.class, () -> empty.addToXML(out)).getMessage());
		assertEquals(0, out.size());

		Pdf bare = pdf(null);
		assertEquals("Ogni pdf deve contenere almeno un elemento Envelope",
				assertThrows(Exception.class, () -> bare.addToXML(out)).getMessage());
		assertEquals(0, out.size());
	}
}

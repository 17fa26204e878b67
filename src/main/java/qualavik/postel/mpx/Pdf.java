/*
 * Wraps one PDF as Base64 bytes together with its page count, type, optional id and the envelopes
 * taken from it, and writes them as a <Pdf> element. Each constructor stores the fields, encoding
 * the File first when one is given, and then verify_init checks them. Envelopes can be added later
 * through addEnvelope; the rule that at least one exists is checked only by verify_after, when
 * addToXML runs. The Vector passed in becomes the envelope list itself, so later additions also
 * appear in the caller's Vector.
 */
package qualavik.postel.mpx;

import qualavik.utils.StringUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;

public class Pdf {
	
	private String Type;
	private String CustomerPdfID;
	/**
	 * Holds Base64 text as ASCII bytes rather than raw PDF bytes; addToXML writes it unchanged.
	 */
	private byte[] PdfByteCode64;
	private int NumPages;
	/**
	 * A raw Vector whose elements addToXML casts to Envelope.
	 */
	private Vector Envelopes;
	
	public static final int CUSTOMERPDFID_MAXLENGTH = 50;

	public Pdf(Vector Envelopes, String Type, String CustomerPdfID, byte[] PdfByteCode64, int NumPages) throws InstantiationException {
		
		this.Envelopes = Envelopes;
		this.Type = Type;
		this.CustomerPdfID = CustomerPdfID;
		this.PdfByteCode64 = PdfByteCode64;
		this.NumPages = NumPages;
		
		verify_init();
	}
	
	public Pdf(String Type, String CustomerPdfID, byte[] PdfByteCode64, int NumPages) throws InstantiationException {
		this(new Vector(), Type, CustomerPdfID, PdfByteCode64, NumPages);
	}
	
	/**
	 * The file is read and encoded before verify_init, so any exception from reading or encoding
	 * propagates before the field checks run.
	 */
	public Pdf(Vector Envelopes, String Type, String CustomerPdfID, File pdfFile, int NumPages) throws Exception {
		
		this.Envelopes = Envelopes;
		this.Type = Type;
		this.CustomerPdfID = CustomerPdfID;
		this.NumPages = NumPages;
		this.PdfByteCode64 = Pdf.encodePdfBase64(pdfFile);
		
		verify_init();
		
	}
	
	
	public Pdf(String Type, String CustomerPdfID, File pdfFile, int NumPages) throws Exception {
		this(new Vector(), Type, CustomerPdfID, pdfFile, NumPages);
	}
	
	private void verify_init() throws InstantiationException {
		
		
		if (this.Type == null)
			throw new InstantiationException("La proprietà Type deve essere valorizzata");
		// NumPages only has to be positive; it is not compared with the envelopes' page ranges.
		if (this.NumPages <= 0)
			throw new InstantiationException("La proprietà NumPages deve essere valorizzata con un numero positivo");
		if (this.CustomerPdfID != null && this.CustomerPdfID.length() > CUSTOMERPDFID_MAXLENGTH)
			throw new InstantiationException("La proprietà CustomerPdfID non può superare i "+CUSTOMERPDFID_MAXLENGTH+" caratteri di lunghezza");
		if (!StringUtils.isValid(this.CustomerPdfID))
			throw new InstantiationException("La proprietà CustomerPdfID non rispetta il formato richiesto (presenta caratteri non concessi)");
		if (this.PdfByteCode64 == null)
			throw new InstantiationException("La proprietàPdfByteCode64 deve essere valorizzata");
	}
	
	/**
	 * Runs at write time, so a Pdf built with no envelopes is accepted until it is written.
	 */
	private void verify_after() throws Exception {
		
		if (this.Envelopes == null || this.Envelopes.isEmpty()) 
			throw new Exception("Ogni pdf deve contenere almeno un elemento Envelope");

	}

	
	/**
	 * Base64.encodeBase64 returns unchunked Base64 with no line breaks, e.g. the bytes of "Man"
	 * become "TWFu".
	 */
	public static byte[] encodePdfBase64(File f) throws Exception {
		byte[] byteData = StringUtils.read(f);
		
		return Base64.encodeBase64(byteData);
	}
	
	public static byte[] encodePdfBase64(String file) throws Exception {
		
		byte[] byteData = StringUtils.read(file);
		
	    return Base64.encodeBase64(byteData);
	}
	
	/**
	 * The opening tag and the envelopes are built as one String and written, then the Base64 bytes
	 * go straight to the stream. They need no escaping because Base64 uses only letters, digits,
	 * +, / and =.
	 */
	public void addToXML(OutputStream w) throws Exception {
		
		this.verify_after();
		
		String pdf = "<Pdf NumPages=\""+this.NumPages+"\" Type=\""+escapeXml(this.Type)+"\"";
		if (this.CustomerPdfID != null)
			pdf += " CustomerPdfID=\""+escapeXml(this.CustomerPdfID)+"\"";
		pdf += ">\n";
		
		
		// Envelopes are written in insertion order, all of them before the PdfByteCode64 element.
		for (int i = 0; i < this.Envelopes.size(); i++)
			pdf += ((Envelope)this.Envelopes.elementAt(i)).toXMLString(); 
		
		pdf += "<PdfByteCode64>";
		w.write(pdf.getBytes());
		w.write(this.PdfByteCode64);
		pdf = "</PdfByteCode64>\n</Pdf>\n";
		w.write(pdf.getBytes());
		w.flush();		
	}
	
	private static String escapeXml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void addEnvelope(Envelope e) {
		this.Envelopes.addElement(e);
	}
	
	/**
	 * Builds the Envelope with no EUserZCode; its validation exceptions propagate, and nothing is
	 * added when one is thrown.
	 */
	public void addEnvelope(int PageStart, 
							int PageEnd, 
							int WorkProcessID, 
							String CustomerEnvelopeID,
						    String AddressLine1, 
						    String AddressLine2,
						    String AddressLine3,
						    String CAP,
						    String City,
						    String LocalCode,
						    String Country)
	throws Exception {
		Envelope e = new Envelope(PageStart, 
								  PageEnd, 
								  WorkProcessID, 
								  CustomerEnvelopeID, 
								  AddressLine1, 
								  AddressLine2, 
								  AddressLine3, 
								  CAP, 
								  City, 
								  LocalCode, 
								  Country);
		this.addEnvelope(e);
	}
	
	public Vector getEnvelopes() {
		return this.Envelopes;
	}
	
	public String getType() {
		return this.Type;
	}
	
	public String getCustomerPdfID() {
		return this.CustomerPdfID;
	}
	
	public byte[] getPdfByteCode64() {
		return this.PdfByteCode64;
	}
	
	public int getNumPages() {
		return this.NumPages;
	}
}

/*
 * Describes one envelope taken from a PDF: a page range, a work-process number, optional
 * identifiers and the recipient Data. Each constructor stores its arguments and then calls verify.
 * The constructors that take address strings build the Data themselves, so its checks run first
 * and any exception they throw propagates. toXMLString writes an <Envelope> element with the
 * numbers and any non-null identifiers as attributes, and nests Data.toXMLString inside it.
 */
package qualavik.postel.mpx;

import qualavik.utils.StringUtils;

public class Envelope {
	
	private int PageStart;
	private int PageEnd;
	private int WorkProcessID;
	private String CustomerEnvelopeID;
	private String EUserZCode;
	private Data Dati;
	
	/**
	 * Checked in chars via String.length(): 100 passes, 101 fails.
	 */
	public static final int CUSTOMERENVELOPEID_MAXLENGTH = 100;
	
	public Envelope(int PageStart, 
					int PageEnd, 
					int WorkProcessID, 
					String CustomerEnvelopeID, 
					String AddressLine1, 
				    String AddressLine2,
				    String AddressLine3,
				    String CAP,
				    String City,
				    String LocalCode,
				    String Country) throws InstantiationException {
		// Delegates with EUserZCode null, and toXMLString then leaves that attribute out.
		this (PageStart, 
			  PageEnd, 
			  WorkProcessID, 
			  CustomerEnvelopeID, 
			  AddressLine1, 
			  AddressLine2, 
			  AddressLine3, 
			  CAP, 
			  City, 
			  LocalCode, 
			  Country, 
			  null);
	}

	public Envelope(int PageStart, 
					int PageEnd, 
					int WorkProcessID, 
					String CustomerEnvelopeID,
					String AddressLine1, 
				    String AddressLine2,
				    String AddressLine3,
				    String CAP,
				    String City,
				    String LocalCode,
				    String Country,
				    String EUserZCode) throws InstantiationException{
		
		this.PageStart = PageStart;
		this.PageEnd = PageEnd;
		this.WorkProcessID = WorkProcessID;
		this.CustomerEnvelopeID = CustomerEnvelopeID;
		this.EUserZCode = EUserZCode;
		// Data is built before verify, so an address error is reported even when the page fields
		// are also wrong.
		this.Dati = new Data(AddressLine1, AddressLine2, AddressLine3, CAP, City, LocalCode, Country);
		
		verify();
	}
	
	/**
	 * Takes a Data built elsewhere; verify here does not look at d.
	 */
	public Envelope(int PageStart, 
			        int PageEnd, 
			        int WorkProcessID, 
			        String CustomerEnvelopeID, 
			        Data d, 
			        String EUserZCode)
	throws InstantiationException {
	
		this.PageStart = PageStart;
		this.PageEnd = PageEnd;
		this.WorkProcessID = WorkProcessID;
		this.CustomerEnvelopeID = CustomerEnvelopeID;
		this.EUserZCode = EUserZCode;
		this.Dati = d;

		verify();
	}
	
	private void verify() throws InstantiationException {
		
		// Page numbers must be positive and ordered, but equal values pass: PageStart 2 with
		// PageEnd 2 describes a one-page envelope, while 3 with 2 is rejected.
		if (this.PageStart <= 0)
			throw new InstantiationException("La proprietà PageStart deve essere valorizzata con un numero positivo");
		if (this.PageEnd <= 0)
			throw new InstantiationException("La proprietà PageEnd deve essere valorizzata con un numero positivo");
		if (this.PageStart > this.PageEnd)
			throw new InstantiationException("La proprietà PageStart deve avere un valore inferiore a PageEnd");
		if (this.WorkProcessID <= 0)
			throw new InstantiationException("La proprietà PWorkProcessID deve essere valorizzata con un numero positivo");
		// The null guard means the length rule does not apply to an absent CustomerEnvelopeID;
		// whether null then passes StringUtils.isValid is up to that method.
		if (this.CustomerEnvelopeID != null && this.CustomerEnvelopeID.length() > CUSTOMERENVELOPEID_MAXLENGTH)
			throw new InstantiationException("La proprietà CustomerEnvelopeID non può superare i "+CUSTOMERENVELOPEID_MAXLENGTH+" caratteri di lunghezza");
		if (!StringUtils.isValid(this.CustomerEnvelopeID))
			throw new InstantiationException("La proprietà CustomerEnvelopeID non rispetta il formato richiesto (presenta caratteri non concessi)");
	}
	
	/**
	 * Integers are written unescaped because they cannot contain special characters; string
	 * attributes are escaped because they sit inside double quotes. Dati must be non-null at this
	 * point.
	 */
	public String toXMLString() {
		String dest = "<Envelope PageStart=\""+this.PageStart+"\" PageEnd=\""+this.PageEnd+"\" WorkProcessID=\""+this.WorkProcessID+"\"";
		if (this.CustomerEnvelopeID != null)
			dest += " CustomerEnvelopeID=\""+escapeXml(this.CustomerEnvelopeID)+"\"";
		if (this.EUserZCode != null)
			dest += " EUserZCode=\""+escapeXml(this.EUserZCode)+"\"";
		dest += ">\n";
		
		dest += this.Dati.toXMLString();
		dest += "</Envelope>\n";
		return dest;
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
	
	public int getPageStart() {
		return this.PageStart;
	}
	
	public int getPageEnd() {
		return this.PageEnd;
	}
	
	public int getWorkProcessID() {
		return this.WorkProcessID;
	}

	public String getCustomerEnvelopeID() {
		return this.CustomerEnvelopeID;
	}
	
	public Data getDati() {
		return this.Dati;
	}

	public String getEUserZCode() {
		return this.EUserZCode;
	}
	
	/**
	 * These setters assign without calling verify, so the page rules are checked only at
	 * construction.
	 */
	public void setPageStart(int PageStart) {
		this.PageStart = PageStart;
	}
	
	public void setPageEnd(int PageEnd) {
		this.PageEnd = PageEnd;
	}
}

/*
 * Holds one recipient address, checks it when it is built and writes it as a <Data> XML block. The
 * constructor stores all seven strings and then calls verify. verify throws InstantiationException
 * on a missing or over-long value and upper-cases most fields in place, so the getters and
 * toXMLString see the normalised text. toXMLString passes each value through escapeXml.
 * AddressLine1 and AddressLine2 may be null and are then written as empty elements.
 */
package qualavik.postel.mpx;

public class Data {
	
	
	/**
	 * AddressLine1 and AddressLine2 may each be null but not both; the other five fields are never
	 * null once construction succeeds.
	 */
	private String AddressLine1;
	private String AddressLine2;
	private String AddressLine3;
	private String CAP;
	private String City;
	private String LocalCode;
	private String Country;
	
	/**
	 * Limits are counted in Java chars by String.length(), and a value exactly at the limit
	 * passes: a 100-char AddressLine1 is accepted, a 101-char one is rejected.
	 */
	public static final int ADDRESSLINE1_MAXLENGTH = 100;
	public static final int ADDRESSLINE2_MAXLENGTH = 100;
	public static final int ADDRESSLINE3_MAXLENGTH = 100;
	public static final int CAP_MAXLENGTH = 50;
	public static final int CITY_MAXLENGTH = 50;
	public static final int LOCALCODE_MAXLENGTH = 50;
	public static final int COUNTRY_MAXLENGTH = 100;
	
	/**
	 * Fields are assigned before verify because verify reads and rewrites them; a failed check
	 * throws out of the constructor, so no half-checked instance is returned.
	 */
	public Data(String AddressLine1, String AddressLine2, 
			    String AddressLine3, String CAP, String City, 
			    String LocalCode, String Country) 
	throws InstantiationException{

		this.AddressLine1 = AddressLine1;
		this.AddressLine2 = AddressLine2;
		this.AddressLine3 = AddressLine3;
		this.CAP = CAP;
		this.City = City;
		this.LocalCode = LocalCode;
		this.Country = Country;
		
		verify();
	}
	
	/**
	 * All null checks run before any length check, so the later length() calls never meet a null;
	 * the first rule that fails decides the exception message.
	 */
	private void verify() throws InstantiationException {
		
		// Either address line alone is enough, e.g. AddressLine1 null with AddressLine2 "X"
		// passes; only both null fails.
		if (this.AddressLine1 == null && this.AddressLine2 == null)
			throw new InstantiationException("Almeno una delle proprietà AddressLine1 o AddressLine2 deve essere valorizzata");
		if (this.AddressLine3 == null)
			throw new InstantiationException("La proprietà AddressLine3 deve essere valorizzata");
		if (this.CAP == null)
			throw new InstantiationException("La proprietà CAP deve essere valorizzata");
		if (this.City == null)
			throw new InstantiationException("La proprietà City deve essere valorizzata");
		if (this.LocalCode == null)
			throw new InstantiationException("La proprietà LocalCode deve essere valorizzata");
		if (this.Country == null)
			throw new InstantiationException("La proprietà Country deve essere valorizzata");
		
		// The optional lines are length-checked only when present. toUpperCase() with no argument
		// uses the default locale, so the stored text can differ between platforms.
		if (this.AddressLine1 != null) {
			if (this.AddressLine1.length() > ADDRESSLINE1_MAXLENGTH)
				throw new InstantiationException("La proprietà AddressLine1 non può superare i "+ADDRESSLINE1_MAXLENGTH+" caretteri di lunghezza");
			else
			{
				this.AddressLine1 = this.AddressLine1.toUpperCase();
			}
		}
		if (this.AddressLine2 != null) {
			if (this.AddressLine2.length() > ADDRESSLINE2_MAXLENGTH)
				throw new InstantiationException("La proprietà AddressLine2 non può superare i "+ADDRESSLINE2_MAXLENGTH+" caretteri di lunghezza");
			else
			{
				this.AddressLine2 = this.AddressLine2.toUpperCase();
			}
		}
			
		if (this.AddressLine3.length() > ADDRESSLINE3_MAXLENGTH)
			throw new InstantiationException("La proprietà AddressLine3 non può superare i "+ADDRESSLINE3_MAXLENGTH+" caretteri di lunghezza");
		else
		{
			this.AddressLine3 = this.AddressLine3.toUpperCase();
		}
			
		// CAP is length-checked but, unlike the other fields, keeps its original case.
		if (this.CAP.length() > CAP_MAXLENGTH)
			throw new InstantiationException("La proprietà CAP non può superare i "+CAP_MAXLENGTH+" caretteri di lunghezza");
		
		if (this.City.length() > CITY_MAXLENGTH)
			throw new InstantiationException("La proprietà City non può superare i "+CITY_MAXLENGTH+" caretteri di lunghezza");
		else
		{
			this.City = this.City.toUpperCase();
		}
			
		if (this.LocalCode.length() > LOCALCODE_MAXLENGTH)
			throw new InstantiationException("La proprietà LocalCode non può superare i "+LOCALCODE_MAXLENGTH+" caretteri di lunghezza");
		else
		{
			this.LocalCode = this.LocalCode.toUpperCase();
		}
			
		if (this.Country.length() > COUNTRY_MAXLENGTH)
			throw new InstantiationException("La proprietà Country non può superare i "+COUNTRY_MAXLENGTH+" caretteri di lunghezza");
		else
		{
			this.Country = this.Country.toUpperCase();
		}
	}
	
	/**
	 * Writes seven child elements in a fixed order, each on its own line, and always includes both
	 * optional address lines. The five required fields are escaped without a null check, which
	 * relies on verify having rejected nulls.
	 */
	public String toXMLString() {
		
		String dest = "<Data>\n";
		
		if (this.AddressLine1 == null)
			dest += "<AddressLine1></AddressLine1>\n";
		else
			dest += "<AddressLine1>"+escapeXml(this.AddressLine1)+"</AddressLine1>\n"; 
		if (this.AddressLine2 == null)
			dest += "<AddressLine2></AddressLine2>\n";
		else
			dest += "<AddressLine2>"+escapeXml(this.AddressLine2)+"</AddressLine2>\n";
		
		
		dest += "<AddressLine3>"+escapeXml(this.AddressLine3)+"</AddressLine3>\n" +
				"<CAP>"+escapeXml(this.CAP)+"</CAP>\n" +
				"<City>"+escapeXml(this.City)+"</City>\n" +
				"<LocalCode>"+escapeXml(this.LocalCode)+"</LocalCode>\n" +				
				"<Country>"+escapeXml(this.Country)+"</Country>\n"; 
		
		dest += "</Data>\n";
		return dest;
	}
	
	/**
	 * Replaces the five XML special characters so a value can sit in element text or a
	 * double-quoted attribute, e.g. "A&B <x>" becomes "A&amp;B &lt;x&gt;". s must not be null.
	 */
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
	
	/**
	 * Getters return the values as verify normalised them, e.g. a City of "roma" comes back as
	 * "ROMA".
	 */
	public String getAddressLine1() {
		return this.AddressLine1;
	}
	
	public String getAddressLine2() {
		return this.AddressLine2;
	}
	
	public String getAddressLine3() {
		return this.AddressLine3;
	}
	
	public String getCAP() {
		return this.CAP;
	}
	
	public String getCity() {
		return this.City;
	}
	
	public String getLocalCode() {
		return this.LocalCode;
	}
	
	public String getCountry() {
		return this.Country;
	}

}

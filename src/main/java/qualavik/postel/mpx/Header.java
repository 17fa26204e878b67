/*
 * Carries the three credentials that open the MPX document and writes them as a single
 * self-closing <Header> element. The constructor rejects any null value, so toXMLString and
 * escapeXml can assume non-null strings.
 */
package qualavik.postel.mpx;

import java.io.OutputStream;

public class Header {

	private String ZCode;
	private String Username ;
	private String Password ;
	
	public Header(String ZCode, String Username, String Password) throws InstantiationException {
		
		this.ZCode = ZCode;
		this.Username = Username;
		this.Password = Password;
		
		verify();
	}
	
	
	private void verify() throws InstantiationException {
		
		if (this.ZCode == null)
			throw new InstantiationException("La proprietà ZCode deve essere valorizzata");
		
		if (this.Username == null)
			throw new InstantiationException("La proprietà Username deve essere valorizzata");
		
		if (this.Password == null)
			throw new InstantiationException("La proprietà Password deve essere valorizzata");
	}
	
	/**
	 * Self-closing element. Values are escaped because they sit in double-quoted attributes, e.g.
	 * a password containing " is written as &quot;.
	 */
	public String toXMLString() {
		return(
				"<Header ZCode=\"" + escapeXml(this.ZCode) + "\" Username=\"" + escapeXml(this.Username) + "\" Password=\"" + escapeXml(this.Password) +"\"/>\n"
			  );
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
	
	/**
	 * Encodes with getBytes(), i.e. the platform default charset, as the other writers in this
	 * package also do; the stream is neither flushed nor closed here.
	 */
	public void addToXML(OutputStream w) throws Exception {
		w.write(toXMLString().getBytes());
	}
	
	public String getZCode() {
		return this.ZCode;
	}
	
	public String getUsername() {
		return this.Username;
	}
	
	public String getPassword() {
		return this.Password;
	}
	
}

/*
 * Forms the root of the document: it pairs one Header with one Set and writes them inside <MPX>
 * tags, to a stream the caller supplies or to a file.
 */
package qualavik.postel.mpx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MPX {

	
	private Header header;
	private Set set;
	
	public MPX(Header head, Set s) throws InstantiationException {
		
		this.header = head;
		this.set = s;
		
		verify();
	}
	
	private void verify() throws InstantiationException {
		
		if (this.header == null)
			throw new InstantiationException("Impossibile creare l'oggetto MPX: Header non valorizzato");
		
		if (this.set == null)
			throw new InstantiationException("Impossibile creare l'oggetto MPX: Set non valorizzato");

	}
	
	/**
	 * The order is fixed: opening tag, header, set, closing tag. The stream is flushed but left
	 * open for the caller to close.
	 */
	public void addToXML(OutputStream w) throws Exception {
		
		w.write("<MPX>\n".getBytes());
		
		this.header.addToXML(w);
		this.set.addToXML(w);
		
		w.write("</MPX>".getBytes());
		w.flush();
	}
	
	/**
	 * The stream is closed in finally even when writing fails, which can leave a partly written
	 * file; on success the same File is returned.
	 */
	public File getXMLFile(File f) throws Exception {
		OutputStream w = null;
		try{
			w = new FileOutputStream(f);
			this.addToXML(w);
		}
		finally {
			if (w != null)
				w.close();
		}
		
		return f;
	}
	
	/**
	 * Creates a temp file with prefix "xml" and suffix ".xml" in the default temp directory;
	 * nothing here deletes it.
	 */
	public File getXMLFile() throws Exception {
		File f = File.createTempFile("xml", ".xml");
		return this.getXMLFile(f);
	}
	
	public Header getHeader() {
		return this.header;
	}
	
	public Set getSet() {
		return this.set;
	}

}

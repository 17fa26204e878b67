/*
 * Models one batch of Pdf items as a Set element and writes it out as XML. Each constructor stores
 * the flags as the strings ON or OFF and finishes in verify_init, which rejects bad values. When
 * raccomandata is true, verify_init also requires the sender fields and uppercases them. More
 * items can be added with addPdf after construction. addToXML checks that the list is not empty,
 * writes the opening tag with its attributes, has each item write itself to the same stream, and
 * closes the tag.
 */
package qualavik.postel.mpx;

import qualavik.utils.StringUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.Vector;

/**
 * La classe Set rappresenta un Set di Pdf.<br>
 * I parametri di istanziazione corrispondono agli attributi dell'elemento Set.<br>
 */
public class Set
{
    /**
     * Holds Pdf objects; addToXML casts each element to Pdf, so an element of any other type fails
     * with a ClassCastException only when the set is written.
     */
    private Vector Pdfs;
    private String Test;
    private String CustomerSetID;
    private String CSDG;
    private String RagioneSocialeMittente;
    private String IndirizzoMittente;
    private String CapMittente;
    private String CittaMittente;
    private String ProvinciaMittente;
    private String NazioneMittente;
    /**
     * Also decides whether addToXML writes the sender attributes; when false, the sender fields
     * stay null and are never written.
     */
    private boolean raccomandata = false;

    /**
     * These two are the only values verify_init accepts for Test and, when it is set, for CSDG.
     */
    public final static String VALUE_ON = "ON";
    public final static String VALUE_OFF = "OFF";

    /**
     * verify_init rejects a CustomerSetID of 51 characters and accepts one of 50.
     */
    public final static int CUSTOMERSETID_MAXLENGTH = 50;

    /**
     * Costruttore completo. Se il parametro <code>raccomandata</code> ha valore <code>true</code>
     * i parametri del mittente devono essere valorizzati.
     */
    public Set(Vector Pdfs, boolean test, String CustomerSetID, boolean CSDG, boolean raccomandata, String RagioneSocialeMittente, String IndirizzoMittente, String CapMittente, String CittaMittente, String ProvinciaMittente, String NazioneMittente) throws InstantiationException
    {
        this.Pdfs = Pdfs;
        if ( test )
            this.Test = VALUE_ON;
        else
            this.Test = VALUE_OFF;
        this.CustomerSetID = CustomerSetID;
        // There is no else branch, so a false CSDG leaves the field null. verify_init then skips
        // its check, and addToXML leaves the attribute out rather than writing OFF.
        if ( CSDG )
            this.CSDG = VALUE_ON;
        this.raccomandata = raccomandata;
        // The sender values are copied only here; with raccomandata false they are dropped even if
        // they were passed.
        if ( raccomandata )
        {
            this.RagioneSocialeMittente = RagioneSocialeMittente;
            this.IndirizzoMittente = IndirizzoMittente;
            this.CapMittente = CapMittente;
            this.CittaMittente = CittaMittente;
            this.ProvinciaMittente = ProvinciaMittente;
            this.NazioneMittente = NazioneMittente;
        }
        // Must run after every field is assigned, because it reads them and replaces the sender
        // fields with uppercased copies.
        verify_init();
    }

    /**
     * Costruttore per CSDG.
     * @throws InstantiationException
     */
    public Set(Vector Pdfs, boolean Test, String CustomerSetID, boolean CSDG) throws InstantiationException
    {
        this.Pdfs = Pdfs;
        if ( Test )
            this.Test = VALUE_ON;
        else
            this.Test = VALUE_OFF;
        this.CustomerSetID = CustomerSetID;
        if ( CSDG )
            this.CSDG = VALUE_ON;
        // This constructor never sets raccomandata, so it stays false and verify_init returns
        // before the sender checks.
        verify_init();
    }

    /**
     * Costruttore per CSDG con una lista di Pdf vuota.
     * @throws InstantiationException
     */
    public Set(boolean Test, String CustomerSetID, boolean CSDG) throws InstantiationException
    {
        // Starts with an empty Vector, so Pdfs must be added through addPdf before addToXML;
        // otherwise verify_after throws.
        this(new Vector(), Test, CustomerSetID, CSDG, false, null, null, null, null, null, null);
    }


    /**
     * Costruttore senza CSDG e senza raccomandata.
     * @throws InstantiationException
     */
    public Set(Vector Pdfs, boolean Test, String CustomerSetID) throws InstantiationException
    {
        this(Pdfs, Test, CustomerSetID, false, false, null, null, null, null, null, null);
    }

    /**
     * Costruttore senza CSDG e senza raccomandata, con una lista di Pdf vuota.
     * @throws InstantiationException
     */
    public Set(boolean Test, String CustomerSetID) throws InstantiationException
    {
        this(new Vector(), Test, CustomerSetID, false, false, null, null, null, null, null, null);
    }

    /**
     * Throws InstantiationException on the first rule broken, so the constructor fails and no Set
     * is returned.
     */
    private void verify_init() throws InstantiationException
    {
        if ( this.Test == null )
            throw new InstantiationException("La proprietà Test deve essere valorizzata");
        if ( !VALUE_ON.equals(Test) && !VALUE_OFF.equals(Test) )
            throw new InstantiationException("La proprietà Test deve avere valore "+VALUE_ON+" oppure "+VALUE_OFF);
        if ( CSDG!=null && !VALUE_ON.equals(CSDG) && !VALUE_OFF.equals(CSDG) )
            throw new InstantiationException("La proprietà CSDG, se valorizzata, deve avere valore "+VALUE_ON+" oppure "+VALUE_OFF);

        // The null guard is needed because length() on null would throw; a null CustomerSetID is
        // allowed and is simply not written.
        if ( CustomerSetID != null )
        {
            if ( CustomerSetID.length() > CUSTOMERSETID_MAXLENGTH )
                throw new InstantiationException("La proprietà CustomerSetID non può superare i "+CUSTOMERSETID_MAXLENGTH+" caratteri di lunghezza");
        }

        // isValid returns true for null and otherwise allows only letters, digits, whitespace,
        // '-', '_' and '.', with no "--". For example, ORD_01.A passes, while A--B and A&B fail.
        // This is why addToXML writes CustomerSetID without escaping.
        if ( !StringUtils.isValid(CustomerSetID) )
            throw new InstantiationException("La proprietà CustomerSetID non rispetta il formato richiesto (presenta caratteri non concessi)");

        if ( !raccomandata )
            return;

            //### altrimenti...

        if ( RagioneSocialeMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà RagioneSocialeMittente deve essere valorizzata");
        // Each field is checked for null before toUpperCase, which would otherwise throw a
        // NullPointerException; CapMittente is checked but kept as given.
        RagioneSocialeMittente = RagioneSocialeMittente.toUpperCase();
        if ( IndirizzoMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà IndirizzoMittente deve essere valorizzata");
        IndirizzoMittente = IndirizzoMittente.toUpperCase();
        if ( CapMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà CapMittente deve essere valorizzata");
        if ( CittaMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà CittaMittente deve essere valorizzata");
        CittaMittente = CittaMittente.toUpperCase();
        if ( ProvinciaMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà ProvinciaMittente deve essere valorizzata");
        ProvinciaMittente = ProvinciaMittente.toUpperCase();
        if ( NazioneMittente == null )
            throw new InstantiationException("Trattandosi di un set di raccomandate, la proprietà NazioneMittente deve essere valorizzata");
        NazioneMittente = NazioneMittente.toUpperCase();
    }


    private void verify_after() throws Exception
    {
        // Checked when the set is written rather than when it is built, because the empty-list
        // constructors are filled later through addPdf.
        if ( this.Pdfs == null || this.Pdfs.isEmpty() )
            throw new Exception("Un Set deve contenere almneo un Pdf");
    }

    /**
     * Esegue l'escape dei caratteri riservati per l'uso come valore di attributo XML.
     */
    private static String escapeXml(String value)
    {
        // Returns null unchanged instead of throwing.
        if ( value == null )
            return null;
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Each reserved character becomes its entity; for example, A&B "C" becomes A&amp;B
            // &quot;C&quot;. Apostrophes pass through unchanged, and every attribute written here
            // is delimited with double quotes.
            switch ( c )
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Aggiunge al flusso in uscita specificato descrittori XML in linea con la struttura di un set xml.
     */
    public void addToXML(OutputStream out) throws Exception
    {
        // Runs before anything is written, so an empty set throws without leaving a partial tag on
        // the stream.
        this.verify_after();

        // With Test ON, CustomerSetID ABC, CSDG unset and raccomandata false, the finished tag is
        // <Set Test="ON" CustomerSetID="ABC"> followed by a newline.
        String str = new StringBuffer("<Set Test=\"").append(this.Test).append("\"").toString();
        if ( this.CustomerSetID != null )
            str = new StringBuffer(str).append(" CustomerSetID=\"").append(this.CustomerSetID).append("\"").toString();
        if ( this.CSDG != null )
            str = new StringBuffer(str).append(" CSDG=\"").append(this.CSDG).append("\"").toString();
        // Only the sender values go through escapeXml; Test and CSDG come from fixed constants,
        // and isValid restricts CustomerSetID.
        if ( raccomandata )
            str = new StringBuffer(str).append(" RagioneSocialeMittente=\"").append(escapeXml(this.RagioneSocialeMittente)).append("\" IndirizzoMittente=\"").append(escapeXml(this.IndirizzoMittente)).append("\" CapMittente=\"").append(escapeXml(this.CapMittente)).append("\" CittaMittente=\"").append(escapeXml(this.CittaMittente)).append("\" ProvinciaMittente=\"").append(escapeXml(this.ProvinciaMittente)).append("\" NazioneMittente=\"").append(escapeXml(this.NazioneMittente)).append("\"").toString();
        str = new StringBuffer(str).append(">\n").toString();
        // getBytes encodes with the platform default charset, so non-ASCII sender text depends on
        // the JVM default.
        out.write(str.getBytes());

        // Each Pdf writes its own XML to the same stream in list order, between the opening and
        // closing Set tags.
        for(int i = 0; i < Pdfs.size(); i++)
            ((Pdf)Pdfs.elementAt(i)).addToXML(out);

        out.write("</Set>\n".getBytes());
        // Flushes so the whole Set is pushed through the stream before returning.
        out.flush();
    }

    /**
     * Aggiunge il Pdf specificato al set.
     */
    public void addPdf(Pdf p)
    {
        // The argument is not checked; a null or duplicate Pdf is stored as it is and only shows
        // up when addToXML runs.
        Pdfs.addElement(p);
    }

    /**
     * Crea un nuovo Pdf e lo aggiunge al set.
     */
    public void addPdf(Vector Envelopes, String Type, String CustomerPdfID, File pdfFile, int NumberOfPages) throws Exception
    {
        // Any exception from the Pdf constructor propagates, and nothing is added to the set.
        Pdf p = new Pdf(Envelopes, Type, CustomerPdfID, pdfFile, NumberOfPages);
        this.addPdf(p);
    }


    /**
     * Returns the internal Vector itself, so changes made through it are what addToXML later
     * writes.
     */
    public Vector getPdfs() { return this.Pdfs; }

    public String getTest() { return this.Test; }

    public String getCustomerSetID() { return this.CustomerSetID; }

    public String getCSDG() { return this.CSDG; }

    public String getRagioneSocialeMittente() { return this.RagioneSocialeMittente; }

    public String getIndirizzoMittente() { return this.IndirizzoMittente; }
    /**
     * Assigns the value directly without verify_init, so unlike the constructor's copy it is
     * neither checked for null nor uppercased.
     */
    public void setIndirizzoMittente(String indirizzoMittente) { IndirizzoMittente = indirizzoMittente; }

    public String getCapMittente() { return this.CapMittente; }

    public String getCittaMittente() { return this.CittaMittente; }

    public String getProvinciaMittente() { return this.ProvinciaMittente; }

    public String getNazioneMittente() { return this.NazioneMittente; }


}

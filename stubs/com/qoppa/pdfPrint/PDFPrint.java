/* Stand-in for Qoppa's com.qoppa.pdfPrint.PDFPrint (prints PDF documents; no registry serves it): hands on to Apache PDFBox's printing. */
package com.qoppa.pdfPrint;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;

import javax.print.attribute.PrintRequestAttributeSet;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;

/** Prints a PDF document (read with Apache PDFBox) on the default printer. */
public class PDFPrint {

    private static String key;

    private final byte[] data;
    private final String password;

    /** The licence key of the library (kept; PDFBox needs none). */
    public static void setKey(String licenceKey) {
        key = licenceKey;
    }

    static String getKey() {
        return key;
    }

    /** A print job for the PDF read from the stream (which is read to its end); the password may be null. */
    public PDFPrint(InputStream in, String password) throws IOException {
        if (in == null) {
            throw new IOException("no PDF to print");
        }
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        this.data = buffer.toByteArray();
        this.password = password;
    }

    /** Prints every page on the default printer with the attributes (null: the printer's defaults). */
    public void printToDefaultPrinter(PrintRequestAttributeSet attributes) throws IOException, PrinterException {
        try (PDDocument document = password == null ? PDDocument.load(data) : PDDocument.load(data, password)) {
            PrinterJob job = PrinterJob.getPrinterJob();
            if (job.getPrintService() == null) {
                throw new PrinterException("no default printer");
            }
            job.setPageable(new PDFPageable(document));
            if (attributes == null) {
                job.print();
            } else {
                job.print(attributes);
            }
        }
    }
}

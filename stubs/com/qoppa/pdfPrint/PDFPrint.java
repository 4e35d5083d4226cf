/* Stand-in for SKELETON */
package com.qoppa.pdfPrint;

public class PDFPrint {}

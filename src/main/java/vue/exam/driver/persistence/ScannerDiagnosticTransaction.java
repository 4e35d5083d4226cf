/*
 * Holds the identifier, scan count and scan time of one scanned response as an immutable
 * journalled transaction. ScannerDiagnosticHandler passes the whole transaction to the scan
 * diagnostics cache, and toString gives the form that is logged.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Records the scan count and scan time of a scanned response.
 */
public final class ScannerDiagnosticTransaction implements Transaction {

   /**
    * Kept fixed so that transactions already written to the journal still deserialize.
    */
   private static final long serialVersionUID = 1L;

   private final String responseIdent;
   private final int scannedCount;
   private final long scanTime;

   public ScannerDiagnosticTransaction(final String responseIdent, final int scannedCount, final long scanTime) {
      this.responseIdent = responseIdent;
      this.scannedCount = scannedCount;
      this.scanTime = scanTime;
   }

   public String getResponseIdent() {
      return responseIdent;
   }

   public int getScannedCount() {
      return scannedCount;
   }

   public long getScanTime() {
      return scanTime;
   }

   @Override
   public String toString() {
      return "ScannerDiagnosticTransaction" + " responseIdent=" + responseIdent + " scannedCount=" + scannedCount + " scanTime=" + scanTime;
   }
}

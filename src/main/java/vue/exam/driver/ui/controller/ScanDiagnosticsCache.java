/*
 * Caches the latest scan count and scan time for each response ident and sends new scan records to
 * the persistence store. The map changes only through recordTransaction, while logScan builds a
 * transaction and executes it on the store without updating the map.
 */
package vue.exam.driver.ui.controller;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.persistence.ScannerDiagnosticTransaction;

/**
 * Caches scan counts and times per response ident and persists scan transactions.
 */
public final class ScanDiagnosticsCache {
    /**
     * Holds one entry per response ident; a later transaction replaces an entry's values rather
     * than adding to them.
     */
    private Map<String, ResponseStats> responseStats = new HashMap<String, ResponseStats>();

    private PersistenceStore persistence;

    public ScanDiagnosticsCache(PersistenceStore persistence) {
        this.persistence = persistence;
    }

    public void recordTransaction(ScannerDiagnosticTransaction transaction) {
        ResponseStats stats = responseStats.get(transaction.getResponseIdent());
        if (stats == null) {
            stats = new ResponseStats();
            responseStats.put(transaction.getResponseIdent(), stats);
        }
        // This overwrites rather than accumulates, so recording counts 2 and then 5 for one ident
        // leaves 5.
        stats.scannedCount = transaction.getScannedCount();
        stats.scanTime = transaction.getScanTime();
    }

    public int getScannedCount(String responseIdent) {
        ResponseStats stats = responseStats.get(responseIdent);
        // An ident that was never recorded yields 0, the same as a recorded count of 0.
        return stats == null ? 0 : stats.scannedCount;
    }

    public long getScanTime(String responseIdent) {
        ResponseStats stats = responseStats.get(responseIdent);
        return stats == null ? 0 : stats.scanTime;
    }

    public void logScan(String responseIdent, int scannedCount, long scanTime) {
        persistence.execute(new ScannerDiagnosticTransaction(responseIdent, scannedCount, scanTime));
    }
}

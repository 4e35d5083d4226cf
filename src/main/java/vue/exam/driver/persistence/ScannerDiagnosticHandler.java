package vue.exam.driver.persistence;

import com.vue.util.Validator;

import vue.exam.core.persistence.TransactionHandler;
import vue.exam.driver.ui.controller.ScanDiagnosticsCache;

/**
 * Keeps the scan count and scan time of a scanned response in the scan diagnostics cache, from which
 * the scanner of the response resumes them.
 */
public class ScannerDiagnosticHandler implements TransactionHandler<ScannerDiagnosticTransaction>
{
   private final ScanDiagnosticsCache cache;

   public ScannerDiagnosticHandler(final ScanDiagnosticsCache cache)
   {
      Validator.notNull("cache", cache);
      this.cache = cache;
   }

   @Override
   public Object apply(final ScannerDiagnosticTransaction transaction)
   {
      cache.recordTransaction(transaction);
      return null;
   }
}

// Stand-in for the Play Age Signals library's manager interface: one call asks for access to the
// age signals, the other fetches them.
package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;

public interface AgeSignalsManager {
    Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request);

    Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request);
}

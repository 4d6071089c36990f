/*
 * Bridges the Play age-signals service to a Unity callback in two chained asynchronous steps.
 * First, getAgeSignal stores the callback and a test index and requests access. When the access
 * result has status 1, its success listener calls getAgeData, which checks the signals and reports
 * them as a JSON string. A test index of zero or less uses the live manager built from the current
 * Unity activity. A positive index replays canned results from a fake manager, which
 * initFakeResult must build first. All requests share the single instance's callback and index
 * fields, so a new call replaces them even while an earlier one is still pending.
 */
package com.branozo.onesdk;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, obtained through getInstance.
 */
public class GoogleAgeManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GoogleAgeManager _instance = null;

    private final String TAG = "AgeManager";
    private AgeSignalsManager ageSignalsManager;
    private FakeAgeSignalsManager fakeAgeSignalsManager;
    private AgeSignalsAccessRequest accessRequest;
    /**
     * Receives every reported outcome. Each getAgeSignal call replaces it, and every listener
     * reads it.
     */
    private IUnityAgeData ageCallback;

    /**
     * These listeners are built once in the constructor and attached to every data request, live
     * or fake.
     */
    private OnSuccessListener<AgeSignalsResult> onSuccessListener;
    private OnFailureListener onFailureListener;
    private OnCompleteListener<AgeSignalsResult> onCompleteListener;
    private OnCanceledListener onCanceledListener;

    /**
     * Zero or less selects the live manager. A positive value picks fake entries by position or by
     * modulo of the list sizes.
     */
    private int testIndex = 0;

    private final boolean IS_TEST_MODE = false;
    /**
     * Null until initFakeResult runs; no other code fills these lists.
     */
    private List<AgeSignalsAccessResult> fakeAccessResults;
    private List<AgeSignalsResult> fakeResults;

    /**
     * The access listeners decide whether the data step runs at all.
     */
    private final OnSuccessListener<AgeSignalsAccessResult> onSuccessAccessListener;
    private final OnFailureListener onFailureAccessListener;
    private final OnCompleteListener<AgeSignalsAccessResult> onCompleteAccessListener;
    private final OnCanceledListener onCanceledAccessListener;

    private GoogleAgeManager() {
        // Code 1 marks a successful read. putOpt skips null values, so absent fields, such as
        // ageUpper on the adult fake results, are left out of the JSON.
        onSuccessListener = ageSignalsResult -> {
            JSONObject ageData = new JSONObject();
            int ageLower = -1;
            try {
                ageData.putOpt("ageLower", ageSignalsResult.ageLower());
                ageData.putOpt("ageUpper", ageSignalsResult.ageUpper());
                ageData.putOpt("installId", ageSignalsResult.installId());
                ageData.putOpt("ageRangeSource", ageSignalsResult.ageRangeSource());
                ageData.putOpt("ageRangeSourceName", getRangeSourceName(ageSignalsResult.ageRangeSource()));
                ageData.putOpt("significantChangeStatus", ageSignalsResult.significantChangeStatus());
                ageData.putOpt("significantChangeApprovalDate", ageSignalsResult.significantChangeApprovalDate());

                // -2 means a result arrived without a lower bound. It differs from -1, which stays
                // set if putOpt throws before this point.
                if (ageSignalsResult.ageLower() != null) {
                    ageLower = ageSignalsResult.ageLower();
                } else {
                    ageLower = -2;
                }

                if (ageCallback != null) {
                    ageCallback.onAgeData(1, ageLower, ageData.toString());
                }

            } catch (JSONException e) {
                if (ageCallback != null) {
                    ageCallback.onAgeData(1, ageLower, e.getMessage());
                }
            }

        };

        // Any failed check is reported as code -1 with no age and the exception message.
        onFailureListener = exception -> {
            Log.w(TAG, "checkAgeSignals failed");
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, exception.getMessage());
            }
        };

        onCompleteListener = result -> {
            Log.w(TAG, "checkAgeSignals complete.");
        };

        onCanceledListener = () -> {
            Log.w(TAG, "checkAgeSignals onCanceled.");
            ageCallback.onAgeData(-1, -1, "canceled");
        };

        onSuccessAccessListener = (access) -> {
            JSONObject result = new JSONObject();
            // The status may be null, which the branch below handles before unboxing.
            Integer status = access.ageSignalsStatus();

            try {
                result.putOpt("status", access.ageSignalsStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "requestAgeSignalsAccess onSuccessAccessListener:" + result.toString());

            // status 1 means the age signals are shared
            if (status != null && status == 1) {
                // Continues with the same callback and testIndex, so a fake access run also takes
                // a fake data result.
                getAgeData();
            } else {
                if (ageCallback != null) {
                    // The status itself becomes the code. For example, status 2 gives code 2 and a
                    // message ending in 2, while a null status gives code -1 and a message ending
                    // in null.
                    ageCallback.onAgeData(status == null ? -1 : status, -1, "AgeSignalsAccessResult status is not SHARED. " + status);
                }
            }
        };

        onFailureAccessListener = exception -> {
            Log.w(TAG, "requestAgeSignalsAccess failed");
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "AgeSignalsAccessResult Failure. ");
            }
        };

        onCompleteAccessListener = result -> {
            Log.i(TAG, "requestAgeSignalsAccess complete");
        };

        onCanceledAccessListener = () -> {
            Log.w(TAG, "requestAgeSignalsAccess cancel");
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "AgeSignalsAccessResult Canceled. ");
            }
        };

        // Set only when a Unity activity exists at construction. The instance is never rebuilt, so
        // a null activity here sends later live calls into the null-manager branches.
        if (UnityPlayer.currentActivity != null) {
            ageSignalsManager = AgeSignalsManagerFactory.create(UnityPlayer.currentActivity);
            accessRequest = AgeSignalsAccessRequest.builder()
                    .setActivity(UnityPlayer.currentActivity)
                    .build();
        }
    }

    private void getAgeAccess() {
        // Example with 4 access entries and 9 data entries: testIndex 3 is at most 9, so entry 1
        // (status 1) is used and the data step follows. testIndex 10 gives 10 % 4 = 2, so status 2
        // reaches Unity as code 2 and no data is fetched.
        if (testIndex <= 0) {
            getLiveAgeAccess();
        } else {
            if (testIndex <= fakeResults.size()) {
                // Every index from 1 up to the data list size uses entry 1, the shared status.
                getFakeAgeAccess(fakeAccessResults.get(1));
            } else {
                getFakeAgeAccess(fakeAccessResults.get(testIndex % fakeAccessResults.size()));
            }
        }
    }

    private void getFakeAgeAccess(AgeSignalsAccessResult access) {
        if (fakeAgeSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "FakeAgeSignalsManager is null.");
            }
            return;
        }

        // Queued before the request so that the fake answers it with this access result.
        fakeAgeSignalsManager.setNextAgeSignalsAccessResult(access);

        fakeAgeSignalsManager.requestAgeSignalsAccess(accessRequest)
                .addOnSuccessListener(onSuccessAccessListener)
                .addOnFailureListener(onFailureAccessListener)
                .addOnCanceledListener(onCanceledAccessListener)
                .addOnCompleteListener(onCompleteAccessListener);
    }

    private void getFakeAgeData(AgeSignalsResult result) {
        if (fakeAgeSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "FakeAgeSignalsManager is null 2.");
            }
            return;
        }

        // Must come before checkAgeSignals so that the fake returns this entry.
        fakeAgeSignalsManager.setNextAgeSignalsResult(result);

        fakeAgeSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener)
                .addOnCompleteListener(onCompleteListener)
                .addOnCanceledListener(onCanceledListener);
    }

    public static GoogleAgeManager getInstance() {
        if (_instance == null) {
            _instance = new GoogleAgeManager();
        }
        return _instance;
    }

    private void getLiveAgeAccess() {
        if (ageSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "AgeSignalsManager is null.");
            }
            return;
        }
        // accessRequest carries the activity captured at construction.
        ageSignalsManager.requestAgeSignalsAccess(accessRequest)
                .addOnSuccessListener(onSuccessAccessListener)
                .addOnFailureListener(onFailureAccessListener)
                .addOnCanceledListener(onCanceledAccessListener)
                .addOnCompleteListener(onCompleteAccessListener);
    }

    private void getLiveAgeData() {
        if (ageSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "init error.");
            }
            return;
        }

        // A fresh, empty request is built for each check.
        ageSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener)
                .addOnCanceledListener(onCanceledListener)
                .addOnCompleteListener(onCompleteListener);
    }

    /**
     * Turns the range source code into a label for the JSON. For example, 3 gives TIER_C, 0 or 7
     * gives UNSPECIFIED, and null gives IS_NULL.
     */
    private String getRangeSourceName(Integer rangeSource) {
        if (rangeSource == null) {
            return "IS_NULL";
        }

        switch (rangeSource) {
            case 1:
                return "TIER_A";
            case 2:
                return "TIER_B";
            case 3:
                return "TIER_C";
            case 4:
                return "TIER_D";
            default:
                return "UNSPECIFIED";
        }
    }

    /**
     * Being public, it can skip the access step and reuse whatever callback and testIndex the last
     * getAgeSignal left. With 9 fake entries, testIndex 10 gives 10 % 9 = 1 (the 18+ tier C
     * entry), and testIndex 9 gives 0 (tier A).
     */
    public void getAgeData() {
        if (testIndex <= 0) {
            getLiveAgeData();
        } else {
            getFakeAgeData(fakeResults.get(testIndex % fakeResults.size()));
        }
    }

    /**
     * Entry point from Unity. A positive testIndex requires initFakeResult to have run, or the
     * fake lists are still null.
     */
    public void getAgeSignal(IUnityAgeData callback, int testIndex) {
        this.ageCallback = callback;
        this.testIndex = testIndex;
        getAgeAccess();
    }

    /**
     * Replaces any earlier fake manager and lists. Access statuses 0 to 3 sit at indices 0 to 3,
     * so only index 1 leads on to the data step.
     */
    public void initFakeResult() {
        fakeAgeSignalsManager = new FakeAgeSignalsManager();
        fakeAccessResults = new ArrayList<>();

        fakeAccessResults.add(AgeSignalsAccessResult.builder().setAgeSignalsStatus(0).build());
        fakeAccessResults.add(AgeSignalsAccessResult.builder().setAgeSignalsStatus(1).build());
        fakeAccessResults.add(AgeSignalsAccessResult.builder().setAgeSignalsStatus(2).build());
        fakeAccessResults.add(AgeSignalsAccessResult.builder().setAgeSignalsStatus(3).build());

        fakeResults = new ArrayList<>();
        // Adult entries for sources 1, 3 and 4, with a lower bound of 18 and no upper bound.
        fakeResults.add(AgeSignalsResult.builder().setAgeRangeSource(1).setAgeLower(18).setInstallId("fake_install_id-18_tier_a").build());
        fakeResults.add(AgeSignalsResult.builder().setAgeRangeSource(3).setAgeLower(18).setInstallId("fake_install_id-18_tier_c").build());
        fakeResults.add(AgeSignalsResult.builder().setAgeRangeSource(4).setAgeLower(18).setInstallId("fake_install_id-18_tier_d").build());

        // The 13 to 15 variants with change statuses 1, 2 and 3. Only the first carries an
        // approval date, set to 1000*60*60*24 = 86,400,000 ms, one day after build time, which
        // still fits in an int.
        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(13)
                .setAgeUpper(15)
                .setInstallId("fake_install_id-13_15_tier_b_approved")
                .setSignificantChangeStatus(1)
                .setSignificantChangeApprovalDate(new Date(new Date().getTime() + 1000 * 60 * 60 * 24))
                .build());

        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(13)
                .setAgeUpper(15)
                .setInstallId("fake_install_id-13_15_tier_b_pending")
                .setSignificantChangeStatus(2)
                .build());

        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(13)
                .setAgeUpper(15)
                .setInstallId("fake_install_id-13_15_tier_b_declined")
                .setSignificantChangeStatus(3)
                .build());

        // The same three change statuses repeated for the 0 to 12 range.
        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(0)
                .setAgeUpper(12)
                .setInstallId("fake_install_id-0_12_tier_b_approved")
                .setSignificantChangeStatus(1)
                .setSignificantChangeApprovalDate(new Date(new Date().getTime() + 1000 * 60 * 60 * 24))
                .build());

        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(0)
                .setAgeUpper(12)
                .setInstallId("fake_install_id-0_12_tier_b_pending")
                .setSignificantChangeStatus(2)
                .build());

        fakeResults.add(AgeSignalsResult.builder()
                .setAgeRangeSource(2)
                .setAgeLower(0)
                .setAgeUpper(12)
                .setInstallId("fake_install_id-0_12_tier_b_declined")
                .setSignificantChangeStatus(3)
                .build());

    }

}

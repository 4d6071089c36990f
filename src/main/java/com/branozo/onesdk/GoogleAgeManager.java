package com.branozo.onesdk;

import android.util.Log;

import c4.b_2;
import c4.c_2;
import c4.d_2;
import c4.e_2;
import c4.f_2;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.unity3d.player.UnityPlayer;

import e4.a_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that reports age signals to one Unity-side callback. Access is requested first, and
 * age data is fetched only when the access status is 1. A testIndex of zero or less uses the live
 * manager; a positive one uses the canned results from initFakeResult.
 */
public class GoogleAgeManager {
    private static GoogleAgeManager _instance = null;

    private final String TAG = "AgeManager";
    private c_2 ageSignalsManager;
    private e4.a_2 fakeAgeSignalsManager;
    private c4.a_2 accessRequest;
    private IUnityAgeData ageCallback;

    private OnSuccessListener<f_2> onSuccessListener;
    private OnFailureListener onFailureListener;
    private OnCompleteListener<f_2> onCompleteListener;
    private OnCanceledListener onCanceledListener;

    private int testIndex = 0;

    private final boolean IS_TEST_MODE = false;
    private List<b_2> fakeAccessResults;
    private List<f_2> fakeResults;

    private final OnSuccessListener<b_2> onSuccessAccessListener;
    private final OnFailureListener onFailureAccessListener;
    private final OnCompleteListener<b_2> onCompleteAccessListener;
    private final OnCanceledListener onCanceledAccessListener;

    private GoogleAgeManager() {
        // On success the callback gets code 1 and the lower age bound, or -2 when the result has
        // none, which keeps it apart from the -1 used by failures. The JSON payload leaves out any
        // field that is null, because putOpt skips null values.
        onSuccessListener = ageSignalsResult -> {
            JSONObject ageData = new JSONObject();
            int ageLower = -1;
            try {
                ageData.putOpt("ageLower", ageSignalsResult.a());
                ageData.putOpt("ageUpper", ageSignalsResult.c());
                ageData.putOpt("installId", ageSignalsResult.e());
                ageData.putOpt("ageRangeSource", ageSignalsResult.b());
                ageData.putOpt("ageRangeSourceName", getRangeSourceName(ageSignalsResult.b()));
                ageData.putOpt("significantChangeStatus", ageSignalsResult.g());
                ageData.putOpt("significantChangeApprovalDate", ageSignalsResult.f());

                if (ageSignalsResult.a() != null) {
                    ageLower = ageSignalsResult.a();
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

        // Status 1 chains straight into getAgeData with the same callback and testIndex. Any other
        // status becomes the callback code, so status 3 gives onAgeData(3, -1, "... 3"), and a
        // null status is sent as -1.
        onSuccessAccessListener = (access) -> {
            JSONObject result = new JSONObject();
            Integer status = access.a();

            try {
                result.putOpt("status", access.a());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "requestAgeSignalsAccess onSuccessAccessListener:" + result.toString());

            // status 1 means the age signals are shared
            if (status != null && status == 1) {
                getAgeData();
            } else {
                if (ageCallback != null) {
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

        // Only the constructor assigns these fields. If no Unity activity exists on the first
        // getInstance call, they stay null and every live request reports -1.
        if (UnityPlayer.currentActivity != null) {
            ageSignalsManager = d_2.a(UnityPlayer.currentActivity);
            accessRequest = c4.a_2.b()
                    .b(UnityPlayer.currentActivity)
                    .a();
        }
    }

    /**
     * A positive testIndex needs initFakeResult to have run first, because the fake lists are null
     * until then.
     */
    private void getAgeAccess() {
        if (testIndex <= 0) {
            getLiveAgeAccess();
        } else {
            if (testIndex <= fakeResults.size()) {
                getFakeAgeAccess(fakeAccessResults.get(1));
            } else {
                // Past the data list size the access entry cycles, so testIndex 10 picks entry 10
                // % 4 = 2.
                getFakeAgeAccess(fakeAccessResults.get(testIndex % fakeAccessResults.size()));
            }
        }
    }

    private void getFakeAgeAccess(b_2 access) {
        // Reports -1 instead of throwing when initFakeResult has not been called.
        if (fakeAgeSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "FakeAgeSignalsManager is null.");
            }
            return;
        }

        fakeAgeSignalsManager.c(access);

        fakeAgeSignalsManager.b(accessRequest)
                .addOnSuccessListener(onSuccessAccessListener)
                .addOnFailureListener(onFailureAccessListener)
                .addOnCanceledListener(onCanceledAccessListener)
                .addOnCompleteListener(onCompleteAccessListener);
    }

    private void getFakeAgeData(f_2 result) {
        if (fakeAgeSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "FakeAgeSignalsManager is null 2.");
            }
            return;
        }

        fakeAgeSignalsManager.d(result);

        fakeAgeSignalsManager.a(e_2.a().a())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener)
                .addOnCompleteListener(onCompleteListener)
                .addOnCanceledListener(onCanceledListener);
    }

    /**
     * Creation is lazy and unsynchronized, so the first call should come from a thread where the
     * Unity activity is already set.
     */
    public static GoogleAgeManager getInstance() {
        if (_instance == null) {
            _instance = new GoogleAgeManager();
        }
        return _instance;
    }

    private void getLiveAgeAccess() {
        // The access step and the data step each report a null manager with their own message,
        // which shows which step failed.
        if (ageSignalsManager == null) {
            if (ageCallback != null) {
                ageCallback.onAgeData(-1, -1, "AgeSignalsManager is null.");
            }
            return;
        }
        ageSignalsManager.b(accessRequest)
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

        ageSignalsManager.a(e_2.a().a())
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener)
                .addOnCanceledListener(onCanceledListener)
                .addOnCompleteListener(onCompleteListener);
    }

    /**
     * The name is sent next to the raw code. Null gives IS_NULL and any code outside 1-4 gives
     * UNSPECIFIED.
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
     * This is public, but it uses the callback and testIndex from the last getAgeSignal. The fake
     * data cycles, so testIndex 10 with 9 entries picks 10 % 9 = 1, and testIndex 9 picks entry 0.
     */
    public void getAgeData() {
        if (testIndex <= 0) {
            getLiveAgeData();
        } else {
            getFakeAgeData(fakeResults.get(testIndex % fakeResults.size()));
        }
    }

    /**
     * The callback is kept in a single field, so overlapping requests all report to the most
     * recent caller.
     */
    public void getAgeSignal(IUnityAgeData callback, int testIndex) {
        this.ageCallback = callback;
        this.testIndex = testIndex;
        getAgeAccess();
    }

    /**
     * Builds 4 access results and 9 data results, which are indexed by testIndex.
     */
    public void initFakeResult() {
        fakeAgeSignalsManager = new a_2();
        fakeAccessResults = new ArrayList<>();

        fakeAccessResults.add(b_2.b().b(0).a());
        fakeAccessResults.add(b_2.b().b(1).a());
        fakeAccessResults.add(b_2.b().b(2).a());
        fakeAccessResults.add(b_2.b().b(3).a());

        fakeResults = new ArrayList<>();
        fakeResults.add(f_2.d().c(1).b(18).e("fake_install_id-18_tier_a").a());
        fakeResults.add(f_2.d().c(3).b(18).e("fake_install_id-18_tier_c").a());
        fakeResults.add(f_2.d().c(4).b(18).e("fake_install_id-18_tier_d").a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(13)
                .d(15)
                .e("fake_install_id-13_15_tier_b_approved")
                .g(1)
                .f(new Date(new Date().getTime() + 1000 * 60 * 60 * 24))
                .a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(13)
                .d(15)
                .e("fake_install_id-13_15_tier_b_pending")
                .g(2)
                .a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(13)
                .d(15)
                .e("fake_install_id-13_15_tier_b_declined")
                .g(3)
                .a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(0)
                .d(12)
                .e("fake_install_id-0_12_tier_b_approved")
                .g(1)
                .f(new Date(new Date().getTime() + 1000 * 60 * 60 * 24))
                .a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(0)
                .d(12)
                .e("fake_install_id-0_12_tier_b_pending")
                .g(2)
                .a());

        fakeResults.add(f_2.d()
                .c(2)
                .b(0)
                .d(12)
                .e("fake_install_id-0_12_tier_b_declined")
                .g(3)
                .a());

    }

}

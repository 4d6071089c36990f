// Stand-in for Amazon In-App Purchasing's answer to getUserData.
package com.amazon.device.iap.model;

/**
 * Unlike Amazon's, this stub carries no request id.
 */
public final class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestStatus requestStatus, UserData userData) {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }
}

// Stand-in for the outside library's checked error (see README, "stubs"): an error code, where it
// was raised and, for errors of the server, the message id and the error list of the call.
package com.portal.pcm;

import java.util.Locale;

public class EBufException extends Exception {

    /** Raised in this process. */
    public static final int LOCATION_CLIENT = 1;
    /** The server could not be reached. */
    public static final int LOCATION_CONNECTION = 2;
    /** Raised by the server while it answered a call. */
    public static final int LOCATION_SERVER = 4;

    private final int mError;
    private final int mLocation;
    private final String mFacility;
    private final int mMessageID;
    private final FList mOpcodeFList;

    public EBufException(int error, Object source) {
        this(error, LOCATION_CLIENT, "error " + error + " in " + source, null, 0, null);
    }

    public EBufException(int error, int location, String message, String facility, int messageID,
                         FList opcodeFList) {
        super(message);
        mError = error;
        mLocation = location;
        mFacility = facility;
        mMessageID = messageID;
        mOpcodeFList = opcodeFList;
    }

    public int getError() {
        return mError;
    }

    public int getLocation() {
        return mLocation;
    }

    public String getFacilityString() {
        return mFacility;
    }

    public int getMessageID() {
        return mMessageID;
    }

    /** The error list the server sent with the error, or null. */
    public FList getOpcodeFList() {
        return mOpcodeFList;
    }

    public String getDetailedErrorString(PortalContext ctx, Locale locale) {
        return getMessage() + " (error " + mError + ")";
    }

    public String getDetailedHelpString(PortalContext ctx, Locale locale) {
        return mOpcodeFList == null ? "" : mOpcodeFList.toString();
    }
}

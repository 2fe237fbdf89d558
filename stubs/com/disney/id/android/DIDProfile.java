// Stand-in for the Disney ID sign-in SDK's guest profile: only the fields the app reads.
package com.disney.id.android;

/**
 * Profile of the guest; the date of birth is written as yyyy-MM-dd.
 */
public class DIDProfile {
    private final int mGender;
    private final String mDateOfBirth;
    private final String mUsername;
    private final String mFirstName;
    private final String mLastName;

    public DIDProfile(int gender, String dateOfBirth, String username, String firstName, String lastName) {
        mGender = gender;
        mDateOfBirth = dateOfBirth;
        mUsername = username;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public int getGender() {
        return mGender;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}

package com.privinia.offerwall;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the offer wall SDK.
 */
@SuppressWarnings("unused")
public final class Privinia {

    /**
     * Sets the app code used to identify the publisher account.
     *
     * @param appCode app code string used to identify the publisher account
     */
    public static void init(final String appCode) {
        final PriviniaConfig config = PriviniaConfig.getInstance();
        config.appCode = appCode;
    }

    /**
     * Sets the user's details. The age is clamped to the range 0 to 100.
     *
     * @param user An object containing the user's details
     */
    public static void setUser(final UserData user) {
        final PriviniaConfig config = PriviniaConfig.getInstance();
        config.userId = user.getUserId();
        int age = user.getAge();
        if (age < 0) {
            age = 0;
        }
        config.age = 100 < age ? 100 : age;
        String gender;
        switch (user.getGender()) {
            case MALE:
                gender = "M";
                break;
            case FEMALE:
                gender = "F";
                break;
            default:
                gender = "";
                break;
        }
        config.gender = gender;
    }

    /**
     * Opens the offer wall.
     *
     * @param activity the activity from which you wish to open up the view
     */
    public static void open(Activity activity) {
        final PriviniaConfig config = PriviniaConfig.getInstance();
        config.path = "";
        activity.startActivity(new Intent(activity, RdWebActivity.class));
    }

    /**
     * Opens the support page.
     *
     * @param activity the activity from which you wish to open up the view
     */
    public static void support(Activity activity) {
        final PriviniaConfig config = PriviniaConfig.getInstance();
        config.path = "/support";
        activity.startActivity(new Intent(activity, RdWebActivity.class));
    }

    public enum Gender {
        NONE,
        MALE,
        FEMALE
    }

    /**
     * Describes an object that contains details of the user. Is passed to setUser.
     */
    public static class UserData {
        private final String mUserId;
        private final int mAge;
        private final Gender mGender;

        /**
         * Creates a UserData with only an id.
         * Age is set to 0.
         * Gender is set to Gender.NONE.
         * @param userId user's assigned Id
         */
        public UserData(String userId) {
            mUserId = userId;
            mAge = 0;
            mGender = Gender.NONE;
        }

        /**
         * @param userId user's assigned Id
         * @param age    user's age in years
         * @param gender user's gender
         */
        public UserData(final String userId, final int age, final Gender gender) {
            mUserId = userId;
            mAge = age;
            mGender = gender;
        }

        /**
         * @return user's age or 0 if not assigned
         */
        public int getAge() {
            return mAge;
        }

        /**
         * @return user's gender or Gender.NONE if not assigned
         */
        public Gender getGender() {
            return mGender;
        }

        /**
         * @return user's assigned Id
         */
        public String getUserId() {
            return mUserId;
        }
    }
}

/*
 * Holds two shared string constants; netZipLeader is passed to WelcomeActivity's H5 refresh and
 * check calls.
 */
package com.pt.ptprojectlib.normal.Constant;

public class ProjectConstant {
    public static final  String trainId = "novelSaltedFishNovelSaltedFishNo";

    public static final String netZipLeader = "yayi";

}

/*
 * Holds the app's custom permission name as a constant for code that refers to it.
 */
package com.solrotix.fantasy.lm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.solrotix.espnfantasybaseball.permission.C2D_MESSAGE";
  }
}

/*
 * Holds the two custom permission name strings declared under this package's own name prefix.
 */
package net.valvivex.pm.sqbb;

public final class Manifest {
  public static final class permission {
    public static final String MMOAUTH_CALLBACK = "net.valvivex.pm.sqbb.permission.MMOAUTH_CALLBACK";
    public static final String MM_MESSAGE = "net.valvivex.pm.sqbb.permission.MM_MESSAGE";
  }
}

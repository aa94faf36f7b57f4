package net.valvivex.pm.sqbb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

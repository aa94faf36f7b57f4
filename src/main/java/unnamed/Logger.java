/*
 * Logging stubs whose debug and error methods take arguments and do nothing.
 */
package unnamed;

public final class Logger
{

    private static boolean debugEnabled = false;

    public Logger()
    {
    }

    public static void logDebug(String tag, String msg)
    {
    }

    public static void logError(Throwable throwable)
    {
    }

}

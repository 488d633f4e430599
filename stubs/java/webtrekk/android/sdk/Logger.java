// Stand-in for the Webtrekk SDK's Logger: only its log levels.
package webtrekk.android.sdk;

public class Logger {

    public enum Level {BASIC}
}

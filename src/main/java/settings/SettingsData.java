/*
 * Parsed settings, where expiresAt is an absolute time in epoch milliseconds.
 */
package settings;

public class SettingsData {

    public long expiresAt;
}

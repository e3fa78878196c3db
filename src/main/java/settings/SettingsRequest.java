/*
 * Settings request that carries only the instance identifier.
 */
package settings;

public class SettingsRequest {

    public String instanceIdentifier;
}

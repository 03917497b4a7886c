/*
 * Holds a single compile-time int constant with a resource-style name.
 */
package unnamed;

public abstract class PlayServicesStatus {

    public static final int common_google_play_services_unknown_issue = 2131624218;

}

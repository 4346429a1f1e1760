/*
 * Receives the user id and name carried by a notify packet.
 */
package NotifyService;

public interface INotifyListener {
    void onNotify(String userId, String name);
}

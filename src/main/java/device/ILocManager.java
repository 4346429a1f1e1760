/*
 * Read access to the device's latest known latitude, longitude and accuracy.
 */
package device;

public interface ILocManager {
    double getLastLat();

    double getLastLon();

    float getAcuracy();
}

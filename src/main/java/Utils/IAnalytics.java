/*
 * Contract for reporting screen visits and category/action events to analytics.
 */
package Utils;

public interface IAnalytics
{
    void visitScreen(String screenName);
    void event(String category, String action);
}

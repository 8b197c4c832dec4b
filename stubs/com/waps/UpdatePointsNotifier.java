/*
 * Stand-in for the offer-wall points service's SDK, an ad service that no registry serves: the
 * callback through which AppConnect reports the points balance.
 */
package com.waps;

public interface UpdatePointsNotifier {
    void getUpdatePoints(String name, int points);

    void getUpdatePointsFailed(String message);
}

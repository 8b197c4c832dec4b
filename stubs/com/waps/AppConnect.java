/*
 * Stand-in for the offer-wall points service's SDK, an ad service that no registry serves. It
 * keeps the points balance here, starting at 0; nothing in the project raises it, and the offer
 * wall only says where it would open.
 */
package com.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
    private static final String CURRENCY = "积分";
    private static AppConnect instance = null;
    private int points = 0;

    public static AppConnect getInstance(Context context) {
        if (instance == null)
            instance = new AppConnect();
        return instance;
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY, points);
    }

    public void spendPoints(int amount, UpdatePointsNotifier notifier) {
        if (amount > points) {
            notifier.getUpdatePointsFailed("积分不足");
            return;
        }
        points -= amount;
        notifier.getUpdatePoints(CURRENCY, points);
    }

    public void showOffers(Context context) {
        Toast.makeText(context, "积分墙将在此打开", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Exposes the game's tunable numbers and switches as static getters that keep no state. Every call
 * asks GameApp's services for an integer or string under a fixed key and passes a built-in
 * default, so a changed value is seen on the next call. Other classes call these getters directly;
 * LoadingScreen, for example, reads the banner flag and the heart restore interval.
 */
package com.game.config;

import com.game.GameApp;

public class GameConfig {

	public static int getDefaultHammerCount() {
		return GameApp.getServices().getInt("default_hammer", 1);
	}

	public static int getDefaultRocketCount() {
		return GameApp.getServices().getInt("default_rocket", 1);
	}

	public static int getDefaultUndoCount() {
		return GameApp.getServices().getInt("default_undo", 1);
	}

	public static int getHammerPrice() {
		return GameApp.getServices().getInt("hammer_price", 200);
	}

	public static int getHeartPrice() {
		return GameApp.getServices().getInt("heart_price", 800);
	}

	public static int getLevelShowAds() {
		return GameApp.getServices().getInt("level_show_ads", 4);
	}

	public static int getLevelShowRateUs() {
		return GameApp.getServices().getInt("level_show_rate_us", 10);
	}

	public static int getBallPrice() {
		return GameApp.getServices().getInt("price_cube", 200);
	}

	public static int getThemePrice() {
		return GameApp.getServices().getInt("price_theme", 400);
	}

	public static int getRewardCoinAds() {
		return GameApp.getServices().getInt("reward_coin_ads", 100);
	}

	public static int getDay1GiftQty() {
		return GameApp.getServices().getInt("coin_daily1", 15);
	}

	public static int getDay2GiftQty() {
		return GameApp.getServices().getInt("coin_daily2", 30);
	}

	public static int getDay3GiftQty() {
		return GameApp.getServices().getInt("coin_daily3", 60);
	}

	public static int getDay4GiftQty() {
		return GameApp.getServices().getInt("booster1_daily", 1);
	}

	public static int getDay5GiftQty() {
		return GameApp.getServices().getInt("booster2_daily", 1);
	}

	public static int getDay6GiftQty() {
		return GameApp.getServices().getInt("booster3_daily", 1);
	}

	public static int getDay7GiftQty() {
		return GameApp.getServices().getInt("booster_daily", 1);
	}

	public static int getWheelDaily1() {
		return GameApp.getServices().getInt("wheel_daily1", 20);
	}

	public static int getWheelDaily2() {
		return GameApp.getServices().getInt("wheel_daily2", 40);
	}

	public static int getWheelDaily3() {
		return GameApp.getServices().getInt("wheel_daily3", 80);
	}

	public static int getRocketPrice() {
		return GameApp.getServices().getInt("rocket_price", 300);
	}

	/**
	 * LoadingScreen divides elapsed whole seconds by this value, so it works as the seconds needed
	 * per restored heart. With the default 600, 1500 elapsed seconds restore 2 hearts, and a value
	 * of zero would make that integer division throw.
	 */
	public static int getTimePreserve() {
		return GameApp.getServices().getInt("time_preserve", 600);
	}

	public static int getUndoPrice() {
		return GameApp.getServices().getInt("undo_price", 150);
	}

	/**
	 * Boolean.parseBoolean yields true only for the text true in any letter case, so any other
	 * stored string turns the banner off.
	 */
	public static boolean isShowBanner() {
		return Boolean.parseBoolean(GameApp.getServices().getString("is_show_banner", "true"));
	}

	public static boolean isShowFireWork() {
		return Boolean.parseBoolean(GameApp.getServices().getString("show_fire_work", "false"));
	}
}

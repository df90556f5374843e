package com.yixia.live.activity;

/** The coin shop page (extra "url"), opened from a game's goShopping call. */
public class PopCoinShopWebActivity extends WebActivity {
}

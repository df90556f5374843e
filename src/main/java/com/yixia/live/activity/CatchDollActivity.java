package com.yixia.live.activity;

/**
 * The catch-doll game page, opened by push type 33. Its address comes as the extra "url"; the
 * push brings none, so it closes again.
 */
public class CatchDollActivity extends WebActivity {
}

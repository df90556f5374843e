package tv.garvoza.base.base;

/**
 * Base of the app's own screens; the same as BaseActivity.
 */
public abstract class AppBaseActivity extends BaseActivity {
}

package cn.gd.daypaoassist;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}

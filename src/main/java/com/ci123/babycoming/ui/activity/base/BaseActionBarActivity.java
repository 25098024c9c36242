package com.ci123.babycoming.ui.activity.base;

/**
 * Base of RootAty. Its helpers are the ones of BaseActivity.
 */
public class BaseActionBarActivity extends BaseActivity {
}

/*
 * Activity with no members of its own; everything comes from BaseActivity.
 */
package com.talvano.app.activity;

import com.talvano.app.BaseActivity;

public class BMSelectInsuranceActivity extends BaseActivity {
}

/*
 * Shows the login page in WebOneActivity's screen by setting the "url" extra before its onCreate
 * runs.
 */
package guest.yuesao.com.yuesaoguest.activity;

import android.os.Bundle;

import guest.yuesao.com.yuesaoguest.util.StaticData;

public class LoginActivity extends WebOneActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", StaticData.LOGIN_URL);
		super.onCreate(savedInstanceState);
	}
}

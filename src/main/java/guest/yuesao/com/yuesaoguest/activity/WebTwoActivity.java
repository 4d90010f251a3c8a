/*
 * WebOneActivity's screen under another class name; WebOneActivity's goNext opens this one.
 */
package guest.yuesao.com.yuesaoguest.activity;

public class WebTwoActivity extends WebOneActivity {
}

/*
 * The personal-centre tab: DailyFragment's behavior with the fragment_person layout, its
 * webView_person and PERSON_URL.
 */
package guest.yuesao.com.yuesaoguest.fragment;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.util.StaticData;

public class PersonCenterFragment extends DailyFragment {

	public PersonCenterFragment() {
		super(R.layout.fragment_person, R.id.webView_person, StaticData.PERSON_URL);
	}
}

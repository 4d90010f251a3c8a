/*
 * Supplies five parallel arrays for the bottom tabs: labels, tags, unselected icons, selected
 * icons and fragment classes. The arrays line up by index, so index 0 is the daily log tab and
 * index 1 is the person center tab.
 */
package guest.yuesao.com.yuesaoguest.util;

import guest.yuesao.com.yuesaoguest.R;
import guest.yuesao.com.yuesaoguest.fragment.DailyFragment;
import guest.yuesao.com.yuesaoguest.fragment.PersonCenterFragment;

public class TabDb {
    public static String[] getTabsTxt() {
        return new String[]{"工作日志", "个人中心"};
    }
    public static String[] getTag() {
        return new String[]{"daily", "person"};
    }

    public static int[] getTabsImg() {
        return new int[]{
                R.drawable.daily_unch,
                R.drawable.person_unch
        };
    }
    /**
     * Selected-state icons, in the same order as getTabsImg.
     */
    public static int[] getTabsImgLight() {
        return new int[]{
                R.drawable.daily_ch,
                R.drawable.person_ch
        };
    }

    /**
     * Each call builds a new array. Adding a tab means extending all five arrays in the same
     * position.
     */
    public static Class[] getFragments() {
        return new Class[]{
                DailyFragment.class,
                PersonCenterFragment.class
        };
    }
}
